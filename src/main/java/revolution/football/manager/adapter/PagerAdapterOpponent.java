/*
 * Supplies a two-page pager that builds a new ChildFragmentOpponentGeneral at position 0 and a new
 * ChildFragmentOpponentPlayers at position 1 whenever FragmentStatePagerAdapter asks for a page.
 */
package revolution.football.manager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import revolution.football.manager.fragment.AbstractFragment;
import revolution.football.manager.fragment.ChildFragmentOpponentGeneral;
import revolution.football.manager.fragment.ChildFragmentOpponentPlayers;

public class PagerAdapterOpponent extends FragmentStatePagerAdapter {

    public PagerAdapterOpponent(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        AbstractFragment fragment = null;
        // A position other than 0 or 1 matches no case and returns null, so the cases and getCount
        // must change together.
        switch (position) {
            case 0:
                fragment = new ChildFragmentOpponentGeneral();
                break;
            case 1:
                fragment = new ChildFragmentOpponentPlayers();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Bounds the positions the pager requests to 0 and 1.
        return 2;
    }
}
