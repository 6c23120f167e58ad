/*
 * Holds the state of the alarm details screen in LiveData fields, which as a ViewModel outlive
 * configuration changes: the chosen tones, the default tone, the snooze, repeat and preview
 * toggles, the title, and lists of tone URIs, tone titles and button ids. The fields are public so
 * callers can observe or set them directly, while the getters only return the current value.
 */
package alarm.worker;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

public class AlarmDetailsViewModel extends androidx.lifecycle.ViewModel {

    final public MutableLiveData<Uri> ringtone;
    public Uri getRingtone() {
        return ringtone.getValue();
    }

    final public MutableLiveData<Uri> alarmTone;
    public Uri getAlarmTone() {
        return alarmTone.getValue();
    }

    final public MutableLiveData<Uri> defaultTone;
    public Uri getDefaultTone() {
        return defaultTone.getValue();
    }

    final public MutableLiveData<Boolean> defaultShown;
    public boolean isDefaultShown() {
        // Unboxes the stored value, so calling this before defaultShown is set throws.
        return defaultShown.getValue();
    }

    final public MutableLiveData<Boolean> snooze;
    public boolean isSnooze() {
        return snooze.getValue();
    }

    final public MutableLiveData<Boolean> repeatEnabled;

    final public MutableLiveData<Boolean> previewOn;
    public void setPreviewOn(boolean on) {
        previewOn.setValue(on);
    }

    final public MutableLiveData<CharSequence> title;

    final public MutableLiveData<ArrayList<Uri>> toneUris;
    public ArrayList<Uri> getToneUris() {
        return toneUris.getValue();
    }

    final public MutableLiveData<ArrayList<String>> toneTitles;
    public ArrayList<String> getToneTitles() {
        return toneTitles.getValue();
    }

    final public MutableLiveData<ArrayList<Integer>> buttonIds;
    public ArrayList<Integer> getButtonIds() {
        return buttonIds.getValue();
    }

    /**
     * Instantiates a new view model, initializing the observed variables
     */
    public AlarmDetailsViewModel() {
        // These fields start with no value, so their getters return null, and the boolean getters
        // throw, until something sets them.
        ringtone = new MutableLiveData<>();
        alarmTone = new MutableLiveData<>();
        defaultTone = new MutableLiveData<>();
        defaultShown = new MutableLiveData<>();
        snooze = new MutableLiveData<>();
        repeatEnabled = new MutableLiveData<>();
        previewOn = new MutableLiveData<>();
        title = new MutableLiveData<>();
        // The three lists start empty rather than unset, so their getters return a list that
        // callers can add to from the start.
        toneUris = new MutableLiveData<>(new ArrayList<Uri>());
        toneTitles = new MutableLiveData<>(new ArrayList<String>());
        buttonIds = new MutableLiveData<>(new ArrayList<Integer>());
    }
}
