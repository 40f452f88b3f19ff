/*
 * Shows the champion card, filled from the last entry of Data.WINNERS.list: team, name, country,
 * win/draw/loss, goals, level, flag and quality rating. The views are looked up and filled once
 * during onCreateView, so Data.WINNERS must already be loaded, as ChildFragmentWinners ensures
 * before it attaches its pager.
 */
package revolution.football.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.response.ItemWinner;
import revolution.football.manager.widget.RevTextView;

public class ChildFragmentWinnersChampion extends AbstractFragment {

    private RevTextView team;
    private RevTextView name;
    private RevTextView country;
    private RevTextView wdl;
    private RevTextView goals;
    private RevTextView level;
    private ImageView flag;
    private RatingBar quality;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (Data.USER == null) {
            view = inflater.inflate(R.layout.home_fragment_empty, container, false);
            return view;
        }
        view = inflater.inflate(R.layout.child_fragment_winners_champion, container, false);

        team = (RevTextView) view.findViewById(R.id.winner_team);
        name = (RevTextView) view.findViewById(R.id.winner_name);
        country = (RevTextView) view.findViewById(R.id.winner_country);
        wdl = (RevTextView) view.findViewById(R.id.winner_wdl);
        goals = (RevTextView) view.findViewById(R.id.winner_goals);
        level = (RevTextView) view.findViewById(R.id.winner_level);
        flag = (ImageView) view.findViewById(R.id.winner_flag);
        quality = (RatingBar) view.findViewById(R.id.winner_quality);

        setViews();

        return view;
    }

    private void setViews() {
        // The last list entry is taken as the champion, so the list must hold at least one item;
        // with 4 entries, index 3 is read.
        ItemWinner item = Data.WINNERS.list.get(Data.WINNERS.list.size() - 1);
        team.setText(item.team);
        name.setText(item.name);
        country.setText(Data.get().country[item.ci]);
        // Joined with slashes: 10 wins, 2 draws and 3 losses show as 10/2/3.
        wdl.setText(item.w + "/" + item.d + "/" + item.l);
        goals.setText(item.goals + "");
        // The stored level is zero-based and shown one higher, so a stored 0 reads as 1.
        level.setText((item.lvl + 1) + "");
        // The same ci indexes both the country name table and the flag table.
        flag.setImageResource(Data.get().flag[item.ci]);
        quality.setRating(Data.getRatingQuality(item.q));
    }

}
