package alarm.worker;

import androidx.lifecycle.MutableLiveData;

import java.time.LocalDateTime;
import java.time.LocalTime;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import nut.gonuts.alarmclock.AlarmDatabase;

public class AlarmListViewModel extends androidx.lifecycle.ViewModel {

    public MutableLiveData<ArrayList<AlarmItem>> alarms;
    public MutableLiveData<Integer> alarmsCount;

    /**
     * Never returns null; an unset list yields a fresh empty list that is not stored.
     */
    public ArrayList<AlarmItem> getAlarms() {
        if (alarms.getValue() == null) return new ArrayList<>();
        return alarms.getValue();
    }

    /**
     * Builds an AlarmItem from the stored alarm. If the alarm is "repeating",
     * repeatDays is used.
     */
    public final AlarmItem buildAlarm(AlarmDetails alarm, LocalDateTime trueAlarmTime, ArrayList<Integer> repeatDays) {
        // Repeating alarms keep only the time of day; one-off alarms keep the full date and time.
        if(alarm.isRepeatOn) {
            return new AlarmItem(alarm.isOn,
                    trueAlarmTime.toLocalTime(), alarm.alarmType, alarm.message, repeatDays);
        }

        return new AlarmItem(alarm.isOn,
                trueAlarmTime, alarm.alarmType, alarm.message);
    }

    /**
     * Returns the id of the alarm set for the given time of day, or 0 if the lookup fails
     */
    public int getAlarmId(AlarmDatabase database, int hour, int minute) {
        // Stays 0 if the lookup fails or is interrupted before it sets a value.
        AtomicInteger alarmId = new AtomicInteger(0);
        Thread thread = new Thread(new SlotCountTask(alarmId, database, hour, minute));
        thread.start();
        try {
            // Blocks the calling thread until the lookup ends; an interrupt is ignored and the
            // current value is returned.
            thread.join();
        } catch (InterruptedException ex) {
        }
        return alarmId.get();
    }

    public final int indexOfAlarm(int hour, int minute) {
        // Attempt to find the position of the alarm
        LocalTime alarmTime;
        // Returns -1 when the list is unset or empty, and also when no item has this time.
        if (alarms.getValue() == null || alarms.getValue().size() <= 0) return -1;

        for (AlarmItem item : alarms.getValue()) {
            alarmTime = LocalTime.of(hour, minute);
            // The first item whose time equals hour:minute wins, so duplicate times report the
            // earliest position.
            if (item.alarmTime.equals(alarmTime))
                return alarms.getValue().indexOf(item);
        }

        return -1;
    }

    public int updateAlarmState(AlarmDatabase database, int hour, int minute, int newAlarmState) {
        AtomicInteger alarmId = new AtomicInteger();
        Thread thread = new Thread(new AlarmGroupUpdateTask(alarmId, database, hour, minute, newAlarmState));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException ex) {
        }
        // The position is read from the in-memory list, not from the database update just made.
        return indexOfAlarm(hour, minute);
    }
}
