/*
 * Moves the picker's hour by twelve on each click: 9 becomes 21, and 21 becomes (21+12)%24 = 9.
 */
package alarm.worker;

import android.view.View;
import android.widget.TimePicker;

public final class HourFlipListener implements View.OnClickListener{
    public final TimePicker timePicker;

    @Override
    public final void onClick(View view) {
        timePicker.setCurrentHour((timePicker.getCurrentHour() + 12) % 24);
    }

    public HourFlipListener(TimePicker timePicker){
        this.timePicker = timePicker;
    }
}
