/*
 * Shows the reason text with two buttons: the positive one goes to an AlarmDialogCancelListener
 * and the negative one to an OptimizationDialogListener, each built with this fragment. onAttach
 * stores the host as listener and onDetach sets it back to null, so listener is non-null only
 * while the fragment is attached.
 */
package alarm.worker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import nut.gonuts.alarmclock.R;

/**
 * Two-button dialog whose message is the reason string given at construction. The host context
 * must implement PermissionReasonListener, or onAttach throws ClassCastException.
 */
public class SettingsFragment extends DialogFragment {

    public interface PermissionReasonListener{
        public void onPositive(DialogFragment dialog);

        public void onNegative(DialogFragment dialog);
    }

    /**
     * Holds the context passed to onAttach, cast to the interface; it is null before attach and
     * after detach.
     */
    public PermissionReasonListener listener = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PermissionReasonListener) {
            listener = (PermissionReasonListener) context;
        } else {
            // Concatenating getClass() puts "class " plus the full class name at the start of the
            // message.
            throw new ClassCastException(context.getClass() +
                    " must implement AlertDialog_PermissionReason.DialogListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public final String reason;

    /**
     * reason is final and set only here, so the dialog text cannot change after the fragment is
     * constructed.
     */
    public SettingsFragment(String reason){
        super();
        this.reason = reason;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        // The reason string is used as it is, with no resource lookup.
        builder.setMessage(reason);
        builder.setPositiveButton(
                getResources().getString(R.string.cancelDialog_positive),
                new AlarmDialogCancelListener(this));
        builder.setNegativeButton(
                getResources().getString(R.string.cancelDialog_negative),
                new OptimizationDialogListener(this)
        );
        builder.setCancelable(false);
        // Create the dialog and return it.
        return builder.create();
    }
}
