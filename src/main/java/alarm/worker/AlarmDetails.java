/*
 * Stores one alarm as a Room row in the alarm_entity table and turns it into a Bundle of
 * string-keyed values. The constructor sets every field except the generated id and snoozeCount,
 * so a new object keeps id 0 until it is stored. toBundle writes the id and each constructor field
 * under an "nut.gonuts.alarmclock." key. LoadAlarmsTask and SnoozeResetTask read the id from the
 * ring service's extras under the same OLD_ALARM_ID key.
 */
package alarm.worker;

import android.net.Uri;
import android.os.Bundle;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "alarm_entity")
public class AlarmDetails {

    public int hour;
    public int minutes;
    public boolean isOn;
    public boolean isSnoozeOn;
    public int snoozeTimeMins;
    public int snoozeFrequency;
    public int volume;
    public boolean isRepeatOn;
    public int alarmType;
    public int day;
    public int month;
    public int year;
    public Uri toneUri;
    public String message;
    public boolean hasUserChosenDate;
    @PrimaryKey(autoGenerate = true)
    public int oldAlarmId = 0;
    /**
     * Times this alarm has been snoozed in a row; stored only, not part of toBundle.
     */
    public int snoozeCount = 0;

    public AlarmDetails(int hour, int minutes, boolean isOn, boolean isSnoozeOn, int snoozeTimeMins,
                 int snoozeFrequency, int volume, boolean isRepeatOn, int alarmType, int day,
                 int month, int year, Uri toneUri, String message, boolean hasUserChosenDate){
        super();
        this.hour = hour;
        this.minutes = minutes;
        this.isOn = isOn;
        this.isSnoozeOn = isSnoozeOn;
        this.snoozeTimeMins = snoozeTimeMins;
        this.snoozeFrequency = snoozeFrequency;
        this.volume = volume;
        this.isRepeatOn = isRepeatOn;
        this.alarmType = alarmType;
        this.day = day;
        this.month = month;
        this.year = year;
        this.toneUri = toneUri;
        this.message = message;
        this.hasUserChosenDate = hasUserChosenDate;
    }

    /**
     * Builds a fresh Bundle on each call, so changing the returned Bundle does not touch this
     * object's fields.
     */
    public Bundle toBundle(){
        Bundle bundle = new Bundle();

        // Key strings must match the readers exactly; LoadAlarmsTask and SnoozeResetTask call
        // getInt with this key, and a mismatch would silently give them 0.
        bundle.putInt("nut.gonuts.alarmclock.OLD_ALARM_ID",this.oldAlarmId);
        bundle.putBoolean("nut.gonuts.alarmclock.IS_ALARM_ON", this.isOn);
        bundle.putInt("nut.gonuts.alarmclock.ALARM_HOUR", this.hour);
        bundle.putInt("nut.gonuts.alarmclock.ALARM_MINUTES", this.minutes);
        bundle.putInt("nut.gonuts.alarmclock.ALARM_DAY", this.day);
        bundle.putInt("nut.gonuts.alarmclock.ALARM_MONTH", this.month);
        bundle.putInt("nut.gonuts.alarmclock.ALARM_YEAR", this.year);
        bundle.putInt("nut.gonuts.alarmclock.ALARM_TYPE",this.alarmType);
        bundle.putBoolean("nut.gonuts.alarmclock.IS_SNOOZE_ON",this.isSnoozeOn);
        bundle.putBoolean("nut.gonuts.alarmclock.IS_REPEAT_ON",this.isRepeatOn);
        bundle.putInt("nut.gonuts.alarmclock.ALARM_VOLUME", this.volume);
        bundle.putInt("nut.gonuts.alarmclock.SNOOZE_TIME_IN_MINS",this.snoozeTimeMins);
        bundle.putInt("nut.gonuts.alarmclock.SNOOZE_FREQUENCY",this.snoozeFrequency);
        // toneUri and message are put in as they are, so a null value reaches the reader as null.
        bundle.putParcelable("nut.gonuts.alarmclock.ALARM_TONE_URI", toneUri);
        bundle.putString("nut.gonuts.alarmclock.ALARM_MESSAGE", message);
        bundle.putBoolean("nut.gonuts.alarmclock.HAS_USER_CHOSEN_DATE",this.hasUserChosenDate);

        return bundle;
    }
}
