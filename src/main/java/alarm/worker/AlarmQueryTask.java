package alarm.worker;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import nut.gonuts.alarmclock.AlarmDatabase;

/**
 * A task that looks up the repeat days of the alarm given by the view model
 * for the given range, and stores them in the given reference.
 */
public final class AlarmQueryTask implements Runnable {
    public final AlarmListViewModel viewModel;
    public final AtomicReference result;
    public final AlarmDatabase database;
    public final int hour;
    public final int minute;
    public AlarmQueryTask(AlarmListViewModel viewModel,
                   AtomicReference result,
                   AlarmDatabase database,
                   int hour,
                   int minute
    ) {
        this.viewModel = viewModel;
        this.result = result;
        this.database = database;
        this.hour = hour;
        this.minute = minute;
    }
    /**
     * The value getAlarmId returns for the hour and minute is passed to getRepeatDays as the
     * alarm id. The days are copied into a fresh ArrayList before being stored.
     */
    @Override
    public final void run() {
        // Look up the repeat days and copy them into a new list
        result.set(new ArrayList<>(database.alarmDao().getRepeatDays(
                viewModel.getAlarmId(database, hour, minute)
        )));
    }
}
