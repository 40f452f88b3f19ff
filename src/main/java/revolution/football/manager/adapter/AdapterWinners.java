/*
 * Shows Data.WINNERS.list in reverse order, so the most recently stored winner is the top row.
 * Each row shows flag, team, level, quality rating, win/draw/loss counts, goals and date.
 */
package revolution.football.manager.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.response.ItemWinner;
import revolution.football.manager.widget.RevTextView;

public class AdapterWinners extends BaseAdapter {
	
	@Override
	public int getCount() {
		// A null list counts as no rows.
		return Data.WINNERS.list != null ? Data.WINNERS.list.size() : 0; 
	}

	@Override
	public ItemWinner getItem(int position) {
		// Reverses the index: with 3 entries, position 0 reads index 2 and position 2 reads index
		// 0.
		return Data.WINNERS.list.get(Data.WINNERS.list.size() - position - 1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(App.context).inflate(R.layout.list_item_winners, null);
			holder.flag = (ImageView) convertView.findViewById(R.id.winner_flag);
			holder.team = (RevTextView) convertView.findViewById(R.id.winner_team);
			holder.level = (RevTextView) convertView.findViewById(R.id.winner_level);
			holder.quality = (RatingBar) convertView.findViewById(R.id.winner_quality);
			holder.wdl = (RevTextView) convertView.findViewById(R.id.winner_wdl);
			holder.goals = (RevTextView) convertView.findViewById(R.id.winner_goals);
			holder.date = (RevTextView) convertView.findViewById(R.id.winner_date);
			convertView.setTag(holder);
		} 
		else holder = (ViewHolder) convertView.getTag();
		
		ItemWinner item = getItem(position);
		// The views are filled only when the entry is non-null.
		if(item != null){
			holder.flag.setImageResource(Data.get().flag[item.ci]);
			holder.team.setText(item.team);
			// The level is stored from 0 and shown from 1, so lvl 0 shows "1".
			holder.level.setText((item.lvl + 1) + "");
			holder.quality.setRating(Data.getRatingQuality(item.q));
			// Shown as wins/draws/losses, so 5, 2 and 1 give "5/2/1".
			holder.wdl.setText(item.w + "/" + item.d + "/" + item.l);
			holder.goals.setText(item.goals + "");
			holder.date.setText(item.date);
		}
		
		return convertView;
	}

	private class ViewHolder {
		
		ImageView flag;
		RevTextView team;
		RevTextView level;
		RatingBar quality;
		RevTextView wdl;
		RevTextView goals;
		RevTextView date;
	}
}
