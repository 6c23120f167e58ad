/*
 * Stand-in for the update library's lookup callback, which no registry here serves: it passes
 * the lookup's answer or failure on to the update checker.
 */
package com.github.javiersantos.appupdater;

public class LatestVersionListener {
    public final AppUpdater updater;

    public LatestVersionListener(AppUpdater updater) {
        this.updater = updater;
    }

    /** The store's newest version is known. */
    public void onSuccess(String newestVersion) {
        updater.onLatestVersion(newestVersion);
    }

    /** The lookup failed. */
    public void onFailed(Object error) {
        if (updater.onFailure != null) updater.onFailure.onFailure(error);
    }
}
