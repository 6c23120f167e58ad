/*
 * Inflates a date picker whose earliest selectable date and initial date come from the
 * activity-scoped AlarmDetailsViewModel2. The minimum date is copied from getMinimumDate into a
 * Calendar, and the initial date from getAlarmDateTime. Picks are reported to an
 * AlarmDatePickerListener built on the same view model.
 */
package alarm.worker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.fragment.app.Fragment;

import java.util.Calendar;

import androidx.lifecycle.ViewModelProvider;
import nut.gonuts.alarmclock.R;

public class DatePickerFragment extends Fragment {

    public DatePickerFragment(){
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /*frag_alarmdetails_datepicker.xml*/
        View view = inflater.inflate(R.layout.frag_alarmdetails_datepicker, container,
                false);

        // Scoping to requireActivity returns the same view model instance to any fragment of that
        // activity that asks for it, so the dates are shared.
        AlarmDetailsViewModel2 viewModel = new ViewModelProvider(requireActivity()).get(AlarmDetailsViewModel2.class);

        Calendar pickerMinDate = Calendar.getInstance();
        pickerMinDate.set(Calendar.DAY_OF_MONTH, viewModel.getMinimumDate().getDayOfMonth());
        // getMonthValue counts months 1 to 12, while Calendar.MONTH counts from 0, hence the minus
        // one: June is 6 in the view model and 5 here.
        pickerMinDate.set(Calendar.MONTH,viewModel.getMinimumDate().getMonthValue()-1);
        pickerMinDate.set(Calendar.YEAR,viewModel.getMinimumDate().getYear());
        /*Sets the hours, minutes and seconds so that the current date is the
        first in list regardless of current time */
        pickerMinDate.set(Calendar.HOUR_OF_DAY, 1);
        pickerMinDate.set(Calendar.MINUTE, 0);
        pickerMinDate.set(Calendar.SECOND, 0);

        DatePicker datePicker = view.findViewById(R.id.datePicker);
        datePicker.setMinDate(pickerMinDate.getTimeInMillis());

        int year = viewModel.getAlarmDateTime().getYear();
        // DatePicker.init also takes a 0-based month, so the same minus one applies.
        int month = viewModel.getAlarmDateTime().getMonthValue()-1;
        int day = viewModel.getAlarmDateTime().getDayOfMonth();

        AlarmDatePickerListener listener =
                new AlarmDatePickerListener(viewModel);

        datePicker.init(year,month,day,listener);

        return view;
    }
}
