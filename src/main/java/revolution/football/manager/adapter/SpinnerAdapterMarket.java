package revolution.football.manager.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.widget.RevTextView;

/**
 * The market's role filter: one row per entry of R.array.roles, entry 0 meaning every role.
 */
public class SpinnerAdapterMarket extends BaseAdapter {

	private final String[] roles = App.context.getResources().getStringArray(R.array.roles);

	@Override
	public int getCount() {
		return roles.length;
	}

	@Override
	public String getItem(int position) {
		return roles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(App.context).inflate(R.layout.list_item_spinner_market, parent, false);
		}
		((RevTextView) convertView.findViewById(R.id.text)).setText(roles[position]);
		return convertView;
	}
}
