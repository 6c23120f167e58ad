/*
 * Checks that the alarms list shows one row for each stored alarm and hides its empty view. Each
 * test starts from a fresh database, and the two alarms are stored before the activity is built.
 */
package nut.gonuts.alarmclock;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import alarm.worker.AlarmDetails;

@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
    }

    /**
     * Only hour and minutes vary; every other constructor argument is fixed, so the stored alarms
     * differ only by time.
     */
    private static AlarmDetails alarm(int hour, int minutes) {
        return new AlarmDetails(hour, minutes, true, true, 5, 3, 5, false, 0, 1, 1, 2030, null, null, false);
    }

    @Test
    public void listShowsARowForEachStoredAlarm() throws Exception {
        TestSupport.store(alarm(7, 30));
        TestSupport.store(alarm(8, 15));
        Activity_AlarmsList activity = Robolectric.buildActivity(Activity_AlarmsList.class).setup().get();
        // Runs tasks posted to the main looper during setup before the list is laid out.
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.alarmsRecyclerView);
        // A RecyclerView creates child rows only when laid out, so without measure and layout
        // getChildCount would stay zero; measure(0, 0) passes UNSPECIFIED specs and layout gives
        // it a 1000 by 2000 area.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getChildCount());
        assertEquals(View.GONE, activity.emptyView.getVisibility());
    }
}
