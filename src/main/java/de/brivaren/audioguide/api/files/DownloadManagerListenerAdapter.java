/*
 * An abstract base with empty bodies for all three DownloadManagerListener callbacks, so
 * subclasses override only what they need.
 */
package de.brivaren.audioguide.api.files;

public abstract class DownloadManagerListenerAdapter implements DownloadManagerListener {

    @Override
    public void onProgress(float progress) {

    }

    @Override
    public void onFileComplete(DownloadItem item) {

    }

    @Override
    public void onComplete(long files) {

    }
}
