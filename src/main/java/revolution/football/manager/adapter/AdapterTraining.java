/*
 * Lists the given training players with their role, name, age, fitness, quality rating and
 * training progress. A header is shown above a row whose pos is 50 when the row before it has a
 * different pos. Progress is the sum of progress and last_progress, and each full 100 of that sum
 * counts as one point. The point count is shown only once it reaches 5.
 */
package revolution.football.manager.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;

import java.util.List;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Player;
import revolution.football.manager.widget.RevRole;
import revolution.football.manager.widget.RevTextView;

public class AdapterTraining extends BaseAdapter {

	private long startAnimationTime;
	private List<Player> players;
	private int offset;
	
	public AdapterTraining(List<Player> players) {
		
		// The list is stored, not copied, so getCount and getView read its current contents.
		this.players = players;
		startAnimationTime = System.currentTimeMillis();
		this.offset = (int) (1f * App.context.getResources().getDisplayMetrics().density);
	}
	
	@Override
	public int getCount() {
		return players.size();
	}

	@Override
	public Player getItem(int position) {
		// Returns null outside 0..size-1, so the header check below can safely look at position -
		// 1 on the top row.
		return position > -1 && position < players.size() ? players.get(position) : null;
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
			convertView = LayoutInflater.from(App.context).inflate(R.layout.list_item_training, null);
			holder.header = (RevTextView) convertView.findViewById(R.id.list_item_header);
			holder.role = (RevRole) convertView.findViewById(R.id.list_item_training_role);
			holder.name = (RevTextView) convertView.findViewById(R.id.list_item_training_name);
			holder.age = (RevTextView) convertView.findViewById(R.id.list_item_training_age);
			holder.fitness = (RevTextView) convertView.findViewById(R.id.list_item_training_fitness);
			// The colour is set only once, at inflation, since no rebind changes it.
			holder.fitness.setTextColor(App.context.getResources().getColor(R.color.light_green1));
			holder.progressPoints = (RevTextView) convertView.findViewById(R.id.list_item_training_progress_points);
			holder.progress = (RevTextView) convertView.findViewById(R.id.list_item_training_progress);
			holder.quality = (RatingBar) convertView.findViewById(R.id.list_item_quality);
			convertView.setTag(holder);
		}
		else holder = (ViewHolder) convertView.getTag();
		
		Player player = getItem(position);
		// For example, progress 80 and last_progress 150 give total 230 and points 2.
		int total = player.progress + player.last_progress;
		int points = total / 100;
		holder.role.setRole(player.role);
		holder.role.invalidate();
		holder.name.setText(player.fn.charAt(0) + ". " + player.ln);
		holder.age.setText("" + player.age);
		holder.progressPoints.setText("" + points);
		
		// Below 5 points the raw progress shows and the count is hidden, e.g. progress 80 shows "
		// + 80%". At 5 or more, progress % 100 shows alongside the count: progress 520 with
		// last_progress 30 gives total 550, points 5 and " + 20%".
		if(points < 5){
			holder.progress.setText(" + " + player.progress + "%");
			holder.progressPoints.setVisibility(View.GONE);
		}
		else{
			holder.progress.setText(" + " + player.progress % 100 + "%");
			holder.progressPoints.setVisibility(View.VISIBLE);
		}
		holder.fitness.setText(player.current_fitness + "%");
		holder.quality.setRating(Data.getRatingQuality(player.quality));
		
		// The header shows only where pos is 50 and the row before has a different pos. The top
		// row never shows it, and a recycled view is hidden again in the else branch.
		if(player.pos == 50 && getItem(position - 1) != null && getItem(position - 1).pos != player.pos)
			holder.header.setVisibility(View.VISIBLE);
		else
			holder.header.setVisibility(View.GONE);
		
		return convertView;
	}
	
	private class ViewHolder {
		
		RevTextView header;
		RevRole role;
		RevTextView name;
		RevTextView age;
		RevTextView fitness;
		RatingBar quality;
		RevTextView progressPoints;
		RevTextView progress;
	}
}
