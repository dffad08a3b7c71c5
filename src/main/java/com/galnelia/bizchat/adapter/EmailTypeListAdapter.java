/*
 * Shows email type labels as single-choice rows and checks, in the parent ListView, the row whose
 * label equals the selected label, ignoring case.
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

import java.util.List;

public class EmailTypeListAdapter extends BaseAdapter {

private List<String> data;
private Context ctx;
/**
 * Label to mark as chosen; may be null.
 */
private String selectedEmailLabel;
private LayoutInflater lInflater;

public EmailTypeListAdapter(Context ctx, List<String> data,
                            String selectedEmailLabel) {
    super();
    this.ctx = ctx;
    this.data = data;
    this.selectedEmailLabel = selectedEmailLabel;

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
    if (convertView == null) {
        convertView = lInflater.inflate(R.layout.single_choice_items, parent,
                false);
    }
    // This only ever sets the check to true, so a row checked earlier is not cleared here, and a
    // null label checks nothing; the parent must be a ListView.
    if (selectedEmailLabel != null && data.get(position).equalsIgnoreCase(selectedEmailLabel)) {
        ((ListView) parent).setItemChecked(position, true);
    }
    final TextView itemText = (TextView) convertView
            .findViewById(R.id.singleitemId);

    // Text and font are set on every bind, so a recycled row shows its current label.
    itemText.setText(data.get(position));
    itemText.setTypeface(EdApplication.HELVETICA_NEUE);
    return convertView;
}

}
