package nut.gonuts.alarmclock;

import androidx.appcompat.app.AppCompatActivity;

public class Activity_AlarmDetails extends AppCompatActivity {
}
