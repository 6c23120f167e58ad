package nut.gonuts.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/** The settings screen: each control stores its preference and shows it again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("nut.gonuts.alarmclock.SHARED_PREF_FILE", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private static Activity_Settings open() {
        Activity_Settings activity = Robolectric.buildActivity(Activity_Settings.class).setup().get();
        settle(activity);
        return activity;
    }

    private static void settle(Activity_Settings activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** A finger lifted at x on the bar, as a tap. */
    private static void tap(SeekBar bar, float x) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private static void select(Activity_Settings activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        settle(activity);
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void controlsStoreTheirPreferencesAndShowThemOnReopening() {
        Activity_Settings activity = open();
        select(activity, R.id.shakeOperationSpinner, 2);
        select(activity, R.id.powerBtnOpSpinner, 0);
        activity.snoozeSwitch.performClick();
        activity.snoozeIntervalEdit.setText("10");
        activity.snoozeFreqEdit.setText("4");
        tap(activity.findViewById(R.id.settings_volumeSeekbar), 0);
        activity.findViewById(R.id.shakeSensitivityConstarintLayout).performClick();
        settle(activity);
        SeekBar shake = activity.findViewById(R.id.shakeSensitivitySeekBar);
        tap(shake, shake.getWidth());
        activity.autoToneCheckBox.performClick();
        select(activity, R.id.themeSpinner, 2);

        assertEquals(2, prefs.getInt("nut.gonuts.alarmclock.THEME", -9));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(6.5f, prefs.getFloat("nut.gonuts.alarmclock.SHAKE_SENSITIVITY", 0), 0f);

        Activity_Settings again = open();
        assertEquals(2, ((Spinner) again.findViewById(R.id.themeSpinner)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) again.findViewById(R.id.shakeOperationSpinner)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) again.findViewById(R.id.powerBtnOpSpinner)).getSelectedItemPosition());
        assertFalse(again.snoozeSwitch.isChecked());
        assertEquals("10", again.snoozeIntervalEdit.getText().toString());
        assertEquals("4", again.snoozeFreqEdit.getText().toString());
        assertEquals(0, ((SeekBar) again.findViewById(R.id.settings_volumeSeekbar)).getProgress());
        assertEquals(R.drawable.ic_volume_off_white_24dp, icon(again.volumeImage));
        assertFalse(again.autoToneCheckBox.isChecked());
        assertEquals(25, ((SeekBar) again.findViewById(R.id.shakeSensitivitySeekBar)).getProgress());
    }

    @Test
    public void snoozeSwitchGreysItsFieldsAndAnEmptiedFieldKeepsTheStoredValue() {
        prefs.edit().putBoolean("nut.gonuts.alarmclock.DEFAULT_SNOOZE_STATE", false)
                .putInt("nut.gonuts.alarmclock.DEFAULT_SNOOZE_INTERVAL", 7).commit();
        Activity_Settings activity = open();
        assertFalse(activity.snoozeIntervalEdit.isEnabled());
        assertFalse(activity.snoozeFreqLabel.isEnabled());
        assertEquals("Off", activity.snoozeSwitch.getText().toString());
        activity.snoozeSwitch.performClick();
        assertTrue(activity.snoozeIntervalEdit.isEnabled() && activity.snoozeFreqEdit.isEnabled());
        assertEquals(context.getColor(R.color.defaultLabelColor), activity.snoozeIntervalLabel.getCurrentTextColor());
        assertEquals("On", activity.snoozeSwitch.getText().toString());
        activity.snoozeIntervalEdit.setText("");
        assertEquals(7, prefs.getInt("nut.gonuts.alarmclock.DEFAULT_SNOOZE_INTERVAL", 0));
    }

    @Test
    public void sectionsExpandAndKeepTheirStateWhenRecreated() {
        org.robolectric.android.controller.ActivityController<Activity_Settings> controller =
                Robolectric.buildActivity(Activity_Settings.class).setup();
        Activity_Settings activity = controller.get();
        assertEquals(R.drawable.ic_expand_24dp, icon(activity.snoozeExpandImage));
        activity.findViewById(R.id.settings_snoozeOptionsConstraintLayout).performClick();
        activity.findViewById(R.id.shakeSensitivityConstarintLayout).performClick();
        settle(activity);
        assertTrue(activity.snoozeLayout.isExpanded() && activity.shakeLayout.isExpanded());
        assertEquals(R.drawable.ic_collapse_24dp, icon(activity.shakeExpandImage));
        activity = controller.recreate().get();
        assertTrue(activity.snoozeLayout.isExpanded() && activity.shakeLayout.isExpanded());
        assertEquals(R.drawable.ic_collapse_24dp, icon(activity.snoozeExpandImage));
    }

    @Test
    public void shakeTestListensUntilItsButtonEndsIt() {
        Activity_Settings activity = open();
        activity.findViewById(R.id.testShakeSenstivityTextView).performClick();
        settle(activity);
        org.robolectric.shadows.ShadowSensorManager sensors = shadowOf(activity.sensorManager);
        assertTrue(sensors.hasListener(activity, activity.accelerometer));
        ShadowLooper.idleMainLooper(Duration.ofMillis(500).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog)
                ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(activity);
        assertFalse(sensors.hasListener(activity, activity.accelerometer));
        assertFalse(activity.isShakeOngoing);
        assertFalse(dialog.isShowing());
    }

    /** A tone provider that names its one tone. */
    public static class Tones extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"Birdsong"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickedToneIsStoredAndNamedAndAnUnreadableOneFallsBackToTheDefault() {
        prefs.edit().putString("nut.gonuts.alarmclock.DEFAULT_ALARM_TONE_URI", "content://gone/7").commit();
        Activity_Settings activity = open();
        assertEquals("Default alarm tone", activity.toneNameText.getText().toString());
        Robolectric.buildContentProvider(Tones.class).create("tones");
        Uri tone = Uri.parse("content://tones/1");
        activity.findViewById(R.id.settings_toneConstraintLayout).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_RingtonePicker.class.getName(), request.getComponent().getClassName());
        shadowOf(activity).receiveResult(request, Activity_Settings.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), prefs.getString("nut.gonuts.alarmclock.DEFAULT_ALARM_TONE_URI", null));
        assertEquals("Birdsong", activity.toneNameText.getText().toString());
        assertFalse(prefs.getBoolean("nut.gonuts.alarmclock.AUTO_SET_TONE", true));
        assertEquals("Birdsong", open().toneNameText.getText().toString());
    }
}
