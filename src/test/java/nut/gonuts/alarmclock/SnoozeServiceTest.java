/*
 * Runs the snooze service on a stored alarm set for the current minute. It checks the foreground
 * notification, the ring service started once the snooze has passed, and what a cancel broadcast
 * does to one-off and repeating alarms. Each test starts from a fresh database. The snooze helper
 * stores the alarm, packs it with its repeat days into the start intent and starts the service.
 */
package nut.gonuts.alarmclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Bundle;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

import java.time.*;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import alarm.worker.AlarmDetails;

@RunWith(RobolectricTestRunner.class)
public class SnoozeServiceTest {
    /**
     * Prefix shared by the app's intent extra, bundle and action keys.
     */
    private static final String K = "nut.gonuts.alarmclock.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Truncated to the minute so the stored alarm time and the expected trigger time match to the
     * millisecond.
     */
    private final LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
    }

    @After
    public void tearDown() {
        // The service's running flag is static, so it is reset here to keep it from carrying into
        // the next test.
        Service_SnoozeAlarm.isRunning = false;
    }

    /** Snoozes once (10 minutes) a stored alarm of this minute with the given repeat days. */
    private Service_SnoozeAlarm snooze(boolean repeat, int... days) throws Exception {
        AlarmDetails alarm = TestSupport.store(new AlarmDetails(now.getHour(), now.getMinute(), true, true, 10, 3,
                5, repeat, 0, now.getDayOfMonth(), now.getMonthValue(), now.getYear(), null, "Wake up", false), days);
        Bundle bundle = alarm.toBundle();
        ArrayList<Integer> repeatDays = new ArrayList<>();
        for (int day : days) repeatDays.add(day);
        // Repeat days go into the bundle under their own key, separate from the alarm's own
        // fields.
        bundle.putIntegerArrayList(K + "REPEAT_DAYS", repeatDays);
        Intent intent = new Intent(app, Service_SnoozeAlarm.class)
                .putExtra(K + "ALARM_DETAILS_BUNDLE", bundle)
                .putExtra(K + "NO_OF_TIMES_SNOOZED", 1);
        Service_SnoozeAlarm service = Robolectric.buildService(Service_SnoozeAlarm.class, intent)
                .create().startCommand(0, 1).get();
        // Runs the work the service posted on start, such as showing its notification.
        ShadowLooper.idleMainLooper();
        return service;
    }

    @Test
    public void snoozeShowsNotificationThenRingsWithBundleAndCount() throws Exception {
        Service_SnoozeAlarm service = snooze(false);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Wake up", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // After 8 minutes the 10-minute snooze has not yet passed, so nothing may have started; 3
        // more minutes (11 in all) take it past.
        ShadowLooper.idleMainLooper(8, TimeUnit.MINUTES);
        assertNull(shadowOf(app).getNextStartedService());
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        Intent ring = shadowOf(app).getNextStartedService();
        assertEquals(Service_RingAlarm.class.getName(), ring.getComponent().getClassName());
        assertEquals(1, ring.getIntExtra(K + "NO_OF_TIMES_SNOOZED", -1));
        Bundle bundle = ring.getBundleExtra(K + "ALARM_DETAILS_BUNDLE");
        assertEquals(now.getMinute(), bundle.getInt(K + "ALARM_MINUTES"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void cancelSwitchesOffOneOffAlarm() throws Exception {
        Service_SnoozeAlarm service = snooze(false);
        // The broadcast goes to the whole app, and the running service receives it.
        app.sendBroadcast(new Intent(K + "CANCEL_ALARM"));
        ShadowLooper.idleMainLooper();
        assertFalse(TestSupport.storedAlarms().get(0).isOn);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Twenty minutes is well past the snooze, so a ring started by mistake would show up here.
        ShadowLooper.idleMainLooper(20, TimeUnit.MINUTES);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void cancelSchedulesRepeatingAlarmOnItsNextDay() throws Exception {
        // Two days ahead keeps the next occurrence unambiguous: TemporalAdjusters.next gives
        // exactly now plus two days, at this minute.
        DayOfWeek day = now.getDayOfWeek().plus(2);
        Service_SnoozeAlarm service = snooze(true, day.getValue());
        // Waits up to 100 × 50 ms (5 seconds) for the service to fill its repeatDays field before
        // cancelling.
        for (int i = 0; i < 100 && service.repeatDays == null; i++) Thread.sleep(50);
        app.sendBroadcast(new Intent(K + "CANCEL_ALARM"));
        ShadowLooper.idleMainLooper();
        // The next alarm clock the system holds should be this alarm's next repeat day, and the
        // alarm itself stays on.
        AlarmManager.AlarmClockInfo next = app.getSystemService(AlarmManager.class).getNextAlarmClock();
        assertEquals(now.with(TemporalAdjusters.next(day)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                next.getTriggerTime());
        assertTrue(TestSupport.storedAlarms().get(0).isOn);
    }
}
