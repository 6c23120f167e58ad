package alarm.worker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import nut.gonuts.alarmclock.AlarmDatabase;

/**
 * Runnable to save the alarm details and its repeat days.
 */
public final class AlarmSaveTask implements Runnable {
    public final AlarmDatabase database;
    public final AlarmDetails alarm;
    public final AtomicInteger alarmId;
    public final ArrayList<Integer> repeatDays;

    public AlarmSaveTask(AlarmDatabase database, AlarmDetails alarm, AtomicInteger alarmId, ArrayList<Integer> repeatDays) {
        this.database = database;
        this.alarm = alarm;
        this.alarmId = alarmId;
        this.repeatDays = repeatDays;
    }

    @Override
    public void run() {
        database.alarmDao().insertAlarm(alarm);
        // The id is read back by time after the insert, so repeat rows attach to whichever alarm
        // sits at that time.
        alarmId.set(database.alarmDao().getAlarmId(alarm.hour, alarm.minutes));
        // Non-repeating alarms and a null day list store no repeat rows.
        if (alarm.isRepeatOn && repeatDays != null) {
            /* Sort the selected days into order, so that they may be included in
                * order below
                */
            Collections.sort(repeatDays);
            for (int day : repeatDays) {
                // Add the repeating items
                AlarmRepeatEntity repeatDay = new AlarmRepeatEntity(alarmId.get(), day);
                // Each day is inserted in its own transaction, so a failure keeps the days already
                // written.
                database.alarmDao().insertRepeatDay(repeatDay);
            }
        }
    }
}
