/*
 * Click listener that launches SubscribeActivity from the settings activity it holds, using an
 * explicit intent with no extras, so every clicked view opens the same screen.
 */
package alarm.worker;

import android.content.Intent;
import android.view.View;

import nut.gonuts.alarmclock.Activity_Settings;
import nut.gonuts.alarmclock.SubscribeActivity;

public class SubscribeClickListener implements View.OnClickListener {
    public final Activity_Settings activity;

    public SubscribeClickListener(Activity_Settings a) {
        this.activity = a;
    }

    @Override
    public void onClick(View view) {
        Intent subIntent = new Intent(activity, SubscribeActivity.class);
        activity.startActivity(subIntent);
    }
}
