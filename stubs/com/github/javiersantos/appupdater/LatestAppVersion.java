/*
 * Stand-in for the update library's version lookup, which no registry here serves: it asks the
 * store stand-in (store.AppStore) for the newest version of this package and hands the answer,
 * or a failure when none is known, to its callback on the main thread.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.UpdateFrom;

import store.AppStore;

public class LatestAppVersion {
    public final Context context;
    public final LatestVersionListener callback;

    public LatestAppVersion(Context context, Boolean fromUtils, UpdateFrom source, String sourceOwner, LatestVersionListener callback) {
        this.context = context;
        this.callback = callback;
    }

    public void execute() {
        // Looks up on the calling thread, unlike the library's background task.
        final String newest = AppStore.newestVersion(context.getPackageName());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (newest == null) {
                    callback.onFailed("No version of " + context.getPackageName() + " is known to the store");
                } else {
                    callback.onSuccess(newest);
                }
            }
        });
    }
}
