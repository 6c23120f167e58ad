package nut.gonuts.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import alarm.worker.AlarmDetails;
import ui.util.ThemeUtils;

@RunWith(RobolectricTestRunner.class)
public class BootAndWorkerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocalDate today = LocalDate.now();
    private final int tomorrowDay = today.plusDays(1).getDayOfWeek().getValue();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
    }

    @After
    public void tearDown() {
        Service_RingAlarm.isRunning = false;
        Service_SnoozeAlarm.isRunning = false;
    }

    private static AlarmDetails alarm(int hour, int minutes, boolean repeat, LocalDate date) {
        return new AlarmDetails(hour, minutes, true, true, 5, 3, 5, repeat, 0, date.getDayOfMonth(),
                date.getMonthValue(), date.getYear(), null, null, false);
    }

    private static long millis(LocalDate date, int hour, int minutes) {
        return LocalDateTime.of(date, java.time.LocalTime.of(hour, minutes)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private List<Long> scheduledTimes() {
        List<Long> times = new ArrayList<>();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) times.add(alarm.getTriggerAtMs());
        Collections.sort(times);
        return times;
    }

    private static Intent deliveryIntent(Context context, Bundle bundle) {
        return new Intent(context, AlarmBroadcastReceiver.class).setAction("nut.gonuts.alarmclock.DELIVER_ALARM")
                .putExtra("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE", bundle);
    }

    @Test
    public void bootSchedulesAlarmsAndReportsMissedOne() throws Exception {
        TestSupport.store(alarm(7, 30, false, today.plusDays(1)));
        AlarmDetails missed = TestSupport.store(alarm(6, 15, false, today.minusDays(1)));
        TestSupport.store(alarm(8, 45, true, today.minusDays(1)), tomorrowDay);

        new AlarmBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Service_UpdateAlarm.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(Service_UpdateAlarm.class, started).create().startCommand(0, 1);

        LocalDate tomorrow = today.plusDays(1);
        assertEquals(Arrays.asList(millis(tomorrow, 7, 30), millis(tomorrow, 8, 45)), scheduledTimes());
        for (AlarmDetails stored : TestSupport.storedAlarms()) assertEquals(stored.hour != 6, stored.isOn);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(missed.oldAlarmId);
        assertEquals("Missed alarm", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void scheduleAlarmWorkEnqueuesUniquePeriodicWork() throws Exception {
        ThemeUtils.scheduleAlarmWork(app);
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("in.gonuts.WORK_ACTIVATE_ALARMS").get();
        assertEquals(1, infos.size());
        assertTrue(infos.get(0).getTags().contains(Worker_ActivateAlarms.class.getName()));
        assertFalse(infos.get(0).getState().isFinished());
    }

    private ListenableWorker.Result runWorker() throws Exception {
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        ListenableWorker.Result[] result = new ListenableWorker.Result[1];
        TestSupport.onWorker(() -> result[0] = new Worker_ActivateAlarms(app, parameters).doWork());
        return result[0];
    }

    @Test
    public void workerSchedulesAlarmsWithoutPendingDelivery() throws Exception {
        TestSupport.store(alarm(7, 30, false, today.plusDays(1)));
        TestSupport.store(alarm(8, 45, true, today.minusDays(1)), tomorrowDay);
        AlarmDetails pending = TestSupport.store(alarm(9, 0, false, today.plusDays(1)));
        PendingIntent.getBroadcast(app, pending.oldAlarmId, deliveryIntent(app, pending.toBundle()), 0);

        assertEquals(ListenableWorker.Result.success(), runWorker());
        LocalDate tomorrow = today.plusDays(1);
        assertEquals(Arrays.asList(millis(tomorrow, 7, 30), millis(tomorrow, 8, 45)), scheduledTimes());
    }

    @Test
    public void workerFailsWhileRingOrSnoozeServiceRuns() throws Exception {
        TestSupport.store(alarm(7, 30, false, today.plusDays(1)));
        Service_RingAlarm.isRunning = true;
        assertEquals(ListenableWorker.Result.failure(), runWorker());
        Service_RingAlarm.isRunning = false;
        Service_SnoozeAlarm.isRunning = true;
        assertEquals(ListenableWorker.Result.failure(), runWorker());
        assertTrue(scheduledTimes().isEmpty());
    }

    @Test
    public void deliverAlarmStartsRingServiceWithBundle() throws Exception {
        AlarmDetails alarm = TestSupport.store(alarm(7, 30, true, today), tomorrowDay);
        Bundle bundle = alarm.toBundle();
        bundle.putIntegerArrayList("nut.gonuts.alarmclock.REPEAT_DAYS", new ArrayList<>(Arrays.asList(tomorrowDay)));
        new AlarmBroadcastReceiver().onReceive(app, deliveryIntent(app, bundle));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Service_RingAlarm.class.getName(), started.getComponent().getClassName());
        Bundle delivered = started.getBundleExtra("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE");
        assertNotNull(delivered);
        assertEquals(alarm.oldAlarmId, delivered.getInt("nut.gonuts.alarmclock.OLD_ALARM_ID"));
        assertEquals(Arrays.asList(tomorrowDay), delivered.getIntegerArrayList("nut.gonuts.alarmclock.REPEAT_DAYS"));
    }
}
