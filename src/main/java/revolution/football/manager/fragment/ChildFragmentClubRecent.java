/*
 * Fills a ListView from AdapterClub; tapping a row opens a HomeFragmentReport for that row's
 * position on the back stack. When its view is destroyed it posts a sticky EventScreenshot, which
 * ChildFragmentClub handles. When Data.USER is null no layout is created.
 */
package revolution.football.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.greenrobot.eventbus.EventBus;

import revolution.football.manager.R;
import revolution.football.manager.adapter.AdapterClub;
import revolution.football.manager.core.Data;
import revolution.football.manager.event.EventScreenshot;

public class ChildFragmentClubRecent extends AbstractFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This local hides the inherited view field, which therefore stays null in this class.
        View view;

        if (Data.USER == null) {
            view = null;
        } else {
            view = inflater.inflate(R.layout.child_fragment_club_recent, container, false);

            AdapterClub adapter = new AdapterClub();

            ListView listview = (ListView) view.findViewById(R.id.club_fragment_listview);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new ListView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HomeFragmentReport fragmentReport = new HomeFragmentReport();
                    // The clicked list position is handed to the report unchanged.
                    fragmentReport.setPosition(position);
                    mInterface.goToFragmentAndAddToBackStack(fragmentReport);
                }
            });
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posted sticky so a subscriber registered later still receives it.
        EventBus.getDefault().postSticky(new EventScreenshot());
    }

}
