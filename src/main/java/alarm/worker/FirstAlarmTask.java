package alarm.worker;

import java.util.concurrent.atomic.AtomicReference;

import nut.gonuts.alarmclock.AlarmDatabase;

/**
 * A task that takes an alarm database and two int values,
 * and stores the first {@link AlarmDetails} object that the database
 * returns for them in the given reference.
 */
public final class FirstAlarmTask implements Runnable {
    public final AtomicReference result;
    public final AlarmDatabase database;
    public final int fromIndex, count;
    public FirstAlarmTask(AtomicReference result, AlarmDatabase database, int fromIndex, int count) {
        this.result = result;
        this.database = database;
        this.fromIndex = fromIndex;
        this.count = count;
    }
    /**
     * The range must return at least one alarm. get(0) on an empty list throws
     * IndexOutOfBoundsException, and the reference is then left unset.
     */
    @Override
    public final void run() {
        result.set(database.alarmDao().getAlarms(
                fromIndex, count
        ).get(0));
    }
}
