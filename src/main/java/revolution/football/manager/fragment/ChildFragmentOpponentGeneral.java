/*
 * Fills an opponent's general page from the shared Data.OPPONENT: the field drawing with players
 * and kit, name, country, quality rating, value, goals, rank, win/draw/loss counts and formation.
 * Every value is read once in onCreateView, so Data.OPPONENT must already be set, as
 * ChildFragmentOpponent ensures before it attaches its pager. Later changes show only after the
 * view is rebuilt. Destroying the view posts a sticky EventScreenshot.
 */
package revolution.football.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import org.greenrobot.eventbus.EventBus;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.event.EventScreenshot;
import revolution.football.manager.widget.RevField;
import revolution.football.manager.widget.RevTextView;

public class ChildFragmentOpponentGeneral extends AbstractFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (Data.USER == null) return null;
        View view = inflater.inflate(R.layout.child_fragment_opponent_general, container, false);

        RevField field = (RevField) view.findViewById(R.id.field);
        // The field widget draws from these fields, so they are set before invalidate asks it to
        // redraw.
        field.players = Data.OPPONENT.players;
        field.dress = Data.get().getDressOpponent(Data.OPPONENT.dr);
        field.invalidate();

        RevTextView name = (RevTextView) view.findViewById(R.id.name);
        name.setText(Data.OPPONENT.n);

        RevTextView country = (RevTextView) view.findViewById(R.id.country);
        // ci indexes the country name table, the same index used for the flag in
        // ChildFragmentOpponent.
        country.setText(Data.get().country[Data.OPPONENT.ci]);

        RatingBar quality = (RatingBar) view.findViewById(R.id.quality);
        quality.setRating(Data.getRatingQuality(Data.OPPONENT.q));

        RevTextView value = (RevTextView) view.findViewById(R.id.value);
        value.setText(Data.getMoneyFormat(Data.OPPONENT.value));

        RevTextView goals = (RevTextView) view.findViewById(R.id.goals);
        // Joining an empty string turns the number into text; passing an int to setText would look
        // it up as a string resource id.
        goals.setText(Data.OPPONENT.goals + "");

        RevTextView rank = (RevTextView) view.findViewById(R.id.rank);
        rank.setText(Data.OPPONENT.r + "");

        RevTextView wdl = (RevTextView) view.findViewById(R.id.wdl);
        // The placeholder string receives the three counts in the order win, draw, loss.
        wdl.setText(App.context.getString(R.string.app_placeholder_wdl, Data.OPPONENT.w, Data.OPPONENT.d, Data.OPPONENT.l));

        RevTextView formation = (RevTextView) view.findViewById(R.id.formation);
        // The formation text is worked out from the opponent's player list, not read from a stored
        // field.
        formation.setText(Data.getFormation(Data.OPPONENT.players));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().postSticky(new EventScreenshot());
    }

}
