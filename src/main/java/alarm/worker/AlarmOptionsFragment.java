package alarm.worker;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class AlarmOptionsFragment extends Fragment {
    public TextView linkedLabel;
}
