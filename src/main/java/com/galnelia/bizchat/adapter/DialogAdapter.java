/*
 * Shows a list of option strings in simple_list_item rows. Each row's TextView is reused through a
 * ViewHolder kept in the view tag, and any option reading cancel is painted dark red.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;

import java.util.List;

public class DialogAdapter extends BaseAdapter {
private LayoutInflater layoutInflater;
private List<String> pictureOptionList;
private Context mContext;

public DialogAdapter(Context context, List<String> pictureOptionList) {
    layoutInflater = LayoutInflater.from(context);
    this.pictureOptionList = pictureOptionList;
    mContext = context;
}

@Override
public int getCount() {
    return pictureOptionList.size();
}

@Override
public Object getItem(int position) {
    return position;
}

@Override
public long getItemId(int position) {
    return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
        convertView = layoutInflater.inflate(R.layout.simple_list_item, parent, false);
        holder = new ViewHolder();
        holder.textView = (TextView) convertView.findViewById(R.id.text_view);
        holder.textView.setTypeface(EdApplication.HELVETICA_NEUE);
        convertView.setTag(holder);
    } else {
        holder = (ViewHolder) convertView.getTag();
    }
    holder.textView.setText(pictureOptionList.get(position));
    // The match ignores case, so Cancel and CANCEL also turn red; every other row is reset to the
    // normal color, which stops a recycled cancel row from staying red.
    if (holder.textView.getText() != null && holder.textView.getText().toString().equalsIgnoreCase("cancel")) {
        holder.textView.setTextColor(mContext.getResources().getColor(R.color.color_dark_red));
    } else {
        holder.textView.setTextColor(mContext.getResources().getColor(R.color.color_edit_contact_screen_text));
        }


    return convertView;
}

/**
 * Holds the single TextView so recycled rows skip findViewById.
 */
static class ViewHolder {
    TextView textView;
}
}
