package de.brivaren.audioguide.energiecottbus;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.markupartist.android.widget.PullToRefreshListView;

import de.brivaren.audioguide.api.NewsUpdateTask;
import de.brivaren.audioguide.api.UpdateListenerAdapter;
import de.brivaren.audioguide.energiecottbus.fragment.NewsListFragment;
import de.brivaren.audioguide.persistence.News;
import de.brivaren.audioguide.utils.NetworkUtils;
import de.brivaren.audioguide.widget.NewsAdapter;

/**
 * The activity shows all news which are available in the database. The data is loaded
 * into a {@link NewsListFragment} in the layout. During the update process, a progress bar
 * indicates the progress of the update.
 * 
 */
public class NewsActivity extends AudioguideActivity {
	private static final String TAG = NewsActivity.class.getSimpleName();
	private NewsListFragment newsListFragment;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		
		// Get the progress bar view indicating the update of news from the API server.
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		
		// Init the layout with the list fragment.
		FragmentManager fragmentManager = getSupportFragmentManager();
		newsListFragment = (NewsListFragment) fragmentManager
				.findFragmentById(R.id.content_view);

		// After recreation the fragment manager restores the fragment. Adding only when it is
		// absent avoids a second list in the same container.
		if (newsListFragment == null) {
			newsListFragment = new NewsListFragment();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(R.id.content_view, newsListFragment);
			ft.commit();
			// commit() only schedules the add. Running it now lets the listener and adapter
			// lookups below reach a fragment that is already attached.
			fragmentManager.executePendingTransactions();
		}
		
		// the listener is set on a fragment restored with the activity too
		newsListFragment.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Each pull starts a new task, even while an earlier one may still be running.
				NewsActivity.this.createUpdateTask();
			}	
		});
		
		// Start the update task if the network connection is established.
		if (NetworkUtils.isNetworkConnected()) {
			createUpdateTask();
		}
	}
	
	/**
	 * Creates the task that fetches news from the API server.
	 */
	private void createUpdateTask() {
		// Reference for the NewsAdapter.
		final NewsAdapter newsAdapter = (NewsAdapter) newsListFragment.getListAdapter();
		
		// Download all news from the API server and count them in the database.
		NewsUpdateTask updateTask = new NewsUpdateTask();
		updateTask.registerListener(new UpdateListenerAdapter<Void, Long>() {
			public void onPreExecute() {
				Log.d(TAG, "fetch news from API server");
				progressBar.setVisibility(View.VISIBLE);
			}

			// This runs even when zero news were fetched. The list still reloads the ten newest,
			// and the pull header is always reset.
			public void onPostExecute(Long result) {
				Log.d(TAG, result + " news fetched from the API server");
				progressBar.setVisibility(View.INVISIBLE);

				if (newsAdapter != null) {
					newsAdapter.setNews(News.getMostRecentNews(10));
				}

				((PullToRefreshListView) newsListFragment.getListView()).onRefreshComplete();
			}
		});
		updateTask.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		activateMenuItem(2);
	}
}
