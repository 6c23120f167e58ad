package alarm.worker;

import android.os.Looper;
import android.view.View;

import nut.gonuts.alarmclock.Activity_AlarmsList;

/**
 * View click listener that opens the details of an alarm item.
 */
public final class AlarmOpenClickListener implements View.OnClickListener {
    public final AlarmAdapter adapter;
    public final AlarmAdapter.AlarmViewHolder holder;
    public final AlarmItem alarm;

    public AlarmOpenClickListener(AlarmAdapter adapter, AlarmAdapter.AlarmViewHolder holder, AlarmItem alarm) {
        this.adapter = adapter;
        this.holder = holder;
        this.alarm = alarm;
    }

    @Override
    public void onClick(View v) {
        // The lookup runs on a background thread; the handler on the main looper later opens the
        // details screen.
        holder.getAdapterPosition();
        int hour = alarm.alarmTime.getHour();
        int minute = alarm.alarmTime.getMinute();
        Activity_AlarmsList list = (Activity_AlarmsList) adapter.listener;
        AlarmDetailsHandler handler = new AlarmDetailsHandler(list, Looper.getMainLooper(), list, list);
        new Thread(new AlarmLookupTask(list, hour, minute, handler)).start();
    }
}
