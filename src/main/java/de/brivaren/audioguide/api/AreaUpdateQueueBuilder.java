/*
 * Builds the queue of areas that need refreshing by comparing the server's change timestamps with
 * the last update time stored for each area. Each area from area.json becomes at most one
 * UpdateQueue.Item, created when the area itself or any of its area items changed. The item
 * collects the parsed Area, its locales, the changed area items with their locales, the unchanged
 * area items loaded from the database, and the image and audio files whose own timestamps are
 * newer. Items have the shape AreaUpdateTask takes: an area, its related objects and its files.
 */
package de.brivaren.audioguide.api;

import android.util.Log;

import de.brivaren.audioguide.AudioguideApplication;
import de.brivaren.audioguide.api.files.DownloadItem;
import de.brivaren.audioguide.persistence.Area;
import de.brivaren.audioguide.persistence.AreaItem;
import de.brivaren.audioguide.persistence.AreaItemLocale;
import de.brivaren.audioguide.persistence.AreaLocale;
import de.brivaren.audioguide.utils.DatabaseUtils;
import de.brivaren.audioguide.utils.NetworkUtils;
import de.brivaren.audioguide.utils.Preferences;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaUpdateQueueBuilder extends UpdateTask<Void, Void, UpdateQueue> {

    private final static String TAG = AreaUpdateQueueBuilder.class.getSimpleName();

    @Override
    @SuppressWarnings("unchecked")
    protected UpdateQueue doInBackground(Void... params) {
        // Created before the request, so the task returns an empty queue rather than null when the
        // download or parsing fails; on a parse error the areas queued before it are kept.
        UpdateQueue updates = new UpdateQueue();

        String url = AudioguideApplication.getApiUri() + "/area.json";
        String result = NetworkUtils.getContent(url);

        if(result == null) {
            Log.e(TAG, "API request returned without a result");
        } else {
            try {
                JSONObject json = new JSONObject(result);

                JSONArray areas = json.getJSONArray("data");

                Log.d(TAG, areas.length() + " areas in JSON array");
                for(int i=0; i<areas.length(); i++) {
                    UpdateQueue.Item<Area> item = null;
                    JSONObject areaData = areas.getJSONObject(i);
                    final Area area = Area.fromJSON(areaData);
                    if(area.getSort() == null) {
                        // Areas without an explicit sort value are ordered by their index in the
                        // response, so the third area gets sort 2.
                        area.setSort(i);
                    }

                    long areaId = areaData.getLong("nid");
                    // The default 0 makes every area and file count as changed when no update time
                    // has been recorded for that area yet.
                    long lastUpdate = Preferences.getLong("last_update_area_" + areaId, 0);

                    /**
                     * Has the area been changed since the last update? If yes, we have to download updated data and
                     * insert / update the area with it.
                     */
                    if(areaData.getLong("changed") > lastUpdate) {
                        item = new UpdateQueue.Item<Area>();
                        item.id         = areaId;
                        item.name       = areaData.getString("title_original");
                        item.object     = area;

                        // Both images are required: an area without field_overview_image or
                        // field_image throws JSONException and ends the whole parse.
                        JSONObject areaOverviewImage = areaData.getJSONObject("field_overview_image").getJSONArray("und").getJSONObject(0);
                        if(areaOverviewImage.getLong("timestamp") > lastUpdate) {
                            // Files are queued only when their own timestamp is newer, so a
                            // changed area whose images are unchanged downloads no images.
                            item.files.add(DownloadItem.fromJSON(area, area.getId(), areaOverviewImage, "overview.png"));
                        }

                        JSONObject areaImage = areaData.getJSONObject("field_image").getJSONArray("und").getJSONObject(0);
                        if(areaImage.getLong("timestamp") > lastUpdate) {
                            item.files.add(DownloadItem.fromJSON(area, area.getId(), areaImage, "image.png"));
                        }

                        JSONObject titles = areaData.getJSONObject("title_field");
                        // One AreaLocale is built for each language present in title_field, and
                        // that language list also decides which audio files are looked up.
                        Iterator<String> languages = titles.keys();
                        while(languages.hasNext()) {
                            String language = languages.next();
                            AreaLocale localisation = AreaLocale.fromJSON(areaData, language);
                            item.relatedObjects.add(localisation);

                            JSONObject audioFileData = areaData.optJSONObject("field_audio");
                            // A language without an entry in field_audio gets no audio download;
                            // getJSONObject is used below only after has() has confirmed the key.
                            if(audioFileData != null && audioFileData.has(language)) {
                                JSONObject audioFile = areaData.getJSONObject("field_audio").getJSONArray(language).getJSONObject(0);
                                if(audioFile.getLong("timestamp") > lastUpdate) {
                                    item.files.add(DownloadItem.fromJSON(localisation, area.getId(), audioFile, "audio.mp3", language));
                                }
                            }
                        }
                    }

                    // Collected separately and attached only if the area ends up queued.
                    List<AreaItem> unchangedAreaItems = new LinkedList<AreaItem>();
                    JSONArray areaItems = areaData.getJSONObject("field_area_items").getJSONArray("und");
                    for(int j=0; j<areaItems.length(); j++) {
                        JSONObject areaItemData = areaItems.getJSONObject(j);
                        // An area item is compared with the area's last update time, not with a
                        // value of its own.
                        if(areaItemData.getLong("changed") > lastUpdate) {
                            // The item is created lazily here when the area itself is unchanged
                            // but one of its area items changed, so such an area is still queued.
                            if(item == null) {
                                item = new UpdateQueue.Item<Area>();
                                item.id         = areaId;
                                item.name       = areaData.getString("title_original");
                                item.object     = area;
                            }

                            AreaItem areaItem = AreaItem.fromJSON(areaItemData);
                            if(areaItem.getSort() == null) {
                                // As with areas, a missing sort value falls back to the item's
                                // index within field_area_items.
                                areaItem.setSort(j);
                            }
                            item.relatedObjects.add(areaItem);

                            JSONObject areaItemImage = areaItemData.getJSONObject("field_image").getJSONArray("und").getJSONObject(0);
                            if(areaItemImage.getLong("timestamp") > lastUpdate) {
                                item.files.add(DownloadItem.fromJSON(areaItem, areaItem.getId(), areaItemImage, "image.png"));
                            }

                            JSONObject areaItemTitles = areaItemData.getJSONObject("title_field");
                            Iterator<String> areaItemLanguages = areaItemTitles.keys();
                            JSONObject bodyData = areaItemData.optJSONObject("body");

                            while(areaItemLanguages.hasNext()) {
                                String language = areaItemLanguages.next();
                                AreaItemLocale localisation = AreaItemLocale.fromJSON(areaItemData, language);
                                item.relatedObjects.add(localisation);

                                if(bodyData != null) {
                                    // A missing body, or a body without this language, leaves the
                                    // locale's description as fromJSON set it.
                                    JSONArray localisedBodyData = bodyData.optJSONArray(language);
                                    if(localisedBodyData != null) {
                                        localisation.setDesc(localisedBodyData.getJSONObject(0).getString("safe_value"));
                                    }
                                }

                                JSONObject audioFileData = areaItemData.optJSONObject("field_audio");
                                if(audioFileData != null && audioFileData.has(language)) {
                                    JSONObject areaItemAudioFile = areaItemData.getJSONObject("field_audio").getJSONArray(language).getJSONObject(0);
                                    if(areaItemAudioFile.getLong("timestamp") > lastUpdate) {
                                        item.files.add(DownloadItem.fromJSON(localisation, areaItem.getId(), areaItemAudioFile, "audio.mp3", language));
                                    }
                                }
                            }
                        } else {
                            // unchanged items stay in the area as they are stored
                            unchangedAreaItems.add(DatabaseUtils.getAreaItemDao().load(areaItemData.getLong("nid")));
                        }
                    }

                    if(item != null) {
                        // Unchanged area items follow the changed ones, so the item carries the
                        // area's full item list; they are included only when something in the area
                        // changed.
                        item.relatedObjects.addAll(unchangedAreaItems);
                        updates.add(item);
                    }
                }
            } catch(JSONException e) {
                Log.e(TAG, "failed to parse the server response", e);
            }
        }

        return updates;
    }

    @Override
    protected void onPostExecute(UpdateQueue result) {
        super.onPostExecute(result);

        // result is never null here because doInBackground always returns the queue it created.
        Log.d(TAG, "will update " + result.size() + " areas");
    }

}
