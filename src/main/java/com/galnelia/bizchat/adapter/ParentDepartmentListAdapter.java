/*
 * Shows departments as single-choice rows and keeps the hosting ListView's checked state in step
 * with parentDeptId while each row is bound. setSelectedDepartment replaces that id, and the
 * change takes effect the next time rows are bound.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class ParentDepartmentListAdapter extends BaseAdapter {


	private List<Department> data;
	private Context context;
	private LayoutInflater lInflater;
	private String deptId = "";
	private String parentDeptId;

	public ParentDepartmentListAdapter(Context context,
			List<Department> data, String deptId, String parentDeptId) {
		this.context = context;
		this.data = data;
		this.deptId = deptId;
		lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.parentDeptId = parentDeptId;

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


			// Only the layout is reused; the text view is looked up again on every bind.
			if (convertView == null) {
				convertView = lInflater.inflate(
						R.layout.single_choice_items_parentdept, parent, false);
			}

			final TextView textView = (TextView) convertView
					.findViewById(R.id.singleitemId);
			textView.setText(data.get(position).getName());

			//set typeface
			textView.setTypeface(EdApplication.HELVETICA_NEUE);
			// The colour is set on each bind so that recycled rows always show black text.
			textView.setTextColor(context.getResources().getColor(R.color.black));


			// The id is compared without case, so "ABC" matches "abc". Every branch sets the
			// checked state to true or false, which overwrites any state left by an earlier bind
			// at that position. The parent must be a ListView, or the cast throws.
			if (!TextUtils.isEmpty(parentDeptId))
				if (data.get(position).getEntityId().toString()
						.equalsIgnoreCase(parentDeptId)) {

					final ListView listView = (ListView) parent;
					listView.setItemChecked(position, true);

				} else {

					final ListView listView = (ListView) parent;
					listView.setItemChecked(position, false);

				}
			else {
				final ListView listView = (ListView) parent;
				listView.setItemChecked(position, false);
			}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
			return true;
	}
	
	/**
	 * Does not notify the list view, so the new selection appears only when rows are rebound.
	 */
	public void setSelectedDepartment(String deptId)
	{
		parentDeptId = deptId;
	}

}
