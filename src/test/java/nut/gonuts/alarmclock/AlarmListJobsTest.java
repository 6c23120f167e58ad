/*
 * Robolectric tests of the alarm list screen's own jobs. They cover drawing stored alarms as rows
 * in 24- and 12-hour form, the settings menu, delete and on/off with their effect on the shadow
 * AlarmManager and on toasts, the countdown toast wording, and the battery prompt. Every test
 * starts from an empty database and a 24-hour clock setting. A pending delivery is registered
 * directly under the alarm's id, so that deleting or switching off can be seen removing it.
 */
package nut.gonuts.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import androidx.fragment.app.DialogFragment;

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
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

import alarm.worker.AlarmDetails;

/** The alarm list's jobs: rows and menu, delete, switch off and on, battery prompt. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListJobsTest {
    /**
     * The application context and its alarm manager are shared by the helpers and assertions;
     * Robolectric's shadow records whatever is set on it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
        // A 24-hour default makes midnight read "00:05" in the row checks.
        clock("24");
    }

    @After
    public void tearDown() {
        // These flags are static and outlive the test that set them, so they are cleared after
        // every test.
        Service_RingAlarm.isRunning = false;
        Service_SnoozeAlarm.isRunning = false;
    }

    private void clock(String form) {
        // Takes "24" or "12"; activities started afterwards read the new form.
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, form);
    }

    private static AlarmDetails alarm(int hour, int minutes, boolean repeat, int type, String message) {
        // Every alarm built here is dated day 6, month 3, year 2030, and the only varying fields
        // are hour, minutes, repeat, type and message.
        return new AlarmDetails(hour, minutes, true, true, 5, 3, 5, repeat, type, 6, 3, 2030, null, message, false);
    }

    private static Activity_AlarmsList start() {
        Activity_AlarmsList a = Robolectric.buildActivity(Activity_AlarmsList.class).setup().get();
        ShadowLooper.idleMainLooper();
        a.alarmsRecyclerView.measure(0, 0);
        // Layout is what creates the row views that getChildAt returns.
        a.alarmsRecyclerView.layout(0, 0, 1000, 2000);
        return a;
    }

    private static String text(Activity_AlarmsList a, int row, int id) {
        return ((TextView) a.alarmsRecyclerView.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void click(Activity_AlarmsList a, int id) {
        // Only row 0 is clicked; the tests using this helper have the target alarm in that row.
        a.alarmsRecyclerView.getChildAt(0).findViewById(id).performClick();
    }

    /** A pending delivery as scheduleAlarm sets it. */
    private void deliveryPending(int id) {
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class).setAction("nut.gonuts.alarmclock.DELIVER_ALARM");
        // The request code is the alarm id, so this PendingIntent matches the one the app cancels
        // for that alarm. The trigger is a minute ahead.
        PendingIntent pending = PendingIntent.getBroadcast(context, id, intent, 0);
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + 60000, pending), pending);
    }

    @Test
    public void rowsShowStoredAlarmsAndMenuOpensSettings() throws Exception {
        TestSupport.store(alarm(0, 5, false, 0, "Work"));
        TestSupport.store(alarm(12, 30, true, 1, null), 1, 5);
        Activity_AlarmsList a = start();
        assertEquals("00:05", text(a, 0, R.id.alarmTimeTextView));
        // A one-off alarm shows its date, here "Wed, 6 Mar" for 6 March 2030.
        assertEquals("Wed, 6 Mar", text(a, 0, R.id.alarmDateTextView));
        assertEquals("Sound", text(a, 0, R.id.alarmTypeTextView));
        assertEquals("Work", text(a, 0, R.id.recyclerView_alarmMessageTextView));
        assertEquals("12:30", text(a, 1, R.id.alarmTimeTextView));
        // A repeating alarm with days 1 and 5 shows the weekday names instead of a date. Type 0
        // shows as Sound, type 1 as Vibrate, and a null message shows as empty.
        assertEquals("Mon Fri", text(a, 1, R.id.alarmDateTextView));
        assertEquals("Vibrate", text(a, 1, R.id.alarmTypeTextView));
        assertEquals("", text(a, 1, R.id.recyclerView_alarmMessageTextView));

        shadowOf(a).clickMenuItem(R.id.settingsMenuItem);
        assertEquals(Activity_Settings.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        clock("12");
        // A fresh activity is needed to pick up the 12-hour setting. Hour 0 then reads 12:05 AM.
        Activity_AlarmsList b = start();
        assertEquals("12:05 AM", text(b, 0, R.id.alarmTimeTextView));
        assertEquals("12:30 PM", text(b, 1, R.id.alarmTimeTextView));
    }

    @Test
    public void deleteRemovesAlarmAndDelivery() throws Exception {
        // store returns the saved alarm, whose oldAlarmId is the id the delivery is registered
        // under.
        deliveryPending(TestSupport.store(alarm(6, 45, false, 2, null)).oldAlarmId);
        Activity_AlarmsList a = start();
        // The empty view is hidden while a row exists and shown once the last one is deleted.
        assertEquals(View.GONE, a.emptyView.getVisibility());

        click(a, R.id.alarmDeleteBtn);
        ShadowLooper.idleMainLooper();
        assertTrue(TestSupport.storedAlarms().isEmpty());
        assertEquals(0, a.alarmsRecyclerView.getAdapter().getItemCount());
        // Delete must clear the database, the adapter and the scheduled delivery, and then toast
        // the alarm's time.
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        assertEquals("Alarm at 06:45 deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.emptyView.getVisibility());
    }

    @Test
    public void toggleSwitchesOffAndOn() throws Exception {
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // The only repeat day is tomorrow's ISO weekday, so the next ring is tomorrow at 07:30
        // whatever the current time.
        int id = TestSupport.store(alarm(7, 30, true, 0, null), tomorrow.getDayOfWeek().getValue()).oldAlarmId;
        deliveryPending(id);
        Activity_AlarmsList a = start();

        click(a, R.id.alarmOnOffImgBtn);
        assertFalse(TestSupport.storedAlarms().get(0).isOn);
        // Switching off cancels the pending delivery as well as storing isOn false.
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
        assertEquals("Alarm at 07:30 switched off.", ShadowToast.getTextOfLatestToast());

        click(a, R.id.alarmOnOffImgBtn);
        assertTrue(TestSupport.storedAlarms().get(0).isOn);
        // toEpochSecond times 1000 gives milliseconds on a whole second, matching the scheduled
        // trigger.
        long expected = tomorrow.atTime(LocalTime.of(7, 30)).atZone(ZoneId.systemDefault()).toEpochSecond() * 1000;
        assertEquals(expected, shadowOf(alarmManager).getNextScheduledAlarm().triggerAtTime);
        // The pattern accepts both "minute" and "minutes".
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Alarm set for .* minutes? from now\\."));
    }

    @Test
    public void countdownToastCountsFromTheMinute() throws Exception {
        while (LocalTime.now().getSecond() >= 58) Thread.sleep(500);
        // 78 minutes past the current minute reads as 1 hour and 18 minutes (60 + 18). The count
        // is taken from the start of the minute, so seconds already elapsed do not make it 17.
        LocalDateTime at = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES).plusMinutes(78);
        // Stored switched off, so tapping the toggle turns it on and shows the countdown.
        AlarmDetails off = new AlarmDetails(at.getHour(), at.getMinute(), false, true, 5, 3, 5, false, 0,
                at.getDayOfMonth(), at.getMonthValue(), at.getYear(), null, null, false);
        TestSupport.store(off);
        click(start(), R.id.alarmOnOffImgBtn);
        assertEquals("Alarm set for 1 hour and 18 minutes from now.", ShadowToast.getTextOfLatestToast());
    }

    private static AlertDialog prompt(Activity_AlarmsList a) {
        // Reads the AlertDialog from the dialog fragment the list adds under this tag.
        return (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("")).getDialog();
    }

    @Test
    public void batteryPromptWhileServiceRuns() {
        Service_RingAlarm.isRunning = true;
        Activity_AlarmsList a = start();
        // While the ring service runs, the list shows the prompt. Its positive button opens the
        // battery optimization settings.
        prompt(a).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        Service_RingAlarm.isRunning = false;
        Service_SnoozeAlarm.isRunning = true;
        // The snooze service running also brings up the prompt. Its neutral button stores false
        // under the show-prompt key, which would read as true if absent.
        prompt(start()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(context.getSharedPreferences("nut.gonuts.alarmclock.SHARED_PREF_FILE", Context.MODE_PRIVATE)
                .getBoolean("nut.gonuts.alarmclock.SHOW_BATTERY_OPTIM_DIALOG", true));
    }
}
