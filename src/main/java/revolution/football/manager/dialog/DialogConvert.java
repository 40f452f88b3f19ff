/*
 * Lets the user pick one of five coin-to-money conversion offers and then either performs the
 * conversion or, when coins fall short, sends the user to DialogBilling. The arrows move
 * selected_index between 0 and 4 and call updateUI, which shows the offer's cost and return and
 * sets purchase_required. The action button then acts on that flag. A conversion runs as a
 * Runnable handed to the activity, which calls the server and posts the parsed response on the
 * EventBus. Closing by button, back key or action goes through the fade-out animation, whose end
 * dismisses the dialog.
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
import android.widget.ImageView;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import revolution.football.manager.ActivityHome;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.response.ResponseConvertCoins;
import revolution.football.manager.widget.RevButton;
import revolution.football.manager.widget.RevTextView;

public class DialogConvert extends Dialog implements Animation.AnimationListener {

	private View container;
	/**
	 * Starts at 0, the first offer, and the arrow handlers keep it within 0 to 4. It indexes the
	 * user's convert_c and convert_m tables and is sent to the server as the offer number.
	 */
	private int selected_index;
	private RevTextView title;
	private RevTextView coins;
	private RevTextView money;
	/**
	 * Set only by updateUI, so it reflects the offer on screen as of the last updateUI call.
	 */
	private boolean purchase_required;
	private RevButton button_convert_purchase;
	private ActivityHome activity;
	private Animation anim_in;
	private Animation anim_out;
	
	public DialogConvert(ActivityHome activity, int theme) {
		super(activity, theme);
		this.activity = activity;
		anim_in = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_up_in);
		anim_out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
		anim_out.setAnimationListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_convert);
		title = (RevTextView) findViewById(R.id.dialog_money_title);
		coins = (RevTextView) findViewById(R.id.dialog_money_coins);
		money = (RevTextView) findViewById(R.id.dialog_money_money);
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				removeDialog();
			}
		});
		ImageView mButtonLeft = (ImageView) findViewById(R.id.dialog_money_button_left);
		mButtonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clamping instead of wrapping means a tap at the first offer simply redraws it.
				selected_index--;
				if (selected_index < 0)
					selected_index = 0;
				updateUI();
			}
		});
		ImageView mButtonRight = (ImageView) findViewById(R.id.dialog_money_button_right);
		mButtonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selected_index++;
				if (selected_index > 4)
					selected_index = 4;
				updateUI();
			}
		});
		container = findViewById(R.id.container);
		button_convert_purchase = (RevButton) findViewById(R.id.dialog_money_button_convert_purchase);
		button_convert_purchase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This dialog always closes first, and takes no second tap while it fades out.
				// Then either billing opens, or the conversion request is queued.
				v.setEnabled(false);
				removeDialog();
				if (purchase_required) {
					// The billing dialog is independent of this one, which is already fading out.
					DialogBilling dialog_coins = new DialogBilling(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog_coins.show();
				} else {
					activity.setAnalyticsEvent("Click", "CC - u["+Data.USER.id+"]");
					activity.setRunnable(new Runnable() {
						@Override
						public void run() {
							// The user id, token and selected_index are read when the Runnable
							// runs, not when it is created.
							Call<ResponseConvertCoins> call = RetrofitService.get().APIServiceNode.convertCoins(Enum.COMMAND_CONVERT_COINS , Data.USER.id,
									selected_index , Data.USER.token);
							try {
								// execute() blocks until the server answers.
								// Posted sticky, so a subscriber that registers after the post
								// still receives the result.
								EventBus.getDefault().postSticky(RetrofitService.body(call));
							} catch (IOException e) {
								// A failed request posts nothing; requestFailed tells the user.
								e.printStackTrace();
								activity.requestFailed();
							}
						}
					});
				}
			}
		});
		updateUI();
	}
	
	private void updateUI() {
		// Example: with convert_c[2] = 50 and the user holding 30 coins, offer 2 shows 50 coins,
		// its money value with an M suffix, the not-enough-coins title and a purchase button. With
		// 50 coins or more it offers conversion instead, since a purchase is required only when
		// the cost is strictly above the balance.
		coins.setText(""+ Data.USER.convert_c[selected_index]);
		money.setText(Data.USER.convert_m[selected_index] + " M");
		if (Data.USER.convert_c[selected_index] > Data.USER.coins) {
			title.setText(R.string.dialog_not_enough_coins);
			button_convert_purchase.setText(R.string.button_purchase);
			purchase_required = true;
		} else {
			title.setText(R.string.dialog_select_offer);
			button_convert_purchase.setText(R.string.button_convert);
			purchase_required = false;
		}
	}
	
	@Override
	public void onBackPressed() {
		if (isShowing()) {
			removeDialog();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void show() {
		super.show();
		container.startAnimation(anim_in);
	}
	
	public void removeDialog() {
		container.startAnimation(anim_out);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		dismiss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
}
