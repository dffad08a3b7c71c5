/*
 * Feeds checklist item titles to a drag-to-reorder list and applies each swap to the backing list
 * in place. The list library calls swapItems as an item is dragged. The new order is shared with
 * the static TaskChecklistDraggableActivity.checkListList, and the list is then redrawn. Row views
 * are recycled through a ViewHolder kept in the view's tag.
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
import com.galnelia.bizchat.TaskChecklistDraggableActivity;
import com.pelnevio.employeedirectory.TMTask.TMTaskCheckListItemModel;
import com.nhaarman.listviewanimations.util.Swappable;

import java.util.HashMap;
import java.util.List;

public class TaskChecklistDraggableListAdapter extends BaseAdapter implements Swappable
{
	private Context ctx;
	private LayoutInflater lInflater;
	public List<TMTaskCheckListItemModel> checkListItems;
	public HashMap<String, String> updatedChecks;
	/**
	 * Holds whichever holder getView touched last; it is reassigned on every call.
	 */
	private ViewHolder viewHolder = null;
	
	public TaskChecklistDraggableListAdapter(Context ctx, List<TMTaskCheckListItemModel> checkListItems)
	{
		this.ctx = ctx;
		this.checkListItems = checkListItems;
		lInflater = (LayoutInflater)this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		updatedChecks = new HashMap<>();
	}
	
	public void setData(List<TMTaskCheckListItemModel> checkListItems)
	{
		this.checkListItems = checkListItems;
	}

	@Override
	public int getCount()
	{
		return checkListItems.size();
	}

	@Override
	public TMTaskCheckListItemModel getItem(int position)
	{
		return checkListItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids come from each item's hashCode and are declared stable, so an item keeps its id
		// while drags move it between positions.
		return getItem(position).hashCode();
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		if(convertView == null)
		{
			view = lInflater.inflate(R.layout.task_draggable_checklist_listrow, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvChecklist = ((TextView)view.findViewById(R.id.tvChecklist));
			viewHolder.tvChecklist.setTypeface(EdApplication.HELVETICA_NEUE);
			view.setTag(viewHolder);
		}
		else
		{
			view = convertView;
			viewHolder = (ViewHolder)view.getTag();
		}
		
		final TMTaskCheckListItemModel checklistModel = checkListItems.get(position);
		viewHolder.tvChecklist.setText(checklistModel.getTitle());
		return view;
	}
	
	public static class ViewHolder
	{
		public TextView tvChecklist;
	}

	@Override
	public void swapItems(int positionOne, int positionTwo)
	{
		// List.set returns the element it replaced, so one temporary is enough: for [A, B, C] and
		// swap(0, 2), set(0, C) returns A and gives [C, B, C], then set(2, A) gives [C, B, A].
		TMTaskCheckListItemModel itemOne = checkListItems.set(positionOne, getItem(positionTwo));
		checkListItems.set(positionTwo, itemOne);
		// The activity's static field is pointed at this same list object, so it sees the new
		// order without a copy being made.
		TaskChecklistDraggableActivity.checkListList = checkListItems;
		notifyDataSetChanged();
	}
}
