/*
 * Reads OLD_ALARM_ID from the snooze service's alarmDetails bundle and writes state 0 for that
 * alarm through the DAO.
 */
package alarm.core.worker;

import nut.gonuts.alarmclock.AlarmDatabase;
import nut.gonuts.alarmclock.Service_SnoozeAlarm;

/**
 * Runnable that switches the snoozed one-off alarm off in the database.
 */
public final class CancelAlarmTask implements Runnable {
    public final Service_SnoozeAlarm service;
    public final AlarmDatabase database;

    public CancelAlarmTask(Service_SnoozeAlarm service, AlarmDatabase database) {
        this.service = service;
        this.database = database;
    }

    @Override
    public void run() {
        // The bundle must be set before run; getInt gives 0 for a missing key, so the update would
        // then match id 0.
        database.alarmDao().updateAlarmState(service.alarmDetails.getInt("nut.gonuts.alarmclock.OLD_ALARM_ID"), 0);
    }
}
