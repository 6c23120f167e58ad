/*
 * Swaps the fragment's alarm type icon when the observed value changes: 0 shows the sound drawable
 * and any other value shows the vibrate one.
 */
package alarm.worker;

import java.util.Objects;

import androidx.lifecycle.Observer;
import nut.gonuts.alarmclock.R;

public final class AlarmIconObserver implements Observer{
    public final AlarmDetailsFragment2 fragment;

    @Override
    public final void onChanged(Object value) {
        // A null value fails when it is unboxed in the comparison, so no icon is set.
        Integer alarmType = (Integer)value;
        Objects.requireNonNull(fragment);
        if(alarmType == 0){
            fragment.alarmTypeIcon.setImageResource(R.drawable.ic_type_sound);
        }
        else{
            fragment.alarmTypeIcon.setImageResource(R.drawable.ic_type_vibrate);
        }
    }

    public AlarmIconObserver(AlarmDetailsFragment2 fragment){
        this.fragment = fragment;
    }
}
