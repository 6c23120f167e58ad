package alarm.worker;

import nut.gonuts.alarmclock.Service_UpdateAlarm;

/**
 * A worker thread task that sets the stored state of an alarm to 0.
 */
public final class AlarmDisableTask implements Runnable {
    public final Service_UpdateAlarm service;
    public final AlarmDetails alarm;

    public AlarmDisableTask(Service_UpdateAlarm service, AlarmDetails alarm) {
        this.service = service;
        this.alarm = alarm;
    }

    /**
     * Only oldAlarmId is read from the alarm. Its other fields play no part in the update.
     */
    @Override
    public final void run() {
        service.db.alarmDao().updateAlarmState(alarm.oldAlarmId, 0);
    }
}
