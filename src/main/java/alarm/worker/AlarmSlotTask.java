package alarm.worker;

import java.util.concurrent.atomic.AtomicInteger;

import nut.gonuts.alarmclock.AlarmDatabase;

/**
 * Runnable that records the id of the alarm at a given time, then removes the alarm at that time.
 */
public final class AlarmSlotTask implements Runnable {
    public final AtomicInteger count;
    public final AlarmDatabase database;
    public final int hour;
    public final int minute;

    public AlarmSlotTask(AtomicInteger count, AlarmDatabase d, int h, int m) {
        this.count = count;
        this.database = d;
        this.hour = h;
        this.minute = m;
    }

    @Override
    public void run() {
        // The id is stored before the delete runs, so the caller still gets the id of the removed
        // alarm.
        count.set(database.alarmDao().getAlarmId(hour, minute));
        database.alarmDao().deleteAlarm(hour, minute);
    }
}
