package c.b.a.a;

import android.content.Context;

public class i {
    public i(Context context, Boolean fromUtils, c.b.a.a.m.d_2 source, String sourceOwner, a_2 callback) {
    }

    public void execute() {
    }
}
