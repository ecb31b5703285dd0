/*
 * Fetches the article list from the API in the background and upserts each article by its nid. A
 * missing row is first inserted empty, then every row is filled from its JSON and updated. The
 * result is the number of articles processed, as a Long.
 */
package de.brivaren.audioguide.api;

import android.util.Log;

import de.brivaren.audioguide.AudioguideApplication;
import de.brivaren.audioguide.persistence.News;
import de.brivaren.audioguide.persistence.NewsDao;
import de.brivaren.audioguide.utils.DatabaseUtils;
import de.brivaren.audioguide.utils.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsUpdateTask extends UpdateTask<Void, Void, Long> {
	private static final String TAG = NewsUpdateTask.class.getSimpleName();

	@Override
	protected Long doInBackground(Void... params) {
        String url = AudioguideApplication.getApiUri() + "/article.json";
        String result = NetworkUtils.getContent(url);

        // With no response the task returns 0 without touching the database.
        if (result == null) {
            Log.e(TAG, "unable to retrieve news");
            return 0L;
        }

        long newsImported = 0;
        try {
            NewsDao newsDao = DatabaseUtils.getNewsDao();
            // The response is an object whose data array holds the articles; anything else throws
            // JSONException and ends the loop.
            JSONArray news = new JSONObject(result).getJSONArray("data");

            for (int i = 0; i < news.length(); i++) {
                JSONObject article = (JSONObject) news.get(i);

                long id = article.getLong("nid");
                News newsResult = newsDao.load(id);

                // create the article if it does not exist
                if (newsResult == null) {
                    newsResult = new News();
                    newsResult.setId(article.getLong("nid"));

                    // Inserting a bare row first lets the single update call below handle new and
                    // existing articles alike.
                    newsDao.insert(newsResult);

                    Log.d(TAG, "article " + id + " not found, create a new empty article");
                }
                else {
                    Log.d(TAG, "article " + newsResult.getTitle() + " with id " + newsResult.getId() + " found");
                }

                // update the article properties
                newsResult.setPropertiesFromJSON(article);

                newsDao.update(newsResult);
                // A JSONException partway through stops the loop. Articles handled before it stay
                // saved, and the returned count covers only those.
                newsImported++;
            }
        } catch (JSONException e) {
            Log.e(TAG, "error parsing the news", e);
            Log.d(TAG, "response: " + result);
        }

        // The count is returned after a parse error too, so a caller cannot tell a partial import
        // from a full one by this value alone.
        return newsImported;
    }
}
