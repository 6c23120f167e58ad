package alarm.worker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;


import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import nut.gonuts.alarmclock.R;

public class AlarmDetailsFragment extends DialogFragment {

    /**
     * Starts false. It becomes true after super.onAttach returns and false again after
     * super.onDetach returns.
     */
    public boolean isShowing = false;

    public AlarmDetailsFragment(){
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isShowing = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isShowing = false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        // These calls configure the dialog that builder.create() returns.
        builder.setCancelable(false);
        builder.setTitle(R.string.batteryOptim_title);
        builder.setMessage(R.string.batteryOptim_message);
        BatteryOptimizationSettingsListener positiveListener = new BatteryOptimizationSettingsListener(this);
        builder.setPositiveButton(R.string.batteryOptim_positive, positiveListener);
        // Left null, so only the other two labels are paired with a listener object.
        builder.setNegativeButton(R.string.batteryOptim_negative, null);
        BatteryDialogDismissListener neutralListener = new BatteryDialogDismissListener(this);
        builder.setNeutralButton(R.string.batteryOptim_neutral, neutralListener);
        // Create the dialog and return it.
        return builder.create();
    }
}
