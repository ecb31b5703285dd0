/*
 * Exercises the update tasks for events, fixtures, league table, player properties and the home
 * screen image, as well as an unreachable server and broken content. Each task runs synchronously
 * through execute().get() and returns the number of imported records, or a path for the image.
 * Results are then read back through the persistence classes. Sample dates are first moved
 * relative to today, so the "coming" and "current season" checks hold on any day.
 */
package de.brivaren.audioguide.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.brivaren.audioguide.AppTestCase;
import de.brivaren.audioguide.persistence.AreaItem;
import de.brivaren.audioguide.persistence.AreaItemProperty;
import de.brivaren.audioguide.persistence.Event;
import de.brivaren.audioguide.persistence.LeagueTable;
import de.brivaren.audioguide.persistence.MatchDay;
import de.brivaren.audioguide.utils.DatabaseUtils;
import de.brivaren.audioguide.utils.MediaUtils;
import de.brivaren.audioguide.utils.Preferences;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

public class ContentUpdateTaskTest extends AppTestCase {

    @Test
    public void eventsAreImportedAndTheComingOnesListedInOrder() throws Exception {
        // The three sample events become one 10 days ago, one in 5 days and one in 30 days.
        moveEventsAroundToday();

        // All three are imported, including the past one. getNextEvents then returns only the two
        // future ones, earliest first.
        assertEquals(Long.valueOf(3), new EventsUpdateTask().execute().get());

        List<Event> events = Event.getNextEvents();
        assertEquals(2, events.size());
        assertEquals("Autogrammstunde", events.get(0).getTitle());
        assertEquals("Weihnachtssingen im Stadion", events.get(1).getTitle());
        // Formatting with the pattern dateIn writes, e.g. "18:0:0", checks that the exact start
        // time survived the import.
        assertEquals(dateIn(5), new SimpleDateFormat("yyyy-M-d H:m:s").format(events.get(0).getStartdate()));
    }

    @Test
    public void fixturesOfTheCurrentSeasonAreImported() throws Exception {
        // Shifts every year in matchdays.json, so the 2026/27 sample season becomes the one
        // running today.
        moveFixturesToTheCurrentSeason();

        // Eight fixtures in all, four of which involve the club's team.
        assertEquals(Integer.valueOf(8), new MatchDayUpdateTask().execute().get());

        List<MatchDay> team = MatchDay.loadForTeam("FC Energie Cottbus");
        assertEquals(4, team.size());
        MatchDay open = team.get(3);
        assertEquals(Integer.valueOf(20), open.getMatchDay());
        // The open fixture on match day 20 stores -1 for both goal counts.
        assertEquals(Integer.valueOf(-1), open.getHomeGoals());
        assertEquals(Integer.valueOf(-1), open.getAwayGoals());

        // Match day 2 has two fixtures. The index checks rely on the order loadForMatchDay
        // returns.
        List<MatchDay> matchDay = MatchDay.loadForMatchDay(2);
        assertEquals(2, matchDay.size());
        assertEquals("Rot-Weiss Essen", matchDay.get(0).getHomeTeam());
        assertEquals(Integer.valueOf(1), matchDay.get(1).getAwayGoals());
    }

    @Test
    public void theLeagueTableIsStoredByPositionAndShortened() throws Exception {
        // Eight rows stored, and the highest position is 8.
        assertEquals(Long.valueOf(8), new LeagueTableUpdateTask().execute().get());
        assertEquals(8, LeagueTable.getMaxPosition());
        LeagueTable first = LeagueTable.loadByPosition(1);
        assertEquals("FC Energie Cottbus", first.getTeam());
        assertEquals(Integer.valueOf(36), first.getPoints());
        assertEquals(Integer.valueOf(15), first.getGoalDifference());

        // a table of six teams: the last two positions go
        JSONArray standings = new JSONArray(readContent("standings.json"));
        JSONArray entries = standings.getJSONObject(0).getJSONObject("field_standings").getJSONArray("und");
        // The higher index is removed first, so index 6 still refers to the seventh entry.
        // Removing index 6 first would shift the last entry down and leave index 7 past the end.
        entries.remove(7);
        entries.remove(6);
        writeContent("standings.json", standings.toString());
        assertEquals(Long.valueOf(6), new LeagueTableUpdateTask().execute().get());
        // The second run replaces the table: 6 rows rather than 8 + 6, and no leftover position 7.
        assertEquals(6, DatabaseUtils.getLeagueTableDao().count());
        assertEquals(6, LeagueTable.getMaxPosition());
        assertNull(LeagueTable.loadByPosition(7));
    }

    @Test
    public void playerProfilesAreStoredByPosition() throws Exception {
        // Properties attach to area item 12, which is inserted directly instead of running the
        // area import.
        DatabaseUtils.getAreaItemDao().insert(new AreaItem(12L, 1002L, 0, null, null, null, null, 1L));

        // 36 properties are imported in all, nine of them for item 12.
        assertEquals(Integer.valueOf(36), new AreaItemPropertyUpdateTask().execute().get());

        List<AreaItemProperty> properties = DatabaseUtils.getAreaItemDao().load(12L).getAreaItemProperties();
        assertEquals(9, properties.size());
        assertEquals("number", properties.get(0).getProperty());
        assertEquals("9", properties.get(0).getValue());
        assertEquals("birthdate", properties.get(2).getProperty());
        assertEquals("date", properties.get(2).getType());
        assertEquals("text", properties.get(3).getType());
        assertEquals("previous_clubs", properties.get(8).getProperty());
        // Positions count from 1, so list index 8 has position 9.
        assertEquals(Integer.valueOf(9), properties.get(8).getPosition());

        // a second run updates the same positions
        new AreaItemPropertyUpdateTask().execute().get();
        // Still 36 rows: the second run updates rows at the same positions rather than adding new
        // ones.
        assertEquals(36, DatabaseUtils.getAreaItemPropertyDao().count());
    }

    @Test
    public void theHomeScreenImageIsDownloadedOncePerHash() throws Exception {
        // The first run downloads the image to home_screen/home.png under the media root and
        // records its hash.
        String destination = new BackgroundImageUpdateTask().execute().get();
        File image = new File(MediaUtils.getMediaRoot() + "/home_screen/home.png");
        assertEquals(image.getPath(), destination);
        assertEquals(new File(content, "files/home_screen/home.png").length(), image.length());
        assertFalse(Preferences.getString("home_screen_background_hash", "").isEmpty());

        // the same hash: nothing is downloaded again
        image.delete();
        // Deleting the file first shows that an unchanged hash returns the stored path without
        // downloading again.
        assertEquals(destination, new BackgroundImageUpdateTask().execute().get());
        assertFalse(image.exists());

        // a download that fails keeps the stored hash, so the next run tries again
        String hash = Preferences.getString("home_screen_background_hash", "");
        // The source is deleted and the hash changed, so the download fails: the task returns null
        // and the stored hash stays as it was.
        new File(content, "files/home_screen/home.png").delete();
        writeContent("institution.json", readContent("institution.json").replace(hash, "other"));
        assertNull(new BackgroundImageUpdateTask().execute().get());
        assertEquals(hash, Preferences.getString("home_screen_background_hash", ""));

        // a file name that leaves the home screen folder is refused
        writeContent("institution.json", readContent("institution.json")
                .replace("\"filename\": \"home.png\"", "\"filename\": \"../evil.png\"").replaceAll("[0-9a-f]{64}", "other"));
        // Every 64-hex-digit hash is replaced so a download is attempted. The task returns null,
        // and nothing is written one folder above home_screen.
        assertNull(new BackgroundImageUpdateTask().execute().get());
        assertFalse(new File(MediaUtils.getMediaRoot() + "/evil.png").exists());
    }

    @Test
    public void nothingIsImportedWhenTheServerCannotBeReached() throws Exception {
        // Stops the stub server. The null check in the @After method makes its second call
        // harmless.
        stopServer();

        // Each task reports zero, null or an empty queue rather than throwing, and no news rows
        // are stored.
        assertEquals(Long.valueOf(0), new NewsUpdateTask().execute().get());
        assertEquals(Long.valueOf(0), new EventsUpdateTask().execute().get());
        assertNull(new BackgroundImageUpdateTask().execute().get());
        assertTrue(new AreaUpdateQueueBuilder().execute().get().isEmpty());
        assertEquals(0, DatabaseUtils.getNewsDao().count());
    }

    @Test
    public void missingOrMalformedContentImportsNothing() throws Exception {
        // Three kinds of bad input: a missing file, truncated JSON, and an HTML page instead of
        // JSON.
        new File(content, "standings.json").delete();
        writeContent("matchdays.json", "[{\"field_fixtures\": ");
        writeContent("area-item-infos.json", "<html>Wartungsarbeiten</html>");

        assertEquals(Long.valueOf(0), new LeagueTableUpdateTask().execute().get());
        assertEquals(Integer.valueOf(0), new MatchDayUpdateTask().execute().get());
        assertEquals(Integer.valueOf(0), new AreaItemPropertyUpdateTask().execute().get());
        // A sum of zero shows that neither table received partial rows.
        assertEquals(0, DatabaseUtils.getLeagueTableDao().count() + DatabaseUtils.getMatchDayDao().count());
    }
}
