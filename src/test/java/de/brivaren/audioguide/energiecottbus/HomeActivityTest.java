/*
 * Tests the home screen. It checks that the start-up tasks run and a dialog announces new news
 * that leads to the news list. It checks that each menu and drawer button opens its screen. It
 * also checks that a home screen closed before its tasks run shows no dialog.
 */
package de.brivaren.audioguide.energiecottbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import de.brivaren.audioguide.AppTestCase;

import org.junit.Test;

public class HomeActivityTest extends AppTestCase {

    @Test
    public void theUpdatesRunAndNewNewsAreAnnounced() throws Exception {
        HomeActivity home = launch(HomeActivity.class, new Intent());

        assertTrue(home.findViewById(R.id.activity).getBackground() instanceof BitmapDrawable);
        // The start-up update reports new news in a dialog, and its positive button opens the news
        // list.
        assertEquals(home.getString(R.string.news_notifier_text), shadowOf(dialog()).getMessage().toString());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(follow(home) instanceof NewsActivity);
    }

    @Test
    public void theMenuAndTheDrawerOpenTheirScreens() throws Exception {
        disconnect();
        HomeActivity home = launch(HomeActivity.class, new Intent());

        // buttons and screens are parallel arrays: the button at index i must open the screen at
        // index i, so both arrays change together; home's own button opens HomeActivity again.
        int[] buttons = { R.id.button_home, R.id.button_teams, R.id.button_news, R.id.button_settings,
                R.id.button_home_stadium, R.id.button_home_events, R.id.button_home_qrcode, R.id.button_home_statistics };
        Class<?>[] screens = { HomeActivity.class, AreasActivity.class, NewsActivity.class, SettingsActivity.class,
                StadiumActivity.class, EventsActivity.class, ScanActivity.class, StatisticsActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            Activity screen = clickAndFollow(home, buttons[i]);
            assertEquals(screens[i], screen.getClass());
        }
    }

    @Test
    public void newNewsAreNotAnnouncedOnAClosedHomeScreen() throws Exception {
        closeBeforeItsTasksRun(HomeActivity.class);
        // The tasks end after the screen has closed, so no dialog may appear.
        assertNull(dialog());
    }
}
