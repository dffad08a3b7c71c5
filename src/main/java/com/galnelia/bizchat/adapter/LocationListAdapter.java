/*
 * Single-choice list of locations. When a row is drawn whose entity id matches locationId,
 * ignoring case, it is marked checked in the parent ListView. Recycled rows are reused, and only
 * the name text is bound.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.pelnevio.employeedirectory.location.Location;

import java.util.List;

public class LocationListAdapter extends BaseAdapter {

    private Context ctx;
    private List<Location> data;
    private LayoutInflater lInflater;
    /**
     * Fixed at construction; null or empty means no row is pre-checked.
     */
    private String locationId;

    public LocationListAdapter(Context context, List<Location> data, String locId) {
        ctx = context;
        this.data = data;
        this.locationId = locId;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.location_single_choice_items, parent, false);
        }
        // check the row of the selected location
        if (locationId != null && !"".equals(locationId))
            if (data.get(position).getEntityId().toString().equalsIgnoreCase(locationId)) {
                // The parent must be a ListView for this cast. A match is checked only when its
                // row is drawn, so an off-screen match stays unchecked until it scrolls into view.
                // Rows that do not match are never unchecked here.
                ListView lv = (ListView) parent;
                lv.setItemChecked(position, true);
            }

        // get name
        TextView lName = ((TextView) view.findViewById(R.id.singleitemId));
        lName.setText(data.get(position).getName());
        lName.setTypeface(EdApplication.HELVETICA_NEUE);
        return view;
    }
}
