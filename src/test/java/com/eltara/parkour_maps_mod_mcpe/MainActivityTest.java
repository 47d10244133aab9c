/*
 * Tests MainActivity. Its buttons open the three map lists and two other screens, waiting for the
 * interstitial when one is loaded. A failed ad load leaves the banner hidden and buttons acting at
 * once. The privacy button opens the policy resource, and a consent change shapes the ad requests
 * of screens created afterwards.
 */
package com.eltara.parkour_maps_mod_mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;

public class MainActivityTest extends ScreenTest {

    @Test
    public void homeButtonsOpenTheirScreensAfterTheInterstitial() {
        MainActivity home = open(MainActivity.class);
        // Checks the starting visibility of two layout views, and that the banner became visible
        // once its load succeeded during setup.
        assertEquals(View.GONE, home.findViewById(R.id.ijuk3zaj2hdaq).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.Xoswxgdddod).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.bannerAdView).getVisibility());
        home.findViewById(R.id.Xh6pmvl8p).performClick();
        // Without idling, the interstitial has not yet been dismissed, so no screen has been
        // started.
        assertNull(next(home));
        // Running the main looper lets the ad finish, after which MainActivity2 is expected to be
        // started.
        idle();
        assertOpened(MainActivity2.class, home);
        tap(home, R.id.X9anacglxznskq);
        assertOpened(AdsMenuActivity.class, home);
        tap(home, R.id.snyftciz);
        assertOpened(MainMenuActivity.class, home);
        tap(home, R.id.Bpdf0hfmnzqt);
        assertOpened(ExitAdActivity.class, home);
        tap(home, R.id.Fmdx8ewso);
        // The last button closes the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void withNoInterstitialTheMenuShowsAndOpensAtOnce() {
        // Set before opening, so both the interstitial and the banner fail to load.
        AdRequest.failLoads = true;
        MainActivity home = open(MainActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.ijuk3zaj2hdaq).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.Xoswxgdddod).getVisibility());
        // The banner is made visible only by a successful load, so it stays GONE.
        assertEquals(View.GONE, home.findViewById(R.id.bannerAdView).getVisibility());
        home.findViewById(R.id.Xh6pmvl8p).performClick();
        assertOpened(MainActivity2.class, home);
    }

    @Test
    public void privacyButtonOpensThePolicy() {
        MainActivity home = open(MainActivity.class);
        tap(home, R.id.Rlzpc1s0jvtmlz);
        // Reads the started intent without resolving it, so no browser is needed.
        Intent viewer = next(home);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(home.getString(R.string.gui5mu1lgiylgwp), viewer.getDataString());
    }

    @Test
    public void consentChoiceAppliesToScreensCreatedAfterIt() {
        MainActivity home = open(MainActivity.class);
        tap(home, R.id.Vq6fufq0c9gy);
        // Non-personalized is stored as false. The next MainActivity2 request then carries npa="1"
        // in the AdMobAdapter extras.
        chooseConsent(1);
        assertFalse(storedConsent());
        open(MainActivity2.class);
        Bundle extras = AdRequest.lastLoaded.getNetworkExtrasBundle(AdMobAdapter.class);
        assertEquals("1", extras.getString("npa"));

        tap(home, R.id.Vq6fufq0c9gy);
        // Personalized is stored as true. The following request is expected to carry no
        // AdMobAdapter extras at all.
        chooseConsent(0);
        assertTrue(storedConsent());
        open(MainActivity2.class);
        assertNull(AdRequest.lastLoaded.getNetworkExtrasBundle(AdMobAdapter.class));
    }
}
