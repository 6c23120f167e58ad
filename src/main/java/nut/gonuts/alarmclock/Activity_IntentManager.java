package nut.gonuts.alarmclock;

import androidx.appcompat.app.AppCompatActivity;

public class Activity_IntentManager extends AppCompatActivity {
    public static int debugLevel = 0;
}
