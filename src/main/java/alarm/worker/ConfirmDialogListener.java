/*
 * Dialog button listener that hands the fragment to its listener's onConfirm; it ignores which
 * button fired and dismisses nothing itself.
 */
package alarm.worker;

import android.content.DialogInterface;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final BatteryOptimizationFragment fragment;

    public ConfirmDialogListener(BatteryOptimizationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.listener.onConfirm(fragment);
    }
}
