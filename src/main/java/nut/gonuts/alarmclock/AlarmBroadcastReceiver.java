/*
 * Starts a background service in response to a broadcast. The app's deliver-alarm action starts
 * Service_RingAlarm and passes on the alarm details bundle; boot completion starts
 * Service_UpdateAlarm. Each path first takes a partial wakelock that is released after sixty
 * seconds, so the device stays awake while the service starts. Any other action is ignored.
 */
package nut.gonuts.alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import java.util.Objects;

public class AlarmBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(Objects.equals(intent.getAction(), "nut.gonuts.alarmclock.DELIVER_ALARM"))
        {
            // Acquire wakelock (for one minute) while service starts
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "nut.gonuts.alarmclock::AlarmRingServiceWakelockTag");
            // The timeout means the lock is never held past one minute, even though nothing here
            // releases it.
            wakeLock.acquire(60000);

            // Start alarm ring service
            Intent serviceIntent = new Intent(context, Service_RingAlarm.class);
            // This throws if the broadcast carries no extras; a missing inner bundle is passed on
            // as null.
            Bundle extras = Objects.requireNonNull(intent.getExtras());
            serviceIntent.putExtra("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE",
                    extras.getBundle("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE"));
            // From API 26, a service started from the background must use startForegroundService.
            if(Build.VERSION.SDK_INT >= 26) context.startForegroundService(serviceIntent);
            else context.startService(serviceIntent);
        }
        else if(Objects.equals(intent.getAction(), Intent.ACTION_BOOT_COMPLETED))
        {
            // Acquire wakelock (for one minute) while service starts & updates alarms
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "nut.gonuts.alarmclock::AlarmUpdateServiceWakelockTag");
            wakeLock.acquire(60000);

            // Start alarm update cycle service (for upcoming alarm)
            Intent serviceIntent = new Intent(context, Service_UpdateAlarm.class);
            if(Build.VERSION.SDK_INT >= 26) context.startForegroundService(serviceIntent);
            else context.startService(serviceIntent);
        }
    }
}
