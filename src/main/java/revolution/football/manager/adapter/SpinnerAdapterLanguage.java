/*
 * Builds spinner rows that each show a flag drawable and a language label, both read at the row's
 * position from two parallel arrays in Data.
 */
package revolution.football.manager.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.widget.RevTextView;

public class SpinnerAdapterLanguage extends BaseAdapter {

    @Override
    public int getCount() {
        // The row count comes only from languages, so flag_language needs at least as many entries
        // or getView fails on the last rows.
        return Data.get().languages.length;
    }

    @Override
    public Object getItem(int position) {
        // Every row returns a null item and an id of 0, so a selection can only be identified by
        // its position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row is inflated once and its two views are cached in a ViewHolder tag. Recycled
        // rows reuse the holder and only rebind the images and text below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(App.context).inflate(R.layout.list_item_spinner_language, null);
            holder.flag = (ImageView) convertView.findViewById(R.id.list_item_flag);
            holder.language = (RevTextView) convertView.findViewById(R.id.list_item_language);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.flag.setBackgroundResource(Data.get().flag_language[position]);
        holder.language.setText(Data.get().languages[position]);

        return convertView;
    }

    private class ViewHolder {

        ImageView flag;
        RevTextView language;

    }
}
