/*
 * Callbacks for a single file download: progress, completion with its item, and error.
 */
package de.brivaren.audioguide.api.files;

public interface DownloadListener {

    public void onProgress(float percentage, Download download);

    public void onComplete(DownloadItem item, Download download);

    public void onError(Download download);
}
