/*
 * Lists the saved alarms and adds, deletes, switches on or switches off alarms. It keeps three
 * stores in step: the AlarmListViewModel's alarms list and alarmsCount LiveData, the database, and
 * AlarmManager entries. Worker tasks change the database on short threads that the main thread
 * joins before going on. AlarmManager entries use each alarm's id as the PendingIntent request
 * code. onCreate loads the list, seeds the count and may pass a new-alarm intent to
 * Activity_AlarmDetails. Results for request codes 2564 and 3178 reach onActivityResult, which
 * clears clashing alarms with removeAlarm and then adds the new one with scheduleAlarm.
 */
package nut.gonuts.alarmclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.LatestAppVersion;
import com.github.javiersantos.appupdater.LatestVersionListener;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

import ui.util.ThemeUtils;

import alarm.worker.AddAlarmClickListener;
import alarm.worker.AlarmCountObserver;
import alarm.worker.AlarmAdapter;
import alarm.worker.AlarmCountTask;
import alarm.worker.AlarmDetails;
import alarm.worker.AlarmDetailsFragment;
import alarm.worker.AlarmItem;
import alarm.worker.AlarmListViewModel;
import alarm.worker.AlarmLoadTask;
import alarm.worker.AlarmSaveTask;
import alarm.worker.AlarmSlotTask;
import alarm.worker.PlayServicesErrorListener;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Also acts as the adapter's click listener, so every AlarmAdapter built here gets this activity
 * twice: as context and as listener.
 */
public class Activity_AlarmsList extends AppCompatActivity implements AlarmAdapter.AlarmClickListener {
	/**
	 * The fields below are public so helpers given this activity, such as AddAlarmClickListener
	 * and AlarmCountObserver, can reach them.
	 */
	public RecyclerView alarmsRecyclerView;
	/**
	 * Replaced with a new adapter after each list change instead of being notified of item
	 * changes.
	 */
	public AlarmAdapter alarmsAdapter;
	public AlarmListViewModel viewModel;
	public ViewStub emptyView;
	public AlarmDatabase alarmDatabase;
	/**
	 * getAlarmId results are compared with this value to tell whether an alarm already exists at a
	 * given hour and minute.
	 */
	public static final int NO_ALARM = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		final int sdkVersion = Build.VERSION.SDK_INT;
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_alarmslist);
		Toolbar mToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		alarmDatabase = AlarmDatabase.getInstance(this);
		// The ViewModel outlives configuration changes, so its alarms list can already be filled
		// when the activity is recreated.
		viewModel = new ViewModelProvider(this).get(AlarmListViewModel.class);
		SharedPreferences sharedPreferences = getSharedPreferences("nut.gonuts.alarmclock.SHARED_PREF_FILE", MODE_PRIVATE);
		// The load only runs when there is no list yet. It runs on its own thread and is not
		// joined, so the adapter starts with the empty list the thread fills.
		if (viewModel.alarms == null || viewModel.alarms.getValue() == null) {
			viewModel.alarms = new MutableLiveData<>(new ArrayList<>());
			new Thread(new AlarmLoadTask(viewModel, alarmDatabase)).start();

		}
		// The stored theme falls back to 3 on SDK 29 and later and to 0 below that.
		int defaultValue = sdkVersion >= 29 ? 3 : 0;
		// The night mode is applied only on a fresh start, not when the activity is being
		// recreated.
		if (savedInstanceState == null) {
			int theme = sharedPreferences.getInt("nut.gonuts.alarmclock.THEME", defaultValue);
			AppCompatDelegate.setDefaultNightMode(ThemeUtils.getNightMode(theme));
		}
		findViewById(R.id.addAlarmButton).setOnClickListener(new AddAlarmClickListener(this));
		alarmsRecyclerView = findViewById(R.id.alarmsRecyclerView);
		alarmsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		emptyView = findViewById(R.id.viewStub);
		alarmsAdapter = new AlarmAdapter(viewModel.getAlarms(), this, this);
		alarmsRecyclerView.setAdapter(alarmsAdapter);
		// The count comes from the database on a worker thread. join blocks the main thread until
		// it finishes, which also makes the AtomicInteger's value visible here. If the join is
		// interrupted, the count is read as it stands, possibly still 0.
		AtomicInteger alarmCount = new AtomicInteger(0);
		Thread dBThread = new Thread(new AlarmCountTask(alarmCount, alarmDatabase));
		dBThread.start();
		try {
			dBThread.join();
		}
		catch (InterruptedException ignored) {
		}
		// alarmsCount is seeded with the alarm count; its observer keeps the empty view in step
		// later on.
		viewModel.alarmsCount = new MutableLiveData<>(alarmCount.get());
		// The first visibility is set here by hand because the observer is only attached
		// afterwards.
		if (alarmCount.get() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		}
		else {
			emptyView.setVisibility(View.GONE);
		}
		viewModel.alarmsCount.observe(this, new AlarmCountObserver(this));
		// Static flags of the ring and snooze services decide whether the battery dialog or update
		// check may run.
		boolean isServiceRunning = Service_RingAlarm.isRunning || Service_SnoozeAlarm.isRunning;
		// A new-alarm intent is sent on to the details screen with its extras. Setting
		// isServiceRunning to false then skips the dialog and update check for this launch.
		if (getIntent().getAction() != null && getIntent().getAction().equals("nut.gonuts.alarmclock.ACTION_NEW_ALARM_FROM_INTENT")) {
			Intent alarmDetailsIntent = new Intent(this, Activity_AlarmDetails.class);
			alarmDetailsIntent.setAction("nut.gonuts.alarmclock.ACTION_NEW_ALARM_FROM_INTENT");
			if (getIntent().getExtras() != null) {
				alarmDetailsIntent.putExtras(getIntent().getExtras());
			}
			// Request code 2564 is handled by the first branch of onActivityResult.
			startActivityForResult(alarmDetailsIntent, 2564);
			isServiceRunning = false;
		}
		if (savedInstanceState == null && isServiceRunning) {
			boolean showBatteryOptimisationDialog = sharedPreferences.getBoolean("nut.gonuts.alarmclock.SHOW_BATTERY_OPTIM_DIALOG", true);
			// The battery-optimisation dialog needs SDK 23 or later, the stored preference left
			// on, and the app not already exempt. When any of these fails, the update check runs
			// instead.
			if (sdkVersion >= 23 && showBatteryOptimisationDialog &&
					!((PowerManager) getSystemService(POWER_SERVICE)).isIgnoringBatteryOptimizations("nut.gonuts.alarmclock")) {
				DialogFragment dialogFragment = new AlarmDetailsFragment();
				dialogFragment.setCancelable(false);
				dialogFragment.show(getSupportFragmentManager(), "");
			}
			else {
				AppUpdater updater = new AppUpdater(Activity_AlarmsList.this);
				updater.updateFrom = UpdateFrom.GOOGLE_PLAY;
				updater.display = Display.DIALOG;
				updater.showAppUpdated = Boolean.TRUE;
				updater.k = null;
				updater.onFailure = new PlayServicesErrorListener(Activity_AlarmsList.this);
				// The update check starts only when execute is called. Its LatestAppVersion is
				// built from the updater's own context and updateFrom setting, with a listener
				// wrapping the updater.
				updater.latestAppVersion = new LatestAppVersion(updater.context, Boolean.FALSE, updater.updateFrom, null, new LatestVersionListener(updater));
				updater.latestAppVersion.execute();
			}
		}
	}

	/**
	 * Adds an alarm when mode is 103 and switches on an existing one otherwise. Either way it sets
	 * an AlarmManager alarm-clock entry for the next trigger time and shows a toast with the time
	 * left.
	 */
	public final void scheduleAlarm(int mode, AlarmDetails alarmDetails, ArrayList<Integer> repeatDays) {
		// cancelAlarmWork here and scheduleAlarmWork at the end bracket the whole change.
		ThemeUtils.cancelAlarmWork(this);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		if (repeatDays != null) {
			// Sorts the caller's list in place, so the sorted order is used for the next-time
			// calculation, the saved alarm and the bundle.
			Collections.sort(repeatDays);
		}
		// dateTime is the computed next trigger and goes to AlarmManager. dateTimeToSave keeps the
		// raw entered date and time for the list item.
		LocalDateTime dateTime = ThemeUtils.nextAlarmTime(LocalDate.of(alarmDetails.year, alarmDetails.month, alarmDetails.day), LocalTime.of(alarmDetails.hour, alarmDetails.minutes), alarmDetails.isRepeatOn, repeatDays);
		LocalDate date = LocalDate.of(alarmDetails.year, alarmDetails.month, alarmDetails.day);
		LocalTime time = LocalTime.of(alarmDetails.hour, alarmDetails.minutes);
		LocalDateTime dateTimeToSave = LocalDateTime.of(date, time);
		int alarmUID;
		int position;
		if (mode == 103) {
			AtomicInteger alarmUIDAtomic = new AtomicInteger();
			// The database save runs while the list is updated on the main thread. The generated
			// id is read only after the join below.
			Thread threadDB = new Thread(new AlarmSaveTask(alarmDatabase, alarmDetails, alarmUIDAtomic, repeatDays));
			threadDB.start();
			AlarmItem alarmItem = viewModel.buildAlarm(alarmDetails, dateTimeToSave, repeatDays);
			// A missing or empty list is replaced with a fresh one holding only the new item.
			if (viewModel.alarms.getValue() == null || viewModel.alarms.getValue().size() == 0) {
				viewModel.alarms = new MutableLiveData<>(new ArrayList<>());
				Objects.requireNonNull(viewModel.alarms.getValue()).add(alarmItem);
				position = 0;
			}
			else {
				// Removes any list item already at this hour and minute, so the insert below
				// leaves one item per time.
				int index = viewModel.indexOfAlarm(alarmDetails.hour, alarmDetails.minutes);
				if (index != -1) {
					viewModel.alarms.getValue().remove(index);
				}
				position = 0;
				// Keep the list sorted by time of day
				for (int i = 0; i < viewModel.alarms.getValue().size(); i++) {
					LocalTime alarmTime = viewModel.alarms.getValue().get(i).alarmTime;
					if (alarmTime.isBefore(dateTimeToSave.toLocalTime())) {
						if (i + 1 >= viewModel.alarms.getValue().size()) {
							viewModel.alarms.getValue().add(alarmItem);
							position = viewModel.alarms.getValue().size() - 1;
							break;
						}
						else if (viewModel.alarms.getValue().get(i + 1).alarmTime.isAfter(dateTimeToSave.toLocalTime())) {
							viewModel.alarms.getValue().add(i + 1, alarmItem);
							position = i + 1;
							break;
						}
						else {
							continue;
						}
					}
					else if (i == viewModel.alarms.getValue().size() - 1) {
						viewModel.alarms.getValue().add(0, alarmItem);
						position = 0;
						break;
					}
				}
			}
			try {
				threadDB.join();
			}
			catch (InterruptedException ignored) {
			}
			// alarmsCount holds the alarm count here; it starts at 1 when it was never set,
			// otherwise it is incremented.
			if (viewModel.alarmsCount == null || viewModel.alarmsCount.getValue() == null) {
				viewModel.alarmsCount = new MutableLiveData<>();
				viewModel.alarmsCount.setValue(1);
			}
			else {
				viewModel.alarmsCount.setValue(viewModel.alarmsCount.getValue() + 1);
			}
			alarmUID = alarmUIDAtomic.get();
			// A new adapter is swapped in so the RecyclerView rebinds from the changed list. The
			// scroll then brings the inserted row into view.
			alarmsAdapter = new AlarmAdapter(viewModel.getAlarms(), this, this);
			alarmsRecyclerView.swapAdapter(alarmsAdapter, false);
			alarmsRecyclerView.scrollToPosition(position);
		}
		else {
			// Switch-on path: the stored alarm state is set to 1, where removeAlarm's switch-off
			// path passes 0, and the alarm keeps its old id.
			viewModel.updateAlarmState(alarmDatabase, alarmDetails.hour, alarmDetails.minutes, 1);
			alarmsAdapter = new AlarmAdapter(viewModel.getAlarms(), this, this);
			alarmsRecyclerView.swapAdapter(alarmsAdapter, false);
			alarmUID = alarmDetails.oldAlarmId;
		}
		Bundle alarmDetailsBundle;
		Intent alarmIntent = new Intent(getApplicationContext(), AlarmBroadcastReceiver.class);
		alarmIntent.setAction("nut.gonuts.alarmclock.DELIVER_ALARM");
		alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		alarmDetailsBundle = alarmDetails.toBundle();
		alarmDetailsBundle.putIntegerArrayList("nut.gonuts.alarmclock.REPEAT_DAYS", repeatDays);
		alarmDetailsBundle.remove("nut.gonuts.alarmclock.OLD_ALARM_ID");
		// OLD_ALARM_ID in the delivered bundle always equals the request code of the PendingIntent
		// below.
		alarmDetailsBundle.putInt("nut.gonuts.alarmclock.OLD_ALARM_ID", alarmUID);
		alarmIntent.putExtra("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE", alarmDetailsBundle);
		// alarmUID as request code gives each alarm its own PendingIntent. FLAG_UPDATE_CURRENT
		// puts fresh extras into an existing matching one.
		PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), alarmUID, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		ZonedDateTime zonedDateTime = ZonedDateTime.of(dateTime.withSecond(0), ZoneId.systemDefault());
		// toEpochSecond drops the nanoseconds and withSecond(0) has already cleared the seconds.
		// An 08:00 trigger becomes its epoch second times 1000.
		long alarmTimeInMillis = zonedDateTime.toEpochSecond() * 1000;
		// The same PendingIntent is both the show intent and the operation that fires at the
		// trigger time.
		alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(alarmTimeInMillis, alarmPendingIntent), alarmPendingIntent);
		CharSequence toastMsg;
		ZonedDateTime now = ZonedDateTime.now(ZoneId.systemDefault()).withSecond(0).withNano(0);
		// Now is cut to the whole minute so the difference lands on whole minutes, for example
		// 08:00 minus 05:55 is 2 h 5 min.
		Duration duration = Duration.between(now, zonedDateTime);
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setGroupingUsed(false);
		// The duration is split into days, leftover hours, then leftover minutes: 1 day 3 h 5 min
		// becomes totalDays 1, remainingHours 3, remainingMinutes 5.
		long totalDays = duration.toDays();
		Duration remainingAfterDays = duration.minusDays(totalDays);
		long remainingHours = remainingAfterDays.toHours();
		Duration remainingAfterHours = remainingAfterDays.minusHours(remainingHours);
		long remainingMinutes = remainingAfterHours.toMinutes();
		// Branch choice: 0 days and 0 h shows minutes only, 2 h 5 min shows hours and minutes, and
		// any whole day adds the day part in front.
		if (totalDays == 0 && remainingHours == 0) {
			toastMsg = numberFormat.format(remainingMinutes) +
					getResources().getQuantityString(R.plurals.mins, (int) remainingMinutes);
		}
		else if (totalDays == 0) {
			toastMsg = numberFormat.format(
					remainingHours) + getResources()
					.getQuantityString(
							R.plurals.hour, (int) remainingHours) + getString(R.string.and) + numberFormat.format(remainingMinutes) +
					getResources().getQuantityString(R.plurals.mins, (int) remainingMinutes);
		}
		else {
			toastMsg = numberFormat.format(totalDays) + getResources().getQuantityString(R.plurals.day, (int) totalDays) + ", " + numberFormat.format(
					remainingHours) + getResources().getQuantityString(R.plurals.hour, (int) remainingHours) + getString(R.string.and) + numberFormat.format(
					remainingMinutes) + " " + getResources().getQuantityString(R.plurals.mins, (int) remainingMinutes);
		}
		Toast.makeText(this, getString(R.string.toast_alarmSwitchedOn, toastMsg), Toast.LENGTH_LONG).show();
		ThemeUtils.scheduleAlarmWork(this);
	}

	/**
	 * Deletes the alarm at the given hour and minute when mode is 504 and only switches it off
	 * otherwise. Both paths cancel its pending AlarmManager entry and call stopAlarmService with
	 * its id.
	 */
	public final void removeAlarm(int mode, int alarmHour, int alarmMinute) {
		ThemeUtils.cancelAlarmWork(this);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The action, component and request code must match those used in scheduleAlarm. Extras do
		// not count when PendingIntents are matched.
		Intent alarmIntent = new Intent(getApplicationContext(), AlarmBroadcastReceiver.class).setAction(
				"nut.gonuts.alarmclock.DELIVER_ALARM").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The id is looked up before the deletion task runs, while the row still exists.
		int alarmId = viewModel.getAlarmId(alarmDatabase, alarmHour, alarmMinute);
		PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), alarmId, alarmIntent,
				PendingIntent.FLAG_NO_CREATE);
		if (alarmPendingIntent != null) {
			alarmManager.cancel(alarmPendingIntent);
		}
		ThemeUtils.stopAlarmService(this, alarmId);
		DateTimeFormatter formatter;
		// Follows the device clock setting: 19:05 shows as "19:05" in 24-hour mode and "07:05 PM"
		// otherwise.
		if (DateFormat.is24HourFormat(this)) {
			formatter = DateTimeFormatter.ofPattern("HH:mm");
		}
		else {
			formatter = DateTimeFormatter.ofPattern("hh:mm a");
		}
		LocalTime timeToRemove = LocalTime.of(alarmHour, alarmMinute);
		if (mode == 504) {
			AtomicInteger removedAlarmId = new AtomicInteger();
			Thread dBThread = new Thread(new AlarmSlotTask(removedAlarmId, alarmDatabase, alarmHour, alarmMinute));
			dBThread.start();
			// Only the first list item with the matching time is removed. The database task runs
			// alongside and is joined before the count changes.
			for (int i = 0; i < viewModel.alarms.getValue().size(); i++) {
				if (viewModel.alarms.getValue().get(i).alarmTime.equals(LocalTime.of(alarmHour, alarmMinute))) {
					viewModel.alarms.getValue().remove(i);
					break;
				}
			}
			try {
				dBThread.join();
			}
			catch (InterruptedException ignored) {
			}
			// The count is only lowered when it is set and above zero, so it never drops below 0.
			if (viewModel.alarmsCount != null && viewModel.alarmsCount.getValue() != null && viewModel.alarmsCount.getValue() > 0) {
				viewModel.alarmsCount.setValue(viewModel.alarmsCount.getValue() - 1);
			}
			alarmsAdapter = new AlarmAdapter(viewModel.getAlarms(), this, this);
			alarmsRecyclerView.swapAdapter(alarmsAdapter, false);
			Toast.makeText(this, getString(R.string.toast_alarmDeleted, timeToRemove.format(formatter)),
					Toast.LENGTH_LONG).show();
		}
		else {
			viewModel.updateAlarmState(alarmDatabase, alarmHour, alarmMinute, 0);
			Toast.makeText(this, getString(R.string.toast_alarmSwitchedOff, timeToRemove.format(formatter)),
					Toast.LENGTH_LONG).show();
		}
		ThemeUtils.scheduleAlarmWork(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle extras;
		if (requestCode == 2564) {
			if (resultCode == RESULT_OK && data != null) {
				extras = data.getExtras();
				// requireNonNull throws on missing extras, but the inner bundle itself is not
				// checked before use.
				Bundle alarmDetailsBundle = Objects.requireNonNull(extras).getBundle("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE");
				int alarmId = viewModel.getAlarmId(this.alarmDatabase, alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_HOUR"), alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_MINUTES"));
				if (alarmId != NO_ALARM) {
					removeAlarm(504, alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_HOUR"), alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_MINUTES"));
				}
				AlarmDetails alarmDetails = new AlarmDetails(alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_HOUR"),
						alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_MINUTES"), true, alarmDetailsBundle.getBoolean("nut.gonuts.alarmclock.IS_SNOOZE_ON"),
						alarmDetailsBundle.getInt("nut.gonuts.alarmclock.SNOOZE_TIME_IN_MINS"), alarmDetailsBundle.getInt("nut.gonuts.alarmclock.SNOOZE_FREQUENCY"),
						alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_VOLUME"), alarmDetailsBundle.getBoolean("nut.gonuts.alarmclock.IS_REPEAT_ON"),
						alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_TYPE"), alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_DAY"),
						alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_MONTH"), alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_YEAR"),
						(Uri) alarmDetailsBundle.getParcelable("nut.gonuts.alarmclock.ALARM_TONE_URI"), alarmDetailsBundle.getString("nut.gonuts.alarmclock.ALARM_MESSAGE"),
						alarmDetailsBundle.getBoolean("nut.gonuts.alarmclock.HAS_USER_CHOSEN_DATE"));
				scheduleAlarm(103, alarmDetails, alarmDetailsBundle.getIntegerArrayList("nut.gonuts.alarmclock.REPEAT_DAYS"));
			}
		}
		else if (requestCode == 3178) {
			if (resultCode == RESULT_OK && data != null) {
				extras = data.getExtras();
				Bundle alarmDetailsBundle = Objects.requireNonNull(extras).getBundle("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE");
				removeAlarm(504, alarmDetailsBundle.getInt("nut.gonuts.alarmclock.OLD_ALARM_HOUR"), alarmDetailsBundle.getInt("nut.gonuts.alarmclock.OLD_ALARM_MINUTE"));
				if (viewModel.getAlarmId(this.alarmDatabase, alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_HOUR"), alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_MINUTES")) != NO_ALARM) {
					removeAlarm(504, alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_HOUR"), alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_MINUTES"));
				}
				AlarmDetails alarmDetails = new AlarmDetails(alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_HOUR"),
						alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_MINUTES"), true, alarmDetailsBundle.getBoolean("nut.gonuts.alarmclock.IS_SNOOZE_ON"),
						alarmDetailsBundle.getInt("nut.gonuts.alarmclock.SNOOZE_TIME_IN_MINS"), alarmDetailsBundle.getInt("nut.gonuts.alarmclock.SNOOZE_FREQUENCY"),
						alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_VOLUME"), alarmDetailsBundle.getBoolean("nut.gonuts.alarmclock.IS_REPEAT_ON"),
						alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_TYPE"), alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_DAY"),
						alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_MONTH"), alarmDetailsBundle.getInt("nut.gonuts.alarmclock.ALARM_YEAR"),
						(Uri) alarmDetailsBundle.getParcelable("nut.gonuts.alarmclock.ALARM_TONE_URI"), alarmDetailsBundle.getString("nut.gonuts.alarmclock.ALARM_MESSAGE"),
						alarmDetailsBundle.getBoolean("nut.gonuts.alarmclock.HAS_USER_CHOSEN_DATE"));
				scheduleAlarm(103, alarmDetails, alarmDetailsBundle.getIntegerArrayList("nut.gonuts.alarmclock.REPEAT_DAYS"));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.activity_alarmlist_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuItemId = item.getItemId();
		if (menuItemId == R.id.settingsMenuItem) {
			Intent settingsIntent = new Intent(this, Activity_Settings.class);
			// FLAG_ACTIVITY_NEW_TASK is set on the settings intent before it is started.
			settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(settingsIntent);
			return true;
		}
		else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Schedules the periodic work again in case a cancel earlier was not matched by a schedule.
		ThemeUtils.scheduleAlarmWork(this);
	}
}
