/*
 * Shows the user's name, rank, prize and league taken from the shared league message, with a cup
 * picture chosen by rank and league and a slow pulse animation on it, or an empty layout when no
 * user is loaded. On each resume it registers itself as the host's current fragment and reports
 * its class name as the analytics screen.
 */
package revolution.football.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.response.ResponseMessageLeague;
import revolution.football.manager.widget.RevTextView;

public class HomeFragmentCongratulation extends AbstractFragment
{


	public HomeFragmentCongratulation()
	{
		
	}


	
	@Override
	public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// With no user the empty layout is returned and none of the league message fields are
		// read.
		if(Data.USER == null) view = inflater.inflate(R.layout.home_fragment_empty, container, false);
		else
		{
			view = inflater.inflate(R.layout.home_fragment_congratulation, container, false);

			RevTextView name = (RevTextView) view.findViewById(R.id.name);
			RevTextView lid = (RevTextView) view.findViewById(R.id.lid);
			RevTextView rank = (RevTextView) view.findViewById(R.id.rank);
			RevTextView prize = (RevTextView) view.findViewById(R.id.prize);
			ImageView cup = (ImageView) view.findViewById(R.id.cup);

			ResponseMessageLeague message = Data.MESSAGE_LEAGUE;

			name.setText( getString(R.string.fragment_congratulations_name, Data.USER.name) );
			rank.setText(""+message.rank);
			prize.setText(Data.getMoneyFormat(message.prize));

			// Gold needs both lid 0 and rank 1, rank 1 in any other lid gets silver, and every
			// other rank gets the wreath, so lid 3 with rank 1 shows silver.
			if(message.lid == 0 && message.rank == 1) cup.setImageResource(R.drawable.winner_cup_gold);
			else if(message.rank == 1) cup.setImageResource(R.drawable.winner_cup_silver);
			else  cup.setImageResource(R.drawable.winner_cup_wreath);

			// Other lid values are shown one-based after the league label, so lid 2 reads as that
			// label followed by 3.
			if(message.lid == 0) lid.setText(App.context.getString(R.string.menu_league_super));
			else lid.setText(App.context.getString(R.string.menu_league)+" "+(message.lid+1));

			cup.startAnimation(AnimationUtils.loadAnimation(App.context, R.anim.animation_scale_pulse_slow));

			mInterface.setMenuButtonSelected(MENU_BUTTON_UNSELECTED);
		}
		return view;
	}



	@Override
	public void onResume()
	{
		super.onResume();

		mInterface.setCurrentFragment(this);
		mInterface.setAnalyticsScreen(getClass().getSimpleName());
	}
}
