package alarm.worker;

import android.view.View;

import nut.gonuts.alarmclock.Activity_AlarmsList;

/**
 * View click listener that forwards a click on an alarm item to the alarms list.
 */
public final class AlarmEditClickListener  implements View.OnClickListener {
    public final AlarmAdapter adapter;
    public final AlarmItem alarm;

    public AlarmEditClickListener(AlarmAdapter adapter, AlarmItem alarm) {
        this.adapter = adapter;
        this.alarm = alarm;
    }

    @Override
    public void onClick(View view) {
        // Forwards the item's time with request code 504; the alarm is identified only by hour and
        // minute.
        int hour = alarm.alarmTime.getHour();
        int minute = alarm.alarmTime.getMinute();
        ((Activity_AlarmsList) adapter.listener).removeAlarm(504, hour, minute);
    }
}
