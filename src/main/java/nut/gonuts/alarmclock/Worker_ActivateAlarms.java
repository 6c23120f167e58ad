/*
 * Re-registers stored alarms with the system alarm service as background work. doWork loads each
 * alarm and its repeat days from the database and builds a broadcast intent carrying both. It
 * schedules an alarm-clock entry only for alarms that have no matching pending broadcast yet. It
 * returns failure without scheduling while the ring or snooze service runs, and quits early if
 * stopped or one of them starts.
 */
package nut.gonuts.alarmclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import alarm.worker.AlarmDetails;

import ui.util.ThemeUtils;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import java.util.ArrayList;
import java.util.List;

public class Worker_ActivateAlarms extends Worker {
    /**
     * Set by onStopped, cleared at the start of doWork, and checked after each alarm in the loop.
     */
    public boolean stopped;
    public Context context;

    public Worker_ActivateAlarms(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public void onStopped() {
        stopped = true;
    }

    @NonNull
    @Override
    public Result doWork() {
        stopped = false;

        // While an alarm is ringing or snoozing, nothing is re-registered.
        if (Service_RingAlarm.isRunning || Service_SnoozeAlarm.isRunning) {
            return Result.failure();
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AlarmDatabase database = AlarmDatabase.getInstance(context);

        List<AlarmDetails> alarms = database.alarmDao().getAllAlarms();
        if (alarms.size() > 0) {
            for (AlarmDetails alarm : alarms) {
                // The oldAlarmId that keys the repeat days is also the PendingIntent request code
                // below.
                ArrayList<Integer> repeatDays = new ArrayList<>(database.alarmDao().getRepeatDays(alarm.oldAlarmId));

                Intent intent = new Intent(context.getApplicationContext(), AlarmBroadcastReceiver.class);
                intent.setAction("nut.gonuts.alarmclock.DELIVER_ALARM");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = alarm.toBundle();
                bundle.putIntegerArrayList("nut.gonuts.alarmclock.REPEAT_DAYS", repeatDays);
                intent.putExtra("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE", bundle);
                // FLAG_NO_CREATE returns null when no equal intent with this request code is
                // pending, so alarms already scheduled are left alone.
                PendingIntent broadcast = PendingIntent.getBroadcast(context.getApplicationContext(), alarm.oldAlarmId, intent, PendingIntent.FLAG_NO_CREATE);
                if (broadcast == null) {
                    // The computed local date-time is read in the device's current default zone.
                    ZonedDateTime zonedDateTime = ZonedDateTime.of(
                            ThemeUtils.nextAlarmTime(LocalDate.of(alarm.year, alarm.month, alarm.day), LocalTime.of(alarm.hour, alarm.minutes), alarm.isRepeatOn, repeatDays),
                            ZoneId.systemDefault());

                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), alarm.oldAlarmId, intent, 0);
                        // AlarmClockInfo takes epoch milliseconds, hence seconds times 1000.
                        AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(zonedDateTime.toEpochSecond() * 1000, pendingIntent);
                        alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);
                }

                // Give up when the work was stopped or an alarm started ringing or snoozing meanwhile
                if (stopped || Service_RingAlarm.isRunning || Service_SnoozeAlarm.isRunning) {
                    return Result.failure();
                }
            }
        }

        // Also reached when the database holds no alarms.
        return Result.success();
    }
}
