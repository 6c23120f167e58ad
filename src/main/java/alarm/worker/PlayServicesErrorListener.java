package alarm.worker;

import nut.gonuts.alarmclock.Activity_AlarmsList;

public final class PlayServicesErrorListener implements c.b.a.a.b_2.OnFailure {
    public final Activity_AlarmsList activity;

    public PlayServicesErrorListener(Activity_AlarmsList activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object error) {
    }
}
