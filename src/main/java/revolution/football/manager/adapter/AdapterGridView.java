package revolution.football.manager.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.widget.RevTextView;

/**
 * The countries of Data.get().country with their flags; the picked one is shown selected.
 */
public class AdapterGridView extends BaseAdapter {

	/** -1 while no country is picked. */
	private int selectedPosition = -1;

	@Override
	public int getCount() {
		return Data.get().country.length;
	}

	@Override
	public String getItem(int position) {
		return Data.get().country[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(App.context).inflate(R.layout.list_item_gridview, parent, false);
		}
		RevTextView country = (RevTextView) convertView.findViewById(R.id.list_item_country);
		country.setText(getItem(position));
		country.setCompoundDrawablesWithIntrinsicBounds(0, Data.get().flag[position], 0, 0);
		convertView.setSelected(position == selectedPosition);
		return convertView;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
}
