package nut.gonuts.alarmclock;

import android.media.MediaPlayer;

import androidx.appcompat.app.AppCompatActivity;

import alarm.worker.AlarmDetailsViewModel;

public class Activity_RingtonePicker extends AppCompatActivity {
    public AlarmDetailsViewModel viewModel;
    public MediaPlayer mediaPlayer;
}
