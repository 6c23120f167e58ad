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
    public final AtomicInteger count;
    public final ArrayList repeatDays;

    public AlarmSaveTask(AlarmDatabase d, AlarmDetails a, AtomicInteger c, ArrayList r) {
        this.database = d;
        this.alarm = a;
        this.count = c;
        this.repeatDays = r;
    }

    @Override
    public void run() {
        database.alarmDao().insertAlarm(alarm);
        // The id is read back by time after the insert, so repeat rows attach to whichever alarm
        // sits at that time.
        count.set(database.alarmDao().getAlarmId(alarm.hour, alarm.minutes));
        // Non-repeating alarms and a null day list store no repeat rows.
        if (alarm.isRepeatOn && repeatDays != null) {
            /* Sort the selected days into order, so that they may be included in
                * order below
                */
            Collections.sort(repeatDays);
            for (int index : (ArrayList<Integer>) repeatDays) {
                // Add the repeating items
                AlarmRepeatEntity repeatDay = new AlarmRepeatEntity(count.get(), index);
                // Each day is inserted in its own transaction, so a failure keeps the days already
                // written.
                database.alarmDao().insertRepeatDay(repeatDay);
            }
        }
    }
}
