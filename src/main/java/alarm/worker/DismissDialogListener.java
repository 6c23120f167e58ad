/*
 * Dialog button listener that dismisses the owning BatteryOptimizationFragment, ignoring which
 * button was pressed and notifying no listener.
 */
package alarm.worker;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final BatteryOptimizationFragment fragment;

    public DismissDialogListener(BatteryOptimizationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.dismiss();
    }
}
