/*
 * Drives the settings activity under Robolectric and checks each control two ways: against the
 * preference file it writes to, and against a second, freshly opened activity that must show the
 * stored values again. Helpers open an activity, lay it out at a fixed size and drain the main
 * looper, so clicks, touches and posted work take effect before the assertions. Further tests
 * cover two things. Expanded sections must survive recreation, and the shake test must register
 * and then release an accelerometer listener. The tone picker's result must reach the preferences,
 * the tone name shown and the tone a new alarm starts with; a small content provider supplies the
 * tone name.
 */
package nut.gonuts.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.concurrent.TimeUnit;

/** The settings screen: each control stores its preference and shows it back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The activity writes to this same preference file, so the tests read stored values here
     * rather than through the UI.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("nut.gonuts.alarmclock.SHARED_PREF_FILE", Context.MODE_PRIVATE);

    /**
     * setup() takes the activity through create, start, resume and becoming visible; settle then
     * gives its views real sizes.
     */
    private static Activity_Settings open() {
        return settle(Robolectric.buildActivity(Activity_Settings.class).setup().get());
    }

    /**
     * Measuring and laying out the whole window at exactly 1080 by 1920 gives every view a nonzero
     * width, which tap needs to reach a seek bar's right end. Idling the main looper for a second
     * then runs posted work, such as a section expanding, before any check.
     */
    private static Activity_Settings settle(Activity_Settings a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return a;
    }

    /**
     * Returns the activity so that a click can be chained straight into tap, as the sensitivity
     * step does.
     */
    private static Activity_Settings click(Activity_Settings a, int id) {
        a.findViewById(id).performClick();
        return settle(a);
    }

    /**
     * Presses and releases either at the bar's left edge (x 0) or its right edge (x equal to its
     * width), which moves the seek bar to its minimum or maximum. The y of 5 only keeps the touch
     * inside the bar.
     */
    private static void tap(Activity_Settings a, int id, boolean right) {
        SeekBar bar = a.findViewById(id);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, right ? bar.getWidth() : 0, 5, 0));
        }
    }

    private static Spinner spinner(Activity_Settings a, int id) {
        return a.findViewById(id);
    }

    /**
     * Robolectric records which drawable resource a drawable was loaded from, so checks compare
     * against R.drawable ids rather than bitmaps.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void controlsStoreAndShowTheirPreferences() {
        Activity_Settings a = open();
        spinner(a, R.id.shakeOperationSpinner).setSelection(2);
        spinner(a, R.id.powerBtnOpSpinner).setSelection(0);
        a.snoozeSwitch.performClick();
        a.snoozeIntervalEdit.setText("10");
        // Clearing the field after entering 10 must not replace the stored value: the reopened
        // screen still shows 10.
        a.snoozeIntervalEdit.setText("");
        a.snoozeFreqEdit.setText("4");
        // Eleven digits is past the int range; the reopened screen shows 4, so this entry is not
        // stored.
        a.snoozeFreqEdit.setText("99999999999");
        tap(a, R.id.settings_volumeSeekbar, false);
        // The sensitivity bar sits in a collapsed section, so the section is opened and laid out
        // first. The tap then takes the bar to its maximum, which is stored as 6.5.
        tap(click(a, R.id.shakeSensitivityConstarintLayout), R.id.shakeSensitivitySeekBar, true);
        a.autoToneCheckBox.performClick();
        spinner(a, R.id.themeSpinner).setSelection(1);
        settle(a);
        // Theme position 1 sets the app-wide night mode to off.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(6.5f, prefs.getFloat("nut.gonuts.alarmclock.SHAKE_SENSITIVITY", 0), 0f);
        SeekBar sensitivity = a.findViewById(R.id.shakeSensitivitySeekBar);
        sensitivity.setProgress(2);
        // The sensitivity value is written when tracking stops, so after a programmatic
        // setProgress the listener is called directly; progress 2 is stored as 1.9.
        a.onStopTrackingTouch(sensitivity);
        assertEquals(1.9f, prefs.getFloat("nut.gonuts.alarmclock.SHAKE_SENSITIVITY", 0), 0f);

        // A new activity reads everything back from the preferences, proving each value was stored
        // and not merely held by the first screen's views.
        Activity_Settings b = open();
        assertEquals(1, spinner(b, R.id.themeSpinner).getSelectedItemPosition());
        assertEquals(2, spinner(b, R.id.shakeOperationSpinner).getSelectedItemPosition());
        assertEquals(0, spinner(b, R.id.powerBtnOpSpinner).getSelectedItemPosition());
        assertFalse(b.snoozeSwitch.isChecked());
        // Switching snooze off disables its interval and count inputs and greys their labels.
        assertFalse(b.snoozeIntervalEdit.isEnabled() || b.snoozeFreqLabel.isEnabled());
        assertEquals(b.getColor(R.color.disabledColor), b.snoozeIntervalLabel.getCurrentTextColor());
        assertEquals("10", b.snoozeIntervalEdit.getText().toString());
        assertEquals("4", b.snoozeFreqEdit.getText().toString());
        // The left-edge volume tap stored 0, which also shows the muted icon.
        assertEquals(0, ((SeekBar) b.findViewById(R.id.settings_volumeSeekbar)).getProgress());
        assertEquals(R.drawable.ic_volume_off_white_24dp, icon(b.volumeImage));
        assertFalse(b.autoToneCheckBox.isChecked());
        assertEquals(2, ((SeekBar) b.findViewById(R.id.shakeSensitivitySeekBar)).getProgress());
    }

    @Test
    public void sectionsExpandAndKeepTheirStateWhenRecreated() {
        // The controller is kept so that the same activity can be recreated, as on a configuration
        // change.
        ActivityController<Activity_Settings> controller = Robolectric.buildActivity(Activity_Settings.class).setup();
        Activity_Settings a = controller.get();
        assertEquals(R.drawable.ic_expand_24dp, icon(a.snoozeExpandImage));
        // Expanding both sections switches their arrows from the expand icon to the collapse icon.
        click(a, R.id.settings_snoozeOptionsConstraintLayout);
        click(a, R.id.shakeSensitivityConstarintLayout);
        assertEquals(R.drawable.ic_collapse_24dp, icon(a.shakeExpandImage));
        // Recreation builds new views, so the expanded flags and icons must come from saved state.
        a = controller.recreate().get();
        assertTrue(a.snoozeLayout.isExpanded() && a.shakeLayout.isExpanded());
        assertEquals(R.drawable.ic_collapse_24dp, icon(a.snoozeExpandImage));
    }

    @Test
    public void shakeTestListensUntilItsButtonEndsIt() {
        // Robolectric's sensor manager holds no sensors until one is added; without an
        // accelerometer the shake test would have nothing to listen to.
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity_Settings a = click(open(), R.id.testShakeSenstivityTextView);
        // The activity itself is registered as the listener, for its accelerometer field.
        assertTrue(sensors.hasListener(a, a.accelerometer));
        // The shake test dialog is shown as a dialog fragment, and its tag is how the test reaches
        // the AlertDialog and its negative button.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(a);
        // Ending the test must unregister the listener, clear the ongoing flag and close the
        // dialog.
        assertFalse(sensors.hasListener(a, a.accelerometer) || a.isShakeOngoing || dialog.isShowing());
    }

    /**
     * Answers every query with one row whose display name is Birdsong, so the tone name shown on
     * the settings screen can be checked. Inserts, deletes and updates change nothing.
     */
    public static class Tones extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{"Birdsong"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickedToneIsStoredNamedAndGivenToNewAlarmsUntilAutoToneIsTicked() {
        Activity_Settings a = click(open(), R.id.settings_toneConstraintLayout);
        Robolectric.buildContentProvider(Tones.class).create("tones");
        Uri tone = Uri.parse("content://tones/1");
        // Clicking the tone row must have started the app's own picker activity.
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_RingtonePicker.class.getName(), request.getComponent().getClassName());
        // Hands the picked URI back to the settings activity as the picker's OK result.
        shadowOf(a).receiveResult(request, Activity_Settings.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), prefs.getString("nut.gonuts.alarmclock.DEFAULT_ALARM_TONE_URI", null));
        // The default here is true, so a false proves that picking a tone wrote the auto-tone flag
        // off.
        assertFalse(prefs.getBoolean("nut.gonuts.alarmclock.AUTO_SET_TONE", true));
        Activity_Settings b = open();
        assertEquals("Birdsong", b.toneNameText.getText().toString());
        assertEquals(tone, newAlarmTone());
        // Ticking auto tone again makes new alarms fall back to the system default alarm sound.
        b.autoToneCheckBox.performClick();
        assertEquals(Settings.System.DEFAULT_ALARM_ALERT_URI, newAlarmTone());
    }

    /**
     * Opens the alarm details screen with no alarm in its intent, as when adding one, and returns
     * the tone its view model starts with.
     */
    private static Uri newAlarmTone() {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), Activity_AlarmDetails.class);
        return Robolectric.buildActivity(Activity_AlarmDetails.class, add).setup().get().viewModel.getRingtone();
    }
}
