/*
 * Builds the snooze settings screen from the activity-scoped AlarmDetailsViewModel2. A switch
 * turns snooze on or off. Two radio groups pick the frequency (3, 5, 10 or custom) and the
 * interval (5, 10, 15 or custom), and two edit texts take the custom numbers. onCreateView first
 * copies the model into the views, then attaches listeners so that restoring state does not write
 * back, and from then on each user change is written to the model. updateEnabledState enables or
 * greys out the controls from the snooze flag.
 */
package alarm.worker;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import nut.gonuts.alarmclock.R;

public class SnoozeFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener
{
	
	/**
	 * Filled in onCreateView; updateEnabledState and the listeners depend on these being set
	 * before they run.
	 */
	public SwitchCompat snoozeSwitch;
	public RadioGroup snoozeFreqGroup, snoozeIntervalGroup;
	public EditText snoozeFreqEditText, snoozeIntervalEditText;
	public AlarmDetailsViewModel2 viewModel;
	public View rootView;
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// Kept as a field so updateEnabledState can look up individual radio buttons by id later.
		rootView = inflater.inflate( R.layout.frag_alarmdetails_snooze, container, false );
		
		// Get the view model and the views
		viewModel = new androidx.lifecycle.ViewModelProvider( requireActivity() ).get( AlarmDetailsViewModel2.class );
		snoozeSwitch = rootView.findViewById( R.id.snoozeOnOffSwitch );
		snoozeFreqGroup = rootView.findViewById( R.id.snoozeFreqRadioGroup );
		snoozeIntervalGroup = rootView.findViewById( R.id.snoozeIntervalRadioGroup );
		snoozeFreqEditText = rootView.findViewById( R.id.snoozeFreqEditText );
		snoozeIntervalEditText = rootView.findViewById( R.id.snoozeIntervalEditText );
		
		// Set before the switch listener is attached, so restoring the stored flag does not call
		// setSnoozeEnabled.
		snoozeSwitch.setChecked( viewModel.isSnoozeEnabled() );
		
		// Use this first to set up the snooze text and the views' enabled state before editing it
		updateEnabledState();
		
		snoozeSwitch.setOnCheckedChangeListener( this );
		
		// Initialise the snooze frequency radio group on the first run
		switch( viewModel.getSnoozeFrequency() )
		{
			// Preset frequencies check their own button and keep the custom edit text disabled.
			case 3:
				snoozeFreqGroup.check( R.id.freqRadioButton_three );
				snoozeFreqEditText.setEnabled( false );
				break;
			case 5:
				snoozeFreqGroup.check( R.id.freqRadioButton_five );
				snoozeFreqEditText.setEnabled( false );
				break;
			case 10:
				snoozeFreqGroup.check( R.id.freqRadioButton_ten );
				snoozeFreqEditText.setEnabled( false );
				break;
			// Any other stored frequency, for example 7, checks custom, enables the edit text and
			// fills it with "7".
			default:
				snoozeFreqGroup.check( R.id.freqRadioButton_custom );
				snoozeFreqEditText.setEnabled( true );
				snoozeFreqEditText.setText( String.valueOf( viewModel.getSnoozeFrequency() ) );
		}
		
		// Initialise the snooze interval radio group on the first run
		switch( viewModel.getSnoozeInterval() )
		{
			case 5:
				snoozeIntervalGroup.check( R.id.intervalRadioButton_five );
				snoozeIntervalEditText.setEnabled( false );
				break;
			case 10:
				snoozeIntervalGroup.check( R.id.intervalRadioButton_ten );
				snoozeIntervalEditText.setEnabled( false );
				break;
			case 15:
				snoozeIntervalGroup.check( R.id.intervalRadioButton_fifteen );
				snoozeIntervalEditText.setEnabled( false );
				break;
			// Same mapping for the interval; a stored 20 selects custom and shows "20".
			default:
				snoozeIntervalGroup.check( R.id.intervalRadioButton_custom );
				snoozeIntervalEditText.setEnabled( true );
				snoozeIntervalEditText.setText( String.valueOf( viewModel.getSnoozeInterval() ) );
		}
		
		// The first call ran before either group had a checked button, so both edit texts were
		// disabled. The switch cases above also enabled a custom field even with snooze off. This
		// call sets the final state from the now-checked groups and the snooze flag.
		updateEnabledState();
		
		// Add inline listeners to get the new text that the user inputs for the two EditTexts
		snoozeFreqEditText.addTextChangedListener( new TextWatcher()
		{
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {}
			
			// Empty text is skipped, and so is text of ten or more digits, which parseInt may reject
			// with NumberFormatException. The watchers are added after the setText calls above,
			// so filling the fields doesn't write back.
			@Override
			public void onTextChanged( CharSequence s, int start, int before, int after )
			{
				// Just don't process empty fields to avoid a crash
				if ( !( s.length() == 0 ) && s.length() < 10 )
					viewModel.setSnoozeFrequency( Integer.parseInt( s + "" ) );
			}
			
			@Override
			public void afterTextChanged( Editable s ) {}
		} );
		snoozeIntervalEditText.addTextChangedListener( new TextWatcher()
		{
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {}
			
			// Same filter as the frequency watcher: typing "12" stores 12, an emptied field leaves
			// the last stored value, and ten or more characters are not parsed.
			@Override
			public void onTextChanged( CharSequence s, int start, int before, int after )
			{
				// Just don't process empty fields to avoid a crash
				if ( !( s.length() == 0 ) && s.length() < 10 )
					viewModel.setSnoozeInterval( Integer.parseInt( s + "" ) );
			}
			
			@Override
			public void afterTextChanged( Editable s ) {}
		} );
		
		// Attached only after the check calls above, so selecting the restored buttons does not
		// reach onCheckedChanged.
		snoozeFreqGroup.setOnCheckedChangeListener( this );
		snoozeIntervalGroup.setOnCheckedChangeListener( this );
		
		return rootView;
	}
	
	/**
	 * Reads only the model's snooze flag. When it is off, every radio button and both edit texts
	 * are disabled; when it is on, all radio buttons are enabled and each edit text depends on its
	 * group.
	 */
	public final void updateEnabledState()
	{
		if ( viewModel.isSnoozeEnabled() )
		{
			snoozeSwitch.setText( requireContext().getResources().getString( R.string.switchOn ) );
			rootView.findViewById( R.id.freqRadioButton_three ).setEnabled( true );
			rootView.findViewById( R.id.freqRadioButton_five ).setEnabled( true );
			rootView.findViewById( R.id.freqRadioButton_ten ).setEnabled( true );
			rootView.findViewById( R.id.freqRadioButton_custom ).setEnabled( true );
			rootView.findViewById( R.id.intervalRadioButton_five ).setEnabled( true );
			rootView.findViewById( R.id.intervalRadioButton_ten ).setEnabled( true );
			rootView.findViewById( R.id.intervalRadioButton_fifteen ).setEnabled( true );
			rootView.findViewById( R.id.intervalRadioButton_custom ).setEnabled( true );
			// Editable only while this group's custom button is checked. With no button checked,
			// getCheckedRadioButtonId returns -1, so the field stays disabled.
			snoozeFreqEditText.setEnabled( snoozeFreqGroup.getCheckedRadioButtonId() == R.id.freqRadioButton_custom );
			snoozeIntervalEditText.setEnabled( snoozeIntervalGroup.getCheckedRadioButtonId() == R.id.intervalRadioButton_custom );
		}
		else
		{
			snoozeSwitch.setText( requireContext().getResources().getString( R.string.switchOff ) );
			rootView.findViewById( R.id.freqRadioButton_three ).setEnabled( false );
			rootView.findViewById( R.id.freqRadioButton_five ).setEnabled( false );
			rootView.findViewById( R.id.freqRadioButton_ten ).setEnabled( false );
			rootView.findViewById( R.id.freqRadioButton_custom ).setEnabled( false );
			rootView.findViewById( R.id.intervalRadioButton_five ).setEnabled( false );
			rootView.findViewById( R.id.intervalRadioButton_ten ).setEnabled( false );
			rootView.findViewById( R.id.intervalRadioButton_fifteen ).setEnabled( false );
			rootView.findViewById( R.id.intervalRadioButton_custom ).setEnabled( false );
			snoozeFreqEditText.setEnabled( false );
			snoozeIntervalEditText.setEnabled( false );
		}
	}
	
	@Override
	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
	{
		switch( buttonView.getId() )
		{
			// Only the snooze switch is registered with this listener; the id check keeps any
			// other button from toggling snooze.
			case R.id.snoozeOnOffSwitch:
				viewModel.setSnoozeEnabled( isChecked );
				updateEnabledState();
				break;
		}
	}
	
	@Override
	public void onCheckedChanged( RadioGroup group, int checkedId )
	{
		// One listener serves both radio groups, so the group id decides which setting is written.
		if ( group.getId() == R.id.snoozeFreqRadioGroup )
		{
			switch( checkedId )
			{
				case R.id.freqRadioButton_three:
					viewModel.setSnoozeFrequency( 3 );
					snoozeFreqEditText.setEnabled( false );
					break;
				case R.id.freqRadioButton_five:
					viewModel.setSnoozeFrequency( 5 );
					snoozeFreqEditText.setEnabled( false );
					break;
				case R.id.freqRadioButton_ten:
					viewModel.setSnoozeFrequency( 10 );
					snoozeFreqEditText.setEnabled( false );
					break;
				// Choosing custom writes nothing. The model keeps the last preset, for example 5,
				// until the user types a number; text already in the field is not re-read.
				default:
					snoozeFreqEditText.setEnabled( true );
			}
		}
		else if ( group.getId() == R.id.snoozeIntervalRadioGroup )
		{
			switch( checkedId )
			{
				case R.id.intervalRadioButton_five:
					viewModel.setSnoozeInterval( 5 );
					snoozeIntervalEditText.setEnabled( false );
					break;
				case R.id.intervalRadioButton_ten:
					viewModel.setSnoozeInterval( 10 );
					snoozeIntervalEditText.setEnabled( false );
					break;
				case R.id.intervalRadioButton_fifteen:
					viewModel.setSnoozeInterval( 15 );
					snoozeIntervalEditText.setEnabled( false );
					break;
				// As for frequency, custom leaves the last preset interval in the model until new
				// text is typed.
				default:
					snoozeIntervalEditText.setEnabled( true );
			}
		}
	}
}
