package alarm.worker;

import java.util.concurrent.atomic.AtomicInteger;

import nut.gonuts.alarmclock.AlarmDatabase;

/**
 * Runnable that records the id of the alarm at a given time, then removes the alarm at that time.
 */
public final class AlarmSlotTask implements Runnable {
    public final AtomicInteger alarmId;
    public final AlarmDatabase database;
    public final int hour;
    public final int minute;

    public AlarmSlotTask(AtomicInteger alarmId, AlarmDatabase database, int hour, int minute) {
        this.alarmId = alarmId;
        this.database = database;
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public void run() {
        // The id is stored before the delete runs, so the caller still gets the id of the removed
        // alarm.
        alarmId.set(database.alarmDao().getAlarmId(hour, minute));
        database.alarmDao().deleteAlarm(hour, minute);
    }
}
