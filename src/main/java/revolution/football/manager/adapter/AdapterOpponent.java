/*
 * Fills a list from the player list of Data.OPPONENT, with one row per player. getCount, getItem
 * and getView all read that shared list directly, so the rows follow whatever it holds at the
 * time. Each row shows the player's role, abbreviated name, short affinity label, age, country
 * flag and quality rating. A header appears above a row whose pos is 50 when the row before it has
 * a different pos.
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
import revolution.football.manager.core.Player;
import revolution.football.manager.widget.RevRole;
import revolution.football.manager.widget.RevTextView;

public class AdapterOpponent extends BaseAdapter {

	private int offset;
	/**
	 * Short affinity labels loaded from resources and indexed by Player.affinity, so every
	 * affinity value must fall within this array.
	 */
	private String[] affs;
	
	public AdapterOpponent() {
		this.offset = (int) (1f * App.context.getResources().getDisplayMetrics().density);
		this.affs = App.context.getResources().getStringArray(R.array.affinity_short);
	}
	
	@Override
	public int getCount() {
		return Data.OPPONENT.players.size();
	}

	@Override
	public Player getItem(int position) {
		// Returns null instead of throwing when the position is outside 0..size-1. getView relies
		// on this when it looks one row back: at the top row getItem(-1) gives null, so no header
		// is shown there.
		return position > -1 && position < Data.OPPONENT.players.size() ? Data.OPPONENT.players.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The first use of a row view inflates it and caches its child views in a ViewHolder
		// stored as the tag. Recycled views reuse that holder, so every field below must be set
		// again on each call.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(App.context).inflate(R.layout.list_item_opponent, null);
			holder.header = (RevTextView) convertView.findViewById(R.id.list_item_header);
			holder.role = (RevRole) convertView.findViewById(R.id.list_item_role);
			holder.name = (RevTextView) convertView.findViewById(R.id.list_item_name);
			holder.aff = (RevTextView) convertView.findViewById(R.id.list_item_aff);
			holder.age = (RevTextView) convertView.findViewById(R.id.list_item_age);
			holder.flag = (ImageView) convertView.findViewById(R.id.list_item_flag);
			holder.quality = (RatingBar) convertView.findViewById(R.id.list_item_quality);
			convertView.setTag(holder);
		}
		else holder = (ViewHolder) convertView.getTag();
		
		
		Player player = getItem(position);
		holder.role.setRole(player.role);
		holder.role.invalidate();
		// Shows the first initial plus the surname, so a first name starting with A and surname
		// Lee gives "A. Lee". fn must therefore have at least one character.
		holder.name.setText(player.fn.charAt(0) + ". " + player.ln);
		holder.aff.setText(affs[player.affinity]);
		holder.age.setText("" + player.age);
		holder.flag.setImageResource(Data.get().flag[player.ci]);
		holder.quality.setRating(Data.getRatingQuality(player.quality));	
		// The header shows only where pos is 50 and the previous row exists with a different pos.
		// For example, pos 40 followed by 50 shows it, and 50 followed by 50 hides it. The else
		// branch is needed because a recycled view may still be VISIBLE from an earlier row.
		if(player.pos == 50 && getItem(position - 1) != null && getItem(position - 1).pos != player.pos)
			holder.header.setVisibility(View.VISIBLE);
		else
			holder.header.setVisibility(View.GONE);

		return convertView;
	}
	
	private class ViewHolder {
		
		RevRole role;
		RevTextView header;
		RevTextView name;
		RevTextView aff;
		RevTextView age;
		ImageView flag;
		RatingBar quality;
	}
}
