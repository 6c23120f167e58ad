/*
 * Fetches every alarm from the service's database, ordered by hour then minutes, and stores the
 * list in the shared AtomicReference, so a thread that starts this task and joins it can read
 * result afterwards.
 */
package alarm.core.worker;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import alarm.worker.AlarmDetails;
import nut.gonuts.alarmclock.Service_UpdateAlarm;

/**
 * Runnable that loads every stored alarm into the given reference.
 */
public final class LoadAlarmsTask implements Runnable {
    public final Service_UpdateAlarm service;
    /**
     * Written only by run; until then it holds whatever it held before.
     */
    public final AtomicReference<List<AlarmDetails>> result;

    public LoadAlarmsTask(Service_UpdateAlarm service, AtomicReference<List<AlarmDetails>> result) {
        this.service = service;
        this.result = result;
    }

    @Override
    public void run() {
        result.set(service.db.alarmDao().getAllAlarms());
    }
}
