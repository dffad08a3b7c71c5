/*
 * Shows a task filter list that mixes section headers with checkable filter rows. Each Row is
 * either a Section, drawn as a bold header, or an ItemTaskFilter, whose name is shown and whose
 * checked state is set on the parent ListView. A priority row is checked when its name appears in
 * the list from setPriorityFilterList. A list-by row is checked when its name appears in the list
 * from setRolesFilterList. Until those lists are set, the matching rows show unchecked. getData
 * and setData expose and replace the row list without notifying the view.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.view.InertCheckBox;
import com.pelnevio.employeedirectory.ActivityStream.TaskFilterModel;
import com.pelnevio.platform.helper.EwpSession;

import java.util.List;

public class TaskFilterAdapter extends ParentAdapter
{
	private LayoutInflater lInflater;
	private Context ctx;
	List<Row> taskFilterModelList;
	private List<TaskFilterModel> priorityFilterList, rolesFilterList;
	ViewHolder viewHolder = null;
	EwpSession ewpSession;
	
	public TaskFilterAdapter(Context ctx, List<Row> taskFilterModelList)
	{
		this.ctx = ctx;
		this.taskFilterModelList = taskFilterModelList;
		ewpSession = EwpSession.getSharedInstance();

		lInflater = (LayoutInflater)this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount()
	{
		return taskFilterModelList.size();
	}
	
	public void setPriorityFilterList(List<TaskFilterModel> priorityFilter)
	{
		priorityFilterList = priorityFilter;
	}
	
	public void setRolesFilterList(List<TaskFilterModel> rolesFilter)
	{
		rolesFilterList = rolesFilter;
	}
	
	@Override
	public Row getItem(int position)
	{
		return taskFilterModelList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are the rows' hashCodes, declared stable through hasStableIds.
		return getItem(position).hashCode();
	}
	 
	@Override
	public boolean hasStableIds()
	{
		return true;
	}
	
	/* methods for getViewType() that check if row is a header or not */
	@Override
	public int getItemViewType(int position)
	{
		// Section rows are view type 1 and every other row is type 0; getView branches on this
		// value.
		if(getItem(position) instanceof Section)
		{
			return 1;
		}
		return 0;
	}
	
	public List<Row> getData()
	{
		return taskFilterModelList;
	}
	
	public void setData(List<Row> taskFilterModelList)
	{
		this.taskFilterModelList = taskFilterModelList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if(getItemViewType(position) == 0)
		{
			// Filter rows build a new layout and holder on every call and do not reuse
			// convertView; only header rows reuse it.
			viewHolder = new ViewHolder();
			view = lInflater.inflate(R.layout.task_status_filter_row, parent, false);
			viewHolder.tvTaskName = ((TextView)view.findViewById(R.id.singleitemId));
			viewHolder.tvTaskName.setTypeface(EdApplication.HELVETICA_NEUE);
			viewHolder.singleItemCheckBox = (InertCheckBox)view.findViewById(R.id.singleItemCheckBox);
			viewHolder.divider = view.findViewById(R.id.divider);
			// A type-0 row must be an ItemTaskFilter, or this cast throws.
			ItemTaskFilter items = (ItemTaskFilter)getItem(position);
			viewHolder.tvTaskName.setText(items.taskFilterModel.getTaskFilterName());
			// The filter type is matched case-insensitively against string resources, so the
			// expected text follows the app's strings. parent must be a ListView, because checked
			// state is kept on the list by position. A row whose type matches neither resource
			// leaves its checked state as the list already had it.
			if(items.taskFilterModel.getTaskFilterType().equalsIgnoreCase(ctx.getString(R.string.PFTaskPriority)))
			{
				// priority list
				if( isFilterItemContains(priorityFilterList, items.taskFilterModel.getTaskFilterName()) )
				{
					((ListView) parent).setItemChecked(position, true);
				}
				else
				{
					((ListView) parent).setItemChecked(position, false);
				}
			}
			else if(items.taskFilterModel.getTaskFilterType().equalsIgnoreCase(ctx.getString(R.string.PFTaskListBy)))
			{
				// list by
				if( isFilterItemContains(rolesFilterList, items.taskFilterModel.getTaskFilterName()) )
				{
					((ListView) parent).setItemChecked(position, true);
				}
				else
				{
					((ListView) parent).setItemChecked(position, false);
				}
			}
		}
		else
		{
			// A header reuses convertView when one is given and otherwise inflates the header
			// layout from the parent's context.
			if(view == null)
			{
				viewHolder = new ViewHolder();
				view = ((LayoutInflater) parent.getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_task_filter, parent, false);
			}
			
			final Section section = ((Section) getItem(position));
            
            TextView header = ((TextView) view.findViewById(R.id.headerName));
            header.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            header.setText(section.text);
		}
		return view;
	}
	
	public boolean isFilterItemContains(List<TaskFilterModel> filterList, String filterName)
	{
		// A null or empty list means no match. Names compare ignoring case, so with a list holding
		// High, a row named high is checked.
		if(filterList != null && filterList.size() > 0)
		{
			for(int i=0; i<filterList.size(); i++)
			{
				if(filterList.get(i).getTaskFilterName().toString().equalsIgnoreCase(filterName))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public static class ViewHolder
	{
		InertCheckBox singleItemCheckBox;
		private TextView tvTaskName;
		public View divider;
	}
}
