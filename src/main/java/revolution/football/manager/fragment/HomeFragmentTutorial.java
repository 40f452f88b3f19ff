/*
 * Shows the tutorial layout when a user is loaded, or the empty layout otherwise, and on each
 * resume registers itself with the host as the current fragment and analytics screen.
 */
package revolution.football.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import revolution.football.manager.R;
import revolution.football.manager.core.Data;

public class HomeFragmentTutorial extends AbstractFragment
{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The same null-user guard used by the other home screens; the tutorial has no listeners
        // to set up.
        if (Data.USER == null)
        {
            view = inflater.inflate(R.layout.home_fragment_empty, container, false);
        }
        else
        {
            view = inflater.inflate(R.layout.home_fragment_tutorial, container, false);
        }

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mInterface.setCurrentFragment(this);
        mInterface.setAnalyticsScreen(getClass().getSimpleName());
    }
}
