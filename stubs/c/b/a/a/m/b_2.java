/*
 * Stand-in for the update library's ways of telling of an update, which no registry here serves;
 * the app uses a dialog.
 */
package c.b.a.a.m;

public enum b_2 {
    DIALOG
}
