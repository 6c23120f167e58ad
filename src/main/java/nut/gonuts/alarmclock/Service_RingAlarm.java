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
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import ui.util.ThemeUtils;

import alarm.worker.AlarmDetails;
import alarm.worker.LoadAlarmsTask;
import alarm.worker.SnoozeResetTask;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Foreground service that rings a delivered alarm until the user snoozes or dismisses it, from
 * the notification, by a shake or by the power button (as set in the settings).
 */
public class Service_RingAlarm extends Service implements SensorEventListener {
    /**
     * Static so other components can see whether an alarm is ringing; cleared in onDestroy.
     */
    public static boolean isRunning = false;
    /**
     * OLD_ALARM_ID of the ringing alarm, so ThemeUtils.stopAlarmService can stop the right one;
     * -1 when nothing rings.
     */
    public static int alarmId = -1;
    public Bundle alarmExtras;
    public ArrayList<AlarmDetails> alarms;
    public AlarmDatabase database;
    public MediaPlayer mediaPlayer;
    public Vibrator vibrator;
    public SensorManager sensorManager;
    public SharedPreferences prefs;
    /**
     * Snoozes already taken in this ringing: 0 on a fresh delivery, or the count a snooze passed
     * back.
     */
    public int snoozeCount;
    public long lastShakeTime;
    /**
     * Set only once screenOffReceiver is registered, so onDestroy never unregisters a receiver
     * that was not registered.
     */
    public boolean isScreenOffRegistered;

    //Receiver for the Snooze and Dismiss actions of the notification
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), "nut.gonuts.alarmclock.SNOOZE_ALARM")) {
                snoozeAlarm();
            } else if (Objects.equals(intent.getAction(), "nut.gonuts.alarmclock.DISMISS_ALARM")) {
                dismissAlarm();
            }
        }
    };

    //Receiver for the power button (the screen turned off)
    public final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
                // The default of 1 snoozes, the same default onCreate uses to decide whether to
                // register this receiver.
                performOperation(prefs.getInt("nut.gonuts.alarmclock.DEFAULT_POWER_BTN_OPERATION", 1));
            }
        }
    };

    public final Notification buildNotification(){
        //Create channel for sdk >=26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Channel id 652 matches the builder below. Creating a channel that already exists
            // updates only its name, so its importance and sound stay as first created.
            NotificationChannel channel = new NotificationChannel(Integer.toString(652), "nut.gonuts.alarmclock Notifications", importance);
            // The service plays the tone itself, so the notification stays silent.
            channel.setSound(null,null);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        // Both actions are broadcasts that actionReceiver turns into snoozeAlarm or dismissAlarm.
        PendingIntent snoozeIntent = PendingIntent.getBroadcast(Service_RingAlarm.this, 5018,
                new Intent().setAction("nut.gonuts.alarmclock.SNOOZE_ALARM"), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent dismissIntent = PendingIntent.getBroadcast(Service_RingAlarm.this, 5019,
                new Intent().setAction("nut.gonuts.alarmclock.DISMISS_ALARM"), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(Service_RingAlarm.this, Integer.toString(652));
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.notifContent_ring));
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setCategory(NotificationCompat.CATEGORY_ALARM);
        builder.setSmallIcon(R.drawable.ic_service_notification);
        // Ongoing, so the user cannot swipe the ringing alarm away.
        builder.setOngoing(true);
        builder.addAction(0, getString(R.string.snooze), snoozeIntent);
        builder.addAction(0, getString(R.string.dismiss), dismissIntent);
        // Null when the alarm has no message, which keeps the generic text.
        String message = alarmExtras.getString("nut.gonuts.alarmclock.ALARM_MESSAGE", null);
        // A user message replaces the generic text and is also shown in expanded style.
        if (message!=null) {
            builder.setContentText(message);
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(message);
            builder.setStyle(style);
        }
        return builder.build();
    }

    /**
     * Index into R.array.shakeAndPowerOptions: 0 does nothing, 1 snoozes, 2 dismisses.
     */
    public final void performOperation(int operation){
        if (operation == 1) {
            snoozeAlarm();
        } else if (operation == 2) {
            dismissAlarm();
        }
    }

    /**
     * Hands the alarm to Service_SnoozeAlarm with one more snooze counted; when snoozing is off or
     * the snooze frequency is used up, the alarm is dismissed instead.
     */
    public final void snoozeAlarm(){
        // SNOOZE_FREQUENCY is the number of snoozes allowed: with 3, the fourth snooze request
        // dismisses instead.
        if (!alarmExtras.getBoolean("nut.gonuts.alarmclock.IS_SNOOZE_ON")
                || snoozeCount >= alarmExtras.getInt("nut.gonuts.alarmclock.SNOOZE_FREQUENCY")) {
            dismissAlarm();
            return;
        }
        int newCount = snoozeCount + 1;
        // Written off the main thread as Room requires; join makes sure the write finishes before
        // the hand-over.
        Thread thread = new Thread(() -> database.alarmDao().updateSnoozeCount(alarmId, newCount));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
        }
        Intent snoozeIntent = new Intent(Service_RingAlarm.this, Service_SnoozeAlarm.class)
                .putExtra("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE", alarmExtras)
                .putExtra("nut.gonuts.alarmclock.NO_OF_TIMES_SNOOZED", newCount);
        // A service started this way must call startForeground soon afterwards, so the snooze
        // service also runs in the foreground.
        ContextCompat.startForegroundService(Service_RingAlarm.this, snoozeIntent);
        // Removes the ringing notification; stopSelf leads to onDestroy, which stops the tone and
        // the vibration.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Resets the stored snooze count, then schedules the next occurrence of a repeating alarm or
     * switches a one-off alarm off, and stops the service.
     */
    public final void dismissAlarm(){
        // The stored count is reset first, so the next ringing counts snoozes from 0.
        Thread thread = new Thread(new SnoozeResetTask(Service_RingAlarm.this));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
        }

        ArrayList<Integer> repeatDays = alarmExtras.getIntegerArrayList("nut.gonuts.alarmclock.REPEAT_DAYS");
        // A repeating alarm with no days is treated as a one-off alarm and switched off.
        if (alarmExtras.getBoolean("nut.gonuts.alarmclock.IS_REPEAT_ON") && repeatDays!=null
                && repeatDays.size()>0) {
            // Counted from the date the alarm rang: today for a fresh delivery, or the day a
            // snooze kept.
            LocalDateTime nextTime = ThemeUtils.nextAlarmTime(
                    LocalDate.of(alarmExtras.getInt("nut.gonuts.alarmclock.ALARM_YEAR"),
                            alarmExtras.getInt("nut.gonuts.alarmclock.ALARM_MONTH"),
                            alarmExtras.getInt("nut.gonuts.alarmclock.ALARM_DAY")),
                    LocalTime.of(alarmExtras.getInt("nut.gonuts.alarmclock.ALARM_HOUR"),
                            alarmExtras.getInt("nut.gonuts.alarmclock.ALARM_MINUTES")),
                    true, repeatDays);
            Intent intent = new Intent(getApplicationContext(), AlarmBroadcastReceiver.class);
            intent.setAction("nut.gonuts.alarmclock.DELIVER_ALARM");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE", alarmExtras);
            // Request code is the alarm id, as everywhere else the alarm is scheduled.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                    alarmExtras.getInt("nut.gonuts.alarmclock.OLD_ALARM_ID"), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Local time in the system zone. In a daylight-saving gap, ZonedDateTime.of moves the
            // time forward; for example, 02:30 on a night when clocks jump from 02:00 to 03:00
            // becomes 03:30.
            ZonedDateTime zonedDateTime = ZonedDateTime.of(nextTime, ZoneId.systemDefault());
            AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The same broadcast serves as the AlarmClockInfo's show intent and as the intent that
            // fires.
            manager.setAlarmClock(
                    new AlarmManager.AlarmClockInfo(zonedDateTime.toEpochSecond() * 1000L,
                            pendingIntent),
                    pendingIntent);
        } else {
            //Switch the one-off alarm off
            thread = new Thread(() -> database.alarmDao().updateAlarmState(alarmId, 0));
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
            }
        }

        stopForeground(true);
        stopSelf();
    }

    /**
     * Plays the tone on the alarm stream (type 0 or 2) and vibrates (type 1 or 2).
     */
    public final void startRinging(){
        int alarmType = alarmExtras.getInt("nut.gonuts.alarmclock.ALARM_TYPE");
        // Type 1 is vibrate only, so no player is made and mediaPlayer stays null.
        if (alarmType == 0 || alarmType == 2) {
            // ALARM_VOLUME is a raw alarm stream volume, as the settings' SeekBar stores it.
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // This sets the device's alarm stream volume for every app, and nothing in this
            // service restores it.
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                    alarmExtras.getInt("nut.gonuts.alarmclock.ALARM_VOLUME"), 0);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            // Loops until stopRinging stops it.
            mediaPlayer.setLooping(true);
            // A tone that cannot be read leaves the alarm silent; the notification still shows.
            try {
                mediaPlayer.setDataSource(Service_RingAlarm.this,
                        (Uri) alarmExtras.getParcelable("nut.gonuts.alarmclock.ALARM_TONE_URI"));
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
            }
        }
        if (alarmType == 1 || alarmType == 2) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // On 800 ms, off 800 ms, repeated from index 0 until cancelled.
            vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0, 800, 800}, 0),
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Stops the tone and the vibration of the alarm that rings.
     */
    public final void stopRinging(){
        // Null for vibrate-only alarms and after an earlier stop, so a second call leaves the
        // player alone.
        if (mediaPlayer!=null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator!=null) vibrator.cancel();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //Start listening for the notification actions
        IntentFilter filter = new IntentFilter();
        filter.addAction("nut.gonuts.alarmclock.SNOOZE_ALARM");
        filter.addAction("nut.gonuts.alarmclock.DISMISS_ALARM");
        // Registered for the whole life of the service; onDestroy unregisters it.
        registerReceiver(actionReceiver, filter);

        prefs = getSharedPreferences("nut.gonuts.alarmclock.SHARED_PREF_FILE", Context.MODE_PRIVATE);
        // 0 means the power button does nothing, so the receiver is not registered at all.
        if (prefs.getInt("nut.gonuts.alarmclock.DEFAULT_POWER_BTN_OPERATION", 1) != 0) {
            // ACTION_SCREEN_OFF reaches only receivers registered in code, which is why it is
            // registered here.
            registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            isScreenOffRegistered = true;
        }
        // 0 means a shake does nothing, so the accelerometer is not listened to at all.
        if (prefs.getInt("nut.gonuts.alarmclock.DEFAULT_SHAKE_OPERATION", 0) != 0) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRinging();
        unregisterReceiver(actionReceiver);
        if (isScreenOffRegistered) unregisterReceiver(screenOffReceiver);
        if (sensorManager!=null) sensorManager.unregisterListener(this);
        // Undoes cancelAlarmWork from onStartCommand. It also runs when the service stops without
        // ever ringing.
        ThemeUtils.scheduleAlarmWork(Service_RingAlarm.this);
        // Cleared last, so other components see the alarm as ringing until the cleanup is done.
        Service_RingAlarm.isRunning=false;
        Service_RingAlarm.alarmId=-1;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The alarm already ringing, or null on the first start. It is kept in case the new
        // delivery must not ring.
        Bundle ringing = alarmExtras;
        // Fails fast with NullPointerException when the intent has no extras or no details bundle.
        alarmExtras = Objects.requireNonNull(Objects.requireNonNull(intent.getExtras()).getBundle(
                "nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE"));
        database = AlarmDatabase.getInstance(Service_RingAlarm.this);
        // Fills alarms before the check below; join makes its result visible on this thread.
        Thread thread = new Thread(new LoadAlarmsTask(Service_RingAlarm.this, database));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
        }
        // A deleted or switched-off alarm does not ring; an alarm already ringing goes on.
        boolean isOn = alarms.size()>0 && alarms.get(0).isOn;
        // Falls back to the ringing alarm, so alarmId and the notification keep describing that
        // alarm.
        if (!isOn && ringing!=null) alarmExtras = ringing;
        Service_RingAlarm.alarmId = alarmExtras.getInt("nut.gonuts.alarmclock.OLD_ALARM_ID");
        Service_RingAlarm.isRunning = true;

        if (Build.VERSION.SDK_INT >= 29) {
            // Called even when nothing will ring, because a service started with
            // startForegroundService must reach startForeground.
            startForeground(652, buildNotification(), 0);
        } else {
            startForeground(652, buildNotification());
        }
        if (!isOn) {
            // With an alarm already ringing, that one goes on and only this delivery is ignored.
            if (ringing==null) {
                stopForeground(true);
                stopSelf();
            }
            // Not restarted after being killed, since a restart with a null intent would fail at
            // requireNonNull.
            return START_NOT_STICKY;
        }
        // Undone in onDestroy by scheduleAlarmWork.
        ThemeUtils.cancelAlarmWork(Service_RingAlarm.this);

        // A snooze that ended passes its count and the day the alarm rang; a fresh delivery starts
        // with the full snooze frequency and is dated today, so a snooze counts from today.
        if (!intent.getExtras().containsKey("nut.gonuts.alarmclock.NO_OF_TIMES_SNOOZED")) {
            LocalDate today = LocalDate.now();
            alarmExtras.putInt("nut.gonuts.alarmclock.ALARM_YEAR", today.getYear());
            alarmExtras.putInt("nut.gonuts.alarmclock.ALARM_MONTH", today.getMonthValue());
            alarmExtras.putInt("nut.gonuts.alarmclock.ALARM_DAY", today.getDayOfMonth());
        }
        // 0 on a fresh delivery; a snooze passes the number of snoozes already taken.
        snoozeCount = intent.getExtras().getInt("nut.gonuts.alarmclock.NO_OF_TIMES_SNOOZED", 0);

        // An alarm delivered while another rings silences that one first.
        stopRinging();
        startRinging();
        return START_NOT_STICKY;
    }

    // Shake measured as Activity_Settings.onSensorChanged measures it.
    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            // Dividing by GRAVITY_EARTH gives g units. A phone lying still reads about 1, so the
            // default threshold of 3.2 needs a hard shake.
            float xAcc = event.values[0] / SensorManager.GRAVITY_EARTH;
            float yAcc = event.values[1] / SensorManager.GRAVITY_EARTH;
            float zAcc = event.values[2]/ SensorManager.GRAVITY_EARTH;

            float gForce = (float) Math.sqrt(xAcc * xAcc + yAcc * yAcc + zAcc * zAcc);
            if (gForce >= prefs.getFloat("nut.gonuts.alarmclock.SHAKE_SENSITIVITY", 3.2f)) // Shake condition
            {
                long currTime = System.currentTimeMillis();
                // Ensure more than 400 ms pass between shakes
                if (Math.abs(currTime - lastShakeTime) > 400L)
                {
                    lastShakeTime = currTime;
                    performOperation(prefs.getInt("nut.gonuts.alarmclock.DEFAULT_SHAKE_OPERATION", 0));
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
