/*
 * Shows the user's squad for training and sends two server commands: rest all players for coins,
 * and run a training session. On creation it copies every player from Data.USER into mPlayers,
 * sets each current_pos from pos, sorts them and binds them to the list; tapping a row opens a
 * player screen in training mode. Each request is wrapped in a Runnable handed to
 * mInterface.setRunnable, and its parsed reply is posted as a sticky EventBus event. The onEvent
 * handler for that type consumes it on the main thread, updates the shared Data.USER state,
 * refreshes the list and removes the sticky event.
 */
package revolution.football.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.adapter.AdapterTraining;
import revolution.football.manager.core.Assistant;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.Player;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.dialog.DialogCustom;
import revolution.football.manager.dialog.DialogRedirectToPurchase;
import revolution.football.manager.event.EventCheck;
import revolution.football.manager.response.ItemTraining;
import revolution.football.manager.response.ResponseRestAll;
import revolution.football.manager.response.ResponseTraining;
import revolution.football.manager.widget.RevListView;
import revolution.football.manager.widget.RevToast;

public class HomeFragmentTraining extends AbstractFragment
{
    /**
     * Set only when the populated layout is built, so it stays null after the empty layout; each
     * event handler checks for null before refreshing through it.
     */
    private AdapterTraining mAdapter;
    /**
     * Visible only while Data.USER.training is true; a successful training reply hides it.
     */
    private ImageView mButtonTrain;
    /**
     * The fragment's own sorted copy of the user's players; list row positions index into it
     * directly.
     */
    private List<Player> mPlayers = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // With no user loaded, the empty layout is shown and no listener, adapter or button is set
        // up.
        if (Data.USER == null)
        {
            view = inflater.inflate(R.layout.home_fragment_empty, container, false);
        }
        else
        {
            // Cleared first so that building the view again does not add every player a second
            // time.
            mPlayers.clear();

            for (Player player : Data.USER.players.values())
            {
                player.current_pos = player.pos;
                mPlayers.add(player);
            }

            // Sorted before the adapter is built, so the order of rows and of mPlayers is the
            // same.
            Data.sortPlayers(mPlayers);

            view = inflater.inflate(R.layout.home_fragment_training, container, false);

            View button_rest_all = view.findViewById(R.id.home_fragment_training_rest_all);
            button_rest_all.setOnClickListener(listener_rest_all);

            mButtonTrain = view.findViewById(R.id.home_fragment_training_train);
            mButtonTrain.setOnClickListener(listener_train);
            // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
            if (Data.USER.training)
            {
                mButtonTrain.setVisibility(View.VISIBLE);
            }
            else
            {
                mButtonTrain.setVisibility(View.GONE);
            }

            mAdapter = new AdapterTraining(mPlayers);
            RevListView mListView = view.findViewById(R.id.home_fragment_training_listview);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    HomeFragmentPlayer fragmentPlayer = new HomeFragmentPlayer();
                    // position indexes mPlayers directly, which holds because the adapter was
                    // built on this same list.
                    fragmentPlayer.player = mPlayers.get(position);
                    fragmentPlayer.fragmentType = Player.TRAINING;
                    mInterface.goToFragmentAndAddToBackStack(fragmentPlayer);
                }
            });

            mInterface.setMenuButtonSelected(MENU_BUTTON_TRAINING);
        }

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registers this screen with the host on every resume and sets the assistant to its
        // training state.
        mInterface.setCurrentFragment(this);
        mInterface.setAnalyticsScreen(getClass().getSimpleName());
        Assistant.get().set(Assistant.TRAINING);
    }

    /**
     * Asks the user to confirm resting all players at the cost from the user's constants. On
     * confirm, a user with too few coins gets the purchase dialog instead; otherwise the rest-all
     * request is queued and its reply is handled by onEvent(ResponseRestAll).
     */
    View.OnClickListener listener_rest_all = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Read once when the dialog opens; the same value is shown in the dialog and compared
            // with the user's coins on confirm.
            final int requiredCoins = Data.USER.constants.get(Enum.CONSTANT_CHARGE_REST_ALL);

            final DialogCustom dialog = new DialogCustom(mInterface);
            dialog.setTitleText(App.context.getString(R.string.dialog_rest_all));
            dialog.setCoins(requiredCoins + "");
            dialog.setButtonText(App.context.getString(R.string.button_confirm));
            dialog.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The confirm dialog is closed before either branch, so it does not stay open
                    // behind the purchase dialog.
                    dialog.removeDialog();

                    // For example, with a cost of 50, a user holding 30 coins sees the purchase
                    // dialog and nothing is sent; a user holding 50 or more sends the request. The
                    // server may still answer STATE_NOT_ENOUGH_COINS, which the reply handler
                    // reports.
                    if (Data.USER.coins < requiredCoins)
                    {
                        final DialogRedirectToPurchase purchaseDialog = new DialogRedirectToPurchase(mInterface, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        purchaseDialog.show();
                    }
                    else
                    {
                        mInterface.setRunnable(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Call<ResponseRestAll> call = RetrofitService.get().APIServiceNode.restAll(Enum.COMMAND_REST_ALL, Data.USER.id, Data.USER.token);

                                try
                                {
                                    // execute() blocks until the reply arrives. The result reaches
                                    // this fragment only through the sticky event, so a subscriber
                                    // registered later still gets it. A failed request posts
                                    // nothing; requestFailed dismisses the dialog and tells the
                                    // user.
                                    EventBus.getDefault().postSticky(RetrofitService.body(call));
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                    mInterface.getHomeActivity().requestFailed();
                                }
                            }
                        });
                    }
                }
            });
            dialog.show();
        }
    };

    /**
     * Checks team fitness before training. Below the minimum constant, the user is offered a
     * rest-all instead, with the same cost, coin check and request as listener_rest_all; otherwise
     * the training request is queued.
     */
    View.OnClickListener listener_train = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            final double currentFitness = Data.getTeamCurrentFitness();
            final int minimum = Data.USER.constants.get(Enum.CONSTANT_MINIMUM_FITNESS_FOR_MATCH);

            // A double is compared with an int here: with a minimum of 50, a fitness of 49.9 opens
            // the rest dialog and a fitness of exactly 50.0 goes on to training.
            if (currentFitness < minimum)
            {
                // The charge for resting, not for training, because the button in this dialog runs
                // a rest-all.
                final int requiredCoins = Data.USER.constants.get(Enum.CONSTANT_CHARGE_REST_ALL);

                final DialogCustom dialog1 = new DialogCustom(mInterface);
                dialog1.setTitleText(App.context.getString(R.string.dialog_annotation));
                // The message text is formatted with Data.getMinimumRestTime(currentFitness).
                dialog1.setText(App.context.getString(R.string.dialog_minimum_fitness_required, Data.getMinimumRestTime(currentFitness)));
                dialog1.setCoins(requiredCoins + "");
                dialog1.setButtonText(App.context.getString(R.string.button_rest_all));
                dialog1.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog1.removeDialog();

                        if (Data.USER.coins < requiredCoins)
                        {
                            DialogRedirectToPurchase purchaseDialog = new DialogRedirectToPurchase(mInterface, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                            purchaseDialog.show();
                        }
                        else
                        {
                            mInterface.setRunnable(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The same rest-all request as listener_rest_all, so its reply
                                    // goes to onEvent(ResponseRestAll) and no training runs
                                    // afterwards.
                                    Call<ResponseRestAll> call = RetrofitService.get().APIServiceNode.restAll(Enum.COMMAND_REST_ALL, Data.USER.id, Data.USER.token);

                                    try
                                    {
                                        EventBus.getDefault().postSticky(RetrofitService.body(call));
                                    }
                                    catch (IOException e)
                                    {
                                        e.printStackTrace();
                                        mInterface.getHomeActivity().requestFailed();
                                    }
                                }
                            });
                        }
                    }
                });
                dialog1.show();
            }
            else
            {
                mInterface.setRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The reply is handled by onEvent(ResponseTraining).
                        Call<ResponseTraining> call = RetrofitService.get().APIServiceNode.training(Enum.COMMAND_TRAINING, Data.USER.id, Data.USER.token);

                        try
                        {
                            EventBus.getDefault().postSticky(RetrofitService.body(call));
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            mInterface.getHomeActivity().requestFailed();
                        }
                    }
                });
            }
        }
    };

    /**
     * Redraws the player rows whenever an EventCheck arrives; skipped when only the empty layout
     * exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCheck event)
    {
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the rest-all reply after first dismissing the host's dialog. On success every
     * player, not only the listed ones, gets fitness and current_fitness of 100 and
     * last_active_time of 0. The coin balance is taken from the reply rather than reduced locally
     * by the cost.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseRestAll event)
    {
        mInterface.dismissDialog();

        // A code not listed here shows no toast, but the list is still refreshed and the sticky
        // event removed below.
        switch (event.code)
        {
            case Enum.STATE_SUCCESS:
                for (Player p : Data.USER.players.values())
                {
                    p.last_active_time = 0;
                    p.fitness = 100;
                    p.current_fitness = 100;
                }

                // The server's balance replaces the local one and the displayed coins are
                // refreshed to match.
                Data.USER.coins = event.c;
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

        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }

        // Removed last, so a subscriber registered later does not apply this reply a second time.
        EventBus.getDefault().removeStickyEvent(ResponseRestAll.class);
    }

    /**
     * Handles the training reply in the same pattern: dismiss the dialog, act on the code, remove
     * the sticky event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseTraining event)
    {
        mInterface.dismissDialog();

        switch (event.code)
        {
            case Enum.STATE_SUCCESS:
                // Only players named in the reply change. For each, the previous last_progress is
                // added to progress before being replaced: with progress 10, last_progress 3 and
                // lp 5, the player ends with progress 13 and last_progress 5. Fitness drops to 0
                // and last_active_time takes the server time event.t.
                for (ItemTraining item : event.list)
                {
                    final Player player = Data.USER.players.get(item.key);
                    player.progress += player.last_progress;
                    player.last_progress = item.lp;
                    player.last_active_time = event.t;
                    player.fitness = 0;
                    player.current_fitness = 0;
                }

                // Clearing the flag keeps onCreateView consistent with this screen: the train
                // button stays hidden when the view is rebuilt.
                Data.USER.training = false;
                Data.USER.bt = event.bt;

                mButtonTrain.setVisibility(View.GONE);

                if (mAdapter != null)
                {
                    mAdapter.notifyDataSetChanged();
                }

                RevToast.show(App.context, App.context.getString(R.string.toast_done));

                break;

            case Enum.STATE_INVALID_TOKEN:
                RevToast.show(App.context, App.context.getString(R.string.toast_invalid_token));

                break;
            case Enum.STATE_GAME:
                RevToast.show(App.context, App.context.getString(R.string.toast_game_running));

                break;
            case Enum.STATE_INVALID_OPERATION:
                RevToast.show(App.context, App.context.getString(R.string.toast_invalid_operation));

                break;
        }

        // Removed so a later subscriber does not receive this training result again.
        EventBus.getDefault().removeStickyEvent(ResponseTraining.class);
    }
}
