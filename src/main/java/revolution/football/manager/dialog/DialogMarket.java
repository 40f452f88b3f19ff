/*
 * Shows a market player's price, the buy-charge constant, the contract matches left and the
 * player's form, and lets the user buy the player. Tapping buy first checks money locally. It then
 * hands the home activity a runnable that calls the buy endpoint and posts the result back with
 * runOnUiThread. On success, server values overwrite Data.USER and the cached market is cleared.
 * Every close goes through removeDialog, which starts a fade and leaves dismiss to onAnimationEnd.
 */
package revolution.football.manager.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.IOException;

import retrofit2.Call;

import revolution.football.manager.ActivityHome;
import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.Player;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.response.ResponseMarketBuyPlayer;
import revolution.football.manager.widget.RevButton;
import revolution.football.manager.widget.RevProgress;
import revolution.football.manager.widget.RevTextView;
import revolution.football.manager.widget.RevToast;

/**
 * This class is registered as anim_out's listener, so the dialog dismisses itself only after the
 * fade ends and stays visible while it fades.
 */
public class DialogMarket extends Dialog implements Animation.AnimationListener {

    private ActivityHome activity;
    /**
     * show plays anim_in and removeDialog plays anim_out. Only anim_out has a listener, so only
     * its end triggers dismiss.
     */
    private Animation anim_in, anim_out;
    /**
     * Assigned in onCreate, which Dialog runs inside the first show call. Calling removeDialog
     * before that would hit a null container.
     */
    private View container;
    private Player player;

    public DialogMarket(ActivityHome context, int theme, Player player) {
        super(context, theme);
        activity = context;
        this.player = player;
        anim_in = AnimationUtils.loadAnimation(context, R.anim.anim_dialog_up_in);
        anim_out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        anim_out.setAnimationListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_market);
        container = findViewById(R.id.container);
        RevTextView price = (RevTextView) findViewById(R.id.dialog_price);
        RevTextView coins = (RevTextView) findViewById(R.id.dialog_coins);
        RevTextView matches = (RevTextView) findViewById(R.id.dialog_games);
        RevProgress form = (RevProgress) findViewById(R.id.dialog_form);
        price.setText(App.context.getString(R.string.dialog_price) + ": " + Data.getMoneyFormat(player.price));
        // The coins figure comes from the shared constants map in Data.USER, not from the player,
        // so every player shows the same value.
        coins.setText(String.valueOf(Data.USER.constants.get(Enum.CONSTANT_CHARGE_PLAYER_BUY)));
        // Matches left are the contract end minus games already played. For example, a contract of
        // 40 with 32 games played shows 8.
        matches.setText(App.context.getString(R.string.dialog_duration, (player.contract - Data.USER.games)));
        // The widget's fields are assigned directly, and invalidate() asks it to redraw using
        // them.
        form.startAnimationTime = System.currentTimeMillis();
        form.textPrefix = App.context.getString(R.string.dialog_form);
        form.color = App.context.getResources().getColor(R.color.lightblue);
        form.lastProgress = player.form;
        form.number = 100;
        form.invalidate();
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog();
            }
        });
        RevButton button_sign = (RevButton) findViewById(R.id.dialog_button_sign);
        button_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fade starts before the money check, so the dialog closes whether or not a
                // request is sent.
                removeDialog();
                // Local precheck: money equal to the price passes. With a price of 5000, money of
                // 5000 sends the request and 4999 only shows the toast. The server can still
                // answer STATE_NOT_ENOUGH_MONEY.
                if (Data.USER.money < player.price) {
                    RevToast.show(App.context, App.context.getString(R.string.toast_not_enough_money));
                } else {
                    // The request and its IOException handling run inside the runnable given to
                    // the activity. View and Data updates are posted back through runOnUiThread.
                    activity.setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Call<ResponseMarketBuyPlayer> call = RetrofitService.get().APIServiceNode.buyPlayer(Enum.COMMAND_BUY_PLAYER, Data.USER.id, player.key, player.serial, Data.USER.token);
                            try {
                                final ResponseMarketBuyPlayer response = RetrofitService.body(call);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // dismissDialog runs before the switch, so it happens for
                                        // every response code. A code that matches no case shows
                                        // no toast.
                                        activity.dismissDialog();
                                        switch (response.code) {
                                            case Enum.STATE_SUCCESS:
                                                // The server's player is stored under its own key.
                                                // Coins, money, quality and fb are replaced with the
                                                // server's values rather than adjusted locally.
                                                Data.USER.players.put(response.player.key, response.player);
                                                Data.USER.coins = response.coins;
                                                Data.USER.money = response.money;
                                                Data.USER.quality = response.q;
                                                Data.USER.fb = response.fb;
                                                // Zeroing the download time and emptying the cached
                                                // list discards market data that still held the
                                                // bought offer.
                                                Data.LAST_MARKET_DOWNLOAD_TIME = 0;
                                                Data.MARKET.market.clear();
                                                activity.onBackPressed();
                                                activity.refreshCoins();
                                                activity.refreshMoney();
                                                RevToast.show(App.context, App.context.getString(R.string.toast_transfer_successful));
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
                                            case Enum.STATE_NOT_ENOUGH_MONEY:
                                                RevToast.show(App.context, App.context.getString(R.string.toast_not_enough_money));
                                                break;
                                            case Enum.STATE_MAXIMUM_PLAYERS_REACHED:
                                                RevToast.show(App.context, App.context.getString(R.string.toast_maximum_players));
                                                break;
                                            case Enum.STATE_OFFER_EXPIRED:
                                                RevToast.show(App.context, App.context.getString(R.string.toast_offer_expired));
                                                // An expired offer also zeroes the download time,
                                                // but unlike success it leaves the cached list as it
                                                // is.
                                                Data.LAST_MARKET_DOWNLOAD_TIME = 0;
                                                break;
                                            case Enum.STATE_INVALID_OPERATION:
                                                RevToast.show(App.context, App.context.getString(R.string.toast_invalid_operation));
                                                break;
                                        }
                                    }
                                });
                            } catch (IOException e) {
                                // requestFailed is called directly here, not through
                                // runOnUiThread, and dismissDialog is not called on this path.
                                e.printStackTrace();
                                activity.requestFailed();
                            }
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back while showing fades out instead of dismissing at once; otherwise the default
        // handling runs.
        if (isShowing()) {
            removeDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void show() {
        // super.show must come first: on the first call it runs onCreate, which assigns container.
        super.show();
        container.startAnimation(anim_in);
    }

    public void removeDialog() {
        container.startAnimation(anim_out);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        DialogMarket.this.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
