package alarm.worker;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class AlarmDetailsFragment2 extends Fragment {
    public ImageView alarmTypeIcon;
    public TextView summaryText;
}
