/*
 * Reads the number of stored alarms through the alarm DAO and puts it in a caller-supplied
 * AtomicInteger, so another thread can read the count once run completes.
 */
package alarm.worker;


import java.util.concurrent.atomic.AtomicInteger;

import nut.gonuts.alarmclock.AlarmDatabase;

/**
 * Runnable to query the number of set alarms.
 */
public final class AlarmCountTask implements Runnable {
    public final AtomicInteger count;
    public final AlarmDatabase database;

    public AlarmCountTask(AtomicInteger count, AlarmDatabase database) {
        this.count = count;
        this.database = database;
    }

    @Override
    public void run() {
        count.set(database.alarmDao().getAlarmCount());
    }
}
