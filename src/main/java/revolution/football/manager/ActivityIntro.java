/*
 * Plays a timed splash sequence: each letter of the title becomes its own text view in the
 * container, then delayed posts reveal the background, bring in the letters, run a per-letter
 * flash and finally open the home screen. All four steps are posted on the container's handler
 * from onCreate with delays measured from that moment (500, 800, 1300 and 3000 ms), so their order
 * comes from the delays alone. The letter views are also kept in a list so startFontAnimation can
 * animate them in the same order they were added.
 */
package revolution.football.manager;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import revolution.football.manager.core.Data;
import revolution.football.manager.core.LocaleHelper;
import revolution.football.manager.widget.RevTextView;

public class ActivityIntro extends AbstractActivity
{
	/**
	 * Each character, spaces included, becomes one letter view, so this array sets both the text
	 * and the number of views (27).
	 */
	private char[] title = {'R', 'E', 'V', 'O', 'L', 'U', 'T', 'I', 'O', 'N' , ' ', 'F', 'O', 'O', 'T', 'B', 'A', 'L', 'L', ' ', 'M', 'A', 'N', 'A', 'G', 'E', 'R'};
	private char[] title_short = {'F', 'O', 'O', 'T', 'B', 'A', 'L', 'L', ' ', 'M', 'A', 'N', 'A', 'G', 'E', 'R'};
	private LinearLayout container;
	/**
	 * Filled in onCreate in title order; startFontAnimation relies on that order for its staggered
	 * delays.
	 */
	private List<RevTextView> list_view = new ArrayList<RevTextView>();
	private View background;

	@Override protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LocaleHelper.setSelectedLanguage(this);

		setContentView(R.layout.activity_intro);

		container = (LinearLayout) findViewById(R.id.intro_activity_container);
		background = (View) findViewById(R.id.intro_activity_background);

		float density = getResources().getDisplayMetrics().density;
		// A pixel offset from a dimension resource, applied only left and right so the letters are
		// spaced apart horizontally but not vertically.
		int padding = getResources().getDimensionPixelOffset(R.dimen.padding_intro);

		for( char letter : title )
		{
			RevTextView tv = new RevTextView(this);
			tv.setTypeface(Data.get().ROBOTO_BOLD);
			tv.setShadowLayer(1, 1.5f, 1.5f, Color.BLACK);
			tv.setTextScaleX(0.7f);
			// Size in scaled pixels, so it follows the user's font size setting as well as screen
			// density.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
			// Concatenating with an empty string turns the char into the String that setText
			// takes.
			tv.setText("" + letter);
			tv.setTextColor(getResources().getColor(R.color.weak_white));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(padding, 0, padding, 0);
			container.addView(tv);
			list_view.add(tv);
		}

		// Both animations are loaded once here; the runnables capture them as finals and start
		// them later.
		final Animation anim_bg_in = AnimationUtils.loadAnimation(this, R.anim.animation_list_item_in);
		final Animation anim_text_in = AnimationUtils.loadAnimation(this, R.anim.animation_list_item_in_reverse);

		// Visibility is set inside each runnable right before its animation starts, so each view
		// is shown together with its entry animation.
		container.postDelayed(new Runnable()
		{
			@Override public void run()
			{
				background.setVisibility(View.VISIBLE);
				background.startAnimation(anim_bg_in);
			}
		}, 500);

		container.postDelayed(new Runnable()
		{
			@Override public void run()
			{
				container.setVisibility(View.VISIBLE);
				container.startAnimation(anim_text_in);
			}
		}, 800);

		// At 1300 ms, after the letters have come in, the flash starts; it ends by about 2000 ms
		// (last color delay 675 ms plus 25 ms of color), ahead of the 3000 ms hand-off.
		container.postDelayed(new Runnable()
		{
			@Override public void run()
			{
				startFontAnimation();
			}
		}, 1300);

		container.postDelayed(new Runnable()
		{
			@Override public void run()
			{
				// Skips the hand-off once the activity is already finishing, so the home screen is
				// started only while this splash is still active.
				if( !isFinishing() )
				{
					Intent intent = new Intent(App.context, ActivityHome.class);
					startActivity(intent);
					finish();

					// Called right after startActivity and finish so the slide replaces the
					// default transition for this switch.
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
			}
		}, 3000);
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Reapplies the chosen language whenever a configuration change is delivered to this
		// activity.
		LocaleHelper.setSelectedLanguage(this);
	}

	/** Animates color and scale of each letter, one after another. */
	private void startFontAnimation()
	{
		// Each letter's color start is delayed 25 ms more than the previous one: the first at 25
		// ms, the third at 75 ms, the 27th at 675 ms. The scale animators get no delay, so every
		// letter pops at once for 100 ms (50 ms up to 1.35, 50 ms back through the single reverse
		// repeat) while the whitening sweeps across.
		int duration = 50;
		int offset = 0;

		for( RevTextView tv : list_view )
		{
			offset += 25;

			ObjectAnimator color = ObjectAnimator.ofInt(tv, "textColor", Color.GRAY, Color.WHITE);
			// ArgbEvaluator blends each color channel separately; without it ofInt would
			// interpolate the packed int and pass through unrelated colors.
			color.setEvaluator(new ArgbEvaluator());
			color.setDuration(25);
			color.setStartDelay(offset);

			ObjectAnimator scaleY = ObjectAnimator.ofFloat(tv, "scaleY", 1.35f);
			scaleY.setRepeatCount(1);
			scaleY.setRepeatMode(ValueAnimator.REVERSE);
			scaleY.setDuration(duration);

			ObjectAnimator scaleX = ObjectAnimator.ofFloat(tv, "scaleX", 1.35f);
			scaleX.setRepeatCount(1);
			scaleX.setRepeatMode(ValueAnimator.REVERSE);
			scaleX.setDuration(duration);

			// Bouncing looking animation.
			AnimatorSet set = new AnimatorSet();
			set.playTogether(color, scaleY, scaleX);
			set.start();
		}
	}
}
