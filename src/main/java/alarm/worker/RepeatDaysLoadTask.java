/*
 * Loads the repeat days stored for alarmId through the service's database DAO and publishes them,
 * copied into an ArrayList, through the shared AtomicReference. The caller reads that reference
 * after run has finished.
 */
package alarm.worker;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import nut.gonuts.alarmclock.Service_UpdateAlarm;

public final class RepeatDaysLoadTask implements Runnable {
    public final Service_UpdateAlarm service;
    /**
     * Raw AtomicReference, so the reader has to cast the stored value back to a list type.
     */
    public final AtomicReference result;
    public final int alarmId;

    public RepeatDaysLoadTask(Service_UpdateAlarm service, AtomicReference result, int alarmId) {
        this.service = service;
        this.result = result;
        this.alarmId = alarmId;
    }

    @Override
    public final void run() {
        result.set(new ArrayList<>(service.db.alarmDao().getRepeatDays(alarmId)));
    }
}
