/*
 * Backs the tactics screen in two modes, switched with setShowContent. With content hidden, each
 * row pairs a tactic title with the user's current choice from Data.USER.current_tactics. With
 * content shown, the rows list the options for the tactic at selected_position. Slots 0 to 3 are
 * filled by players, drawn from the list given to setPlayers, while slots from 4 up pick an entry
 * from one of three option arrays. getItem builds a pair of strings (label, value), which getView
 * puts into its key and data views.
 */
package revolution.football.manager.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Player;
import revolution.football.manager.widget.RevTextView;

public class AdapterTactics extends BaseAdapter {
	
	private String[] tactics;
	private String[] skills;
	private String[] affs;
	/**
	 * The option arrays for tactics 4, 5 and 6, in that order; tactic n uses data.get(n - 4).
	 */
	private List<String[]> data;
	private boolean showContent;
	private int selected_position;

	public AdapterTactics() {
		
		this.data = new ArrayList<String[]>();
		this.data.add(App.context.getResources().getStringArray(R.array.tactics_passing_over));
		this.data.add(App.context.getResources().getStringArray(R.array.tactics_play_style));
		this.data.add(App.context.getResources().getStringArray(R.array.tactics_passing_type));
		
		this.affs = App.context.getResources().getStringArray(R.array.affinity_short);
		this.skills = App.context.getResources().getStringArray(R.array.skills);
		this.tactics = App.context.getResources().getStringArray(R.array.tactics);
	}
	
	private List<Player> players;
	
	public void setPlayers(List<Player> players){ this.players = players;} 
	public String getTitleResource(int position){ return tactics[position]; }
	
	public int getSelectedPosition() { return selected_position; }
	public void setSelectedPosition(int selected_position) { this.selected_position = selected_position; }
	public int getPlayerKey(int index){ return players.get(index).key; }
	
	@Override
	public int getCount() {
		// In content mode, a slot below 4 counts the players list, while a higher slot counts its
		// options (selected_position 5 gives the play-style array length). Overview mode gives one
		// row per current_tactics entry.
		return isShowContent() ? selected_position < 4 ? players.size() : data.get(selected_position - 4).length : Data.USER.current_tactics.length;
	} 

	@Override
	public String[] getItem(int position) {
		
		String[] items = new String[2];
		Player p;
		
		if (isShowContent()) {

			if (this.selected_position < 4) {

				p = players.get(position);
				items[0] = p.fn.charAt(0) + ". " + p.ln;

				// The second string depends on the slot. Slot 0 shows quality; slots 1, 2 and 3
				// show skills 13, 8 and 7 with the skill's name. Each is followed by the short
				// affinity label.
				switch (this.selected_position) {
				case 0:
					items[1] = App.context.getString(R.string.fragment_tactics_quality) + 
					": " + (int)p.quality + " " + affs[p.affinity];
					break;
				case 1:
					items[1] = skills[13] + ": " + p.skills[13] + " " + affs[p.affinity];
					break;
				case 2:
					items[1] = skills[8] + ": " + p.skills[8] + " " + affs[p.affinity];
					break;
				case 3:
					items[1] = skills[7] + ": " + p.skills[7] + " " + affs[p.affinity];
					break;
				}

			} else {
				// Option rows have no label; getView hides the key view when it is null.
				items[0] = null;
				items[1] = data.get(selected_position - 4)[position];
			}
		} 
		
		else {
			
			items[0] = tactics[position];
			if (position < 4) {
				
				int playerKey = Data.USER.current_tactics[position];
				// A key of -1 marks an empty slot and shows "-". A key with no matching player in
				// Data.USER.players also shows "-".
				if (playerKey == -1)
					items[1] = "-";
				else {
					p = Data.USER.players.get(playerKey);
					if (p != null)
						items[1] = p.fn.charAt(0) + ". " + p.ln;
					else
						items[1] = "-";
				}
				
			} else
				items[1] = data.get(position - 4)[Data.USER.current_tactics[position]];
		}

		return items;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(App.context).inflate(R.layout.list_item_tactics, null);
			holder.key = (RevTextView) convertView.findViewById(R.id.list_item_tactics_key);
			holder.data = (RevTextView) convertView.findViewById(R.id.list_item_tactics_data);
			convertView.setTag(holder);
			
		} else holder = (ViewHolder) convertView.getTag();

		String[] items = getItem(position);
		// The key view is made VISIBLE again explicitly, because a recycled row may have had it
		// hidden.
		if (items[0] == null) holder.key.setVisibility(View.GONE);
		else {
			holder.key.setVisibility(View.VISIBLE);
			holder.key.setText(items[0]);
		}
		
		// Overview titles are bold; content rows use regular type.
		if (isShowContent())
			holder.key.setTypeface(Data.get().ROBOTO_REGULAR);
		else
			holder.key.setTypeface(Data.get().ROBOTO_BOLD);
		
		holder.data.setText(items[1]);
		return convertView;
	}

	private class ViewHolder {

		RevTextView key;
		RevTextView data;
	}

	public boolean isShowContent() {
		return showContent;
	}

	public void setShowContent(boolean showContent) {
		this.showContent = showContent;
	}
}
