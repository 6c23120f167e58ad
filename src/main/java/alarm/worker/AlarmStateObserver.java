package alarm.worker;

import android.graphics.Paint;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import nut.gonuts.alarmclock.R;

/**
 * Observes a Boolean: when true the layout is disabled and the labels are greyed out and struck through,
 * when false they are enabled and restored.
 */
public final class AlarmStateObserver implements Observer
{
	@NonNull
	public final AlarmOptionsFragment fragment;
	
	@NonNull
	public final ConstraintLayout layout;
	
	@NonNull
	public final TextView label;
	
	public AlarmStateObserver(@NonNull AlarmOptionsFragment optionsFragment, @NonNull ConstraintLayout rowLayout, @NonNull TextView labelView)
	{
		fragment = optionsFragment;
		layout = rowLayout;
		label = labelView;

	}
	
	@Override
	public final void onChanged(@NonNull Object value)
	{
		// The value is unboxed in the test below, so a null Boolean would throw there.
		Boolean disabled = (Boolean)value;

		if(disabled)
        {
            layout.setEnabled(false);
            label.setTextColor(fragment.getResources().getColor(R.color.disabledColor));
            // OR-ing STRIKE_THRU_TEXT_FLAG sets that paint-flag bit and keeps the other flags.
            label.setPaintFlags(label.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// The fragment's linked label is greyed and restored together with this label, so both
			// always show the same state.
			fragment.linkedLabel.setTextColor(fragment.getResources().getColor(R.color.disabledColor));
			fragment.linkedLabel.setPaintFlags(fragment.linkedLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
        }
        else 
        {
            layout.setEnabled(true);
            label.setTextColor(fragment.getResources().getColor(R.color.defaultLabelColor));
            // AND-ing with its complement clears only that bit, undoing the OR above and leaving
            // the other flags as they were.
            label.setPaintFlags(label.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			fragment.linkedLabel.setTextColor(fragment.getResources().getColor(R.color.defaultLabelColor));
			fragment.linkedLabel.setPaintFlags(fragment.linkedLabel.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

	
}//End of class.
