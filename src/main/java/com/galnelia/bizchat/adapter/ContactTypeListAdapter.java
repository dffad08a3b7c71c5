/*
 * Supplies a single-choice list of label strings. Each row shows one label, and while the row is
 * drawn it is checked in the parent list if its text equals the preselected label, ignoring case.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;

import java.util.List;

public class ContactTypeListAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater lInflater;
    private List<String> data;
    private SharedPreferences mAdapterPrefs;
    private String selectedLabel;


    /**
     * selectedLabel may be null, in which case getView never marks any row checked.
     */
    public ContactTypeListAdapter(Context ctx, List<String> data, String selectedLabel) {
        this.ctx = ctx;
        this.data = data;
        this.selectedLabel = selectedLabel;
        this.mAdapterPrefs = PreferenceManager.getDefaultSharedPreferences(this.ctx);
        lInflater = (LayoutInflater) this.ctx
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
        // Row ids are just positions, so they follow the order of the backing list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        // A recycled row is reused as it is, and its text is overwritten below for the new
        // position.
        if (convertView == null) {

            convertView = lInflater.inflate(R.layout.single_choice_items,
                    parent, false);

        }


        // parent is cast to ListView, so the adapter must be attached to one. For example,
        // selectedLabel "home" checks the row showing "Home", and rows that don't match are not
        // unchecked here.
        if (selectedLabel != null) {
            if (data.get(position).equalsIgnoreCase(selectedLabel)) {
                ((ListView) parent).setItemChecked(position, true);
            }
        }

        TextView txtsingleitemId = (TextView) convertView.findViewById(R.id.singleitemId);

        txtsingleitemId.setText(data.get(position));
        txtsingleitemId.setTypeface(EdApplication.HELVETICA_NEUE);


        return convertView;
    }


}
