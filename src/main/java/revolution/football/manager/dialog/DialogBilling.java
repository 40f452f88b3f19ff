/*
 * Presents five coin-purchase offers in a full-screen dialog and hands the chosen one to the home
 * activity's purchaseCoins. onCreate binds the three parallel id arrays into view lists and tags
 * each offer button with its position. It then fills each coin amount and price label from Data's
 * offer tables at that same position. A tap logs an analytics event, starts the purchase, disables
 * every offer and closes the dialog through the fade-out animation, whose end dismisses it.
 */
package revolution.football.manager.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import revolution.football.manager.ActivityHome;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.widget.RevTextView;

public class DialogBilling extends Dialog implements Animation.AnimationListener,View.OnClickListener {

	private View container;
	private int selected_index;
	/**
	 * The three id arrays are parallel: position i in each names the button, coin label and
	 * currency label of offer i, and that i is also the index sent to purchaseCoins.
	 */
	private int[] button_id = new int[]{R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4};
	private int[] coins_id = new int[]{R.id.coins0, R.id.coins1, R.id.coins2, R.id.coins3, R.id.coins4};
	private int[] currency_id = new int[]{R.id.currency0, R.id.currency1, R.id.currency2, R.id.currency3, R.id.currency4};
	List<LinearLayout> buttons = new ArrayList<>();
	List<RevTextView> coins_views = new ArrayList<>();
	List<RevTextView> currency_views = new ArrayList<>();
	private ActivityHome activity;
	private Animation anim_in;
	private Animation anim_out;
	
	public DialogBilling(ActivityHome activity, int theme) {
		super(activity, theme);
		this.activity = activity;
		anim_in = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_up_in);
		anim_out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
		anim_out.setAnimationListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_billing);
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				removeDialog();
			}
		});
		for (int i : button_id) {
			buttons.add((LinearLayout) findViewById(i));
		}
		for (int i : coins_id) {
			coins_views.add((RevTextView) findViewById(i));
		}
		for (int i : currency_id) {
			currency_views.add((RevTextView) findViewById(i));
		}
		for (int i = 0; i < buttons.size(); i++) {
			LinearLayout r = buttons.get(i);
			r.setOnClickListener(this);
			// The tag carries the offer position back to onClick, so one listener serves every
			// button; for example, the fourth button gets tag 3.
			r.setTag(i);
			r.setBackgroundResource(R.drawable.dialog_selector_button);
		}
		for (int i = 0; i < coins_views.size(); i++) {
			// The offer tables are read by position, so they need at least as many entries as
			// there are coin labels, which is five here.
			coins_views.get(i).setText("" + Data.PURCHASE_COINS_OFFERS[i]);
			currency_views.get(i).setText(Data.PURCHASE_CURRENCY_OFFERS[i]);
		}
		container = findViewById(R.id.container);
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
	public void onClick(View view) {
		selected_index = (int) view.getTag();
		// The timestamp uses the device's default locale and is only part of the analytics label,
		// not of the purchase call.
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.getDefault());
		String dateString = formatter.format(new Date(System.currentTimeMillis()));
		activity.setAnalyticsEvent("Click", "BC - u[" + Data.USER.id + "] - o[" + selected_index + "] - " + dateString);
		activity.purchaseCoins(selected_index);
		// Disabling all offers after the first tap stops a second purchase from starting while the
		// dialog fades out.
		for (LinearLayout ll : buttons) {
			ll.setEnabled(false);
		}
		removeDialog();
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
