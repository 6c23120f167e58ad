package alarm.worker;

import java.util.concurrent.atomic.AtomicInteger;

import nut.gonuts.alarmclock.AlarmDatabase;

/**
 * Runnable to look up the id of the saved alarm at a given time, 0 on failure.
 */
public final class SlotCountTask implements Runnable {
    public final AtomicInteger alarmId;
    public final AlarmDatabase database;
    public final int hour;
    public final int minute;

    public SlotCountTask(AtomicInteger alarmId, AlarmDatabase database, int hour, int minute) {
        this.alarmId = alarmId;
        this.database = database;
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public void run() {
        // Any exception, including a failed lookup, leaves the result as 0 rather than reaching
        // the caller.
        try {
            alarmId.set(database.alarmDao().getAlarmId(hour, minute));
        } catch (Exception e) {
            alarmId.set(0);
        }
    }
}
