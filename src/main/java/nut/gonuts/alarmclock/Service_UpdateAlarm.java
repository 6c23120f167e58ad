/*
 * Rebuilds the system schedule for every stored alarm as a short foreground job. onStartCommand
 * loads all alarms on a joined worker thread, stops each alarm's ring service and cancels its
 * pending DELIVER_ALARM broadcast. It then computes each alarm's next time: repeating alarms go to
 * the next listed weekday, and single alarms keep their stored date only if it is still ahead.
 * Alarms with a time are set through setAlarmClock; single alarms already past are disabled with
 * AlarmDisableTask and reported in a missed-alarm notification. The service then stops itself, and
 * onDestroy resumes the alarm work it paused.
 */
package nut.gonuts.alarmclock;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.format.DateFormat;

import androidx.core.app.NotificationCompat;

import ui.util.ThemeUtils;

import alarm.worker.AlarmDetails;
import alarm.core.worker.LoadAlarmsTask;
import alarm.worker.RepeatDaysLoadTask;
import alarm.worker.AlarmDisableTask;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public class Service_UpdateAlarm extends Service {
    /**
     * Fetched in onStartCommand. The tasks below are handed the service context rather than this
     * field.
     */
    public AlarmDatabase db;

    /**
     * Foreground notification on channel 903. Tapping it opens Activity_AlarmsList in a fresh
     * task.
     */
    public final Notification buildNotification(){
        createChannel(903);

        //Create intent to start Activity_AlarmsList when notification is clicked
        Intent notificationIntent = new Intent(this, Activity_AlarmsList.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                5701, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(this, Integer.toString(903));
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText(getResources().getString(R.string.updateAlarm_notifMessage));
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setCategory(NotificationCompat.CATEGORY_STATUS);
        builder.setSmallIcon(R.drawable.ic_service_notification);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }

    /**
     * The channel id is the decimal text of id. It is used for the service channel 903 and for one
     * channel per missed alarm, both under the same name.
     */
    public final void createChannel(int id){
        //Create channel for sdk >=26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(Integer.toString(id), "nut.gonuts.alarmclock Notification", importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeUtils.scheduleAlarmWork(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Goes foreground first, before the blocking database work below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(903, buildNotification(), 0);
        } else {
            startForeground(903, buildNotification());
        }

        // Undone in onDestroy by ThemeUtils.scheduleAlarmWork.
        ThemeUtils.cancelAlarmWork(this);
        db = AlarmDatabase.getInstance(this);

        // Starts as an empty list, and the loader thread is joined before the result is read back.
        AtomicReference<List<AlarmDetails>> allAlarms = new AtomicReference<>(new ArrayList<>());
        Thread thread = new Thread(new LoadAlarmsTask(this, allAlarms));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
        }

        List<AlarmDetails> allAlarmDetails=allAlarms.get();
        // A null or empty result means there is nothing to reschedule, so the service simply
        // stops.
        if (allAlarmDetails!=null &&  allAlarmDetails.size()>0) {
            // Let's make sure none of the alarms were active
            AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The first pass clears every alarm before any is set, so no old delivery survives
            // next to a new one.
            for (AlarmDetails alarm : allAlarmDetails) {
                ThemeUtils.stopAlarmService(this, alarm.oldAlarmId);
                Intent cancelIntent = new Intent(this, AlarmBroadcastReceiver.class)
                        .setAction("nut.gonuts.alarmclock.DELIVER_ALARM")
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Gives the existing broadcast under this request code, or null when none is
                // scheduled.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                        alarm.oldAlarmId, cancelIntent, PendingIntent.FLAG_NO_CREATE);
                if (pendingIntent != null) {
                    manager.cancel(pendingIntent);
                }
            }
            // Now set all the alarms
            manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            for (AlarmDetails alarmDetails : allAlarmDetails) {
                int alarmId = alarmDetails.oldAlarmId;

                // Repeat days are loaded per alarm on a joined thread. The reference stays null if
                // nothing is stored into it.
                AtomicReference<ArrayList<Integer>> repeatDaysReference = new AtomicReference<>();
                thread = new Thread(new RepeatDaysLoadTask(this,
                        repeatDaysReference, alarmId));
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                }
                ArrayList<Integer> repeatDaysList = repeatDaysReference.get();

                LocalDate localDate = LocalDate.of(alarmDetails.year, alarmDetails.month, alarmDetails.day);
                LocalTime localTime = LocalTime.of(alarmDetails.hour, alarmDetails.minutes);
                LocalDateTime newDateTime = null;
                // In this branch newDateTime always ends up set: each break assigns it first, and
                // otherwise the last pass wraps to the first listed day. Example: today Sunday (7)
                // with list [2,4] has no later day, so the last pass yields the next Tuesday.
                if (alarmDetails.isRepeatOn && repeatDaysList!=null && repeatDaysList.size() > 0) {
                    Collections.sort(repeatDaysList);
                    LocalDateTime localDateTime = LocalDateTime.of(LocalDate.now(), localTime);
                    int dayOfWeek = localDateTime.getDayOfWeek().getValue();
                    for (int i = 0; i < repeatDaysList.size(); i++) {
                        if (repeatDaysList.get(i) == dayOfWeek) {
                            if (localTime.isAfter(LocalTime.now())) {
                                newDateTime = localDateTime;
                                break;
                            }
                        } else if (repeatDaysList.get(i) > dayOfWeek){
                            newDateTime = localDateTime.with(
                                    TemporalAdjusters.next(DayOfWeek.of(repeatDaysList.get(i))));
                            break;
                        }

                        if (i == repeatDaysList.size() - 1) {
                            newDateTime = localDateTime.with(TemporalAdjusters.next(DayOfWeek.of(repeatDaysList.get(0))));
                        }
                    }
                } else {
                    // A single alarm keeps its stored date. A time equal to or before now counts
                    // as missed and leaves null.
                    newDateTime = LocalDateTime.of(localDate,localTime);
                    if (!newDateTime.isAfter(LocalDateTime.now())){
                        newDateTime=null;
                    }
                }

                if (newDateTime!=null) {
                    Intent alarmIntent = new Intent(getApplicationContext(), AlarmBroadcastReceiver.class);
                    alarmIntent.setAction("nut.gonuts.alarmclock.DELIVER_ALARM");
                    alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Pass along the repeat days info
                    Bundle alarmDetailsBundle=alarmDetails.toBundle();
                    // The repeat days travel with the alarm's own fields in one bundle.
                    alarmDetailsBundle.putIntegerArrayList("nut.gonuts.alarmclock.REPEAT_DAYS", repeatDaysList);
                    alarmIntent.putExtra("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE", alarmDetailsBundle);
                    // Uses the same request code as the cancel pass, so FLAG_UPDATE_CURRENT
                    // refreshes that PendingIntent with the new extras.
                    PendingIntent newPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                            alarmDetails.oldAlarmId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    ZonedDateTime zonedDateTime = ZonedDateTime.of(newDateTime, ZoneId.systemDefault());
                    // toEpochSecond times 1000 gives the trigger in epoch milliseconds. Seconds
                    // are zero because the time is built from hour and minute only.
                    manager.setAlarmClock(
                            new AlarmManager.AlarmClockInfo(zonedDateTime.toEpochSecond() * 1000,
                                    newPendingIntent),
                            newPendingIntent);
                } else{
                    // If the localDateTime is in the past
                    // And this alarm is a single alarm (not a repeating one)
                    // Set it as passed and show a notification

                    //Set single alarm as passed
                    thread = new Thread(new AlarmDisableTask(this, alarmDetails));
                    // Joined so the alarm is marked disabled before its notification is posted.
                    thread.start();
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                    }

                    //Show a notification
                    int notificationId=alarmDetails.oldAlarmId;
                    // Using the alarm id as both channel id and notification id gives each missed
                    // alarm its own notification, so several do not replace one another.
                    createChannel(notificationId);
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    DateTimeFormatter formatter;
                    // Follows the device's 12/24-hour setting. For example, 19:30 shows as 07:30
                    // with the locale's PM marker, or as 19:30.
                    if (!DateFormat.is24HourFormat(this)) {
                        // 12 hour format
                        formatter = DateTimeFormatter.ofPattern("hh:mm a", Locale.getDefault());
                    } else {
                        // 24 hour format
                        formatter = DateTimeFormatter.ofPattern("HH:mm", Locale.getDefault());
                    }

                    NotificationCompat.Builder builder=new NotificationCompat.Builder(this,
                            Integer.toString(notificationId));
                    builder.setContentTitle(getResources().getString(R.string.updateAlarm_alarmMissedTitle));
                    builder.setContentText(getString(R.string.updateAlarm_alarmMissedText,
                            localTime.format(formatter)));
                    builder.setSmallIcon(R.drawable.ic_service_notification);
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    builder.setCategory(NotificationCompat.CATEGORY_ERROR);
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                    // Auto-cancel and not ongoing, so the user can dismiss it, unlike the
                    // foreground notification.
                    builder.setAutoCancel(true);
                    builder.setOngoing(false);

                    mNotificationManager.notify(notificationId, builder.build());
                }
            }
        }

        // Reached whether or not any alarms were found, so the foreground job always ends here.
        stopSelf();
        return START_NOT_STICKY;
    }
}
