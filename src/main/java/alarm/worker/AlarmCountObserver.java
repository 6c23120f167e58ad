/*
 * Connects an observed count to the alarms list screen by switching the activity's emptyView
 * whenever the value changes.
 */
package alarm.worker;

import android.view.View;

import nut.gonuts.alarmclock.Activity_AlarmsList;

public final class AlarmCountObserver implements androidx.lifecycle.Observer {
    public final Activity_AlarmsList activity;

    public AlarmCountObserver(Activity_AlarmsList activity) {
        this.activity = activity;
    }

    /**
     * The raw Observer passes an Object, which is cast to Integer; a null value would throw
     * NullPointerException when unboxed for the comparison.
     */
    @Override
    public final void onChanged(Object count) {
        // Show the empty view only when the count is zero
        if (((Integer) count) == 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            // GONE, rather than INVISIBLE, also removes the view from layout so it takes no space.
            activity.emptyView.setVisibility(View.GONE);
        }
    }
}
