package alarm.worker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;

import b.b.c.g_2;
import b.k.b.c_2;
import nut.gonuts.alarmclock.R;

public class ShakeTestDialog extends c_2 {

    public interface ShakeTestDialogListener{
        void onNegative(c_2 dialog);
    }

    /**
     * Null until C stores the host, and null again after G clears it.
     */
    public ShakeTestDialogListener listener;

    @Override
    public void C(Context context) {
        super.C(context);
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
    public void G() {
        super.G();
        this.listener = null;
    }

    @Override
    public Dialog a0(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        g_2.a_2 builder = new g_2.a_2(this.P());
        // params is builder.a, so the title here and the message below land on the same
        // parameters.
        AlertController.b_2 params = builder.a;
        params.d = params.a.getText(R.string.title_shakeDetectionTest);
        builder.a.f = p().getString(R.string.message_shakeDetectionTest);
        builder.b(p().getString(R.string.negative_shakeDetectionTest),
                        new AlarmDialogConfirmListener(this));
        builder.a.m = false;
        // Create the dialog and return it.
        return builder.a();
    }
}
