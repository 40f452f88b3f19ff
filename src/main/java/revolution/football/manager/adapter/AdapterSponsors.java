/*
 * Shows the entries of Data.SPONSORS, one row per sponsor with its index, name, prize and
 * condition text, and lets the user sign one through a button in the row. The adapter is its own
 * click listener. Each bind stores the row position in the button's tag, and onClick reads it back
 * to build a Runnable that sends the pick-sponsor request and posts the result on the default
 * EventBus. That Runnable is handed to the fragment interface supplied at construction, which
 * decides when it runs.
 */
package revolution.football.manager.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Enum;
import revolution.football.manager.core.RetrofitService;
import revolution.football.manager.fragment.AbstractFragment;
import revolution.football.manager.response.ItemSponsor;
import revolution.football.manager.response.ResponsePickSponsor;
import revolution.football.manager.widget.RevTextView;

public class AdapterSponsors extends BaseAdapter 
implements View.OnClickListener {

	AbstractFragment.FragmentInterface mInterface;
	
	public AdapterSponsors(AbstractFragment.FragmentInterface mInterface) { this.mInterface = mInterface; }
	
	@Override
	public int getCount() {
		// A null sponsor list counts as empty, so no rows are built before the list is loaded.
		return Data.SPONSORS == null ? 0 : Data.SPONSORS.size();
	}

	@Override
	public Object getItem(int position) { return null; }

	@Override
	public long getItemId(int position) { return 0; }

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if(convertView == null) {
			
			holder = new ViewHolder();
			convertView = LayoutInflater.from(App.context).inflate(R.layout.list_item_sponsor, null);
			holder.index = (RevTextView) convertView.findViewById(R.id.list_item_index);
			holder.name = (RevTextView) convertView.findViewById(R.id.list_item_name);
			holder.prize = (RevTextView) convertView.findViewById(R.id.list_item_prize);
			holder.condition = (RevTextView) convertView.findViewById(R.id.list_item_condition);
			holder.buttonSign = (RevTextView) convertView.findViewById(R.id.list_item_button_sign);
			// The listener is attached once per inflated view. The position it acts on comes from
			// the tag, which is updated on every bind.
			holder.buttonSign.setOnClickListener(this);
			convertView.setTag(holder);
			
		} else holder = (ViewHolder) convertView.getTag();

		ItemSponsor item = Data.SPONSORS.get(position);
		holder.index.setText((position + 1) + "");
		holder.name.setText(item.name);
		// The font and colour tables are indexed by row position, so each needs at least as many
		// entries as there are sponsors.
		holder.name.setTypeface(Data.get().SPONSOR_FONTS[position]);
		holder.name.setTextColor(App.context.getResources().getColor(Data.get().SPONSOR_BACKGROUND_COLORS[position]));
		holder.prize.setText(Data.getMoneyFormat(item.prize));
		// The condition text is picked from item.condition using the user's li value as the key.
		holder.condition.setText(item.condition.get(Data.USER.li));
		
		// Set on every bind because a recycled button may still hold an earlier row's position.
		holder.buttonSign.setTag(position);
		// containerVisible decides which of the two fills the slot: the sign button or the
		// condition text.
		if(item.containerVisible) {
			holder.buttonSign.setVisibility(View.VISIBLE);
			holder.condition.setVisibility(View.GONE);
		} else {
			holder.buttonSign.setVisibility(View.GONE);
			holder.condition.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		
		// Captured as final so the Runnable built below sends the sponsor of the row that was
		// clicked.
		final int position = (Integer) v.getTag();
		
		switch (v.getId()) {
		case R.id.list_item_button_sign:
			
			mInterface.setRunnable(new Runnable() {
				@Override
				public void run() {
					
					// The request carries the pick-sponsor command, the user id, the clicked row
					// position and the user token.
					Call<ResponsePickSponsor> call = RetrofitService.get().APIServiceNode.pickSponsor(
							Enum.COMMAND_PICK_SPONSOR, Data.USER.id, position, Data.USER.token);
					
					try {
						
						// Posted sticky so a subscriber registering later still gets it. A
						// failed request posts nothing; requestFailed tells the user.
						EventBus.getDefault().postSticky(RetrofitService.body(call));
						
					} catch (IOException e) {
						e.printStackTrace();
						// On an IOException the stack trace is printed and the home activity is
						// told the request failed.
						mInterface.getHomeActivity().requestFailed();
					}
				}
			});
			
			break;
		}
		
	}
	
	private class ViewHolder {
		
		RevTextView index;
		RevTextView name;	
		RevTextView prize;
		RevTextView condition;
		RevTextView buttonSign;
	}
}
