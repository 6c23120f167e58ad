package alarm.worker;

import android.content.Intent;
import android.view.View;

import nut.gonuts.alarmclock.Activity_AlarmDetails;
import nut.gonuts.alarmclock.Activity_AlarmsList;

/**
 * Opens the details screen for a new alarm; the result comes back to the list under code 2564.
 */
public final class AddAlarmClickListener implements View.OnClickListener {
    public final Activity_AlarmsList activity;

    public AddAlarmClickListener(Activity_AlarmsList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, Activity_AlarmDetails.class);
        // No action is set, so the details screen treats this as a new alarm filled from the
        // settings' defaults. 2564 must match the list's check.
        activity.startActivityForResult(intent, 2564);
    }
}
