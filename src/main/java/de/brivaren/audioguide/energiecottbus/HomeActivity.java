package de.brivaren.audioguide.energiecottbus;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import de.brivaren.audioguide.api.BackgroundImageUpdateTask;
import de.brivaren.audioguide.api.EventsUpdateTask;
import de.brivaren.audioguide.api.LeagueTableUpdateTask;
import de.brivaren.audioguide.api.MatchDayUpdateTask;
import de.brivaren.audioguide.api.NewsUpdateTask;
import de.brivaren.audioguide.api.UpdateListenerAdapter;
import de.brivaren.audioguide.persistence.News;
import de.brivaren.audioguide.utils.NetworkUtils;
import de.brivaren.audioguide.utils.Preferences;
import de.brivaren.audioguide.views.DialogFactory;

import java.util.Date;
import java.util.List;

/**
 * The activity, which shows the home view of the application with a background image,
 * which can be replaced by an image fetched from the API server.
 *
 */
public class HomeActivity extends AudioguideActivity {
    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Set in onDestroy and checked by the news listener, so a dialog is never shown for an
     * activity that has already been destroyed.
     */
    private boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // Shows the stored background right away. Without a stored file name the layout's own
        // background stays until a download finishes.
        renderBackgroundImage();
        
        // Check the network connectivity and download some data if the network is available.
        if (NetworkUtils.isNetworkConnected()) {
            // Download all news from the API server and count them in the database.
            Date mostRecentNewsDate = null;
            // Takes the newest date before the import starts. It stays null when the database
            // holds no news yet.
            final List<News> mostRecentNews = News.getMostRecentNews(1);
            if (mostRecentNews.size() > 0) {
                mostRecentNewsDate = mostRecentNews.get(0).getDate();
            }
            // A final copy is needed because the anonymous listener below reads it.
            final Date oldMostRecentNewsDate = mostRecentNewsDate;
            Log.d(TAG, "last news date before import: " + mostRecentNewsDate);
            NewsUpdateTask updateTask = new NewsUpdateTask();
            updateTask.registerListener(new UpdateListenerAdapter<Void, Long>() {
                public void onPostExecute(Long result) {
                    Log.d(TAG, result + " news fetched from the API server");
                    
                    // Check if new news have been imported.
                    if (result != 0 && !destroyed) {
                    	List<News> mostRecentNews = News.getMostRecentNews(1);
                    	// A null old date means there were no news before, so any import counts as
                    	// new. Otherwise only a strictly later newest date shows the dialog.
                    	if (oldMostRecentNewsDate == null
                    			|| mostRecentNews.get(0).getDate().after(oldMostRecentNewsDate))
                    	{
                    		Log.d(TAG, "there are new news");
                            Context context = HomeActivity.this;
                            String title = getString(R.string.news_notifier_title);
                            String message = getString(R.string.news_notifier_text);
                            Intent intent = new Intent(HomeActivity.this, NewsActivity.class);
                            DialogFactory.createConfirmActivityStartDialog(
                                    context, title, message, intent).show();
                    	}
                        else {
                        	Log.d(TAG, "there are no new news");
                        }
                    }
                }
            });
            updateTask.execute();
            
            // Fetch the home screen background image from the API server.
            BackgroundImageUpdateTask backgroundImageUpdateTask = new BackgroundImageUpdateTask();
            backgroundImageUpdateTask.registerListener(new UpdateListenerAdapter<Void, String>() {
                public void onPostExecute(String filename) {
                    Log.d(TAG, "the image was downloaded to " + filename);
                    
                    // Save the file name of the image as user preference.
                    Preferences.putString("home_screen_background", filename);
                    
                    // Must run after the preference is written, because renderBackgroundImage
                    // reads the file name from it. This shows the new image without restarting the
                    // activity.
                    renderBackgroundImage();
                }
            });
            backgroundImageUpdateTask.execute();
            
            // Fetch events from the API server.
            EventsUpdateTask eventsUpdateTask = new EventsUpdateTask();
            // These tasks have no listener; nothing on this screen reacts to their results.
            eventsUpdateTask.execute();
            
            // Fetch fixtures from the API server.
            MatchDayUpdateTask matchDayUpdateTask = new MatchDayUpdateTask();
            matchDayUpdateTask.execute();
            
            // Fetch league table data from the API server.
            LeagueTableUpdateTask leagueTableUpdate = new LeagueTableUpdateTask();
            leagueTableUpdate.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the menu selection is set again when returning from another
        // activity.
        activateMenuItem(0);
    }
    
    /**
     * Changes the background for the home screen.
     */
    private void renderBackgroundImage() {
        // The null default is the only sign that no custom background was ever saved.
        String filename = Preferences.getString("home_screen_background", null);
        if (filename != null) {
            Drawable background = Drawable.createFromPath(filename);
            findViewById(R.id.activity).setBackground(background);
        }
        else {
            Log.d(TAG, "there is no custom background");
        }
    }
}
