/*
 * Runs a match screen in three stages: a header built from Data.GAME_INFO, a countdown panel that
 * fades into the match content, and a live feed driven by Sample events handled on the main thread
 * through an EventBus subscriber method. Each event updates the clock, the scores and the comment
 * line, may flash the comment or vibrate, adds timeline rows, and on the end sample shows a report
 * button. The timeline is rebuilt from Data.SAMPLES on the first event after each view creation,
 * guarded by load_events_needed. The display is kept awake between onResume and onPause.
 */
package revolution.football.manager.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.Player;
import revolution.football.manager.response.Sample;
import revolution.football.manager.widget.RevButton;
import revolution.football.manager.widget.RevProgressBar;
import revolution.football.manager.widget.RevTextView;

public class HomeFragmentGame extends AbstractFragment
{

	/**
	 * Timeline samples collected on the first event after view creation, keeping only those whose
	 * t is above SAMPLE_COMMENT.
	 */
	private List<Sample> EVENTS = new ArrayList<>();
	/**
	 * Set true in each onCreateView so the next event refills the freshly inflated timeline, and
	 * cleared once that rebuild is done.
	 */
	private boolean load_events_needed = true;


	private RevTextView score1;
	private RevTextView score2;
	private RevTextView time;
	private RevTextView comment;
	private RevProgressBar progressbar;
	private LinearLayout linearlayout;
	private RelativeLayout starting;
	private LinearLayout content;
	private Animation scoreAnimation1;
	private Animation scoreAnimation2;
	private Animation commentAnimation;
	private Animation startingAnimation;
	/**
	 * Step count shared by the GOAL and DEFENSE flashes, reset to 0 before either starts and
	 * ending the flash at 9.
	 */
	private int counter;

	/**
	 * Pre-match countdown, held in a field so the opponent listeners and a later view of this
	 * fragment can cancel it.
	 */
	private CountDownTimer timer;




	public HomeFragmentGame()
	{

	}


	@Override
	public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{

		// Without a user a blank view is returned and none of the widget fields below are
		// assigned.
		if(Data.USER == null) return new View(App.context);
		else
		{
			view = inflater.inflate(R.layout.home_fragment_game, container, false);


			RevTextView rank1 = (RevTextView) view.findViewById(R.id.rank1);
			RevTextView rank2 = (RevTextView) view.findViewById(R.id.rank2);
			RevTextView team1 = (RevTextView) view.findViewById(R.id.team1);
			RevTextView team2 = (RevTextView) view.findViewById(R.id.team2);
			ImageView flag1 = (ImageView) view.findViewById(R.id.image1);
			ImageView flag2 = (ImageView) view.findViewById(R.id.image2);
			final ImageView mFormationButton1 = (ImageView) view.findViewById(R.id.game_fragment_formation1);
			final ImageView mFormationButton2 = (ImageView) view.findViewById(R.id.game_fragment_formation2);

			score1 = (RevTextView) view.findViewById(R.id.score1);
			score2 = (RevTextView) view.findViewById(R.id.score2);
			time = (RevTextView) view.findViewById(R.id.time);
			comment = (RevTextView) view.findViewById(R.id.comment);
			progressbar = (RevProgressBar) view.findViewById(R.id.progressbar);
			linearlayout = (LinearLayout) view.findViewById(R.id.game_fragment_linearlayout);
			content = (LinearLayout) view.findViewById(R.id.game_fragment_content);
			starting = (RelativeLayout) view.findViewById(R.id.game_fragment_starting);


			startingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.game_starting_animation1);
			scoreAnimation1 = AnimationUtils.loadAnimation(getContext(), R.anim.game_score_animation);
			scoreAnimation2 = AnimationUtils.loadAnimation(getContext(), R.anim.game_score_animation);
			commentAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.game_comment_animation);


			rank1.setText(""+Data.GAME_INFO.r1);
			rank2.setText("" + Data.GAME_INFO.r2);

			// ci1 and ci2 index the shared flag table and d1 and d2 the dress table, so a value
			// outside those arrays throws here.
			flag1.setImageResource(Data.get().flag[Data.GAME_INFO.ci1]);
			flag2.setImageResource(Data.get().flag[Data.GAME_INFO.ci2]);

			team1.setText(Data.GAME_INFO.t1);
			team2.setText(Data.GAME_INFO.t2);


			final RevTextView starting_timer = (RevTextView) view.findViewById(R.id.game_fragment_starting_timer);
			final RevTextView starting_team1 = (RevTextView) view.findViewById(R.id.game_fragment_starting_team1);
			final RevTextView starting_team2 = (RevTextView) view.findViewById(R.id.game_fragment_starting_team2);

			RatingBar startingRating1 = (RatingBar) view.findViewById(R.id.game_fragment_starting_rating_bar1);
			RatingBar startingRating2 = (RatingBar) view.findViewById(R.id.game_fragment_starting_rating_bar2);
			startingRating1.setRating(Data.getRatingQuality(Data.GAME_INFO.q1));
			startingRating2.setRating(Data.getRatingQuality(Data.GAME_INFO.q2));


			RatingBar ratingBar1 = (RatingBar) view.findViewById(R.id.rating_bar1);
			RatingBar ratingBar2 = (RatingBar) view.findViewById(R.id.rating_bar2);
			ratingBar1.setRating(Data.getRatingQuality(Data.GAME_INFO.q1));
			ratingBar2.setRating(Data.getRatingQuality(Data.GAME_INFO.q2));


			starting_team1.setText(Data.GAME_INFO.r1+ ". " +Data.GAME_INFO.t1);
			starting_team1.setCompoundDrawablesWithIntrinsicBounds(0, Data.get().dress[Data.GAME_INFO.d1], 0, 0);

			starting_team2.setText(Data.GAME_INFO.r2+ ". " +Data.GAME_INFO.t2);
			starting_team2.setCompoundDrawablesWithIntrinsicBounds(0, Data.get().dress[Data.GAME_INFO.d2], 0, 0);


			// Opens the formation screen; it is bound only to the user's own formation button.
			View.OnClickListener listenerFormation = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mInterface.goToFragmentAndAddToBackStack(new ChildFragmentFormation());
				}
			};


			// When the user is id1, the second team's starting label and formation button open the
			// opponent screen with id2 as opponent. If the user matches neither id, none of these
			// buttons gets a listener.
			if(Data.USER.id == Data.GAME_INFO.id1)
			{
				View.OnClickListener listener = new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The countdown is stopped before leaving, so it no longer ticks after the
						// opponent screen replaces this one.
						if(timer != null) timer.cancel();
						Data.OPPONENT_ID = Data.GAME_INFO.id2;
						mInterface.goToFragmentAndAddToBackStack(new ChildFragmentOpponent());
					}
				};

				starting_team2.setOnClickListener(listener);
				mFormationButton2.setOnClickListener(listener);
				mFormationButton1.setOnClickListener(listenerFormation);
			}


			// Mirror case: the user is id2, so id1 becomes the opponent and the first team's
			// controls open it.
			if(Data.USER.id == Data.GAME_INFO.id2)
			{
				View.OnClickListener listener = new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(timer != null) timer.cancel();
						Data.OPPONENT_ID = Data.GAME_INFO.id1;
						mInterface.goToFragmentAndAddToBackStack(new ChildFragmentOpponent());
					}
				};
				starting_team1.setOnClickListener(listener);
				mFormationButton1.setOnClickListener(listener);
				mFormationButton2.setOnClickListener(listenerFormation);
			}


			// If samples have already arrived, the countdown is skipped and the content is shown
			// at once.
			if(Data.SAMPLES.size() > 0)
			{
				starting.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
			}
			else
			{
				// Elapsed time is the server offset from s plus the time since
				// App.application_time. The timer is created after the sub-second remainder and
				// runs for the time left minus that remainder, so it ends at the same moment.
				// Example: pmt 30 and 2300 ms elapsed give 27700 ms left and a remainder of 300,
				// so the timer starts after 300 ms and runs for 27400 ms.
				final long time_remaining;

				long pre_match_time = Data.GAME_INFO.pmt * 1000;
				long server_time_offset = App.server_time - Data.GAME_INFO.s;
				long application_time_offset = System.currentTimeMillis() - App.application_time;
				long total_time_offset = server_time_offset + application_time_offset;
				long total_time_remaining = pre_match_time - total_time_offset;
				long countdown_timer_create_time_offset = total_time_offset % 1000;
				time_remaining = total_time_remaining - countdown_timer_create_time_offset;

				// Zero or less means the start has already passed, so the content is shown
				// directly.
				if(time_remaining > 0)
				{
					view.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							// A timer from an earlier view of this fragment stops first.
							if(timer != null) timer.cancel();
							// Ticks once per second, and both callbacks check isAdded so that a
							// detached fragment's widgets are left alone.
							timer = new CountDownTimer(time_remaining, 1000)
							{
								@Override
								public void onTick(long time)
								{
									if(isAdded())
									{
										starting_timer.setText("" + time/1000);
										// Under ten seconds left, each tick replays the pulse
										// animation on the countdown text.
										if (time < 10000) starting_timer.startAnimation(startingAnimation);
									}
								}

								@Override
								public void onFinish()
								{
									if(isAdded())
									{
										// The live label is shown while the starting panel fades
										// out, and only when the fade ends is the panel hidden and
										// the content faded in.
										Animation anim_out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
										anim_out.setAnimationListener(new Animation.AnimationListener()
										{
											@Override
											public void onAnimationStart(Animation animation) { }

											@Override
											public void onAnimationRepeat(Animation animation) { }

											@Override
											public void onAnimationEnd(Animation animation)
											{
												starting.setVisibility(View.GONE);
												content.setVisibility(View.VISIBLE);
												content.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
											}
										});
										starting_timer.setText(getResources().getString(R.string.button_live));
										starting.startAnimation(anim_out);
									}
								}
							};
							timer.start();
						}
					}, countdown_timer_create_time_offset);
				}
				else
				{
					starting.setVisibility(View.GONE);
					content.setVisibility(View.VISIBLE);
				}
			}
			// The next event must rebuild the timeline into this new layout, because the previous
			// view's rows were discarded with it.
			load_events_needed = true;
			mInterface.setMenuButtonSelected(MENU_BUTTON_UNSELECTED);
		}
		return view;
	}


	@Override
	public void onResume()
	{
		mInterface.setCurrentFragment(this);
		mInterface.setAnalyticsScreen(getClass().getSimpleName());
		// Keeps the display on only while resumed; onPause clears the flag.
		view.setKeepScreenOn(true);
		super.onResume();
	}



	@Override
	public void onPause()
	{
		view.setKeepScreenOn(false);
		super.onPause();
	}



	/**
	 * Each sample first triggers the one-time timeline rebuild if needed, then sets the clock,
	 * then branches on t. Both scores are written at the end whichever branch ran.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Sample event)
	{
		if(load_events_needed)
		{
			// Only samples before event.index in Data.SAMPLES are replayed, so the current event
			// is not among them. If its t falls outside the handled kinds, the final branch adds
			// it to the timeline.
			EVENTS.clear();

			for(int i=0; i < event.index; i++)
			{
				Sample sample = Data.SAMPLES.get(i);
				if(sample.t > Enum.SAMPLE_COMMENT) EVENTS.add(sample);
			}
			getEvents();
			load_events_needed = false;
		}


		time.setText(getTime(event.i) + "'");


		// SAMPLE_EMPTY clears the comment and only advances the progress bar.
		if(event.t == Enum.SAMPLE_EMPTY)
		{
			comment.setText("");
			progressbar.set(event);
		}
		else if(event.t == Enum.SAMPLE_COMMENT)
		{
			comment.setText(getComment(event));

			// ci 0 runs the green flash, pulses score1 when ti is 1 and score2 otherwise, and may
			// vibrate. ci 1 runs the blue flash. Any other ci animates the comment in light green
			// for ti 1 and cyan otherwise.
			if(event.ci == 0)
			{
				// The counter is reset before a flash starts, and the progress bar stays hidden
				// until the flash's final step shows it again.
				counter = 0;
				GOAL.run();
				progressbar.setVisibility(View.INVISIBLE);

				if(event.ti == 1)
				{
					score1.startAnimation(scoreAnimation1);
				}
				else score2.startAnimation(scoreAnimation2);


				if(Data.SETTINGS_VIBRATION_ENABLED)
				{
					Vibrator v = (Vibrator) App.context.getSystemService(Context.VIBRATOR_SERVICE);
					// The pattern waits 100 ms, then gives three 250 ms buzzes separated by 100 ms
					// pauses; -1 means it does not repeat.
					v.vibrate(new long[]{100, 250, 100, 250, 100, 250}, -1);
				}
			}
			else if(event.ci == 1)
			{
				counter = 0;
				DEFENSE.run();
				progressbar.setVisibility(View.INVISIBLE);
			}
			else
			{
				comment.startAnimation(commentAnimation);

				if(event.ti == 1)
				{
					progressbar.set(event);
					comment.setTextColor(getResources().getColor(R.color.light_green1));
				}
				else
				{
					progressbar.set(event);
					comment.setTextColor(Color.CYAN);
				}
			}
		}
		else if(event.t == Enum.SAMPLE_END)
		{
			if(Data.SETTINGS_VIBRATION_ENABLED)
			{
				Vibrator v = (Vibrator) App.context.getSystemService(Context.VIBRATOR_SERVICE);
				// End pattern: three buzzes of 400, 400 and 500 ms, with 200 ms pauses and no
				// repeat.
				v.vibrate(new long[]{100, 400, 200, 400, 200, 500}, -1);
			}

			// At the end the comment area is hidden and a report button appears that opens the
			// report fragment at position 0.
			view.findViewById(R.id.comment_container).setVisibility(View.GONE);

			RevButton button = (RevButton) view.findViewById(R.id.button_report);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					HomeFragmentReport fragmentReport = new HomeFragmentReport();
					fragmentReport.setPosition(0);
					mInterface.goToFragment(fragmentReport);
				}
			});
		}
		else linearlayout.addView(getEventView(event), 0);

		// These lines run after every branch, including the end sample, so the shown score always
		// matches the latest event.
		score1.setText(""+event.s1);
		score2.setText("" + event.s2);
	}



	/**
	 * Alternates a green and a white background every 140 ms for counter 0 through 8, nine steps
	 * or about 1260 ms. It then restores the default background and shows the progress bar again.
	 * Once the fragment is detached it skips straight to that reset.
	 */
	private Runnable GOAL = new Runnable()
	{
		public void run()
		{
			if(isAdded() && counter < 9)
			{
				if(counter%2 == 0)
				{
					comment.setTextColor(Color.WHITE);
					comment.setBackgroundResource(R.drawable.game_textview_green);
				}
				else
				{
					comment.setTextColor(getResources().getColor(R.color.dark_green));
					comment.setBackgroundResource(R.drawable.game_textview_white);
				}
				counter++;
				comment.postDelayed(GOAL, 140);
			}
			else
			{
				comment.setBackgroundResource(R.drawable.game_textview_default);
				progressbar.setVisibility(View.VISIBLE);
			}
		}
	};


	/**
	 * Same nine-step, 140 ms flash as GOAL, alternating blue and white backgrounds.
	 */
	private Runnable DEFENSE = new Runnable()
	{
		public void run()
		{
			if(isAdded() && counter < 9)
			{
				if(counter%2 == 0)
				{
					comment.setTextColor(Color.WHITE);
					comment.setBackgroundResource(R.drawable.game_textview_blue);
				}
				else
				{
					comment.setTextColor(getResources().getColor(R.color.light_blue));
					comment.setBackgroundResource(R.drawable.game_textview_white);
				}

				counter++;
				comment.postDelayed(DEFENSE, 140);
			}
			else
			{
				comment.setBackgroundResource(R.drawable.game_textview_default);
				progressbar.setVisibility(View.VISIBLE);
			}
		}
	};





	//----------------------------------------------------------------------------------------------
	//HELPER METHODS
	//----------------------------------------------------------------------------------------------
	private int getTime(int position)
	{
		// Scales a position to a minute by 90 / mt, holding 45 from ht through ht + htp and
		// subtracting htp after that, with integer truncation. Example with mt 180, ht 90 and htp
		// 10: position 60 gives 30, 95 and 100 give 45, and 130 gives 60.
		if(position < Data.GAME_INFO.ht) return position * 90 / Data.GAME_INFO.mt;
		else if(position > Data.GAME_INFO.ht + Data.GAME_INFO.htp) return (position - Data.GAME_INFO.htp) * 90 / Data.GAME_INFO.mt;
		else return 45;
	}


	private String getComment(Sample event)
	{
		// The entry of la at ci is used as a format pattern. A non-null arg2 always passes both
		// arguments, even if arg1 is null, and with neither set the pattern is returned
		// unformatted.
		String comment = Data.USER.la[event.ci];

		if(event.arg1 != null || event.arg2 != null)
		{
			if(event.arg2 == null) comment = String.format(comment, event.arg1);
			else comment = String.format(comment, event.arg1, event.arg2);
		}
		return comment;
	}


	private void getEvents()
	{
		// Clearing first keeps repeated rebuilds from duplicating rows, and inserting each row at
		// index 0 leaves the latest sample at the top.
		linearlayout.removeAllViews();
		for(Sample event : EVENTS)
		{
			linearlayout.addView(getEventView(event), 0);
		}
	}


	private View getEventView(Sample event)
	{
		// Inflated without a parent, because the caller inserts the row itself at the top of the
		// timeline.
		final View view = getActivity().getLayoutInflater().inflate(R.layout.list_item_game, null);

		RevTextView t = (RevTextView) view.findViewById(R.id.event_time);
		t.setText(getTime(event.i) + "'");

		RevTextView n; ImageView im;

		// ti 1 fills the name1 and image1 slots, and any other value fills the name2 and image2
		// slots.
		if(event.ti == 1)
		{
			n = (RevTextView) view.findViewById(R.id.event_name1);
			im = (ImageView) view.findViewById(R.id.event_image1);
		}
		else
		{
			n = (RevTextView) view.findViewById(R.id.event_name2);
			im = (ImageView) view.findViewById(R.id.event_image2);
		}

		n.setVisibility(View.VISIBLE);
		im.setVisibility(View.VISIBLE);


		// For a t outside these cases, the chosen name and image are made visible but left unset.
		switch (event.t)
		{
			case Enum.SAMPLE_EVENT_GOAL:
			{
				im.setImageResource(R.drawable.material_ball_shadow);
				n.setText(event.arg1);
			}break;

			case Enum.SAMPLE_EVENT_PENALTY:
			{
				im.setImageResource(R.drawable.material_ball_shadow);
				n.setText("[P] " +event.arg1);
			}break;

			case Enum.SAMPLE_EVENT_PENALTY_MISS:
			{
				im.setImageResource(R.drawable.material_ball_x_shadow);
				n.setText("[P] " +event.arg1);
			}break;

			case Enum.SAMPLE_EVENT_YELLOW_CARD:
			{
				im.setImageResource(R.drawable.material_yellow_card);
				n.setText(event.arg1);

				// arg2 holds a JSON int array: the first element looks up one of the user's
				// players and the second is stored into that player's info. If no player is found,
				// nothing is updated.
				int[]update_info = App.GSON.fromJson(event.arg2, int[].class);
				Player p = Data.USER.players.get(update_info[0]);
				if(p != null) p.info = update_info[1];
			}break;

			case Enum.SAMPLE_EVENT_RED_CARD:
			{
				im.setImageResource(R.drawable.material_red_card);
				n.setText(event.arg1);


				int[]update_info = App.GSON.fromJson(event.arg2, int[].class);
				Player p = Data.USER.players.get(update_info[0]);
				if(p != null) p.info = update_info[1];
			}break;

			case Enum.SAMPLE_EVENT_INJURY:
			{
				im.setImageResource(R.drawable.material_injury);
				n.setText(event.arg1);

				int[]update_info = App.GSON.fromJson(event.arg2, int[].class);
				Player p = Data.USER.players.get(update_info[0]);
				if(p != null) p.info = update_info[1];
			}break;

			case Enum.SAMPLE_EVENT_SUBS_IN:
			{
				im.setImageResource(R.drawable.vector_direction_up_green);
				n.setText(event.arg1);
			}break;
			

			case Enum.SAMPLE_EVENT_SUBS_OUT:
			{
				im.setImageResource(R.drawable.vector_direction_down_red);
				n.setText(event.arg1);
			}break;
		}
		return view;
	}

}
