/*
 * Lists upcoming events from Event.getNextEvents and shows each title and start date through
 * EventAdapter. When that list is empty, it instead shows a dialog with the no-events message.
 * This activity is the dialog's click listener, so pressing OK finishes it.
 */
package de.brivaren.audioguide.energiecottbus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import de.brivaren.audioguide.persistence.Event;
import de.brivaren.audioguide.widget.EventAdapter;

import java.util.List;

public class EventsActivity extends AudioguideActivity implements DialogInterface.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events);

        ListView listView = (ListView)findViewById(R.id.event_list);
        List<Event> events = Event.getNextEvents();

        // open a popup if there are no events to show, otherwise list the events
        if (events.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.no_events));
            // The OK button uses the negative slot, and this activity's onClick handles it.
            builder.setNegativeButton(getString(R.string.ok), this);
            builder.show();
        } else {
            EventAdapter adapter = new EventAdapter(this, R.layout.event_item, events);
            adapter.setTitleId(R.id.event_title);
            adapter.setStartdateId(R.id.event_date);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Index 0 is the first menu entry, which opens HomeActivity in the base class arrays.
        activateMenuItem(0);
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // close the activity after the pop up
        finish();
    }
}
