/*
 * Shows one football player's details and, depending on fragmentType, lets the user manage an own
 * squad player, spend skill points, sign a market player, or only view an opponent. onCreateView
 * binds the views, fills the shared header through setViews, then wires buttons for the chosen
 * mode. The click handlers lead to updateMood, updateInfo, updateContract and save, which send a
 * Retrofit request inside a runnable handed to mInterface and apply the reply back on the UI
 * thread. Contract renewal and name edit results arrive instead as EventBus events handled by the
 * two onEvent methods. All paths read and write the same player object and the global Data.USER,
 * so player and fragmentType must be set before the view is created.
 */
package revolution.football.manager.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

import revolution.football.manager.ActivityHome;
import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.adapter.AdapterPlayer;
import revolution.football.manager.core.Assistant;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.Player;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.dialog.DialogCustom;
import revolution.football.manager.dialog.DialogEditPlayer;
import revolution.football.manager.dialog.DialogMarket;
import revolution.football.manager.dialog.DialogRedirectToPurchase;
import revolution.football.manager.dialog.DialogSellPlayer;
import revolution.football.manager.response.ResponseEditPlayer;
import revolution.football.manager.response.ResponseEditUser;
import revolution.football.manager.response.ResponsePlayerGetRenew;
import revolution.football.manager.response.ResponsePlayerInfo;
import revolution.football.manager.response.ResponsePlayerMood;
import revolution.football.manager.response.ResponsePlayerRenew;
import revolution.football.manager.response.ResponsePlayerSell;
import revolution.football.manager.response.ResponsePlayerSkills;
import revolution.football.manager.widget.RevButton;
import revolution.football.manager.widget.RevListView;
import revolution.football.manager.widget.RevProgress;
import revolution.football.manager.widget.RevRole;
import revolution.football.manager.widget.RevTextView;
import revolution.football.manager.widget.RevToast;

/**
 * The screen's behaviour is chosen once in onCreateView from fragmentType, and the later handlers
 * rely on the views bound there.
 */
public class HomeFragmentPlayer extends AbstractFragment {

    /**
     * The shown player is changed in place: factor, points, mood, info, price, quality and
     * contract are all rewritten by this fragment. setViews dereferences it, so it must be
     * non-null whenever a user is loaded.
     */
    public Player player;
    /**
     * Compared against Player.FORMATION, TRAINING, MARKET and OPPONENT; any other value leaves
     * only the shared header filled, with no actions wired.
     */
    public int fragmentType;
    /**
     * Backs the skill list in every mode and, in training mode, holds the pending skill
     * increments. It is built from player, so player must be set before onCreateView runs.
     */
    private AdapterPlayer adapter;
    private RevListView listView;
    /**
     * True while the skill-assignment panel (clear, points, save) is showing in training mode;
     * each toggle click flips it after swapping the visibilities.
     */
    private boolean toggle;
    private RevRole role;
    private ImageView flag, playerMood;
    private RatingBar quality;
    private RevProgress form;
    private RevTextView points, name, age, height, weight, playerInfo, playerContract, playerAffinity, buttonBuy;
    private ImageView buttonToggle, buttonClear;
    private LinearLayout buttonMood, buttonInfo, buttonContract;
    private RevButton buttonSave;
    private View pointsContainer;
    private LinearLayout containerProgress, containerDetails;
    private ImageView buttonEdit;

    /**
     * With a loaded user this binds every view, fills the header and then branches on
     * fragmentType. The formation and training branches recompute player.factor and player.points
     * before drawing, and the adapter is attached last.
     */
    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no user only the empty layout is inflated, so none of the view fields nor the
        // adapter are assigned.
        if (Data.USER == null) {
            view = inflater.inflate(R.layout.home_fragment_empty, container, false);
        } else {
            view = inflater.inflate(R.layout.home_fragment_player, container, false);
            role = view.findViewById(R.id.player_role);
            name = view.findViewById(R.id.player_name);
            buttonBuy = view.findViewById(R.id.player_button_buy);
            buttonEdit = view.findViewById(R.id.player_button_edit);
            quality = view.findViewById(R.id.player_quality);
            age = view.findViewById(R.id.player_age);
            height = view.findViewById(R.id.player_height);
            weight = view.findViewById(R.id.player_weight);
            flag = view.findViewById(R.id.player_flag);
            form = view.findViewById(R.id.player_form);
            containerDetails = view.findViewById(R.id.player_container_details);
            containerProgress = view.findViewById(R.id.player_container_progress);
            points = view.findViewById(R.id.player_points);
            pointsContainer = view.findViewById(R.id.player_points_container);
            buttonToggle = view.findViewById(R.id.player_button_toggle);
            buttonClear = view.findViewById(R.id.player_button_clear);
            buttonSave = view.findViewById(R.id.player_button_save);
            buttonMood = view.findViewById(R.id.player_button_mood);
            buttonInfo = view.findViewById(R.id.player_button_info);
            buttonContract = view.findViewById(R.id.player_button_contract);
            playerMood = view.findViewById(R.id.player_mood);
            playerInfo = view.findViewById(R.id.player_info);
            playerContract = view.findViewById(R.id.player_contract);
            playerAffinity = view.findViewById(R.id.player_affinity);
            // The adapter is created before the switch because the training listeners capture it,
            // but it is attached to the list only after the switch.
            adapter = new AdapterPlayer(player);
            listView = view.findViewById(R.id.player_listview);
            // A single padding value is reused for the left and right padding of the buy button in
            // each mode that shows it.
            final int padding = getResources().getDimensionPixelOffset(R.dimen.padding);

            // The header is filled before the mode switch, so every mode, opponent included, shows
            // role, rating, flag, name, body data, form and affinity.
            setViews();

            switch (fragmentType) {
                // own player: edit, mood, injury and contract actions
                case Player.FORMATION:
                    // Factor scales fitness plus form by mood. For example, current_fitness 80,
                    // form 60 and mood 90 give 140 * 90 / 20000 = 0.63.
                    player.factor = (float) (player.current_fitness + player.form) * player.mood / 20000.f;
                    // Points come from both progress values. For example, progress 300 and
                    // last_progress 200 sum to 500, which yields 5.
                    player.points = (player.progress + player.last_progress) / 100;
                    buttonBuy.setVisibility(View.VISIBLE);
                    buttonBuy.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.material_money, 0);
                    buttonBuy.setBackgroundResource(0);
                    buttonBuy.setPadding(padding, 0, padding, 0);
                    buttonBuy.setText(Data.getMoneyFormat(player.price));
                    // In this mode the button only displays the player's price. It is disabled, so
                    // tapping it does nothing.
                    buttonBuy.setEnabled(false);
                    // Editing opens a full-screen DialogEditPlayer for this player's key; the
                    // displayed name is later rewritten by the ResponseEditPlayer handler below.
                    buttonEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogEditPlayer dialog = new DialogEditPlayer(mInterface, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, HomeFragmentPlayer.this.player.key);
                            dialog.show();
                        }
                    });
                    buttonMood.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateMood();
                        }
                    });
                    // The mood icon is picked from player.mood. The improve-mood button is usable
                    // only below 80: mood 79 enables it, mood 80 disables it.
                    playerMood.setImageResource(Data.get().getMood(player.mood));
                    if (player.mood < 80)
                        buttonMood.setEnabled(true);
                    else
                        buttonMood.setEnabled(false);
                    buttonInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateInfo();
                        }
                    });
                    playerInfo.setCompoundDrawablesWithIntrinsicBounds(Data.get().getInfo(player.info), 0, 0, 0);
                    // Values below 3 leave the injury text empty and the heal button disabled.
                    // From 3 upward the string receives info minus 2, so info 5 shows 3.
                    if (player.info < 3) {
                        playerInfo.setText("");
                        buttonInfo.setEnabled(false);
                    } else {
                        playerInfo.setText(getString(R.string.fragment_player_injury, player.info - 2));
                        buttonInfo.setEnabled(true);
                    }
                    buttonContract.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateContract();
                        }
                    });
                    // A positive contract shows the remaining value. Zero or less turns the
                    // contract button red and shows the expired text, which is the same condition
                    // updateContract uses to ask for a renewal price.
                    if (player.contract > 0)
                        playerContract.setText(getString(R.string.fragment_player_contract_expires, player.contract));
                    else {
                        buttonContract.setBackgroundResource(R.drawable.selector_button_default_red);
                        playerContract.setText(getString(R.string.fragment_player_contract_expired));
                    }
                    // The skill-assignment panel belongs to training mode only, so it is hidden
                    // here.
                    containerProgress.setVisibility(View.GONE);
                    // The formation, training and market branches each tell Assistant which step
                    // applies; the opponent branch sets none.
                    Assistant.get().set(Assistant.PLAYER_FORMATION);
                    break;
                // skill point assignment
                case Player.TRAINING:
                    // These are the same factor and points formulas as in the formation branch;
                    // the resulting points decide below whether the assignment panel appears.
                    player.factor = (float) (player.current_fitness + player.form) * player.mood / 20000.f;
                    player.points = (player.progress + player.last_progress) / 100;
                    buttonBuy.setVisibility(View.VISIBLE);
                    buttonBuy.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.material_money, 0);
                    buttonBuy.setBackgroundResource(0);
                    buttonBuy.setPadding(padding, 0, padding, 0);
                    buttonBuy.setText(Data.getMoneyFormat(player.price));
                    buttonBuy.setEnabled(false);
                    // Training mode hides the row with the mood, info and contract actions.
                    containerDetails.setVisibility(View.GONE);
                    // Fewer than 5 points hides the panel entirely, so no skill can be raised; for
                    // example, 4 points keeps it hidden. At 5 or more the panel opens, and the
                    // price button and form bar are hidden in its place.
                    if (player.points < 5) {
                        containerProgress.setVisibility(View.GONE);
                    } else {
                        containerProgress.setVisibility(View.VISIBLE);
                        buttonBuy.setVisibility(View.GONE);
                        form.setVisibility(View.GONE);
                        // The panel starts open, matching toggle = true, so the first toggle click
                        // collapses it.
                        toggle = true;
                        buttonToggle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // While open, a click hides clear, points and save and brings back
                                // the price button and form bar; the else branch reverses each of
                                // those changes.
                                if (toggle) {
                                    buttonToggle.setImageResource(R.drawable.vector_direction_left_green);
                                    buttonClear.setVisibility(View.GONE);
                                    pointsContainer.setVisibility(View.GONE);
                                    buttonSave.setVisibility(View.GONE);
                                    buttonBuy.setVisibility(View.VISIBLE);
                                    form.setVisibility(View.VISIBLE);
                                } else {
                                    buttonToggle.setImageResource(R.drawable.vector_direction_right_green);
                                    buttonClear.setVisibility(View.VISIBLE);
                                    pointsContainer.setVisibility(View.VISIBLE);
                                    buttonSave.setVisibility(View.VISIBLE);
                                    buttonBuy.setVisibility(View.GONE);
                                    form.setVisibility(View.GONE);
                                }
                                toggle = !toggle;

                            }
                        });
                        // The remaining-points label is written here and again in the clear and
                        // item-click handlers, so it keeps following player.points.
                        points.setText("" + player.points);
                        buttonClear.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Pending increments are dropped in the adapter, and the label is
                                // then refreshed from player.points.
                                adapter.reset();
                                points.setText("" + player.points);
                            }
                        });
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Rows at or past the length of player.skills are not skills and
                                // are ignored.
                                if (position >= player.skills.length) {
                                    return;
                                }
                                // Each accepted tap moves one point from player.points into a
                                // pending increment for the tapped skill.
                                if (player.points > 0) {
                                    // A skill cannot pass 100 once pending increments are counted.
                                    // For example, base 98 with 2 pending gives 98 + 2 + 1 = 101,
                                    // so the tap is refused with a toast and no point is spent.
                                    if (player.skills[position] + adapter.getSkillAtPosition(position) + 1 > 100) {
                                        RevToast.show(App.context, App.context.getString(R.string.toast_maximum_skill_reached));
                                    } else {
                                        adapter.increaseSkillAtPosition(position);
                                        player.points--;
                                        points.setText("" + player.points);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    RevToast.show(App.context, App.context.getString(R.string.toast_all_points_assigned));
                                }
                            }
                        });
                        // Saving goes through save(), which refuses to send while any point is
                        // still unassigned.
                        buttonSave.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                save();
                            }
                        });
                    }
                    Assistant.get().set(Assistant.PLAYER_TRAINING);
                    break;
                // market player that can be signed
                case Player.MARKET:
                    // Market players use fitness rather than current_fitness in the same factor
                    // formula, and their points are not recomputed.
                    player.factor = (float) (player.fitness + player.form) * player.mood / 20000.f;
                    buttonBuy.setVisibility(View.VISIBLE);
                    buttonBuy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vector_pen, 0, R.drawable.material_money_dialog, 0);
                    buttonBuy.setBackgroundResource(R.drawable.selector_button_default_green_dark);
                    buttonBuy.setPadding(padding, 0, padding, 0);
                    buttonBuy.setText(App.context.getString(R.string.button_sign) + "   " + Data.getMoneyFormat(player.price));
                    buttonBuy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The coin check comes before the squad-size check, so a user with too
                            // few coins is sent to the purchase screen even when the squad is
                            // full. A squad of 20 or more blocks signing with a toast; otherwise
                            // the market dialog opens for this player.
                            if (Data.USER.coins < Data.USER.constants.get(Enum.CONSTANT_CHARGE_PLAYER_BUY)) {
                                DialogRedirectToPurchase dialog = new DialogRedirectToPurchase(mInterface, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                dialog.show();
                            } else if (Data.USER.players.size() >= 20) {
                                RevToast.show(App.context, App.context.getString(R.string.toast_maximum_players));
                            } else {
                                DialogMarket dialog = new DialogMarket((ActivityHome) getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, player);
                                dialog.show();
                            }
                        }
                    });
                    // Market players cannot be edited, and they have no training panel and no
                    // own-player action row.
                    buttonEdit.setVisibility(View.GONE);
                    containerProgress.setVisibility(View.GONE);
                    containerDetails.setVisibility(View.GONE);
                    Assistant.get().set(Assistant.PLAYER_MARKET);
                    break;
                // read-only view without actions
                case Player.OPPONENT:
                    // Opponents get a fixed factor of 1 and no edit button, price, form bar,
                    // training panel or action row, which leaves the view read-only.
                    player.factor = 1.f;
                    buttonEdit.setVisibility(View.GONE);
                    buttonBuy.setVisibility(View.GONE);
                    form.setVisibility(View.GONE);
                    containerProgress.setVisibility(View.GONE);
                    containerDetails.setVisibility(View.GONE);
                    break;
            }
            // Attaching here means the list is first drawn after the chosen mode has updated
            // player.
            listView.setAdapter(adapter);
        }
        return view;
    }

    /**
     * Each resume registers this fragment as the host's current fragment and reports its class
     * name as the analytics screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        mInterface.setCurrentFragment(this);
        mInterface.setAnalyticsScreen(getClass().getSimpleName());
    }

    /**
     * Fills the header shared by all modes from player. The form bar is configured through its
     * public fields and then invalidated, so it redraws with the new values.
     */
    private void setViews() {
        role.setRole(player.role);
        quality.setRating(Data.getRatingQuality(player.quality));
        flag.setImageResource(Data.get().flag[player.ci]);
        name.setText(player.fn + " " + player.ln);
        age.setText("" + player.age);
        height.setText(player.height + " cm");
        weight.setText(player.weight + " kg");
        // The start time is taken now, so the form bar's timing begins when the header is filled.
        form.startAnimationTime = System.currentTimeMillis();
        form.textPrefix = getString(R.string.dialog_form) + ":";
        form.color = App.context.getResources().getColor(R.color.lightblue);
        form.lastProgress = player.form;
        form.number = 100;
        form.invalidate();
        playerAffinity.setText(Data.get().affinity[player.affinity]);
    }

    /**
     * Sends the pending skill increments for this player. It returns with a toast while
     * player.points is above zero, so a partial assignment is not posted from here.
     */
    private void save() {
        if (player.points > 0) {
            RevToast.show(App.context, App.context.getString(R.string.toast_please_assign_all_skill_points));
        } else {
            // The request runs inside the runnable given to mInterface. Its results go back
            // through runOnUiThread because they touch views.
            mInterface.setRunnable(new Runnable() {
                @Override
                public void run() {
                    // The request carries the user's id and token, the player's key, and both the
                    // per-skill increments and their summary from the adapter.
                    Call<ResponsePlayerSkills> call = RetrofitService.get().APIServiceNode.updateSkills(Enum.COMMAND_UPDATE_SKILLS, Data.USER.id, Data.USER.token, player.key, adapter.getSkills(), adapter.getSkillsSummary());
                    try {
                        final ResponsePlayerSkills response = RetrofitService.body(call);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is dismissed before the code is inspected, so every
                                // response code closes it, including codes the switch does not
                                // list; unlisted codes do nothing else.
                                mInterface.dismissDialog();
                                switch (response.code) {
                                    case Enum.STATE_SUCCESS:
                                        // On success the server's price and quality replace the
                                        // local ones and the adapter takes in the saved skills.
                                        // The screen then switches from the assignment panel back
                                        // to the price button and form bar, and the button is
                                        // animated.
                                        player.price = response.p;
                                        player.quality = response.q;
                                        adapter.updateSkills();
                                        adapter.notifyDataSetChanged();
                                        containerProgress.setVisibility(View.GONE);
                                        form.setVisibility(View.VISIBLE);
                                        buttonBuy.setVisibility(View.VISIBLE);
                                        buttonBuy.setText(Data.getMoneyFormat(player.price));
                                        buttonBuy.startAnimation(AnimationUtils.loadAnimation(App.context, R.anim.game_starting_animation));
                                        quality.setRating(Data.getRatingQuality(player.quality));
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
                            }
                        });
                    } catch (IOException e) {
                        // On an IOException the UI-thread block never runs, so dismissDialog is
                        // not called here; only requestFailed on the home activity is invoked,
                        // from the worker thread.
                        e.printStackTrace();
                        mInterface.getHomeActivity().requestFailed();
                    }
                }
            });
        }
    }

    /**
     * Leads either to renewal or to sale. An expired contract (zero or less) for a player whose
     * age is not 32 asks the server for a renewal price; a positive contract, or age 32, offers to
     * sell the player for player.price instead.
     */
    private void updateContract() {
        // For example, contract 0 at age 25 takes the renewal path, contract 0 at age 32 takes the
        // sale path, and contract 3 at any age takes the sale path.
        if (player.contract <= 0 && player.age != 32) {
            mInterface.setRunnable(new Runnable() {
                @Override
                public void run() {
                    Call<ResponsePlayerGetRenew> call = RetrofitService.get().APIServiceNode.getRenewPrice(Enum.COMMAND_GET_RENEW_PRICE, Data.USER.id, player.key);
                    try {
                        ResponsePlayerGetRenew renewResponse = RetrofitService.body(call);
                        // When the reply's p is positive, it is copied into renew_price and g into
                        // renew_matches before the dialog opens. Zero or less shows the
                        // renew-price failure toast instead, and both outcomes dismiss the
                        // progress dialog first.
                        if (renewResponse.p > 0) {
                            player.renew_price = renewResponse.p;
                            player.renew_matches = renewResponse.g;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mInterface.dismissDialog();
                                    // The sell-player dialog receives the player with renew_price
                                    // and renew_matches already set.
                                    DialogSellPlayer dialog = new DialogSellPlayer((ActivityHome) getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, player);
                                    dialog.show();
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mInterface.dismissDialog();
                                    RevToast.show(App.context, App.context.getString(R.string.dialog_renew_price_fail));
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        mInterface.getHomeActivity().requestFailed();
                    }
                }
            });
        } else {
            // The confirm dialog shows the sale price, and nothing is sent until its sell button
            // is tapped.
            final DialogCustom dialog = new DialogCustom(mInterface);
            dialog.setTitleText(App.context.getString(R.string.dialog_sell_player));
            dialog.setCoins(Data.getMoneyFormat(player.price));
            dialog.setImgRes(R.drawable.material_money);
            dialog.setButtonText(App.context.getString(R.string.button_sell));
            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.removeDialog();
                    // A pos below 50 stops the sale locally with the forbidden-sell toast, and no
                    // request is made.
                    if (player.pos < 50) {
                        RevToast.show(App.context, App.context.getString(R.string.toast_forbidden_sell));
                    } else {
                        mInterface.setRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // The sale request carries the user id, the player key and the
                                // token.
                                Call<ResponsePlayerSell> call = RetrofitService.get().APIServiceNode.sellPlayer(Enum.COMMAND_SELL_PLAYER, Data.USER.id, player.key, Data.USER.token);
                                try {
                                    final ResponsePlayerSell response = RetrofitService.body(call);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mInterface.dismissDialog();
                                            switch (response.code) {
                                                case Enum.STATE_SUCCESS:
                                                    Data.USER.money = response.m;
                                                    // On success money takes the server's value, the
                                                    // player is removed from the user's squad by its
                                                    // key, and the money display is refreshed.
                                                    Data.USER.players.remove(Integer.valueOf(player.key));
                                                    mInterface.refreshMoney();
                                                    RevToast.show(App.context, App.context.getString(R.string.toast_done));
                                                    // Back navigation leaves a screen whose player was
                                                    // just removed from the squad.
                                                    getActivity().onBackPressed();
                                                    break;
                                                case Enum.STATE_INVALID_TOKEN:
                                                    RevToast.show(App.context, App.context.getString(R.string.toast_invalid_token));
                                                    break;
                                                case Enum.STATE_GAME:
                                                    RevToast.show(App.context, App.context.getString(R.string.toast_game_running));
                                                    break;
                                                case Enum.STATE_INVALID_OPERATION:
                                                    RevToast.show(App.context, App.context.getString(R.string.toast_forbidden_sell));
                                                    break;
                                            }
                                        }
                                    });
                                } catch (IOException e) {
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
    }

    /**
     * Offers a mood boost for coins. After confirmation the request runs through mInterface, and a
     * successful reply sets the mood locally and takes the new coin balance from the reply.
     */
    private void updateMood() {
        // CONSTANT_CHARGE_UPDATE_MOOD is both the coin check and the price shown in the confirm dialog. A
        // user with fewer coins goes to the purchase screen without a request.
        if (Data.USER.coins < Data.USER.constants.get(Enum.CONSTANT_CHARGE_UPDATE_MOOD)) {
            DialogRedirectToPurchase dialog = new DialogRedirectToPurchase(mInterface, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.show();
        } else {
            final DialogCustom dialog = new DialogCustom(mInterface);
            dialog.setTitleText(App.context.getString(R.string.dialog_update_mood));
            dialog.setCoins("" + Data.USER.constants.get(Enum.CONSTANT_CHARGE_UPDATE_MOOD));
            dialog.setButtonText(App.context.getString(R.string.button_improve));
            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.removeDialog();
                    // The confirm dialog is removed before the runnable is handed over, so it does
                    // not stay on screen during the request.
                    mInterface.setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Call<ResponsePlayerMood> call = RetrofitService.get().APIServiceNode.updateMood(Enum.COMMAND_UPDATE_MOOD, Data.USER.id, player.key, Data.USER.token);
                            try {
                                final ResponsePlayerMood response = RetrofitService.body(call);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mInterface.dismissDialog();
                                        switch (response.code) {
                                            case Enum.STATE_SUCCESS:
                                                // Mood is set to 100 locally rather than read from
                                                // the reply, and factor is recomputed with the
                                                // formation formula. For example, current_fitness 90
                                                // and form 70 now give 160 * 100 / 20000 = 0.8.
                                                player.mood = 100;
                                                player.factor = (float) (player.current_fitness + player.form) * player.mood / 20000.f;
                                                playerMood.setImageResource(Data.get().getMood(player.mood));
                                                // At mood 100 the button is disabled, which matches
                                                // the below-80 rule used when the screen was built.
                                                buttonMood.setEnabled(false);
                                                adapter.notifyDataSetChanged();
                                                Data.USER.coins = response.c;
                                                mInterface.refreshCoins();
                                                RevToast.show(App.context, App.context.getString(R.string.toast_done));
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
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                                mInterface.getHomeActivity().requestFailed();
                            }
                        }
                    });
                }
            });
            dialog.show();
        }
    }

    /**
     * Offers to heal an injury for coins. A successful reply clears player.info and its display
     * locally and takes the new coin balance from the reply.
     */
    private void updateInfo() {
        // Same coin gate as updateMood, using CONSTANT_CHARGE_UPDATE_INFO for healing.
        if (Data.USER.coins < Data.USER.constants.get(Enum.CONSTANT_CHARGE_UPDATE_INFO)) {
            DialogRedirectToPurchase dialog = new DialogRedirectToPurchase(mInterface, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.show();
        } else {
            final DialogCustom dialog = new DialogCustom(mInterface);
            dialog.setTitleText(App.context.getString(R.string.dialog_update_info));
            dialog.setCoins("" + Data.USER.constants.get(Enum.CONSTANT_CHARGE_UPDATE_INFO));
            dialog.setButtonText(App.context.getString(R.string.button_heal));
            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.removeDialog();
                    mInterface.setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Call<ResponsePlayerInfo> call = RetrofitService.get().APIServiceNode.updateInfo(Enum.COMMAND_UPDATE_INFO, Data.USER.id, player.key, Data.USER.token);
                            try {
                                final ResponsePlayerInfo response = RetrofitService.body(call);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mInterface.dismissDialog();
                                        switch (response.code) {
                                            case Enum.STATE_SUCCESS:
                                                // Info 0 is below 3, so the state now matches the
                                                // no-injury case from onCreateView: no icon, empty
                                                // text and a disabled heal button.
                                                player.info = 0;
                                                playerInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                                playerInfo.setText("");
                                                buttonInfo.setEnabled(false);
                                                Data.USER.coins = response.c;
                                                mInterface.refreshCoins();
                                                RevToast.show(App.context, App.context.getString(R.string.toast_done));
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
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                                mInterface.getHomeActivity().requestFailed();
                            }
                        }
                    });
                }
            });
            dialog.show();
        }
    }

    /**
     * Handles renewal results on the main thread. The dialog is dismissed before the switch, so
     * every code closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponsePlayerRenew event) {
        mInterface.dismissDialog();
        switch (event.code) {
            case Enum.STATE_SUCCESS:
                Data.USER.money = event.m;
                // On success the contract value and the money both come from the event, and the
                // contract button drops the red background it had for an expired contract.
                player.contract = event.g;
                mInterface.refreshMoney();
                playerContract.setText(getString(R.string.fragment_player_contract_expires, player.contract));
                buttonContract.setBackgroundResource(R.drawable.selector_button_default_main_gray);
                RevToast.show(App.context, App.context.getString(R.string.toast_done));
                break;
            case Enum.STATE_INVALID_TOKEN:
                RevToast.show(App.context, App.context.getString(R.string.toast_invalid_token));
                break;
            case Enum.STATE_GAME:
                RevToast.show(App.context, App.context.getString(R.string.toast_game_running));
                break;
            case Enum.STATE_NOT_ENOUGH_MONEY:
                RevToast.show(App.context, App.context.getString(R.string.toast_not_enough_money));
                break;
        }
        // The sticky renewal event is removed after handling, so it is not delivered again to a
        // later subscriber.
        EventBus.getDefault().removeStickyEvent(ResponsePlayerRenew.class);
    }

    /**
     * Handles edit-player results on the main thread, in the same dismiss, switch and
     * remove-sticky order as the renewal handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseEditPlayer event) {
        mInterface.dismissDialog();
        switch (event.code) {
            case Enum.STATE_SUCCESS:
                // The edited player is looked up in the user's squad by the event's key and gets
                // the new names, and the coins then take the value carried by the event.
                Player editedPlayer = Data.USER.players.get(event.key);
                editedPlayer.fn = event.fn;
                editedPlayer.ln = event.ln;
                name.setText(player.fn + " " + player.ln);
                Data.USER.coins = event.c;
                mInterface.refreshCoins();
                break;
            case Enum.STATE_INVALID_TOKEN:
                RevToast.show(App.context, App.context.getString(R.string.toast_invalid_token));
                break;
            case Enum.STATE_GAME:
                RevToast.show(App.context, App.context.getString(R.string.toast_game_running));
                break;
            case Enum.STATE_NOT_ENOUGH_COINS:
                RevToast.show(App.context, App.context.getString(R.string.toast_not_enough_money));
                break;
        }
        // Removing the sticky edit event stops it from being replayed on a later registration.
        EventBus.getDefault().removeStickyEvent(ResponseEditPlayer.class);
    }
}
