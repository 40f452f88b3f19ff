/*
 * Provides the club screen's two pages, details at position 0 and recent at position 1. It also
 * tracks which page fragment is current so callers can reach it through getFragment. That field is
 * set when getItem creates a page and again whenever the pager reports a new primary item.
 */
package revolution.football.manager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import revolution.football.manager.fragment.AbstractFragment;
import revolution.football.manager.fragment.ChildFragmentClubDetails;
import revolution.football.manager.fragment.ChildFragmentClubRecent;

public class PagerAdapterClub extends FragmentStatePagerAdapter {

	private AbstractFragment fragment;
	
	public PagerAdapterClub(FragmentManager fm) { super(fm); }

	@Override
	public Fragment getItem(int position) {
		
		// This local shadows the field; the field changes only through setFragment.
		AbstractFragment fragment = null;
		
		switch (position) {
		
		case 0:
			fragment = new ChildFragmentClubDetails();
			setFragment(fragment);
			break;
			
		case 1:
			ChildFragmentClubRecent fragmentRecent = new ChildFragmentClubRecent();
			setFragment(fragmentRecent);
			fragment = fragmentRecent;
			break;
		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Replaces the tracked fragment only when the pager's primary object differs from it. The
		// object is cast, so every page must be an AbstractFragment.
		if(getFragment() != object)
			fragment = (AbstractFragment)object;
		super.setPrimaryItem(container, position, object);
	}
	
	public AbstractFragment getFragment() { return fragment; }

	public void setFragment(AbstractFragment fragment) { this.fragment = fragment; }
}
