/*
 * Checks that each of the three list screens opens DetailActivity from its six map buttons, in
 * order, with its category, numbers "1" to "6", variant "for", and the list's name resource as the
 * map name. Each list's close button finishes it.
 */
package com.eltara.parkour_maps_mod_mcpe;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

public class MapListsTest extends ScreenTest {

    /** Taps the six map buttons in order, then the closing one. */
    private static void assertListOpensMaps(Class<? extends Activity> list, String category, int name,
                                            int closeButton, int... mapButtons) {
        Activity screen = open(list);
        // Button index i maps to number i + 1. For example, the third button, index 2, must send
        // "3".
        for (int i = 0; i < mapButtons.length; i++) {
            tap(screen, mapButtons[i]);
            assertOpens(DetailActivity.class, category, String.valueOf(i + 1), screen.getString(name),
                    next(screen));
        }
        // Tapped last, so every earlier started intent has already been consumed by next().
        tap(screen, closeButton);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void modsListOpensItsSixMaps() {
        // Each list has its own category string: "1" here, "2" for AdsMenuActivity and "3" for
        // MainMenuActivity.
        assertListOpensMaps(MainActivity2.class, "1", R.string.content_data, R.id.button_go_back,
                R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6);
    }

    @Test
    public void addonsListOpensItsSixMaps() {
        assertListOpensMaps(AdsMenuActivity.class, "2", R.string.activity_title, R.id.backButton,
                R.id.seeWithForButtonOne, R.id.seeWithForButtonTwo, R.id.seeWithForButtonThree,
                R.id.seeWithForButtonFour, R.id.seeWithForButtonFive, R.id.seeWithForButtonSix);
    }

    @Test
    public void starterKitListOpensItsSixMaps() {
        assertListOpensMaps(MainMenuActivity.class, "3", R.string.level_info, R.id.quit_button,
                R.id.level1_button, R.id.level2_button, R.id.level3_button, R.id.level4_button,
                R.id.level5_button, R.id.level6_button);
    }
}
