/*
 * Shows the date, repeat and snooze rows of the details screen from the shared
 * AlarmDetailsViewModel2. The date label follows alarmDateTime, and an AlarmStateObserver on
 * isRepeating styles the date row and its label. A tap on any row swaps the matching option
 * fragment into optionContainer, replacing whichever option was shown.
 */
package alarm.worker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import nut.gonuts.alarmclock.R;

/**
 * The date, repeat and snooze rows of the details screen; a tapped row shows its fragment below
 * the rows.
 */
public class AlarmOptionsFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView, then rewritten by the date observer each time alarmDateTime changes.
     */
    public TextView linkedLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_alarmdetails_options, container, false);
        AlarmDetailsViewModel2 viewModel = new ViewModelProvider(requireActivity()).get(AlarmDetailsViewModel2.class);
        ConstraintLayout dateRow = root.findViewById(R.id.dateRow);
        linkedLabel = root.findViewById(R.id.dateText);
        dateRow.setOnClickListener(this);
        root.findViewById(R.id.repeatRow).setOnClickListener(this);
        root.findViewById(R.id.snoozeRow).setOnClickListener(this);
        // The date text follows the alarm's date, and the date row is greyed while the alarm
        // repeats.
        viewModel.alarmDateTime.observe(getViewLifecycleOwner(),
                dateTime -> linkedLabel.setText(dateTime.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))));
        viewModel.isRepeating();
        viewModel.isRepeating.observe(getViewLifecycleOwner(), new AlarmStateObserver(this, dateRow, root.findViewById(R.id.dateLabel)));
        return root;
    }

    @Override
    public void onClick(View view) {
        // Any id other than the date and repeat rows opens the snooze fragment; only those three
        // rows have this listener.
        Fragment option = view.getId() == R.id.dateRow ? new DatePickerFragment()
                : view.getId() == R.id.repeatRow ? new RepeatDaysFragment() : new SnoozeFragment();
        // commitNow applies the swap at once, so the new option is in place when onClick returns;
        // each tap builds a fresh fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.optionContainer, option).commitNow();
    }
}
