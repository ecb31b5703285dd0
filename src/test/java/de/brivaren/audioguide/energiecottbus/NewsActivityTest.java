/*
 * Tests the news list, its pull-to-refresh header, the detail fragment and the row recycling of
 * its adapter. The first test holds back the background tasks to see the list before and after the
 * opening update. Tests then edit the served article file to check that a refresh, including one
 * on a restored screen, fetches again. Images load in the background, so waitForTheImage polls for
 * them.
 */
package de.brivaren.audioguide.energiecottbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.brivaren.audioguide.AppTestCase;
import de.brivaren.audioguide.energiecottbus.fragment.NewsDetailsFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class NewsActivityTest extends AppTestCase {

    private static String title(ListView list, int position) {
        shadowOf(list).populateItems();
        // Positions count child views, and the refresh header is child 0, so position 1 is the
        // first article.
        return ((TextView) list.getChildAt(position).findViewById(R.id.news_item_title)).getText().toString();
    }

    /** The image loader fetches the image in the background. */
    private static void waitForTheImage(ImageView image) throws InterruptedException {
        // Polls up to 50 times with 100 ms waits, about five seconds, calling idle between waits;
        // the assertion fails if no bitmap arrived in that time.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theNewsAreListedRefreshedAndOpened() throws Exception {
        // the opening update runs after the list is made, as on a phone
        List<Runnable> tasks = new ArrayList<Runnable>();
        // Tasks started from now on are collected instead of run, so the list can be checked
        // before its update.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        NewsActivity news = (NewsActivity) clickAndFollow(launch(SettingsActivity.class, new Intent()), R.id.button_news);
        ListView list = (ListView) news.findViewById(android.R.id.list);
        // Before the update, only the pull-to-refresh header is in the list.
        assertEquals(1, list.getCount());
        // The executor is set back to run at once before the held tasks run, so work they start
        // also runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tasks.forEach(Runnable::run);
        idle();
        // The header plus three articles.
        assertEquals(4, list.getCount());
        assertEquals("Weihnachtsfeier", title(list, 1));
        assertEquals("Sieg gegen Ingolstadt", title(list, 3));

        // pulled down, the list fetches the news again
        writeContent("article.json", readContent("article.json").replace("Weihnachtsfeier", "Weihnachtsfeier 2026"));
        TextView header = (TextView) list.findViewById(R.id.pull_to_refresh_text);
        // A click on the header text starts the refresh.
        header.performClick();
        idle();
        assertEquals("Weihnachtsfeier 2026", title(list, 1));
        // After the refresh, the header text returns to its tap label.
        assertEquals(news.getString(R.string.pull_to_refresh_tap_label), header.getText().toString());

        // Row 2 is the second article; its details fragment replaces the list in content_view.
        list.performItemClick(list.getChildAt(2), 2, list.getAdapter().getItemId(2));
        idle();
        Fragment details = news.getSupportFragmentManager().findFragmentById(R.id.content_view);
        assertTrue(details instanceof NewsDetailsFragment);
        View view = details.getView();
        assertEquals("Trainingsauftakt", ((TextView) view.findViewById(R.id.news_item_title)).getText().toString());
        assertEquals("03.12.2026", ((TextView) view.findViewById(R.id.news_item_date)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.news_item_text)).getText().toString().startsWith("Die Mannschaft startet"));
        assertFalse(list.isShown());

        ImageView image = (ImageView) view.findViewById(R.id.news_item_image);
        waitForTheImage(image);

        // Back brings the list back and does not finish the activity.
        news.findViewById(R.id.button_back).performClick();
        idle();
        assertTrue(list.isShown());
        assertFalse(news.isFinishing());
    }

    @Test
    public void theListRestoredWithTheScreenStillRefreshes() throws Exception {
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class, new Intent()).setup();
        // The first load ends before recreate, so the later refresh is made by the restored list.
        idle();
        NewsActivity news = controller.recreate().get();
        idle();

        writeContent("article.json", readContent("article.json").replace("Weihnachtsfeier", "Weihnachtsfeier 2026"));
        ListView list = (ListView) news.findViewById(android.R.id.list);
        // The restored list's refresh header must still start a fetch.
        list.findViewById(R.id.pull_to_refresh_text).performClick();
        idle();
        assertEquals("Weihnachtsfeier 2026", title(list, 1));
    }

    @Test
    public void aRecycledRowForNewsWithoutImageShowsNone() throws Exception {
        JSONObject json = new JSONObject(readContent("article.json"));
        // The second article loses its image field, so it has no image.
        json.getJSONArray("data").getJSONObject(1).remove("field_image");
        writeContent("article.json", json.toString());
        NewsActivity news = launch(NewsActivity.class, new Intent());
        ListView list = (ListView) news.findViewById(android.R.id.list);
        // The list wraps the article adapter with the header; the wrapped adapter is used so that
        // positions count articles only.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        // The first article's row is built fresh, and its image loads.
        View row = adapter.getView(0, null, list);
        ImageView image = (ImageView) row.findViewById(R.id.news_item_image);
        waitForTheImage(image);

        // the row is used again for the news without image
        assertEquals(row, adapter.getView(1, row, list));
        assertEquals("Trainingsauftakt", ((TextView) row.findViewById(R.id.news_item_title)).getText().toString());
        // The reused row must drop the previous article's bitmap, leaving no drawable.
        assertNull(image.getDrawable());
    }
}
