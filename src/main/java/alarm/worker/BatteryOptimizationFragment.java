package alarm.worker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import b.b.c.g_2;
import b.k.b.c_2;
import nut.gonuts.alarmclock.R;

public class BatteryOptimizationFragment extends c_2 {

    public interface DiscardListener{
        public void onConfirm(c_2 dialog);
    }

    public DiscardListener listener = null;

    @Override
    public void C(Context context) {
        super.C(context);
        // The host context must implement DiscardListener, or attaching fails with
        // ClassCastException.
        if (context instanceof DiscardListener) {
            listener = (DiscardListener) context;
        } else {
            throw new ClassCastException(context.getClass() +
                    " must implement AlertDialog_DiscardChanges.DialogListener");
        }
    }

    @Override
    public void G() {
        super.G();
        // Cleared so no reference to the host is kept. listener is null before C and after G.
        listener = null;
    }

    @Override
    public Dialog a0(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        g_2.a_2 builder = new g_2.a_2(P());
        // The dialog has only a message and two buttons, and no title is set, unlike
        // ShakeTestDialog.
        String message = p().getString(R.string.cancelDialogMessage);
        builder.a.f = message;
        builder.c(
                p().getString(R.string.cancelDialog_positive),
                new ConfirmDialogListener(this)
        );
        builder.b(
                p().getString(R.string.cancelDialog_negative),
                new DismissDialogListener(this)
        );
        builder.a.m = false;
        // Create the AlertDialog_DiscardChanges object and return it.
        return builder.a();
    }
}
