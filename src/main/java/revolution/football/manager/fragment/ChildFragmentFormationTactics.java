/*
 * Shows a tactics list that switches between two modes, held in the adapter's showContent flag: a
 * list of tactic slots and a list of choices for the chosen slot. Tapping a slot sets the header
 * to that slot's title, switches to its choices and records the slot as selected. Tapping a choice
 * writes it into Data.USER.current_tactics, switches back, and bumps the sticky EventChange
 * counter so views that watch it can refresh. changeListener keeps the list's click listener in
 * step with the adapter mode, so the two listeners alternate.
 */
package revolution.football.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import revolution.football.manager.R;
import revolution.football.manager.adapter.AdapterTactics;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Player;
import revolution.football.manager.event.EventChange;
import revolution.football.manager.event.EventScreenshot;
import revolution.football.manager.widget.RevListView;
import revolution.football.manager.widget.RevTextView;

public class ChildFragmentFormationTactics extends AbstractFragment {

    private List<Player> players;
    private RevTextView header;
    private ListView listview;
    private AdapterTactics adapter;
    private Animation anim_in;
    private Animation anim_out;

    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // With no user, no view or adapter is created.
        if (Data.USER == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.child_fragment_formation_tactics, container, false);

        header = (RevTextView) view.findViewById(R.id.child_fragment_tactics_header);
        listview = (RevListView) view.findViewById(R.id.child_fragment_tactics_listview);
        adapter = new AdapterTactics();
        // The player list must be set through setPlayers before this point, because the adapter
        // takes it here.
        adapter.setPlayers(players);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(listener);
        anim_in = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_up_in);
        anim_out = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_down_out);
        // When anim_out finishes, the click listener and rows are brought back in line with the
        // adapter's current mode.
        anim_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                changeListener();
            }
        });

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().postSticky(new EventScreenshot());
    }

    /**
     * Both listener fields are created with the fragment but use header and adapter, which exist
     * only after onCreateView; they are attached only there or through changeListener.
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            header.setText(adapter.getTitleResource(position));
            adapter.setShowContent(true);
            adapter.setSelectedPosition(position);
            changeListener();
        }
    };

    AdapterView.OnItemClickListener listenerContent = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            adapter.setShowContent(false);
            header.setText(getString(R.string.fragment_tactics_set_preferences));
            // Slots 0 to 3 store a player key looked up from the tapped row, while higher slots
            // store the row index itself. For example, with slot 5 selected, tapping row 2 stores
            // 2 in current_tactics[5].
            if (adapter.getSelectedPosition() < 4) {
                Data.USER.current_tactics[adapter.getSelectedPosition()] = adapter.getPlayerKey(position);
            } else {
                Data.USER.current_tactics[adapter.getSelectedPosition()] = position;
            }
            // This fragment keeps no copy of the counter. It only increments and reposts it, so
            // ChildFragmentFormationPlayers.update() sees a different value and redraws.
            EventChange eventChange = EventBus.getDefault().getStickyEvent(EventChange.class);
            if (eventChange != null) {
                eventChange.changeNumber++;
                EventBus.getDefault().postSticky(eventChange);
            }
            changeListener();
        }
    };

    /**
     * Must run after every mode change; otherwise a tap would be handled by the listener of the
     * other mode.
     */
    private void changeListener() {
        if (adapter.isShowContent()) {
            listview.setOnItemClickListener(listenerContent);
        } else {
            listview.setOnItemClickListener(listener);
        }
        adapter.notifyDataSetChanged();
    }
}
