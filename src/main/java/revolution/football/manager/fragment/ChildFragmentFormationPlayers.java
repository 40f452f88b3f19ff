/*
 * Shows a squad list in a RevListView and lets the user swap two players' positions. A long-press
 * selects a row; a tap with a selection swaps the two players, unless one of several guards
 * refuses it. A tap with no selection opens HomeFragmentPlayer. The sticky EventChange's
 * changeNumber acts as a shared change counter: swaps increment and repost it, and update()
 * redraws only when the counter differs from the value this fragment last saw. setPlayers must be
 * called before onCreateView, because the adapter is built from that list and swaps edit it in
 * place.
 */
package revolution.football.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.adapter.AdapterFormation;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Player;
import revolution.football.manager.event.EventChange;
import revolution.football.manager.event.EventCheck;
import revolution.football.manager.event.EventScreenshot;
import revolution.football.manager.widget.RevListView;
import revolution.football.manager.widget.RevToast;

public class ChildFragmentFormationPlayers extends AbstractFragment {

    private List<Player> players;
    private AdapterFormation adapter;

    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With no user no view is built, so adapter stays null; onEvent and update check for that
        // before using it.
        if (Data.USER == null) {
            return null;
        }

        // Records the counter as it stands now, so the next update() does not redraw for changes
        // the freshly built list already reflects.
        EventChange eventChange = EventBus.getDefault().getStickyEvent(EventChange.class);
        if (eventChange != null) {
            changeNumber = eventChange.changeNumber;
        }

        View view = inflater.inflate(R.layout.child_fragment_formation_players, container, false);

        adapter = new AdapterFormation(players);
        RevListView listview = (RevListView) view.findViewById(R.id.home_fragment_formation_listview);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A selected position of -1 means no row is long-pressed, so the tap opens the
                // player screen instead of swapping.
                if (adapter.getSelected_position() != -1) {

                    Player one = players.get(adapter.getSelected_position());
                    Player two = players.get(position);

                    // These guards apply only while Data.SAMPLES is non-empty, and they test info,
                    // contract and a current_pos of 50 on either player. The first guard that
                    // matches shows the same toast and leaves the selection in place, so the user
                    // can tap another row.
                    if (Data.SAMPLES.size() > 0 && one.info > 1 && one.current_pos == 50) {
                        RevToast.show(App.context, getString(R.string.toast_no_switch));
                    } else if (Data.SAMPLES.size() > 0 && one.contract < 1 && one.current_pos == 50) {
                        RevToast.show(App.context, getString(R.string.toast_no_switch));
                    } else if (Data.SAMPLES.size() > 0 && two != null && two.contract < 1 && two.current_pos == 50) {
                        RevToast.show(App.context, getString(R.string.toast_no_switch));
                    } else if (Data.SAMPLES.size() > 0 && one.info == 2 && one.current_pos < 50 && two != null && two.current_pos == 50) {
                        RevToast.show(App.context, getString(R.string.toast_no_switch));
                    } else if (Data.SAMPLES.size() > 0 && two != null && two.info > 1 && two.current_pos == 50) {
                        RevToast.show(App.context, getString(R.string.toast_no_switch));
                    } else if (Data.SAMPLES.size() > 0 && one.current_pos == 50 && two != null && two.info == 2 && two.current_pos < 50) {
                        RevToast.show(App.context, getString(R.string.toast_no_switch));
                    } else {
                        // The current_pos values stay with the list slots while the player objects
                        // trade places. For example, with selected index 2 at current_pos 3 and
                        // tapped index 5 at current_pos 7, index 2 ends up holding the tapped
                        // player with current_pos 3. Tapping the selected row itself swaps a
                        // player with itself and only clears the selection.
                        int position_one = one.current_pos;
                        int position_two = two.current_pos;
                        one.current_pos = position_two;
                        two.current_pos = position_one;
                        players.set(adapter.getSelected_position(), two);
                        players.set(position, one);
                        adapter.setSelected_position(-1);
                        adapter.notifyDataSetChanged();
                        // Bumping and reposting the sticky counter tells other views that the
                        // lineup changed. Storing the new value here keeps this fragment's own
                        // update() from redrawing a second time.
                        EventChange eventChange = EventBus.getDefault().getStickyEvent(EventChange.class);
                        if (eventChange != null) {
                            eventChange.changeNumber++;
                            changeNumber = eventChange.changeNumber;
                            EventBus.getDefault().postSticky(eventChange);
                        }
                    }
                } else {
                    adapter.setSelected_position(-1);
                    // The player screen is opened with the FORMATION type and pushed onto the back
                    // stack, so Back returns to this list.
                    HomeFragmentPlayer fragmentPlayer = new HomeFragmentPlayer();
                    fragmentPlayer.player = players.get(position);
                    fragmentPlayer.fragmentType = Player.FORMATION;
                    mInterface.goToFragmentAndAddToBackStack(fragmentPlayer);
                }
            }
        });
        // A long-press toggles the selection: pressing the selected row again clears it. Returning
        // true consumes the gesture, so the click listener does not also fire.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (adapter.getSelected_position() == position) {
                    adapter.setSelected_position(-1);
                } else {
                    adapter.setSelected_position(position);
                }
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        return view;
    }

    /**
     * When a pager brings this page into view while the fragment is resumed, it picks up counter
     * changes made on other pages.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            update();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posted sticky so that a subscriber such as ChildFragmentLeague can pick it up later,
        // remove it and restore its screenshot background.
        EventBus.getDefault().postSticky(new EventScreenshot());
    }

    /**
     * Redraws rows on every EventCheck; adapter is null when onCreateView returned early.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCheck event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Last changeNumber this fragment has rendered; update() compares it against the sticky event.
     */
    private int changeNumber;

    @Override
    public void update() {
        EventChange eventChange = EventBus.getDefault()
                                          .getStickyEvent(EventChange.class);
        if (eventChange != null) {
            // With no sticky EventChange posted, nothing is compared and nothing redraws.
            if (eventChange.changeNumber != changeNumber) {
                changeNumber = eventChange.changeNumber;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
