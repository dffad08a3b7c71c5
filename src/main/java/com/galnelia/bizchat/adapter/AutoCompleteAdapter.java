/*
 * Shows suggestion entities in an ArrayAdapter that holds the list passed to the constructor. Its
 * filter does no matching: it reports that whole list and refreshes, so whoever fills the list
 * decides what is suggested. Rows and the text put into the field both use each entity's full
 * name.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.pelnevio.platform.commons.BaseModel;

import java.util.List;

/**
 * Recipient suggestions (people, teams, departments, locations) under the recipient field. The
 * list comes already matched to the typed text, so the filter keeps every entry; a picked entry
 * is written into the field by its full name.
 */
public class AutoCompleteAdapter extends ArrayAdapter<BaseModel> {

    /**
     * The id of the text view inside each row, so getView can find it again and overwrite its
     * text.
     */
    private final int textViewResourceId;
    private final List<BaseModel> suggestions;

    public AutoCompleteAdapter(Context context, int resource, int textViewResourceId, List<BaseModel> suggestions) {
        super(context, resource, textViewResourceId, suggestions);
        this.textViewResourceId = textViewResourceId;
        this.suggestions = suggestions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView name = (TextView) view.findViewById(textViewResourceId);
        // The base class has already filled this view from the item's toString. Setting the font
        // and full name here replaces that on every bind, including recycled views.
        name.setTypeface(EdApplication.HELVETICA_NEUE);
        name.setText(getItem(position).getFullName());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The constraint is ignored: the results are always the full suggestion list and
                // its size, even when the typed text is empty.
                results.values = suggestions;
                results.count = suggestions.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The results are not copied back because the adapter already shows the same list.
                // A refresh is enough to show whatever the list holds now.
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // This is the text AutoCompleteTextView writes into the field when an entry is
                // picked.
                return ((BaseModel) resultValue).getFullName();
            }
        };
    }
}
