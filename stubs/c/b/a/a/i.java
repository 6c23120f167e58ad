/*
 * Stand-in for the update library's version lookup, which no registry here serves: it asks the
 * store stand-in (store.AppStore) for the newest version of this package and hands the answer,
 * or a failure when none is known, to its callback on the main thread.
 */
package c.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import store.AppStore;

public class i {
    public final Context context;
    public final a_2 callback;

    public i(Context context, Boolean fromUtils, c.b.a.a.m.d_2 source, String sourceOwner, a_2 callback) {
        this.context = context;
        this.callback = callback;
    }

    public void execute() {
        final String newest = AppStore.newestVersion(context.getPackageName());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (newest == null) {
                    callback.b("No version of " + context.getPackageName() + " is known to the store");
                } else {
                    callback.a(newest);
                }
            }
        });
    }
}
