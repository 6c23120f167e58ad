/*
 * Room database holding the alarm and repeat-day tables, reached through getInstance, which builds
 * it on the first call under the class lock, so concurrent first calls get one shared instance.
 * UriConverter lets Room store Uri fields, such as an alarm's tone, as text.
 */
package nut.gonuts.alarmclock;

import android.content.Context;
import android.net.Uri;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import alarm.worker.AlarmDao;
import alarm.worker.AlarmDetails;
import alarm.worker.AlarmRepeatEntity;

/**
 * The app's Room database: the alarms and their repeat days, one instance per process.
 */
@Database(entities = {AlarmDetails.class, AlarmRepeatEntity.class}, version = 1, exportSchema = false)
@TypeConverters(AlarmDatabase.UriConverter.class)
public abstract class AlarmDatabase extends RoomDatabase {
    public static AlarmDatabase instance;

    public abstract AlarmDao alarmDao();

    public static synchronized AlarmDatabase getInstance(Context context) {
        if (instance == null) {
            // Built on the application context, so the cached instance does not keep the calling
            // activity or service alive.
            instance = Room.databaseBuilder(context.getApplicationContext(), AlarmDatabase.class,
                    "nut.gonuts.alarmclock.ALARM_DATABASE").build();
        }
        return instance;
    }

    public static class UriConverter {
        @TypeConverter
        public static String fromUri(Uri uri) {
            // Null maps to null in both directions, so an alarm with no tone is read back with no
            // tone.
            return uri == null ? null : uri.toString();
        }

        @TypeConverter
        public static Uri toUri(String value) {
            return value == null ? null : Uri.parse(value);
        }
    }
}
