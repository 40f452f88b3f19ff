/*
 * Shows the user's league: its number, time left, difficulty, global rank, the predicted next
 * league and the table of opponents. The page stays hidden until league data are at hand, either
 * from the cache in Data or from a ResponseGetLeague delivered on the main thread after onResume
 * starts the background download. Each response is cached with a timestamp that onResume checks on
 * the next visit. The same screen also reacts to game-start and rest-all responses and to
 * EventCheck, which redraws the table.
 */
package revolution.football.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.adapter.AdapterLeague;
import revolution.football.manager.core.Assistant;
import revolution.football.manager.core.BackThread;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.Player;
import revolution.football.manager.event.EventCheck;
import revolution.football.manager.response.ResponseGetLeague;
import revolution.football.manager.response.ResponseRestAll;
import revolution.football.manager.response.ResponseStartGame;
import revolution.football.manager.widget.RevListView;
import revolution.football.manager.widget.RevTextView;
import revolution.football.manager.widget.RevToast;

public class HomeFragmentLeague extends AbstractFragment {

    private RevTextView index, end, diff, diffLevel, globalRank, nextLeague, prediction;
    private RevListView listView;
    private AdapterLeague adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a logged-in user only the empty layout is inflated, so every view field stays
        // null; later methods test index or adapter for null to tell the two cases apart.
        if (Data.USER == null) {
            view = inflater.inflate(R.layout.home_fragment_empty, container, false);
        } else {
            view = inflater.inflate(R.layout.home_fragment_league, container, false);
            // The page is hidden here and made visible only after setViews has filled it, either
            // from the cache in onResume or when the league response arrives.
            view.setVisibility(View.GONE);

            index = (RevTextView) view.findViewById(R.id.league_index);
            end = (RevTextView) view.findViewById(R.id.league_end);
            diff = (RevTextView) view.findViewById(R.id.league_difficulty);
            diffLevel = (RevTextView) view.findViewById(R.id.league_difficulty_level);
            globalRank = (RevTextView) view.findViewById(R.id.league_global_rank);
            nextLeague = (RevTextView) view.findViewById(R.id.league_next_league);
            prediction = (RevTextView) view.findViewById(R.id.league_prediction);
            listView = (RevListView) view.findViewById(R.id.league_listview);

            mInterface.setMenuButtonSelected(MENU_BUTTON_LEAGUE);
            // A user whose pg is 0 gets the league-start assistant shown at once; everyone else
            // only has the league assistant set, not shown.
            if (Data.USER.pg == 0) {
                Assistant.get().set(Assistant.LEAGUE_START);
                Assistant.get().show();
            } else {
                Assistant.get().set(Assistant.LEAGUE);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mInterface.setCurrentFragment(this);
        mInterface.setAnalyticsScreen(this.getClass().getSimpleName());

        // When returning from the back stack, the view is left as it was, with no reload or
        // rebind. The empty layout (no user) has no views to bind.
        if (!isPoppingFromStack() && index != null) {
            // Reload the league if the cached copy is older than two minutes
            if (System.currentTimeMillis() - Data.LAST_LEAGUE_DOWNLOAD_TIME > Enum.REFRESH_TIME) {
                view.setVisibility(View.GONE);
                mInterface.setRunnable(BackThread.GET_LEAGUE_TASK);
            } else {
                setViews();
                view.setVisibility(View.VISIBLE);
            }
        }
        drawable = null;
    }

    /**
     * Fills every header view from Data.LEAGUE and rebuilds the table adapter, so it must run only
     * after the view fields are bound and a league has been stored.
     */
    private void setViews() {
        ResponseGetLeague l = Data.LEAGUE;
        // lid is shown one-based, and lid 0 is labelled as the super league: lid 2 shows "3".
        if (Data.LEAGUE.lid > 0) {
            index.setText(Integer.toString(Data.LEAGUE.lid + 1));
        } else {
            index.setText(R.string.menu_league_super);
        }
        // The remaining time is the league end minus the current server time, formatted in days.
        end.setText(Data.getTimeFormatDays(l.end - App.server_time));

        if (!l.lastMatchSeen) {
        }

        diff.setText(l.difficulty + "%");
        // Difficulty bands: below 40 is low, 40 to 69 is medium, 70 and up is high; for example 55
        // shows "55%" in dark yellow as medium.
        if (l.difficulty < 40) {
            diffLevel.setText(R.string.header_low);
            diffLevel.setTextColor(App.context.getResources().getColor(R.color.gray));
        } else if (l.difficulty < 70) {
            diffLevel.setText(R.string.header_medium);
            diffLevel.setTextColor(App.context.getResources().getColor(R.color.yellow_dark));
        } else {
            diffLevel.setText(R.string.header_high);
            diffLevel.setTextColor(App.context.getResources().getColor(R.color.red_light));
        }

        // State 1 marks a finished league, so rank and next league show dashes.
        if (Data.LEAGUE.state == 1) {
            prediction.setText(App.context.getString(R.string.header_league_ended));
            globalRank.setText("-");
            nextLeague.setText("-");
        } else {
            // A grank of -1 means the user has no global rank yet, and the minimum-points hint is
            // shown instead.
            if (l.grank > -1) {
                prediction.setText(R.string.fragment_league_global_rank);
                globalRank.setText(Integer.toString(l.grank + 1));
                // Integer division of the zero-based global rank by the league size gives the
                // league the user would land in. For example, grank 45 with size 20 shows rank 46
                // and gives nl 2, so "3"; any grank below the size gives 0, the super league.
                int nl = l.grank / l.size;
                if (nl > 0) {
                    nextLeague.setText(Integer.toString(nl + 1));
                } else {
                    nextLeague.setText(R.string.menu_league_super);
                }
            } else {
                prediction.setText(R.string.fragment_league_minimum_points);
                globalRank.setText("-");
                nextLeague.setText("-");
            }
        }

        // A new adapter is made on every call, so the table is rebuilt from the current
        // Data.LEAGUE each time the page is filled.
        adapter = new AdapterLeague(mInterface);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The clicked position is used directly as an index into Data.LEAGUE.list, so the
                // adapter's rows must follow that list's order. The chosen id is left in Data for
                // the opponent screen to read.
                Data.OPPONENT_ID = Data.LEAGUE.list.get(position).id;
                mInterface.goToFragmentAndAddToBackStack(new ChildFragmentOpponent());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseGetLeague league) {
        // The response is cached and timestamped before the view check, so fresh data are stored
        // even while the empty layout is showing.
        league.setButtonType();
        Data.LEAGUE = league;
        Data.LAST_LEAGUE_DOWNLOAD_TIME = System.currentTimeMillis();
        if (index == null) return;
        setViews();
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(App.context, R.anim.animation_list_item_in));
        mInterface.dismissDialog();
        // Drops the stored sticky copy of the league response once it has been shown.
        EventBus.getDefault().removeStickyEvent(ResponseGetLeague.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseStartGame responseStartGame) {
        // Only success leaves this screen, for the game screen; three of the failure codes share
        // the invalid-operation toast. A code not listed shows nothing, though the dialog is still
        // dismissed.
        switch (responseStartGame.code) {
            case Enum.STATE_SUCCESS:
                mInterface.goToFragment(new HomeFragmentGame());
                break;
            case Enum.STATE_GAME:
                RevToast.show(App.context, App.context.getString(R.string.toast_game_running));
                break;
            case Enum.STATE_MAXIMUM_PLAYERS_REACHED:
                RevToast.show(App.context, App.context.getString(R.string.toast_invalid_operation));
                break;
            case Enum.STATE_NOT_AVAILABLE:
                RevToast.show(App.context, App.context.getString(R.string.toast_invalid_operation));
                break;
            case Enum.STATE_INVALID_OPERATION:
                RevToast.show(App.context, App.context.getString(R.string.toast_invalid_operation));
                break;
        }
        mInterface.dismissDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseRestAll responseRestAll) {
        mInterface.dismissDialog();
        switch (responseRestAll.code) {
            case Enum.STATE_SUCCESS:
                // On success every player of the user is marked fully rested locally, and the coin
                // balance is replaced by the value the server sent, not adjusted.
                for (Player p : Data.USER.players.values()) {
                    p.last_active_time = 0;
                    p.fitness = 100;
                    p.current_fitness = 100;
                }
                Data.USER.coins = responseRestAll.c;
                mInterface.refreshCoins();
                RevToast.show(App.context, App.context.getString(R.string.toast_all_players_ready));
                break;
            case Enum.STATE_INVALID_TOKEN:
                RevToast.show(App.context, App.context.getString(R.string.toast_invalid_token));
                break;
            case Enum.STATE_GAME:
                RevToast.show(App.context, App.context.getString(R.string.toast_game_running));
                break;
            case Enum.STATE_NOT_ENOUGH_COINS:
                RevToast.show(App.context, App.context.getString(R.string.toast_not_enough_coins));
                break;
        }
        // The sticky copy is removed whatever the response code was.
        EventBus.getDefault().removeStickyEvent(ResponseRestAll.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCheck eventCheck) {
        // The adapter exists only after setViews has run, so the check skips the empty layout and
        // the time before the first league arrives.
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
