/*
 * Lists the league table from Data.LEAGUE.list and starts matches against other clubs. For each
 * row, getView chooses between a play button, a countdown and a status text. The choice depends on
 * the league state, whether the row is the user's club, whether the club has a game, and its
 * button type. Rank badges are colored in bands. A tap on play reaches onClick, which checks the
 * formation and the league end time. It then opens a paid dialog: resting all players if team
 * fitness is below the minimum, otherwise starting the match. Confirming runs a Retrofit request
 * through mInterface and publishes the outcome via EventBus and the static Data fields.
 */
package revolution.football.manager.adapter;

import static revolution.football.manager.App.context;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.Logger;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.dialog.DialogCustom;
import revolution.football.manager.dialog.DialogRedirectToPurchase;
import revolution.football.manager.event.EventNewGame;
import revolution.football.manager.fragment.AbstractFragment.FragmentInterface;
import revolution.football.manager.response.ItemLeague;
import revolution.football.manager.response.ResponseRestAll;
import revolution.football.manager.response.ResponseStartGame;
import revolution.football.manager.widget.RevButton;
import revolution.football.manager.widget.RevTextView;
import revolution.football.manager.widget.RevToast;

public class AdapterLeague extends BaseAdapter implements OnClickListener
{

	/**
	 * When true, freshly inflated rows start hidden and fade in one after another.
	 */
	private boolean animateListItems;
	/**
	 * Set in onClick and read later by the dialog listeners, so the coin check compares against
	 * the charge shown in the latest dialog.
	 */
	private int requiredCoins;
	private FragmentInterface mInterface;
	/**
	 * Grows by 70 ms per inflated row and is not reset in this class, so rows appear in sequence:
	 * the first at 0 ms, the second at 70 ms, the third at 140 ms.
	 */
	private long animationTimeOffset;

	public void setAnimateListItems(boolean animateListItems) {
		this.animateListItems = animateListItems;
	}

	public AdapterLeague(FragmentInterface mInterface) {
		this.mInterface = mInterface;
	}

	@Override
	public int getCount() {
		return Data.LEAGUE.list.size();
	}

	@Override
	public ItemLeague getItem(int position) {
		return Data.LEAGUE.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_league, null);

			holder.rank = (RevTextView) convertView.findViewById(R.id.list_item_league_rank);

			holder.country = (ImageView) convertView.findViewById(R.id.list_item_league_country);

			holder.team = (RevTextView) convertView.findViewById(R.id.list_item_league_team);
			holder.level = (RevTextView) convertView.findViewById(R.id.list_item_league_level);
			holder.quality = (RatingBar) convertView.findViewById(R.id.list_item_league_quality);
			holder.wdl = (RevTextView) convertView.findViewById(R.id.list_item_league_wdl);

			holder.status = (RevTextView) convertView.findViewById(R.id.list_item_league_status);
			holder.points = (RevTextView) convertView.findViewById(R.id.list_item_league_points);
			holder.play = (RevButton) convertView.findViewById(R.id.list_item_league_play);
			// A focusable button inside a list row would take item clicks away from the row, so
			// focus is turned off.
			holder.play.setFocusable(false);
			convertView.setTag(holder);
			if (animateListItems) {

				// Only newly inflated rows are animated; recycled rows keep whatever visibility
				// they had.
				final View convertViewRef = convertView;
				convertViewRef.setVisibility(View.INVISIBLE);

				convertViewRef.postDelayed(new Runnable() {

					@Override
					public void run() {
						convertViewRef.setVisibility(View.VISIBLE);
						convertViewRef.startAnimation(AnimationUtils.loadAnimation(context, R.anim.animation_list_item_in));

					}
				}, animationTimeOffset);

				animationTimeOffset = animationTimeOffset + 70;
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ItemLeague item = getItem(position);

		// The row's item rides on the button tag so the single shared onClick knows which club was
		// tapped.
		holder.play.setTag(item);

		holder.rank.setText(item.r + "");

		holder.country.setImageResource(Data.get().flag[item.ci]);

		holder.team.setText(item.t);

		// lvl is zero-based for display: a stored 0 is shown as 1.
		holder.level.setText((item.lvl + 1) + "");

		holder.wdl.setText(context.getString(R.string.app_placeholder_wdl, item.w, item.d, item.l));

		holder.quality.setRating(Data.getRatingQuality(item.q));

		holder.points.setText(item.p + "");

		// In league state 1, the button is made INVISIBLE so it still occupies space, while the
		// status view is removed with GONE.
		if (Data.LEAGUE.state == 1) {
			holder.play.setVisibility(View.INVISIBLE);
			holder.status.setVisibility(View.GONE);
		} else if (item.id == Data.USER.id) {

			holder.play.setVisibility(View.GONE);
			holder.status.setVisibility(View.VISIBLE);

			holder.status.setTypeface(Data.get().ROBOTO_REGULAR);

			// Counts down to the user's own bt against server time; zero or less shows blank text.
			long time_remaining = Data.USER.bt - App.server_time;

			if (time_remaining > 0) {
				holder.status.setText(Data.getTimeFormat(time_remaining));
			} else {
				holder.status.setText("");
			}

		} else if (item.g > 0) {

			holder.play.setVisibility(View.GONE);
			holder.status.setVisibility(View.VISIBLE);

			holder.status.setTypeface(Data.get().ROBOTO_BOLD);
			holder.status.setText(context.getString(R.string.button_match));

		} else {

			// Time until this opponent can be challenged: bt 1000 with server_time 940 gives 60,
			// so a countdown replaces the button.
			long time_left = item.bt - App.server_time;

			// Types 0 and 1 differ only in button color; type 2 always shows a dash. Any other
			// value sets no visibility, so a recycled row keeps its old state.
			switch (item.buttonType) {
				case 0:

					holder.play.setBackgroundResource(R.drawable.selector_button_default_green_dark);

					if (time_left > 0) {

						holder.play.setVisibility(View.GONE);
						holder.status.setVisibility(View.VISIBLE);

						holder.status.setTypeface(Data.get().ROBOTO_REGULAR);
						holder.status.setText(Data.getTimeFormat(time_left));
					} else {

						holder.status.setVisibility(View.GONE);
						holder.play.setVisibility(View.VISIBLE);
					}
					break;

				case 1:

					holder.play.setBackgroundResource(R.drawable.selector_button_default_blue);

					if (time_left > 0) {

						holder.play.setVisibility(View.GONE);
						holder.status.setVisibility(View.VISIBLE);

						holder.status.setTypeface(Data.get().ROBOTO_REGULAR);
						holder.status.setText(Data.getTimeFormat(time_left));
					} else {

						holder.status.setVisibility(View.GONE);
						holder.play.setVisibility(View.VISIBLE);
					}
					break;

				case 2:

					holder.play.setVisibility(View.GONE);
					holder.status.setVisibility(View.VISIBLE);

					holder.status.setTypeface(Data.get().ROBOTO_REGULAR);
					holder.status.setText("-");
					break;
			}

			// The listener is attached only in this branch; the clicked item comes from the tag
			// set above.
			holder.play.setOnClickListener(this);
		}

		// Rank bands: below 3 is orange, 3 through 8 is transparent, and 9 and above is red. The
		// user's own row uses the selected variant of each. For example, r = 5 gets the
		// transparent badge.
		if (item.r < 3) {

			if (item.id == Data.USER.id) {

				holder.rank.setBackgroundResource(R.drawable.shape_league_rank_orange_light_selected);
			} else {
				holder.rank.setBackgroundResource(R.drawable.shape_league_rank_orange_light);
			}

		} else if (item.r < 9) {

			if (item.id == Data.USER.id) {

				holder.rank.setBackgroundResource(R.drawable.shape_league_rank_transparent_selected);
			} else {
				holder.rank.setBackgroundResource(R.drawable.shape_league_rank_transparent);
			}

		} else {

			if (item.id == Data.USER.id) {

				holder.rank.setBackgroundResource(R.drawable.shape_league_rank_red_selected);
			} else {
				holder.rank.setBackgroundResource(R.drawable.shape_league_rank_red);
			}
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {

		final ItemLeague item = (ItemLeague) v.getTag();

		// The formation check runs first, then the league end time; either failure shows a toast
		// and opens no dialog.
		if (!Data.isFormationOk()) {

			RevToast.show(context, context.getString(R.string.toast_formation_incorrect));

		} else if (Data.LEAGUE.end < App.server_time) {

			RevToast.show(context, context.getString(R.string.toast_challenge_forbidden));

		} else {
			final DialogCustom dialog = new DialogCustom(mInterface);

			double currentFitness = Data.getTeamCurrentFitness();

			int minimum = Data.USER.constants.get(Enum.CONSTANT_MINIMUM_FITNESS_FOR_MATCH);

			// Below the minimum team fitness, the dialog offers a paid rest for all players
			// instead of a match.
			if (currentFitness < minimum) {

				requiredCoins = Data.USER.constants.get(Enum.CONSTANT_CHARGE_REST_ALL);

				dialog.setTitleText(context.getString(R.string.dialog_annotation));

				dialog.setText(context.getString(R.string.dialog_minimum_fitness_required, Data.getMinimumRestTime(currentFitness)));

				dialog.setCoins(requiredCoins + "");

				dialog.setButtonText(context.getString(R.string.button_rest_all));

				dialog.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						dialog.removeDialog();

						// Coins are compared locally before any request; with too few, the
						// purchase dialog opens instead of the call.
						if (Data.USER.coins < requiredCoins) {

							DialogRedirectToPurchase purchaseDialog;

							purchaseDialog = new DialogRedirectToPurchase(mInterface, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							purchaseDialog.show();

						} else {

							mInterface.setRunnable(new Runnable() {

								@Override
								public void run() {

									// A failed call is reported by requestFailed; on success the body
									// is posted sticky.
									Call<ResponseRestAll> reply = RetrofitService.get().APIServiceNode.restAll(Enum.COMMAND_REST_ALL, Data.USER.id, Data.USER.token);

									try {

										EventBus.getDefault().postSticky(RetrofitService.body(reply));

									} catch (IOException e) {
										e.printStackTrace();
										mInterface.getHomeActivity().requestFailed();
									}
								}
							});

						}
					}
				});

			} else {

				// A smaller rank value for the opponent than the user's costs the normal charge;
				// an equal or larger one costs the extra charge. With user rank 5, an opponent at
				// 2 is normal and one at 7 is extra.
				if (Data.LEAGUE.rank > item.r) {

					requiredCoins = Data.USER.constants.get(Enum.CONSTANT_CHARGE_GAME);

				} else {
					requiredCoins = Data.USER.constants.get(Enum.CONSTANT_CHARGE_GAME_EXTRA);
				}

				dialog.setTitleText(context.getString(R.string.dialog_play_this_game));

				dialog.setCoins(requiredCoins + "");

				dialog.setButtonText(context.getString(R.string.button_start_game));

				dialog.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						dialog.removeDialog();

						if (Data.USER.coins < requiredCoins) {

							DialogRedirectToPurchase purchaseDialog;

							purchaseDialog = new DialogRedirectToPurchase(mInterface, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							purchaseDialog.show();

						} else {

							// The network call is wrapped in a Runnable handed to mInterface
							// rather than run in this click handler.
							mInterface.setRunnable(new Runnable() {

								@Override
								public void run() {

									Call<ResponseStartGame> reply = RetrofitService.get().APIServiceNode.startGame(Enum.COMMAND_START_GAME, Data.USER.id, item.id);

									try {

										final ResponseStartGame response = RetrofitService.body(reply);

										// Response handling is posted with runOnUiThread so the
										// dialog, toasts and Data fields are touched on the UI
										// thread.
										mInterface.getHomeActivity().runOnUiThread(new Runnable() {

											@Override
											public void run() {

												// The progress dialog is dismissed for every
												// response code, including codes with no case below.
												mInterface.dismissDialog();

												switch (response.code) {

													case Enum.STATE_SUCCESS:

														// Clears the previous game's samples and index
														// before storing the new game id, coins and info.
														// The response is posted for current subscribers,
														// and the sticky EventNewGame stays available to
														// subscribers that register later.
														Data.SAMPLES.clear();
														Data.INDEX = 0;

														Data.GID = response.gid;

														Data.USER.coins = response.c;

														Data.GAME_INFO = response.i;

														Logger.e(getClass(), response.toString());

														EventBus.getDefault().post(response);

														EventBus.getDefault().postSticky(new EventNewGame());

														mInterface.refreshCoins();

														break;

													case Enum.STATE_INVALID_TOKEN:

														RevToast.show(context, context.getString(R.string.toast_invalid_token));
														break;

													case Enum.STATE_GAME:
														RevToast.show(context, context.getString(R.string.toast_game_running));
														break;

													case Enum.STATE_NOT_ENOUGH_COINS:
														RevToast.show(context, context.getString(R.string.toast_not_enough_coins));
														break;

													case Enum.STATE_NOT_AVAILABLE:
														RevToast.show(context, context.getString(R.string.toast_player_already_in_game));
														break;

													case Enum.STATE_INVALID_OPERATION:
														RevToast.show(context, context.getString(R.string.toast_formation_incorrect));
														break;

												}
											}
										});

									} catch (IOException e) {

										// An IOException skips the UI-thread block, so
										// dismissDialog is not called from this path; the failure
										// is left to requestFailed.
										e.printStackTrace();
										mInterface.getHomeActivity().requestFailed();
									}
								}
							});

						}
					}
				});
			}

			// Both branches end here, after their title, coins, button text and listener are set.
			dialog.show();
		}
	}

	private class ViewHolder
	{

		RevTextView rank;
		ImageView country;
		RevTextView team;
		RevTextView level;
		RatingBar quality;
		RevTextView wdl;
		RevTextView status;

		RevTextView points;

		RevButton play;
		ItemLeague item;
	}
}
