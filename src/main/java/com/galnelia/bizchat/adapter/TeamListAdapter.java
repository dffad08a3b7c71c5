/*
 * Feeds a list of employee groups into a ListView as single-line rows. It checks each group's
 * entity id, converted to a string, against a list of id strings given at construction. Matching
 * rows are reported disabled through isEnabled, and during getView they are marked checked on the
 * parent ListView and drawn in light grey. Other rows are drawn black, and the last row hides its
 * bottom divider view.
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
import com.pelnevio.employeedirectory.employee.EmployeeGroup;

import java.util.List;

public class TeamListAdapter extends BaseAdapter {

    private Context ctx;
    private List<EmployeeGroup> dataList;
    private List<String> selectedTeamsList = null;
    private LayoutInflater lInflater;

    // Teams already in selectedTeamsList are shown checked, greyed out and disabled

    public TeamListAdapter(Context context, List<EmployeeGroup> dataList,
                           List<String> selectedTeamsList) {
        this.ctx = context;
        this.dataList = dataList;
        this.selectedTeamsList = selectedTeamsList;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return dataList.size();
    }

    // элемент по позиции
    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning false makes the ListView ask isEnabled about each row instead of treating every
     * row as clickable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // The id is compared through toString, so the selected list must hold ids in that same
        // string form; a null or empty list leaves every row enabled.
        if (selectedTeamsList != null && selectedTeamsList.size() > 0 && (selectedTeamsList.contains(dataList.get(position).getEntityId().toString()))) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // используем созданные, но не используемые view
        View view = convertView;
        // A recycled row keeps whatever the previous row set on it, which is why the divider below
        // is set either visible or gone on every call.
        if (view == null) {
            view = lInflater.inflate(R.layout.teams_single_choice_items, parent,
                    false);
        }
        TextView titleTextView = (TextView) view.findViewById(R.id.singleitemId);
        titleTextView.setTypeface(EdApplication.HELVETICA_NEUE);
        if (null != selectedTeamsList) {
            if (selectedTeamsList.contains(dataList.get(position).getEntityId().toString())) {
                titleTextView
                        .setTextColor(ctx.getResources().getColor(R.color.lightGrey));
                // parent must be a ListView, or this cast throws. The checked state is stored on
                // the list by position, so other rows keep the user's choice.
                ListView lv = (ListView) parent;
                lv.setItemChecked(position, true);
            } else {
                titleTextView
                        .setTextColor(ctx.getResources().getColor(R.color.black));
            }
        }
        titleTextView.setText(dataList.get(position).getName());
        // Only the last position hides the divider: with five groups, position 4 gets GONE and
        // positions 0 to 3 get VISIBLE.
        if (dataList.size() - 1 == position) {
            View bottomView = view.findViewById(R.id.bottom_view_id);
            bottomView.setVisibility(View.GONE);
        } else {
            View bottomView = view.findViewById(R.id.bottom_view_id);
            bottomView.setVisibility(View.VISIBLE);
        }
        return view;
    }

}
