/*
 * Tests the update screen opened from settings or from the areas screen. It covers the areas
 * offered, choosing and downloading one, and the dialogs for done, nothing to update and no
 * network. It also covers cancelling and leaving before the check ends. One test edits the served
 * area file to check that a second update keeps an unchanged item, removes a dropped one and adds
 * a new one.
 */
package de.brivaren.audioguide.energiecottbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.brivaren.audioguide.AppTestCase;
import de.brivaren.audioguide.persistence.Area;
import de.brivaren.audioguide.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class UpdateActivityTest extends AppTestCase {

    private static Activity openUpdate() throws Exception {
        // Most tests reach the screen through the settings button, so back leads to settings.
        return clickAndFollow(launch(SettingsActivity.class, new Intent()), R.id.settings_button_update);
    }

    @Test
    public void aCheckedAreaIsDownloaded() throws Exception {
        Activity update = openUpdate();
        ListView list = (ListView) update.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        assertEquals("U19", ((TextView) list.getChildAt(1).findViewById(R.id.update_item_name)).getText().toString());
        // File sizes are shown in kilobytes.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.update_item_filesize)).getText().toString().endsWith(" kB"));
        View start = update.findViewById(R.id.update_button_start);
        // The start button stays hidden until an area is checked.
        assertEquals(View.GONE, start.getVisibility());

        // The id 2L is passed directly and must be the area's id, the one that the stored
        // preference key last_update_area_2 carries.
        list.performItemClick(list.getChildAt(1), 1, 2L);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        idle();

        // Only the checked area is stored.
        assertEquals(1, Area.getAllSorted().size());
        assertTrue(Preferences.contains("last_update_area_2"));
        assertEquals(update.getString(R.string.update_update_done), shadowOf(dialog()).getMessage().toString());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(follow(update) instanceof SettingsActivity);
    }

    @Test
    public void aSecondUpdateKeepsTheUnchangedItemsDropsTheGoneOneAndAddsTheNewOne() throws Exception {
        importAreas();
        Activity areas = launch(AreasActivity.class, new Intent());
        GridView grid = clickArea(areas);
        assertEquals(2, grid.getCount());

        // on the server, Paul Verteidiger leaves the U19, Ole Neuzugang joins, Jan Mittelfeld stays unchanged
        JSONObject json = new JSONObject(readContent("area.json"));
        JSONObject u19 = json.getJSONArray("data").getJSONObject(1);
        // Sets the changed time to a minute after now, in seconds, so the served time is later
        // than the imported one.
        long changed = System.currentTimeMillis() / 1000L + 60;
        u19.put("changed", changed);
        JSONArray items = u19.getJSONObject("field_area_items").getJSONArray("und");
        // Copying through toString makes a separate object, so giving it node id 23 and the new
        // time leaves the item it copies untouched.
        JSONObject joined = new JSONObject(items.getJSONObject(1).toString()).put("nid", 23).put("changed", changed);
        joined.getJSONObject("title_field").getJSONArray("de").getJSONObject(0).put("value", "Ole Neuzugang");
        // Removing index 0 drops the first item; the copy is appended, so the served order becomes
        // the kept item and then the new one.
        items.remove(0);
        items.put(joined);
        writeContent("area.json", json.toString());

        Activity update = openUpdate();
        ListView list = (ListView) update.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        // With the areas imported, the U19 area appears as row 0, still with id 2.
        list.performItemClick(list.getChildAt(0), 0, 2L);
        update.findViewById(R.id.update_button_start).performClick();
        idle();
        assertEquals(update.getString(R.string.update_update_done), shadowOf(dialog()).getMessage().toString());

        // The grid is read again from the areas activity launched before the update, so it must
        // show the updated items.
        grid = clickArea(areas);
        assertEquals(2, grid.getCount());
        assertEquals("Jan Mittelfeld", ((TextView) grid.getChildAt(0).findViewById(R.id.area_item_name)).getText().toString());
        assertEquals("Ole Neuzugang", ((TextView) grid.getChildAt(1).findViewById(R.id.area_item_name)).getText().toString());
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        idle();
        // The grid's context is the details activity, which started the item screen.
        Activity item = follow((Activity) grid.getContext());
        assertEquals("Jan Mittelfeld", text(item, R.id.subtitle));
        // The kept item still has its image after the update.
        assertNotNull(((ImageView) item.findViewById(R.id.area_item_image)).getDrawable());
    }

    /** Opens the U19 from the areas screen and returns its grid of items. */
    private static GridView clickArea(Activity areas) throws Exception {
        GridView grid = (GridView) areas.findViewById(R.id.area_overview);
        shadowOf(grid).populateItems();
        // Position 1 is the second area of the overview.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        idle();
        GridView items = (GridView) follow(areas).findViewById(R.id.area_details_items);
        shadowOf(items).populateItems();
        return items;
    }

    @Test
    public void withNothingToUpdateTheScreenSaysSo() throws Exception {
        // With the areas already imported and unchanged on the server, nothing is offered for
        // update.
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
        // This time the screen is reached from the areas screen's button.
        Activity update = clickAndFollow(launch(AreasActivity.class, new Intent()), R.id.button_more_areas);
        assertEquals(update.getString(R.string.network_connection_failed), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void theScreenMayBeLeftBeforeTheCheckEnds() throws Exception {
        closeBeforeItsTasksRun(UpdateActivity.class);
        // A screen closed before its check runs must leave no dialog.
        assertNull(dialog());
    }
}
