/*
 * A registration step where the user picks a country from a grid. The choice lives in the
 * adapter's selected position until saveData copies it into the sticky EventRegister. An earlier
 * choice is restored from that event when the view is built, and validate fails only while the
 * position is -1.
 */
package revolution.football.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import org.greenrobot.eventbus.EventBus;

import revolution.football.manager.R;
import revolution.football.manager.adapter.AdapterGridView;
import revolution.football.manager.event.EventRegister;
import revolution.football.manager.widget.RevTextView;

public class RegisterFragmentCountryGrid extends AbstractFragment
{
    private AdapterGridView adapter;

    public static AbstractFragment newInstance()
    {
        return new RegisterFragmentCountryGrid();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.register_fragment_country, container, false);

        adapter = new AdapterGridView();
        // When a registration event already exists, its country index preselects a cell, so
        // returning to this step keeps the earlier choice.
        EventRegister event = EventBus.getDefault().getStickyEvent(EventRegister.class);
        if (event != null)
        {
            adapter.setSelectedPosition(event.getCountry_index());
        }

        RevTextView title = view.findViewById(R.id.register_fragment_title);
        title.setText(R.string.register_select_country);

        GridView gridView = view.findViewById(R.id.register_fragment_grid_view);
        gridView.setAdapter(adapter);
        // Scrolls the grid so that the preselected cell is in view.
        gridView.setSelection(adapter.getSelectedPosition());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long i)
            {
                // A tap only marks the cell and redraws the grid; nothing is stored until saveData
                // runs.
                adapter.setSelectedPosition(pos);
                adapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    @Override
    public boolean validate()
    {
        int position = adapter.getSelectedPosition();

        // A position of -1 is treated as no selection.
        if (position == -1)
        {
            return false;
        }

        return true;
    }

    @Override
    public void saveData()
    {
        // Expects the sticky EventRegister to exist already; the event is changed in place and not
        // posted again.
        EventRegister event = EventBus.getDefault().getStickyEvent(EventRegister.class);
        event.setCountry_index(adapter.getSelectedPosition());
    }
}
