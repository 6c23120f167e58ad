package alarm.worker;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Observed state for the alarm details screen.
 */
public class AlarmDetailsViewModel extends androidx.lifecycle.ViewModel {

    final public b.m.q<Uri> ringtone;
    public Uri getRingtone() {
        return ringtone.d();
    }

    final public b.m.q<Uri> alarmTone;
    public Uri getAlarmTone() {
        return alarmTone.d();
    }

    final public b.m.q<Uri> snoozeTone;
    public Uri getSnoozeTone() {
        return snoozeTone.d();
    }

    final public b.m.q<Boolean> vibrate;
    public boolean isVibrate() {
        // Unboxes the stored value, so calling this before vibrate is set throws.
        return vibrate.d();
    }

    final public b.m.q<Boolean> snooze;
    public boolean isSnooze() {
        // Unboxes the stored value, so calling this before snooze is set throws.
        return snooze.d();
    }

    final public b.m.q<Boolean> repeatEnabled;

    final public b.m.q<Boolean> expanded;
    public void setExpanded(boolean exp) {
        expanded.i(exp);
    }

    final public b.m.q<CharSequence> label;

    final public b.m.q<ArrayList<Uri>> imageUris;
    public ArrayList<Uri> getImageUris() {
        return imageUris.d();
    }

    final public b.m.q<ArrayList<String>> repeatLabels;
    public ArrayList<String> getRepeatLabels() {
        return repeatLabels.d();
    }

    final public b.m.q<ArrayList<Integer>> repeatDays;
    public ArrayList<Integer> getRepeatDays() {
        return repeatDays.d();
    }

    /**
     * Instantiates a new view model, initializing the observed variables
     */
    public AlarmDetailsViewModel() {
        // Scalar values start unset.
        ringtone = new b.m.q<>();
        alarmTone = new b.m.q<>();
        snoozeTone = new b.m.q<>();
        vibrate = new b.m.q<>();
        snooze = new b.m.q<>();
        repeatEnabled = new b.m.q<>();
        expanded = new b.m.q<>();
        label = new b.m.q<>();
        // The list values start as empty lists, so their getters never return null before a first
        // set.
        imageUris = new b.m.q<>(new ArrayList<Uri>());
        repeatLabels = new b.m.q<>(new ArrayList<String>());
        repeatDays = new b.m.q<>(new ArrayList<Integer>());
    }
}
