/*
 * Shows a full-screen offer to hire one of three specialists; the caller picks the type, coin
 * charge and duration. onCreate fills the title, price, duration and description for the type and
 * records whether the user already has that specialist. The hire button starts the fade-out first.
 * It then opens the purchase dialog, shows an already-hired toast, or hands the activity a
 * runnable that sends the hire request and posts the reply on EventBus.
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
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.response.ResponseHireSpecialist;
import revolution.football.manager.widget.RevButton;
import revolution.football.manager.widget.RevTextView;
import revolution.football.manager.widget.RevToast;

public class DialogHireSpecialist  extends Dialog implements Animation.AnimationListener {

	private ActivityHome activity;
	private int type;
	/**
	 * Shown as the price and compared with the user's coins; the request itself sends only the
	 * type.
	 */
	private int charge;
	private int duration;
	/**
	 * Set in onCreate from the user's field for the chosen type, where a value above 0 counts as
	 * hired; it stays false for a type the switch does not match.
	 */
	private boolean alreadyHired;
	private Animation anim_out, anim_in;
	private View container;

	
	public DialogHireSpecialist(ActivityHome context, int theme, int type, int charge, int duration)  {
		super(context, theme);
		activity = context;
		this.type = type;
		this.charge = charge;
		this.duration = duration;
		anim_in = AnimationUtils.loadAnimation(context, R.anim.anim_dialog_up_in);
		anim_out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
		anim_out.setAnimationListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.dialog_specialist);
		
		container = findViewById(R.id.container);
		RevTextView title = (RevTextView) findViewById(R.id.dialog_title);
		RevTextView coins = (RevTextView) findViewById(R.id.dialog_coins);
		RevTextView games = (RevTextView) findViewById(R.id.dialog_games);
		RevTextView info = (RevTextView) findViewById(R.id.dialog_info);
		// 1 = trainer, 2 = doctor, 3 = director
		switch (type) {
			case Enum.SPECIALIST_CONDITIONAL:
				title.setText(R.string.fragment_club_trainer);
				// Appending an empty string keeps setText from reading charge as a resource id.
				coins.setText(charge+"");
				// The duration fills the placeholder of the string resource; the financial case
				// uses the contract wording instead.
				games.setText(App.context.getString(R.string.dialog_duration, duration));
				info.setText(R.string.dialog_trainer_info);
				alreadyHired = Data.USER.tra > 0;
				break;
			case Enum.SPECIALIST_MEDICAL:
				title.setText(R.string.fragment_club_doctor);
				coins.setText(charge+"");
				games.setText(App.context.getString(R.string.dialog_duration, duration));
				info.setText(R.string.dialog_doctor_info);
				alreadyHired = Data.USER.doc > 0;
				break;
			case Enum.SPECIALIST_FINANCIAL:
				title.setText(R.string.fragment_club_director);
				coins.setText(charge+"");
				games.setText(App.context.getString(R.string.dialog_duration_contract, duration));
				info.setText(R.string.dialog_director_info);
				alreadyHired = Data.USER.dir > 0;
				break;
		}
		
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				removeDialog();
			}
		});

		RevButton button_hire = (RevButton) findViewById(R.id.dialog_hire);
		button_hire.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The fade-out starts first, so the dialog closes whatever branch follows.
				removeDialog();
				// Coins are checked before the hired flag, so a user short of coins sees the
				// purchase dialog even when already hired. Having exactly the charge passes.
				if (Data.USER.coins < charge) {
					DialogRedirectToPurchase dialog = new DialogRedirectToPurchase(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.show();
				} else if (alreadyHired) {
					RevToast.show(App.context, App.context.getString(R.string.toast_already_hired));
				} else {
					// The runnable reads type and Data.USER when it runs; only the type tells the
					// server which specialist to hire.
					activity.setRunnable(new Runnable() {
						public void run() {
							Call<ResponseHireSpecialist> call = RetrofitService.get().APIServiceNode.hireSpecialist(Enum.COMMAND_HIRE_SPECIALIST, Data.USER.id, type, Data.USER.token);
							
							try {
								// execute() blocks until the reply arrives, so this runnable must
								// not run on the main thread.
								// The event is sticky, so a later subscriber still receives it. A
								// failed request posts nothing; requestFailed tells the user.
								EventBus.getDefault().postSticky(RetrofitService.body(call));
								
							} catch (IOException e) {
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
		// While the dialog is showing, Back fades the container out instead of closing at once.
		if (isShowing())
			removeDialog();
		else
			super.onBackPressed();
	}

	@Override
	public void show() {
		super.show();
		container.startAnimation(anim_in);
	}
	
	/**
	 * Needs container, which exists only after the first show() has run onCreate; onAnimationEnd
	 * calls dismiss when the fade-out ends.
	 */
	public void removeDialog() {
		container.startAnimation(anim_out);
	}


	@Override
	public void onAnimationEnd(Animation arg0) {
		dismiss();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}
	
}
