/*
 * Checks the news import from end to end. Running the update task stores the served articles, and
 * the stored list comes back newest first with titles, short texts and image addresses. A second
 * run, after the served article file changes, updates the stored rows rather than adding new ones.
 */
package de.brivaren.audioguide.api;

import static org.junit.Assert.assertEquals;

import de.brivaren.audioguide.AppTestCase;
import de.brivaren.audioguide.persistence.News;
import de.brivaren.audioguide.utils.DatabaseUtils;

import java.util.List;

import org.junit.Test;

public class NewsUpdateTaskTest extends AppTestCase {

    @Test
    public void importsTheArticlesNewestFirstAndUpdatesThem() throws Exception {
        // The task's result is expected to equal the three articles served, wrapped as a Long.
        assertEquals(Long.valueOf(3), new NewsUpdateTask().execute().get());

        List<News> news = News.getMostRecentNews(10);
        assertEquals(3, news.size());
        assertEquals("Weihnachtsfeier", news.get(0).getTitle());
        assertEquals("Alle Fans sind eingeladen.", news.get(0).getShorttext());
        assertEquals("Trainingsauftakt", news.get(1).getTitle());
        assertEquals("http://127.0.0.1:18080/sites/default/files/news/103.png", news.get(0).getImage());

        // After the served title changes, the count stays at three while the title changes, so the
        // second run rewrites the existing row instead of inserting a duplicate.
        writeContent("article.json", readContent("article.json").replace("Trainingsauftakt", "Trainingsstart"));
        assertEquals(Long.valueOf(3), new NewsUpdateTask().execute().get());
        assertEquals(3, DatabaseUtils.getNewsDao().count());
        assertEquals("Trainingsstart", News.getMostRecentNews(2).get(1).getTitle());
        assertEquals(1, News.getMostRecentNews(1).size());
    }
}
