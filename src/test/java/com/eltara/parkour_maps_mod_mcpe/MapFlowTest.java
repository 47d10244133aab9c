/*
 * Drives the chain of map screens. Each of DetailActivity, LoadingActivity and
 * ParkourLoadingActivity shows a title and image, runs both bars to 100 on its worker thread, and
 * hands the four map extras to the next screen through continue. MapPreviewActivity runs without a
 * start tap and is closed by its own button. Waiting relies on ScreenTest.awaitVisible.
 */
package com.eltara.parkour_maps_mod_mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;

public class MapFlowTest extends ScreenTest {

    /** Opens a two-phase step, runs both phases and continues. */
    private static void assertStepContinues(Class<? extends Activity> step, int title, int start,
                                            Class<? extends Activity> following) throws InterruptedException {
        // Category "2", number "5" and variant "for" name an asset that is expected to exist. The
        // image check below fails if it does not.
        Activity screen = open(step, map(step, "2", "5", "Addon map"));
        assertEquals(screen.getString(title) + " Addon map",
                ((TextView) screen.findViewById(R.id.Khakr3jt)).getText().toString());
        assertNotNull(((ImageView) screen.findViewById(R.id.D1piiohwoz8u3wm8)).getDrawable());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.Z9mzckya67s).getVisibility());

        tap(screen, start);
        // Start stays disabled while the worker thread runs, so a second tap cannot start another.
        assertFalse(screen.findViewById(start).isEnabled());
        // Continue appears only in the worker's last post, so seeing it means both stages are
        // done.
        awaitVisible(screen, R.id.Z9mzckya67s);
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.Wkpenpig)).getProgress());
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.pqxeoqzj0)).getProgress());
        assertEquals("100% OK", ((TextView) screen.findViewById(R.id.Wnqakk8ww47)).getText().toString());

        tap(screen, R.id.Z9mzckya67s);
        // The next screen must receive the same extras, with variant still "for".
        assertOpens(following, "2", "5", "Addon map", next(screen));
        // The continue button re-enables start before leaving.
        assertTrue(screen.findViewById(start).isEnabled());
    }

    @Test
    public void mapScreenRunsTwoPhasesThenOpensTheDownload() throws InterruptedException {
        assertStepContinues(DetailActivity.class, R.string.Q6ibvnmlh0i5crv, R.id.Yif1rkjybu1pw,
                LoadingActivity.class);
    }

    @Test
    public void downloadStepRunsTwoPhasesThenOpensTheInstall() throws InterruptedException {
        assertStepContinues(LoadingActivity.class, R.string.Sigqb6vz, R.id.wijjexlyvi,
                ParkourLoadingActivity.class);
    }

    @Test
    public void installStepRunsTwoPhasesThenOpensTheFinalStep() throws InterruptedException {
        assertStepContinues(ParkourLoadingActivity.class, R.string.Rg1j2gzrdv, R.id.Da8twd17,
                MapPreviewActivity.class);
    }

    @Test
    public void finalStepRunsByItselfThenItsButtonCloses() throws InterruptedException {
        Activity screen = open(MapPreviewActivity.class, map(MapPreviewActivity.class, "3", "6", "Starter kit map"));
        assertNotNull(((ImageView) screen.findViewById(R.id.D1piiohwoz8u3wm8)).getDrawable());
        TextView info = screen.findViewById(R.id.jsjdvzplmmpv);
        // No start tap here: MapPreviewActivity's own run ends by showing this button.
        awaitVisible(screen, R.id.Zzoycdhttm);
        assertEquals(View.VISIBLE, info.getVisibility());
        // The info text is a resource string, the map name, then a second resource string, joined
        // by single spaces.
        assertEquals(screen.getString(R.string.pqlzm8fypbbp) + " Starter kit map "
                + screen.getString(R.string.kjfjnx2g62ao93), info.getText().toString());
        tap(screen, R.id.Zzoycdhttm);
        assertTrue(screen.isFinishing());
    }
}
