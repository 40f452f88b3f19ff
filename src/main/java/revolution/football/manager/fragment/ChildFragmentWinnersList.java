/*
 * Shows the winners list through AdapterWinners in a RevListView, or the empty placeholder layout
 * when no user is logged in. It reads no data itself: the adapter supplies the rows, and this page
 * is only built after ChildFragmentWinners has loaded Data.WINNERS and attached its pager.
 */
package revolution.football.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import revolution.football.manager.R;
import revolution.football.manager.adapter.AdapterWinners;
import revolution.football.manager.core.Data;
import revolution.football.manager.widget.RevListView;

public class ChildFragmentWinnersList extends AbstractFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (Data.USER == null) {
            view = inflater.inflate(R.layout.home_fragment_empty, container, false);
            return view;
        }
        view = inflater.inflate(R.layout.child_fragment_winners_list, container, false);
        final RevListView listView = (RevListView) view.findViewById(R.id.listView);
        // A new adapter is made each time the view is created, so the rows reflect the data held
        // at that moment.
        listView.setAdapter(new AdapterWinners());
        return view;
    }

}
