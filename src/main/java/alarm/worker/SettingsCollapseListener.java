/*
 * Expansion listener that forwards each state update of an expandable layout to the settings
 * activity's updateShakeIcon, ignoring the expansion fraction.
 */
package alarm.worker;

import net.cachapa.expandablelayout.ExpandableLayout;

import nut.gonuts.alarmclock.Activity_Settings;

public final class SettingsCollapseListener implements ExpandableLayout.OnExpansionUpdateListener {
    public final Activity_Settings activity;

    public SettingsCollapseListener(Activity_Settings a) {
        this.activity = a;
    }

    @Override
    public void onExpansionUpdate(float expansionFraction, int state) {
        activity.updateShakeIcon(state);
    }
}
