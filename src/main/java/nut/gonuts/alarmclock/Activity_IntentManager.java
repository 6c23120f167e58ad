package nut.gonuts.alarmclock;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Receives android.intent.action.SET_ALARM from other apps and hands its extras to the list,
 * which opens the details screen with them.
 */
public class Activity_IntentManager extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SET_ALARM extras travel on unchanged to the list, and this activity closes at once,
        // so it never shows.
        startActivity(new Intent(this, Activity_AlarmsList.class)
                .setAction("nut.gonuts.alarmclock.ACTION_NEW_ALARM_FROM_INTENT")
                .putExtras(getIntent()));
        finish();
    }
}
