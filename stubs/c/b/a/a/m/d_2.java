/*
 * Stand-in for the update library's source of versions, which no registry here serves; the
 * store is the only source the app asks.
 */
package c.b.a.a.m;

public enum d_2 {
    GOOGLE_PLAY
}
