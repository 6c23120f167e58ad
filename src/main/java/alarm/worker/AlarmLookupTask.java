package alarm.worker;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

import nut.gonuts.alarmclock.Activity_AlarmsList;

/**
 * A task that queries the database for alarms and their repeat days,
 * and then submits them as a {@link Message} to the given
 * {@link Handler}, together with a flag to start the activity.
 */
public final class AlarmLookupTask implements Runnable
{
	public final int hour, minute;
	public final Activity_AlarmsList activity;
	public final Handler handler;
	public AlarmLookupTask( Activity_AlarmsList activity, int hour, int minute, Handler handler )
	{
		this.activity = activity;
		this.hour = hour;
		this.minute = minute;
		this.handler = handler;
	}
	/**
	 * Looper.prepare throws if the thread already has a looper, so each run needs a thread that
	 * hasn't prepared one.
	 */
	@Override
	public final void run()
	{
		// Prepare a looper for this worker thread
		Looper.prepare();
		Bundle bundle = new Bundle();
		// Both keys are rewritten on every pass, so only the last alarm of the range stays in the
		// bundle. An empty range leaves only the start flag.
		for ( AlarmDetails alarm : activity.alarmDatabase.alarmDao().getAlarms( hour, minute ) )
		{
			// Save the alarm's data into the Bundle
			bundle.putBundle( "nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE",
					alarm.toBundle() );
			
			// Now copy each of the alarm's repeating days into an ArrayList,
			// because the generic interface java.util.List is not Bundle compatible
			bundle.putIntegerArrayList( "nut.gonuts.alarmclock.REPEAT_DAYS",
					new ArrayList<>(
							activity.alarmDatabase.alarmDao().getRepeatDays(
									alarm.oldAlarmId ) ) );
		}
		bundle.putBoolean( "startTheActivity", true );
		final Message message = Message.obtain();
		message.setData( bundle );
		// Queue the message at the head of the queue so that
		// the receiving thread processes it next
		handler.sendMessageAtFrontOfQueue( message );
	}
}
