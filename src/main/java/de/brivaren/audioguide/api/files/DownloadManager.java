/*
 * Drains a Queue of DownloadItems in FIFO order, running each as a synchronous Download.
 * Registered DownloadManagerListeners hear about each successful file and about the end of the
 * whole run. Queue is a thin wrapper over a LinkedList that also keeps a running total of the
 * declared sizes added to it.
 */
package de.brivaren.audioguide.api.files;

import android.util.Log;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class DownloadManager {
    private static final String TAG = DownloadManager.class.getSimpleName();

    private Set<DownloadManagerListener> listeners;

    private Queue downloadQueue;

    /**
     * Sum of the declared filesize of every item whose download succeeded, across all calls to
     * download.
     */
    private long bytes;

    public DownloadManager(Queue downloadQueue) {
        this.downloadQueue = downloadQueue;
        this.listeners = new HashSet<DownloadManagerListener>();
    }

    public void registerListener(DownloadManagerListener listener) {
        this.listeners.add(listener);
    }

    public void unregisterListener(DownloadManagerListener listener) {
        this.listeners.remove(listener);
    }

    public void download() {
        // Captured before polling, so onComplete receives the number of items queued, including
        // failed ones; three queued with one failure still reports 3.
        int downloads = downloadQueue.size();

        while (!downloadQueue.isEmpty()) {
            DownloadItem currentItem = downloadQueue.poll();
            Log.d(TAG, "schedule download for file " + currentItem.uri);

            Download download = new Download(currentItem);
            // A failed item is skipped without onFileComplete, and its size is not added to bytes.
            if (!download.perform()) {
                continue;
            }

            bytes += currentItem.filesize;

            for (DownloadManagerListener listener : listeners) {
                listener.onFileComplete(currentItem);
            }
        }

        for (DownloadManagerListener listener : this.listeners) {
            listener.onComplete(downloads);
        }
    }

    public static class Queue {
        /**
         * Grows with every add and is not reduced by poll, so it stays the total of all items ever
         * added.
         */
        private long totalSize = 0;

        private java.util.Queue<DownloadItem> downloadItems;

        public Queue() {
            this.downloadItems = new LinkedList<DownloadItem>();
        }

        public boolean isEmpty() {
            return downloadItems.isEmpty();
        }

        public void add(DownloadItem item) {
            totalSize += item.filesize;
            downloadItems.add(item);
        }

        public DownloadItem poll() {
            return downloadItems.poll();
        }

        public int size() {
            return downloadItems.size();
        }

        public long getTotalSize() {
            return totalSize;
        }
    }
}
