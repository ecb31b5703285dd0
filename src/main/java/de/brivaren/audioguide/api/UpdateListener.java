/*
 * A callback contract that mirrors the task lifecycle so outside code can observe an update task,
 * plus a hook that receives a finished download item.
 */
package de.brivaren.audioguide.api;

import de.brivaren.audioguide.api.files.DownloadItem;

public interface UpdateListener<Progress, Result> {

	public void onPreExecute();

	public void onProgressUpdate(Progress... values);

	public void onPostExecute(Result result);

    public void onFileCompleted(DownloadItem file);
}
