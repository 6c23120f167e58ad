package alarm.worker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import nut.gonuts.alarmclock.R;

public class RepeatDaysFragment extends Fragment implements CompoundButton.OnCheckedChangeListener
{
	public AlarmDetailsViewModel2 viewModel;
	public List<CheckBox> dayCheckBoxes;
	
	@Override
	public View onCreateView( LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState )
	{
		View root = inflater.inflate( R.layout.frag_alarmdetails_repeatoptions,
				container , false );
		
		// Get a reference to the activity-scoped ViewModel that
		// is shared between this fragment and the hosting activity.
		viewModel = new androidx.lifecycle.ViewModelProvider( requireActivity() )
				.get( AlarmDetailsViewModel2.class );
		// Order matters: list position plus one is the stored day number, Monday 1 through Sunday
		// 7. Wednesday at index 2 is stored as 3.
		dayCheckBoxes = new ArrayList<>();
		
		dayCheckBoxes.add( root.findViewById( R.id.checkBox_mon ) );
		dayCheckBoxes.add( root.findViewById( R.id.checkBox_tue ) );
		dayCheckBoxes.add( root.findViewById( R.id.checkBox_wed ) );
		dayCheckBoxes.add( root.findViewById( R.id.checkBox_thu ) );
		dayCheckBoxes.add( root.findViewById( R.id.checkBox_fri ) );
		dayCheckBoxes.add( root.findViewById( R.id.checkBox_sat ) );
		dayCheckBoxes.add( root.findViewById( R.id.checkBox_sun ) );
		
		// Set all checkboxes to a default state.
		// If content exists for each specific checkbox,
		// they will be set to an updated state
		// below
		for( CheckBox cb : dayCheckBoxes ) cb.setChecked( false );
		
		if ( viewModel.getRepeatDays() != null
				&& viewModel.getRepeatDays().size() > 0 )
		{
			// Each stored day selects the box at day minus one, so a value outside 1 to 7 throws.
			for( int day : viewModel.getRepeatDays() )
			{
				dayCheckBoxes.get( day - 1 ).setChecked( true );
			}
		}
		
		// Listeners are attached only after the state is restored, so the setChecked calls above
		// don't add the days to the view model again.
		for( CheckBox cb : dayCheckBoxes )
			cb.setOnCheckedChangeListener( this );
		
		return root;
	}
	
	@Override
	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
		int index;
		CheckBox cb = ( ( CheckBox ) buttonView );
		
		// Selected a repeat day...
		if ( isChecked )
		{
			// Lazy-instantiation of the days-of-week array list
			if ( viewModel.getRepeatDays() == null )
				viewModel.setRepeatDays( new ArrayList<>() );
			
			viewModel.getRepeatDays().add( dayCheckBoxes.indexOf( cb ) + 1 );
			viewModel.setRepeating( true );
		}
		
		// Deselected a repeat day
		else
		{
			// indexOf gets a boxed Integer, so it finds the day by value, and remove(int) then
			// drops that position. Passing the day number straight to remove would treat it as a
			// position.
			index = Objects.requireNonNull( viewModel.getRepeatDays(),
					"Repeat days array list was null!" )
					.indexOf( ( dayCheckBoxes.indexOf( cb ) + 1 ) );
			
			viewModel.getRepeatDays().remove( index );
			// An emptied list becomes null, the same as the unset state that the restore step and
			// the lazy creation above check for.
			if ( viewModel.getRepeatDays() != null
					&& viewModel.getRepeatDays().size() == 0 )
			{
				viewModel.setRepeatDays( null );
				viewModel.setRepeating( false );
			}
		}
		
		if ( viewModel.getRepeatDays() != null )
		{
			viewModel.setRepeating( viewModel.getRepeatDays().size() > 0 );
			
			// Sort the repeat days to guarantee
			// a timely re-ordering of formatted days
			Collections.sort( viewModel.getRepeatDays() );
		}
	}
}
