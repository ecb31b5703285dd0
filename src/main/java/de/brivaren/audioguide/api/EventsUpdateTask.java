/*
 * Imports the event list from the API into the local Event table, creating or overwriting one row
 * per event id. Each event gets its title and, if present, its start date parsed from field_start.
 * The number of events written is returned. A failed request returns 0, and a parse error keeps
 * the events already written.
 */
package de.brivaren.audioguide.api;

import android.util.Log;

import de.brivaren.audioguide.AudioguideApplication;
import de.brivaren.audioguide.persistence.Event;
import de.brivaren.audioguide.persistence.EventDao;
import de.brivaren.audioguide.utils.DatabaseUtils;
import de.brivaren.audioguide.utils.NetworkUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsUpdateTask extends UpdateTask<Void, Void, Long> {

    private final static String TAG = EventsUpdateTask.class.getSimpleName();

    @Override
    protected Long doInBackground(Void... params) {
        String url = AudioguideApplication.getApiUri() + "/event.json";
        String result = NetworkUtils.getContent(url);

        if(result == null) {
            Log.e(TAG, "unable to retrieve events");
            return 0L;
        }

        long eventsImported = 0;
        try {
            EventDao eventsDao = DatabaseUtils.getEventDao();
            JSONObject data = new JSONObject(result);
            JSONArray events = data.getJSONArray("data");
            for(int i=0; i<events.length(); i++) {
                JSONObject event = (JSONObject) events.get(i);
                
                long id = event.getLong("nid");
                // Loading by nid first keeps an existing row and its other columns, so only the
                // title and start date are overwritten.
                Event eventResult = eventsDao.load(id);
                if(eventResult == null) {
                    eventResult = new Event();
                    eventResult.setId(event.getLong("nid"));
                    Log.d(TAG, "event " + id + " not found, create a new event");
                } else {
                    Log.d(TAG, "event " + eventResult.getTitle() + " with id " + eventResult.getId() + " found");
                }

                eventResult.setTitle(event.getString("title"));
                JSONObject startdateData = event.optJSONObject("field_start");
                if(startdateData != null) {
                    try {
                        // Single-letter fields accept one or two digits, so zero-padded and
                        // unpadded month, day and time parts both parse.
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-M-d H:m:s");
                        Date startdate = dateFormat.parse(startdateData.getJSONArray("und").getJSONObject(0).getString("value"));
                        eventResult.setStartdate(startdate);
                    } catch(ParseException e) {
                        // An unparsable date leaves the start date as it was; the event is still
                        // saved and counted.
                        Log.e(TAG, "failed to parse the event's startdate value", e);
                    }
                }

                // Only events present in the response are touched; events missing from it are not
                // deleted here.
                eventsDao.insertOrReplace(eventResult);
                eventsImported++;
            }
        } catch (JSONException e) {
            Log.e(TAG, "error parsing the events", e);
            Log.d(TAG, "response: " + result);
        }

        return eventsImported;
    }
}
