/*
 * Binds the alarm type radio group, the alarm-stream volume SeekBar, the tone row and the message
 * field to the activity-scoped AlarmDetailsViewModel2, so this fragment shares its state with the
 * rest of the details screen. onCreateView fills each view from the view model before attaching
 * the fragment as listener; edits then flow back through setAlarmType, setVolume, setRingtone and
 * setTitle. The tone row starts the ringtone picker with request code 835, and onActivityResult
 * stores the picked uri and refreshes the summary through showTone. Two observers of alarmType
 * update the icon and the volume row.
 */
package alarm.worker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import nut.gonuts.alarmclock.Activity_RingtonePicker;
import nut.gonuts.alarmclock.R;

/**
 * The alarm type, volume, tone and message of the details screen. The type buttons are in the
 * order of the types: 0 sound, 1 vibrate, 2 both.
 */
public class AlarmDetailsFragment2 extends Fragment implements RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener, TextWatcher {
    /**
     * Kept as fields because showTone and onProgressChanged update these views after onCreateView
     * returns.
     */
    public ImageView alarmTypeIcon;
    public TextView summaryText;
    public TextView volumeText;
    public AlarmDetailsViewModel2 viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_alarmdetails_alarmtype, container, false);
        // Scoped to the activity, so this is the same instance the activity and the options
        // fragment read and write.
        viewModel = new ViewModelProvider(requireActivity()).get(AlarmDetailsViewModel2.class);
        alarmTypeIcon = root.findViewById(R.id.alarmTypeIcon);
        summaryText = root.findViewById(R.id.toneSummaryText);
        volumeText = root.findViewById(R.id.volumeValueText);
        TextView volumeTitle = root.findViewById(R.id.volumeTitleText);
        SeekBar volumeSeekBar = root.findViewById(R.id.volumeSeekBar);
        RadioGroup alarmTypeGroup = root.findViewById(R.id.alarmTypeGroup);
        EditText messageText = root.findViewById(R.id.messageEditText);

        // Views are filled before their listeners are attached, so filling them writes nothing back.
        alarmTypeGroup.check(alarmTypeGroup.getChildAt(viewModel.getAlarmType()).getId());
        alarmTypeGroup.setOnCheckedChangeListener(this);
        // The bar runs from 0 to the device's maximum alarm-stream volume, the unit ALARM_VOLUME
        // is stored in; setProgress clamps a stored value above that maximum.
        volumeSeekBar.setMax(((AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_ALARM));
        volumeSeekBar.setProgress(viewModel.getVolume());
        volumeText.setText(String.valueOf(viewModel.getVolume()));
        volumeSeekBar.setOnSeekBarChangeListener(this);
        // Needs viewModel already set, since it reads the ringtone uri from it.
        showTone();
        root.findViewById(R.id.toneRow).setOnClickListener(this);
        messageText.setText(viewModel.getTitle());
        messageText.addTextChangedListener(this);
        // Each observer runs once with the current type when the view starts, and again on every
        // later setAlarmType.
        viewModel.alarmType.observe(getViewLifecycleOwner(), new AlarmIconObserver(this));
        viewModel.alarmType.observe(getViewLifecycleOwner(),
                new AlarmEnabledObserver(this, volumeTitle, volumeTitle, volumeSeekBar, volumeText, root.findViewById(R.id.volumeRow)));
        return root;
    }

    /**
     * Puts the title of the view model's tone in the summary; the system default alarm uri skips
     * RingtoneManager and goes straight to the default label. getRingtone must not be null here,
     * because equals is called on it.
     */
    public final void showTone() {
        Uri tone = viewModel.getRingtone();
        Ringtone ringtone = tone.equals(Settings.System.DEFAULT_ALARM_ALERT_URI) ? null : RingtoneManager.getRingtone(requireContext(), tone);
        // The system default, and a tone that can no longer be opened, show the default label.
        summaryText.setText(ringtone == null ? getString(R.string.defaultAlarmToneText) : ringtone.getTitle(requireContext()));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button's position in the group becomes the type: for example, the third
        // button gives 2, sound and vibrate.
        viewModel.setAlarmType(group.indexOfChild(group.findViewById(checkedId)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each step goes straight to the view model and to the number beside the bar, with no
        // separate save step.
        viewModel.setVolume(progress);
        volumeText.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    /** The tone row: the picker gets the extras the settings screen gives it. */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(requireContext(), Activity_RingtonePicker.class);
        intent.setAction(RingtoneManager.ACTION_RINGTONE_PICKER)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select alarm tone:")
                .putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, viewModel.getRingtone())
                .putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_ALARM_ALERT_URI)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                .putExtra("nut.gonuts.alarmclock.EXTRA_PLAY_RINGTONE", false);
        // Request code 835 pairs this launch with the check in onActivityResult.
        startActivityForResult(intent, 835);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, a missing intent or another request code leaves the tone and the summary
        // unchanged.
        if (requestCode == 835 && resultCode == Activity.RESULT_OK && data != null) {
            viewModel.setRingtone(data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
            showTone();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change writes the field's whole current text as the title, not just the typed part.
        viewModel.setTitle(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
