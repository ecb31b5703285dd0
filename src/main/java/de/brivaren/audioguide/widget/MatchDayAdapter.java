/*
 * MatchDayAdapter turns a list of MatchDay fixtures into rows of a list view. The caller passes a
 * row layout and the list, then sets the child view ids through the setters; an id left at 0 means
 * that part of the row is never looked up and never filled. getView inflates a row only when no
 * recycled row is given, looks up its children once into a MatchDayView holder stored as the row's
 * tag, and reuses that holder for later bindings. It then fills the row from the fixture at that
 * position. setFixtures swaps in a new list and tells the list view to rebuild its rows.
 */
package de.brivaren.audioguide.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.brivaren.audioguide.persistence.MatchDay;
import de.brivaren.audioguide.utils.LocaleUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class MatchDayAdapter extends BaseAdapter {

    private static final String TAG = MatchDayAdapter.class.getSimpleName();

    private LayoutInflater inflater;

    private int itemLayout;

    private DateFormat dateFormat;

    /**
     * Like the other id fields, 0 means unset; ids are read only when a row is first inflated, so
     * setting one later does not reach rows that already exist.
     */
    private int sectionHeadId;

    private int matchDayId;

    private int dateId;

    private int homeTeamId;

    private int awayTeamId;

    private int homeGoalsId;

    private int awayGoalsId;

    private int resultId;

    /**
     * Kept as the caller's list, not a copy; getCount, getItem and getItemId index it directly, so
     * a position outside it throws.
     */
    private List<MatchDay> fixtures;

    public MatchDayAdapter(Context context, int itemLayout, List<MatchDay> fixtures) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemLayout = itemLayout;
        this.fixtures = fixtures;
        // Defaults to a short date in the locale from LocaleUtils; setDateFormat replaces it for
        // rows bound afterwards.
        this.dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, LocaleUtils.currentLocale());
    }

    public void setSectionHeadId(int sectionHeadId) {
        this.sectionHeadId = sectionHeadId;
    }

    public void setMatchDayId(int matchDayId) {
        this.matchDayId = matchDayId;
    }

    public void setDateId(int dateId) {
        this.dateId = dateId;
    }

    public void setHomeTeamId(int homeTeamId) {
        this.homeTeamId = homeTeamId;
    }

    public void setAwayTeamId(int awayTeamId) {
        this.awayTeamId = awayTeamId;
    }

    public void setHomeGoalsId(int homeGoalsId) {
        this.homeGoalsId = homeGoalsId;
    }

    public void setAwayGoalsId(int awayGoalsId) {
        this.awayGoalsId = awayGoalsId;
    }

    public void setResultId(int resultId) {
        this.resultId = resultId;
    }

    public void setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public int getCount() {
        return fixtures.size();
    }

    @Override
    public long getItemId(int position) {
        return fixtures.get(position).getId();
    }

    @Override
    public Object getItem(int position) {
        return fixtures.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // reference to the view
        MatchDayView matchDayView;

        // check if a convert view was given
        if (convertView == null) {
            Log.v(TAG, "no convert view for item " + position + " given, inflate a new one");

            //inflate a new convert view from XML
            convertView = inflater.inflate(itemLayout, parent, false);

            // create a match view
            matchDayView = new MatchDayView();

            // assign the section head view
            if (sectionHeadId != 0) {
                // Kept as a plain View, since the adapter only changes its visibility.
                matchDayView.sectionHead = convertView.findViewById(sectionHeadId);
            } else {
                Log.v(TAG, "no section head id for item " + position + " set");
            }

            // assign the match day view
            if (matchDayId != 0) {
                matchDayView.matchDay = (TextView) convertView.findViewById(matchDayId);
            } else {
                Log.v(TAG, "no match day id for item " + position + " set");
            }

            // assign the date view
            if (dateId != 0) {
                matchDayView.date = (TextView) convertView.findViewById(dateId);
            } else {
                Log.v(TAG, "no date id for item " + position + " set");
            }

            // assign the home team view
            if (homeTeamId != 0) {
                matchDayView.homeTeam = (TextView) convertView.findViewById(homeTeamId);
            } else {
                Log.v(TAG, "no home team id for item " + position + " set");
            }

            // assign the away team view
            if (awayTeamId != 0) {
                matchDayView.awayTeam = (TextView) convertView.findViewById(awayTeamId);
            } else {
                Log.v(TAG, "no away team id for item " + position + " set");
            }

            // assign the home goals view
            if (homeGoalsId != 0) {
                matchDayView.homeGoals = (TextView) convertView.findViewById(homeGoalsId);
            } else {
                Log.v(TAG, "no home team goals id for item " + position + " set");
            }

            // assign the away goals view
            if (awayGoalsId != 0) {
                matchDayView.awayGoals = (TextView) convertView.findViewById(awayGoalsId);
            } else {
                Log.v(TAG, "no away team goals id for item " + position + " set");
            }

            // assign the result view
            if (resultId != 0) {
                matchDayView.result = (TextView) convertView.findViewById(resultId);
            } else {
                Log.v(TAG, "no result id for item " + position + " set");
            }

            // keep the view holder with the convert view
            convertView.setTag(matchDayView);        }
        else {
            Log.v(TAG, "convert view for item " + position + " found");
            // The tag is always a MatchDayView here, because only this method inflates rows and
            // tags them.
            matchDayView = (MatchDayView) convertView.getTag();
        }

        // get the match day
        MatchDay fixture = (MatchDay) getItem(position);

        /*

            attach data to the morphed view

         */

        // hide the section header if the previous fixture is on the same date
        if ((matchDayView.sectionHead != null) && (position>0)) {
            // Row 0 always shows the head; row n hides it when its date equals row n-1's. With
            // dates A, A, B the heads are shown, hidden, shown. Date.equals compares exact
            // milliseconds, so two fixtures on the same day at different times both show a head.
            // VISIBLE is set explicitly because a recycled row may still be hidden from an earlier
            // binding.
            MatchDay lastFixture = (MatchDay) getItem(position-1);
            if (fixture.getDate().equals(lastFixture.getDate())) {
                matchDayView.sectionHead.setVisibility(View.GONE);
            } else {
                matchDayView.sectionHead.setVisibility(View.VISIBLE);
            }
        } else if (matchDayView.sectionHead != null) {
            matchDayView.sectionHead.setVisibility(View.VISIBLE);
        }

        // set the match day
        if (matchDayView.matchDay != null) {
            // The match day number is converted to text, so setText is not handed an int.
            matchDayView.matchDay.setText(Integer.toString(fixture.getMatchDay()));
        }

        // set the date
        if (matchDayView.date != null) {
            matchDayView.date.setText(dateFormat.format(fixture.getDate()));
        }

        // set the home team name
        if (matchDayView.homeTeam != null) {
            matchDayView.homeTeam.setText(fixture.getHomeTeam());
        }

        // set the away team name
        if (matchDayView.awayTeam != null) {
           matchDayView.awayTeam.setText(fixture.getAwayTeam());
        }

        // Taken once per binding and used only to decide whether the result is shown.
        Date now = new Date();

        // set the home goals
        if (matchDayView.homeGoals != null) {
            // A goal count of -1 is shown as "-"; any other value is shown as is, even for a
            // fixture still in the future.
            if (fixture.getHomeGoals() == -1) {
                matchDayView.homeGoals.setText("-");
            } else {
                matchDayView.homeGoals.setText(Integer.toString(fixture.getHomeGoals()));
            }
        }

        // set the away goals
        if (matchDayView.awayGoals != null) {
            if (fixture.getAwayGoals() == -1) {
                matchDayView.awayGoals.setText("-");
            } else {
                matchDayView.awayGoals.setText(Integer.toString(fixture.getAwayGoals()));
            }
        }

        // set the result
        if (matchDayView.result != null) {
            // The score is shown only when the fixture date has passed and both goal counts are
            // known. Goals 2 and 1 on a past date give "2:1"; goals 2 and -1, or any future date,
            // give "-:-".
            if (now.before(fixture.getDate()) || fixture.getHomeGoals() == -1 || fixture.getAwayGoals() == -1) {
                matchDayView.result.setText("-:-");
            } else {
                matchDayView.result.setText(fixture.getHomeGoals() + ":" + fixture.getAwayGoals());
            }
        }

        // finally return filled view
        return convertView;

    }

    public void setFixtures(List<MatchDay> fixtures) {
        // The size is read for the log, so passing null throws here before the list is replaced.
        Log.d(TAG, "new list of fixtures with " + fixtures.size() + " items set");
        this.fixtures = fixtures;
        // Makes the list view request its rows again, which rebinds them through getView.
        notifyDataSetChanged();
    }

    /**
     * Holds the looked-up child views of one row; a field stays null when its id was 0, and
     * getView checks each for null before filling it.
     */
    private class MatchDayView {

        View sectionHead;
        TextView matchDay;
        TextView date;
        TextView homeTeam;
        TextView awayTeam;
        TextView homeGoals;
        TextView awayGoals;
        TextView result;

    }

}
