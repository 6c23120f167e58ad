package alarm.worker;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

/**
 * Observed state for the alarm details screen.
 */
public class AlarmDetailsViewModel extends androidx.lifecycle.ViewModel {

    final public MutableLiveData<Uri> ringtone;
    public Uri getRingtone() {
        return ringtone.getValue();
    }

    final public MutableLiveData<Uri> alarmTone;
    public Uri getAlarmTone() {
        return alarmTone.getValue();
    }

    final public MutableLiveData<Uri> snoozeTone;
    public Uri getSnoozeTone() {
        return snoozeTone.getValue();
    }

    final public MutableLiveData<Boolean> vibrate;
    public boolean isVibrate() {
        // Unboxes the stored value, so calling this before vibrate is set throws.
        return vibrate.getValue();
    }

    final public MutableLiveData<Boolean> snooze;
    public boolean isSnooze() {
        // Unboxes the stored value, so calling this before snooze is set throws.
        return snooze.getValue();
    }

    final public MutableLiveData<Boolean> repeatEnabled;

    final public MutableLiveData<Boolean> expanded;
    public void setExpanded(boolean exp) {
        expanded.setValue(exp);
    }

    final public MutableLiveData<CharSequence> label;

    final public MutableLiveData<ArrayList<Uri>> imageUris;
    public ArrayList<Uri> getImageUris() {
        return imageUris.getValue();
    }

    final public MutableLiveData<ArrayList<String>> repeatLabels;
    public ArrayList<String> getRepeatLabels() {
        return repeatLabels.getValue();
    }

    final public MutableLiveData<ArrayList<Integer>> repeatDays;
    public ArrayList<Integer> getRepeatDays() {
        return repeatDays.getValue();
    }

    /**
     * Instantiates a new view model, initializing the observed variables
     */
    public AlarmDetailsViewModel() {
        // Scalar values start unset.
        ringtone = new MutableLiveData<>();
        alarmTone = new MutableLiveData<>();
        snoozeTone = new MutableLiveData<>();
        vibrate = new MutableLiveData<>();
        snooze = new MutableLiveData<>();
        repeatEnabled = new MutableLiveData<>();
        expanded = new MutableLiveData<>();
        label = new MutableLiveData<>();
        // The list values start as empty lists, so their getters never return null before a first
        // set.
        imageUris = new MutableLiveData<>(new ArrayList<Uri>());
        repeatLabels = new MutableLiveData<>(new ArrayList<String>());
        repeatDays = new MutableLiveData<>(new ArrayList<Integer>());
    }
}
