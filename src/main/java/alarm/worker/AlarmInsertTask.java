package alarm.worker;

import java.util.concurrent.atomic.AtomicInteger;

import nut.gonuts.alarmclock.AlarmDatabase;

/**
 * A task that writes an {@link AlarmDetails} object to the database,
 * and then stores the id found for the alarm's hour and minutes as a result.
 */
public final class AlarmInsertTask implements Runnable
{
	public final AlarmDatabase database;
	public final AlarmDetails alarm;
	public final AtomicInteger resultId;
	public AlarmInsertTask( AlarmDatabase database, AlarmDetails alarm, AtomicInteger resultId )
	{
		this.database = database;
		this.alarm = alarm;
		this.resultId = resultId;
	}
	@Override
	public final void run()
	{
		// The insert must come first. The id is then looked up by hour and minutes, so it is the
		// id the DAO reports for that time, not one taken from the insert.
		database.alarmDao().insertAlarm( alarm );
		resultId.set( database.alarmDao().getAlarmId( alarm.hour, alarm.minutes ) );
	}
}
