/*
 * Supplies the league screen's two pages, the table at position 0 and the general page at position
 * 1, creating a new fragment on every getItem call.
 */
package revolution.football.manager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import revolution.football.manager.fragment.AbstractFragment;
import revolution.football.manager.fragment.ChildFragmentLeagueGeneral;
import revolution.football.manager.fragment.ChildFragmentLeagueTable;

public class PagerAdapterLeague extends FragmentStatePagerAdapter {

	public PagerAdapterLeague(FragmentManager fm) { super(fm); }

	@Override
	public Fragment getItem(int position) {
		
		// Stays null for any position beyond the two cases; getCount limits the pager to positions
		// 0 and 1.
		AbstractFragment fragment = null;
		
		switch (position) {
		
		case 0:
			fragment = new ChildFragmentLeagueTable();
			break;
					
		case 1:
			fragment = new ChildFragmentLeagueGeneral();
			break;
		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}
}
