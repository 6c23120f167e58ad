/*
 * Stand-in for the update library's source of versions, which no registry here serves; the
 * store is the only source the app asks.
 */
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    /**
     * The library also offers GITHUB, AMAZON, FDROID, XML and JSON.
     */
    GOOGLE_PLAY
}
