/*
 * Looks up the rows that match the id in the ring service's extras and stores them as the
 * service's alarms list.
 */
package alarm.worker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import nut.gonuts.alarmclock.AlarmDatabase;
import nut.gonuts.alarmclock.Service_RingAlarm;

public final class LoadAlarmsTask implements Runnable{
    public final Service_RingAlarm service;
    public final AlarmDatabase database;

    @Override
    public final void run() {
        Objects.requireNonNull(service);
        AlarmDao dao = database.alarmDao();
        // Bundle.getInt returns 0 when the key is absent.
        int id = service.alarmExtras.getInt("nut.gonuts.alarmclock.OLD_ALARM_ID");
        List list = dao.getAlarmsById(id);
        // The DAO result is copied into a new ArrayList before it is assigned to the service.
        service.alarms = new ArrayList(list);
    }

    public LoadAlarmsTask(Service_RingAlarm service, AlarmDatabase database){
        this.service = service;
        this.database = database;
    }
}
