/*
 * Supplies the formation screen's three pages (field, players and tactics). Each is a new fragment
 * given the same players list that was passed to the constructor. A change one page makes to that
 * list is therefore seen by the others.
 */
package revolution.football.manager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import revolution.football.manager.core.Player;
import revolution.football.manager.fragment.AbstractFragment;
import revolution.football.manager.fragment.ChildFragmentFormationField;
import revolution.football.manager.fragment.ChildFragmentFormationPlayers;
import revolution.football.manager.fragment.ChildFragmentFormationTactics;

public class PagerAdapterFormation extends FragmentStatePagerAdapter {

	private List<Player> players;
	
	public PagerAdapterFormation(FragmentManager fm, List<Player> players) { 
		
		super(fm);
		this.players = players;
	}

	@Override
	public Fragment getItem(int position) {
		
		// Positions outside 0 to 2 leave this null; getCount keeps the pager within that range.
		AbstractFragment fragment = null;
		
		switch (position) {
		
		case 0:
			ChildFragmentFormationField fragmentField = new ChildFragmentFormationField();
			fragmentField.setPlayers(players);
			fragment = fragmentField;
			break;
			
		case 1:
			ChildFragmentFormationPlayers fragmentPlayers = new ChildFragmentFormationPlayers();
			fragmentPlayers.setPlayers(players);
			fragment = fragmentPlayers;
			break;
			
		case 2:
			ChildFragmentFormationTactics fragmentTactics = new ChildFragmentFormationTactics();
			fragmentTactics.setPlayers(players);
			fragment = fragmentTactics;
			break;
		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}
}
