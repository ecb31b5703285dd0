/*
 * Downloads the area item property list from the API and stores each "field_" entry of every
 * record as a numbered AreaItemProperty row. For each record the profile id is read from
 * field_web_id. The other field_ keys are then walked with a running position, so a rerun
 * overwrites the row at the same profile id and position instead of adding a new one. The number
 * of rows written is returned. A missing response gives 0, and a parse error stops the import but
 * keeps the rows already written and their count.
 */
package de.brivaren.audioguide.api;

import android.util.Log;

import de.brivaren.audioguide.AudioguideApplication;
import de.brivaren.audioguide.persistence.AreaItemProperty;
import de.brivaren.audioguide.persistence.AreaItemPropertyDao;
import de.brivaren.audioguide.utils.DatabaseUtils;
import de.brivaren.audioguide.utils.NetworkUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaItemPropertyUpdateTask extends UpdateTask<Void, Void, Integer> {

    private final static String TAG = AreaItemPropertyUpdateTask.class.getSimpleName();

    @Override
    protected Integer doInBackground(Void... params) {
        String url    = AudioguideApplication.getApiUri() + "/area-item-infos.json";
        String result = NetworkUtils.getContent(url);

        // Counts every property row passed to insertOrReplace, including rows that replaced an
        // existing one.
        int entriesImported = 0;
        if(result == null) {
            Log.e(TAG, "unable to retrieve the area item properties");
        } else {
            try {
                JSONArray json = new JSONArray(result);
                AreaItemPropertyDao areaItemPropertyDao = DatabaseUtils.getAreaItemPropertyDao();

                for(int i=0; i<json.length(); i++) {
                    JSONObject areaItemData = json.getJSONObject(i);
                    // A record without field_web_id, or with an empty und array, throws
                    // JSONException and aborts the rest of the import.
                    long profileId   = areaItemData.getJSONObject("field_web_id").getJSONArray("und").getJSONObject(0).getLong("value");
                    Iterator<String> keys = areaItemData.keys();

                    /**
                     * Start indexing the position with 1
                     */
                    int position = 1;

                    while(keys.hasNext()) {
                        String key = keys.next();

                        /**
                         * We are only interested in keys starting with "field_"
                         */
                        if(!key.equals("field_web_id") && key.startsWith("field_")) {
                            // Strips the six-character "field_" prefix, so a key "field_color" is
                            // stored as property "color".
                            String property = key.substring(6);
                            // Keys whose value is not a JSON object, such as plain strings, give
                            // null here and are skipped without taking a position.
                            JSONObject areaItemPropertyData = areaItemData.optJSONObject(key);

                            if(areaItemPropertyData != null) {
                                // Reusing the row found by profile id and position keeps its
                                // identity, so insertOrReplace overwrites it rather than creating
                                // a duplicate.
                                AreaItemProperty areaItemProperty = AreaItemProperty.loadByProfileIdAndPosition(profileId, position);
                                if(areaItemProperty == null) {
                                    areaItemProperty = new AreaItemProperty();
                                    areaItemProperty.setProfileId(profileId);
                                    areaItemProperty.setPosition(position);
                                }

                                areaItemProperty.setProperty(property);
                                areaItemProperty.setValue(areaItemPropertyData.getJSONArray("und").getJSONObject(0).getString("value"));
                                // optString yields an empty string when date_type is absent, which
                                // marks the value as plain text; any date_type value marks it as a
                                // date.
                                String dateType = areaItemPropertyData.getJSONArray("und").getJSONObject(0).optString("date_type");
                                if(dateType.equals("")) {
                                    areaItemProperty.setType("text");
                                } else {
                                    areaItemProperty.setType("date");
                                }

                                areaItemPropertyDao.insertOrReplace(areaItemProperty);
                                // The position only advances for stored properties, so numbering
                                // within a record has no gaps.
                                position++;
                                entriesImported++;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "error parsing the fixtures", e);
                Log.d(TAG, "response: " + result);
            }
        }

        return entriesImported;
    }
}
