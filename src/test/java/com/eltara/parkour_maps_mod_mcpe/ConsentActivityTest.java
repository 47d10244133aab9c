/*
 * Tests ConsentActivity's start-up. With no stored choice it asks and stores the answer. With a
 * known status, outside the EEA, or after a failed lookup, it stores a value without any dialog.
 * In every case it then opens MainActivity and finishes. Each test sets the static switches on
 * ConsentInformation, which ScreenTest resets before every test.
 */
package com.eltara.parkour_maps_mod_mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.ads.consent.ConsentInformation;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ConsentActivityTest extends ScreenTest {

    /** Asserts that the start stored this flag and went on to the home menu, asking nothing. */
    private static void assertStoredWithoutAsking(boolean personalized) {
        // Seeds the opposite value, so a passing storedConsent check proves ConsentActivity wrote
        // the flag rather than leaving it alone.
        context().getSharedPreferences("Tp3hwthbuvkytxnb", 0).edit()
                .putBoolean("Pubusxlqm8", !personalized).commit();
        // Cleared so that getLatestAlertDialog can only see a dialog opened by this start.
        ShadowAlertDialog.reset();
        Activity start = open(ConsentActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(personalized, storedConsent());
        assertOpened(MainActivity.class, start);
        assertTrue(start.isFinishing());
    }

    @Test
    public void unknownConsentAsksThenOpensHome() {
        Activity start = open(ConsentActivity.class);
        // Choice 1 is non-personalized, which ConsentActivity stores as false.
        chooseConsent(1);
        assertFalse(storedConsent());
        assertOpened(MainActivity.class, start);
        assertTrue(start.isFinishing());
    }

    @Test
    public void aKnownChoiceIsStoredWithoutTheForm() {
        MainActivity home = open(MainActivity.class);
        // Each choice made in the home screen's consent form is expected to become the known
        // status that the next start applies without asking: first personalized, then
        // non-personalized.
        tap(home, R.id.Vq6fufq0c9gy);
        chooseConsent(0);
        assertStoredWithoutAsking(true);
        tap(home, R.id.Vq6fufq0c9gy);
        chooseConsent(1);
        assertStoredWithoutAsking(false);
    }

    @Test
    public void outsideTheEeaPersonalizedAdsAreStored() {
        ConsentInformation.outsideEea = true;
        assertStoredWithoutAsking(true);
    }

    @Test
    public void aFailedLookupStoresNonPersonalized() {
        ConsentInformation.failLookups = true;
        assertStoredWithoutAsking(false);
    }
}
