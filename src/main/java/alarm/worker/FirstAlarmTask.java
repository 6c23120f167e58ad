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
    public final int hour, minute;
    public FirstAlarmTask(AtomicReference result, AlarmDatabase database, int hour, int minute) {
        this.result = result;
        this.database = database;
        this.hour = hour;
        this.minute = minute;
    }
    /**
     * The range must return at least one alarm. get(0) on an empty list throws
     * IndexOutOfBoundsException, and the reference is then left unset.
     */
    @Override
    public final void run() {
        result.set(database.alarmDao().getAlarms(
                hour, minute
        ).get(0));
    }
}
