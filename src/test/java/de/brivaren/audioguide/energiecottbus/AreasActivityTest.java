/*
 * Drives the screens for areas and their items through the user interface under Robolectric, on
 * areas imported before each test. Tests reach a screen by clicking grid entries and buttons and
 * following the started activity. They then check texts, image widths, the audio player's play and
 * pause toggle, and the profile screen's two-stage filling from stored and then fetched values.
 * They also check the HTML of the info page. The helpers clickItem and openItem chain these steps
 * so that a test can start from the home or areas screen.
 */
package de.brivaren.audioguide.energiecottbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import de.brivaren.audioguide.AppTestCase;
import de.brivaren.audioguide.persistence.AreaItemProperty;
import de.brivaren.audioguide.utils.DatabaseUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AreasActivityTest extends AppTestCase {

    /** The width of the image that the image view shows. */
    private static int imageWidth(View view, int id) {
        // The casts fail with ClassCastException if the view holds no bitmap drawable, and
        // getBitmap fails with NullPointerException if no drawable is set, so an image that did
        // not load fails the test.
        return ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    @Before
    public void updateTheAreas() throws Exception {
        // Runs before every test in this class, so each one starts from the imported areas.
        importAreas();
    }

    private static Activity clickItem(Activity activity, int gridId, int position) throws Exception {
        GridView grid = (GridView) activity.findViewById(gridId);
        // populateItems makes the grid build the child views that getChildAt needs; without it the
        // grid has no children to click.
        shadowOf(grid).populateItems();
        // The click passes the adapter's own item id for the position, as a real tap would.
        grid.performItemClick(grid.getChildAt(position), position, grid.getAdapter().getItemId(position));
        idle();
        return follow(activity);
    }

    private static Activity openItem(int areaPosition, int itemPosition) throws Exception {
        // Takes the user's path: home, the teams button, the area at areaPosition, then the item
        // at itemPosition; for example, openItem(0, 2) opens the third item of the first area.
        Activity areas = clickAndFollow(launch(HomeActivity.class, new Intent()), R.id.button_teams);
        return clickItem(clickItem(areas, R.id.area_overview, areaPosition), R.id.area_details_items, itemPosition);
    }

    @Test
    public void theAreasOpenTheirItems() throws Exception {
        Activity areas = launch(AreasActivity.class, new Intent());
        GridView grid = (GridView) areas.findViewById(R.id.area_overview);
        shadowOf(grid).populateItems();
        assertEquals(2, grid.getChildCount());
        assertEquals("Profis", ((TextView) grid.getChildAt(0).findViewById(R.id.area_name)).getText().toString());
        assertEquals("U19", ((TextView) grid.getChildAt(1).findViewById(R.id.area_name)).getText().toString());
        // the areas show their overview image, 48 pixels wide
        assertEquals(48, imageWidth(grid.getChildAt(0), R.id.area_image));
        assertTrue(clickAndFollow(areas, R.id.button_more_areas) instanceof UpdateActivity);

        // Position 1 is the second area; its details screen carries the area's name as title and
        // lists its two items.
        Activity details = clickItem(areas, R.id.area_overview, 1);
        assertEquals("U19", text(details, R.id.main_title));
        GridView items = (GridView) details.findViewById(R.id.area_details_items);
        shadowOf(items).populateItems();
        assertEquals(2, items.getChildCount());
        assertEquals("Jan Mittelfeld", ((TextView) items.getChildAt(1).findViewById(R.id.area_item_name)).getText().toString());
    }

    @Test
    public void anItemShowsItsImageTitlesAndAudioPlayer() throws Exception {
        Activity item = openItem(0, 0);
        assertEquals("Profis", text(item, R.id.main_title));
        assertEquals("Max Torwart", text(item, R.id.subtitle));
        assertNotNull(((ImageView) item.findViewById(R.id.area_item_image)).getDrawable());
        // The item's audio lasts two seconds, shown as 00:02 before playback starts.
        assertEquals("00:02", text(item, R.id.audio_player_duration));

        View play = item.findViewById(R.id.audio_player_button_play);
        View pause = item.findViewById(R.id.audio_player_button_pause);
        // Play and pause swap their visibility, so only one of the two buttons shows at a time.
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.VISIBLE, pause.getVisibility());
        pause.performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());
    }

    @Test
    public void theProfileShowsTheStoredValuesThenTheServers() throws Exception {
        // Seeds a stored number property of 99 for the item that openItem(0, 0) opens, so the
        // profile can show it before any fetch.
        DatabaseUtils.getAreaItemPropertyDao().insert(new AreaItemProperty(null, 1001L, 1, "number", "99", "text"));
        Activity item = openItem(0, 0);
        // This item offers a profile but hides its info button.
        assertEquals(View.GONE, item.findViewById(R.id.area_item_button_info).getVisibility());

        item.findViewById(R.id.area_item_button_profile).performClick();
        Intent intent = shadowOf(item).getNextStartedActivity();
        // The started intent is turned into a ProfileActivity by hand with only create(), so the
        // assertions before idle see just the stored values.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).create().get();
        assertEquals("99", text(profile, R.id.profile_number_value));
        assertEquals(profile.getString(R.string.profile_property_birthdate), text(profile, R.id.profile_birthdate));

        // After idle, the server's values replace the stored 99 and fill birthdate and previous
        // clubs, the clubs joined by a line break.
        idle();
        assertEquals("1", text(profile, R.id.profile_number_value));
        assertEquals("12.03.94", text(profile, R.id.profile_birthdate_value));
        assertEquals("FC Hansa Rostock\nHertha BSC", text(profile, R.id.profile_previous_clubs_value));
    }

    @Test
    public void anItemWithADescriptionShowsItsInfo() throws Exception {
        // The third item of the first area shows info and hides the profile button.
        Activity item = openItem(0, 2);
        assertEquals(View.GONE, item.findViewById(R.id.area_item_button_profile).getVisibility());

        Activity info = clickAndFollow(item, R.id.area_item_button_info);
        assertEquals("Das Stadion", text(info, R.id.subtitle));
        WebView web = (WebView) info.findViewById(R.id.area_item_info_web);
        // The description reaches the web view as loaded HTML data, read back through the shadow's
        // last load.
        assertEquals("<p>Das Stadion der Freundschaft wurde 1930 eröffnet.</p>", shadowOf(web).getLastLoadData().data);
    }

    @Test
    public void theIntroButtonShowsTheIntroduction() throws Exception {
        Activity areas = launch(AreasActivity.class, new Intent());
        // The intro button sits on the second area's details screen.
        Activity intro = clickAndFollow(clickItem(areas, R.id.area_overview, 1), R.id.area_details_button_intro);

        assertTrue(intro instanceof AreaIntroductionActivity);
        // the introduction shows the area's image, 96 pixels wide
        assertEquals(96, imageWidth(intro.getWindow().getDecorView(), R.id.area_introduction_image));
        // The introduction has its own audio player, which switches to its pause button on play.
        assertEquals("00:02", text(intro, R.id.audio_player_duration));
        intro.findViewById(R.id.audio_player_button_play).performClick();
        assertEquals(View.VISIBLE, intro.findViewById(R.id.audio_player_button_pause).getVisibility());
    }
}
