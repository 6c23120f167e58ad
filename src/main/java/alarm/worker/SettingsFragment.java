package alarm.worker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import b.b.c.g_2;
import b.k.b.c_2;
import nut.gonuts.alarmclock.R;

/**
 * Two-button dialog whose message is the reason string given at construction. The host context
 * must implement PermissionReasonListener, or C throws ClassCastException.
 */
public class SettingsFragment extends c_2 {

    public interface PermissionReasonListener{
        public void onPositive(c_2 dialog);

        public void onNegative(c_2 dialog);
    }

    public PermissionReasonListener listener = null;

    @Override
    public void C(Context context) {
        super.C(context);
        if (context instanceof PermissionReasonListener) {
            listener = (PermissionReasonListener) context;
        } else {
            throw new ClassCastException(context.getClass() +
                    " must implement AlertDialog_PermissionReason.DialogListener");
        }
    }

    @Override
    public void G() {
        super.G();
        // Dropping the host reference keeps listener null whenever the fragment is not attached.
        listener = null;
    }

    public final String reason;

    public SettingsFragment(String reason){
        super();
        this.reason = reason;
    }

    @Override
    public Dialog a0(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        g_2.a_2 builder = new g_2.a_2(P());
        String message = this.reason;

        builder.a.f = message;
        // The button labels reuse the cancelDialog strings, the same ones
        // BatteryOptimizationFragment uses.
        builder.c(
                p().getString(R.string.cancelDialog_positive),
                new AlarmDialogCancelListener(this));
        builder.b(
                p().getString(R.string.cancelDialog_negative),
                new OptimizationDialogListener(this)
        );
        builder.a.m = false;
        // Create the dialog and return it.
        return builder.a();
    }
}
