/*
 * Stand-in for the app store, which is not here: it holds the newest published version of each
 * package name. It knows none until a caller publishes one; the update library's lookup
 * (LatestAppVersion) asks it.
 */
package store;

import java.util.HashMap;
import java.util.Map;

public final class AppStore {
    private static final Map<String, String> newestVersions = new HashMap<>();

    private AppStore() {
    }

    /** Records the newest version of a package; null forgets it. */
    public static synchronized void publish(String packageName, String version) {
        if (version == null) newestVersions.remove(packageName);
        else newestVersions.put(packageName, version);
    }

    /** The newest published version of a package, or null when none is known. */
    public static synchronized String newestVersion(String packageName) {
        return newestVersions.get(packageName);
    }
}
