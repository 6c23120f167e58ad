package nut.gonuts.alarmclock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import alarm.worker.SettingsCollapseListener;
import alarm.worker.SettingsExpandListener;
import alarm.worker.ShakeTestDialog;
import alarm.worker.SubscribeClickListener;

import ui.util.ThemeUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

import net.cachapa.expandablelayout.ExpandableLayout;

public class Activity_Settings extends AppCompatActivity implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, SensorEventListener, ShakeTestDialog.ShakeTestDialogListener
{
    // Preference access
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * The "Follow system" theme entry only exists in the spinner list on API 29+, so the fallback
     * index differs by API level. The same default must be used wherever the THEME preference is
     * read.
     */
    public int defaultThemeIndex = Build.VERSION.SDK_INT >= 29 ? 3 : 0;

    /**
     * Snooze views are cached because both the switch listener and setSnoozeFieldsEnabled change
     * them after onCreate.
     */
    public SwitchCompat snoozeSwitch;
    public TextView snoozeIntervalLabel;
    public TextView snoozeFreqLabel;
    public EditText snoozeIntervalEdit;
    public EditText snoozeFreqEdit;

    public CheckBox autoToneCheckBox;

    // Volume slider stuff
    public ImageView volumeImage;

    // Handle expandable snooze layout settings container
    public ExpandableLayout snoozeLayout;
    public ImageView snoozeExpandImage;
    // Handle expandable shake sensitivity container
    public ExpandableLayout shakeLayout;
    public ImageView shakeExpandImage;

    // Accelerometer Sensor (shake sensitivity)
    public SensorManager sensorManager;
    public Sensor accelerometer;
    /**
     * Wall-clock time of the last counted shake. Shakes closer than 400 ms to it are ignored.
     */
    public long lastShakeTime;
    /**
     * Kept across recreation through the saved instance state, so onResume can register the sensor
     * again while the test dialog is still showing.
     */
    public boolean isShakeOngoing;

    // RingtonePicker return value
    public TextView toneNameText;

    // Subscribe Cardview
    public CardView subscribeCard;


    // ---------------------------------------------------------------------------------------------
    // onCreate:
    //      Initialise variables and Spinners, attach click listeners, create 'subscribe' CardView
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Standard setup
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Attach toolbar and set SharedPreference object
        final Toolbar toolbar = findViewById(R.id.toolbar5);
        this.setSupportActionBar(toolbar);
        // The toolbar was set as the support action bar just above, so the action bar is expected
        // to be non-null here.
        Objects.requireNonNull(this.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle(R.string.settings_title);

        // Every preference key in this activity lives in this one private file. Other code reading
        // these settings must open the same file name.
        prefs = getSharedPreferences("nut.gonuts.alarmclock.SHARED_PREF_FILE", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Set night mode based on SharedPreference value
        AppCompatDelegate.setDefaultNightMode(ThemeUtils.getNightMode(prefs.getInt("nut.gonuts.alarmclock.THEME", defaultThemeIndex)));


        // Set up SHAKE spinner with onItemSelectedListener, get initial selection from SharedPreferences file
        Spinner spinner = findViewById(R.id.shakeOperationSpinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.shakeAndPowerOptions, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The stored value is a spinner position, so it only stays meaningful while the order of
        // R.array.shakeAndPowerOptions is unchanged.
        int selection = prefs.getInt("nut.gonuts.alarmclock.DEFAULT_SHAKE_OPERATION", 0);
        spinner.setSelection(selection);
        spinner.setOnItemSelectedListener(this);


        // Set up POWER spinner with onItemSelectedListener, get initial selection from SharedPreferences file
        spinner = findViewById(R.id.powerBtnOpSpinner);
        adapter = ArrayAdapter.createFromResource(this, R.array.shakeAndPowerOptions, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The power button default is position 1, while the shake default is position 0. Both
        // index into the same options array.
        selection = prefs.getInt("nut.gonuts.alarmclock.DEFAULT_POWER_BTN_OPERATION", 1);
        spinner.setSelection(selection);
        spinner.setOnItemSelectedListener(this);


        // Set up THEME Spinner
        spinner = findViewById(R.id.themeSpinner);
        // If non-android 10 device, make "Follow system" option unavailable
        if (Build.VERSION.SDK_INT >= 29) adapter = ArrayAdapter.createFromResource(this, R.array.themeOptions_all, android.R.layout.simple_spinner_item);
        else adapter = ArrayAdapter.createFromResource(this, R.array.themeOptions_noSystem, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(prefs.getInt("nut.gonuts.alarmclock.THEME", 3));
        // This second call replaces the selection made just above, so the API-dependent default is
        // the one that applies.
        spinner.setSelection(prefs.getInt("nut.gonuts.alarmclock.THEME", defaultThemeIndex));
        // The listener is attached after setSelection. When the first selection is reported,
        // onItemSelected sees that the index matches the stored value and does not reapply the
        // theme.
        spinner.setOnItemSelectedListener(this);


        // Set up expandable layout behaviour for snooze options, set listener on container
        snoozeLayout = (ExpandableLayout) findViewById(R.id.snoozeOptionsExpandableLayout);
        // On a fresh start the section begins collapsed. After recreation it keeps the expanded
        // state saved in onSaveInstanceState.
        if (savedInstanceState == null) snoozeLayout.setExpanded(false);
        else snoozeLayout.setExpanded(savedInstanceState.getBoolean("Activity_Settings.SNOOZE_LAYOUT_EXPANDED"));
        snoozeLayout.setOnExpansionUpdateListener(new SettingsExpandListener(this));
        ConstraintLayout snoozeConstraintLayout = (ConstraintLayout) findViewById(R.id.settings_snoozeOptionsConstraintLayout);
        snoozeConstraintLayout.setOnClickListener(this);


        // Set up SNOOZE On/Off Switch, get initial state from SharedPreferences file, set OnCheckedChangeListener
        snoozeSwitch = (SwitchCompat) findViewById(R.id.settingsSnoozeOnOffSwitch);
        // Snooze is on by default when nothing is stored. The same default is repeated for
        // setSnoozeFieldsEnabled below and must stay in step with this one.
        snoozeSwitch.setChecked(prefs.getBoolean("nut.gonuts.alarmclock.DEFAULT_SNOOZE_STATE", true));
        // The label is set before the listener is attached, so restoring the stored state does not
        // write it straight back to preferences.
        updateSnoozeSwitchLabel();
        snoozeSwitch.setOnCheckedChangeListener(this);

        // Get references to snooze-related TextViews and EditTexts
        snoozeIntervalLabel = (TextView) findViewById(R.id.settings_snoozeIntervalLabel);
        snoozeFreqLabel = (TextView) findViewById(R.id.settings_snoozeFreqLabel);
        snoozeIntervalEdit = (EditText) findViewById(R.id.settings_snoozeIntervalEditText);
        snoozeFreqEdit = (EditText) findViewById(R.id.settings_snoozeFreqEditText2);

        // Set initial state for number pickers
        snoozeIntervalEdit.setText(String.valueOf(prefs.getInt("nut.gonuts.alarmclock.DEFAULT_SNOOZE_INTERVAL", 5)));
        snoozeFreqEdit.setText(String.valueOf(prefs.getInt("nut.gonuts.alarmclock.DEFAULT_SNOOZE_FREQUENCY", 3)));

        // Set item label colour depending on SNOOZE enabled state
        setSnoozeFieldsEnabled(prefs.getBoolean("nut.gonuts.alarmclock.DEFAULT_SNOOZE_STATE", true));

        snoozeExpandImage = (ImageView) findViewById(R.id.snoozeExpColapImage);
        // Must come after snoozeLayout has its restored state, so the icon matches whether the
        // section is expanded or collapsed.
        updateSnoozeIcon(snoozeLayout.getState());


        // Set listener on snooze frequency EditText
        snoozeFreqEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) // Commit result to SharedPreferences file
            {
                // An empty field commits nothing, so clearing the text keeps the previous stored
                // value. Only text of one to nine digits, which fits an int, is parsed.
                if (charSequence.length() == 0 || charSequence.length() > 9) return;     // Do not want to commit null values
                prefsEditor.remove("nut.gonuts.alarmclock.DEFAULT_SNOOZE_FREQUENCY");
                prefsEditor.putInt("nut.gonuts.alarmclock.DEFAULT_SNOOZE_FREQUENCY", Integer.parseInt(charSequence + "")).commit();
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        // Set listener on snooze interval EditText
        snoozeIntervalEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) // Commit result to SharedPreferences file
            {
                // An empty field keeps the previously stored interval. A value is committed on
                // every keystroke that leaves one to nine digits in the field.
                if(charSequence.length() == 0 || charSequence.length() > 9) return;   // Do not want to commit null values
                prefsEditor.remove("nut.gonuts.alarmclock.DEFAULT_SNOOZE_INTERVAL");
                prefsEditor.putInt("nut.gonuts.alarmclock.DEFAULT_SNOOZE_INTERVAL", Integer.parseInt(charSequence + "")).commit();;
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        // Clear focus on EditTexts
        snoozeIntervalEdit.clearFocus();
        snoozeFreqEdit.clearFocus();


        // Get reference to default alarm volume SeekBar, set progress to default value in SharedPreferences file
        SeekBar volumeSeekBar = (SeekBar) findViewById(R.id.settings_volumeSeekbar);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The SeekBar range is the device's alarm stream range, so stored volumes are raw stream
        // steps, not percentages.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        // With no stored volume, the default is two steps below maximum. For example, a stream
        // maximum of 7 gives a default of 5.
        int prefVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) - 2;
        volumeSeekBar.setProgress(prefs.getInt("nut.gonuts.alarmclock.DEFAULT_ALARM_VOLUME", prefVolume));
        // Initialise SeekBar onProgressChanged/onStartTrackingTouch/onStopTrackingTouch -listener
        volumeSeekBar.setOnSeekBarChangeListener(this);
        // Set volume image state
        volumeImage = (ImageView) findViewById(R.id.settings_volumeImageView);
        // The icon is set once here for the restored value. After that onProgressChanged keeps it
        // current.
        if(volumeSeekBar.getProgress() == 0) volumeImage.setImageResource(R.drawable.ic_volume_off_white_24dp);
        else volumeImage.setImageResource(R.drawable.ic_volume_up_black_24dp);


        // Set ConstraintLayout click listener - to alarm tone
        ConstraintLayout toneConstraintLayout = (ConstraintLayout) findViewById(R.id.settings_toneConstraintLayout);
        toneConstraintLayout.setOnClickListener(this);
        // Set default alarm tone name
        toneNameText = (TextView) findViewById(R.id.settings_toneTextView);
        // getAlarmToneUri may rewrite the stored tone to the system default if the saved URI can
        // no longer be queried.
        updateToneName(getAlarmToneUri());


        // Set up "automatically set tone" CheckBox
        autoToneCheckBox = (CheckBox) findViewById(R.id.autoToneSelectionCheckBox);
        // Automatic tone selection is on by default. Picking a tone by hand in onActivityResult
        // turns it off.
        autoToneCheckBox.setChecked(prefs.getBoolean("nut.gonuts.alarmclock.AUTO_SET_TONE", true));
        autoToneCheckBox.setOnCheckedChangeListener(this);


        // Set up shake activation sensitivity preference view
        shakeLayout = (ExpandableLayout) findViewById(R.id.shakeSensitivityExpandableLayout);
        // The collapse on a fresh start is not animated. After recreation the saved expanded state
        // is restored.
        if (savedInstanceState == null) shakeLayout.setExpanded(false, false);
        else shakeLayout.setExpanded(savedInstanceState.getBoolean("Activity_Settings.SHAKE_LAYOUT_EXPANDED"));
        shakeLayout.setOnExpansionUpdateListener(new SettingsCollapseListener(this));
        ConstraintLayout shakeConstarintlayout = (ConstraintLayout) findViewById(R.id.shakeSensitivityConstarintLayout);
        shakeConstarintlayout.setOnClickListener(this);

        shakeExpandImage = (ImageView) findViewById(R.id.shakeExpColImage);
        updateShakeIcon(shakeLayout.getState());

        SeekBar shakeSeekbar = (SeekBar) findViewById(R.id.shakeSensitivitySeekBar);
        // The range 0..25 maps through progressToSensitivity: progress 0 gives 1.5 and progress 25
        // gives 6.5, in steps of 0.2.
        shakeSeekbar.setMax(25); // 26 steps from 1.5 to 6.5
        float currSensitivity = prefs.getFloat("nut.gonuts.alarmclock.SHAKE_SENSITIVITY", 3.2f);
        // This is the inverse of progressToSensitivity, rounded to the nearest step, a half down.
        // For the default 3.2: (3.2 - 1.5) / 0.2 = 8.5, so progress is 8.
        currSensitivity = (currSensitivity - 1.5f) / 0.2f;
        shakeSeekbar.setProgress(new BigDecimal(currSensitivity).setScale(0, RoundingMode.HALF_DOWN).intValue());
        shakeSeekbar.setOnSeekBarChangeListener(this);

        TextView shakeTestText = (TextView) findViewById(R.id.testShakeSenstivityTextView);
        shakeTestText.setOnClickListener(this);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // On recreation during a shake test, resetting lastShakeTime means the first 400 ms after
        // restart do not count as a shake.
        if (savedInstanceState == null) isShakeOngoing = false;
        else
        {
            isShakeOngoing = savedInstanceState.getBoolean("Activity_Settings.IS_SHAKE_ONGOING");
            lastShakeTime = System.currentTimeMillis();
        }

        // Set up subscribe item
        subscribeCard = (CardView) findViewById(R.id.card_subscribe_item);
        subscribeCard.setOnClickListener(new SubscribeClickListener(this));
    }

    // Handle toolbar back pressed button click
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    // ---------------------------------------------------------------------------------------------
    // onSaveInstanceState:
    //      Save the current state of the expandable layouts.
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The expansion flags and shake test state read back in onCreate are written under these
        // exact keys.
        outState.putBoolean("Activity_Settings.SNOOZE_LAYOUT_EXPANDED", snoozeLayout.isExpanded());
        outState.putBoolean("Activity_Settings.SHAKE_LAYOUT_EXPANDED", shakeLayout.isExpanded());
        outState.putBoolean("Activity_Settings.IS_SHAKE_ONGOING", isShakeOngoing);
    }


    // ---------------------------------------------------------------------------------------------
    // updateSnoozeSwitchLabel:
    //      Update label of snooze switch based on isChecked state.
    public final void updateSnoozeSwitchLabel()
    {
        if(snoozeSwitch.isChecked()) snoozeSwitch.setText(getResources().getString(R.string.switchOn));
        else snoozeSwitch.setText(getResources().getString(R.string.switchOff));
    }

    // ---------------------------------------------------------------------------------------------
    // setSnoozeFieldsEnabled:
    //      Update view enabled/disabled fields to match snoozt switch state (on/off).
    public final void setSnoozeFieldsEnabled(boolean enabled)
    {
        if(enabled)
        {
            snoozeFreqEdit.setEnabled(true);
            snoozeIntervalEdit.setEnabled(true);
            snoozeIntervalLabel.setEnabled(true);
            snoozeFreqLabel.setEnabled(true);
            snoozeIntervalEdit.setTextColor(getResources().getColor(R.color.defaultLabelColor));
            snoozeFreqEdit.setTextColor(getResources().getColor(R.color.defaultLabelColor));
            snoozeFreqLabel.setTextColor(getResources().getColor(R.color.defaultLabelColor));
            snoozeIntervalLabel.setTextColor(getResources().getColor(R.color.defaultLabelColor));
        }
        else
        {
            snoozeFreqEdit.setEnabled(false);
            snoozeIntervalEdit.setEnabled(false);
            snoozeIntervalLabel.setEnabled(false);
            snoozeFreqLabel.setEnabled(false);
            snoozeIntervalEdit.setTextColor(getResources().getColor(R.color.disabledColor));
            snoozeFreqEdit.setTextColor(getResources().getColor(R.color.disabledColor));
            snoozeFreqLabel.setTextColor(getResources().getColor(R.color.disabledColor));
            snoozeIntervalLabel.setTextColor(getResources().getColor(R.color.disabledColor));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // getAlarmToneUri:
    //      Returns current default alarm tone, else returns default alarm tone of phone.
    public final Uri getAlarmToneUri()
    {
        // null means no tone has been stored yet. That case, and a stored URI that can no longer
        // be queried, both fall back to the system default alarm URI.
        String alarmUrlPrefValue = prefs.getString("nut.gonuts.alarmclock.DEFAULT_ALARM_TONE_URI", null);
        if(alarmUrlPrefValue != null)
        {
            // Ensure saved ringtone uri can be retrieved
            Uri ringtoneUri = Uri.parse(alarmUrlPrefValue);
            // A null cursor is treated as an unreachable tone. The cursor is only used for this
            // check and is closed at once.
            Cursor cursor = getContentResolver().query(ringtoneUri, null, null, null, null);
            boolean isValidUri = cursor != null;
            if (cursor != null) {
                // Close the cursor
                cursor.close();
            }
            if (isValidUri) return Uri.parse(alarmUrlPrefValue);
        }

        // Otherwise, set default alarm uri
        Uri defaultUri = Settings.System.DEFAULT_ALARM_ALERT_URI;
        // The fallback is written back, so later reads find the system default instead of the
        // stale URI.
        prefsEditor.remove("nut.gonuts.alarmclock.DEFAULT_ALARM_TONE_URI").putString("nut.gonuts.alarmclock.DEFAULT_ALARM_TONE_URI", defaultUri.toString()).commit();
        return Settings.System.DEFAULT_ALARM_ALERT_URI;
    }

    // ---------------------------------------------------------------------------------------------
    // updateToneName:
    //      Update ringtone display text based on current Uri.
    public final void updateToneName(Uri ringtoneUri)
    {
        // The system default URI shows a fixed label instead of a queried name.
        if(ringtoneUri.equals(Settings.System.DEFAULT_ALARM_ALERT_URI)) toneNameText.setText(R.string.defaultAlarmToneText);
        else
        {
            String fileName = null;
            Cursor cursor = getContentResolver().query(ringtoneUri, null, null, null, null);
            try
            {
                if (cursor != null && cursor.moveToFirst())
                {
                    // Get the column index of OpenableColumns.DISPLAY_NAME
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex != -1) // If column exists
                    {
                        fileName = cursor.getString(nameIndex);
                    }
                    else
                    {
                        // When there is no DISPLAY_NAME column, column 1 is used as the name.
                        fileName = cursor.getString(1);
                    }
                }
            }
            catch(Exception e) { }
            finally
            {
                if (cursor != null) cursor.close();
            }
            if (fileName != null) toneNameText.setText(fileName);
            else toneNameText.setText(ringtoneUri.getLastPathSegment());
        }
    }

    // ---------------------------------------------------------------------------------------------
    // progressToSensitivity:
    //      Converts from SeekBar progress value (0-25) to shake sensitivity value (1.5 to 6.5).
    public final float progressToSensitivity(int progress)
    {
        // For example, progress 10 gives 10 * 0.2 + 1.5 = 3.5.
        float sensitivity = (progress * 0.2f) + 1.5f;
        // Rounding HALF_UP to one decimal removes float noise, even from a product that
        // lands just below the intended tenth.
        return new BigDecimal(sensitivity).setScale(1, RoundingMode.HALF_UP).floatValue();
    }

    // ---------------------------------------------------------------------------------------------
    // updateSnoozeIcon:
    //      Updates expand icon based on current layout state.
    public final void updateSnoozeIcon(int state)
    {
        // Only the settled EXPANDED and COLLAPSED states change the icon. Intermediate animation
        // states leave it as it is.
        if(state == ExpandableLayout.State.EXPANDED)
        {
            snoozeExpandImage.setImageResource(R.drawable.ic_collapse_24dp);
        }
        else if(state == ExpandableLayout.State.COLLAPSED)
        {
            snoozeExpandImage.setImageResource(R.drawable.ic_expand_24dp);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // updateShakeIcon:
    //      Updates expand icon based on current layout state.
    public final void updateShakeIcon(int state)
    {
        if(state == ExpandableLayout.State.EXPANDED)
        {
            shakeExpandImage.setImageResource(R.drawable.ic_collapse_24dp);
        }
        else if(state == ExpandableLayout.State.COLLAPSED)
        {
            shakeExpandImage.setImageResource(R.drawable.ic_expand_24dp);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // onActivityResult:
    //      Activity result for Activity_RingtonePicker return value, update SharedPreference.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 834 is the request code used in onClick when launching Activity_RingtonePicker. Both
        // places must keep the same value.
        if(requestCode == 834 && resultCode == RESULT_OK)
        {
            // A successful result must carry the picked URI, or this throws.
            Uri returnUri = Objects.requireNonNull(data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
            prefsEditor.remove("nut.gonuts.alarmclock.DEFAULT_ALARM_TONE_URI").putString("nut.gonuts.alarmclock.DEFAULT_ALARM_TONE_URI", returnUri.toString()).commit();
            Uri ringtoneUri = Objects.requireNonNull(data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
            updateToneName(ringtoneUri);
            // This turns automatic tone selection off. The checkbox listener then stores
            // AUTO_SET_TONE as false too.
            autoToneCheckBox.setChecked(false);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // onCheckedChanged:
    //      OnCheckedChange Listener for any checkboxes/radiobuttons/switches in Activity.
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        if(compoundButton.getId() == R.id.settingsSnoozeOnOffSwitch)
        {
            prefsEditor.remove("nut.gonuts.alarmclock.DEFAULT_SNOOZE_STATE");
            prefsEditor.putBoolean("nut.gonuts.alarmclock.DEFAULT_SNOOZE_STATE", isChecked); // Add DEFAULT_SNOOZE_STATE
            prefsEditor.commit(); // Commit changes

            updateSnoozeSwitchLabel();
            // Toggling the switch only enables or disables the fields. The stored interval and
            // frequency stay unchanged.
            setSnoozeFieldsEnabled(isChecked);
        }
        else if(compoundButton.getId() == R.id.autoToneSelectionCheckBox)
        {
            prefsEditor.remove("nut.gonuts.alarmclock.AUTO_SET_TONE");
            prefsEditor.putBoolean("nut.gonuts.alarmclock.AUTO_SET_TONE", isChecked);
            prefsEditor.commit();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // onClick:
    //      OnClick Listener for anything in Activity, apart from snoozeSwitch switch and Spinners;
    //      starts Activity_RingtonePicker when "Alarm tone" ConstraintLayout is clicked.
    @Override
    public void onClick(View view)
    {
        if(view.getId() == R.id.settings_snoozeOptionsConstraintLayout)
        {
            if (snoozeLayout.isExpanded()) snoozeLayout.setExpanded(false, true);
            else snoozeLayout.setExpanded(true, true);
        }
        else if (view.getId() == R.id.settings_toneConstraintLayout)
        {
            // The standard RingtoneManager picker extras are reused, together with an app-specific
            // flag that asks the picker not to play the tone.
            Intent intent = new Intent(this, Activity_RingtonePicker.class);
            intent.setAction(RingtoneManager.ACTION_RINGTONE_PICKER)
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM)
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select alarm tone:")
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, getAlarmToneUri())
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_ALARM_ALERT_URI)
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                    .putExtra("nut.gonuts.alarmclock.EXTRA_PLAY_RINGTONE", false);
            startActivityForResult(intent, 834);
        }
        else if(view.getId() == R.id.shakeSensitivityConstarintLayout)
        {
            if (shakeLayout.isExpanded()) shakeLayout.setExpanded(false, true);
            else shakeLayout.setExpanded(true, true);
        }
        else if(view.getId() == R.id.testShakeSenstivityTextView)
        {
            // Readings are delivered on the main thread through this Handler. The listener stays
            // registered until the dialog's positive button or onPause.
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI, new Handler());
            lastShakeTime = System.currentTimeMillis();

            DialogFragment shakeTestDialog = new ShakeTestDialog();
            // The dialog can't be cancelled, so the positive button is the only path that clears
            // isShakeOngoing.
            shakeTestDialog.setCancelable(false);
            shakeTestDialog.show(getSupportFragmentManager(), "");
            isShakeOngoing = true;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // onItemSelected:
    //      OnItemSelected Listener for any Spinner in Activity.
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
    {
        if (adapterView.getId() == R.id.shakeOperationSpinner)
        {
            prefsEditor.remove("nut.gonuts.alarmclock.DEFAULT_SHAKE_OPERATION");
            prefsEditor.putInt("nut.gonuts.alarmclock.DEFAULT_SHAKE_OPERATION", position);
            prefsEditor.commit(); // Commit changes
        }
        else if (adapterView.getId() == R.id.powerBtnOpSpinner)
        {
            prefsEditor.remove("nut.gonuts.alarmclock.DEFAULT_POWER_BTN_OPERATION");
            prefsEditor.putInt("nut.gonuts.alarmclock.DEFAULT_POWER_BTN_OPERATION", position);
            prefsEditor.commit(); // Commit changes
        }
        else if (adapterView.getId() == R.id.themeSpinner)
        {
            // A spinner reports its initial selection too, so the theme is only saved and applied
            // when the index actually changes. This avoids reapplying night mode when nothing
            // changed.
            if(position != prefs.getInt("nut.gonuts.alarmclock.THEME", defaultThemeIndex))
            {
                prefsEditor.remove("nut.gonuts.alarmclock.THEME");
                prefsEditor.putInt("nut.gonuts.alarmclock.THEME", position);
                prefsEditor.commit();

                AppCompatDelegate.setDefaultNightMode(ThemeUtils.getNightMode(prefs.getInt("nut.gonuts.alarmclock.THEME", defaultThemeIndex)));
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // onNothingSelected:
    //      OnItemDeselected Listener for any Spinners in Activity.
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) { }


    // ---------------------------------------------------------------------------------------------
    // onProgressChanged:
    //      OnProgressChanged listener for any SeekBars in Activity.
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Volume is only committed when the drag ends. Here only the icon follows the live value,
        // showing the off icon at 0.
        if(seekBar.getId() == R.id.settings_volumeSeekbar)
        {
            if (progress == 0) volumeImage.setImageResource(R.drawable.ic_volume_off_white_24dp);
            else volumeImage.setImageResource(R.drawable.ic_volume_up_black_24dp);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // onStartTrackingTouch:
    //      OnStartTrackingTouch listener for any SeekBars in Activity.
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    // ---------------------------------------------------------------------------------------------
    // onStopTrackingTouch:
    //      OnStopTrackingTouch listener for any SeekBars in Activity.
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        if (seekBar.getId() == R.id.settings_volumeSeekbar)
        {
            // Commit new volume to SharedPreferences
            prefsEditor.remove("nut.gonuts.alarmclock.DEFAULT_ALARM_VOLUME").putInt("nut.gonuts.alarmclock.DEFAULT_ALARM_VOLUME", seekBar.getProgress()).commit();
        }
        else if (seekBar.getId() == R.id.shakeSensitivitySeekBar)
        {
            // Logged at error level, so it shows under default log filters.
            Log.e(this.getClass().getSimpleName(), "Sensitivity value = " + progressToSensitivity(seekBar.getProgress()));
            // The stored value is the rounded sensitivity, not the SeekBar progress. onCreate
            // converts it back to a progress value.
            prefsEditor.remove("nut.gonuts.alarmclock.SHAKE_SENSITIVITY").putFloat("nut.gonuts.alarmclock.SHAKE_SENSITIVITY", progressToSensitivity(seekBar.getProgress())).commit();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // onResume:
    //      Resume listening to the accelerometer if a shake test is ongoing.
    @Override
    public void onResume()
    {
        super.onResume();

        // Registration resumes only while a test dialog is open. onPause always unregisters.
        if (isShakeOngoing) sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI, new Handler());
    }

    // ---------------------------------------------------------------------------------------------
    // onPause:
    //      Stop listening to the accelerometer.
    @Override
    public void onPause()
    {
        super.onPause();

        sensorManager.unregisterListener(this, accelerometer);
    }

    // ---------------------------------------------------------------------------------------------
    // onDialogPositiveButtonClick:
    //      Ends the shake test: stops listening to the accelerometer.
    @Override
    public void onDialogPositiveButtonClick(DialogFragment dialog) {
        // Unregistering first means no late reading vibrates after the test is closed.
        sensorManager.unregisterListener(this, accelerometer);
        isShakeOngoing = false;
    }


    // ---------------------------------------------------------------------------------------------
    // onSensorChanged:
    //      Smartphone shake logic for shake to dismiss.
    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            // Dividing each axis by standard gravity gives g units, so a device at rest reads
            // about 1 g in total.
            float xAcc = event.values[0] / SensorManager.GRAVITY_EARTH;
            float yAcc = event.values[1] / SensorManager.GRAVITY_EARTH;
            float zAcc = event.values[2]/ SensorManager.GRAVITY_EARTH;

            // The magnitude is compared against the stored threshold, which runs from 1.5 to 6.5
            // g. For example, axes of (0, 0, 3) g give 3 g, which is below the 3.2 default.
            float gForce = (float) Math.sqrt(xAcc * xAcc + yAcc * yAcc + zAcc * zAcc);
            if (gForce >= prefs.getFloat("nut.gonuts.alarmclock.SHAKE_SENSITIVITY", 3.2f)) // Shake condition
            {
                long currTime = System.currentTimeMillis();
                // Ensure more than 400 ms pass between shakes
                if (Math.abs(currTime - lastShakeTime) > 400L)
                {
                    lastShakeTime = currTime;
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                    // Check if there is vibrator hardware available
                    if (vibrator.hasVibrator()) {
                        // Provide minimal feedback
                        if (Build.VERSION.SDK_INT >= 26) {
                            // VibrationEffect exists from API 26. Older devices use the deprecated
                            // duration-only vibrate.
                            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE)); // DEFAULT_AMPLITUDE
                        } else {
                            vibrator.vibrate(200);
                        }
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // onAccuracyChanged:
    //      No action when accuracy changes.
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }
}
