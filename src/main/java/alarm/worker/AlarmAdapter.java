package alarm.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Objects;

import nut.gonuts.alarmclock.R;

/**
 * A RecyclerView adapter class for displaying a list of alarms.
 * An AlarmClickListener is passed in and kept by the adapter.
 */
public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmViewHolder>
{
	//ArrayList with AlarmItem objects.
	public final ArrayList<AlarmItem> alarms;
	
	public final AlarmClickListener listener;
	
	public Context context;
	
	/**
	 * Listener interface for alarm item events.
	 */
	public interface AlarmClickListener
	{
		
	}
	
	/**
	 * Constructor.
	 *
	 * @param alarms ArrayList with AlarmItem objects.
	 * @param listener AlarmClickListener.
	 * @param context Context used for resources and the time format.
	 */
	public AlarmAdapter(ArrayList<AlarmItem> alarms, AlarmClickListener listener, Context context)
	{
		this.alarms = alarms;
		this.listener = listener;
		this.context = context;
	}
	
	
	/**
	 * Returns the size of the recyclerview array-list.
	 * @return num.
	 */
	@Override
	public int getItemCount()
	{
		return alarms.size();
	}
	
	/**
	 * Populates the recyclercard class with alarm data and sets the click listeners.
	 *
	 * @param holder AlarmViewHolder
	 * @param position int
	 */
	@SuppressLint("SetTextI18n")
	@Override
	public void onBindViewHolder(@NonNull AlarmViewHolder holder, int position)
	{
		AlarmItem alarm = alarms.get(position);
		
		//Set the on/off image of the toggle button.
		if(alarm.enabled)
		{
			// The image resource is picked by the enabled flag alone, so it is reset on every bind
			// and a recycled holder never keeps the previous alarm's image.
			holder.alarmToggleButton.setImageResource(R.drawable.ic_alarm_on);
		}
		else
		{
			holder.alarmToggleButton.setImageResource(R.drawable.ic_alarm_off);
		}
		
		//Set the time to the correct 24h/12h format.
		if(DateFormat.is24HourFormat(context))
		{
			// The 24-hour string gets the raw hour (0 to 23) and minute; the 12-hour branch below
			// converts the hour first.
			holder.timeText.setText(context.getResources().getString(R.string.time_24hour, alarm.alarmTime.getHour(), alarm.alarmTime.getMinute()));
		}else
		{
			// Hours 0 to 11 are AM and 12 to 23 are PM, so 12:30 shows as PM.
			String amPmStr = alarm.alarmTime.getHour() < 12 ? "AM" : "PM";
			int hourInt;
			// Hours 1 to 12 are shown unchanged, so noon stays 12.
			if(alarm.alarmTime.getHour() > 0 && alarm.alarmTime.getHour() <= 12)
			{
				hourInt = alarm.alarmTime.getHour();
			}
			else if(alarm.alarmTime.getHour() > 12 && alarm.alarmTime.getHour() <= 23)
			{
				// Hours 13 to 23 drop by 12, so 13 becomes 1 and 23 becomes 11.
				hourInt = alarm.alarmTime.getHour() - 12;
			}
			else
			{
				// Only hour 0 reaches this branch, and it becomes 12, so 00:15 shows as 12:15 AM.
				hourInt = 12 + alarm.alarmTime.getHour();
			}
			
			holder.timeText.setText(context.getResources().getString(R.string.time_12hour, hourInt, alarm.alarmTime.getMinute(), amPmStr));
		}
		
		//Create a text-message to set as the date text-view string.
		StringBuilder dateStrBuilder = new StringBuilder();
		
		//Set recurring days of the week dates if the alarm is repetitive.
		if(alarm.repetitive)
		{
			
			// A repetitive alarm must carry repeatDays; null fails fast here with a message rather
			// than an unexplained exception. An empty list leaves the date text empty.
			for(int i = 0; i < Objects.requireNonNull(alarm.repeatDays, "AlarmAdapter: repeatDays was null.").size(); i++)
			{
				//Convert to the DateFormatSymbols weekday index.
				//Sunday = 1, Monday = 2.
				int dayNumber = (alarm.repeatDays.get(i)+1 > 7) ? 1 : alarm.repeatDays.get(i)+1;
				
				//Retrieve the equivalent string from its symbol index.
				String dayStr = new DateFormatSymbols().getShortWeekdays()[dayNumber ];
				// At most three characters are kept, so longer short names in some locales still
				// fit the row.
				dateStrBuilder.append(dayStr.substring(0, Math.min(3, dayStr.length())));
				
				// The space goes only between names, never after the last one.
				if(i < alarm.repeatDays.size()-1)
				{
					dateStrBuilder.append(" ");
				}
			}
			
			//Set the textView text to the day strings stored in 'dateStrBuilder'.
			holder.dateText.setText(dateStrBuilder.toString());
		}
		//Set date if not repetitive.
		else
		{
			//Set the textView string to the weekday, day of month and month of the alarm date.
			int dayNumber = (Objects.requireNonNull(alarm.alarmDateTime, "AlarmAdapter: alarmDateTime was null for a non-repetitive alarm.").getDayOfWeek().getValue()+1 > 7) ? 1 : alarm.alarmDateTime.getDayOfWeek().getValue()+1;

			// The weekday goes through the same +1 wrap as above, so Sunday (7) maps to index 1.
			// The short-months array is zero-based, so the month value drops by one: March (3)
			// uses index 2.
			holder.dateText.setText(context.getResources().getString(R.string.date, new DateFormatSymbols().getShortWeekdays()[dayNumber], alarm.alarmDateTime.getDayOfMonth(), new DateFormatSymbols().getShortMonths()[alarm.alarmDateTime.getMonthValue()-1]));
		}

		//Set the alarm type text-views text depending on the alarms 'alertType' setting.
		//0 = Sound, 1 = Vibrate, anything else = Sound + Vibrate.
		if(alarm.alertType == 0)
		{
            // Every branch sets the text, so a recycled holder never shows the previous alarm's
            // type.
            holder.typeText.setText(context.getResources().getString(R.string.sound));
		}
		else if(alarm.alertType == 1)
		{
            holder.typeText.setText(context.getResources().getString(R.string.vibrate));
		}
		else
		{
            holder.typeText.setText(context.getResources().getString(R.string.sound_and_vibrate));
		}
		
		//Set the alarm message textView string.
		//The message may be null.
		holder.messageText.setText(alarm.message == null ? "" : alarm.message);
		
		//Set the toggle button click listener.
		holder.alarmToggleButton.setOnClickListener(new AlarmToggleClickListener(this, alarm, holder));
		
		//Set the delete button click listener.
		holder.deleteButton.setOnClickListener(new AlarmEditClickListener(this, alarm));
		
		//Set the card click listener.
		holder.cardView.setOnClickListener(new AlarmOpenClickListener(this, alarm));
	}
	
	
	/**
	 * Inflate the Layout and create a new AlarmViewHolder.
	 *
	 * @param parent ViewGroup
	 * @param viewType ViewType
	 * @return AlarmViewHolder
	 */
	@NonNull
	@Override
	public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// attachToRoot is false because the RecyclerView adds the row itself; passing parent still
		// applies its layout params.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerviewrow_alarmslist, parent, false);
		return new AlarmViewHolder(view);
	}
	
	//AlarmViewHolder class extending RecyclerView.ViewHolder - view-holder pattern.
	public static class AlarmViewHolder extends RecyclerView.ViewHolder
	{
		//Variables.
		public ImageButton alarmToggleButton;
		public TextView timeText;
		public TextView dateText;
		public TextView typeText;
		public TextView messageText;
		public ImageButton deleteButton;
		public CardView cardView;
		
		//Constructor.
		public AlarmViewHolder(View itemView)
		{
			super(itemView);
			
			alarmToggleButton = itemView.findViewById(R.id.alarmOnOffImgBtn);
			timeText = itemView.findViewById(R.id.alarmTimeTextView);
			dateText = itemView.findViewById(R.id.alarmDateTextView);
			typeText = itemView.findViewById(R.id.alarmTypeTextView);
			messageText = itemView.findViewById(R.id.recyclerView_alarmMessageTextView);
			deleteButton = itemView.findViewById(R.id.alarmDeleteBtn);
			cardView = itemView.findViewById(R.id.alarmCardView);
		}
	}
}
