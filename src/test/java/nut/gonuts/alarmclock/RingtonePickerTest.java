/*
 * Tests the tone picker as opened from the settings screen, against a fake media store registered
 * for the MediaStore authority. openPicker taps the tone row and launches the picker with the
 * exact intent settings requested, so tests see the extras settings passes. The picked URI is fed
 * back through receiveResult to check what settings stores and shows. Without the storage
 * permission granted, the picker first shows a reason dialog and lists only the default entry.
 */
package nut.gonuts.alarmclock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RingtonePickerTest {
    /**
     * External audio URIs with ids 1 and 2, matching the rows the provider returns.
     */
    static final Uri BELLS = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1");
    static final Uri CHIMES = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/2");

    /** The media store with two alarm tones on the device's storage and none built in. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Rows are returned only for URIs under the external audio collection; any other URI gets
         * an empty cursor. A URI with four path segments, the three of the collection plus an id,
         * returns only the row whose id equals the last segment. For example, .../media/2 yields
         * only Chimes, while the bare collection yields both.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uses the caller's projection, or _id and title when none is given.
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[]{"_id", "title"});
            if (!uri.toString().startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString())) return cursor;
            String[] titles = {"Bells", "Chimes"};
            for (int id = 1; id <= 2; id++) {
                if (uri.getPathSegments().size() == 4 && !uri.getLastPathSegment().equals(String.valueOf(id))) continue;
                Object[] row = new Object[cursor.getColumnCount()];
                // Every column other than _id gets the title, so any name column requested reads
                // Bells or Chimes.
                for (int c = 0; c < row.length; c++) row[c] = cursor.getColumnName(c).equals("_id") ? id : titles[id - 1];
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Built fresh in setUp; both openPicker and the result delivery act on it.
     */
    Activity_Settings settings;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        settings = Robolectric.buildActivity(Activity_Settings.class).setup().get();
    }

    /** Taps the alarm tone row in Settings and starts the picker it asks for. */
    Activity_RingtonePicker openPicker() {
        // The picker is built from the very intent settings passed to startActivityForResult.
        // Idling then runs work posted during setup before the choices are read.
        settings.findViewById(R.id.settings_toneConstraintLayout).performClick();
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity_RingtonePicker picker = Robolectric.buildActivity(Activity_RingtonePicker.class, request).setup().get();
        ShadowLooper.idleMainLooper();
        return picker;
    }

    /**
     * Labels in RadioGroup order: index 0 is the default entry, and 1 and 2 are the provider's
     * tones in its row order.
     */
    static String[] choices(Activity_RingtonePicker picker) {
        RadioGroup group = picker.findViewById(R.id.ringtonePicker_radioGroup);
        String[] texts = new String[group.getChildCount()];
        for (int i = 0; i < texts.length; i++) texts[i] = ((RadioButton) group.getChildAt(i)).getText().toString();
        return texts;
    }

    /**
     * Called before openPicker so the picker lists device tones without showing its reason dialog.
     */
    static void grantAudio() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void pickingTheSecondToneStoresItInSettings() {
        grantAudio();
        Activity_RingtonePicker picker = openPicker();
        assertEquals("Select alarm tone:", ((TextView) picker.findViewById(R.id.ringtonePicker_titleText)).getText().toString());
        assertArrayEquals(new String[]{"Default alarm tone", "Bells", "Chimes"}, choices(picker));
        RadioGroup group = picker.findViewById(R.id.ringtonePicker_radioGroup);
        assertEquals(R.id.ringtonePicker_defaultRadioButton, group.getCheckedRadioButtonId());

        // Index 2 is Chimes. OK finishes with RESULT_OK and that URI under
        // RingtoneManager.EXTRA_RINGTONE_PICKED_URI.
        group.getChildAt(2).performClick();
        picker.findViewById(R.id.ringtonePicker_okButton).performClick();

        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(CHIMES, shadow.getResultIntent().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
        // Hands the result back to settings as an activity result, which saves the URI string in
        // its preferences and shows the tone's title.
        shadowOf(settings).receiveResult(picker.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(CHIMES.toString(), settings.prefs.getString("nut.gonuts.alarmclock.DEFAULT_ALARM_TONE_URI", null));
        assertEquals("Chimes", settings.toneNameText.getText().toString());
    }

    @Test
    public void turningPreviewsOffStopsThePlayer() {
        grantAudio();
        // Only Bells gets media info, and Bells is the only tone played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), BELLS), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Activity_RingtonePicker picker = openPicker();
        RadioGroup group = picker.findViewById(R.id.ringtonePicker_radioGroup);
        // Settings starts the picker with previews off: choosing plays nothing.
        group.getChildAt(2).performClick();
        assertFalse(picker.mediaPlayer.isPlaying());

        // The first click turns previews on, so choosing Bells plays it. The second click turns
        // them off and stops the player, leaving it STOPPED.
        picker.findViewById(R.id.ringtonePicker_previewSwitch).performClick();
        group.getChildAt(1).performClick();
        assertTrue(picker.mediaPlayer.isPlaying());

        picker.findViewById(R.id.ringtonePicker_previewSwitch).performClick();
        assertFalse(picker.mediaPlayer.isPlaying());
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(picker.mediaPlayer).getState());
    }

    @Test
    public void withoutThePermissionTheReasonComesFirst() {
        // Without the permission, the reason dialog shows before any request and only the default
        // entry is listed.
        Activity_RingtonePicker picker = openPicker();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(picker.getString(R.string.ringtonePicker_permissionReason),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertArrayEquals(new String[]{"Default alarm tone"}, choices(picker));

        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button leads to a request for READ_EXTERNAL_STORAGE. The test grants it and
        // passes the grant back, after which both tones are listed.
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        grantAudio();
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new String[]{"Default alarm tone", "Bells", "Chimes"}, choices(picker));
    }

    @Test
    public void decliningTheReasonListsOnlyDefault() {
        Activity_RingtonePicker picker = openPicker();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog without any permission request, and only the
        // default entry stays.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(picker).getLastRequestedPermission());
        assertArrayEquals(new String[]{"Default alarm tone"}, choices(picker));
    }
}
