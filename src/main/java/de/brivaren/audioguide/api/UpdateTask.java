/*
 * The base for API update tasks: an AsyncTask that keeps a set of listeners and forwards its
 * UI-thread lifecycle callbacks (pre-execute, progress and post-execute) to each one. Subclasses
 * do their work in doInBackground and can collect file downloads in a shared queue through
 * enqueueDownload.
 */
package de.brivaren.audioguide.api;

import android.os.AsyncTask;
import android.util.Log;

import de.brivaren.audioguide.api.files.DownloadItem;
import de.brivaren.audioguide.api.files.DownloadListener;
import de.brivaren.audioguide.api.files.DownloadManager;
import de.brivaren.audioguide.persistence.Model;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public abstract class UpdateTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private static final String TAG = UpdateTask.class.getSimpleName();

    protected DownloadManager.Queue downloads = new DownloadManager.Queue();

	/**
	 * Because this is a HashSet, registering the same listener twice has no extra effect, and the
	 * order of notification is unspecified. Register listeners before execute() so they also
	 * receive onPreExecute.
	 */
	protected Set<UpdateListener<Progress, Result>> listeners = new HashSet<UpdateListener<Progress, Result>>();

    public void registerListener(UpdateListener<Progress, Result> listener) {
        Log.d(TAG, "register listener of type " + listener.getClass().getSimpleName());
        listeners.add(listener);
    }

    public void unregisterListener(UpdateListener<Progress, Result> listener) {
        Log.d(TAG, "unregister listener of type " + listener.getClass().getSimpleName());
        listeners.remove(listener);
    }

    protected void enqueueDownload(Model object, JSONObject metadata, DownloadListener listener) {
        // Only the last path segment of origname is kept; for example, "a/b/photo.jpg" yields
        // "photo.jpg".
        String filename = new File(metadata.optString("origname")).getName();
        // DownloadItem.fromJSON returns null when the size, hash or uri keys are missing, so the
        // metadata must contain them for the next line to work.
        DownloadItem item = DownloadItem.fromJSON(metadata, object, filename);
        item.listeners.add(listener);

        downloads.add(item);
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		Log.d(TAG, "notifying listeners about the pre execute event");
		// Listeners must not register or unregister from inside a callback, because the set is
		// being iterated here and would throw ConcurrentModificationException.
		for (UpdateListener<Progress, Result> listener : listeners) {
			listener.onPreExecute();
		}
	}

	@Override
	protected void onProgressUpdate(Progress... values) {
		super.onProgressUpdate(values);

		Log.d(TAG, "notifying listeners about the progress update event");
		for (UpdateListener<Progress, Result> listener : listeners) {
			listener.onProgressUpdate(values);
		}
	}

    @Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);

		Log.d(TAG, "notifying listeners about the post execute event");
		for (UpdateListener<Progress, Result> listener : listeners) {
			listener.onPostExecute(result);
		}
	}
}
