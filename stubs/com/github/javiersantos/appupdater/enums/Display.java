/*
 * Stand-in for the update library's ways of telling of an update, which no registry here serves;
 * the app uses a dialog.
 */
package com.github.javiersantos.appupdater.enums;

public enum Display {
    /**
     * The library also offers SNACKBAR and NOTIFICATION.
     */
    DIALOG
}
