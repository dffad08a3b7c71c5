/*
 * Reuses SelectContactAdapter's sections and rows for the favourite picker and only changes two
 * things. After the base class has built or recycled a row, its check box is hidden. Filtering is
 * handed to an inner ListFilter created on the given AddFavoriteActivity, so the search logic
 * lives in that activity.
 */
package com.galnelia.bizchat.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import com.galnelia.bizchat.AddFavoriteActivity;
import com.galnelia.bizchat.R;

/**
 * The people to pick a favourite from: SelectContactAdapter's sections and rows, without the
 * check box, filtered by AddFavoriteActivity's search.
 */
public class AddFavoriteAdapter extends SelectContactAdapter {

    private AddFavoriteActivity activity;

    public AddFavoriteAdapter(AddFavoriteActivity activity) {
        super(activity, "AddFavorite");
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        View checkBox = view.findViewById(R.id.select_Contact_checkbox);
        // The check box is hidden on every bind, not only when a row is inflated, so recycled rows
        // stay without it. A row with no check box is left as it is.
        if (checkBox != null) {
            checkBox.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return activity.new ListFilter();
    }
}
