package alarm.worker;

import android.view.ViewGroup;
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
	
	public AlarmStateObserver(@NonNull AlarmOptionsFragment frag, @NonNull ConstraintLayout lay, @NonNull TextView v)
	{
		fragment = frag;
		layout = lay;
		label = v;

	}
	
	@Override
	public final void onChanged(@NonNull Object o)
	{
		ViewGroup container = layout;

		TextView labelView = label;

		// The value is unboxed in the test below, so a null Boolean would throw there.
		Boolean disabled = (Boolean)o;

		if(disabled)
        {
            container.setEnabled(false);
            labelView.setTextColor(fragment.getResources().getColor(R.color.disabledColor));
            // OR-ing 16 sets that paint-flag bit and keeps the other flags.
            labelView.setPaintFlags(labelView.getPaintFlags() | 16);
			// The fragment's linked label is greyed and restored together with this label, so both
			// always show the same state.
			fragment.linkedLabel.setTextColor(fragment.getResources().getColor(R.color.disabledColor));
			fragment.linkedLabel.setPaintFlags(fragment.linkedLabel.getPaintFlags() | 16);
			
        }
        else 
        {
            container.setEnabled(true);
            labelView.setTextColor(fragment.getResources().getColor(R.color.defaultLabelColor));
            // AND-ing with -17 clears only bit 16, undoing the OR above and leaving the other
            // flags as they were.
            labelView.setPaintFlags(labelView.getPaintFlags() & -17);
			fragment.linkedLabel.setTextColor(fragment.getResources().getColor(R.color.defaultLabelColor));
			fragment.linkedLabel.setPaintFlags(fragment.linkedLabel.getPaintFlags() & -17);
        }
    }

	
}//End of class.
