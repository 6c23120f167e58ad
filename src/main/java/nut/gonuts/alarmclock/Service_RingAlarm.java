package nut.gonuts.alarmclock;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

import alarm.worker.AlarmDetails;

public class Service_RingAlarm extends Service {
    public static boolean isRunning = false;
    public static int alarmId = -1;
    public Bundle alarmExtras;
    public ArrayList<AlarmDetails> alarms;
    public AlarmDatabase database;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
