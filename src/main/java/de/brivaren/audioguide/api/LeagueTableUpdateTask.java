/*
 * Replaces the stored league table with the standings from the API, one LeagueTable row per
 * position numbered from 1. Stored positions above the new count, up to the previous highest
 * position, are deleted. Returns the number of rows written.
 */
package de.brivaren.audioguide.api;

import android.util.Log;

import de.brivaren.audioguide.AudioguideApplication;
import de.brivaren.audioguide.persistence.LeagueTable;
import de.brivaren.audioguide.persistence.LeagueTableDao;
import de.brivaren.audioguide.utils.DatabaseUtils;
import de.brivaren.audioguide.utils.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeagueTableUpdateTask extends UpdateTask<Void, Void, Long> {

    private static final String TAG = LeagueTableUpdateTask.class.getSimpleName();

    @Override
    protected Long doInBackground(Void... params) {
        String url = AudioguideApplication.getApiUri() + "/standings.json";
        String result = NetworkUtils.getContent(url);

        long entriesImported = 0;
        if(result == null) {
            Log.e(TAG, "unable to retrieve league table");
        } else {
            try {
                // Read before anything is written, so the loop knows how many old positions may
                // need deleting.
                int maxPosition = LeagueTable.getMaxPosition();
                JSONArray           json                = new JSONArray(result);
                LeagueTableDao      leagueTableDao      = DatabaseUtils.getLeagueTableDao();

                JSONArray           standings           = json.getJSONObject(0).getJSONObject("field_standings").getJSONArray("und");
                // Runs to the larger of the two counts: with 18 positions stored and 16 new
                // entries, i = 16 and i = 17 delete positions 17 and 18.
                for(int i=0; i<standings.length() || i<maxPosition; i++) {
                    if(i >= standings.length()) {
                        LeagueTable entry = LeagueTable.loadByPosition(i + 1);
                        if(entry != null) {
                            leagueTableDao.delete(entry);
                        }
                    } else {
                        JSONObject jsonEntry = standings.getJSONObject(i);

                        // The position is i + 1, so the first JSON entry becomes position 1 and
                        // replaces whatever row held it.
                        LeagueTable entry = LeagueTable.fromJSON(i + 1, jsonEntry);
                        leagueTableDao.insertOrReplace(entry);
                        entriesImported++;
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "error parsing the league table", e);
                Log.d(TAG, "response: " + result);
            }
        }

        return entriesImported;
    }
}
