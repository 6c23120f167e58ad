/*
 * Shows a non-cancelable confirm dialog whose host must implement DiscardListener. onAttach stores
 * the host as listener or throws, and onDetach clears it. onCreateDialog wires the positive button
 * to a ConfirmDialogListener and the negative button to a DismissDialogListener, each built with
 * this fragment.
 */
package alarm.worker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import nut.gonuts.alarmclock.R;

public class BatteryOptimizationFragment extends DialogFragment {

    public interface DiscardListener{
        public void onConfirm(DialogFragment dialog);
    }

    public DiscardListener listener = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DiscardListener) {
            listener = (DiscardListener) context;
        } else {
            // Throwing at attach makes a host without DiscardListener fail as soon as the fragment
            // is added, before onCreateDialog builds anything.
            throw new ClassCastException(context.getClass() +
                    " must implement AlertDialog_DiscardChanges.DialogListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no reference to the host is kept. listener is null before onAttach and after onDetach.
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // getResources needs the fragment to be attached; onCreateDialog runs only after onAttach,
        // so the lookups here are valid.
        String message = getResources().getString(R.string.cancelDialogMessage);
        builder.setMessage(message);
        builder.setPositiveButton(
                getResources().getString(R.string.cancelDialog_positive),
                new ConfirmDialogListener(this)
        );
        builder.setNegativeButton(
                getResources().getString(R.string.cancelDialog_negative),
                new DismissDialogListener(this)
        );
        builder.setCancelable(false);
        // Create the AlertDialog_DiscardChanges object and return it.
        return builder.create();
    }
}
