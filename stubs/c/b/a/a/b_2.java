/*
 * Stand-in for the update library's checker, which no registry here serves: it compares the
 * store's newest version with the installed one and shows the update dialog, or the up-to-date
 * dialog when r is TRUE; failures go to o.
 */
package c.b.a.a;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import nut.gonuts.alarmclock.R;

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

    /** Shows the update dialog when the newest version is newer than the installed one. */
    public void a(final String newestVersion) {
        String installed;
        try {
            installed = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            if (o != null) o.a(e);
            return;
        }
        if (isNewer(newestVersion, installed)) {
            new AlertDialog.Builder(a)
                    .setTitle(R.string.update_title)
                    .setMessage(a.getString(R.string.update_message, newestVersion))
                    .setPositiveButton(R.string.update_positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + a.getPackageName())));
                        }
                    })
                    .setNegativeButton(R.string.update_negative, null)
                    .show();
        } else if (Boolean.TRUE.equals(r)) {
            new AlertDialog.Builder(a)
                    .setTitle(R.string.upToDate_title)
                    .setMessage(a.getString(R.string.upToDate_message, installed))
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
