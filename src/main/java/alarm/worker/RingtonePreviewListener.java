package alarm.worker;

import android.widget.CompoundButton;

import nut.gonuts.alarmclock.Activity_RingtonePicker;

/**
 * An on checked change listener that stores whether ringtone previews are on,
 * and stops the playing ringtone when they are turned off.
 */
public final class RingtonePreviewListener implements CompoundButton.OnCheckedChangeListener {
    public final Activity_RingtonePicker activity;

    /**
     * The flag is stored first. stop() throws IllegalStateException when the player can't stop,
     * such as after release, and that is ignored so turning previews off still completes.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.viewModel.previewOn.setValue(isChecked);
        if (!isChecked) {
            try {
                activity.mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public RingtonePreviewListener(Activity_RingtonePicker activity) {
        this.activity = activity;
    }
}
