package alarm.worker;

import android.database.Cursor;

import java.util.concurrent.atomic.AtomicInteger;

import nut.gonuts.alarmclock.AlarmDatabase;

/**
 * Runnable to query the number of set alarms.
 */
public final class AlarmCountTask implements Runnable {
    public final AtomicInteger count;
    public final AlarmDatabase database;

    public AlarmCountTask(AtomicInteger count, AlarmDatabase d) {
        this.count = count;
        this.database = d;
    }

    @Override
    public void run() {
        AlarmDaoImpl dao = (AlarmDaoImpl) database.alarmDao();
        // The query takes no bind arguments, hence 0.
        b.q.h_2 query = b.q.h_2.C("SELECT COUNT(*) FROM alarm_entity", 0);
        dao.db.b();
        Cursor cursor = b.q.l.b_2.b(dao.db, query, false, null);
        int result;
        try {
            // An empty result gives 0 instead of reading past the cursor.
            result = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            // Releases the query after the cursor is closed, even if reading fails.
            query.G();
        }
        count.set(result);
    }
}
