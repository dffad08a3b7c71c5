/*
 * Shows a sectioned filter list in which ParentAdapter.Section rows become bold headers and every
 * other row is an ItemTaskFilter with a check box. An item row is checked in the parent ListView
 * when its name matches, ignoring case, the filter held in DMFilterActivity.dmFilterModel, so that
 * static must be set before the list draws. getItemViewType separates the two kinds of row, and
 * getView builds each from its own layout.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.DMFilterActivity;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.view.InertCheckBox;
import com.pelnevio.employeedirectory.ActivityStream.TaskFilterModel;

import java.util.List;

public class DMFilterAdapter extends ParentAdapter {
/**
 * Mixed list of sections and filter items, in display order.
 */
List<ParentAdapter.Row> dmFilterModelList;
private Context ctx;
private LayoutInflater lInflater;
ViewHolder viewHolder = null;

public DMFilterAdapter(Context ctx, List<ParentAdapter.Row> dmFilterModelList) {
    this.ctx = ctx;
    this.dmFilterModelList = dmFilterModelList;
    lInflater = (LayoutInflater) ctx
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
}

public static class ViewHolder {
    public View divider;
    private TextView tvTaskName;
    InertCheckBox singleItemCheckBox;
}

public void setPriorityFilterList(List<TaskFilterModel> data) {

}

public int getCount() {
    return dmFilterModelList.size();
}

public ParentAdapter.Row getItem(int position) {
    return dmFilterModelList.get(position);
}

public long getItemId(int position) {
    // Ids come from each row's hashCode, which hasStableIds declares stable; two rows with the
    // same hash get the same id.
    return getItem(position).hashCode();
}

@Override
public int getItemViewType(int position) {
    // Section rows are type 1 and all other rows are type 0; getView relies on this to choose a
    // layout and to cast the row.
    if (getItem(position) instanceof ParentAdapter.Section) {
        return 1;
    }
    return 0;
}

public List<ParentAdapter.Row> getData() {
    return dmFilterModelList;
}

public void setData(List<Row> data) {
    this.dmFilterModelList = data;
}

public View getView(final int position, View convertView,
                    final ViewGroup parent) {
    // Item rows ignore convertView and inflate a new row on every call; the parent must be a
    // ListView for the checked-state cast.
    if (getItemViewType(position) == 0) {
        viewHolder = new ViewHolder();
        convertView = lInflater.inflate(
                R.layout.task_status_filter_row, parent, false);

        viewHolder.tvTaskName = (TextView) convertView
                .findViewById(R.id.singleitemId);
        viewHolder.tvTaskName.setTypeface(EdApplication.HELVETICA_NEUE);
        viewHolder.singleItemCheckBox = (InertCheckBox) convertView
                .findViewById(R.id.singleItemCheckBox);
        viewHolder.divider = convertView.findViewById(R.id.divider);
        // Any row that is not a Section must be an ItemTaskFilter, or this cast throws
        // ClassCastException.
        ItemTaskFilter row = (ItemTaskFilter) getItem(position);
        viewHolder.tvTaskName.setText(row.taskFilterModel.getTaskFilterName());
        if (DMFilterActivity.dmFilterModel.getTaskFilterName().toString().equalsIgnoreCase(row.taskFilterModel.getTaskFilterName())) {
            ((ListView) parent).setItemChecked(position, true);
        } else {
            ((ListView) parent).setItemChecked(position, false);
        }
    } else {
        // Header rows reuse convertView when one is passed; the holder created here is never
        // attached to the view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi
                    .inflate(R.layout.row_task_filter, parent, false);
        }
        ParentAdapter.Section section = (ParentAdapter.Section) getItem(position);
        TextView tv = (TextView) convertView.findViewById(R.id.headerName);
        tv.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tv.setText(section.text);
    }
    return convertView;
}

/**
 * Linear, case-insensitive search by filter name that stops at the first match, so searching for
 * high matches an entry named HIGH; a null or empty list returns false.
 */
public boolean isFilterItemContains(List<TaskFilterModel> list, String filterName) {
    boolean isContain = false;

    if (list != null && list.size() > 0) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTaskFilterName().toString().equalsIgnoreCase(filterName)) {
                isContain = true;
                break;
            }
        }
    }
    return isContain;
}

@Override
public boolean hasStableIds() {
    return true;
}
}
