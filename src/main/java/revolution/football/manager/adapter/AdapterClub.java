/*
 * Shows the user's match reports in a list, one row per report, in reverse of their stored order.
 * Each row is inflated once, and its child views are cached in a ViewHolder kept as the view's
 * tag, so recycled rows skip the findViewById lookups. getView fills the flags, names and score.
 * It then labels the result as a win, draw or loss from the user's side of the match, colored
 * green, light gray or red.
 */
package revolution.football.manager.adapter;

import static revolution.football.manager.App.context;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.response.Report;
import revolution.football.manager.widget.RevTextView;

public class AdapterClub extends BaseAdapter
{

	public AdapterClub() {
	}

	@Override
	public int getCount() {
		// A null reports list yields zero rows; getItem has no such guard, so it is only reached
		// while the count is positive.
		return Data.USER.reports == null ? 0 : Data.USER.reports.size();
	}

	@Override
	public Report getItem(int position) {
		// Reverses the order: with 5 reports, position 0 returns index 4 and position 4 returns
		// index 0.
		return Data.USER.reports.get(Data.USER.reports.size() - position - 1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Views are inflated only when the list offers no recycled view; the holder then travels
		// on the view's tag.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_report, null);

			holder.flag1 = (ImageView) convertView.findViewById(R.id.list_item_club_flag1);
			holder.flag2 = (ImageView) convertView.findViewById(R.id.list_item_club_flag2);

			holder.team1 = (RevTextView) convertView.findViewById(R.id.list_item_club_team1);
			holder.team2 = (RevTextView) convertView.findViewById(R.id.list_item_club_team2);

			holder.score = (RevTextView) convertView.findViewById(R.id.list_item_club_score);
			holder.delta = (RevTextView) convertView.findViewById(R.id.list_item_club_delta);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		Report r = getItem(position);

		// ci1 and ci2 index the flag array directly, so they must lie within its bounds.
		holder.flag1.setImageResource(Data.get().flag[r.ci1]);
		holder.flag2.setImageResource(Data.get().flag[r.ci2]);

		holder.team1.setText(r.t1);
		holder.team2.setText(r.t2);

		holder.score.setText(r.s1 + " - " + r.s2);

		// The difference is taken from team 1's side: a 3 - 1 score gives 2, a win when the user
		// is team 1 and a loss when the user is team 2.
		int goalDifference = r.s1 - r.s2;

		// When the user is neither team, delta is left untouched, so a recycled row keeps the
		// previous row's label and color.
		if (Data.USER.id == r.id1) {

			if (goalDifference > 0) {

				holder.delta.setTextColor(context.getResources().getColor(R.color.light_green));
				holder.delta.setText(context.getString(R.string.header_win));

			} else if (goalDifference == 0) {

				holder.delta.setTextColor(Color.LTGRAY);
				holder.delta.setText(context.getString(R.string.header_draw));

			} else {

				holder.delta.setTextColor(Color.RED);
				holder.delta.setText(context.getString(R.string.header_loss));
			}
		}

		// Mirrors the branch above with the sign flipped, since a negative difference means team 2
		// scored more.
		if (Data.USER.id == r.id2) {

			if (goalDifference < 0) {

				holder.delta.setTextColor(context.getResources().getColor(R.color.light_green));
				holder.delta.setText(context.getString(R.string.header_win));

			} else if (goalDifference == 0) {

				holder.delta.setTextColor(Color.LTGRAY);
				holder.delta.setText(context.getString(R.string.header_draw));

			} else {

				holder.delta.setTextColor(Color.RED);
				holder.delta.setText(context.getString(R.string.header_loss));
			}
		}

		return convertView;
	}

	private class ViewHolder
	{

		ImageView flag1, flag2;
		RevTextView team1, team2, score, delta;
	}
}
