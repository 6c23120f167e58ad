package alarm.worker;

import java.util.Objects;

import androidx.lifecycle.Observer;

public final class AlarmIconObserver implements Observer{
    public final AlarmDetailsFragment2 fragment;

    @Override
    public final void onChanged(Object o) {
        AlarmDetailsFragment2 fragment = this.fragment;
        Integer state = (Integer)o;
        Objects.requireNonNull(fragment);
        if(state == 0){
            fragment.alarmTypeIcon.setImageResource(2131230854);
        }
        else{
            fragment.alarmTypeIcon.setImageResource(2131230853);
        }
    }

    public AlarmIconObserver(AlarmDetailsFragment2 fragment){
        this.fragment = fragment;
    }
}
