/*
 * Feeds a list of LeagueTable entries to an Android list widget, one row per entry, each row
 * inflated from a caller-supplied layout. Before the list first draws, callers set the resource
 * ids of the row's child views through the setters. An id left at 0 means that child is never
 * looked up and its value is not shown. getView looks the child views up once per newly inflated
 * row, keeps them in a holder stored as the row's tag, and reuses that holder when the list hands
 * back a recycled row, so setting an id after rows exist does not affect those rows.
 */
package de.brivaren.audioguide.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.brivaren.audioguide.persistence.LeagueTable;

import java.util.List;

public class LeagueTableAdapter extends BaseAdapter {

    private static final String TAG = LeagueTableAdapter.class.getSimpleName();

    /**
     * Obtained from the context's system service in the constructor and used only when a new row
     * has to be inflated.
     */
    private LayoutInflater inflater;

    private int itemLayout;

    /**
     * Id of a view shown above the first row and hidden on every other row; like the other ids, it
     * defaults to 0, which means not set.
     */
    private int sectionHeadId;

    private int positionId;

    private int teamId;

    private int matchesId;

    private int goalDifferenceId;

    private int pointsId;

    /**
     * Held as given, not copied; getCount, getItem and getItemId index into it directly on each
     * call.
     */
    private List<LeagueTable> tableEntries;

    public LeagueTableAdapter(Context context, int itemLayout, List<LeagueTable> tableEntries) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemLayout = itemLayout;
        this.tableEntries = tableEntries;
    }

    public void setSectionHeadId(int sectionHeadId) {
        this.sectionHeadId = sectionHeadId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setMatchesId(int matchesId) {
        this.matchesId = matchesId;
    }

    public void setGoalDifferenceId(int goalDifferenceId) {
        this.goalDifferenceId = goalDifferenceId;
    }

    public void setPointsId(int pointsId) {
        this.pointsId = pointsId;
    }

    @Override
    public int getCount() {
        return tableEntries.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from the entry's own id, not from its position in the list.
        return tableEntries.get(position).getId();
    }

    @Override
    public Object getItem(int position) {
        return tableEntries.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // reference to the view
        LeagueTableEntryView leagueTableEntryView;

        // check if a convert view was given
        if (convertView == null) {
            Log.v(TAG, "no convert view for item " + position + " given, inflate a new one");

            //inflate a new convert view from XML
            convertView = inflater.inflate(itemLayout, parent, false);

            // create a league table entry view
            leagueTableEntryView = new LeagueTableEntryView();

            // assign the section head view
            if (sectionHeadId != 0) {
                // The section head is kept as a plain View, so any view type works here, while the
                // children below are cast to TextView.
                leagueTableEntryView.sectionHead = convertView.findViewById(sectionHeadId);
            } else {
                Log.v(TAG, "no section head id for item " + position + " set");
            }

            // assign the position view
            if (positionId != 0) {
                leagueTableEntryView.position = (TextView) convertView.findViewById(positionId);
            } else {
                Log.v(TAG, "no position id for item " + position + " set");
            }

            // assign the team name view
            if (teamId != 0) {
                leagueTableEntryView.team = (TextView) convertView.findViewById(teamId);
            } else {
                Log.v(TAG, "no team name id for item " + position + " set");
            }

            // assign the matches view
            if (matchesId != 0) {
                leagueTableEntryView.matches = (TextView) convertView.findViewById(matchesId);
            } else {
                Log.v(TAG, "no matches id for item " + position + " set");
            }

            // assign the goal difference view
            if (goalDifferenceId != 0) {
                leagueTableEntryView.goalDifference = (TextView) convertView.findViewById(goalDifferenceId);
            } else {
                Log.v(TAG, "no goal difference id for item " + position + " set");
            }

            // assign the points view
            if (pointsId != 0) {
                leagueTableEntryView.points = (TextView) convertView.findViewById(pointsId);
            } else {
                Log.v(TAG, "no points id for item " + position + " set");
            }

            // keep the view holder with the convert view
            convertView.setTag(leagueTableEntryView);        }
        else {
            Log.v(TAG, "convert view for item " + position + " found");
            // The tag was set when this row was inflated in the branch above, so a recycled row
            // already carries its holder and no findViewById lookups are repeated.
            leagueTableEntryView = (LeagueTableEntryView) convertView.getTag();
        }

        // get the table entry
        LeagueTable entry = (LeagueTable) getItem(position);

        /*

            attach data to the morphed view

         */

        // show the section header only for the first entry
        if ((leagueTableEntryView.sectionHead != null) && (position>0)) {
            // Visibility is set in both directions because rows are recycled: a row first bound at
            // position 0 with its head visible may come back for position 5 and would otherwise
            // still show the head.
            leagueTableEntryView.sectionHead.setVisibility(View.GONE);
        } else if (leagueTableEntryView.sectionHead != null) {
            leagueTableEntryView.sectionHead.setVisibility(View.VISIBLE);
        }

        // set the position
        if (leagueTableEntryView.position != null) {
            // Numbers are turned into strings first, because setText with a plain int would treat
            // the value as a string resource id.
            leagueTableEntryView.position.setText(Integer.toString(entry.getPosition()));
        }

        // set the team name
        if (leagueTableEntryView.team != null) {
            leagueTableEntryView.team.setText(entry.getTeam());
        }

        // set the team's number of played matches
        if (leagueTableEntryView.matches != null) {
            leagueTableEntryView.matches.setText(Integer.toString(entry.getMatches()));
        }

        // set the team's current goal difference
        if (leagueTableEntryView.goalDifference != null) {
            leagueTableEntryView.goalDifference.setText(Integer.toString(entry.getGoalDifference()));
        }

        // set the team points
        if (leagueTableEntryView.points != null) {
            leagueTableEntryView.points.setText(Integer.toString(entry.getPoints()));
        }

        // finally return filled view
        return convertView;

    }

    /**
     * Holder for one row's looked-up child views; any field whose id was 0 stays null, and the
     * bind steps in getView skip it.
     */
    private class LeagueTableEntryView {

        View sectionHead;
        TextView position;
        TextView team;
        TextView matches;
        TextView goalDifference;
        TextView points;

    }

}
