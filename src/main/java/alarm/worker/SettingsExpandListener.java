package alarm.worker;

import net.cachapa.expandablelayout.ExpandableLayout;

import nut.gonuts.alarmclock.Activity_Settings;

/**
 * Expand listener for the settings layout that forwards the state to the snooze icon.
 */
public final class SettingsExpandListener implements ExpandableLayout.b_2 {
    public final Activity_Settings activity;

    public SettingsExpandListener(Activity_Settings a) {
        this.activity = a;
    }

    @Override
    public void a(float fraction, int state) {
        activity.updateSnoozeIcon(state);
    }
}
