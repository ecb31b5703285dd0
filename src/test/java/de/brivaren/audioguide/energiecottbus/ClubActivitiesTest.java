/*
 * Tests the club information screens reached from home and settings: events, statistics with
 * fixtures and league table, stadium, imprint, and the settings actions. The served test data is
 * first moved relative to today or to the current season, so the screens keep the expected
 * entries. List rows are read through textAt, and dialogs through the shared dialog helpers.
 * disconnect is used to check the failure paths.
 */
package de.brivaren.audioguide.energiecottbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.brivaren.audioguide.AppTestCase;
import de.brivaren.audioguide.energiecottbus.fragment.MatchDayFixturesFragment;
import de.brivaren.audioguide.energiecottbus.fragment.TeamFixturesFragment;
import de.brivaren.audioguide.utils.Format;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ClubActivitiesTest extends AppTestCase {

    private static String textAt(ListView list, int position, int id) {
        // A ListView here has no child rows until it is populated, so textAt populates it before
        // reading; it fails if the row or the view id is absent.
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void theComingEventsAreListed() throws Exception {
        // Shifts the served events around the current date before the screen loads them, so that
        // two entries are listed.
        moveEventsAroundToday();
        Activity events = clickAndFollow(launch(HomeActivity.class, new Intent()), R.id.button_home_events);

        ListView list = (ListView) events.findViewById(R.id.event_list);
        assertEquals(2, list.getCount());
        assertEquals("Autogrammstunde", textAt(list, 0, R.id.event_title));
        Date start = new SimpleDateFormat("yyyy-M-d H:m:s").parse(dateIn(30));
        // The expected text is built with the app's own Format.dateTimeShort from the parsed
        // start, so the check does not depend on the format's pattern.
        assertEquals(Format.dateTimeShort(start), textAt(list, 1, R.id.event_date));
    }

    @Test
    public void withoutEventsADialogClosesTheScreen() throws Exception {
        // Without network no events arrive, and the screen reports this in a dialog whose negative
        // button finishes the activity.
        disconnect();
        Activity events = clickAndFollow(launch(HomeActivity.class, new Intent()), R.id.button_home_events);

        assertEquals(events.getString(R.string.no_events), shadowOf(dialog()).getMessage().toString());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(events.isFinishing());
    }

    @Test
    public void theStatisticsShowFixturesAndTable() throws Exception {
        // Moves the served fixtures into the current season before the statistics screen loads
        // them.
        moveFixturesToTheCurrentSeason();
        FragmentActivity statistics = (FragmentActivity) clickAndFollow(launch(HomeActivity.class, new Intent()),
                R.id.button_home_statistics);

        ViewPager pager = (ViewPager) statistics.findViewById(R.id.view_pager);
        assertEquals(statistics.getString(R.string.fixtures), pager.getAdapter().getPageTitle(0));
        assertEquals(statistics.getString(R.string.league_table), pager.getAdapter().getPageTitle(1));
        ListFragment fixtures = null;
        ListFragment table = null;
        // The pager's fragments are told apart by type; TeamFixturesFragment is itself a
        // ListFragment, so it is tested first, and any other ListFragment is taken as the table.
        for (android.support.v4.app.Fragment fragment : statistics.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TeamFixturesFragment) {
                fixtures = (ListFragment) fragment;
            } else if (fragment instanceof ListFragment) {
                table = (ListFragment) fragment;
            }
        }
        assertEquals(8, table.getListAdapter().getCount());
        // The table holds eight teams, so row 7 is the last one.
        assertEquals("SC Verl", textAt(table.getListView(), 7, R.id.league_table_team));

        ListView list = fixtures.getListView();
        assertEquals(4, list.getCount());
        assertEquals("-", textAt(list, 3, R.id.fixture_home_goals));
        // Clicking a fixture replaces the pager in content_view with that match day's fixtures,
        // two games here.
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        idle();
        ListFragment matchDay = (ListFragment) statistics.getSupportFragmentManager().findFragmentById(R.id.content_view);
        assertTrue(matchDay instanceof MatchDayFixturesFragment);
        assertEquals(2, matchDay.getListAdapter().getCount());
        assertEquals("Rot-Weiss Essen", textAt(matchDay.getListView(), 0, R.id.fixture_home_team));

        // Back returns to the pager instead of finishing the screen.
        statistics.findViewById(R.id.button_back).performClick();
        idle();
        assertTrue(pager.isShown());
        assertFalse(statistics.isFinishing());
    }

    @Test
    public void theRestoredStatisticsKeepOnePager() throws Exception {
        // setup and then recreate rebuild the activity from its saved state; content_view must
        // still hold a single child, not a restored pager plus a new one.
        StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class, new Intent()).setup().recreate().get();
        assertEquals(1, ((ViewGroup) statistics.findViewById(R.id.content_view)).getChildCount());
    }

    @Test
    public void stadiumAndImprintShowTheirTexts() throws Exception {
        Activity stadium = clickAndFollow(launch(HomeActivity.class, new Intent()), R.id.button_home_stadium);
        assertTrue(text(stadium, R.id.stadium_journey_text).startsWith("Anreise zum Stadion der Freundschaft"));

        Activity imprint = clickAndFollow(launch(SettingsActivity.class, new Intent()), R.id.settings_button_imprint);
        // The stadium and imprint texts come from the app, checked by their start and by part of
        // the address.
        assertTrue(text(imprint, R.id.imprint_text).contains("03042 Cottbus"));
    }

    @Test
    public void theSettingsOfferUpdateAndFeedback() throws Exception {
        Activity settings = launch(SettingsActivity.class, new Intent());
        // Feedback first asks in a dialog; the positive button starts a chooser wrapping a mail
        // intent whose subject names the app and its version.
        settings.findViewById(R.id.settings_button_feedback).performClick();
        assertEquals(settings.getString(R.string.settings_ask_feedback), shadowOf(dialog()).getMessage().toString());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Feedback FC Energie Cottbus v1.0 (Android)", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Without network, the update button shows the connection dialog and starts no activity.
        disconnect();
        settings.findViewById(R.id.settings_button_update).performClick();
        assertEquals(settings.getString(R.string.network_connection_failed), shadowOf(dialog()).getMessage().toString());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }
}
