/*
 * Lists the fixtures of one team and lets the user open a match day. newInstance stores the team
 * name as an argument, onCreate loads that team's fixtures into a MatchDayAdapter with a date-only
 * format, and a click on a row stacks a MatchDayFixturesFragment for that row's match day over the
 * current content.
 */
package de.brivaren.audioguide.energiecottbus.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.brivaren.audioguide.energiecottbus.R;
import de.brivaren.audioguide.persistence.MatchDay;
import de.brivaren.audioguide.utils.LocaleUtils;
import de.brivaren.audioguide.widget.MatchDayAdapter;

import java.text.DateFormat;
import java.util.List;

/**
 * Anzeige der Spiele einer Mannschaft
 *
 */
public class TeamFixturesFragment extends ListFragment
{
	/**
	 * Erstellt ein Objekt dieser Klasse
	 * 
	 * @param team Name der Mannschaft
	 */
	public static final TeamFixturesFragment newInstance(String team)
	{
		TeamFixturesFragment fragment = new TeamFixturesFragment();
		
		// Name der Mannschaft
		Bundle args = new Bundle(1);
        args.putString("team", team);
        fragment.setArguments(args);
        
        return fragment;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        
        // Unlike the match day view, the row layout is fixtures_item and no section head id is
        // set.
        List<MatchDay> fixtures = MatchDay.loadForTeam(getArguments().getString("team"));
        
        MatchDayAdapter adapter = new MatchDayAdapter(getActivity(), R.layout.fixtures_item, fixtures);
        adapter.setMatchDayId(R.id.fixture_match_day);
        adapter.setDateId(R.id.fixture_date);
        adapter.setHomeTeamId(R.id.fixture_home_team);
        adapter.setAwayTeamId(R.id.fixture_away_team);
        adapter.setHomeGoalsId(R.id.fixture_home_goals);
        adapter.setAwayGoalsId(R.id.fixture_away_goals);
        adapter.setDateFormat(DateFormat.getDateInstance(DateFormat.FULL, LocaleUtils.currentLocale()));
        setListAdapter(adapter);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        return inflater.inflate(R.layout.fixtures, container, false);
	}

	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		
		// The adapter is built from a MatchDay list, so the item at the clicked position casts to
		// MatchDay.
		MatchDay fixture = (MatchDay) getListAdapter().getItem(position);
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Hiding instead of replacing keeps the fragment found in content_view alive together with
		// its view; addToBackStack lets Back undo both the hide and the add in one step.
		ft.hide(getFragmentManager().findFragmentById(R.id.content_view));
		ft.add(R.id.content_view, MatchDayFixturesFragment.newInstance(fixture.getMatchDay()));
		ft.addToBackStack(null);
		ft.commit();
	}
}
