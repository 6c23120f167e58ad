package alarm.worker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;

import b.b.c.g_2;
import b.k.b.c_2;
import nut.gonuts.alarmclock.R;

public class AlarmDetailsFragment extends c_2 {

    /**
     * Starts false. It becomes true after super.C returns and false again after super.G returns.
     */
    public boolean isShowing = false;

    public AlarmDetailsFragment(){
        super();
    }

    @Override
    public void C(Context context) {
        super.C(context);
        isShowing = true;
    }

    @Override
    public void G() {
        super.G();
        isShowing = false;
    }

    @Override
    public Dialog a0(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction

        g_2.a_2 builder = new g_2.a_2(Q());

        // params is the same object as builder.a, so these writes configure the dialog that
        // builder.a() returns.
        AlertController.b_2 params = builder.a;
        params.m = false;
        params.d = params.a.getText(R.string.batteryOptim_title);
        params.f = params.a.getText(R.string.batteryOptim_message);
        BatteryOptimizationSettingsListener positiveListener = new BatteryOptimizationSettingsListener(this);
        params.g = params.a.getText(R.string.batteryOptim_positive);
        params.h = positiveListener;
        params.i = params.a.getText(R.string.batteryOptim_negative);
        // Left null, so only the other two labels are paired with a listener object.
        params.j = null;
        BatteryDialogDismissListener neutralListener = new BatteryDialogDismissListener(this);
        params.k = params.a.getText(R.string.batteryOptim_neutral);
        params.l = neutralListener;
        // Create the dialog and return it.
        return builder.a();
    }
}
