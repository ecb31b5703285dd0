/*
 * An abstract base with empty bodies for every DownloadListener callback, so subclasses override
 * only the events they need.
 */
package de.brivaren.audioguide.api.files;

public abstract class DownloadListenerAdapter implements DownloadListener {

    @Override
    public void onProgress(float percentage, Download download) {

    }

    @Override
    public void onComplete(DownloadItem item, Download download) {

    }

    @Override
    public void onError(Download download) {

    }
}
