/*
 * Checks two flows that start from the app's screens. The first is the update check run when the
 * alarms list opens: it must show an update dialog, an up-to-date dialog or a failure toast,
 * depending on the version the store reports. The second is the subscribe card in settings, which
 * opens the subscribe screen, whose status reflects the billing state. The store version and the
 * subscription are static, so each test sets them and tearDown clears them along with the ring
 * flag.
 */
package nut.gonuts.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import billing.Billing;
import store.AppStore;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndSubscribeTest {
    /**
     * Package name under which the store version is published for this app.
     */
    private static final String PACKAGE = "nut.gonuts.alarmclock";

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
    }

    @After
    public void tearDown() {
        Service_RingAlarm.isRunning = false;
        AppStore.publish(PACKAGE, null);
        Billing.setSubscribed(false);
    }

    /** Starts the list fresh while the ring service runs and the battery dialog is not needed. */
    private static void startListWhileRinging() {
        // commit writes synchronously, so the flag is stored before the list activity reads it.
        // With the battery dialog off, the latest dialog is the update one.
        RuntimeEnvironment.getApplication().getSharedPreferences("nut.gonuts.alarmclock.SHARED_PREF_FILE", 0)
                .edit().putBoolean("nut.gonuts.alarmclock.SHOW_BATTERY_OPTIM_DIALOG", false).commit();
        Service_RingAlarm.isRunning = true;
        Robolectric.buildActivity(Activity_AlarmsList.class).setup();
        // Runs the check's posted work, so its dialog or toast exists before the assertions.
        ShadowLooper.idleMainLooper();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An AlertDialog's body text lives in the platform's message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void newerStoreVersionShowsTheUpdateDialog() {
        AppStore.publish(PACKAGE, "1.1");
        startListWhileRinging();
        assertEquals("Version 1.1 is available.", dialogMessage());
    }

    @Test
    public void sameStoreVersionShowsUpToDate() {
        // A store version equal to the installed one gives the up-to-date dialog and no failure
        // toast.
        AppStore.publish(PACKAGE, "1.0");
        startListWhileRinging();
        assertEquals("Version 1.0 is the newest.", dialogMessage());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownStoreVersionTellsTheCheckFailed() {
        // No version is published, so the check fails: a toast appears and no dialog.
        startListWhileRinging();
        assertEquals("The update check failed.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static SubscribeActivity openSubscribeFromSettings() {
        Activity_Settings settings = Robolectric.buildActivity(Activity_Settings.class).setup().get();
        settings.findViewById(R.id.card_subscribe_item).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        // The card must start the subscribe screen, and that same intent then builds it, so any
        // extras it carries reach the screen.
        assertEquals(SubscribeActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SubscribeActivity.class, started).setup().get();
    }

    @Test
    public void subscribeCardOpensTheScreenAndSubscribeEndsUnpaid() {
        SubscribeActivity subscribe = openSubscribeFromSettings();
        assertEquals("Not subscribed", subscribe.subscriptionStatus.getText().toString());
        subscribe.findViewById(R.id.subscribeButton).performClick();
        // Tapping subscribe without an owned subscription leaves an unpaid status.
        assertEquals("The purchase was not paid: not subscribed.", subscribe.subscriptionStatus.getText().toString());
    }

    @Test
    public void ownedSubscriptionIsShown() {
        Billing.setSubscribed(true);
        SubscribeActivity subscribe = openSubscribeFromSettings();
        assertEquals("Subscribed", subscribe.subscriptionStatus.getText().toString());
    }
}
