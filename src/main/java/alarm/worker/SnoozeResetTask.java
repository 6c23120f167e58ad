/*
 * Sets the stored snooze count back to zero for the alarm whose id is in the ring service's
 * extras, using the service's own database.
 */
package alarm.worker;

import nut.gonuts.alarmclock.Service_RingAlarm;

public final class SnoozeResetTask implements Runnable{
    public final Service_RingAlarm service;

    @Override
    public final void run() {
        AlarmDao dao = service.database.alarmDao();
        int alarmId = service.alarmExtras.getInt("nut.gonuts.alarmclock.OLD_ALARM_ID");
        dao.updateSnoozeCount(alarmId, 0);
    }

    public SnoozeResetTask(Service_RingAlarm service){
        this.service = service;
    }
}
