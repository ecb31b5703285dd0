/*
 * Fetches one DownloadItem over HTTP and streams its body into a temporary file, reporting
 * fractional progress as it goes. It then copies that file to the item's destination path and
 * deletes the temporary copy. The item's listeners receive onProgress during the transfer, then
 * onComplete on success or onError on failure. perform returns true only on the success path and
 * runs synchronously on the calling thread.
 */
package de.brivaren.audioguide.api.files;

import android.util.Log;

import de.brivaren.audioguide.utils.IOUtils;
import de.brivaren.audioguide.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class Download {
    private static final String TAG = Download.class.getSimpleName();

    /**
     * Supplies the uri, filename, destination and listeners used at every step; it is held for the
     * lifetime of this Download.
     */
    private DownloadItem item;

    public Download(DownloadItem item) {
        this.item = item;
    }

    public boolean perform() {
        Log.d(TAG, "download file " + item.filename + " from " + item.uri);

        try {
            // try to perform the request
            long downloadedSize = 0;
            HttpResponse response = NetworkUtils.performRequest(item.uri);

            // A null response or any status other than 200, such as a redirect or 204, counts as
            // failure, so listeners get onError and no file is created.
            if (response == null || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                Log.e(TAG, "unable to fetch the file");

                for (DownloadListener listener : item.listeners) {
                    listener.onError(this);
                }

                return false;
            }

            Log.d(TAG, response.getStatusLine().toString());

            InputStream is = response.getEntity().getContent();
            // Length declared by the server, used only as the denominator for progress.
            long totalSize = response.getEntity().getContentLength();

            // stop processing if the input stream is null
            if (is == null) {
                Log.e(TAG, "unable to fetch the file");

                for (DownloadListener listener : item.listeners) {
                    listener.onError(this);
                }

                return false;
            }

            Log.d(TAG, "start download from " +  item.uri + ", expected filesize " + totalSize + " bytes");

            // create temp file to store the downloaded file
            byte[] buffer = new byte[1024];
            // Writing to a temporary file first means the destination is not touched until the
            // whole body has arrived.
            File tempFile = IOUtils.createTempFile("tmp", ".download");
            FileOutputStream fos = new FileOutputStream(tempFile);

            int bytesRead;
            while((bytesRead = is.read(buffer)) != -1) {
                // update the download progress
                fos.write(buffer, 0, bytesRead);
                downloadedSize += bytesRead;

                for (DownloadListener listener : item.listeners) {
                    // Progress is the bytes received so far over the declared total, e.g. after
                    // two 1024-byte reads of a 4096-byte file listeners get 0.5.
                    listener.onProgress(((float)downloadedSize / (float)totalSize), this);
                }
            }

            fos.close();
            is.close();

            // move the file from the tmp directory to the application's media directory
            File destination = new File(item.destination);
            // Creates any missing parent folders of the destination before it is opened for
            // writing.
            destination.getParentFile().mkdirs();

            // The temporary file is copied chunk by chunk rather than renamed, and any existing
            // file at the destination is overwritten.
            FileInputStream fi = new FileInputStream(tempFile);
            FileOutputStream fo = new FileOutputStream(destination);
            byte[] buf = new byte[1024];
            int len;
            while((len = fi.read(buf)) > 0 ){
                fo.write(buf, 0, len);
            }

            fi.close();
            fo.close();

            // delete the temp file after sucessfully moving it to the media path
            tempFile.delete();
            Log.d(TAG, "moved temporary file to " + item.destination);

            for (DownloadListener listener : item.listeners) {
                listener.onComplete(item, this);
            }

        } catch (IOException e) {
            // An IOException from the request, reads, writes or temp-file creation ends the
            // download here with onError and a false result.
            Log.e(TAG, "unable to download the file", e);

            for (DownloadListener listener : item.listeners) {
                listener.onError(this);
            }

            return false;
        }

        return true;
    }

}
