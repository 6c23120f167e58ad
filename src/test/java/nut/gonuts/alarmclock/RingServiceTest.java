/*
 * Tests the ring service end to end. A stored alarm becomes the delivery intent the receiver
 * handles, and the service start the receiver asks for is run through a Robolectric controller.
 * Notification actions, screen-off broadcasts and accelerometer events then act on the running
 * service. Assertions read back the stored alarm, the static isRunning and alarmId fields, the
 * media player or vibrator, and the next started service or scheduled alarm. setUp registers media
 * info for the test tone, and tearDown resets the ring service's static fields shared between
 * tests.
 */
package nut.gonuts.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import alarm.worker.AlarmDetails;

@RunWith(RobolectricTestRunner.class)
public class RingServiceTest {
    /**
     * The tone every test alarm uses; setUp gives the shadow player a 60000 ms duration for it and
     * no preparation delay.
     */
    private static final Uri TONE = Uri.parse("content://media/internal/audio/media/7");
    /**
     * Extra key under which delivery and start intents carry the alarm bundle.
     */
    private static final String BUNDLE = "nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, TONE), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        Service_RingAlarm.isRunning = false;
        Service_RingAlarm.alarmId = -1;
    }

    /**
     * A 7:30 alarm dated tomorrow. Type 0 rings the tone and type 1 vibrates, as the first test
     * shows. Frequency limits snoozes, and the snooze count is set after construction as though
     * earlier snoozes had happened.
     */
    private static AlarmDetails alarm(int type, boolean repeat, int frequency, int snoozed) {
        LocalDate date = LocalDate.now().plusDays(1);
        AlarmDetails alarm = new AlarmDetails(7, 30, true, true, 5, frequency, 4, repeat, type,
                date.getDayOfMonth(), date.getMonthValue(), date.getYear(), TONE, null, false);
        alarm.snoozeCount = snoozed;
        return alarm;
    }

    /** The delivery the app schedules for the stored alarm. */
    private Intent delivery(AlarmDetails stored, int... days) {
        // REPEAT_DAYS is always put in, empty when no days are passed, replacing whatever the
        // bundle held under that key.
        Bundle bundle = stored.toBundle();
        ArrayList<Integer> repeatDays = new ArrayList<>();
        for (int day : days) repeatDays.add(day);
        bundle.putIntegerArrayList("nut.gonuts.alarmclock.REPEAT_DAYS", repeatDays);
        return new Intent(app, AlarmBroadcastReceiver.class)
                .setAction("nut.gonuts.alarmclock.DELIVER_ALARM")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(BUNDLE, bundle);
    }

    /** Delivers the stored alarm through the receiver and starts the service it asked for. */
    private ServiceController<Service_RingAlarm> deliver(AlarmDetails stored, int... days) {
        return ring(delivery(stored, days));
    }

    /**
     * getNextStartedService consumes started-service intents in order, so any earlier unconsumed
     * start would be taken here instead of the receiver's.
     */
    private ServiceController<Service_RingAlarm> ring(Intent delivery) {
        new AlarmBroadcastReceiver().onReceive(app, delivery);
        Intent started = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(Service_RingAlarm.class, started).create().startCommand(0, 1);
    }

    /** Presses the notification action (0 Snooze, 1 Dismiss). */
    private static void press(Service_RingAlarm service, int action) throws Exception {
        // Works only once the service has posted a foreground notification; idling the main looper
        // lets work set off by the sent PendingIntent run before assertions.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        notification.actions[action].actionIntent.send();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the first stored alarm; wherever it is called, only one alarm is stored at that point.
     */
    private static AlarmDetails storedAlarm() throws InterruptedException {
        return TestSupport.storedAlarms().get(0);
    }

    @Test
    public void ringsInForegroundBySoundOrVibrationUntilDestroyed() throws Exception {
        ServiceController<Service_RingAlarm> sound = deliver(TestSupport.store(alarm(0, false, 3, 0)));
        Service_RingAlarm service = sound.get();
        // The foreground notification carries exactly two actions, Snooze and Dismiss.
        assertEquals(2, shadowOf(service).getLastForegroundNotification().actions.length);
        assertTrue(Service_RingAlarm.isRunning);
        assertEquals(storedAlarm().oldAlarmId, Service_RingAlarm.alarmId);
        assertTrue(service.mediaPlayer.isPlaying());
        assertNull(service.vibrator);
        // Destroying the service clears isRunning and resets alarmId to -1, the same values
        // tearDown restores.
        sound.destroy();
        assertFalse(Service_RingAlarm.isRunning);
        assertEquals(-1, Service_RingAlarm.alarmId);

        AlarmDetails vibrate = alarm(1, false, 3, 0);
        // A different minute makes this a second stored alarm alongside the first.
        vibrate.minutes = 45;
        Service_RingAlarm vibrating = deliver(TestSupport.store(vibrate)).get();
        assertNull(vibrating.mediaPlayer);
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void freshDeliverySnoozesWithFullFrequencyLeftOverFromEarlierSnoozes() throws Exception {
        // Frequency 1 with one earlier snooze stored. A receiver delivery carries no
        // NO_OF_TIMES_SNOOZED, so Snooze still works. The snooze service is started with count 1,
        // and the stored count becomes 1 rather than 2.
        Service_RingAlarm service = deliver(TestSupport.store(alarm(0, false, 1, 1))).get();
        press(service, 0);
        Intent snooze = shadowOf(app).getNextStartedService();
        assertEquals(Service_SnoozeAlarm.class.getName(), snooze.getComponent().getClassName());
        assertEquals(1, snooze.getIntExtra("nut.gonuts.alarmclock.NO_OF_TIMES_SNOOZED", 0));
        assertEquals(1, storedAlarm().snoozeCount);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void snoozeDismissesOnceFrequencyIsReached() throws Exception {
        // Starts the service directly with NO_OF_TIMES_SNOOZED 2, equal to frequency 2. Snooze
        // then starts no service and dismisses instead: the one-off is switched off and its count
        // reset to 0.
        Intent fromSnooze = new Intent(app, Service_RingAlarm.class).putExtra(BUNDLE,
                TestSupport.store(alarm(0, false, 2, 2)).toBundle()).putExtra("nut.gonuts.alarmclock.NO_OF_TIMES_SNOOZED", 2);
        Service_RingAlarm service = Robolectric.buildService(Service_RingAlarm.class, fromSnooze).create()
                .startCommand(0, 1).get();
        press(service, 0);
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(storedAlarm().isOn);
        assertEquals(0, storedAlarm().snoozeCount);
    }

    @Test
    public void dismissSwitchesOneOffOff() throws Exception {
        // Dismiss switches a one-off off, clears its earlier snooze count of 1 to 0 and stops the
        // service.
        Service_RingAlarm service = deliver(TestSupport.store(alarm(0, false, 3, 1))).get();
        press(service, 1);
        assertFalse(storedAlarm().isOn);
        assertEquals(0, storedAlarm().snoozeCount);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void dismissSchedulesNextOccurrenceOfRepeatingAlarm() throws Exception {
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // Both the stored alarm and the delivery repeat on tomorrow's weekday, so Dismiss
        // schedules tomorrow at 07:30 and keeps the alarm on. The expected value is epoch seconds
        // times 1000.
        Service_RingAlarm service = deliver(TestSupport.store(alarm(0, true, 3, 0),
                tomorrow.getDayOfWeek().getValue()), tomorrow.getDayOfWeek().getValue()).get();
        press(service, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        long expected = LocalDateTime.of(tomorrow, java.time.LocalTime.of(7, 30))
                .atZone(ZoneId.systemDefault()).toEpochSecond() * 1000L;
        assertEquals(expected, next.getTriggerAtMs());
        Intent delivery = shadowOf(next.operation).getSavedIntent();
        assertEquals("nut.gonuts.alarmclock.DELIVER_ALARM", delivery.getAction());
        assertTrue(storedAlarm().isOn);
    }

    @Test
    public void shakeAtSensitivityDismissesWhenSetToDismiss() throws Exception {
        // Sets shake operation 2, which the test expects to dismiss. The accelerometer is added
        // before delivery so it exists when the service starts.
        app.getSharedPreferences("nut.gonuts.alarmclock.SHARED_PREF_FILE", Context.MODE_PRIVATE).edit()
                .putInt("nut.gonuts.alarmclock.DEFAULT_SHAKE_OPERATION", 2).commit();
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        Service_RingAlarm service = deliver(TestSupport.store(alarm(0, false, 3, 0))).get();

        // 3 g is below the default 3.2 g: nothing happens.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0, 0, 3 * SensorManager.GRAVITY_EARTH}).build());
        assertTrue(storedAlarm().isOn);
        // 4 g is above the threshold, so this event dismisses: the one-off goes off and the
        // service stops itself.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0, 0, 4 * SensorManager.GRAVITY_EARTH}).build());
        assertFalse(storedAlarm().isOn);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void powerButtonSnoozesByDefault() throws Exception {
        // With no screen-off preference stored, an ACTION_SCREEN_OFF broadcast while the alarm
        // rings starts the snooze service.
        deliver(TestSupport.store(alarm(0, false, 3, 0)));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals(Service_SnoozeAlarm.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void snoozeOfAlarmMadeDaysAgoWaitsItsIntervalFromToday() throws Exception {
        // A repeating alarm set for the current minute, dated two days back and repeating on
        // today. Snooze must count its interval from now and not from the alarm's date. Nothing
        // starts at once, and after five idle minutes the ring service is started again.
        LocalDateTime now = LocalDateTime.now();
        LocalDate made = now.toLocalDate().minusDays(2);
        AlarmDetails repeating = new AlarmDetails(now.getHour(), now.getMinute(), true, true, 5, 3, 4, true, 0,
                made.getDayOfMonth(), made.getMonthValue(), made.getYear(), TONE, null, false);
        int today = now.getDayOfWeek().getValue();
        press(deliver(TestSupport.store(repeating, today), today).get(), 0);
        Robolectric.buildService(Service_SnoozeAlarm.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals(Service_RingAlarm.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // tearDown does not reset the snooze service's flag, so it is cleared here.
        Service_SnoozeAlarm.isRunning = false;
    }

    @Test
    public void switchedOffOrDeletedAlarmDoesNotRing() throws Exception {
        // Boot still schedules a delivery for the switched-off alarm; when that delivery arrives,
        // nothing plays and the service stops itself.
        AlarmDetails off = alarm(0, false, 3, 0);
        off.isOn = false;
        TestSupport.store(off);
        new AlarmBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Robolectric.buildService(Service_UpdateAlarm.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Service_RingAlarm service = ring(shadowOf(shadowOf(manager).getNextScheduledAlarm().operation).getSavedIntent()).get();
        assertNull(service.mediaPlayer);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // This alarm is never stored, so delivering it under id 99 stops the service at once.
        AlarmDetails deleted = alarm(0, false, 3, 0);
        deleted.oldAlarmId = 99;
        assertTrue(shadowOf(deliver(deleted).get()).isStoppedBySelf());
    }

    @Test
    public void secondDeliverySilencesTheAlarmThatRings() throws Exception {
        // The second delivery reaches the same running service as start command 2. A player is
        // then playing, and after Dismiss and destroy the first alarm's player is no longer
        // STARTED.
        ServiceController<Service_RingAlarm> controller = deliver(TestSupport.store(alarm(0, false, 3, 0)));
        MediaPlayer first = controller.get().mediaPlayer;
        AlarmDetails second = alarm(0, false, 3, 0);
        second.minutes = 45;
        new AlarmBroadcastReceiver().onReceive(app, delivery(TestSupport.store(second)));
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(controller.get().mediaPlayer.isPlaying());
        press(controller.get(), 1);
        controller.destroy();
        assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
    }
}
