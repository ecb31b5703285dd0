/*
 * Batch-level download callbacks: overall progress, each finished file, and completion.
 */
package de.brivaren.audioguide.api.files;

public interface DownloadManagerListener {

    public void onProgress(float progress);

    public void onFileComplete(DownloadItem item);

    public void onComplete(long files);
}
