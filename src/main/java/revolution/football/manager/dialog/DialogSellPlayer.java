/*
 * Shows a squad player's sale value, renewal price and renewal length, with buttons to sell the
 * player or renew the contract. Each button fades the dialog out and hands the activity a runnable
 * that makes the network call. A sale result is applied here through runOnUiThread: money is
 * updated and the player is removed from Data.USER. The renewal response is only posted as a
 * sticky EventBus event for subscribers elsewhere.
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

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import revolution.football.manager.ActivityHome;
import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.Player;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.response.ResponsePlayerRenew;
import revolution.football.manager.response.ResponsePlayerSell;
import revolution.football.manager.widget.RevButton;
import revolution.football.manager.widget.RevTextView;
import revolution.football.manager.widget.RevToast;

public class DialogSellPlayer extends Dialog implements Animation.AnimationListener {

    private ActivityHome activity;
    private Animation anim_in, anim_out;
    private View container;
    private Player player;

    /**
     * The activity is used for the runnables, UI-thread posts and refresh calls. The player
     * supplies the key sent with both requests.
     */
    public DialogSellPlayer(ActivityHome context, int theme, Player player) {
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
        setContentView(R.layout.dialog_sell_details);
        container = findViewById(R.id.container);
        RevTextView value = (RevTextView) findViewById(R.id.dialog_contract_value);
        RevTextView renew = (RevTextView) findViewById(R.id.dialog_contract_renew_price);
        RevTextView matches = (RevTextView) findViewById(R.id.dialog_contract_matches);
        // The sale value uses getMoneyFormat while the renew price uses getMoneyFormatRoundUp, so
        // the two are formatted differently.
        value.setText(App.context.getString(R.string.dialog_sell_price, Data.getMoneyFormat(player.price)));
        renew.setText(App.context.getString(R.string.dialog_renew_price, Data.getMoneyFormatRoundUp(player.renew_price)));
        // The match count is the player's renew_matches as given, not a computed difference.
        matches.setText(App.context.getString(R.string.dialog_duration, player.renew_matches));
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog();
            }
        });
        RevButton button_sell = (RevButton) findViewById(R.id.dialog_contract_sell);
        button_sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fade starts first, and the request is queued whether or not it has finished.
                removeDialog();
                activity.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The sell request sends only the player key with the user id and token;
                        // no price is sent.
                        Call<ResponsePlayerSell> call = RetrofitService.get().APIServiceNode.sellPlayer(Enum.COMMAND_SELL_PLAYER, Data.USER.id, player.key, Data.USER.token);
                        try {
                            final ResponsePlayerSell response = RetrofitService.body(call);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // dismissDialog runs before the switch, so it happens for
                                    // every code. Codes with no case show nothing.
                                    activity.dismissDialog();
                                    switch (response.code) {
                                        case Enum.STATE_SUCCESS:
                                            // Money is replaced with the server's m value. The
                                            // player is removed by this dialog's own key, not a
                                            // key from the response.
                                            Data.USER.money = response.m;
                                            Data.USER.players.remove(player.key);
                                            activity.refreshMoney();
                                            RevToast.show(App.context, App.context.getString(R.string.toast_done));
                                            // The activity's back handling runs after the toast is
                                            // shown.
                                            activity.onBackPressed();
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
                            // A failure goes straight to requestFailed from the runnable, with no
                            // dismissDialog or runOnUiThread.
                            e.printStackTrace();
                            activity.requestFailed();
                        }
                    }
                });
            }
        });
        RevButton button_renew = (RevButton) findViewById(R.id.dialog_contract_renew);
        button_renew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog();
                activity.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Call<ResponsePlayerRenew> call = RetrofitService.get().APIServiceNode.renewContract(Enum.COMMAND_RENEW, Data.USER.id, player.key, Data.USER.token);
                        try {
                            // The renewal body is posted as a sticky event, so a subscriber that
                            // registers later still receives the latest one. This path updates no
                            // Data or views itself and makes no dismissDialog call.
                            EventBus.getDefault().postSticky(RetrofitService.body(call));
                        } catch (IOException e) {
                            e.printStackTrace();
                            activity.requestFailed();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back while showing fades out instead of closing at once.
        if (isShowing()) {
            removeDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void show() {
        // container is assigned only by onCreate, which super.show triggers on the first call.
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
        // Dismissal follows the end of anim_out.
        DialogSellPlayer.this.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
