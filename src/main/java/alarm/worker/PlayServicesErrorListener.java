/*
 * Failure callback for the AppUpdater check on the alarms list: whatever error object arrives, it
 * shows a long toast with the update_failed text on the activity.
 */
package alarm.worker;

import android.widget.Toast;

import com.github.javiersantos.appupdater.AppUpdater;

import nut.gonuts.alarmclock.Activity_AlarmsList;
import nut.gonuts.alarmclock.R;

public final class PlayServicesErrorListener implements AppUpdater.OnFailure {
    /**
     * The toast's context, held for as long as the listener lives.
     */
    public final Activity_AlarmsList activity;

    public PlayServicesErrorListener(Activity_AlarmsList activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Object error) {
        // Tells the user that the update check failed.
        Toast.makeText(activity, R.string.update_failed, Toast.LENGTH_LONG).show();
    }
}
