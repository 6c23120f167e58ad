package alarm.worker;

import android.widget.DatePicker;

import androidx.annotation.NonNull;

import java.time.LocalDate;

/**
 * A class implementing the {@link android.widget.DatePicker} OnDateChangedListener interface.
 * It copies the picked date into the owner's alarm date-time.
 */
public final class AlarmDatePickerListener implements DatePicker.OnDateChangedListener
{
	@NonNull
	public final AlarmDetailsViewModel2 owner;
	
	//Constructor.
	public AlarmDatePickerListener(@NonNull AlarmDetailsViewModel2 viewModel)
	{
		owner = viewModel;
	}
	
	//Called when the picker's date changes.
	//Sets the picked day, month and year, whether the date is today, and marks the date as changed.
	@Override
	public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		// The picker's month is zero-based and LocalDateTime's is 1 to 12, so picker month 0
		// becomes January (1).
		owner.setAlarmDateTime(owner.getAlarmDateTime().withMonth(monthOfYear + 1));
		owner.setAlarmDateTime(owner.getAlarmDateTime().withYear(year));
		// The day comes last: withMonth and withYear clamp a day the month lacks, and the picked
		// day is always valid in the picked month.
		owner.setAlarmDateTime(owner.getAlarmDateTime().withDayOfMonth(dayOfMonth));
		// The flag is computed after all three fields are set, so it compares against the finished
		// date.
		owner.setToday(owner.getAlarmDateTime().toLocalDate().equals(LocalDate.now()));
		// Set on every callback, even when the same date is picked again.
		owner.setDateChanged(true);
	}
	
}//End of class.
