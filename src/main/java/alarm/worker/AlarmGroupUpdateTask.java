package alarm.worker;

import java.util.concurrent.atomic.AtomicInteger;

import nut.gonuts.alarmclock.AlarmDatabase;

/**
 * Runnable that looks up the alarm at a given time and updates it with the given value.
 */
public final class AlarmGroupUpdateTask implements Runnable {
    public final AtomicInteger count;
    public final AlarmDatabase database;
    public final int hour;
    public final int minute;
    public final int slotIndex;

    public AlarmGroupUpdateTask(AtomicInteger count, AlarmDatabase d, int h, int m, int index) {
        this.count = count;
        this.database = d;
        this.hour = h;
        this.minute = m;
        this.slotIndex = index;
    }

    @Override
    public void run() {
        // The time is resolved to an id first, then that id gets the given state value.
        count.set(database.alarmDao().getAlarmId(hour, minute));
        database.alarmDao().updateAlarmState(count.get(), slotIndex);
    }
}
