/*
 * Stand-in for the update library's lookup callback, which no registry here serves: it passes
 * the lookup's answer or failure on to the update checker.
 */
package c.b.a.a;

public class a_2 {
    public final b_2 updater;

    public a_2(b_2 updater) {
        this.updater = updater;
    }

    /** The store's newest version is known. */
    public void a(String newestVersion) {
        updater.a(newestVersion);
    }

    /** The lookup failed. */
    public void b(Object error) {
        if (updater.o != null) updater.o.a(error);
    }
}
