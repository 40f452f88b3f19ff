/*
 * Lists the opponent's players with AdapterOpponent and opens HomeFragmentPlayer for the tapped
 * row, marked with Player.OPPONENT. The first visible row is saved before leaving and restored
 * when the view is rebuilt on return, so the list keeps its scroll place. Destroying the view
 * posts a sticky EventScreenshot.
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
import revolution.football.manager.adapter.AdapterOpponent;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Player;
import revolution.football.manager.event.EventScreenshot;

public class ChildFragmentOpponentPlayers extends AbstractFragment {

    /**
     * Held on the fragment rather than the view, so it outlasts the view being destroyed; it
     * starts at 0, so a first visit shows the top of the list.
     */
    private int lastSelectedPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (Data.USER == null) return null;
        View view = inflater.inflate(R.layout.child_fragment_opponent_players, container, false);
        final ListView listview = (ListView) view.findViewById(R.id.listView);
        listview.setAdapter(new AdapterOpponent());
        listview.setSelection(lastSelectedPosition);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                HomeFragmentPlayer fragmentPlayer = new HomeFragmentPlayer();
                // The row position indexes Data.OPPONENT.players directly, so the adapter must
                // list players in that order.
                fragmentPlayer.player = Data.OPPONENT.players.get(position);
                fragmentPlayer.fragmentType = Player.OPPONENT;
                // Saves the top visible row, not the tapped one: with rows 5 to 9 on screen and
                // row 7 tapped, the list later reopens at row 5.
                lastSelectedPosition = listview.getFirstVisiblePosition();
                mInterface.goToFragmentAndAddToBackStack(fragmentPlayer);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().postSticky(new EventScreenshot());
    }

}
