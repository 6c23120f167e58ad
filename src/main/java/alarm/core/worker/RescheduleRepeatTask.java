/*
 * Reads the repeat days of the alarm named by OLD_ALARM_ID in the service's alarmDetails bundle,
 * sorted ascending by the DAO query, and replaces the service's repeatDays field with them.
 */
package alarm.core.worker;

import java.util.ArrayList;

import nut.gonuts.alarmclock.AlarmDatabase;
import nut.gonuts.alarmclock.Service_SnoozeAlarm;

/**
 * Runnable that loads the repeat days of the snoozed alarm into the service.
 */
public final class RescheduleRepeatTask implements Runnable {
    public final Service_SnoozeAlarm service;
    public final AlarmDatabase database;

    public RescheduleRepeatTask(Service_SnoozeAlarm service, AlarmDatabase database) {
        this.service = service;
        this.database = database;
    }

    @Override
    public void run() {
        // The ArrayList copy is mutable whatever list type Room returns.
        service.repeatDays = new ArrayList<>(database.alarmDao().getRepeatDays(
                service.alarmDetails.getInt("nut.gonuts.alarmclock.OLD_ALARM_ID")));
    }
}
