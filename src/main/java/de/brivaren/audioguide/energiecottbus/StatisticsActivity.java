package de.brivaren.audioguide.energiecottbus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;

import de.brivaren.audioguide.energiecottbus.fragment.LeagueTableFragment;
import de.brivaren.audioguide.energiecottbus.fragment.TeamFixturesFragment;
import de.brivaren.audioguide.energiecottbus.fragment.ViewPagerFragment;

/**
 * The activity with statistics for the user interface. This activity shows the fixtures
 * of the team and the league table in a view pager.
 * 
 */
public class StatisticsActivity extends AudioguideActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics);
    	
        // Initialize a view pager with the main content area.
        FragmentManager fm = getSupportFragmentManager();
        // Adds the pager fragment only on first creation. After recreation the fragment manager
        // has already restored it.
        if (fm.findFragmentById(R.id.content_view) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.content_view, new ViewPagerFragment());
            // commit() only schedules the transaction. The ViewPager is looked up in onStart, not
            // here.
            ft.commit();
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();

        // A new adapter is set on every start. FragmentPagerAdapter reuses page fragments the
        // fragment manager still holds, so getItem is called only for pages that are missing.
        StatisticsFragmentPagerAdapter fragmentPagerAdapter =
            new StatisticsFragmentPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(fragmentPagerAdapter);
    }
    
    /**
     * This class is a specialized implementation of a {@link FragmentPagerAdapter}.
     * This adapter provides the names for the pages and instantiates the content fragments.
     * 
     */
    private class StatisticsFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Initializes a fragment pager adapter and sets the fragment manager.
         * 
         * @param fragmentManager a fragment manager instance.
         */
        public StatisticsFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        
        /**
         * Returns the page titles for all pages.
         * 
         * @param position is the screen position, starting from zero.
         * 
         * @return the title of the page.
         */
        @Override
        public CharSequence getPageTitle(int position)
        {
            // Stays null for any position other than 0 or 1. getCount keeps the pager within that
            // range.
            String title = null;
            
            switch (position) {
                case 0:
                    title = getString(R.string.fixtures);
                    break;
                
                case 1:
                    title = getString(R.string.league_table);
                    break;
            }
            
            return title;
        }
        
        /**
         * Returns an item for a specific pager position.
         * 
         * @param position is the screen position, starting from zero.
         * 
         * @return a list fragment for the page.
         */
        @Override
        public Fragment getItem(int position) {
            // Stays null for positions other than 0 or 1. The cases here and in getPageTitle must
            // match getCount.
            ListFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = TeamFixturesFragment.newInstance("FC Energie Cottbus");
                    break;
                
                case 1:
                    fragment = new LeagueTableFragment();
                    break;
            }
            
            return fragment;
        }
        
        /**
         * The page count for all pages.
         * 
         * @return the number of pages.
         */
        @Override
        public int getCount() {
            // Adding a page means adding a case to both getItem and getPageTitle, or the new page
            // gets a null fragment and title.
            return 2;
        }
    }
}
