/*
 * Flips an alarm item's enabled flag and swaps the toggle icon to match. It then stops the alarm
 * service for that time and either removes the alarm through the list activity or reloads its
 * details and repeat days to schedule it again. Each database read runs on its own thread that the
 * click joins at once, so the main thread blocks until the read returns.
 */
package alarm.worker;

import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import nut.gonuts.alarmclock.Activity_AlarmsList;
import nut.gonuts.alarmclock.R;

/**
 * View click listener for the alarm toggle button on each alarm item.
 */
public final class AlarmToggleClickListener implements View.OnClickListener {
    public final AlarmAdapter adapter;
    public final AlarmItem alarm;
    public final AlarmAdapter.AlarmViewHolder holder;

    public AlarmToggleClickListener(AlarmAdapter adapter, AlarmItem alarm, AlarmAdapter.AlarmViewHolder holder) {
        this.adapter = adapter;
        this.alarm = alarm;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        boolean enableAlarm = !alarm.enabled;

        if (enableAlarm) {
            alarm.enabled = true;
            holder.alarmToggleButton.setImageResource(R.drawable.ic_alarm_on);
        } else {
            alarm.enabled = false;
            holder.alarmToggleButton.setImageResource(R.drawable.ic_alarm_off);
        }
        int hour = alarm.alarmTime.getHour();
        int minute = alarm.alarmTime.getMinute();
        Activity_AlarmsList activity = (Activity_AlarmsList) adapter.listener;
        // The id is looked up before removal or rescheduling; if the lookup fails it is 0.
        ui.util.ThemeUtils.stopAlarmService(activity, activity.viewModel.getAlarmId(activity.alarmDatabase, hour, minute));
        if (!enableAlarm) {
            activity.removeAlarm(509, hour, minute);
        } else {
            AtomicReference alarmReference = new AtomicReference<>();
            // Joining before reading the reference ensures FirstAlarmTask has stored the details;
            // an interrupt skips the wait and may leave the reference null.
            Thread thread = new Thread(new FirstAlarmTask(alarmReference, activity.alarmDatabase, hour, minute));
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {}
            AlarmDetails details = (AlarmDetails) alarmReference.get();
            // The reference starts as an empty list, so if the task stores nothing, scheduleAlarm
            // still gets a list.
            AtomicReference daysReference = new AtomicReference<>(new ArrayList());
            Thread daysThread = new Thread(new AlarmQueryTask(activity.viewModel, daysReference, activity.alarmDatabase, hour, minute));
            daysThread.start();
            try {
                daysThread.join();
            } catch (InterruptedException e) {}
            activity.scheduleAlarm(604, details, (ArrayList) daysReference.get());
        }
    }
}
