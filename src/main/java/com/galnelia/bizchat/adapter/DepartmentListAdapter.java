/*
 * Lists departments as single-choice rows and marks the row whose entity id matches the given
 * department id. The checked state is pushed into the parent ListView from getView, so each row is
 * checked or cleared as it is bound.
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
import com.pelnevio.employeedirectory.department.Department;

import java.util.List;

public class DepartmentListAdapter extends BaseAdapter {

    private List<Department> data;
    private Context context;
    private LayoutInflater lInflater;
    /**
     * Id of the department to mark; null or empty leaves every row's checked state untouched.
     */
    private String deptId;

    public DepartmentListAdapter(Context context, List<Department> data,
                                 String deptId) {
        super();
        this.context = context;
        this.data = data;
        this.deptId = deptId;
        lInflater = (LayoutInflater) context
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = lInflater.inflate(R.layout.single_choice_items,
                    parent, false);
        }

        if (deptId != null && !"".equals(deptId)) {
            // Entity ids are compared as strings ignoring case, and non-matching rows are
            // unchecked, so only the matching row stays checked; the parent must be a ListView.
            if (data.get(position).getEntityId().toString().equalsIgnoreCase(deptId)) {
                ((ListView) parent).setItemChecked(position, true);
            } else {
                ((ListView) parent).setItemChecked(position, false);
            }
        }

        final TextView itemText = (TextView) convertView
                .findViewById(R.id.singleitemId);
        itemText.setText(data.get(position).getName());
        itemText.setTypeface(EdApplication.HELVETICA_NEUE);

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
