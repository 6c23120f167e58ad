/*
 * Dialog button listener that opens the system battery optimization settings screen from the
 * fragment's context.
 */
package alarm.worker;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public final class BatteryOptimizationSettingsListener implements DialogInterface.OnClickListener {
    public final AlarmDetailsFragment fragment;

    public BatteryOptimizationSettingsListener(AlarmDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int choice) {
        // Does nothing unless the fragment's isShowing flag is set and the device runs API 23
        // (Marshmallow) or later, where this settings action exists.
        if (fragment.isShowing && (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.M)) {
            // Open the system battery optimization settings
            Intent openSettings = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            fragment.requireContext().startActivity(openSettings);
        }
    }
}
