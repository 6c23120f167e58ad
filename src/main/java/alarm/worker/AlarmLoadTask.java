package alarm.worker;

import j$.time.LocalDateTime;

import java.util.ArrayList;

import nut.gonuts.alarmclock.AlarmDatabase;

/**
 * Runnable to query existing alarms and populate the view model.
 */
public final class AlarmLoadTask implements Runnable {
    public final AlarmListViewModel viewModel;
    public final AlarmDatabase database;

    public AlarmLoadTask(AlarmListViewModel vm, AlarmDatabase d) {
        this.viewModel = vm;
        this.database = d;
    }

    @Override
    public void run() {
        // First pass: expired one-off alarms that are disabled are moved forward before the list
        // is built.
        for (AlarmDetails alarm :
                database.alarmDao().getAllAlarms()) {
            if(!alarm.repeating) {
                /* Clean up any non-repeating alarms that are no longer enabled
                * but have not been cleared from the database
                */
                if(!alarm.enabled) {
                    LocalDateTime alarmTime = LocalDateTime.of(alarm.year, alarm.month, alarm.dayOfMonth,
                            alarm.hour, alarm.minute);
                    if(alarmTime.isBefore(LocalDateTime.now())) {
                        /* Find out what the next alarm time would be
                            */
                        while (alarmTime.isBefore(LocalDateTime.now()))
                            alarmTime = alarmTime.plusDays(1);
                        AlarmDaoImpl dao = (AlarmDaoImpl) database.alarmDao();
                        dao.db.b();
                        b.s.a.f.f_2 dateStatement = dao.updateDateStatement.a();
                        // The new date is matched by hour and minute, so every alarm at that time
                        // of day gets this date.
                        dateStatement.b.bindLong(1, alarmTime.getDayOfMonth());
                        dateStatement.b.bindLong(2, alarmTime.getMonthValue());
                        dateStatement.b.bindLong(3, alarmTime.getYear());
                        dateStatement.b.bindLong(4, alarm.hour);
                        dateStatement.b.bindLong(5, alarm.minute);
                        dao.db.c();
                        try {
                            dateStatement.l();
                            dao.db.l();
                        } finally {
                            dao.db.g();
                            b.q.j dateShared = dao.updateDateStatement;
                            if (dateStatement == dateShared.c) {
                                dateShared.a.set(false);
                            }
                        }
                        AlarmDaoImpl stateDao = (AlarmDaoImpl) database.alarmDao();
                        stateDao.db.b();
                        b.s.a.f.f_2 stateStatement = stateDao.updateStateStatement.a();
                        // The state value 0 is written for this alarm id in a separate transaction
                        // after the date change.
                        stateStatement.b.bindLong(1, 0);
                        stateStatement.b.bindLong(2, alarm.id);
                        stateDao.db.c();
                        try {
                            stateStatement.l();
                            stateDao.db.l();
                        } finally {
                            stateDao.db.g();
                            b.q.j stateShared = stateDao.updateStateStatement;
                            if (stateStatement == stateShared.c) {
                                stateShared.a.set(false);
                            }
                        }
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
            LocalDateTime trueTime = LocalDateTime.of(alarm.year, alarm.month, alarm.dayOfMonth,
                    alarm.hour, alarm.minute);

            if(alarm.repeating) {
                // Only repeating alarms load their days; others pass null to the view model.
                repeatDays = new ArrayList<>(database.alarmDao().getRepeatDays(alarm.id));
            }
            currentAlarm = viewModel.buildAlarm(alarm, trueTime, repeatDays);

            // Add the display item
            viewModel.alarms.d().add(currentAlarm);
        }
    }
}
