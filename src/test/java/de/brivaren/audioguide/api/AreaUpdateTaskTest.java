/*
 * Checks the area import against the copied sample content. The queue builder lists each area that
 * needs an update, with its files and their total size. AreaUpdateTask then stores that area's
 * locales, items and media files. Recording an area's update time under "last_update_area_" plus
 * its id drops the area from the next queue. A language missing its audio still queues the area,
 * with fewer files.
 */
package de.brivaren.audioguide.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.brivaren.audioguide.AppTestCase;
import de.brivaren.audioguide.persistence.Area;
import de.brivaren.audioguide.persistence.AreaItem;
import de.brivaren.audioguide.utils.MediaUtils;
import de.brivaren.audioguide.utils.Preferences;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class AreaUpdateTaskTest extends AppTestCase {

    @Test
    public void changedAreasAreQueuedStoredAndDownloaded() throws Exception {
        UpdateQueue<Area> queue = new AreaUpdateQueueBuilder().execute().get();
        // The sample content has two areas, and the first one queued is id 1.
        assertEquals(2, queue.size());
        UpdateQueue.Item<Area> profis = queue.get(0);
        assertEquals("Profis", profis.name);
        assertEquals(11, profis.files.size());
        long size = 0;
        // The expected size is the sum of these eleven files in the copied content, so it follows
        // the sample files rather than a fixed number.
        for (String file : new String[] { "area/1/overview.png", "area/1/image.png", "area/1/de/audio.mp3",
                "area/1/en/audio.mp3", "area_item/11/image.png", "area_item/11/de/audio.mp3", "area_item/11/en/audio.mp3",
                "area_item/12/image.png", "area_item/13/image.png", "area_item/13/de/audio.mp3", "area_item/13/en/audio.mp3" }) {
            size += new File(content, "files/" + file).length();
        }
        assertEquals(size, profis.files.getTotalSize());

        new AreaUpdateTask(profis).execute().get();
        // Delivers the task's main-thread result before the stored area is read back.
        idle();

        List<Area> areas = Area.getAllSorted();
        // Only the first area has been imported so far.
        assertEquals(1, areas.size());
        Area area = areas.get(0);
        assertEquals("Professionals", area.getAreaLocale("en").getTitle());
        assertEquals("image.png", area.getImage());
        assertEquals("overview.png", area.getOverviewImage());
        assertTrue(new File(MediaUtils.getMediaPath(area, "overview.png")).isFile());
        // Equal lengths show the German area audio was copied in full. It is stored under the
        // AreaLocale type with area id 1 and language "de".
        assertEquals(new File(content, "files/area/1/de/audio.mp3").length(),
                new File(MediaUtils.getMediaPath("AreaLocale", 1, "audio.mp3", "de")).length());

        // Three items in German. The index-based checks below depend on the order this method
        // returns them in.
        List<AreaItem> items = area.getAreaItemsByLanguage("de");
        assertEquals(3, items.size());
        assertEquals("Tim Stürmer", items.get(1).getAreaItemLocale("de").getTitle());
        assertEquals("<p>Das Stadion der Freundschaft wurde 1930 eröffnet.</p>", items.get(2).getAreaItemLocale("de").getDesc());
        assertEquals("audio.mp3", items.get(0).getAreaItemLocale("en").getAudio());
        assertTrue(new File(MediaUtils.getMediaPath(items.get(0), "audio.mp3", "en")).isFile());
        // The item's QR code URL resolves back to item 12. ScanActivity uses this same lookup.
        assertEquals(Long.valueOf(12), AreaItem.findByQrCodeUrl("https://qr.energie-cottbus.example/12").getId());

        // once the update is recorded, only the other area is queued
        Preferences.putLong("last_update_area_1", System.currentTimeMillis() / 1000L);
        // With area 1 recorded as updated just now, the builder queues only area 2.
        queue = new AreaUpdateQueueBuilder().execute().get();
        assertEquals(1, queue.size());
        assertEquals(2L, queue.get(0).id);
    }

    @Test
    public void aTitleInALanguageWithoutAudioStillQueuesTheArea() throws Exception {
        JSONObject json = new JSONObject(readContent("area.json"));
        JSONObject profis = json.getJSONArray("data").getJSONObject(0);
        profis.getJSONObject("field_audio").remove("en");
        // Removing the English audio from the area and from its first item drops two files, from
        // 11 to 9, while the area is still queued.
        profis.getJSONObject("field_area_items").getJSONArray("und").getJSONObject(0).getJSONObject("field_audio").remove("en");
        writeContent("area.json", json.toString());

        UpdateQueue<Area> queue = new AreaUpdateQueueBuilder().execute().get();
        assertEquals(2, queue.size());
        assertEquals(9, queue.get(0).files.size());
    }
}
