/*
 * Shows the league table as a list built by AdapterLeague and handles server replies that arrive
 * as EventBus events on the main thread. Tapping a row stores that entry's id in Data.OPPONENT_ID
 * and then opens ChildFragmentOpponent, which reads the id in its onResume, so the id must be
 * stored first. The start-game and rest-all handlers each show a toast for known result codes and
 * dismiss the progress dialog. An EventCheck only redraws the list, and destroying the view posts
 * a sticky EventScreenshot.
 */
package revolution.football.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.adapter.AdapterLeague;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.Player;
import revolution.football.manager.event.EventCheck;
import revolution.football.manager.event.EventScreenshot;
import revolution.football.manager.response.ResponseRestAll;
import revolution.football.manager.response.ResponseStartGame;
import revolution.football.manager.widget.RevListView;
import revolution.football.manager.widget.RevToast;

public class ChildFragmentLeagueTable  extends AbstractFragment {

    private RevListView mListView;
    /**
     * Kept as a field so the EventCheck handler can redraw the list; it stays null when
     * onCreateView returns early without a user.
     */
    private AdapterLeague adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no logged-in user no view is built, so the fragment has no layout and adapter stays
        // null.
        if (Data.USER == null) return null;
        View view = inflater.inflate(R.layout.child_fragment_league_table, container, false);

        adapter = new AdapterLeague(mInterface);
        mListView = (RevListView) view.findViewById(R.id.league_listview);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The row position is used directly as an index into Data.LEAGUE.list, so the
                // adapter's rows must follow that list's order; tapping the third row reads
                // list.get(2).
                Data.OPPONENT_ID = Data.LEAGUE.list.get(position).id;
                mInterface.goToFragmentAndAddToBackStack(new ChildFragmentOpponent());
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posted sticky so a subscriber that registers later still receives it;
        // ChildFragmentWinners removes it after showing its saved screenshot.
        EventBus.getDefault().postSticky(new EventScreenshot());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseStartGame event) {
        // Codes without a case show no toast and go straight to the dialog dismissal below.
        switch (event.code) {
            case Enum.STATE_SUCCESS: // OK
                // Only success changes screen; every other listed code leaves this screen in place
                // and shows a message.
                mInterface.goToFragment(new HomeFragmentGame());
                break;
            case Enum.STATE_GAME: // GAME IS RUNNING
                RevToast.show(App.context, App.context.getString(R.string.toast_game_running));
                break;
            case 6:
                RevToast.show(App.context, App.context.getString(R.string.toast_invalid_operation));
                break;
            case Enum.STATE_NOT_AVAILABLE:
                RevToast.show(App.context, App.context.getString(R.string.toast_invalid_operation));
                break;
            case Enum.STATE_INVALID_OPERATION:
                RevToast.show(App.context, App.context.getString(R.string.toast_invalid_operation));
                break;
        }
        // Reached for every code, including unlisted ones, so the dialog never stays open after a
        // reply.
        mInterface.dismissDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseRestAll event) {
        mInterface.dismissDialog();
        switch (event.code) {
            case Enum.STATE_SUCCESS: // OK
                // On success the server's rest is mirrored locally for every player of the user:
                // fitness and current fitness go to 100 and last_active_time to 0. The coin
                // balance is then replaced by the value in the reply rather than reduced here.
                for (Player p : Data.USER.players.values()) {
                    p.last_active_time = 0;
                    p.fitness = 100;
                    p.current_fitness = 100;
                }
                Data.USER.coins = event.c;
                mInterface.refreshCoins();
                RevToast.show(App.context, App.context.getString(R.string.toast_all_players_ready));
                break;
            case Enum.STATE_INVALID_TOKEN: // INVALID AUTHENTICATION TOKEN FOUND.
                RevToast.show(App.context, App.context.getString(R.string.toast_invalid_token));
                break;
            case Enum.STATE_GAME: // USER HAS RUNNING GAMES.
                RevToast.show(App.context, App.context.getString(R.string.toast_game_running));
                break;
            case Enum.STATE_NOT_ENOUGH_COINS: // NOT ENOUGH COINS FOUND ON USER ACCOUNT.
                RevToast.show(App.context, App.context.getString(R.string.toast_not_enough_coins));
                break;
        }
        // Removed from the sticky store whatever the code, so the same reply is not delivered
        // again to a later subscriber.
        EventBus.getDefault().removeStickyEvent(ResponseRestAll.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCheck event) {
        // Events can arrive when no view was built, in which case adapter is still null.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

}
