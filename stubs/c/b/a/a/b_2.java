package c.b.a.a;

import android.content.Context;

public class b_2 {
    public interface OnFailure {
        void a(Object error);
    }

    public final Context a;
    public c.b.a.a.m.d_2 d;
    public c.b.a.a.m.b_2 c_4;
    public Boolean r;
    public String k;
    public OnFailure o;
    public i n;

    public b_2(Context context) {
        this.a = context;
    }
}
