/*
 * Lists Communication entries, each with a label and a value, using a view holder to reuse row
 * lookups. The from string picks the mode. Only "fav", compared without regard to case, shows
 * stars on favourites; any other value, including null, never does.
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
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.utils.enums.CommunicationType;

import java.util.List;

/**
 * Rows of a contact chooser sheet: the number's or address's type over its value. With "fav" a
 * value already marked favorite carries a star.
 */
public class CallOptionDialogAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<Communication> communicationList;
    /**
     * This is compared with "fav" ignoring case. Null simply means no stars.
     */
    private String from;

    public CallOptionDialogAdapter(Context context, List<Communication> communicationList, String from) {
        layoutInflater = LayoutInflater.from(context);
        this.communicationList = communicationList;
        this.from = from;
    }

    @Override
    public int getCount() {
        return communicationList.size();
    }

    @Override
    public Communication getItem(int position) {
        return communicationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.call_option_row, parent, false);
            holder = new ViewHolder();
            holder.type = (TextView) convertView.findViewById(R.id.id_type);
            holder.type.setTypeface(EdApplication.HELVETICA_NEUE);
            holder.value = (TextView) convertView.findViewById(R.id.id_call_value);
            holder.value.setTypeface(EdApplication.HELVETICA_NEUE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Communication communication = communicationList.get(position);
        CommunicationType type = communication.getCommunicationType();
        // With no communication type the label is blank. Otherwise the label comes from the type
        // combined with its subtype.
        holder.type.setText(type == null ? "" : CommunicationType.getSubType(type, communication.getCommunicationSubType()));
        holder.value.setText(communication.getValue());
        // A star appears only when both conditions hold. For example, from "FAV" with a favourite
        // gives a star, while from "call" with a favourite gives none.
        int star = "fav".equalsIgnoreCase(from) && communication.isFavorite() ? R.drawable.ic_star_favorite : 0;
        // Passing 0 clears any drawable. This matters for a recycled row that showed a star for an
        // earlier item.
        holder.value.setCompoundDrawablesWithIntrinsicBounds(0, 0, star, 0);
        return convertView;
    }

    static class ViewHolder {
        TextView type;
        TextView value;
    }
}
