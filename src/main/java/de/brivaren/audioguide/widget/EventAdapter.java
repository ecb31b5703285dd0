/*
 * Binds a list of Event records to list rows showing the title, the description and the start and
 * end dates in up to four TextViews, each enabled by setting its resource id. getView inflates
 * itemLayout only when no recycled row is given, looks up the enabled TextViews once and keeps
 * them in a holder set as the row's tag. It then fills the views that are present from the event
 * at that position, rendering both dates with Format.dateTimeShort. setEvents swaps in a new list
 * and notifies observers so that the rows are redrawn.
 */
package de.brivaren.audioguide.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.brivaren.audioguide.persistence.Event;
import de.brivaren.audioguide.utils.Format;

import java.util.List;

public class EventAdapter extends BaseAdapter {
    private static final String TAG = EventAdapter.class.getSimpleName();

    private LayoutInflater inflater;

    /**
     * Resource ids inside itemLayout; 0, the default, means that field is not shown.
     */
    private int titleId;
    private int descriptionId;
    private int startdateId;
    private int enddateId;
    private int itemLayout;

    private List<Event> events;

    public EventAdapter(Context context, int itemLayout, List<Event> events) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.itemLayout = itemLayout;
        this.events = events;
    }

    /**
     * Like the other id setters, this must run before rows are inflated, because recycled rows
     * keep the holder built at inflation.
     */
    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setDescriptionId(int descriptionId) {
        this.descriptionId = descriptionId;
    }

    public void setStartdateId(int startdateId) {
        this.startdateId = startdateId;
    }

    public void setEnddateId(int enddateId) {
        this.enddateId = enddateId;
    }

    public int getCount() {
        return events.size();
    }

    /**
     * Returns the event's own id rather than its position.
     */
    public long getItemId(int position) {
        return events.get(position).getId();
    }

    public Object getItem(int position) {
        return events.get(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        EventView view;

        // A new row is inflated only when none is offered for reuse; it is not attached to parent,
        // which the list handles.
        if (convertView == null) {
            Log.v(TAG, "no convert view for item " + position + " given, inflate a new one");
            convertView = inflater.inflate(itemLayout, parent, false);

            view = new EventView();

            if (titleId != 0) {
                view.title = (TextView) convertView.findViewById(titleId);
            } else {
                Log.v(TAG, "no title id for item " + position + " set");
            }

            if (descriptionId != 0) {
                view.description = (TextView) convertView.findViewById(descriptionId);
            } else {
                Log.v(TAG, "no description id for item " + position + " set");
            }

            if (startdateId != 0) {
                view.startdate = (TextView) convertView.findViewById(startdateId);
            } else {
                Log.v(TAG, "no startdate id for item " + position + " set");
            }

            if (enddateId != 0) {
                view.enddate = (TextView) convertView.findViewById(enddateId);
            } else {
                Log.v(TAG, "no enddate id for item " + position + " set");
            }

            convertView.setTag(view);
        } else {
            Log.v(TAG, "convert view for item " + position + " found");
            view = (EventView) convertView.getTag();
        }

        Event event = (Event) getItem(position);

        // Each present field is overwritten on every call, which replaces text left over from the
        // event a recycled row showed before.
        if (view.title != null) {
            view.title.setText(event.getTitle());
        }

        // Only a missing description view is logged here, at debug level; the other missing views
        // are skipped silently.
        if (view.description != null) {
            view.description.setText(event.getDesc());
        } else {
            Log.d(TAG, "no short text");
        }

        // Start and end dates go through the same Format.dateTimeShort, so both appear in one
        // style.
        if (view.startdate != null) {
            view.startdate.setText(Format.dateTimeShort(event.getStartdate()));
        }

        if (view.enddate != null) {
            view.enddate.setText(Format.dateTimeShort(event.getEnddate()));
        }

        return convertView;
    }

    /**
     * The events argument must not be null, because its size is logged before the swap;
     * notifyDataSetChanged then makes the list call getCount and getView against the new list.
     */
    public void setEvents(List<Event> events) {
        Log.d(TAG, "new list of events with " + events.size() + " items set");
        this.events = events;
        notifyDataSetChanged();
    }

    /**
     * Holder stored as a row's tag; a field stays null when its id was 0 at inflation, and getView
     * then leaves it out.
     */
    private class EventView {
        TextView title;
        TextView description;
        TextView startdate;
        TextView enddate;
    }
}
