/*
 * On click, starts a background AlarmLookupTask for the item's hour and minute and gives it an
 * AlarmDetailsHandler on the main looper, so the reply is handled on the UI thread. The adapter's
 * listener must be an Activity_AlarmsList, since it is cast and used as both context and host.
 */
package alarm.worker;

import android.os.Looper;
import android.view.View;

import nut.gonuts.alarmclock.Activity_AlarmsList;

/**
 * View click listener that opens the details of an alarm item.
 */
public final class AlarmOpenClickListener implements View.OnClickListener {
    public final AlarmAdapter adapter;
    public final AlarmItem alarm;

    public AlarmOpenClickListener(AlarmAdapter adapter, AlarmItem alarm) {
        this.adapter = adapter;
        this.alarm = alarm;
    }

    @Override
    public void onClick(View v) {
        int hour = alarm.alarmTime.getHour();
        int minute = alarm.alarmTime.getMinute();
        Activity_AlarmsList activity = (Activity_AlarmsList) adapter.listener;
        AlarmDetailsHandler handler = new AlarmDetailsHandler(activity, Looper.getMainLooper(), activity, activity);
        new Thread(new AlarmLookupTask(activity, hour, minute, handler)).start();
    }
}
