/*
 * Checks that every ad-bearing screen in SCREENS shares one behaviour: its privacy item opens the
 * policy URL, its consent item stores the choice and shapes later ad requests, and finish() hides
 * the banner and waits on the interstitial before closing. Each test loops over the rows, opens
 * them through ScreenTest's helpers and names the row's class in every assertion message. The ad
 * stubs answer through main-looper posts, so assertions follow idle() or explicitly run looper
 * tasks.
 */
package com.eltara.parkour_maps_mod_mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What every screen with ads shares: its menu's two items and the way it is left. */
public class ScreensTest extends ScreenTest {

    /** Each screen with ads, with its menu's consent and privacy items. */
    private static final Object[][] SCREENS = {
            {MainActivity.class, R.id.dofnlidppi0bhoik, R.id.lu5tygzxyhrwn},
            {MainActivity2.class, R.id.menu_consent, R.id.menu_privacy_policy},
            {AdsMenuActivity.class, R.id.action_consent, R.id.action_privacy_policy},
            {MainMenuActivity.class, R.id.action_consent, R.id.action_privacy_policy},
            {ExitAdActivity.class, R.id.dofnlidppi0bhoik, R.id.lu5tygzxyhrwn},
            {DetailActivity.class, R.id.dofnlidppi0bhoik, R.id.lu5tygzxyhrwn},
            {LoadingActivity.class, R.id.dofnlidppi0bhoik, R.id.lu5tygzxyhrwn},
            {ParkourLoadingActivity.class, R.id.dofnlidppi0bhoik, R.id.lu5tygzxyhrwn},
            {MapPreviewActivity.class, R.id.dofnlidppi0bhoik, R.id.lu5tygzxyhrwn},
    };

    /**
     * Column 0 is cast to an Activity class, which holds for every SCREENS row, and every screen
     * gets the same map extras.
     */
    @SuppressWarnings("unchecked")
    private static Activity open(Object[] row) {
        Class<? extends Activity> screen = (Class<? extends Activity>) row[0];
        return open(screen, map(screen, "1", "3", "Mod map"));
    }

    @Test
    public void everyMenuOpensThePrivacyPolicy() {
        for (Object[] row : SCREENS) {
            Activity screen = open(row);
            // Column 2 is the privacy item. The VIEW intent it starts must carry exactly the URL
            // held in the string resource.
            tapMenu(screen, (Integer) row[2]);
            Intent viewer = next(screen);
            assertEquals(row[0].toString(), Intent.ACTION_VIEW, viewer.getAction());
            assertEquals(screen.getString(R.string.gui5mu1lgiylgwp), viewer.getDataString());
        }
    }

    @Test
    public void everyMenuStoresTheConsentChoice() {
        for (Object[] row : SCREENS) {
            Activity screen = open(row);
            // Column 1 is the consent item. Choosing item 1 and then item 0 must flip
            // storedConsent from false to true, so each choice has to be written, not just the
            // first. The form stub writes the status as soon as an item is clicked.
            tapMenu(screen, (Integer) row[1]);
            chooseConsent(1);
            assertFalse(row[0].toString(), storedConsent());
            tapMenu(screen, (Integer) row[1]);
            chooseConsent(0);
            assertTrue(row[0].toString(), storedConsent());
        }
    }

    @Test
    public void aConsentChoiceAppliesToTheScreensOwnLaterAds() {
        // Loads then fail, but AdView and InterstitialAd still set lastLoaded first, and
        // lastLoaded is all this test reads.
        AdRequest.failLoads = true;
        for (Object[] row : SCREENS) {
            Class<? extends Activity> type = ((Class<?>) row[0]).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(type, map(type, "1", "3", "Mod map")).setup();
            tapMenu(controller.get(), (Integer) row[1]);
            chooseConsent(1);
            // The pause and resume must make the screen build a new request. After idle(),
            // lastLoaded is a request made after item 1 was chosen, and it must carry npa set to
            // "1".
            controller.pause().resume();
            idle();
            Bundle extras = AdRequest.lastLoaded.getNetworkExtrasBundle(AdMobAdapter.class);
            assertEquals(row[0].toString(), "1", extras.getString("npa"));
        }
    }

    @Test
    public void feedbackButtonClosesTheScreen() {
        Activity feedback = open(ExitAdActivity.class);
        tap(feedback, R.id.Zzoycdhttm);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void leavingShowsTheInterstitialFirstThenCloses() {
        // The home menu, the first row, has no finish() of its own.
        for (int i = 1; i < SCREENS.length; i++) {
            Object[] row = SCREENS[i];
            Activity screen = open(row);
            View banner = screen.findViewById(R.id.bannerAdView);
            assertEquals(row[0].toString(), View.VISIBLE, banner.getVisibility());
            // finish() on these screens must first hide the banner and keep the screen open. The
            // screen finishes only after idle() runs the interstitial stub's posted show and
            // dismissal.
            screen.finish();
            assertEquals(row[0].toString(), View.GONE, banner.getVisibility());
            assertFalse(row[0].toString(), screen.isFinishing());
            idle();
            assertTrue(row[0].toString(), screen.isFinishing());
        }
    }

    @Test
    public void leavingWhenTheInterstitialFailsToShowStillCloses() {
        // Each show now posts onAdFailedToShowFullScreenContent instead of a dismissal.
        InterstitialAd.failShows = true;
        for (int i = 1; i < SCREENS.length; i++) {
            Activity screen = open(SCREENS[i]);
            screen.finish();
            // Posted tasks run one at a time and stop once the screen is finishing. The cap of 20
            // makes a screen that never closes fail the assertion instead of looping on.
            for (int task = 0; task < 20 && !screen.isFinishing(); task++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            assertTrue(SCREENS[i][0].toString(), screen.isFinishing());
        }
    }

    @Test
    public void leavingAListAfterAChoiceClosesIt() {
        Object[][] lists = {{MainActivity2.class, R.id.button1},
                {AdsMenuActivity.class, R.id.seeWithForButtonOne}, {MainMenuActivity.class, R.id.level1_button}};
        for (Object[] list : lists) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(((Class<?>) list[0]).asSubclass(Activity.class)).setup();
            Activity screen = controller.get();
            tap(screen, (Integer) list[1]);
            // Taking the intent the choice started empties the queue, so the assertNull below sees
            // only what leaving started, which must be nothing.
            next(screen);
            controller.pause().resume();
            idle();
            screen.finish();
            idle();
            assertTrue(list[0].toString(), screen.isFinishing());
            assertNull(next(screen));
        }
    }
}
