package alarm.worker;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import nut.gonuts.alarmclock.AlarmDatabase;

/**
 * A task that looks up the repeat days of the alarm given by the view model
 * for the given range, and stores them in the given reference.
 */
public final class AlarmQueryTask implements Runnable {
    public final AlarmListViewModel repository;
    public final AtomicReference result;
    public final AlarmDatabase database;
    public final int startId;
    public final int count;
    public AlarmQueryTask(AlarmListViewModel repository,
                   AtomicReference result,
                   AlarmDatabase database,
                   int startId,
                   int count
    ) {
        this.repository = repository;
        this.result = result;
        this.database = database;
        this.startId = startId;
        this.count = count;
    }
    /**
     * The value getAlarmId returns for the start and count is passed to getRepeatDays as the
     * alarm id. The days are copied into a fresh ArrayList before being stored.
     */
    @Override
    public final void run() {
        // Look up the repeat days and copy them into a new list
        result.set(new ArrayList<>(database.alarmDao().getRepeatDays(
                repository.getAlarmId(database, startId, count)
        )));
    }
}
