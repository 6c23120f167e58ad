package alarm.worker;

import java.util.Objects;

import b.m.r;

public final class AlarmIconObserver implements r{
    public final AlarmDetailsFragment2 fragment;

    @Override
    public final void a(Object o) {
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
