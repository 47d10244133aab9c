/*
 * Tests DetailActivity's one-time rating prompt. Four or more stars open the store app's page,
 * falling back to the web page when no app handles it. Fewer stars show a toast and start nothing.
 * A second map screen shows no new prompt. Each test expects the prompt to show on the first open.
 */
package com.eltara.parkour_maps_mod_mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RatingPromptTest extends ScreenTest {

    /**
     * The http fallback for the app's own package, which ends the URI built in DetailActivity.
     */
    private static final String WEB_PAGE =
            "http://play.google.com/store/apps/details?id=com.eltara.parkour_maps_mod_mcpe";

    /** Opens the map screen and rates it in the prompt that shows. */
    private static Activity rate(int stars) {
        Activity screen = open(DetailActivity.class, map(DetailActivity.class, "1", "1", "Mod map"));
        // The prompt is expected to be the latest dialog, since DetailActivity shows it during
        // onCreate.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) prompt.findViewById(R.id.rdtry87)).setRating(stars);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets any work posted by the button click run before the started intent is read.
        idle();
        return screen;
    }

    @Test
    public void fourStarsOpenTheStorePage() {
        // Four stars is the lowest value that opens the store.
        Intent store = next(rate(4));
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.eltara.parkour_maps_mod_mcpe", store.getDataString());
    }

    @Test
    public void withNoStoreAppTheWebPageOpens() {
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_PAGE)), browser());
        // With activity checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. The market intent fails and only the web page, resolved by
        // the browser entry, is started.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(WEB_PAGE, next(rate(5)).getDataString());
    }

    @Test
    public void fewerStarsThankAndThePromptShowsOnlyOnce() {
        Activity screen = rate(3);
        assertEquals(screen.getString(R.string.sojkjqzgj), ShadowToast.getTextOfLatestToast());
        // Below four stars, nothing is started.
        assertNull(next(screen));
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        open(DetailActivity.class, map(DetailActivity.class, "1", "2", "Mod map"));
        // The second open leaves the latest dialog unchanged, because the flag written the first
        // time stops the prompt.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    /**
     * A minimal entry naming a browser activity, only so that the web intent resolves.
     */
    private static ResolveInfo browser() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "browser.View";
        return info;
    }
}
