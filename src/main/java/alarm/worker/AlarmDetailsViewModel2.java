package alarm.worker;

import android.net.Uri;
import android.provider.Settings;

import java.time.LocalDate;
import java.time.LocalDateTime;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Each field is created on its first get or set, so any of them may be null until touched. The
 * getters fill in defaults.
 */
public class AlarmDetailsViewModel2 extends androidx.lifecycle.ViewModel
{
	// Alarm details
	public b.m.q<LocalDateTime> alarmDateTime;
	public b.m.q<LocalDate> minimumDate;
	public b.m.q<String> title;
	public b.m.q<Boolean> isToday, isRepeating, snoozeEnabled, isVibrating, dateChanged;
	
	public b.m.q<Uri> ringtone;
	public b.m.q<Integer> alarmId, snoozeLimit, snoozeCount, snoozeInterval, snoozeFrequency, alarmHour, alarmMinute;
	public b.m.q<ArrayList<Integer>> repeatDays;
	public b.m.q<Integer> alarmType, volume;
	
	public void setRepeatDays( ArrayList<Integer> repeatDays )
	{
		if ( this.repeatDays == null )
			this.repeatDays = new b.m.q<>();
		
		this.repeatDays.i( repeatDays );
	}
	
	public void setSnoozeFrequency( int snoozeFrequency )
	{
		if ( this.snoozeFrequency == null )
			this.snoozeFrequency = new b.m.q<>();
		
		this.snoozeFrequency.i( snoozeFrequency );
	}
	
	public void setSnoozeInterval( int snoozeInterval )
	{
		if ( this.snoozeInterval == null )
			this.snoozeInterval = new b.m.q<>();
		
		this.snoozeInterval.i( snoozeInterval );
	}
	
	// ====================================================================================
	// ================================== ALARM DETAILS ===================================
	
	public LocalDateTime getAlarmDateTime()
	{
		// There is no default here. setAlarmDateTime must run first, and a stored null throws with
		// this message. isToday depends on this as well.
		return Objects.requireNonNull( alarmDateTime.d(),
				"Alarm date-time was null." );
	}
	
	public String getTitle()
	{
		if ( title == null )
			title = new b.m.q<>( null );
		
		return title.d();
	}
	
	public Uri getRingtone()
	{
		if ( ringtone == null )
			ringtone = new b.m.q<>( Settings.System.DEFAULT_ALARM_ALERT_URI );
		
		// If there is no ringtone alarm picked by the user
		// to serve as a default, use the system's
		// default URI instead...
		return ringtone.d() == null ?
				Settings.System.DEFAULT_ALARM_ALERT_URI : ringtone.d();
	}
	
	public int getSnoozeCount()
	{
		if ( snoozeCount == null )
			snoozeCount = new b.m.q<>( 0 );
		
		return snoozeCount.d() != null
				? snoozeCount.d() : 0;
	}
	
	/**
	 * Defaults are snooze limit 3, count 0, frequency 3 and interval 5. The frequency and interval
	 * defaults match the first preset buttons.
	 */
	public int getSnoozeLimit()
	{
		if ( snoozeLimit == null )
			snoozeLimit = new b.m.q<>( 3 );
		
		return snoozeLimit.d() != null
				? snoozeLimit.d() : 3;
	}
	
	public boolean isVibrating()
	{
		if ( isVibrating == null )
			isVibrating = new b.m.q<>( false );
		
		return isVibrating.d() == null
				? false : isVibrating.d();
	}
	
	public boolean isToday()
	{
		// The first call stores the comparison with today's date. Later changes to the alarm time
		// leave it as it is until setToday is called.
		if ( isToday == null )
			isToday = new b.m.q<>( getAlarmDateTime().toLocalDate()
					.equals( LocalDate.now() ) );
		
		return isToday.d() == null
				? getAlarmDateTime().toLocalDate().equals(
				LocalDate.now() ) : isToday.d();
	}
	
	public boolean isRepeating()
	{
		if ( isRepeating == null )
			isRepeating = new b.m.q<>( false );
		
		return isRepeating.d() == null
				? false : isRepeating.d();
	}
	
	public boolean isSnoozeEnabled()
	{
		// Snooze is on by default, while vibration and repeating default to off.
		if ( snoozeEnabled == null )
			snoozeEnabled = new b.m.q<>( true );
		
		return snoozeEnabled.d() == null
				? true : snoozeEnabled.d();
	}
	
	public LocalDate getMinimumDate()
	{
		// Like the alarm time, this has no default and must be set before it is read.
		return Objects.requireNonNull( minimumDate.d(),
				"Minimum date was null." );
	}
	
	public int getAlarmId()
	{
		if ( alarmId == null )
			alarmId = new b.m.q<>( 0 );
		
		return alarmId.d() != null
				? alarmId.d() : 0;
	}
	
	public ArrayList<Integer> getRepeatDays()
	{
		// This has no default. Null means no repeat days, which the
		// repeat-days fragment sets when the last box is cleared.
		if ( repeatDays == null )
			repeatDays = new b.m.q<>();
		
		return repeatDays.d();
	}
	
	public int getSnoozeFrequency()
	{
		if ( snoozeFrequency == null )
			snoozeFrequency = new b.m.q<>( 3 );
		
		return snoozeFrequency.d() != null
				? snoozeFrequency.d() : 3;
	}
	
	public int getSnoozeInterval()
	{
		if ( snoozeInterval == null )
			snoozeInterval = new b.m.q<>( 5 );
		
		return snoozeInterval.d() != null
				? snoozeInterval.d() : 5;
	}
	
	
	/**
	 * The setters create the field empty and then pass it the value, so a null argument is stored
	 * as it is.
	 */
	public void setAlarmDateTime( LocalDateTime alarmDateTime )
	{
		if ( this.alarmDateTime == null )
		{
			this.alarmDateTime = new b.m.q<>();
		}
		this.alarmDateTime.i( alarmDateTime );
	}
	
	public void setTitle( String title )
	{
		if ( this.title == null )
		{
			this.title = new b.m.q<>();
		}
		this.title.i( title );
	}
	
	public void setRingtone( Uri ringtone )
	{
		if ( this.ringtone == null )
		{
			this.ringtone = new b.m.q<>();
		}
		this.ringtone.i( ringtone );
	}
	
	public void setSnoozeCount( int snoozeCount )
	{
		if ( this.snoozeCount == null )
		{
			this.snoozeCount = new b.m.q<>();
		}
		this.snoozeCount.i( snoozeCount );
	}
	
	public void setSnoozeLimit( int snoozeLimit )
	{
		if ( this.snoozeLimit == null )
		{
			this.snoozeLimit = new b.m.q<>();
		}
		this.snoozeLimit.i( snoozeLimit );
	}
	
	public void setVibrating( boolean vibrating )
	{
		if ( this.isVibrating == null )
		{
			this.isVibrating = new b.m.q<>();
		}
		this.isVibrating.i( vibrating );
	}
	
	public void setToday( boolean today )
	{
		if ( isToday == null )
			isToday = new b.m.q<>();
		
		isToday.i( today );
	}
	
	public void setRepeating( boolean repeating )
	{
		if ( isRepeating == null )
			isRepeating = new b.m.q<>();
		
		isRepeating.i( repeating );
	}
	
	public void setSnoozeEnabled( boolean snoozeEnabled )
	{
		if ( this.snoozeEnabled == null )
		{
			this.snoozeEnabled = new b.m.q<>();
		}
		this.snoozeEnabled.i( snoozeEnabled );
	}
	
	/**
	 * Whether the user picked the date (HAS_USER_CHOSEN_DATE); false until set.
	 */
	public boolean isDateChanged()
	{
		return dateChanged != null && dateChanged.d() != null && dateChanged.d();
	}
	
	public void setDateChanged( boolean changed )
	{
		if ( dateChanged == null )
			dateChanged = new b.m.q<>();
		
		dateChanged.i( changed );
	}
	
	public void setMinimumDate( LocalDate minimumDate )
	{
		if ( this.minimumDate == null )
		{
			this.minimumDate = new b.m.q<>();
		}
		this.minimumDate.i( minimumDate );
	}
	
	/**
	 * The alarm type is 0 sound, 1 vibrate and 2 both; it defaults to sound. The volume defaults
	 * to 0 until the screen sets it.
	 */
	public int getAlarmType()
	{
		if ( alarmType == null )
			alarmType = new b.m.q<>( 0 );
		
		return alarmType.d() != null
				? alarmType.d() : 0;
	}
	
	public void setAlarmType( int alarmType )
	{
		if ( this.alarmType == null )
			this.alarmType = new b.m.q<>();
		
		this.alarmType.i( alarmType );
	}
	
	public int getVolume()
	{
		if ( volume == null )
			volume = new b.m.q<>( 0 );
		
		return volume.d() != null
				? volume.d() : 0;
	}
	
	public void setVolume( int volume )
	{
		if ( this.volume == null )
			this.volume = new b.m.q<>();
		
		this.volume.i( volume );
	}
}
