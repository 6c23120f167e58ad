package nut.gonuts.alarmclock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Objects;

import alarm.worker.AlarmDetails;
import alarm.worker.AlarmDetailsViewModel2;
import alarm.worker.BatteryOptimizationFragment;
import alarm.worker.HourFlipListener;
import ui.util.ThemeUtils;

/**
 * Creates or edits one alarm. The fragments of the layout edit the activity-scoped view model;
 * the save action returns the alarm to the list as ALARM_DETAILS_BUNDLE.
 */
public class Activity_AlarmDetails extends AppCompatActivity implements BatteryOptimizationFragment.DiscardListener, TimePicker.OnTimeChangedListener {
	public AlarmDetailsViewModel2 viewModel;
	/** The alarm as the screen opened it; back asks before discarding anything that differs. */
	public Bundle openedAlarm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view model survives recreation, so a non-null alarmDateTime means it is already
		// filled and the user's edits are kept.
		viewModel = new ViewModelProvider(this).get(AlarmDetailsViewModel2.class);
		if (viewModel.alarmDateTime == null) {
			showAlarm();
		}
		// Taken on the first creation and restored afterwards, so a rotation does not turn the
		// edited alarm into the new baseline.
		openedAlarm = savedInstanceState == null ? alarmBundle() : savedInstanceState.getBundle("nut.gonuts.alarmclock.OPENED_ALARM");
		setContentView(R.layout.activity_alarmdetails);
		setSupportActionBar(findViewById(R.id.toolbar));
		TimePicker timePicker = findViewById(R.id.timePicker);
		// The picker follows the system's 12 or 24 hour setting.
		timePicker.setIs24HourView(DateFormat.is24HourFormat(this));
		timePicker.setHour(viewModel.getAlarmDateTime().getHour());
		timePicker.setMinute(viewModel.getAlarmDateTime().getMinute());
		// Attached after setHour and setMinute, so filling the picker writes nothing back.
		timePicker.setOnTimeChangedListener(this);
		findViewById(R.id.amPmButton).setOnClickListener(new HourFlipListener(timePicker));
	}

	/**
	 * Fills the view model from the existing alarm's bundle, or for a new alarm from the settings'
	 * defaults and the time and message another app may have passed.
	 */
	public final void showAlarm() {
		Intent intent = getIntent();
		Bundle alarm = intent.getBundleExtra("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE");
		// Any other action is a new alarm. The bundle extra is only used when the action is
		// ACTION_EXISTING_ALARM.
		if (!"nut.gonuts.alarmclock.ACTION_EXISTING_ALARM".equals(intent.getAction())) {
			SharedPreferences prefs = getSharedPreferences("nut.gonuts.alarmclock.SHARED_PREF_FILE", MODE_PRIVATE);
			// The default volume is two steps below the alarm stream's maximum, for example 5 on a
			// stream whose maximum is 7.
			int maxVolume = ((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_ALARM);
			LocalDateTime now = LocalDateTime.now();
			// A missing hour or minute extra falls back to the current time, and the date starts
			// as today.
			alarm = new AlarmDetails(intent.getIntExtra(AlarmClock.EXTRA_HOUR, now.getHour()), intent.getIntExtra(AlarmClock.EXTRA_MINUTES, now.getMinute()), true,
					prefs.getBoolean("nut.gonuts.alarmclock.DEFAULT_SNOOZE_STATE", true), prefs.getInt("nut.gonuts.alarmclock.DEFAULT_SNOOZE_INTERVAL", 5),
					prefs.getInt("nut.gonuts.alarmclock.DEFAULT_SNOOZE_FREQUENCY", 3), prefs.getInt("nut.gonuts.alarmclock.DEFAULT_ALARM_VOLUME", maxVolume - 2),
					false, 0, now.getDayOfMonth(), now.getMonthValue(), now.getYear(),
					// With AUTO_SET_TONE a new alarm takes the system's default alarm tone, else the one picked in the settings.
					prefs.getBoolean("nut.gonuts.alarmclock.AUTO_SET_TONE", true) ? Settings.System.DEFAULT_ALARM_ALERT_URI
							: Uri.parse(prefs.getString("nut.gonuts.alarmclock.DEFAULT_ALARM_TONE_URI", Settings.System.DEFAULT_ALARM_ALERT_URI.toString())),
					intent.getStringExtra(AlarmClock.EXTRA_MESSAGE), false).toBundle();
		}
		// ALARM_MONTH runs from 1 to 12, as LocalDateTime.of expects; a stored date that does not
		// exist throws here.
		viewModel.setAlarmDateTime(LocalDateTime.of(alarm.getInt("nut.gonuts.alarmclock.ALARM_YEAR"), alarm.getInt("nut.gonuts.alarmclock.ALARM_MONTH"),
				alarm.getInt("nut.gonuts.alarmclock.ALARM_DAY"), alarm.getInt("nut.gonuts.alarmclock.ALARM_HOUR"), alarm.getInt("nut.gonuts.alarmclock.ALARM_MINUTES")));
		// A date already past, from an alarm set on an earlier day, starts again from today, the
		// picker's first date.
		if (viewModel.getAlarmDateTime().toLocalDate().isBefore(LocalDate.now())) {
			viewModel.setAlarmDateTime(LocalDateTime.of(LocalDate.now(), viewModel.getAlarmDateTime().toLocalTime()));
		}
		// The date picker offers nothing before today.
		viewModel.setMinimumDate(LocalDate.now());
		viewModel.setSnoozeEnabled(alarm.getBoolean("nut.gonuts.alarmclock.IS_SNOOZE_ON"));
		viewModel.setSnoozeInterval(alarm.getInt("nut.gonuts.alarmclock.SNOOZE_TIME_IN_MINS"));
		viewModel.setSnoozeFrequency(alarm.getInt("nut.gonuts.alarmclock.SNOOZE_FREQUENCY"));
		viewModel.setVolume(alarm.getInt("nut.gonuts.alarmclock.ALARM_VOLUME"));
		viewModel.setAlarmType(alarm.getInt("nut.gonuts.alarmclock.ALARM_TYPE"));
		viewModel.setRepeating(alarm.getBoolean("nut.gonuts.alarmclock.IS_REPEAT_ON"));
		// May be null for an alarm without repeat days; alarmBundle copes with a null list.
		viewModel.setRepeatDays(alarm.getIntegerArrayList("nut.gonuts.alarmclock.REPEAT_DAYS"));
		viewModel.setRingtone(alarm.getParcelable("nut.gonuts.alarmclock.ALARM_TONE_URI"));
		viewModel.setTitle(alarm.getString("nut.gonuts.alarmclock.ALARM_MESSAGE"));
		viewModel.setDateChanged(alarm.getBoolean("nut.gonuts.alarmclock.HAS_USER_CHOSEN_DATE"));
	}

	/**
	 * The alarm as the list reads it back; an edit also carries the time the alarm had before.
	 */
	public final Bundle alarmBundle() {
		LocalDateTime dateTime = viewModel.getAlarmDateTime();
		// Until the user picks a date, the alarm is dated on the next day its time comes, as it is scheduled.
		if (!viewModel.isDateChanged()) {
			dateTime = ThemeUtils.nextAlarmTime(LocalDate.now(), dateTime.toLocalTime(), false, null);
		}
		Bundle alarm = new AlarmDetails(dateTime.getHour(), dateTime.getMinute(), true, viewModel.isSnoozeEnabled(), viewModel.getSnoozeInterval(),
				viewModel.getSnoozeFrequency(), viewModel.getVolume(), viewModel.isRepeating(), viewModel.getAlarmType(), dateTime.getDayOfMonth(),
				dateTime.getMonthValue(), dateTime.getYear(), viewModel.getRingtone(), viewModel.getTitle(), viewModel.isDateChanged()).toBundle();
		// A copy, because the repeat-days fragment changes the view model's list in place.
		alarm.putIntegerArrayList("nut.gonuts.alarmclock.REPEAT_DAYS", viewModel.getRepeatDays() == null ? null : new ArrayList<>(viewModel.getRepeatDays()));
		// Only an edit carries OLD_ALARM_HOUR and OLD_ALARM_MINUTE, the time the alarm had when
		// the screen opened.
		if ("nut.gonuts.alarmclock.ACTION_EXISTING_ALARM".equals(getIntent().getAction())) {
			Bundle oldAlarm = getIntent().getBundleExtra("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE");
			alarm.putInt("nut.gonuts.alarmclock.OLD_ALARM_HOUR", oldAlarm.getInt("nut.gonuts.alarmclock.ALARM_HOUR"));
			alarm.putInt("nut.gonuts.alarmclock.OLD_ALARM_MINUTE", oldAlarm.getInt("nut.gonuts.alarmclock.ALARM_MINUTES"));
		}
		return alarm;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Only the time changes; the chosen date is kept.
		viewModel.setAlarmDateTime(viewModel.getAlarmDateTime().withHour(hourOfDay).withMinute(minute));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_alarmdetails_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.saveMenuItem) {
			// The list reads the saved alarm under ALARM_DETAILS_BUNDLE.
			setResult(RESULT_OK, new Intent().putExtra("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE", alarmBundle()));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Compared key by key with the alarm as it opened. Objects.equals compares lists and uris
		// by value, so an unchanged copy of the repeat days counts as equal.
		Bundle alarm = alarmBundle();
		for (String key : alarm.keySet()) {
			if (!Objects.equals(alarm.get(key), openedAlarm.get(key))) {
				// This activity is the dialog's DiscardListener; onConfirm finishes without a
				// result.
				new BatteryOptimizationFragment().show(getSupportFragmentManager(), "");
				return;
			}
		}
		super.onBackPressed();
	}

	/** The user chose to discard the changes: leave without a result. */
	@Override
	public void onConfirm(DialogFragment dialog) {
		finish();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the baseline across recreation; onCreate reads it back under the same key.
		outState.putBundle("nut.gonuts.alarmclock.OPENED_ALARM", openedAlarm);
	}
}
