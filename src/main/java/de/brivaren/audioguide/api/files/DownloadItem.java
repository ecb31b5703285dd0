/*
 * Describes one file to fetch: its source URI, expected size, SHA-256 hash, local destination and
 * the listeners to notify. The static fromJSON overloads fill in defaults (empty language, the
 * "uri" and "filesize" keys, and the model's class name and id) and hand off to one of two full
 * builders. Both builders read size and hash from the metadata, move the file URI onto the
 * configured API host and get the destination from MediaUtils. Any JSONException is logged and
 * produces null, so callers must check the result.
 */
package de.brivaren.audioguide.api.files;

import android.net.Uri;
import android.util.Log;

import de.brivaren.audioguide.AudioguideApplication;
import de.brivaren.audioguide.persistence.Model;
import de.brivaren.audioguide.utils.MediaUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadItem {
    private static final String TAG = DownloadItem.class.getSimpleName();

    /**
     * Only the model-based builders set this field; the entity-name builders leave it null.
     */
    public Model model;
    public String filename;
    public String uri;
    public long filesize;
    /**
     * The expected SHA-256 value, read from filehash.sha256 in the metadata.
     */
    public String hash;
    public String destination;
    /**
     * Each item starts with its own empty set; callers add listeners after creation, as
     * enqueueDownload does.
     */
    public Set<DownloadListener> listeners = new HashSet<DownloadListener>();

    public static DownloadItem fromJSON(Model model, JSONObject metadata, String filename) {
        return DownloadItem.fromJSON(model, metadata, filename, "");
    }

    public static DownloadItem fromJSON(Model model, long id, JSONObject metadata, String filename) {
        return DownloadItem.fromJSON(model, id, metadata, filename, "");
    }

    public static DownloadItem fromJSON(JSONObject metadata, String entity, long entityId, String filename) {
        return DownloadItem.fromJSON(metadata, entity, entityId, filename, "");
    }

    /**
     * Passes the entity's simple class name and id as the entity key, with the language left
     * empty.
     */
    public static DownloadItem fromJSON(JSONObject metadata, Model entity, String filename) {
        return DownloadItem.fromJSON(metadata, entity.getClass().getSimpleName(), entity.getId(), filename);
    }

    public static DownloadItem fromJSON(JSONObject metadata, Model entity, String filename, String language) {
        return DownloadItem.fromJSON(metadata, entity.getClass().getSimpleName(), entity.getId(), filename, language);
    }

    public static DownloadItem fromJSON(Model model, JSONObject metadata, String filename, String language) {
        return DownloadItem.fromJSON(model, model.getId(), metadata, filename, language);
    }

    public static DownloadItem fromJSON(Model model, long id, JSONObject metadata, String filename, String language) {
        // Defaults to the "uri" and "filesize" metadata keys; the seven-argument builder lets
        // callers read other keys.
        return DownloadItem.fromJSON(model, id, metadata, "uri", "filesize", filename, language);
    }

    public static DownloadItem fromJSON(Model model, long id, JSONObject metadata, String uriField, String filesizeField, String filename) {
        return DownloadItem.fromJSON(model, id, metadata, uriField, filesizeField, filename, "");
    }

    public static DownloadItem fromJSON(Model model, long id, JSONObject metadata, String uriField, String filesizeField, String filename, String language) {
        DownloadItem item;
        try {
            item = new DownloadItem();
            item.model = model;
            item.filename = filename;
            // getLong throws if the key is missing or not numeric, which leads to the null return
            // below.
            item.filesize = metadata.getLong(filesizeField);
            item.hash = metadata.getJSONObject("filehash").getString("sha256");

            String originalUri = metadata.getString(uriField);
            if (originalUri.startsWith("public://")) {
                originalUri = AudioguideApplication.getApiHost() + "/sites/default/files/" + originalUri.substring(9);
            } else if (originalUri.startsWith("private://")) {
                originalUri = AudioguideApplication.getApiHost() + "/sites/default/files/" + originalUri.substring(10);
            }

            // Workaround for duplicate path segments
            originalUri = originalUri.replace("/sites/default/files/sites/default/files/", "/sites/default/files/");

            // rebuild the uri based on the hostname specified in the application config
            Uri imagePath = Uri.parse(originalUri);
            // Only the path and query of the original survive. The scheme, host and port come from
            // getApiUri, and builder.path replaces any path in the API URI.
            Uri.Builder builder = Uri.parse(AudioguideApplication.getApiUri()).buildUpon();
            builder.path(imagePath.getPath());
            // After the build, a path such as /system/files/a.pdf becomes
            // /sites/default/files/private/a.pdf. The replace acts on the whole URI string.
            builder.query(imagePath.getQuery());

            // use the private path instead of file path
            item.uri = builder.build().toString().replace("system/files", "sites/default/files/private");

            // The model must not be null: a null model throws NullPointerException, which the
            // JSONException handler does not catch. The id passed in can differ from
            // model.getId().
            item.destination = MediaUtils.getMediaPath(model.getClass().getSimpleName(), id, item.filename, language);
        } catch (JSONException e) {
            Log.e(TAG, "failed to create the download item", e);
            return null;
        }

        return item;
    }

    public static DownloadItem fromJSON(JSONObject metadata, String entity, long entityId, String filename, String language) {
        DownloadItem item;
        try {
            item = new DownloadItem();
            item.filename = filename;
            item.filesize = metadata.getLong("filesize");
            item.hash = metadata.getJSONObject("filehash").getString("sha256");

            // rebuild the uri based on the hostname specified in the application config
            Uri imagePath = Uri.parse(metadata.getString("uri"));
            Uri.Builder builder = Uri.parse(AudioguideApplication.getApiUri()).buildUpon();
            builder.path(imagePath.getPath());
            builder.query(imagePath.getQuery());

            // use the private path instead of file path
            item.uri = builder.build().toString().replace("system/files", "sites/default/files/private");

            // The entity and entityId go to MediaUtils exactly as the caller passed them.
            item.destination = MediaUtils.getMediaPath(entity, entityId, item.filename, language);
        } catch (JSONException e) {
            Log.e(TAG, "failed to create the download item", e);
            return null;
        }

        return item;
    }

}
