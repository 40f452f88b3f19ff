/*
 * Shows the current user's signed sponsor and the contract's progress, reading everything from
 * Data.USER.sponsor and from lookup tables in Data. onCreateView finds the widgets and then calls
 * setViews once. The screen therefore reflects the sponsor as it was when the view was created.
 */
package revolution.football.manager.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.response.Sponsor;
import revolution.football.manager.widget.RevButton;
import revolution.football.manager.widget.RevProgress;
import revolution.football.manager.widget.RevTextView;

@SuppressLint("NewApi")
public class HomeFragmentSponsor extends AbstractFragment{

    //widgets
    private RevTextView mName;
    private RevTextView mPrize;
    private RevTextView mWins;
    private RevTextView mPlayed;
    private RevTextView mDuration;
    private RevTextView mCondition;
    private RevProgress mProgress;
    private RevButton mButtonSign;
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Without a user the placeholder layout is returned and setViews is skipped.
        if(Data.USER==null) {
            view = inflater.inflate(R.layout.home_fragment_empty, container, false);
            return view;
        }
        view = inflater.inflate(R.layout.home_fragment_sponsor, container, false);

        mName = (RevTextView)view.findViewById(R.id.sponsor_name);
        mPrize = (RevTextView)view.findViewById(R.id.sponsor_prize);
        mWins = (RevTextView)view.findViewById(R.id.sponsor_wins);
        mPlayed = (RevTextView)view.findViewById(R.id.sponsor_played);
        mDuration = (RevTextView)view.findViewById(R.id.sponsor_duration);
        mCondition = (RevTextView)view.findViewById(R.id.sponsor_condition);
        mProgress = (RevProgress)view.findViewById(R.id.sponsor_progress);
        mButtonSign = (RevButton)view.findViewById(R.id.sponsor_button_sign);

        setViews();

        mInterface.setMenuButtonSelected(MENU_BUTTON_SPONSORS);

        return view;
    }

    private void setViews() {

        // Requires Data.USER.sponsor to be set. s.index picks the sponsor's font and colour from
        // parallel arrays in Data, so it must be within their bounds.
        Sponsor s = Data.USER.sponsor;

        mName.setText(s.name);
        mName.setTypeface(Data.get().SPONSOR_FONTS[s.index]);
        mName.setTextColor(App.context.getResources().getColor(Data.get().SPONSOR_BACKGROUND_COLORS[s.index]));
        mPrize.setText(Data.getMoneyFormat(s.prize));
        mPlayed.setText(s.played+"");
        mWins.setText(s.wins+"");
        mDuration.setText(s.duration+"");
        mCondition.setText(Data.USER.sponsor.condition);
        // The sign button is hidden and the progress bar shown, because this screen only displays
        // an existing contract.
        mButtonSign.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        // Percentage of the contract played, using integer division: 3 played of 10 gives 30, and
        // 2 of 3 gives 66.
        mProgress.lastProgress = (Data.USER.sponsor.played*100)/Data.USER.sponsor.duration;
        mProgress.textPrefix = App.context.getString(R.string.fragment_sponsor_completed);
        mProgress.color = App.context.getResources().getColor(R.color.lightblue);
        mProgress.number = 100;

    }

    @Override
    public void onResume() {
        super.onResume();

        mInterface.setCurrentFragment(this);
        mInterface.setAnalyticsScreen(getClass().getSimpleName());
     }
}
