/*
 * Fills a league summary page from Data.LEAGUE in a single pass when the view is built: the time
 * left, the last match, a difficulty band, and a rank-based prediction of the next league.
 * Afterwards, only the countdown is refreshed, on each EventCheck. Data.LEAGUE must already be
 * loaded whenever a user exists, because setViews reads it without checking.
 */
package revolution.football.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.event.EventCheck;
import revolution.football.manager.event.EventScreenshot;
import revolution.football.manager.response.ItemLastMatch;
import revolution.football.manager.response.ResponseGetLeague;
import revolution.football.manager.widget.RevTextView;

public class ChildFragmentLeagueGeneral extends AbstractFragment {

    private RevTextView mEnd;
    private RevTextView mDiff;
    private RevTextView mDiffLevel;
    private RevTextView mPrediction;
    private RevTextView mGlobalRank;
    private RevTextView mNextLeague;
    private RevTextView team1Text;
    private RevTextView team2Text;
    private RevTextView scoreText;
    private ImageView flag1Image;
    private ImageView flag2Image;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // With no user the fragment has no view, and setViews is never reached.
        if (Data.USER == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.child_fragment_league_general, container, false);

        mEnd = (RevTextView) view.findViewById(R.id.league_end);
        mDiff = (RevTextView) view.findViewById(R.id.league_difficulty);
        mDiffLevel = (RevTextView) view.findViewById(R.id.league_difficulty_level);
        mPrediction = (RevTextView) view.findViewById(R.id.league_prediction);
        mGlobalRank = (RevTextView) view.findViewById(R.id.league_global_rank);
        mNextLeague = (RevTextView) view.findViewById(R.id.league_next_league);
        flag1Image = (ImageView) view.findViewById(R.id.league_flag1);
        flag2Image = (ImageView) view.findViewById(R.id.league_flag2);
        team1Text = (RevTextView) view.findViewById(R.id.league_team1);
        team2Text = (RevTextView) view.findViewById(R.id.league_team2);
        scoreText = (RevTextView) view.findViewById(R.id.league_score);

        setViews();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posted sticky so that a subscriber such as ChildFragmentLeague can restore its
        // screenshot background after this page's view is gone.
        EventBus.getDefault().postSticky(new EventScreenshot());
    }

    private void setViews() {
        ResponseGetLeague league = Data.LEAGUE;
        // The remaining time is league.end minus App.server_time, formatted in days by
        // Data.getTimeFormatDays.
        mEnd.setText(Data.getTimeFormatDays(league.end - App.server_time));
        ItemLastMatch lm = league.lm;
        // The last-match row is filled only when both team names are present; otherwise those
        // views keep their layout defaults.
        if (lm.lmt1 != null && lm.lmt2 != null) {
            flag1Image.setImageResource((Data.get()).flag[lm.lmf1]);
            flag2Image.setImageResource((Data.get()).flag[lm.lmf2]);
            team1Text.setText(lm.lmt1);
            team2Text.setText(lm.lmt2);
            scoreText.setText(lm.lms1 + " - " + lm.lms2);
        }
        mDiff.setText(league.difficulty + "%");
        // The bands are below 40 for low, 40 to 69 for medium, and 70 and above for high; a
        // difficulty of 55 shows medium in yellow.
        if (league.difficulty < 40) {
            mDiffLevel.setText(R.string.header_low);
            mDiffLevel.setTextColor(App.context.getResources()
                                              .getColor(R.color.gray));
        } else if (league.difficulty < 70) {
            mDiffLevel.setText(R.string.header_medium);
            mDiffLevel.setTextColor(App.context.getResources()
                                              .getColor(R.color.yellow_dark));
        } else {
            mDiffLevel.setText(R.string.header_high);
            mDiffLevel.setTextColor(App.context.getResources()
                                              .getColor(R.color.red_light));
        }
        // A state of 1 means the league has ended, so the rank and the next league are shown as
        // dashes.
        if (Data.LEAGUE.state == 1) {
            mPrediction.setText(App.context.getString(R.string.header_league_ended));
            mGlobalRank.setText("-");
            mNextLeague.setText("-");
        } else if (league.grank > -1) {
            mPrediction.setText(R.string.fragment_league_global_rank);
            mGlobalRank.setText("" + (league.grank + 1));
            int nextLeague = league.grank / league.size;
            if (nextLeague > 0) {
                mNextLeague.setText(getString(R.string.menu_league) + " " + (nextLeague + 1));
            } else {
                mNextLeague.setText(R.string.menu_league_super);
            }
        } else {
            // A grank of -1 or below shows the minimum-points message instead of a rank.
            mPrediction.setText(R.string.fragment_league_minimum_points);
            mGlobalRank.setText("-");
            mNextLeague.setText("-");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCheck event) {
        // Only the countdown is recomputed here; the other fields keep the values set when the
        // view was created.
        mEnd.setText(Data.getTimeFormatDays(Data.LEAGUE.end - App.server_time));
    }
}
