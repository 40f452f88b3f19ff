/*
 * Lists transfer market players from a replaceable list, one row each with role, flag, full name,
 * short affinity label, quality and talent stars, age and a rounded-up price. Rows are inflated
 * once, with a ViewHolder cached on the view's tag. When animateListItems is on, each newly
 * inflated row is revealed 70 ms after the previous one. setList only swaps the reference; nothing
 * in this class notifies the list of the change.
 */
package revolution.football.manager.adapter;

import static revolution.football.manager.App.context;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;

import java.util.ArrayList;
import java.util.List;

import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.PlayerMarket;
import revolution.football.manager.widget.RevRole;
import revolution.football.manager.widget.RevTextView;

public class AdapterMarket extends BaseAdapter
{

	/**
	 * Starts empty, so getCount returns 0 before setList is called.
	 */
	private List<PlayerMarket> list = new ArrayList<>();
	private int offset;

	/**
	 * Short affinity labels, loaded once; each player's affinity indexes this array directly.
	 */
	private String[] affs;
	private boolean animateListItems;

	private long animationTimeOffset;

	public void setAnimateListItems(boolean animateListItems) {
		this.animateListItems = animateListItems;
	}

	public AdapterMarket() {

		offset = (int) (1.0f * context.getResources().getDisplayMetrics().density);
		affs = context.getResources().getStringArray(R.array.affinity_short);
	}

	public List<PlayerMarket> getList() {
		return list;
	}

	public void setList(List<PlayerMarket> list) {
		// Stores the caller's list as is, so later changes to it show up in this adapter once the
		// list view redraws.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PlayerMarket getItem(int position) {
		return list.get(position);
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

			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_market, null);

			holder.role = (RevRole) convertView.findViewById(R.id.list_item_role);
			holder.flag = (ImageView) convertView.findViewById(R.id.list_item_flag);

			holder.name = (RevTextView) convertView.findViewById(R.id.list_item_name);
			holder.aff = (RevTextView) convertView.findViewById(R.id.list_item_aff);

			holder.quality = (RatingBar) convertView.findViewById(R.id.list_item_quality);
			holder.talent = (RatingBar) convertView.findViewById(R.id.list_item_talent);

			holder.age = (RevTextView) convertView.findViewById(R.id.list_item_age);
			holder.price = (RevTextView) convertView.findViewById(R.id.list_item_price);

			convertView.setTag(holder);

			// Only fresh inflations are animated; recycled rows are not hidden again.
			if (animateListItems) {

				final View convertViewRef = convertView;

				convertViewRef.setVisibility(View.INVISIBLE);

				convertViewRef.postDelayed(new Runnable() {

					@Override
					public void run() {
						convertViewRef.setVisibility(View.VISIBLE);
						convertViewRef.startAnimation(AnimationUtils.loadAnimation(context, R.anim.animation_list_item_in));

					}
				}, animationTimeOffset);

				// The offset keeps growing for as long as the adapter lives: the first row appears
				// at 0 ms and the fifth at 280 ms.
				animationTimeOffset = animationTimeOffset + 70;
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PlayerMarket p = getItem(position);

		holder.role.setRole(p.player.role);
		holder.role.invalidate();

		holder.flag.setImageResource(Data.get().flag[p.player.ci]);

		holder.name.setText(p.player.fn + " " + p.player.ln);
		// affinity must be a valid index into affs, or this line throws.
		holder.aff.setText(affs[p.player.affinity]);

		holder.age.setText(p.player.age + "");
		holder.quality.setRating(Data.getRatingQuality(p.player.quality));

		holder.talent.setRating(Data.getTalentQuality(p.player.talent));
		// The price text comes from Data's round-up money format rather than the raw value.
		holder.price.setText(Data.getMoneyFormatRoundUp(p.player.price));

		return convertView;
	}

	private class ViewHolder
	{

		RevTextView name;
		RevTextView aff;
		RatingBar quality;
		RevRole role;
		ImageView flag;

		RatingBar talent;

		RevTextView age;
		RevTextView price;
	}
}
