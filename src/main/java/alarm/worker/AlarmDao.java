/*
 * Room interface over two tables: alarm_entity rows, mapped to AlarmDetails, and AlarmRepeatEntity
 * day rows linked to an alarm by idNew. Reads list alarms in clock order or select them by time or
 * by oldAlarmId. Updates and deletes match either the alarm id or the hour and minutes pair, so
 * every alarm sharing one time is changed together.
 */
package alarm.worker;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Queries on the alarms table and on the repeat days of each alarm.
 */
@Dao
public interface AlarmDao {
    @Insert
    void insertAlarm(AlarmDetails alarm);

    @Insert
    void insertRepeatDay(AlarmRepeatEntity repeatDay);

    /**
     * Sorted by hour, then by minutes, so for example 7:05 comes before 7:30 and both come before
     * 8:00.
     */
    @Query("SELECT * FROM alarm_entity ORDER BY hour, minutes")
    List<AlarmDetails> getAllAlarms();

    @Query("SELECT COUNT(*) FROM alarm_entity")
    int getAlarmCount();

    @Query("SELECT * FROM alarm_entity WHERE hour = :hour AND minutes = :minutes")
    List<AlarmDetails> getAlarms(int hour, int minutes);

    @Query("SELECT * FROM alarm_entity WHERE oldAlarmId = :id")
    List<AlarmDetails> getAlarmsById(int id);

    /**
     * Returns one int, so when several alarms share the time only one of their ids comes back.
     */
    @Query("SELECT oldAlarmId FROM alarm_entity WHERE hour = :hour AND minutes = :minutes")
    int getAlarmId(int hour, int minutes);

    @Query("SELECT day FROM AlarmRepeatEntity WHERE idNew = :id ORDER BY day")
    List<Integer> getRepeatDays(int id);

    @Query("UPDATE alarm_entity SET isOn = :state WHERE oldAlarmId = :id")
    void updateAlarmState(int id, int state);

    /**
     * Matches on time, not id, so it dates every alarm set for that hour and minute.
     */
    @Query("UPDATE alarm_entity SET day = :day, month = :month, year = :year WHERE hour = :hour AND minutes = :minutes")
    void updateAlarmDate(int day, int month, int year, int hour, int minutes);

    @Query("UPDATE alarm_entity SET snoozeCount = :count WHERE oldAlarmId = :id")
    void updateSnoozeCount(int id, int count);

    @Query("DELETE FROM alarm_entity WHERE hour = :hour AND minutes = :minutes")
    void deleteAlarm(int hour, int minutes);
}
