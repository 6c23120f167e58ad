package alarm.worker;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import nut.gonuts.alarmclock.Activity_RingtonePicker;

/**
 * A task that reads the rows of the given ringtone cursor and adds
 * their URIs, titles and newly generated view ids to the activity's lists.
 */
public final class RingtoneLoadTask implements Runnable
{
	public final Activity_RingtonePicker activity;
	public final Cursor cursor;
	public RingtoneLoadTask( Activity_RingtonePicker activity, Cursor cursor )
	{
		this.activity = activity;
		this.cursor = cursor;
	}
	@Override
	public final void run()
	{
		int id;
		String baseUri;
		// An empty cursor fails moveToFirst, so nothing is added.
		if ( cursor.moveToFirst() )
		{
			do
			{
				// Build each of the ringtone URIs as
				// base URI + "/" + id, where the id is at
				// index 0 of each of the cursor rows
				id = cursor.getInt( 0 );
				// The base URI of the ringtone
				baseUri = cursor.getString( 2 );
				// The three lists grow together, one entry per row, so the same index in each
				// refers to the same ringtone. Id 12 gives the base URI followed by "/12".
				activity.viewModel.getToneUris().add( Uri.parse( baseUri + "/" + id ) );
				// Add the title to the title list
				activity.viewModel.getToneTitles().add( cursor.getString( 1 ) );
				activity.viewModel.getButtonIds().add( View.generateViewId() );
			}
			while ( cursor.moveToNext() );
		}
	}
}
