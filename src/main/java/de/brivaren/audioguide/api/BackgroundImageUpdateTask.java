/*
 * Keeps the home screen background image in step with the institution data of the API. It reads
 * the field_homescreen image of the first institution record and compares its sha256 with the hash
 * saved after the last completed download. Only when they differ does it download the file through
 * DownloadManager. The result is the local path of the image, or null when no image is configured,
 * the request or parsing fails, the filename resolves outside the home_screen directory, or the
 * download does not complete.
 */
package de.brivaren.audioguide.api;

import android.net.Uri;
import android.util.Log;

import de.brivaren.audioguide.AudioguideApplication;
import de.brivaren.audioguide.api.files.DownloadItem;
import de.brivaren.audioguide.api.files.DownloadManager;
import de.brivaren.audioguide.api.files.DownloadManagerListenerAdapter;
import de.brivaren.audioguide.utils.MediaUtils;
import de.brivaren.audioguide.utils.NetworkUtils;
import de.brivaren.audioguide.utils.Preferences;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This update task is used to pull the background image of the service as displayed on the home screen, as
 * configured by the API host.
 */
public class BackgroundImageUpdateTask extends UpdateTask<Void, Void, String> {

    private static final String TAG = BackgroundImageUpdateTask.class.getSimpleName();

    /**
     * Set by the download listener and read after download() returns, to tell a finished download
     * from one that did not complete.
     */
    private boolean downloadCompleted;

    @Override
    protected String doInBackground(Void... params) {
        String url = AudioguideApplication.getApiUri() + "/institution.json";
        String result = NetworkUtils.getContent(url);

        if(result == null) {
            Log.e(TAG, "unable to retrieve institution data");
            return null;
        } else {
            try {
                JSONObject jsonResult   = new JSONObject(result);
                // Only the first entry of the data array is used; an empty array throws
                // JSONException and the task returns null.
                JSONObject data         = jsonResult.getJSONArray("data").getJSONObject(0);
                JSONObject homeScreenData = data.optJSONObject("field_homescreen");
                if (homeScreenData == null) {
                    Log.d(TAG, "no home screen image configured");
                    return null;
                } else {
                    JSONObject homeScreenImage = homeScreenData.getJSONArray("und").getJSONObject(0);
                    String existingFileHash = Preferences.getString("home_screen_background_hash", "");
                    String newFileHash = homeScreenImage.getJSONObject("filehash").getString("sha256");
                    DownloadItem item = new DownloadItem();

                    /**
                     * Setting up a DownloadItem for later processing
                     */
                    item.filename       = homeScreenImage.getString("filename");
                    item.filesize       = homeScreenImage.getLong("filesize");
                    item.hash           = newFileHash;
                    // The destination is built from the server's filename, which is why it is
                    // checked against the target directory next.
                    item.destination    = MediaUtils.getMediaRoot() + "/home_screen/" + item.filename;

                    // A filename such as "../other.png" resolves outside home_screen and is
                    // refused before anything is downloaded.
                    if(!isWithinDirectory(new File(MediaUtils.getMediaRoot() + "/home_screen"), new File(item.destination))) {
                        Log.e(TAG, "invalid home screen image filename: " + item.filename);
                        return null;
                    }

                    /**
                     * Does the home screen image still have the correct hash?
                     */
                    if(existingFileHash.equals(newFileHash)) {
                        // Matching hashes mean the file at the destination was already downloaded,
                        // so its path is returned without a request.
                        Log.d(TAG, "remote background image has already been downloaded");
                        return item.destination;
                    } else {
                        String uriString = homeScreenImage.getString("uri");

                        /**
                         * Making sure the URI is prepended with the API host.
                         */
                        if(uriString.startsWith("public://"))
                            uriString = AudioguideApplication.getApiHost() + "/sites/default/files/" + uriString.substring(9);
                        else if(uriString.startsWith("private://"))
                            uriString = AudioguideApplication.getApiHost() + "/sites/default/files/" + uriString.substring(10);

                        /**
                         * @todo: find a better solution for this
                         */
                        Uri uri = Uri.parse(uriString.replace("/sites/default/files/sites/default/files/", "/sites/default/files/"));


                        // Only the path and query of the file URI are kept, while the scheme and
                        // host come from the API URI.
                        Uri.Builder uriBuilder = Uri.parse(AudioguideApplication.getApiUri()).buildUpon();
                        uriBuilder.path(uri.getPath());
                        uriBuilder.query(uri.getQuery());

                        // Paths under system/files are rewritten to the
                        // sites/default/files/private location.
                        item.uri = uriBuilder.build().toString().replace("system/files", "sites/default/files/private");

                        DownloadManager.Queue downloadQueue = new DownloadManager.Queue();
                        downloadQueue.add(item);

                        /**
                         * The {@link DownloadManager} will handle the download and place the file in the destination expected
                         * by the application.
                         */
                        DownloadManager downloadManager = new DownloadManager(downloadQueue);
                        downloadManager.registerListener(new DownloadManagerListenerAdapter() {
                            @Override
                            public void onFileComplete(DownloadItem item) {
                                downloadCompleted = true;
                                // The hash is saved only after a completed download, so a download
                                // that does not finish is tried again on the next run.
                                Preferences.putString("home_screen_background_hash", item.hash);
                            }
                        });

                        // Reset before each download, so a value left from an earlier run of this
                        // task object cannot count as success.
                        downloadCompleted = false;
                        downloadManager.download();

                        // the download manager reports each completed file before download() returns
                        if(!downloadCompleted) {
                            return null;
                        }

                        return item.destination;
                    }
                }
            } catch(JSONException e) {
                Log.e(TAG, "unable to parse JSON result", e);
            }
        }

        return null;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, with the directory path
     * plus a trailing separator, so a sibling such as "home_screen_old" does not match; an
     * IOException counts as outside.
     */
    private static boolean isWithinDirectory(File directory, File file) {
        try {
            String directoryPath = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(directoryPath);
        } catch(IOException e) {
            return false;
        }
    }
}
