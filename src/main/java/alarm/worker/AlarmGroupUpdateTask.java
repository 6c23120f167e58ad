package alarm.worker;

import java.util.concurrent.atomic.AtomicInteger;

import nut.gonuts.alarmclock.AlarmDatabase;

/**
 * Runnable that looks up the alarm at a given time and updates it with the given value.
 */
public final class AlarmGroupUpdateTask implements Runnable {
    public final AtomicInteger alarmId;
    public final AlarmDatabase database;
    public final int hour;
    public final int minute;
    public final int state;

    public AlarmGroupUpdateTask(AtomicInteger alarmId, AlarmDatabase database, int hour, int minute, int state) {
        this.alarmId = alarmId;
        this.database = database;
        this.hour = hour;
        this.minute = minute;
        this.state = state;
    }

    @Override
    public void run() {
        // The time is resolved to an id first, then that id gets the given state value.
        alarmId.set(database.alarmDao().getAlarmId(hour, minute));
        database.alarmDao().updateAlarmState(alarmId.get(), state);
    }
}
