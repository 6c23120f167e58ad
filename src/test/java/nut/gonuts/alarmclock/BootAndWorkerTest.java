/*
 * Tests how stored alarms reach the AlarmManager: through the boot broadcast and the update
 * service, through the periodic worker, and through a delivery broadcast that starts the ring
 * service. Each test starts from a fresh database. tearDown clears the static isRunning flags of
 * both services because they outlive a test and the worker checks them. Helpers store alarms dated
 * relative to today and compute expected trigger times tomorrow in the system zone. Another helper
 * reads the scheduled triggers back sorted, so comparisons ignore scheduling order.
 */
package nut.gonuts.alarmclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.*;
import java.util.*;

import alarm.worker.AlarmDetails;
import ui.util.ThemeUtils;

@RunWith(RobolectricTestRunner.class)
public class BootAndWorkerTest {
    /**
     * Prefix shared by the action and extra keys the app's intents use.
     */
    private static final String K = "nut.gonuts.alarmclock.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * tomorrowDay is the ISO day of week, 1 for Monday to 7 for Sunday; repeating alarms get it as
     * their only repeat day so their next occurrence falls tomorrow.
     */
    private final LocalDate today = LocalDate.now(), tomorrow = today.plusDays(1);
    private final int tomorrowDay = tomorrow.getDayOfWeek().getValue();
    /**
     * The triggers both scheduling paths must produce: the 7:30 one-off dated tomorrow and the
     * 8:45 alarm repeating on tomorrow's weekday. Non-repeating alarms dated in the past are not
     * in it.
     */
    private final List<Long> expected = Arrays.asList(millis(7, 30), millis(8, 45));

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
    }

    @After
    public void tearDown() {
        Service_RingAlarm.isRunning = false;
        Service_SnoozeAlarm.isRunning = false;
    }

    /**
     * A repeating alarm gets tomorrow's weekday as its only repeat day and a one-off gets an empty
     * array. The returned alarm's oldAlarmId serves as the PendingIntent request code and the
     * notification id.
     */
    private AlarmDetails store(int hour, int minutes, boolean repeat, LocalDate date) throws Exception {
        return TestSupport.store(new AlarmDetails(hour, minutes, true, true, 5, 3, 5, repeat, 0, date.getDayOfMonth(),
                date.getMonthValue(), date.getYear(), null, null, false), repeat ? new int[]{tomorrowDay} : new int[0]);
    }

    /**
     * Example: millis(7, 30) is tomorrow at 07:30 local time in epoch milliseconds, the unit the
     * shadow reports as getTriggerAtMs.
     */
    private long millis(int hour, int minutes) {
        return tomorrow.atTime(hour, minutes).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private List<Long> scheduledTimes() {
        List<Long> times = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            times.add(alarm.getTriggerAtMs());
        }
        Collections.sort(times);
        return times;
    }

    /**
     * Matches the receiver's delivery intent. Registering one with an alarm's oldAlarmId as
     * request code makes that alarm's delivery already pending.
     */
    private Intent delivery(Bundle bundle) {
        return new Intent(app, AlarmBroadcastReceiver.class).setAction(K + "DELIVER_ALARM")
                .putExtra(K + "ALARM_DETAILS_BUNDLE", bundle);
    }

    @Test
    public void bootSchedulesAlarmsAndReportsMissedOne() throws Exception {
        // Three alarms: tomorrow's 7:30 one-off, a 6:15 one-off dated yesterday that was missed,
        // and an 8:45 repeating alarm dated yesterday.
        store(7, 30, false, tomorrow);
        AlarmDetails missed = store(6, 15, false, today.minusDays(1));
        AlarmDetails repeating = store(8, 45, true, today.minusDays(1));
        // A delivery made before its repeat days were set is rescheduled with them.
        PendingIntent.getBroadcast(app, repeating.oldAlarmId, delivery(repeating.toBundle()), 0);

        // The boot broadcast only asks for Service_UpdateAlarm, so the test runs that service
        // itself through a controller.
        new AlarmBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Service_UpdateAlarm.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(Service_UpdateAlarm.class, started).create().startCommand(0, 1);

        // The missed 6:15 alarm is not scheduled. The repeating alarm's older delivery lacked a
        // REPEAT_DAYS extra; the one now scheduled carries tomorrow's weekday.
        assertEquals(expected, scheduledTimes());
        ScheduledAlarm next = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .filter(alarm -> alarm.getTriggerAtMs() == millis(8, 45)).findFirst().get();
        assertEquals(Arrays.asList(tomorrowDay), shadowOf(next.operation).getSavedIntent()
                .getBundleExtra(K + "ALARM_DETAILS_BUNDLE").getIntegerArrayList(K + "REPEAT_DAYS"));
        // Only the missed 6:15 alarm is switched off.
        for (AlarmDetails stored : TestSupport.storedAlarms()) assertEquals(stored.hour != 6, stored.isOn);
        // The missed alarm is reported under its own oldAlarmId as notification id.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(missed.oldAlarmId);
        assertEquals("Missed alarm", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void scheduleAlarmWorkEnqueuesUniquePeriodicWork() throws Exception {
        // Exactly one work entry exists under the unique name, tagged with the worker class name
        // and not finished.
        ThemeUtils.scheduleAlarmWork(app);
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("in.gonuts.WORK_ACTIVATE_ALARMS").get();
        assertEquals(1, infos.size());
        assertTrue(infos.get(0).getTags().contains(Worker_ActivateAlarms.class.getName()));
        assertFalse(infos.get(0).getState().isFinished());
    }

    /**
     * Calls doWork directly with hand-built parameters and a direct executor (Runnable::run). The
     * result leaves the lambda through a one-element array because a lambda can only capture
     * effectively final locals.
     */
    private ListenableWorker.Result runWorker() throws Exception {
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        ListenableWorker.Result[] result = new ListenableWorker.Result[1];
        TestSupport.onWorker(() -> result[0] = new Worker_ActivateAlarms(app, parameters).doWork());
        return result[0];
    }

    @Test
    public void workerSchedulesAlarmsWithoutPendingDeliveryUnlessAServiceRuns() throws Exception {
        store(7, 30, false, tomorrow);
        store(8, 45, true, today.minusDays(1));
        AlarmDetails pending = store(9, 0, false, tomorrow);
        PendingIntent.getBroadcast(app, pending.oldAlarmId, delivery(pending.toBundle()), 0);
        // While either service's isRunning flag is set, the worker returns failure; the check
        // after both runs shows neither failed run scheduled anything.
        Service_RingAlarm.isRunning = true;
        assertEquals(ListenableWorker.Result.failure(), runWorker());
        Service_RingAlarm.isRunning = false;
        Service_SnoozeAlarm.isRunning = true;
        assertEquals(ListenableWorker.Result.failure(), runWorker());
        assertTrue(scheduledTimes().isEmpty());

        Service_SnoozeAlarm.isRunning = false;
        // With both flags clear, the worker succeeds and schedules 7:30 and 8:45 but skips the
        // 9:00 alarm, whose delivery is already pending.
        assertEquals(ListenableWorker.Result.success(), runWorker());
        assertEquals(expected, scheduledTimes());
    }

    @Test
    public void deliverAlarmStartsRingServiceWithBundle() throws Exception {
        AlarmDetails alarm = store(7, 30, false, tomorrow);
        // The receiver forwards the alarm bundle to the ring service start intent; OLD_ALARM_ID
        // identifies which alarm rings.
        new AlarmBroadcastReceiver().onReceive(app, delivery(alarm.toBundle()));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Service_RingAlarm.class.getName(), started.getComponent().getClassName());
        Bundle delivered = started.getBundleExtra(K + "ALARM_DETAILS_BUNDLE");
        assertEquals(alarm.oldAlarmId, delivered.getInt(K + "OLD_ALARM_ID"));
    }
}
