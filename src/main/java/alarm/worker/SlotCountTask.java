package alarm.worker;

import java.util.concurrent.atomic.AtomicInteger;

import nut.gonuts.alarmclock.AlarmDatabase;

/**
 * Runnable to look up the id of the saved alarm at a given time, 0 on failure.
 */
public final class SlotCountTask implements Runnable {
    public final AtomicInteger count;
    public final AlarmDatabase database;
    public final int hour;
    public final int minute;

    public SlotCountTask(AtomicInteger count, AlarmDatabase d, int h, int m) {
        this.count = count;
        this.database = d;
        this.hour = h;
        this.minute = m;
    }

    @Override
    public void run() {
        // Any exception, including a failed lookup, leaves the result as 0 rather than reaching
        // the caller.
        try {
            count.set(database.alarmDao().getAlarmId(hour, minute));
        } catch (Exception e) {
            count.set(0);
        }
    }
}
