package alarm.worker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.time.LocalDateTime;
import java.time.LocalTime;

import java.util.ArrayList;

/**
 * A class for defining a single alarm object item.
 * Two constructors are defined: one without a 'repeatDays' parameter, and one with.
 * A non-repetitive alarm holds: enabled, alarmDateTime, alarmTime, alertType & message; 'repeatDays' is null.
 * A repetitive alarm holds: enabled, alarmTime, alertType, message & repeatDays; 'alarmDateTime' is null.
 */
public class AlarmItem
{
	//Whether this alarm is currently enabled.
	public boolean enabled;
	//The date and time of a non-repetitive alarm.
	@Nullable
	public LocalDateTime alarmDateTime;
	//Alarm alert-type integer value.
	public int alertType;
	//User-input alarm message.
	public String message;
	//Whether the AlarmItem object is defined as being repetitive or not.
	public boolean repetitive;
	@Nullable
	//Days of the week on which the alarm repeats.
	public ArrayList<Integer> repeatDays;
	@Nullable
	public LocalTime alarmTime;
	
	//Constructor without repeatDay parameter.
	public AlarmItem(boolean enabled, LocalDateTime alarmDateTime, int alertType, String message)
	{
		this.enabled = enabled;
		this.alarmDateTime = alarmDateTime;
		this.alertType = alertType;
		this.repetitive = false;
		this.repeatDays = null;
		// The date-time must be non-null, or this line throws. The time part is copied so both
		// kinds of alarm can be shown through alarmTime.
		this.alarmTime = alarmDateTime.toLocalTime();
		this.message = message;
	}
	
	//Constructor with repeatDay parameter.
	public AlarmItem(boolean enabled, @NonNull LocalTime alarmTime, int alertType, String message, @NonNull ArrayList<Integer> repeatDays)
	{
		this.enabled = enabled;
		this.alarmTime = alarmTime;
		this.alertType = alertType;
		this.repetitive = true;
		// The list is kept as passed, not copied, so later changes to it show up in this alarm.
		this.repeatDays = repeatDays;
		this.message = message;
		// Non-repetitive alarms keep this non-null and repetitive ones keep it null; the adapter
		// relies on this to choose between the weekday list and the single date.
		this.alarmDateTime = null;
	}
	
}//End of class.
