/*
 * Implements every UpdateListener callback with a body that only writes a debug log line.
 * Subclasses override just the events they need and inherit logging for the rest.
 */
package de.brivaren.audioguide.api;

import android.util.Log;

import de.brivaren.audioguide.api.files.DownloadItem;

public class UpdateListenerAdapter<Progress, Result> implements UpdateListener<Progress, Result> {
	private static final String TAG = UpdateListenerAdapter.class.getSimpleName();

	@Override
	public void onPreExecute() {
		Log.d(TAG, "executing empty implementation of onPreExecute()");
	}

	@Override
	public void onProgressUpdate(Progress... values) {
		Log.d(TAG, "executing empty implementation of onProgressUpdate()");
	}

	@Override
	public void onPostExecute(Result result) {
		Log.d(TAG, "executing empty implementation of onPostExecute()");
	}

	/**
	 * Also only logs, so the default does nothing with the finished file.
	 */
	@Override
	public void onFileCompleted(DownloadItem file) {
		Log.d(TAG, "executing empty implementation of onFileCompleted()");
	}	

}
