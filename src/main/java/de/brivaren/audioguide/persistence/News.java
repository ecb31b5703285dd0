package de.brivaren.audioguide.persistence;

import android.util.Log;

import de.greenrobot.dao.query.QueryBuilder;
import de.brivaren.audioguide.AudioguideApplication;
import de.brivaren.audioguide.utils.DatabaseUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class News implements Model {

    private static final String TAG = News.class.getSimpleName();

    private Long id;

    private String title;

    private Date date;

    private String shorttext;

    private String longtext;

    private String image;

    public News() {
    }

    public News(Long id, String title, Date date, String shorttext, String longtext, String image) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.shorttext = shorttext;
        this.longtext = longtext;
        this.image = image;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getShorttext() {
        return shorttext;
    }

    public void setShorttext(String shorttext) {
        this.shorttext = shorttext;
    }

    public String getLongtext() {
        return longtext;
    }

    public void setLongtext(String longtext) {
        this.longtext = longtext;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Errors are logged and swallowed. Fields set before the failing step keep their new values,
     * the rest keep what they held before, and the caller gets no signal of failure.
     */
    public void setPropertiesFromJSON(JSONObject json) {
        try {
            setTitle(json.getString("title"));

            // Single-letter pattern fields accept one or two digits when parsing, and the text is
            // read in the device's default time zone.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-M-d H:m:s");
            setDate(dateFormat.parse(json.getJSONObject("field_date").getJSONArray("und").getJSONObject(0).getString("value")));

            // the body holds the long text and its summary as short text
            JSONObject body = json.getJSONObject("body").getJSONArray("und").getJSONObject(0);
            setLongtext(body.getString("value"));
            // optString gives an empty string, not null, when the body has no summary.
            setShorttext(body.optString("summary"));

            // the image is loaded from the API host
            JSONObject jsonImage = json.optJSONObject("field_image");
            if (jsonImage != null) {
                String uri = jsonImage.getJSONArray("und").getJSONObject(0).getString("uri");
                if (uri.startsWith("public://")) {
                    uri = AudioguideApplication.getApiHost() + "/sites/default/files/" + uri.substring(9);
                }
                setImage(uri);
            } else {
                // Clears an image left from an earlier call when the node has none.
                setImage(null);
            }
        } catch (JSONException e) {
            Log.e(TAG, "failed to set the news' properties", e);
        } catch (ParseException e) {
            Log.e(TAG, "unable to parse the news' date", e);
        }
    }

    /**
     * Retrieves the given number of news, the newest first
     */
    public static List<News> getMostRecentNews(int count) {
        QueryBuilder<News> queryBuilder = DatabaseUtils.getNewsDao().queryBuilder();
        queryBuilder.orderDesc(NewsDao.Properties.Date);
        // Ordered by date descending and cut at count, so a count of 3 gives the three latest
        // items. Null dates sort last in SQLite's descending order.
        queryBuilder.limit(count);
        return queryBuilder.list();
    }

}
