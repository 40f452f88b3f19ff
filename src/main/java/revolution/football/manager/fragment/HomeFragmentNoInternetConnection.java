package revolution.football.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import revolution.football.manager.R;

/**
 * Static screen shown when the connection is lost. It uses menu selection -2 and loads no data.
 */
public class HomeFragmentNoInternetConnection extends AbstractFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_fragment_no_internet_connection, container, false);
        mInterface.setMenuButtonSelected(MENU_BUTTON_EXIT);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mInterface.setCurrentFragment(this);
        mInterface.setAnalyticsScreen(this.getClass().getSimpleName());
    }
}
