/*
 * Dialog button listener that first reports the fragment to its listener's onNegative callback and
 * then dismisses the fragment, so the callback runs before it closes.
 */
package alarm.worker;

import android.content.DialogInterface;

public final class OptimizationDialogListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;

    public OptimizationDialogListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.listener.onNegative(fragment);
        fragment.dismiss();
    }
}
