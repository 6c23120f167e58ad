package nut.gonuts.alarmclock;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import java.io.IOException;

import alarm.worker.AlarmDetailsViewModel;
import alarm.worker.RingtoneLoadTask;
import alarm.worker.RingtonePreviewListener;
import alarm.worker.SettingsFragment;

/**
 * Lists the alarm tones, plays the chosen one while previews are on and returns the pick.
 * Started with RingtoneManager.ACTION_RINGTONE_PICKER and its extras; OK returns RESULT_OK with
 * RingtoneManager.EXTRA_RINGTONE_PICKED_URI, back returns RESULT_CANCELED.
 * The view model holds: ringtone = the current pick, defaultTone = the default uri, title = the
 * title, defaultShown = whether the Default choice shows, previewOn = whether previews are on,
 * and the tone uris, titles and view ids in toneUris, toneTitles and buttonIds.
 */
public class Activity_RingtonePicker extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, SettingsFragment.PermissionReasonListener
{
    public AlarmDetailsViewModel viewModel;
    public MediaPlayer mediaPlayer;

    public RadioGroup radioGroup;

    // ---------------------------------------------------------------------------------------------
    // onCreate:
    //      Read the picker extras, ask for the permission to read the tones or load them, show them.
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtonepicker);

        viewModel = new ViewModelProvider(this).get(AlarmDetailsViewModel.class);
        // One player for the whole activity, reused for every preview and released in onDestroy.
        mediaPlayer = new MediaPlayer();

        // The view model outlives recreation, so the extras are only read on the first start.
        if (viewModel.previewOn.getValue() == null)
        {
            Intent intent = getIntent();
            viewModel.title.setValue(intent.getStringExtra(RingtoneManager.EXTRA_RINGTONE_TITLE));
            viewModel.ringtone.setValue(intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
            viewModel.defaultTone.setValue(intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI));
            viewModel.defaultShown.setValue(intent.getBooleanExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true));
            viewModel.previewOn.setValue(intent.getBooleanExtra("nut.gonuts.alarmclock.EXTRA_PLAY_RINGTONE", true));
        }

        ((TextView) findViewById(R.id.ringtonePicker_titleText)).setText(viewModel.title.getValue());
        SwitchCompat previewSwitch = findViewById(R.id.ringtonePicker_previewSwitch);
        // previewOn is set on the first start, so it is never null when it is unboxed here.
        previewSwitch.setChecked(viewModel.previewOn.getValue());
        previewSwitch.setOnCheckedChangeListener(new RingtonePreviewListener(this));
        findViewById(R.id.ringtonePicker_okButton).setOnClickListener(this);
        radioGroup = findViewById(R.id.ringtonePicker_radioGroup);
        // Default shows unless the caller passed EXTRA_RINGTONE_SHOW_DEFAULT as false.
        findViewById(R.id.ringtonePicker_defaultRadioButton).setVisibility(viewModel.isDefaultShown() ? View.VISIBLE : View.GONE);

        // Without the permission the reason is shown first; meanwhile only Default is listed.
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) loadTones();
        else if (savedInstanceState == null)
        {
            // Shown only on the first creation; after a rotation the fragment manager restores the
            // dialog. Its answer comes back through onPositive or onNegative.
            DialogFragment reasonDialog = new SettingsFragment(getString(R.string.ringtonePicker_permissionReason));
            reasonDialog.show(getSupportFragmentManager(), "");
        }
        // Runs either way. With no tones loaded, it checks only Default, and only when the pick is
        // the default uri.
        showTones();
    }

    // ---------------------------------------------------------------------------------------------
    // loadTones:
    //      Fills the view model's lists from RingtoneManager's cursor once.
    public final void loadTones()
    {
        // A non-empty list means the tones were loaded before recreation; loading them again would
        // duplicate the entries.
        if (!viewModel.getToneUris().isEmpty()) return;
        // Built on the application context, so the cursor is not managed by the activity and is
        // closed once its rows are copied.
        RingtoneManager ringtoneManager = new RingtoneManager(getApplicationContext());
        // The caller's type decides which tones are listed, with TYPE_ALARM when none is given.
        ringtoneManager.setType(getIntent().getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM));
        Cursor cursor = ringtoneManager.getCursor();
        // Runs on this thread, so every row is copied before the cursor is closed.
        new RingtoneLoadTask(this, cursor).run();
        cursor.close();
    }

    // ---------------------------------------------------------------------------------------------
    // showTones:
    //      Adds one RadioButton per loaded tone after the Default one and checks the current pick.
    public final void showTones()
    {
        // Detached so the checks below neither play the pick nor store it again.
        radioGroup.setOnCheckedChangeListener(null);
        for (int i = 0; i < viewModel.getButtonIds().size(); i++)
        {
            RadioButton toneButton = new RadioButton(this);
            // Ids come from the view model, so buttons rebuilt after recreation get the same ids
            // and onCheckedChanged still finds them.
            toneButton.setId(viewModel.getButtonIds().get(i));
            toneButton.setText(viewModel.getToneTitles().get(i));
            radioGroup.addView(toneButton);
        }
        Uri pick = viewModel.getRingtone();
        // Default is tested first, so a pick equal to the default uri selects Default even if that
        // uri is also listed.
        if (pick != null && pick.equals(viewModel.getDefaultTone())) radioGroup.check(R.id.ringtonePicker_defaultRadioButton);
        else if (viewModel.getToneUris().contains(pick)) radioGroup.check(viewModel.getButtonIds().get(viewModel.getToneUris().indexOf(pick)));
        // Attached after the check, so showing the current pick does not play it.
        radioGroup.setOnCheckedChangeListener(this);
    }

    // ---------------------------------------------------------------------------------------------
    // onCheckedChanged:
    //      Stores the chosen tone and plays it while previews are on.
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        Uri uri;
        if (checkedId == R.id.ringtonePicker_defaultRadioButton) uri = viewModel.getDefaultTone();
        else uri = viewModel.getToneUris().get(viewModel.getButtonIds().indexOf(checkedId));
        viewModel.ringtone.setValue(uri);
        if (viewModel.previewOn.getValue()) playTone(uri);
    }

    // ---------------------------------------------------------------------------------------------
    // playTone:
    //      Plays the tone through mediaPlayer on the alarm stream; a tone that can't be read stays silent.
    public final void playTone(Uri uri)
    {
        try
        {
            // reset returns the player to idle from any state, so a new tone can be set while
            // another one is playing.
            mediaPlayer.reset();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.prepare();
            mediaPlayer.start();
        }
        catch (IOException e)
        {
            Log.e(getClass().getSimpleName(), "Cannot play " + uri, e);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // onClick:
    //      OK returns the pick.
    @Override
    public void onClick(View view)
    {
        // Returns the pick even when it is unchanged; it is null if nothing was preselected and
        // nothing was picked.
        setResult(RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, viewModel.getRingtone()));
        finish();
    }

    // ---------------------------------------------------------------------------------------------
    // onPositive / onNegative:
    //      The reason dialog's answers: ask for the permission, or go on with Default only.
    @Override
    public void onPositive(DialogFragment dialog)
    {
        // Only the first grant result is read in onRequestPermissionsResult; request code 1 is not
        // checked.
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onNegative(DialogFragment dialog) { }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was interrupted, and then nothing is loaded.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            loadTones();
            showTones();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Released after super, so no preview keeps playing once the screen is gone.
        mediaPlayer.release();
    }
}
