/*
 * Lists the transfer market, filtered by the role picked in a spinner and sorted by price. Players
 * come from the cached Data.MARKET. onResume either filters that cache again or, when it is stale,
 * clears it and starts the background download, whose ResponseGetMarket refills the list. The
 * first entry of the role array stands for every role, and target_role keeps the chosen filter
 * across resumes. Tapping a row opens the player screen on the back stack.
 */
package revolution.football.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import revolution.football.manager.R;
import revolution.football.manager.adapter.AdapterMarket;
import revolution.football.manager.adapter.SpinnerAdapterMarket;
import revolution.football.manager.core.Assistant;
import revolution.football.manager.core.BackThread;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.Player;
import revolution.football.manager.core.PlayerMarket;
import revolution.football.manager.response.ResponseGetMarket;
import revolution.football.manager.widget.RevListView;

public class HomeFragmentMarket extends AbstractFragment {

    private ListView listview;
    private AdapterMarket adapter;
    /**
     * Role currently used to filter the list; it equals roles[0] when no filter applies.
     */
    private String target_role;
    private String[] roles;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (Data.USER == null) {
            view = inflater.inflate(R.layout.home_fragment_empty, container, false);
        } else {
            roles = getResources().getStringArray(R.array.roles);
            // Starts on the first role, which every filter loop treats as matching all players.
            target_role = roles[0];

            view = inflater.inflate(R.layout.home_fragment_market, container, false);

            listview = (RevListView) view.findViewById(R.id.home_fragment_market_listview);
            adapter = new AdapterMarket();
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HomeFragmentPlayer fragmentPlayer = new HomeFragmentPlayer();
                    // The adapter's own filtered list is indexed here, not Data.MARKET.market,
                    // because the two differ whenever a role filter is active.
                    fragmentPlayer.player = adapter.getList().get(position).player;
                    fragmentPlayer.fragmentType = Player.MARKET;

                    // Added to the back stack, so coming back pops this fragment and onResume
                    // keeps the list without reloading or refiltering.
                    mInterface.goToFragmentAndAddToBackStack(fragmentPlayer);
                }
            });

            Spinner spinner = (Spinner) view.findViewById(R.id.home_fragment_market_spinner);
            spinner.setAdapter(new SpinnerAdapterMarket());
            spinner.setSelection(0, false);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    // Rebuilds the visible list from the full cached market on each selection,
                    // then sorts it by price, since filtering alone does not keep any order.
                    adapter.getList().clear();
                    target_role = roles[position];
                    for (PlayerMarket p : Data.MARKET.market) {
                        if (target_role.equals(roles[0])) adapter.getList().add(p);
                        else if (p.player.role.equals(target_role)) adapter.getList().add(p);
                    }
                    Data.sortPlayerMarketByPrice(adapter.getList());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            mInterface.setMenuButtonSelected(MENU_BUTTON_MARKET);

        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mInterface.setCurrentFragment(this);
        mInterface.setAnalyticsScreen(this.getClass().getSimpleName());

        // With no user the empty layout has no list to fill.
        if (!isPoppingFromStack() && adapter != null) {
            // Reload the market if the cached copy is older than two minutes
            if (System.currentTimeMillis() - Data.LAST_MARKET_DOWNLOAD_TIME > Enum.REFRESH_TIME) {
                // The stale cache is emptied before the download task starts; the list is refilled
                // when the market response arrives.
                Data.MARKET.market.clear();
                adapter.notifyDataSetChanged();
                mInterface.setRunnable(BackThread.GET_MARKET_TASK);
            } else {
                adapter.getList().clear();
                // The role picked in the spinner still applies.
                for (PlayerMarket p : Data.MARKET.market) if (target_role.equals(roles[0]) || p.player.role.equals(target_role)) adapter.getList().add(p);
                adapter.notifyDataSetChanged();
            }
        }
        // The market assistant is set on every resume, including returns from the back stack.
        Assistant.get().set(Assistant.MARKET);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseGetMarket r) {
        EventBus.getDefault().removeStickyEvent(ResponseGetMarket.class);
        Data.sortPlayerMarketByPrice(Data.MARKET.market);
        adapter.getList().clear();
        for (PlayerMarket p : Data.MARKET.market) {
            if (target_role.equals(roles[0])) adapter.getList().add(p);
            else if (p.player.role.equals(target_role)) adapter.getList().add(p);
        }
        Data.sortPlayerMarketByPrice(adapter.getList());

        // Row animation is switched on for the next layout pass only. The listener below turns it
        // off after the first layout change and then removes itself, so later scrolling does not
        // animate rows.
        adapter.setAnimateListItems(true);
        listview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                adapter.setAnimateListItems(false);
                listview.removeOnLayoutChangeListener(this);
            }
        });
        adapter.notifyDataSetChanged();
        // The loading dialog is dismissed 200 ms later on the view's message queue, not at once.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                mInterface.dismissDialog();
            }
        }, 200);
    }
}
