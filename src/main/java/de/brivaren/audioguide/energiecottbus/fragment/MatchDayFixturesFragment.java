/*
 * Lists all fixtures of one match day. newInstance stores the match day number in the arguments
 * bundle, onCreate reads it back, loads the fixtures through MatchDay.loadForMatchDay and wires
 * them into a MatchDayAdapter with a date-and-time format, and onCreateView supplies the fixtures
 * layout.
 */
package de.brivaren.audioguide.energiecottbus.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.brivaren.audioguide.energiecottbus.R;
import de.brivaren.audioguide.persistence.MatchDay;
import de.brivaren.audioguide.utils.LocaleUtils;
import de.brivaren.audioguide.widget.MatchDayAdapter;

import java.text.DateFormat;
import java.util.List;

/**
 * Zeigt die Spiele eines Spieltags an.
 *
 */
public class MatchDayFixturesFragment extends ListFragment
{	

	/**
	 * Erstellt ein neues Objekt dieser Klasse
	 * 
	 * @param matchDay der Spieltag der angezeigt werden soll
	 */
	public static final MatchDayFixturesFragment newInstance(int matchDay)
	{
		MatchDayFixturesFragment fragment = new MatchDayFixturesFragment();
		
		// Spieltag als Argument
        Bundle args = new Bundle(1);
        // The key must match the one read in onCreate; arguments survive when the framework
        // recreates the fragment with its no-argument constructor.
        args.putInt("match_day", matchDay);
        fragment.setArguments(args);
        
        return fragment;
	}

	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Requires creation through newInstance: without arguments getArguments() returns null and
        // this line throws.
        List<MatchDay> fixtures = MatchDay.loadForMatchDay(getArguments().getInt("match_day"));
        
        MatchDayAdapter adapter = new MatchDayAdapter(getActivity(), R.layout.match_day_item, fixtures);
        adapter.setSectionHeadId(R.id.fixture_section_head);
        adapter.setMatchDayId(R.id.fixture_match_day);
        adapter.setDateId(R.id.fixture_date);
        adapter.setHomeTeamId(R.id.fixture_home_team);
        adapter.setAwayTeamId(R.id.fixture_away_team);
        adapter.setHomeGoalsId(R.id.fixture_home_goals);
        adapter.setAwayGoalsId(R.id.fixture_away_goals);
        // Full date plus short time in the current locale, unlike the date-only format used for a
        // team's fixtures.
        adapter.setDateFormat(DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, LocaleUtils.currentLocale()));
        setListAdapter(adapter);
    }
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        return inflater.inflate(R.layout.fixtures, container, false);
	}
}
