/*
 * Shows the signed-in user's club screen: team name, flag, kit, quality rating, games left in the
 * season, hired specialists, the break-time countdown and team mood, fitness and form, all read
 * from the shared Data.USER. Tapping a row opens either a DialogCustom confirmation or a dedicated
 * dialog. Paid actions (new team, mood, rest) check coins locally, run the Retrofit request inside
 * a runnable handed to mInterface.setRunnable, then post the result to the UI thread, where
 * Data.USER is updated and a toast is shown. Results from the edit-user, edit-dress and
 * hire-specialist dialogs arrive instead as EventBus events on the main thread. EventCheck events
 * refresh the countdown and team status. Every handler uses views bound in onCreateView, so it
 * must have run first.
 */
package revolution.football.manager.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

import revolution.football.manager.ActivityHome;
import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.Player;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.dialog.DialogCustom;
import revolution.football.manager.dialog.DialogEditDress;
import revolution.football.manager.dialog.DialogEditUser;
import revolution.football.manager.dialog.DialogHireSpecialist;
import revolution.football.manager.dialog.DialogRedirectToPurchase;
import revolution.football.manager.event.EventCheck;
import revolution.football.manager.response.ItemTeam;
import revolution.football.manager.response.ResponseBreakTime;
import revolution.football.manager.response.ResponseEditDress;
import revolution.football.manager.response.ResponseEditUser;
import revolution.football.manager.response.ResponseHireSpecialist;
import revolution.football.manager.response.ResponseMoodAll;
import revolution.football.manager.response.ResponseNewTeam;
import revolution.football.manager.response.ResponseRestAll;
import revolution.football.manager.widget.RevProgress;
import revolution.football.manager.widget.RevTextView;
import revolution.football.manager.widget.RevToast;

public class ChildFragmentClubDetails extends AbstractFragment
{
	/**
	 * Last value from Data.getTeamCurrentStatus, assigned only in refreshTeamStatus; it stays null
	 * until the first EventCheck arrives, and listenerForm ignores taps until then.
	 */
	private ItemTeam status;
	private RevProgress mForm;
	private RevTextView mTeam, mFitness, mBreakTime, mSpecConditional, mSpecMedical, mSpecFinancial;
	private ImageView mImageTrainer, mImageDoctor, mImageDirector, mImageBreakTime;
	private ImageView mFlag, mDress, mMood;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Returns no view when no user is loaded, because every step below reads fields of
		// Data.USER.
		if(Data.USER == null)
			return null;

		View view = inflater.inflate(R.layout.child_fragment_club_details, container, false);

		mMood = (ImageView) view.findViewById(R.id.club_mood_image);

		mFitness = (RevTextView) view.findViewById(R.id.club_fitness_textview);

		mForm = (RevProgress) view.findViewById(R.id.club_form_progressbar);

		RevTextView yearEnd = (RevTextView) view.findViewById(R.id.club_year_end_textview);

		RatingBar quality = (RatingBar) view.findViewById(R.id.club_quality);

		// Sets the form bar's look up front and redraws it with invalidate; the actual form value
		// is filled in later by refreshTeamStatus through lastProgress.
		mForm.textPrefix = "";
		mForm.color = App.context.getResources().getColor(R.color.lightblue);
		mForm.number = 100;
		mForm.invalidate();

		// Games left in the season are the year-duration constant minus games already played, e.g.
		// 38 - 10 = 28; the count is formatted with the fragment_player_injury string.
		int years = Data.USER.constants.get(Enum.CONSTANT_YEAR_DURATION).intValue() - Data.USER.games;
		yearEnd.setText(App.context.getString(R.string.fragment_player_injury, years));
		quality.setRating(Data.getRatingQuality(Data.USER.quality));

		mTeam = (RevTextView) view.findViewById(R.id.club_team);
		mFlag = (ImageView) view.findViewById(R.id.club_flag);
		mDress = (ImageView) view.findViewById(R.id.club_dress);
		mTeam.setText(Data.USER.team);
		// Both arrays are indexed directly by Data.USER.ci and Data.USER.dress, so those values
		// must be valid indexes into Data.get().flag and Data.get().dress.
		mFlag.setImageResource(Data.get().flag[Data.USER.ci]);
		mDress.setImageResource(Data.get().dress[Data.USER.dress]);

		mDress.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The dialog's outcome comes back as a ResponseEditDress event, handled by onEvent
				// below.
				DialogEditDress dialog = new DialogEditDress(mInterface, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialog.show();
			}
		});

		// The three specialist rows share the single listener, which tells them apart by the id of
		// the tapped view.
		view.findViewById(R.id.club_mood).setOnClickListener(listenerMood);
		view.findViewById(R.id.club_fitness).setOnClickListener(listenerFitness);
		view.findViewById(R.id.club_form).setOnClickListener(listenerForm);
		view.findViewById(R.id.club_year_end).setOnClickListener(listenerYearEnd);
		view.findViewById(R.id.club_conditional).setOnClickListener(listener);
		view.findViewById(R.id.club_medical).setOnClickListener(listener);
		view.findViewById(R.id.club_financial).setOnClickListener(listener);
		view.findViewById(R.id.club_break_time).setOnClickListener(listenerBreakTime);

		mBreakTime = (RevTextView) view.findViewById(R.id.club_break_time_textview);
		mSpecConditional = (RevTextView) view.findViewById(R.id.club_conditional_textview);
		mSpecMedical = (RevTextView) view.findViewById(R.id.club_medical_textview);
		mSpecFinancial = (RevTextView) view.findViewById(R.id.club_financial_textview);

		// These icons are the placeholders for the specialist and break-time rows;
		// refreshSpecialists and onEvent(EventCheck) show each one only while its matching text
		// view is hidden, and the reverse.
		mImageTrainer = (ImageView) view.findViewById(R.id.imageView1);
		mImageDoctor = (ImageView) view.findViewById(R.id.imageView2);
		mImageDirector = (ImageView) view.findViewById(R.id.imageView3);
		mImageBreakTime = (ImageView) view.findViewById(R.id.imageView4);

		view.findViewById(R.id.club_edit_user).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The edit result returns as a ResponseEditUser event handled below.
				DialogEditUser dialog = new DialogEditUser(mInterface, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialog.show();
			}
		});

		view.findViewById(R.id.club_create_new_team).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The price is read from the server-supplied constants at tap time, so it always
				// matches the amount shown in the dialog.
				final int requiredCoins = Data.USER.constants.get(Enum.CONSTANT_CHARGE_NEW_TEAM).intValue();
				final DialogCustom dialog = new DialogCustom(mInterface);
				dialog.setTitleText(App.context.getString(R.string.dialog_create_new_team));
				dialog.setCoins("" + requiredCoins);
				dialog.setButtonText(App.context.getString(R.string.button_confirm));
				dialog.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// The confirmation closes first; the local coin check only sends a short
						// user to the purchase dialog, and the server can still answer
						// STATE_NOT_ENOUGH_COINS.
						dialog.removeDialog();
						if(Data.USER.coins < requiredCoins)
						{
							DialogRedirectToPurchase dialog1 = new DialogRedirectToPurchase(mInterface, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialog1.show();
						}
						else
						{
							// The request runs inside the runnable given to setRunnable; the
							// response handling is posted to the home activity's UI thread because
							// it touches views and Data.USER.
							mInterface.setRunnable(new Runnable()
							{
								@Override
								public void run()
								{
									Call<ResponseNewTeam> call = RetrofitService.get().APIServiceNode.getNewTeam(Enum.COMMAND_GET_NEW_TEAM, Data.USER.id, Data.USER.token);
									try
									{
										final ResponseNewTeam response = RetrofitService.body(call);
										mInterface.getHomeActivity().runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												// Called for every response code, including codes
												// that fall to the silent default.
												mInterface.dismissDialog();
												switch(response.code)
												{
													case Enum.STATE_SUCCESS:
														// On success the whole player map, coin count and
														// quality are replaced from the response; only the
														// coin display is refreshed here, so other views
														// keep their values until rebuilt.
														Data.USER.players = response.players;
														Data.USER.coins = response.c;
														Data.USER.quality = response.q;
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

													case Enum.STATE_INVALID_OPERATION:
														RevToast.show(App.context, App.context.getString(R.string.toast_create_new_team_forbidden));
														break;

													default:
														break;
												}
											}
										});
									}
									catch(IOException e)
									{
										// On a network error no UI runnable is posted, so
										// dismissDialog is not reached here; the failure is
										// reported to the home activity instead.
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
		});

		// Fills the specialist rows once when the view is created; onEvent(ResponseHireSpecialist)
		// calls this again after a successful hire.
		refreshSpecialists();

		return view;
	}

	/**
	 * Repeats one rule for each specialist: a positive remaining duration in Data.USER (tra, doc,
	 * dir) shows yellow text and hides the icon, while zero or a negative value hides the text and
	 * shows the icon. For example, tra = 3 shows the trainer count formatted as 3 and hides
	 * mImageTrainer. The financial row shows a fixed string rather than its count.
	 */
	private void refreshSpecialists()
	{
		int duration_cnd = Data.USER.tra;
		int duration_med = Data.USER.doc;
		int duration_fin = Data.USER.dir;

		if(duration_cnd > 0)
		{
			mSpecConditional.setText(getResources().getString(R.string.fragment_player_injury, duration_cnd));
			mSpecConditional.setTextColor(Color.YELLOW);
			mSpecConditional.setVisibility(View.VISIBLE);
			mImageTrainer.setVisibility(View.GONE);
		}
		else
		{
			mSpecConditional.setVisibility(View.GONE);
			mImageTrainer.setVisibility(View.VISIBLE);
		}

		if(duration_med > 0)
		{
			mSpecMedical.setText(getResources().getString(R.string.fragment_player_injury, duration_med));
			mSpecMedical.setTextColor(Color.YELLOW);
			mSpecMedical.setVisibility(View.VISIBLE);
			mImageDoctor.setVisibility(View.GONE);
		}
		else
		{
			mSpecMedical.setVisibility(View.GONE);
			mImageDoctor.setVisibility(View.VISIBLE);
		}

		if(duration_fin > 0)
		{
			mSpecFinancial.setText(getResources().getString(R.string.fragment_club_duration_finances));
			mSpecFinancial.setTextColor(Color.YELLOW);
			mSpecFinancial.setVisibility(View.VISIBLE);
			mImageDirector.setVisibility(View.GONE);
		}
		else
		{
			mSpecFinancial.setVisibility(View.GONE);
			mImageDirector.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Pulls the current team status, then casts mood, fitness and form to int, dropping any
	 * fraction, so a fitness of 87.6 displays as "87%". Form goes into lastProgress and is drawn
	 * on invalidate.
	 */
	private void refreshTeamStatus()
	{
		status = Data.getTeamCurrentStatus();
		mMood.setImageResource(Data.get().getMood((int) status.mood));
		mFitness.setText((int) status.fitness + "%");
		mForm.setVisibility(View.VISIBLE);
		mForm.lastProgress = (int) status.form;
		mForm.invalidate();
	}

	/**
	 * Has two branches depending on whether server time is still before Data.USER.btc. Before it,
	 * the dialog only reports the wait and has an OK button. From that moment on, it offers
	 * activation for the configured break duration and sends the request on confirm.
	 */
	View.OnClickListener listenerBreakTime = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			final DialogCustom dialog = new DialogCustom(mInterface);
			dialog.setTitleText(getString(R.string.dialog_activate_break_time));

			if(App.server_time < Data.USER.btc)
			{
				// Always positive in this branch; e.g. btc 5000 and server time 4200 give 800,
				// passed to Data.getTimeFormat.
				long time_remaining = Data.USER.btc - App.server_time;

				dialog.setText(getString(R.string.dialog_break_time_not_active, Data.getTimeFormat(time_remaining)));
				dialog.setButtonText(getString(R.string.button_ok));
				dialog.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						dialog.removeDialog();
					}
				});
			}
			else
			{
				// The duration shown comes from the CONSTANT_BREAK_DURATION server constant, not
				// from the user's own fields.
				dialog.setText(getString(R.string.dialog_break_time_active, Data.getTimeFormat(Data.USER.constants.get(Enum.CONSTANT_BREAK_DURATION).intValue())));
				dialog.setButtonText(getString(R.string.button_activate));
				dialog.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						dialog.removeDialog();
						mInterface.setRunnable(new Runnable()
						{
							@Override
							public void run()
							{
								// No local coin check here; any refusal comes back only as a
								// response code.
								Call<ResponseBreakTime> call = RetrofitService.get().APIServiceNode.updateBreakTime(Enum.COMMAND_BREAK_TIME, Data.USER.id, Data.USER.token);
								try
								{
									final ResponseBreakTime response = RetrofitService.body(call);
									getActivity().runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											mInterface.dismissDialog();
											switch(response.code)
											{
												case Enum.STATE_SUCCESS:
													// Stores the new bt and btc, then shows bt minus
													// server time when positive, e.g. 7600 - 4200 =
													// 3400; otherwise the text is cleared. Visibility of
													// the text and icon is switched only by
													// onEvent(EventCheck).
													Data.USER.bt = response.bt;
													Data.USER.btc = response.btc;
													{
														long time_remaining = Data.USER.bt - App.server_time;
														if(time_remaining > 0)
															mBreakTime.setText("" + Data.getTimeFormat(time_remaining));
														else
															mBreakTime.setText("");
													}
													RevToast.show(App.context, App.context.getString(R.string.toast_done));
													break;

												case Enum.STATE_INVALID_TOKEN:
													RevToast.show(App.context, App.context.getString(R.string.toast_invalid_token));
													break;

												case Enum.STATE_GAME:
													RevToast.show(App.context, App.context.getString(R.string.toast_game_running));
													break;

												// The two refusal codes lead to different toasts:
												// STATE_NOT_AVAILABLE for the super-league case and
												// STATE_INVALID_OPERATION for the general one.
												case Enum.STATE_NOT_AVAILABLE:
													RevToast.show(App.context, App.context.getString(R.string.toast_break_time_not_available_super_league));
													break;

												case Enum.STATE_INVALID_OPERATION:
													RevToast.show(App.context, App.context.getString(R.string.toast_break_time_not_available));
													break;

												default:
													break;
											}
										}
									});
								}
								catch(IOException e)
								{
									e.printStackTrace();
									mInterface.getHomeActivity().requestFailed();
								}
							}
						});
					}
				});
			}
			dialog.show();
		}
	};

	View.OnClickListener listenerMood = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// The mood boost is priced with CONSTANT_CHARGE_REST_ALL, the same constant that
			// listenerFitness uses.
			final int requiredCoins = Data.USER.constants.get(Enum.CONSTANT_CHARGE_REST_ALL).intValue();
			final DialogCustom dialog = new DialogCustom(mInterface);
			dialog.setTitleText(App.context.getString(R.string.dialog_update_mood));
			dialog.setCoins("" + requiredCoins);
			dialog.setText(App.context.getString(R.string.dialog_update_mood_text));
			dialog.setButtonText(App.context.getString(R.string.button_confirm));
			dialog.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					dialog.removeDialog();
					// This local check avoids a request the server would refuse; the server's own
					// STATE_NOT_ENOUGH_COINS answer is still handled below.
					if(Data.USER.coins < requiredCoins)
					{
						DialogRedirectToPurchase dialog1 = new DialogRedirectToPurchase(mInterface, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialog1.show();
					}
					else
					{
						mInterface.setRunnable(new Runnable()
						{
							@Override
							public void run()
							{
								Call<ResponseMoodAll> call = RetrofitService.get().APIServiceNode.moodAll(Enum.COMMAND_MOOD_ALL, Data.USER.id, Data.USER.token);
								try
								{
									final ResponseMoodAll response = RetrofitService.body(call);
									getActivity().runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											mInterface.dismissDialog();
											switch(response.code)
											{
												case Enum.STATE_SUCCESS:
													// Adds the server's increment d to every player's
													// mood and caps it at 100, e.g. 90 + 20 = 110
													// becomes 100; no lower bound is applied.
													for(Player p : Data.USER.players.values())
													{
														p.mood += response.d;
														if(p.mood > 100)
															p.mood = 100;
													}

													// Coins are taken from the server's reply rather
													// than by subtracting the price locally.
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

												default:
													break;
											}
										}
									});
								}
								catch(IOException e)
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

	View.OnClickListener listenerFitness = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			final int requiredCoins = Data.USER.constants.get(Enum.CONSTANT_CHARGE_REST_ALL).intValue();
			final DialogCustom dialog = new DialogCustom(mInterface);
			dialog.setTitleText(App.context.getString(R.string.dialog_rest_all));
			dialog.setCoins("" + requiredCoins);
			dialog.setText(App.context.getString(R.string.dialog_rest_all_text));
			dialog.setButtonText(App.context.getString(R.string.button_confirm));
			dialog.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					dialog.removeDialog();
					if(Data.USER.coins < requiredCoins)
					{
						DialogRedirectToPurchase dialog1 = new DialogRedirectToPurchase(mInterface, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialog1.show();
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
									final ResponseRestAll response = RetrofitService.body(call);
									getActivity().runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											mInterface.dismissDialog();
											switch(response.code)
											{
												case Enum.STATE_SUCCESS:
													// Applies the rest locally to every player instead
													// of reloading them: full fitness, full current
													// fitness and a last_active_time of 0.
													for(Player p : Data.USER.players.values())
													{
														p.last_active_time = 0;
														p.fitness = 100;
														p.current_fitness = 100;
													}

													Data.USER.coins = response.c;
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

												default:
													break;
											}
										}
									});
								}
								catch(IOException e)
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

	View.OnClickListener listenerForm = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Before the first EventCheck, status is null and the tap does nothing.
			if(status != null)
			{
				int form = (int) status.form;
				String currentForm;

				// Form bands: below 55 is low, 55 to 79 is medium and 80 or more is high, so a
				// form of 72 reads as medium.
				if(form < 55)
					currentForm = getString(R.string.header_low);
				else if(form < 80)
					currentForm = getString(R.string.header_medium);
				else
					currentForm = getString(R.string.header_high);

				final DialogCustom dialog = new DialogCustom(mInterface);
				dialog.setTitleText(App.context.getString(R.string.header_team));
				// The explanatory text and the current band are joined with a newline into one
				// dialog body.
				dialog.setText(App.context.getString(R.string.dialog_form_text) + "\n" + getString(R.string.header_form) + " - " + currentForm);
				dialog.setButtonText(App.context.getString(R.string.button_ok));
				dialog.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						dialog.removeDialog();
					}
				});
				dialog.setSingleButton();
				dialog.show();
			}
		}
	};

	/**
	 * Info-only dialog with a single OK button that just closes it.
	 */
	View.OnClickListener listenerYearEnd = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			final DialogCustom dialog = new DialogCustom(mInterface);
			dialog.setTitleText(App.context.getString(R.string.fragment_player_additional_information));
			dialog.setText(App.context.getString(R.string.fragment_club_year_end_text));
			dialog.setButtonText(App.context.getString(R.string.button_ok));
			dialog.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					dialog.removeDialog();
				}
			});
			dialog.setSingleButton();
			dialog.show();
		}
	};

	View.OnClickListener listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// All three stay 0 if the tapped id matches no case; onCreateView wires this listener
			// only to the three specialist rows.
			int i = 0, charge = 0, duration = 0;
			switch(view.getId())
			{
				case R.id.club_conditional:
					i = Enum.SPECIALIST_CONDITIONAL;
					charge = Data.USER.constants.get(Enum.CONSTANT_CHARGE_SPECIALIST_CONDITIONAL).intValue();
					duration = Data.USER.constants.get(Enum.CONSTANT_DURATION_SPECIALIST_CONDITIONAL).intValue();
					break;

				case R.id.club_medical:
					i = Enum.SPECIALIST_MEDICAL;
					charge = Data.USER.constants.get(Enum.CONSTANT_CHARGE_SPECIALIST_MEDICAL).intValue();
					duration = Data.USER.constants.get(Enum.CONSTANT_DURATION_SPECIALIST_MEDICAL).intValue();
					break;

				case R.id.club_financial:
					i = Enum.SPECIALIST_FINANCIAL;
					charge = Data.USER.constants.get(Enum.CONSTANT_CHARGE_SPECIALIST_FINANCIAL).intValue();
					duration = Data.USER.constants.get(Enum.CONSTANT_DURATION_SPECIALIST_FINANCIAL).intValue();
					break;
			}

			// Type, price and duration are passed into the hire dialog; its result comes back as a
			// ResponseHireSpecialist event.
			DialogHireSpecialist dialog = new DialogHireSpecialist((ActivityHome) getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, i, charge, duration);
			dialog.show();
		}
	};

	/**
	 * Delivered on the main thread, so it can update views directly; it dismisses the pending
	 * dialog whatever the code is.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ResponseHireSpecialist event)
	{
		mInterface.dismissDialog();
		switch(event.code)
		{
			case Enum.STATE_SUCCESS:
				// Coins come from the server's reply, which already includes the charge.
				Data.USER.coins = event.c;
				mInterface.refreshCoins();

				// event.i picks which duration field receives the new value d; any type other than
				// conditional or medical updates dir.
				if(event.i == Enum.SPECIALIST_CONDITIONAL)
					Data.USER.tra = event.d;
				else if(event.i == Enum.SPECIALIST_MEDICAL)
					Data.USER.doc = event.d;
				else
					Data.USER.dir = event.d;
				refreshSpecialists();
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

			case Enum.STATE_NOT_AVAILABLE:
				RevToast.show(App.context, App.context.getString(R.string.toast_finance_forbidden));
				break;

			default:
				break;
		}
		// Removes the sticky copy after every code, so the same result is not delivered again to a
		// later subscriber.
		EventBus.getDefault().removeStickyEvent(ResponseHireSpecialist.class);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ResponseEditUser event)
	{
		mInterface.dismissDialog();
		switch(event.code)
		{
			case Enum.STATE_SUCCESS:
				// The name is stored but not shown on this screen; team and flag are redrawn from
				// the stored values.
				Data.USER.name = event.n;
				Data.USER.team = event.t;
				Data.USER.ci = event.ci;
				Data.USER.coins = event.c;

				mTeam.setText(Data.USER.team);
				// ci is again used directly as an index into the flag array.
				mFlag.setImageResource(Data.get().flag[Data.USER.ci]);
				mInterface.refreshCoins();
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

			default:
				break;
		}
		EventBus.getDefault().removeStickyEvent(ResponseEditUser.class);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ResponseEditDress event)
	{
		mInterface.dismissDialog();
		switch(event.code)
		{
			case Enum.STATE_SUCCESS:
				// event.i here holds the chosen dress index and is stored before the image is
				// updated from it.
				Data.USER.dress = event.i;
				Data.USER.coins = event.c;

				mDress.setImageResource(Data.get().dress[Data.USER.dress]);
				// Called after Data.USER.dress has been set, so it runs with the new dress index
				// already in place.
				Data.get().setNewDress();
				mInterface.refreshCoins();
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

			default:
				break;
		}
		// As with the other results, the sticky event is cleared for every response code.
		EventBus.getDefault().removeStickyEvent(ResponseEditDress.class);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventCheck event)
	{
		// Runs on each EventCheck: recomputes the break-time countdown from bt and the current
		// server time, shows it with the icon hidden while positive and shows the icon otherwise,
		// then refreshes team status. That refresh is also what first fills status for
		// listenerForm.
		long time_remaining = Data.USER.bt - App.server_time;

		if(time_remaining > 0)
		{
			mBreakTime.setText("" + Data.getTimeFormat(time_remaining));
			mBreakTime.setVisibility(View.VISIBLE);
			mImageBreakTime.setVisibility(View.GONE);
		}
		else
		{
			mBreakTime.setVisibility(View.GONE);
			mImageBreakTime.setVisibility(View.VISIBLE);
		}

		// Refreshes mood, fitness and form on the same event, so they update as often as the
		// countdown.
		refreshTeamStatus();
	}
}
