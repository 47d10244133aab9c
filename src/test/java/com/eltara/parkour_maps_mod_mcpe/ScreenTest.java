/*
 * Shared base for the screen tests. It runs under Robolectric, resets the static switches on
 * AdRequest, InterstitialAd and ConsentInformation before every test, and offers helpers. These
 * open activities through the full setup lifecycle, tap views and menu items, answer the consent
 * form, read stored consent, read started intents, and wait for views changed by worker threads.
 * Each tap and choice ends by idling the main looper, so posted work has run before the next
 * assertion.
 */
package com.eltara.parkour_maps_mod_mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the screens' tests share: the stand-ins' switches reset, and a person's taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /**
     * Same extra keys that DetailActivity reads and forwards.
     */
    static final String CATEGORY = "s8yksayzapfwamk";
    static final String VARIANT = "Zbhg3ozdo";
    static final String NUMBER = "Lxna7cejctfkcfxw";
    static final String NAME = "inyjq5l";

    /**
     * Static fields keep their values from one test to the next, so every switch a test may set is
     * set back here first.
     */
    @Before
    public void resetStandIns() {
        AdRequest.failLoads = false;
        AdRequest.lastLoaded = null;
        InterstitialAd.failShows = false;
        ConsentInformation.failLookups = false;
        ConsentInformation.outsideEea = false;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs every task queued on the main looper, including runnables posted by worker threads
        // and ad callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() drives the activity through create, start and resume. That triggers onResume's
        // ad load and any dialog shown in onCreate.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(context(), screen));
    }

    static void tap(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so this also checks that the
        // view has one.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    static void tapMenu(Activity activity, int id) {
        // Looks for the AppCompat action bar view and asserts the menu item handled the action.
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        assertTrue(bar.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    /** Picks a choice of the open consent form: 0 personalized, 1 non-personalized. */
    static void chooseConsent(int choice) {
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks a list item of the latest dialog, which is expected to be the consent form.
        shadowOf(form).clickOnItem(choice);
        idle();
    }

    static boolean storedConsent() {
        // Defaults to true when nothing is stored, matching the default DetailActivity reads.
        return context().getSharedPreferences("Tp3hwthbuvkytxnb", Context.MODE_PRIVATE)
                .getBoolean("Pubusxlqm8", true);
    }

    static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertOpened(Class<? extends Activity> screen, Activity from) {
        assertEquals(screen.getName(), next(from).getComponent().getClassName());
    }

    static Intent map(Class<? extends Activity> screen, String category, String number, String name) {
        // The variant is always "for". assertOpens checks for the same value.
        return new Intent(context(), screen).putExtra(CATEGORY, category).putExtra(VARIANT, "for")
                .putExtra(NUMBER, number).putExtra(NAME, name);
    }

    static void assertOpens(Class<? extends Activity> screen, String category, String number,
                            String name, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(category, intent.getStringExtra(CATEGORY));
        assertEquals("for", intent.getStringExtra(VARIANT));
        assertEquals(number, intent.getStringExtra(NUMBER));
        assertEquals(name, intent.getStringExtra(NAME));
    }

    /** Waits, tapping nothing, until the screen's worker thread has shown the view. */
    static void awaitVisible(Activity activity, int id) throws InterruptedException {
        View view = activity.findViewById(id);
        // Polls up to 1000 times, 10 ms apart, idling the main looper each time so the worker's
        // posted updates can run.
        for (int i = 0; i < 1000 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        // Fails if the view is still not visible after the last poll.
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
