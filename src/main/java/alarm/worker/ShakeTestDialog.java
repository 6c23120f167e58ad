package alarm.worker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;


import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import nut.gonuts.alarmclock.R;

public class ShakeTestDialog extends DialogFragment {

    public interface ShakeTestDialogListener{
        void onDialogPositiveButtonClick(DialogFragment dialog);
    }

    /**
     * Null until onAttach stores the host, and null again after onDetach clears it.
     */
    public ShakeTestDialogListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement ShakeTestDialogListener, or attaching throws
        // ClassCastException naming the host's simple class name.
        if (context instanceof ShakeTestDialogListener) {
            this.listener = (ShakeTestDialogListener) context;
        } else {
            throw new ClassCastException(context.getClass().getSimpleName() +
                    " must implement AlertDialog_TestShakeSensitivity.DialogListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity());
        // The title here and the message below land on the same builder.
        builder.setTitle(R.string.title_shakeDetectionTest);
        builder.setMessage(getResources().getString(R.string.message_shakeDetectionTest));
        builder.setNegativeButton(getResources().getString(R.string.negative_shakeDetectionTest),
                        new AlarmDialogConfirmListener(this));
        builder.setCancelable(false);
        // Create the dialog and return it.
        return builder.create();
    }
}
