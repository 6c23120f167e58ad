/*
 * Robolectric tests that drive the alarm list and the details screen together, the way the system
 * would. The list's add button or a row tap starts the details activity for a result. The test
 * builds that activity from the captured intent, changes its pickers and fields, presses save, and
 * hands the result back to the list. Checks then read the stored alarms, repeat days, the list's
 * view model, the result bundle's keys and the alarms recorded by the shadow AlarmManager. The
 * main looper is idled after each step so that posted work runs before any assertion reads its
 * effect.
 */
package nut.gonuts.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;

import alarm.worker.AlarmDetails;

@RunWith(RobolectricTestRunner.class)
public class AlarmDetailsTest {
    /**
     * Set by openList or by the set-alarm test; save and rows both read it, so it must be assigned
     * before either is called.
     */
    private Activity_AlarmsList list;

    @Before
    public void setUp() throws Exception {
        // Each test begins with an empty alarm store, so row counts and stored sizes start at
        // zero.
        TestSupport.freshDatabase();
    }

    private Activity_AlarmsList openList() {
        list = Robolectric.buildActivity(Activity_AlarmsList.class).setup().get();
        // Runs work posted to the main thread during setup before the test inspects the list.
        ShadowLooper.idleMainLooper();
        return list;
    }

    private static Activity_AlarmDetails open(Intent intent) {
        Activity_AlarmDetails details = Robolectric.buildActivity(Activity_AlarmDetails.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return details;
    }

    /** Presses save and hands the result back to the list, as the system would. */
    private void save(Activity_AlarmDetails details, Intent request) {
        shadowOf(details).clickMenuItem(R.id.saveMenuItem);
        // Save must end the screen; a details activity that stays open has rejected the input.
        assertTrue(details.isFinishing());
        // Without this hand-back the list never sees the saved alarm, and no row or schedule
        // changes.
        shadowOf(list).receiveResult(request, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static void setTime(Activity_AlarmDetails details, int hour, int minute) {
        TimePicker timePicker = details.findViewById(R.id.timePicker);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
    }

    private RecyclerView rows() {
        RecyclerView rows = list.findViewById(R.id.alarmsRecyclerView);
        // A RecyclerView creates no child views until it is measured and laid out. The 1000 by
        // 2000 bounds leave room for every row these tests count, since getChildCount only sees
        // laid-out children.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    @Test
    public void addingARepeatingAlarmSavesAndSchedulesIt() throws Exception {
        openList().findViewById(R.id.addAlarmButton).performClick();
        // Pops the intent the list sent. It is reused as the request so that save can pair the
        // details result with it.
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity_AlarmDetails details = open(request);
        setTime(details, 7, 30);
        // The repeat row is clicked before the day boxes, as a user would, and then Monday and
        // Wednesday are ticked.
        details.findViewById(R.id.repeatRow).performClick();
        details.findViewById(R.id.checkBox_mon).performClick();
        details.findViewById(R.id.checkBox_wed).performClick();
        ((EditText) details.findViewById(R.id.messageEditText)).setText("Wake up");
        save(details, request);

        assertEquals(1, rows().getChildCount());
        List<AlarmDetails> stored = TestSupport.storedAlarms();
        assertEquals(1, stored.size());
        AlarmDetails alarm = stored.get(0);
        assertEquals(7, alarm.hour);
        assertEquals(30, alarm.minutes);
        assertTrue(alarm.isRepeatOn);
        assertEquals("Wake up", alarm.message);
        Object[] days = new Object[1];
        // The lambda can only capture effectively final locals, so the result comes out through a
        // one-slot array. The expected days 1 and 3 match the DayOfWeek values of Monday and
        // Wednesday.
        TestSupport.onWorker(() -> days[0] = AlarmDatabase.getInstance(list).alarmDao().getRepeatDays(alarm.oldAlarmId));
        assertEquals(Arrays.asList(1, 3), days[0]);

        // Starts at today's 07:30:00 and steps one day at a time until the time is both in the
        // future and on a Monday or Wednesday. For example, on a Tuesday at 08:00 one step gives
        // Wednesday 07:30.
        LocalDateTime next = LocalDateTime.now().withHour(7).withMinute(30).withSecond(0).withNano(0);
        while (!next.isAfter(LocalDateTime.now())
                || (next.getDayOfWeek() != DayOfWeek.MONDAY && next.getDayOfWeek() != DayOfWeek.WEDNESDAY)) {
            next = next.plusDays(1);
        }
        AlarmManager alarmManager = (AlarmManager) list.getSystemService(Context.ALARM_SERVICE);
        // Both sides are epoch milliseconds in the system default zone.
        assertEquals(next.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                shadowOf(alarmManager).getNextScheduledAlarm().triggerAtTime);
    }

    /** Taps the list's row and waits for the edit screen it asks for. */
    private Intent editRow(int row) throws Exception {
        // The edit request is not sent at once. The loop tries up to 100 times with 50 ms sleeps,
        // about five seconds in all. The sleep gives work outside the main looper time to post the
        // request, and idling runs it. Peeking first avoids popping when nothing has started yet.
        rows().getChildAt(row).performClick();
        Intent request = null;
        for (int i = 0; i < 100 && request == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            if (shadowOf(list).peekNextStartedActivityForResult() != null) {
                request = shadowOf(list).getNextStartedActivityForResult().intent;
            }
        }
        // Fails the test if the list asked for no edit screen within the wait.
        assertNotNull(request);
        return request;
    }

    /** Opens the add screen from the list's button. */
    private Intent add() {
        openList().findViewById(R.id.addAlarmButton).performClick();
        return shadowOf(list).getNextStartedActivityForResult().intent;
    }

    private static LocalDate date(AlarmDetails alarm) {
        // LocalDate.of takes months 1 to 12, so alarm.month is read here as 1-based.
        return LocalDate.of(alarm.year, alarm.month, alarm.day);
    }

    @Test
    public void tappingARowEditsThatAlarm() throws Exception {
        // Stores a repeating alarm dated 1 January 2020 with repeat days 1 and 3. Although that
        // stored date is in the past, the editor is expected to show today's date.
        TestSupport.store(new AlarmDetails(7, 30, true, true, 5, 3, 5, true, 0, 1, 1, 2020, null, "Wake up", false), 1, 3);
        openList();
        Intent request = editRow(0);
        Activity_AlarmDetails details = open(request);
        TimePicker timePicker = details.findViewById(R.id.timePicker);
        assertEquals(7, timePicker.getHour());
        assertEquals(30, timePicker.getMinute());
        assertEquals("Wake up", ((EditText) details.findViewById(R.id.messageEditText)).getText().toString());
        assertEquals(Arrays.asList(1, 3), details.viewModel.getRepeatDays());
        assertEquals(LocalDate.now(), details.viewModel.getAlarmDateTime().toLocalDate());

        setTime(details, 8, 15);
        save(details, request);

        List<AlarmDetails> stored = TestSupport.storedAlarms();
        assertEquals(1, stored.size());
        assertEquals(8, stored.get(0).hour);
        assertEquals(15, stored.get(0).minutes);
        assertEquals(1, rows().getChildCount());
        // The list's view model, not just the database, must reflect the edited hour once the
        // result is handed back.
        assertEquals(8, list.viewModel.getAlarms().get(0).alarmTime.getHour());
    }

    @Test
    public void setAlarmFromAnotherAppOpensTheScreenPrefilled() {
        Intent setAlarm = new Intent(AlarmClock.ACTION_SET_ALARM)
                .putExtra(AlarmClock.EXTRA_HOUR, 6).putExtra(AlarmClock.EXTRA_MINUTES, 45)
                .putExtra(AlarmClock.EXTRA_MESSAGE, "Gym");
        // An ACTION_SET_ALARM from another app reaches Activity_IntentManager. It finishes at once
        // and passes the request on to the list by starting it.
        Activity_IntentManager manager = Robolectric.buildActivity(Activity_IntentManager.class, setAlarm).setup().get();
        assertTrue(manager.isFinishing());
        Intent toList = shadowOf(manager).getNextStartedActivity();
        list = Robolectric.buildActivity(Activity_AlarmsList.class, toList).setup().get();
        ShadowLooper.idleMainLooper();
        // The list started from that intent opens the details screen for a result itself, carrying
        // the hour, minutes and message along.
        Activity_AlarmDetails details = open(shadowOf(list).getNextStartedActivityForResult().intent);
        TimePicker timePicker = details.findViewById(R.id.timePicker);
        assertEquals(6, timePicker.getHour());
        assertEquals(45, timePicker.getMinute());
        assertEquals("Gym", ((EditText) details.findViewById(R.id.messageEditText)).getText().toString());
    }

    @Test
    public void backAfterAChangeAsksBeforeDiscarding() {
        openList().findViewById(R.id.addAlarmButton).performClick();
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity_AlarmDetails unchanged = open(request);
        // Back on an untouched screen finishes right away, with no dialog.
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());

        // The same request is reopened for the second half of the test.
        Activity_AlarmDetails details = open(request);
        details.findViewById(R.id.snoozeRow).performClick();
        // Flipping the snooze switch counts as a change. Back then keeps the screen open and shows
        // the discard dialog.
        details.findViewById(R.id.snoozeOnOffSwitch).performClick();
        details.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(details.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(details.isFinishing());
        // Confirming the discard ends the screen with RESULT_CANCELED, so the list receives
        // nothing to save.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(details).getResultCode());
    }

    @Test
    public void typeAndRepeatGreyTheirRowsAndAPickedToneIsSaved() {
        openList().findViewById(R.id.addAlarmButton).performClick();
        Activity_AlarmDetails details = open(shadowOf(list).getNextStartedActivityForResult().intent);
        RadioGroup types = details.findViewById(R.id.alarmTypeGroup);
        // The radio child at index 1 disables the volume bar, and index 2 enables it again.
        types.getChildAt(1).performClick();
        assertFalse(details.findViewById(R.id.volumeSeekBar).isEnabled());
        types.getChildAt(2).performClick();
        assertTrue(details.findViewById(R.id.volumeSeekBar).isEnabled());
        assertTrue(details.findViewById(R.id.dateRow).isEnabled());
        details.findViewById(R.id.repeatRow).performClick();
        details.findViewById(R.id.checkBox_fri).performClick();
        // Once a repeat day is ticked, the date row is disabled.
        assertFalse(details.findViewById(R.id.dateRow).isEnabled());

        details.findViewById(R.id.toneRow).performClick();
        // The tone row starts Activity_RingtonePicker for a result and asks for alarm tones.
        Intent picker = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Activity_RingtonePicker.class.getName(), picker.getComponent().getClassName());
        assertEquals(RingtoneManager.TYPE_ALARM, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // Plays the picker returning RESULT_OK with a chosen tone URI.
        shadowOf(details).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        shadowOf(details).clickMenuItem(R.id.saveMenuItem);
        Bundle alarm = shadowOf(details).getResultIntent().getBundleExtra("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE");
        // The saved type 2 is the index of the radio child picked last, and the repeat list holds
        // 5 for Friday.
        assertEquals(2, alarm.getInt("nut.gonuts.alarmclock.ALARM_TYPE"));
        assertEquals(tone, alarm.getParcelable("nut.gonuts.alarmclock.ALARM_TONE_URI"));
        assertEquals(Arrays.asList(5), alarm.getIntegerArrayList("nut.gonuts.alarmclock.REPEAT_DAYS"));
    }

    @Test
    public void customSnoozeNumbersAreSavedAndOneTooLongForAnIntIsIgnored() {
        Activity_AlarmDetails details = open(add());
        details.findViewById(R.id.snoozeRow).performClick();
        details.findViewById(R.id.freqRadioButton_custom).performClick();
        // Both custom radio buttons are picked so that the edit texts supply the snooze numbers.
        details.findViewById(R.id.intervalRadioButton_custom).performClick();
        ((EditText) details.findViewById(R.id.snoozeFreqEditText)).setText("7");
        ((EditText) details.findViewById(R.id.snoozeFreqEditText)).setText("99999999999");
        ((EditText) details.findViewById(R.id.snoozeIntervalEditText)).setText("99999999999");
        shadowOf(details).clickMenuItem(R.id.saveMenuItem);
        Bundle alarm = shadowOf(details).getResultIntent().getBundleExtra("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE");
        assertEquals(7, alarm.getInt("nut.gonuts.alarmclock.SNOOZE_FREQUENCY"));
        // The overflowing interval is ignored too, leaving 5, the value it had before.
        assertEquals(5, alarm.getInt("nut.gonuts.alarmclock.SNOOZE_TIME_IN_MINS"));
    }

    @Test
    public void editingOntoAnotherAlarmsTimeReplacesThatAlarm() throws Exception {
        TestSupport.store(new AlarmDetails(10, 0, true, true, 5, 3, 5, false, 0, 1, 1, 2030, null, "Other", true));
        TestSupport.store(new AlarmDetails(11, 30, true, true, 5, 3, 5, false, 0, 1, 1, 2030, null, "Edited", true));
        openList();
        // The list's row order is not assumed, so the index picks whichever row holds 11:30.
        Intent request = editRow(list.viewModel.getAlarms().get(0).alarmTime.getHour() == 11 ? 0 : 1);
        Activity_AlarmDetails details = open(request);
        // Moving the 11:30 alarm onto 10:00 collides with the other alarm, which the saved edit is
        // expected to replace.
        setTime(details, 10, 0);
        save(details, request);

        List<AlarmDetails> stored = TestSupport.storedAlarms();
        assertEquals(1, stored.size());
        assertEquals("Edited", stored.get(0).message);
        assertEquals(1, rows().getChildCount());
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf((AlarmManager) list.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // getSavedIntent reads the intent inside the PendingIntent, so the one remaining scheduled
        // alarm can be matched to the edited message.
        assertEquals("Edited", shadowOf(scheduled.get(0).operation).getSavedIntent()
                .getBundleExtra("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE").getString("nut.gonuts.alarmclock.ALARM_MESSAGE"));
    }

    @Test
    public void newOneOffAlarmIsDatedOnTheDayItIsScheduled() throws Exception {
        // Eight minutes ago, truncated to the minute. That is normally past, so the expected date
        // moves to tomorrow. Just after midnight, though, 00:03 gives 23:55, which is still ahead
        // today, so the date stays today.
        LocalTime passed = LocalTime.now().minusMinutes(8).withSecond(0).withNano(0);
        LocalDateTime expected = LocalDate.now().atTime(passed);
        if (!expected.isAfter(LocalDateTime.now())) expected = expected.plusDays(1);
        Intent request = add();
        Activity_AlarmDetails details = open(request);
        setTime(details, passed.getHour(), passed.getMinute());
        save(details, request);

        // The stored date must equal the day the alarm was actually scheduled for, not the day it
        // was created.
        assertEquals(expected.toLocalDate(), date(TestSupport.storedAlarms().get(0)));
        assertEquals(expected.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                shadowOf((AlarmManager) list.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void pickingThe31stWhileTheDateIsInAShorterMonthStoresIt() throws Exception {
        // Next year keeps the picked date in the future.
        int year = LocalDate.now().getYear() + 1;
        Intent request = add();
        Activity_AlarmDetails details = open(request);
        details.findViewById(R.id.dateRow).performClick();
        DatePicker picker = details.findViewById(R.id.datePicker);
        // DatePicker months are 0-based, so this sets 14 February and then 31 March. Picking the
        // 31st while February is showing must not be cut down to February's last day.
        picker.updateDate(year, 1, 14);
        picker.updateDate(year, 2, 31);
        save(details, request);
        assertEquals(LocalDate.of(year, 3, 31), date(TestSupport.storedAlarms().get(0)));
    }
}
