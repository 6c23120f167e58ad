/*
 * Dialog button listener that closes the battery optimization dialog and records in the app's
 * private shared preferences that the dialog should not be shown again.
 */
package alarm.worker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class BatteryDialogDismissListener implements DialogInterface.OnClickListener {
    public final AlarmDetailsFragment fragment;

    public BatteryDialogDismissListener(AlarmDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int choice) {
        dialog.dismiss();
        // Stop showing the battery optimization dialog
        SharedPreferences prefs = fragment.requireContext()
                .getSharedPreferences("nut.gonuts.alarmclock.SHARED_PREF_FILE", Context.MODE_PRIVATE);
        // commit writes synchronously, so the false flag is stored before onClick returns.
        prefs.edit()
                .remove("nut.gonuts.alarmclock.SHOW_BATTERY_OPTIM_DIALOG")
                .putBoolean("nut.gonuts.alarmclock.SHOW_BATTERY_OPTIM_DIALOG", false)
                .commit();
    }
}
