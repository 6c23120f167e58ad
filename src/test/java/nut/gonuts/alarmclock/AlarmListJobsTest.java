package nut.gonuts.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;

import alarm.worker.AlarmDetails;
import alarm.worker.AlarmDetailsFragment;

/** The jobs of the alarm list: rows, menu, delete, switch off and on, battery prompt. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
    }

    @After
    public void tearDown() {
        Service_RingAlarm.isRunning = false;
        Service_SnoozeAlarm.isRunning = false;
    }

    private static AlarmDetails alarm(int hour, int minutes, boolean repeat, int type, String message) {
        return new AlarmDetails(hour, minutes, true, true, 5, 3, 5, repeat, type, 6, 3, 2030, null, message, false);
    }

    private static Activity_AlarmsList start() {
        Activity_AlarmsList activity = Robolectric.buildActivity(Activity_AlarmsList.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static View row(Activity_AlarmsList activity, int position) {
        RecyclerView list = activity.alarmsRecyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The delivery scheduleAlarm sets for an alarm: DELIVER_ALARM with the alarm id as code. */
    private PendingIntent delivery(int id, int flags) {
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class).setAction("nut.gonuts.alarmclock.DELIVER_ALARM");
        return PendingIntent.getBroadcast(context, id, intent, flags);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void rowsShowStoredAlarmsInBothClockFormsAndMenuOpensSettings() throws Exception {
        TestSupport.store(alarm(7, 5, false, 0, "Work"));
        TestSupport.store(alarm(19, 30, true, 1, null), 1, 5);
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        Activity_AlarmsList activity = start();
        View first = row(activity, 0);
        View second = row(activity, 1);
        assertEquals("07:05", text(first, R.id.alarmTimeTextView));
        assertEquals("Wed, 6 Mar", text(first, R.id.alarmDateTextView));
        assertEquals("Sound", text(first, R.id.alarmTypeTextView));
        assertEquals("Work", text(first, R.id.recyclerView_alarmMessageTextView));
        assertEquals("19:30", text(second, R.id.alarmTimeTextView));
        assertEquals("Mon Fri", text(second, R.id.alarmDateTextView));
        assertEquals("Vibrate", text(second, R.id.alarmTypeTextView));
        assertEquals("", text(second, R.id.recyclerView_alarmMessageTextView));

        shadowOf(activity).clickMenuItem(R.id.settingsMenuItem);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Settings.class.getName(), started.getComponent().getClassName());

        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
        Activity_AlarmsList twelve = start();
        assertEquals("07:05 AM", text(row(twelve, 0), R.id.alarmTimeTextView));
        assertEquals("07:30 PM", text(row(twelve, 1), R.id.alarmTimeTextView));
    }

    @Test
    public void deleteButtonRemovesAlarmAndItsDeliveryAndShowsEmptyView() throws Exception {
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        AlarmDetails stored = TestSupport.store(alarm(6, 45, false, 2, null));
        PendingIntent pending = delivery(stored.oldAlarmId, 0);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + 60000, pending), pending);
        Activity_AlarmsList activity = start();
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        row(activity, 0).findViewById(R.id.alarmDeleteBtn).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(TestSupport.storedAlarms().isEmpty());
        assertEquals(0, activity.alarmsRecyclerView.getAdapter().getItemCount());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals("Alarm at 06:45 deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }

    @Test
    public void toggleSwitchesOffThenSchedulesNextOccurrenceOnItsRepeatDay() throws Exception {
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        AlarmDetails stored = TestSupport.store(alarm(7, 30, true, 0, null), tomorrow.getDayOfWeek().getValue());
        PendingIntent pending = delivery(stored.oldAlarmId, 0);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + 60000, pending), pending);
        Activity_AlarmsList activity = start();
        View toggle = row(activity, 0).findViewById(R.id.alarmOnOffImgBtn);

        toggle.performClick();
        assertFalse(TestSupport.storedAlarms().get(0).isOn);
        assertNull(alarms().getNextScheduledAlarm());
        assertEquals("Alarm at 07:30 switched off.", ShadowToast.getTextOfLatestToast());

        toggle.performClick();
        assertTrue(TestSupport.storedAlarms().get(0).isOn);
        ShadowAlarmManager.ScheduledAlarm next = alarms().getNextScheduledAlarm();
        assertNotNull(next);
        long expected = LocalDateTime.of(tomorrow, java.time.LocalTime.of(7, 30)).atZone(ZoneId.systemDefault()).toEpochSecond() * 1000;
        assertEquals(expected, next.triggerAtTime);
        assertNotNull(delivery(stored.oldAlarmId, PendingIntent.FLAG_NO_CREATE));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm set for "));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(" minute"));
    }

    @Test
    public void batteryPromptWhileServiceRuns() throws Exception {
        Service_RingAlarm.isRunning = true;
        Activity_AlarmsList activity = start();
        AlarmDetailsFragment prompt = (AlarmDetailsFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        AlertDialog dialog = (AlertDialog) prompt.getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        Service_RingAlarm.isRunning = false;
        Service_SnoozeAlarm.isRunning = true;
        Activity_AlarmsList again = start();
        prompt = (AlarmDetailsFragment) again.getSupportFragmentManager().findFragmentByTag("");
        ((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(context.getSharedPreferences("nut.gonuts.alarmclock.SHARED_PREF_FILE", Context.MODE_PRIVATE)
                .getBoolean("nut.gonuts.alarmclock.SHOW_BATTERY_OPTIM_DIALOG", true));
    }
}
