/*
 * Shows the stored league table as a list: onCreate loads every row through the league table DAO
 * once per fragment instance and hands it to a LeagueTableAdapter, while onCreateView only
 * inflates the layout that the ListFragment binds the adapter into.
 */
package de.brivaren.audioguide.energiecottbus.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.brivaren.audioguide.energiecottbus.R;
import de.brivaren.audioguide.persistence.LeagueTable;
import de.brivaren.audioguide.persistence.LeagueTableDao;
import de.brivaren.audioguide.utils.DatabaseUtils;
import de.brivaren.audioguide.widget.LeagueTableAdapter;

import java.util.List;

/**
 * Darstellung der aktuellen Tabelle
 *
 */
public class LeagueTableFragment extends ListFragment
{
	private List<LeagueTable> leagueTable;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        LeagueTableDao leagueTableDao = DatabaseUtils.getLeagueTableDao();
        leagueTable = leagueTableDao.loadAll();
        
        // The ids set below name views that the adapter works with in league_table_row rows.
        LeagueTableAdapter adapter = new LeagueTableAdapter(getActivity(), R.layout.league_table_row, leagueTable);
        adapter.setSectionHeadId(R.id.league_table_section_head);
        adapter.setPositionId(R.id.league_table_position);
        adapter.setTeamId(R.id.league_table_team);
        adapter.setMatchesId(R.id.league_table_matches);
        adapter.setGoalDifferenceId(R.id.league_table_goal_difference);
        adapter.setPointsId(R.id.league_table_points);
        setListAdapter(adapter);
    }
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; for a ListFragment the layout needs a ListView with the id
		// android:id/list.
		return inflater.inflate(R.layout.league_table, container, false);
	}
}
