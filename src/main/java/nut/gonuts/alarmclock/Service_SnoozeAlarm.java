/*
 * Keeps a snoozed alarm pending as a foreground service and, when the snooze ends, hands the alarm
 * back to Service_RingAlarm. onStartCommand reads the alarm bundle, posts the notification, takes
 * a wake lock and starts a CountDownTimer that ends at the original alarm time plus snoozeCount
 * times the snooze length. Tapping the notification broadcasts CANCEL_ALARM, and cancelReceiver
 * turns that into cancelAlarm. cancelAlarm removes pending deliveries, then either schedules the
 * next repeat or runs CancelAlarmTask, and stops the service. onDestroy releases the wake lock and
 * the receiver and resets the static fields, calling cancelAlarm first if the snooze was still
 * running.
 */
package nut.gonuts.alarmclock;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import ui.util.ThemeUtils;

import alarm.core.worker.CancelAlarmTask;
import alarm.core.worker.RescheduleRepeatTask;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class Service_SnoozeAlarm extends Service {
    /**
     * Weekday numbers in ISO order (1 Monday to 7 Sunday, as DayOfWeek.of reads them) that
     * cancelAlarm sorts and searches for the next repeat. onStartCommand sets this to null when
     * repeat is off, which sends cancelAlarm down its non-repeating branch.
     */
    public ArrayList<Integer> repeatDays;
    public NotificationManager notificationManager;
    public CountDownTimer snoozeTimer;
    /**
     * True from onStartCommand until the timer hands off to Service_RingAlarm or cancelAlarm
     * finishes. onDestroy reads it to decide whether the pending snooze still has to be cancelled.
     */
    public boolean isSnoozing;
    public PowerManager.WakeLock wakeLock;
    public Bundle alarmDetails;
    public int snoozeCount;
    /**
     * Static, so it can be read without an instance. It is set true once the foreground
     * notification is posted and false in onDestroy.
     */
    public static boolean isRunning=false;
    /**
     * Request code of this alarm's delivery PendingIntent. It is copied from OLD_ALARM_ID in
     * onStartCommand and reset to -1 in onDestroy.
     */
    public static int oldAlarmId;

    //Receiver to cancel the alarm
    public final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), "nut.gonuts.alarmclock.CANCEL_ALARM")) {
                cancelAlarm();
            }
        }
    };

    /**
     * The channel has its sound cleared, so the notification is posted without sound. The content
     * intent is a CANCEL_ALARM broadcast, so tapping the notification ends the snooze.
     */
    public final Notification buildNotification(){
        //Create channel for sdk >=26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel whose id already exists does not add a second one, so this can
            // run on every rebuild from the timer.
            NotificationChannel channel = new NotificationChannel(Integer.toString(651), "nut.gonuts.alarmclock Notifications", importance);
            channel.setSound(null,null);
            notificationManager.createNotificationChannel(channel);
        }
        PendingIntent pendingIntent;
        Intent cancelIntent=new Intent().setAction("nut.gonuts.alarmclock.CANCEL_ALARM");
        pendingIntent=PendingIntent.getBroadcast(Service_SnoozeAlarm.this,
                5017, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(Service_SnoozeAlarm.this, Integer.toString(651));
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.notifContent_snooze));
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setCategory(NotificationCompat.CATEGORY_ALARM);
        builder.setSmallIcon(R.drawable.ic_service_notification);
        builder.setContentIntent(pendingIntent);
        // An alarm message replaces the default snooze text and is shown expanded through
        // BigTextStyle. Without a message, the default text stays.
        String message = alarmDetails.getString("nut.gonuts.alarmclock.ALARM_MESSAGE", null);
        if (message!=null) {
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText(message);
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(message);
            builder.setStyle(style);
        }
        return builder.build();
    }

    /**
     * Ends the snooze early, and the order of steps matters. The timer is cancelled first so
     * onFinish does not later start Service_RingAlarm. Existing deliveries are then removed before
     * any new occurrence is set under the same request code.
     */
    public final void cancelAlarm(){
        //Stop the timer delivering the next snooze
        snoozeTimer.cancel();

        // 1. Disable the current set of snoozes
        Intent intentCancel = new Intent(Service_SnoozeAlarm.this, AlarmBroadcastReceiver.class)
                .setAction("nut.gonuts.alarmclock.DELIVER_ALARM")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE", alarmDetails);
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent, so only a delivery that
        // is actually scheduled gets cancelled. Extras take no part in the match.
        PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(Service_SnoozeAlarm.this,
                oldAlarmId, intentCancel, PendingIntent.FLAG_NO_CREATE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if (pendingIntentCancel!=null) alarmManager.cancel(pendingIntentCancel);

        // 2. Task for the case that the alarm does not repeat
        AlarmDatabase db = AlarmDatabase.getInstance(Service_SnoozeAlarm.this);
        AlarmManager manager = (AlarmManager)(this.getSystemService(Context.ALARM_SERVICE));
        // Created here but only started in the non-repeating branch below.
        Thread thread = new Thread(new CancelAlarmTask(Service_SnoozeAlarm.this, db));

        // 3. Disable the original alarm
        /* And cancel the existing alarm that was originally set */
        intentCancel = new Intent(getApplicationContext(), AlarmBroadcastReceiver.class)
                .setAction("nut.gonuts.alarmclock.DELIVER_ALARM")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same lookup under the alarm's stored request code, here without extras, so the
        // originally scheduled delivery is cancelled.
        pendingIntentCancel = PendingIntent.getBroadcast(getApplicationContext(),
                alarmDetails.getInt("nut.gonuts.alarmclock.OLD_ALARM_ID"),
                intentCancel, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntentCancel != null) { // Stop the delivery of the associated previous alarm
            manager.cancel(pendingIntentCancel);
        }

        // 4. And schedule the next occurrence
        if (alarmDetails.getBoolean("nut.gonuts.alarmclock.IS_REPEAT_ON",false) && repeatDays!= null
                && repeatDays.size()>0){
            // Finds the next listed weekday at the alarm's hour and minute. Example: today
            // Wednesday (3), alarm 07:00, now 09:00, repeatDays [1,3,5]. Day 1 is skipped, day 3
            // matches but the time has passed, and day 5 is later, so the date moves to the next
            // Friday. With [1,2] no entry is today or later, so the last pass jumps to the next
            // Monday. TemporalAdjusters.next is strictly after today, so a lone passed weekday
            // lands a week later.
            LocalTime newTime = LocalTime.of(alarmDetails.getInt("nut.gonuts.alarmclock.ALARM_HOUR"),
                    alarmDetails.getInt("nut.gonuts.alarmclock.ALARM_MINUTES"));
            Collections.sort(repeatDays);
            LocalDateTime localDateTime = LocalDateTime.of(LocalDate.now(), newTime);
            int dayOfWeek = localDateTime.getDayOfWeek().getValue();
            for (int i=0;i<repeatDays.size();i++) {
                if (repeatDays.get(i) == dayOfWeek) {
                    if (newTime.isAfter(LocalTime.now())) {
                        break;
                    }
                } else if (repeatDays.get(i) > dayOfWeek){
                    localDateTime = localDateTime.with(
                            TemporalAdjusters.next(DayOfWeek.of(repeatDays.get(i))));
                    break;
                }

                if (i==repeatDays.size()-1){
                    localDateTime = localDateTime.with(
                            TemporalAdjusters.next(DayOfWeek.of(repeatDays.get(0))));
                }
            }

            // Attaching the bundle means the rescheduled broadcast carries the alarm details
            // again.
            intentCancel.putExtra("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE",
                    alarmDetails);
            // FLAG_UPDATE_CURRENT reuses or creates the PendingIntent under the same request code
            // with these details, so the new occurrence replaces the one cancelled above.
            pendingIntentCancel = PendingIntent.getBroadcast(Service_SnoozeAlarm.this,
                    alarmDetails.getInt("nut.gonuts.alarmclock.OLD_ALARM_ID"),
                    intentCancel, PendingIntent.FLAG_UPDATE_CURRENT);
            ZonedDateTime zonedDateTime = ZonedDateTime.of(localDateTime.withSecond(0),
                    ZoneId.systemDefault());
            // setAlarmClock takes epoch milliseconds. The same PendingIntent serves as both the
            // show intent and the operation.
            manager.setAlarmClock(
                    new AlarmManager.AlarmClockInfo(zonedDateTime.toEpochSecond() * 1000L,
                            pendingIntentCancel),
                    pendingIntentCancel);
        } else{
            //Disable the original alarm
            thread.start();
            // Joined so the database task finishes before the service stops. An interrupt is
            // ignored.
            try {
                thread.join();
            } catch (InterruptedException e) {
            }
        }

        //Stop service
        ThemeUtils.scheduleAlarmWork(Service_SnoozeAlarm.this);
        // Cleared before stopSelf so the resulting onDestroy does not call cancelAlarm a second
        // time.
        isSnoozing=false;
        stopForeground(true);
        stopSelf();
    }

    public final void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= 29) {
                startForeground(651, this.buildNotification(), 0);
        } else {
                startForeground(651, this.buildNotification());
        }
        Service_SnoozeAlarm.isRunning=true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Still snoozing: cancel the snoozes
        if (isSnoozing){
            cancelAlarm();
        }
        // Swallows any exception from cancelling, for instance when the timer was never created.
        // Cancelling a timer that cancelAlarm already stopped is also covered here.
        try {
            snoozeTimer.cancel();
        } catch (Exception e) {
        }
        // Releases the lock taken in onStartCommand. That lock also has its own timeout.
        wakeLock.release();
        unregisterReceiver(cancelReceiver);
        Service_SnoozeAlarm.isRunning=false;
        Service_SnoozeAlarm.oldAlarmId=-1;
        notificationManager.cancel(651);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Both the extras and the details bundle are required. A missing one throws
        // NullPointerException before anything else runs.
        alarmDetails = Objects.requireNonNull(intent.getExtras()).getBundle(
                "nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE");
        alarmDetails= Objects.requireNonNull(alarmDetails);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        startForegroundNotification();
        isSnoozing=true;

        PowerManager powerManager=(PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "nut.gonuts.alarmclock::AlarmSnoozeServiceWakelockTag");
        // Alarm work stays paused while snoozing and is rescheduled in cancelAlarm.
        ThemeUtils.cancelAlarmWork(Service_SnoozeAlarm.this);

        Service_SnoozeAlarm.oldAlarmId=alarmDetails.getInt("nut.gonuts.alarmclock.OLD_ALARM_ID");
        snoozeCount = intent.getExtras().getInt("nut.gonuts.alarmclock.NO_OF_TIMES_SNOOZED");

        //Start listening for the cancel
        IntentFilter filter = new IntentFilter();
        filter.addAction("nut.gonuts.alarmclock.CANCEL_ALARM");
        registerReceiver(cancelReceiver, filter);

        //Get delivery time
        ZonedDateTime originalAlarmTime = ZonedDateTime.of(LocalDateTime.of(
                                        alarmDetails.getInt("nut.gonuts.alarmclock.ALARM_YEAR"),
                                        alarmDetails.getInt("nut.gonuts.alarmclock.ALARM_MONTH"),
                                        alarmDetails.getInt("nut.gonuts.alarmclock.ALARM_DAY"),
                                        alarmDetails.getInt("nut.gonuts.alarmclock.ALARM_HOUR"),
                                        alarmDetails.getInt("nut.gonuts.alarmclock.ALARM_MINUTES"),
                                        0,
                                        0),
                                    ZoneId.systemDefault());
        // Snoozes accumulate from the original alarm time, not from now. Example: original 07:00,
        // snooze length 10, snoozeCount 3 gives delivery at 07:30. Started at 07:25, the timer
        // runs 300000 ms and the wake lock 305000 ms.
        ZonedDateTime deliveryTime = originalAlarmTime.plusMinutes(snoozeCount *
                alarmDetails.getInt("nut.gonuts.alarmclock.SNOOZE_TIME_IN_MINS"));
        // A delivery time that has already passed gives a zero-length timer, so it fires at once.
        long durationInMillis = Math.max(0, Duration.between(ZonedDateTime.now(),
                deliveryTime).toMillis());
        //Use Wakelock to make sure phone stays on during snooze
        wakeLock.acquire(durationInMillis+5000);

        // Ticks every minute, and each tick reposts the foreground notification under the same id,
        // 651. The finish hands the alarm to the ringing service along with the unchanged snooze
        // count.
        snoozeTimer = new CountDownTimer(durationInMillis, 60000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                startForegroundNotification();
            }

            @Override
            public void onFinish() {
                Intent ringAlarmIntent = new Intent(Service_SnoozeAlarm.this,
                        Service_RingAlarm.class)
                        .putExtra("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE", alarmDetails)
                        .putExtra("nut.gonuts.alarmclock.NO_OF_TIMES_SNOOZED", snoozeCount);
                // Cleared before stopSelf so onDestroy does not treat the finished snooze as
                // cancelled.
                isSnoozing=false;
                ContextCompat.startForegroundService(Service_SnoozeAlarm.this, ringAlarmIntent);
                stopSelf();
            }
        }.start();

        // getBoolean without a default yields false when the key is absent. For repeating alarms,
        // RescheduleRepeatTask runs on its own thread without being joined.
        if (alarmDetails.getBoolean("nut.gonuts.alarmclock.IS_REPEAT_ON")) {
            AlarmDatabase db = AlarmDatabase.getInstance(Service_SnoozeAlarm.this);
            Thread thread = new Thread(new RescheduleRepeatTask(Service_SnoozeAlarm.this, db));
            thread.start();
        } else{
            repeatDays = null;
        }

        // With START_NOT_STICKY the system does not restart the service on its own after killing
        // it.
        return START_NOT_STICKY;
    }
}
