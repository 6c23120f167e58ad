/*
 * Stand-in for the store's billing service, which is not rebuilt here: no subscription is owned
 * and a purchase attempt ends unpaid. Only a caller of setSubscribed (a test) may set one.
 */
package billing;

public final class Billing {
    private static boolean subscribed = false;

    private Billing() {
    }

    public static synchronized void setSubscribed(boolean owned) {
        subscribed = owned;
    }

    /** Whether the subscription is owned. */
    public static synchronized boolean isSubscribed() {
        return subscribed;
    }

    /** Attempts to buy the subscription; no payment is taken here, so it ends as owned only if it already was. */
    public static synchronized boolean purchase() {
        return subscribed;
    }
}
