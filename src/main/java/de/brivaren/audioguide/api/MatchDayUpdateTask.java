/*
 * Downloads the match-day JSON from the API on a background thread and writes each fixture through
 * the match-day DAO with insert-or-replace, returning how many were written. The listener calls
 * before and after this work come from the base task.
 */
package de.brivaren.audioguide.api;

import android.util.Log;

import de.brivaren.audioguide.AudioguideApplication;
import de.brivaren.audioguide.persistence.MatchDay;
import de.brivaren.audioguide.persistence.MatchDayDao;
import de.brivaren.audioguide.utils.DatabaseUtils;
import de.brivaren.audioguide.utils.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchDayUpdateTask extends UpdateTask<Void, Void, Integer> {
	private static final String TAG = MatchDayUpdateTask.class.getSimpleName();

	@Override
	protected Integer doInBackground(Void... params) {
		String url = AudioguideApplication.getApiUri() + "/matchdays.json";
		String result = NetworkUtils.getContent(url);

		// A null response means nothing was fetched, so the task returns zero instead of throwing.
		if (result == null) {
			Log.e(TAG, "unable to retrieve the match day fixtures");
			return 0;
		}

		int entriesImported = 0;
		try {
			JSONArray json = new JSONArray(result);
			MatchDayDao matchDayDao = DatabaseUtils.getMatchDayDao();

			// Only the first element of the top-level array is read, and its fixtures sit under
			// field_fixtures and then und. A missing key throws JSONException.
			JSONArray fixtures = json.getJSONObject(0).getJSONObject("field_fixtures").getJSONArray("und");
			for (int i = 0; i < fixtures.length(); i++) {
				JSONObject jsonEntry = (JSONObject) fixtures.get(i);
				MatchDay entry = MatchDay.fromJSON(jsonEntry);
				matchDayDao.insertOrReplace(entry);
				// Rows are written one at a time. If parsing fails on the fourth fixture, the
				// three already stored stay in the database and 3 is returned.
				entriesImported++;
			}
		} catch (JSONException e) {
			Log.e(TAG, "error parsing the fixtures", e);
			Log.d(TAG, "response: " + result);
		}

		return entriesImported;
	}

}
