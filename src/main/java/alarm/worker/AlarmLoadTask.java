package alarm.worker;

import java.time.LocalDateTime;

import java.util.ArrayList;

import nut.gonuts.alarmclock.AlarmDatabase;

/**
 * Runnable to query existing alarms and populate the view model.
 */
public final class AlarmLoadTask implements Runnable {
    public final AlarmListViewModel viewModel;
    public final AlarmDatabase database;

    public AlarmLoadTask(AlarmListViewModel viewModel, AlarmDatabase database) {
        this.viewModel = viewModel;
        this.database = database;
    }

    @Override
    public void run() {
        // First pass: expired one-off alarms that are disabled are moved forward before the list
        // is built.
        for (AlarmDetails alarm :
                database.alarmDao().getAllAlarms()) {
            if(!alarm.isRepeatOn) {
                /* Clean up any non-repeating alarms that are no longer enabled
                * but have not been cleared from the database
                */
                if(!alarm.isOn) {
                    LocalDateTime alarmTime = LocalDateTime.of(alarm.year, alarm.month, alarm.day,
                            alarm.hour, alarm.minutes);
                    if(alarmTime.isBefore(LocalDateTime.now())) {
                        /* Find out what the next alarm time would be
                            */
                        while (alarmTime.isBefore(LocalDateTime.now()))
                            alarmTime = alarmTime.plusDays(1);
                        // The new date is matched by hour and minute, so every alarm at that time
                        // of day gets this date.
                        database.alarmDao().updateAlarmDate(alarmTime.getDayOfMonth(), alarmTime.getMonthValue(),
                                alarmTime.getYear(), alarm.hour, alarm.minutes);
                        // The state value 0 is written for this alarm id in a separate transaction
                        // after the date change.
                        database.alarmDao().updateAlarmState(alarm.oldAlarmId, 0);
                    }
                }
            }
        }

        // Add the loaded alarms to the list
        AlarmItem currentAlarm;
        // The second pass reads the database again, so it sees the dates written above.
        for (AlarmDetails alarm :
                database.alarmDao().getAllAlarms()) {
            ArrayList<Integer> repeatDays = null;
            LocalDateTime trueTime = LocalDateTime.of(alarm.year, alarm.month, alarm.day,
                    alarm.hour, alarm.minutes);

            if(alarm.isRepeatOn) {
                // Only repeating alarms load their days; others pass null to the view model.
                repeatDays = new ArrayList<>(database.alarmDao().getRepeatDays(alarm.oldAlarmId));
            }
            currentAlarm = viewModel.buildAlarm(alarm, trueTime, repeatDays);

            // Add the display item
            viewModel.alarms.getValue().add(currentAlarm);
        }
    }
}
