/*
 * Handles messages on the looper it is given and, when the message data asks for it, opens the
 * details screen for an existing alarm. The alarm bundle from the message gets the repeat-day list
 * copied into it, is sent as an intent extra, and the host activity starts that screen expecting a
 * result.
 */
package alarm.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;
import nut.gonuts.alarmclock.Activity_AlarmDetails;
import nut.gonuts.alarmclock.Activity_AlarmsList;

public class AlarmDetailsHandler extends Handler {
    public final Context context;

    public final AppCompatActivity host;

    /**
     * The activity argument is not stored; only the context and host are kept.
     */
    public AlarmDetailsHandler(
            Activity_AlarmsList activity,
            Looper looper,
            Context context,
            AppCompatActivity host) {
        super(looper);
        this.context = context;
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle response = msg.getData();
        // Messages without this flag set to true are ignored, because a missing key reads as
        // false.
        if (response.getBoolean("startTheActivity")) {
            Bundle alarm = response.getBundle("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE");
            alarm.putIntegerArrayList("nut.gonuts.alarmclock.REPEAT_DAYS",
                    response.getIntegerArrayList("nut.gonuts.alarmclock.REPEAT_DAYS"));
            // Start the intent to open the details for the clicked alarm
            Intent openAlarmDetails = new Intent(context, Activity_AlarmDetails.class)
                    .setAction("nut.gonuts.alarmclock.ACTION_EXISTING_ALARM")
                    .putExtra("nut.gonuts.alarmclock.ALARM_DETAILS_BUNDLE", alarm);
            host.startActivityForResult(openAlarmDetails,
                    3178);
        }
    }
}
