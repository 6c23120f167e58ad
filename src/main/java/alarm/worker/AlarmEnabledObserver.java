/*
 * Greys out and strikes through a set of labels, a seek bar and a layout when the observed value
 * is 1, and restores them for any other value. onChanged casts the value to Integer, then sets the
 * color and strike-through flag of title, currentValueText and the fragment's summaryText, and
 * enables or disables the seek bar and layout together. The fragment's resources and summaryText
 * are read on every change, so the fragment must be attached and summaryText set before a value is
 * delivered.
 */
package alarm.worker;

import android.graphics.Paint;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Objects;

import androidx.lifecycle.Observer;
import nut.gonuts.alarmclock.R;

public final class AlarmEnabledObserver implements Observer{
    public final AlarmDetailsFragment2 fragment;
    public final TextView title;
    public final TextView enabledText;
    public final SeekBar volumeSeekBar;
    public final TextView currentValueText;
    public final ConstraintLayout layout;

    public AlarmEnabledObserver(AlarmDetailsFragment2 fragment, TextView title, TextView enabledText,
                         SeekBar volumeSeekBar, TextView currentValueText, ConstraintLayout layout){
        this.fragment = fragment;
        this.title = title;
        this.enabledText = enabledText;
        this.volumeSeekBar = volumeSeekBar;
        this.currentValueText = currentValueText;
        this.layout = layout;
    }

    @Override
    public final void onChanged(Object value) {
        // A value that is not an Integer fails at this cast, and a null value fails when it is
        // unboxed in the comparison below.
        Integer alarmType = (Integer)value;
        Objects.requireNonNull(fragment);
        if(alarmType == 1){
            title.setTextColor(fragment.getResources().getColor(R.color.disabledColor));
            // Each of the three views takes enabledText's current flags with strike-through added,
            // so any other paint flags of its own are replaced by those of enabledText.
            title.setPaintFlags(enabledText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            volumeSeekBar.setEnabled(false);
            currentValueText.setTextColor(fragment.getResources().getColor(R.color.disabledColor));
            currentValueText.setPaintFlags(enabledText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            fragment.summaryText.setTextColor(fragment.getResources().getColor(R.color.disabledColor));
            fragment.summaryText.setPaintFlags(enabledText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // setEnabled changes only the layout view itself; its children keep their own enabled
            // state.
            layout.setEnabled(false);
        }
        else{
            title.setTextColor(fragment.getResources().getColor(R.color.defaultLabelColor));
            // ANDing with the inverted flag removes strike-through while keeping enabledText's
            // other flags.
            title.setPaintFlags(enabledText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            volumeSeekBar.setEnabled(true);
            currentValueText.setTextColor(fragment.getResources().getColor(R.color.defaultLabelColor));
            currentValueText.setPaintFlags(enabledText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            fragment.summaryText.setTextColor(fragment.getResources().getColor(R.color.defaultLabelColor));
            fragment.summaryText.setPaintFlags(enabledText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            layout.setEnabled(true);
        }
    }
}
