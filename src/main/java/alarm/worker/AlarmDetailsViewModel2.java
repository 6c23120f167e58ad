/*
 * Keeps the alarm-details editing state in MutableLiveData fields that the hosting activity and
 * its fragments share through an activity-scoped ViewModelProvider. Every field starts null and is
 * created lazily by its setter or getter. Most getters also fall back to a default when the value
 * is null, such as 3 for snooze limit and frequency, 5 for interval and true for snooze enabled.
 * alarmDateTime and minimumDate have no default, so their setters must run before
 * getAlarmDateTime, isToday or getMinimumDate. Setters use setValue, which LiveData allows only on
 * the main thread.
 */
package alarm.worker;

import android.net.Uri;
import android.provider.Settings;

import androidx.lifecycle.MutableLiveData;

import java.time.LocalDate;
import java.time.LocalDateTime;

import java.util.ArrayList;
import java.util.Objects;

public class AlarmDetailsViewModel2 extends androidx.lifecycle.ViewModel
{
	// Alarm details
	public MutableLiveData<LocalDateTime> alarmDateTime;
	public MutableLiveData<LocalDate> minimumDate;
	public MutableLiveData<String> title;
	/**
	 * isToday is cached from alarmDateTime on its first read. dateChanged is read only through
	 * isDateChanged, which treats a missing field or value as false.
	 */
	public MutableLiveData<Boolean> isToday, isRepeating, snoozeEnabled, isVibrating, dateChanged;
	
	public MutableLiveData<Uri> ringtone;
	public MutableLiveData<Integer> alarmId, snoozeLimit, snoozeCount, snoozeInterval, snoozeFrequency, alarmHour, alarmMinute;
	/**
	 * Holds day numbers as RepeatDaysFragment maps them: the checkBox_mon box gives 1 and the
	 * checkBox_sun box gives 7.
	 */
	public MutableLiveData<ArrayList<Integer>> repeatDays;
	public MutableLiveData<Integer> alarmType, volume;
	
	/**
	 * setValue stores the list reference as given, so later edits to that same list show through
	 * getRepeatDays.
	 */
	public void setRepeatDays( ArrayList<Integer> repeatDays )
	{
		if ( this.repeatDays == null )
			this.repeatDays = new MutableLiveData<>();
		
		this.repeatDays.setValue( repeatDays );
	}
	
	public void setSnoozeFrequency( int snoozeFrequency )
	{
		if ( this.snoozeFrequency == null )
			this.snoozeFrequency = new MutableLiveData<>();
		
		this.snoozeFrequency.setValue( snoozeFrequency );
	}
	
	public void setSnoozeInterval( int snoozeInterval )
	{
		if ( this.snoozeInterval == null )
			this.snoozeInterval = new MutableLiveData<>();
		
		this.snoozeInterval.setValue( snoozeInterval );
	}
	
	// ====================================================================================
	// ================================== ALARM DETAILS ===================================
	
	public LocalDateTime getAlarmDateTime()
	{
		// If setAlarmDateTime never ran, alarmDateTime itself is null and this throws a plain
		// NullPointerException before requireNonNull is reached. If it ran with null,
		// requireNonNull throws with the message.
		return Objects.requireNonNull( alarmDateTime.getValue(),
				"Alarm date-time was null." );
	}
	
	public String getTitle()
	{
		if ( title == null )
			title = new MutableLiveData<>( null );
		
		return title.getValue();
	}
	
	public Uri getRingtone()
	{
		// Seeded with the system default on the first read; the null check below still covers a
		// later setRingtone(null).
		if ( ringtone == null )
			ringtone = new MutableLiveData<>( Settings.System.DEFAULT_ALARM_ALERT_URI );
		
		// If there is no ringtone alarm picked by the user
		// to serve as a default, use the system's
		// default URI instead...
		return ringtone.getValue() == null ?
				Settings.System.DEFAULT_ALARM_ALERT_URI : ringtone.getValue();
	}
	
	public int getSnoozeCount()
	{
		if ( snoozeCount == null )
			snoozeCount = new MutableLiveData<>( 0 );
		
		return snoozeCount.getValue() != null
				? snoozeCount.getValue() : 0;
	}
	
	public int getSnoozeLimit()
	{
		if ( snoozeLimit == null )
			snoozeLimit = new MutableLiveData<>( 3 );
		
		return snoozeLimit.getValue() != null
				? snoozeLimit.getValue() : 3;
	}
	
	public boolean isVibrating()
	{
		if ( isVibrating == null )
			isVibrating = new MutableLiveData<>( false );
		
		return isVibrating.getValue() == null
				? false : isVibrating.getValue();
	}
	
	public boolean isToday()
	{
		// Computed once by comparing the alarm's date with today's date, then cached. An alarm
		// dated tomorrow gives false, and that answer stays until setToday runs.
		if ( isToday == null )
			isToday = new MutableLiveData<>( getAlarmDateTime().toLocalDate()
					.equals( LocalDate.now() ) );
		
		return isToday.getValue() == null
				? getAlarmDateTime().toLocalDate().equals(
				LocalDate.now() ) : isToday.getValue();
	}
	
	public boolean isRepeating()
	{
		if ( isRepeating == null )
			isRepeating = new MutableLiveData<>( false );
		
		return isRepeating.getValue() == null
				? false : isRepeating.getValue();
	}
	
	public boolean isSnoozeEnabled()
	{
		if ( snoozeEnabled == null )
			snoozeEnabled = new MutableLiveData<>( true );
		
		return snoozeEnabled.getValue() == null
				? true : snoozeEnabled.getValue();
	}
	
	public LocalDate getMinimumDate()
	{
		return Objects.requireNonNull( minimumDate.getValue(),
				"Minimum date was null." );
	}
	
	public int getAlarmId()
	{
		if ( alarmId == null )
			alarmId = new MutableLiveData<>( 0 );
		
		return alarmId.getValue() != null
				? alarmId.getValue() : 0;
	}
	
	public ArrayList<Integer> getRepeatDays()
	{
		// This has no default. Null means no repeat days, which the
		// repeat-days fragment sets when the last box is cleared.
		if ( repeatDays == null )
			repeatDays = new MutableLiveData<>();
		
		// Returns the live list itself. RepeatDaysFragment adds, removes and sorts it in place,
		// which changes the data without notifying observers, since only setValue does that.
		return repeatDays.getValue();
	}
	
	public int getSnoozeFrequency()
	{
		if ( snoozeFrequency == null )
			snoozeFrequency = new MutableLiveData<>( 3 );
		
		return snoozeFrequency.getValue() != null
				? snoozeFrequency.getValue() : 3;
	}
	
	public int getSnoozeInterval()
	{
		if ( snoozeInterval == null )
			snoozeInterval = new MutableLiveData<>( 5 );
		
		return snoozeInterval.getValue() != null
				? snoozeInterval.getValue() : 5;
	}
	
	
	/**
	 * Does not touch isToday; that keeps its earlier value unless setToday is also called.
	 */
	public void setAlarmDateTime( LocalDateTime alarmDateTime )
	{
		if ( this.alarmDateTime == null )
		{
			this.alarmDateTime = new MutableLiveData<>();
		}
		this.alarmDateTime.setValue( alarmDateTime );
	}
	
	public void setTitle( String title )
	{
		if ( this.title == null )
		{
			this.title = new MutableLiveData<>();
		}
		this.title.setValue( title );
	}
	
	public void setRingtone( Uri ringtone )
	{
		if ( this.ringtone == null )
		{
			this.ringtone = new MutableLiveData<>();
		}
		this.ringtone.setValue( ringtone );
	}
	
	public void setSnoozeCount( int snoozeCount )
	{
		if ( this.snoozeCount == null )
		{
			this.snoozeCount = new MutableLiveData<>();
		}
		this.snoozeCount.setValue( snoozeCount );
	}
	
	public void setSnoozeLimit( int snoozeLimit )
	{
		if ( this.snoozeLimit == null )
		{
			this.snoozeLimit = new MutableLiveData<>();
		}
		this.snoozeLimit.setValue( snoozeLimit );
	}
	
	public void setVibrating( boolean vibrating )
	{
		if ( this.isVibrating == null )
		{
			this.isVibrating = new MutableLiveData<>();
		}
		this.isVibrating.setValue( vibrating );
	}
	
	public void setToday( boolean today )
	{
		if ( isToday == null )
			isToday = new MutableLiveData<>();
		
		isToday.setValue( today );
	}
	
	public void setRepeating( boolean repeating )
	{
		if ( isRepeating == null )
			isRepeating = new MutableLiveData<>();
		
		isRepeating.setValue( repeating );
	}
	
	public void setSnoozeEnabled( boolean snoozeEnabled )
	{
		if ( this.snoozeEnabled == null )
		{
			this.snoozeEnabled = new MutableLiveData<>();
		}
		this.snoozeEnabled.setValue( snoozeEnabled );
	}
	
	/**
	 * Whether the user picked the date (HAS_USER_CHOSEN_DATE); false until set.
	 */
	public boolean isDateChanged()
	{
		return dateChanged != null && dateChanged.getValue() != null && dateChanged.getValue();
	}
	
	public void setDateChanged( boolean changed )
	{
		if ( dateChanged == null )
			dateChanged = new MutableLiveData<>();
		
		dateChanged.setValue( changed );
	}
	
	public void setMinimumDate( LocalDate minimumDate )
	{
		if ( this.minimumDate == null )
		{
			this.minimumDate = new MutableLiveData<>();
		}
		this.minimumDate.setValue( minimumDate );
	}
	
	/**
	 * The alarm type is 0 sound, 1 vibrate and 2 both; it defaults to sound. The volume defaults
	 * to 0 until the screen sets it.
	 */
	public int getAlarmType()
	{
		if ( alarmType == null )
			alarmType = new MutableLiveData<>( 0 );
		
		return alarmType.getValue() != null
				? alarmType.getValue() : 0;
	}
	
	public void setAlarmType( int alarmType )
	{
		if ( this.alarmType == null )
			this.alarmType = new MutableLiveData<>();
		
		this.alarmType.setValue( alarmType );
	}
	
	public int getVolume()
	{
		if ( volume == null )
			volume = new MutableLiveData<>( 0 );
		
		return volume.getValue() != null
				? volume.getValue() : 0;
	}
	
	public void setVolume( int volume )
	{
		if ( this.volume == null )
			this.volume = new MutableLiveData<>();
		
		this.volume.setValue( volume );
	}
}
