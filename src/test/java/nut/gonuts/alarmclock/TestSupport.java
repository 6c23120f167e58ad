package nut.gonuts.alarmclock;

import androidx.work.impl.WorkManagerImpl;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import alarm.worker.AlarmDetails;
import alarm.worker.AlarmRepeatEntity;

/** Shared set-up for the tests: a fresh database and WorkManager per test, and stored alarms. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Forgets the database and WorkManager singletons of the previous test. */
    public static AlarmDatabase freshDatabase() throws Exception {
        // The singleton would otherwise still point at the previous test's application and
        // database.
        AlarmDatabase.instance = null;
        // WorkManager keeps its instance in these static fields. Clearing them lets it initialise
        // again with this test's application. A renamed field throws NoSuchFieldException.
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        return AlarmDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs database work off the main thread, as Room requires, and waits for it. */
    public static void onWorker(Runnable work) throws InterruptedException {
        // join() makes whatever the thread wrote visible to the caller. An exception inside work
        // reaches only the thread, so the caller then sees null.
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    /** Stores an alarm and its repeat days; returns the stored row with its id. */
    public static AlarmDetails store(AlarmDetails alarm, int... repeatDays) throws InterruptedException {
        AlarmDatabase db = AlarmDatabase.getInstance(RuntimeEnvironment.getApplication());
        // A one-element array, because a lambda cannot assign a local variable.
        AlarmDetails[] stored = new AlarmDetails[1];
        onWorker(() -> {
            db.alarmDao().insertAlarm(alarm);
            // The id is found by hour and minute, so alarms stored in one test need distinct
            // times.
            int id = db.alarmDao().getAlarmId(alarm.hour, alarm.minutes);
            for (int day : repeatDays) db.alarmDao().insertRepeatDay(new AlarmRepeatEntity(id, day));
            stored[0] = db.alarmDao().getAlarmsById(id).get(0);
        });
        return stored[0];
    }

    /** All stored alarms, read off the main thread. */
    public static List<AlarmDetails> storedAlarms() throws InterruptedException {
        AlarmDatabase db = AlarmDatabase.getInstance(RuntimeEnvironment.getApplication());
        Object[] result = new Object[1];
        onWorker(() -> result[0] = db.alarmDao().getAllAlarms());
        @SuppressWarnings("unchecked") List<AlarmDetails> alarms = (List<AlarmDetails>) result[0];
        return alarms;
    }
}
