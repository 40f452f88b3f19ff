/*
 * Lists one row per skill of a single player and keeps a separate array of pending skill
 * increases, which the rows draw as extra points on top of each skill value. Callers add
 * increments with increaseSkillAtPosition and can read them back through getSkillAtPosition,
 * getSkillsSummary or getSkills. They then either discard the increments with reset or commit them
 * into player.skills with updateSkills. Both reset and updateSkills work from progress plus
 * last_progress, counting one point per full 100.
 */
package revolution.football.manager.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Player;
import revolution.football.manager.widget.RevSkill;
import revolution.football.manager.widget.RevTextView;

public class AdapterPlayer extends BaseAdapter {

	public Player player;
	
	private String[] skillNames;
	private Bitmap bitmapSkillPoint;
	/**
	 * Captured once and copied into each RevSkill when it is created, so all rows share a single
	 * animation start time.
	 */
	private long startAnimationTime;
	/**
	 * Pending increases, one per list position, all zero at the start; indices follow
	 * player.skills. Its 15 slots limit the positions that getView and the increment methods can
	 * use.
	 */
	private int[] skills = new int[15];
	
	public AdapterPlayer(Player player) {
		this.player = player;
		skillNames = App.context.getResources().getStringArray(R.array.skills);
		startAnimationTime = System.currentTimeMillis();
		bitmapSkillPoint = Data.get().getBitmapFromResource(R.drawable.material_skill_point, 20, 20);
	}
	
	@Override
	public int getCount() {
		return player.skills.length;
	}

	@Override
	public Object getItem(int position) {
		return player.skills[position];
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
			convertView = LayoutInflater.from(App.context).inflate(R.layout.list_item_player, null);
			holder.name = (RevTextView) convertView.findViewById(R.id.list_item_skill_name);
			holder.skill = (RevSkill) convertView.findViewById(R.id.list_item_skill);
			holder.skill.startAnimationTime = startAnimationTime;
			convertView.setTag(holder);
			
		} else holder = (ViewHolder) convertView.getTag();
		
		holder.name.setText(skillNames[position]);
		// Each row shows its stored skill value as the maximum, with that position's pending count
		// drawn as additional points.
		holder.skill.maximumSkill = (Integer) getItem(position);
		holder.skill.factor = player.factor;
		holder.skill.additionalPoints = skills[position];
		holder.skill.bitmapSkillPoint = bitmapSkillPoint;
		holder.skill.invalidate();
		
		// Backgrounds alternate: odd positions get a light_green_dark1 name on a white row, even
		// positions a light_green_dark name on a white_dark row.
		if(position % 2 == 1) {
			holder.name.setBackgroundColor(App.context.getResources().getColor(R.color.light_green_dark1));
			convertView.setBackgroundColor(App.context.getResources().getColor(R.color.white));
		} else {
			holder.name.setBackgroundColor(App.context.getResources().getColor(R.color.light_green_dark));
			convertView.setBackgroundColor(App.context.getResources().getColor(R.color.white_dark));
		}
		return convertView;
	}
	
	public void reset() {
		
		// Spendable points come from the combined progress, e.g. progress 80 plus last_progress
		// 150 gives 230 / 100 = 2. The pending increases are then cleared, and
		// notifyDataSetChanged redraws the rows without them.
		this.player.points = (this.player.progress + this.player.last_progress) / 100;
		for(int i = 0; i < skills.length; i++)
			skills[i] = 0;
		
		notifyDataSetChanged();
	}

	public void increaseSkillAtPosition(int position) {
		skills[position]++;
	}
	
	public int getSkillAtPosition(int position) { return skills[position]; }
	
	/**
	 * Serialized with Gson as a JSON array of the pending counts, e.g. [0,2,0,...].
	 */
	public String getSkills() { return App.GSON.toJson(skills); }
	
	public int getSkillsSummary() {
		int count = 0;
		for(int i : skills) count += i;
		return count;
	}
	
	public void updateSkills() {
		
		for(int i = 0; i < player.skills.length; i++) {
			player.skills[i] += skills[i];
			skills[i] = 0;
		}
		
		// Keeps only the leftover below one point, so 230 becomes 30, and zeroes last_progress so
		// it is not counted again. No notifyDataSetChanged is issued here.
		player.progress = (player.progress + player.last_progress) % 100;
		player.last_progress = 0;
	}

	private class ViewHolder {
		
		RevTextView name;
		RevSkill skill;
	}
}
