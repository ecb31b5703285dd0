package de.brivaren.audioguide.energiecottbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.brivaren.audioguide.AppTestCase;
import de.brivaren.audioguide.persistence.Area;
import de.brivaren.audioguide.utils.Preferences;

import org.junit.Test;

public class UpdateActivityTest extends AppTestCase {

    private static Activity openUpdate() throws Exception {
        return clickAndFollow(launch(SettingsActivity.class, new Intent()), R.id.settings_button_update);
    }

    @Test
    public void aCheckedAreaIsDownloaded() throws Exception {
        Activity update = openUpdate();
        ListView list = (ListView) update.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        assertEquals("U19", ((TextView) list.getChildAt(1).findViewById(R.id.update_item_name)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.update_item_filesize)).getText().toString().endsWith(" kB"));
        View start = update.findViewById(R.id.update_button_start);
        assertEquals(View.GONE, start.getVisibility());

        list.performItemClick(list.getChildAt(1), 1, 2L);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        idle();

        assertEquals(1, Area.getAllSorted().size());
        assertTrue(Preferences.contains("last_update_area_2"));
        assertEquals(update.getString(R.string.update_update_done), shadowOf(dialog()).getMessage().toString());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(follow(update) instanceof SettingsActivity);
    }

    @Test
    public void withNothingToUpdateTheScreenSaysSo() throws Exception {
        importAreas();
        Activity update = openUpdate();

        assertEquals(update.getString(R.string.update_no_updates), shadowOf(dialog()).getMessage().toString());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(follow(update) instanceof SettingsActivity);
    }

    @Test
    public void cancelClosesTheScreen() throws Exception {
        Activity update = openUpdate();
        update.findViewById(R.id.update_button_cancel).performClick();
        assertTrue(update.isFinishing());
    }

    @Test
    public void withoutNetworkTheConnectionDialogShows() throws Exception {
        disconnect();
        Activity update = clickAndFollow(launch(AreasActivity.class, new Intent()), R.id.button_more_areas);
        assertEquals(update.getString(R.string.network_connection_failed), shadowOf(dialog()).getMessage().toString());
    }
}
