/*
 * Binds a list of players to formation rows, each showing role, short name, a contract or info
 * icon, quality stars, age, fitness, a form bar and a mood icon. The constructor captures one
 * animation start time and hands it to every form bar it creates. selected_position is set from
 * outside and decides which row gets the selected background. getItem returns null for
 * out-of-range positions, which getView relies on when it looks at the row above to place a
 * section header.
 */
package revolution.football.manager.adapter;

import static revolution.football.manager.App.context;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;

import java.util.List;

import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Player;
import revolution.football.manager.widget.RevProgress;
import revolution.football.manager.widget.RevRole;
import revolution.football.manager.widget.RevTextView;

public class AdapterFormation extends BaseAdapter
{

	/**
	 * -1 marks no selection, since no row position equals it.
	 */
	private int selected_position = -1;
	/**
	 * One density-independent pixel in raw pixels, truncated: a density of 2.75 gives 2.
	 */
	private int offset;
	private List<Player> players;
	/**
	 * Taken once at construction, so every form bar created by this adapter counts from the same
	 * start.
	 */
	private long startAnimationTime;

	public int getSelected_position() {
		return selected_position;
	}

	public void setSelected_position(int selected_position) {
		this.selected_position = selected_position;
	}

	public AdapterFormation(List<Player> players) {

		this.players = players;
		startAnimationTime = System.currentTimeMillis();
		offset = (int) (1.0f * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return players.size();
	}

	@Override
	public Player getItem(int position) {
		// The bounds check lets getView probe position - 1 on the first row without an exception.
		if (position > -1 && position < players.size()) {
			return players.get(position);
		}
		return null;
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

			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_formation, null);

			holder.container = convertView.findViewById(R.id.list_item_container);
			holder.header = (RevTextView) convertView.findViewById(R.id.list_item_header);

			holder.role = (RevRole) convertView.findViewById(R.id.list_item_role);
			holder.name = (RevTextView) convertView.findViewById(R.id.list_item_name);
			holder.info = (ImageView) convertView.findViewById(R.id.list_item_info);
			holder.quality = (RatingBar) convertView.findViewById(R.id.list_item_quality);
			holder.age = (RevTextView) convertView.findViewById(R.id.list_item_age);

			holder.fitness = (RevTextView) convertView.findViewById(R.id.list_item_fitness);
			holder.fitness.setTextColor(context.getResources().getColor(R.color.light_green1));

			// Form bar settings that don't vary by row are applied only at inflation; only
			// lastProgress is set per row.
			holder.form = (RevProgress) convertView.findViewById(R.id.list_item_form);
			holder.form.startAnimationTime = startAnimationTime;
			holder.form.textPrefix = "";
			holder.form.color = context.getResources().getColor(R.color.lightblue);
			holder.form.number = 100;

			holder.mood = (ImageView) convertView.findViewById(R.id.list_item_mood);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Player p = getItem(position);

		// A header appears on a player whose current_pos is 50 when the row above has a different
		// current_pos; at position 0, getItem(-1) returns null, so the first row never gets one.
		if (p.current_pos == 50 && getItem(position - 1) != null && getItem(position - 1).current_pos != p.current_pos) {
			holder.header.setVisibility(View.VISIBLE);
		} else {
			holder.header.setVisibility(View.GONE);
		}

		holder.role.setRole(p.role);
		holder.role.invalidate();

		// Takes the first character of fn, so fn must be non-empty.
		holder.name.setText(p.fn.charAt(0) + ". " + p.ln);

		// A contract of zero or less overrides any info icon with the expired icon.
		if (p.contract > 0) {

			if (p.info > 0) {

				holder.info.setVisibility(View.VISIBLE);
				holder.info.setImageResource(Data.get().getInfo(p.info));
			} else {
				holder.info.setVisibility(View.GONE);
			}

		} else {

			holder.info.setVisibility(View.VISIBLE);
			holder.info.setImageResource(R.drawable.material_expired);
		}

		holder.quality.setRating(Data.getRatingQuality(p.quality));
		holder.age.setText(p.age + "");

		holder.fitness.setText(p.current_fitness + "%");

		holder.form.lastProgress = p.form;
		holder.form.invalidate();

		holder.mood.setImageResource(Data.get().getMood(p.mood));

		// Both branches set the background because a recycled view may still carry the selected
		// look from another row.
		if (selected_position == position) {
			holder.container.setBackgroundResource(R.drawable.selector_button_default_list_item_selected);
		} else {
			holder.container.setBackgroundResource(R.drawable.selector_button_default_list_item);
		}

		return convertView;
	}

	private class ViewHolder
	{

		View container;
		RevTextView header;

		RevRole role;
		RevTextView name;
		ImageView info;
		RatingBar quality;
		RevTextView age;

		RevTextView fitness;
		RevProgress form;

		ImageView mood;

	}
}
