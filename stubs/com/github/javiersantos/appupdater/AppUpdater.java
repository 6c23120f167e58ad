/*
 * Stand-in for the update library's checker, which no registry here serves: it compares the
 * store's newest version with the installed one and shows the update dialog, or the up-to-date
 * dialog when showAppUpdated is TRUE; failures go to onFailure.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

import nut.gonuts.alarmclock.R;

public class AppUpdater {
    public interface OnFailure {
        void onFailure(Object error);
    }

    public final Context context;
    public UpdateFrom updateFrom;
    public Display display;
    public Boolean showAppUpdated;
    public String k;
    public OnFailure onFailure;
    public LatestAppVersion latestAppVersion;

    public AppUpdater(Context context) {
        this.context = context;
    }

    /** Shows the update dialog when the newest version is newer than the installed one. */
    public void onLatestVersion(final String newestVersion) {
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            if (onFailure != null) onFailure.onFailure(e);
            return;
        }
        if (isNewer(newestVersion, installed)) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.update_title)
                    .setMessage(context.getString(R.string.update_message, newestVersion))
                    .setPositiveButton(R.string.update_positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                        }
                    })
                    .setNegativeButton(R.string.update_negative, null)
                    .show();
        } else if (Boolean.TRUE.equals(showAppUpdated)) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.upToDate_title)
                    .setMessage(context.getString(R.string.upToDate_message, installed))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    /** Compares dotted versions part by part as numbers. */
    static boolean isNewer(String newest, String installed) {
        String[] n = newest.split("\\.");
        String[] m = installed.split("\\.");
        for (int j = 0; j < Math.max(n.length, m.length); j++) {
            int x = j < n.length ? Integer.parseInt(n[j]) : 0;
            int y = j < m.length ? Integer.parseInt(m[j]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }
}
