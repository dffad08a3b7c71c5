/*
 * Lists task tags as single-line rows and marks the selected ones as checked on the parent
 * ListView. A tag counts as selected when its entity id, as a string, matches the id of any tag
 * passed to setSelectedTags, ignoring case. Neither setter notifies the list, so a redraw needs
 * notifyDataSetChanged.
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
import com.pelnevio.employeedirectory.TMTask.TMTaskTagModel;

import java.util.List;

public class TaskTagAdapter extends BaseAdapter
{
	private Context ctx;
	public List<TMTaskTagModel> data;
	private LayoutInflater lInflater;
	private List<TMTaskTagModel> selectedTags;

	public TaskTagAdapter(Context ctx, List<TMTaskTagModel> data)
	{
		this.ctx = ctx;
		this.data = data;
		lInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setData(List<TMTaskTagModel> data)
	{
		this.data = data;
	}
	
	public void setSelectedTags(List<TMTaskTagModel> selectedData)
	{
		this.selectedTags = selectedData;
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
		{
			view = lInflater.inflate(R.layout.single_choice_items_task_tag, parent, false);
		}
		TMTaskTagModel dataObj = data.get(position);
		// Checked state lives on the ListView, so parent must be one; each bind sets it explicitly
		// to true or false from selectedTags.
		if(isContain(dataObj.getEntityId().toString()))
		{
			((ListView) parent).setItemChecked(position, true);
		}
		else
		{
			((ListView) parent).setItemChecked(position, false);
		}
		
		TextView textView = (TextView) view.findViewById(R.id.singleitemId);
		textView.setText(data.get(position).getTagName());
		textView.setTypeface(EdApplication.HELVETICA_NEUE);
		
		return view;
	}
	
	private boolean isContain(String tagId)
	{
		// With selectedTags null or empty, every row shows unchecked.
		if(selectedTags != null && selectedTags.size() != 0)
		{
			for(int i=0, j=selectedTags.size(); i<j; i++)
			{
				if(selectedTags.get(i).getEntityId().toString().equalsIgnoreCase(tagId))
				{
					return true;
				}
			}
		}
		return false;
	}
}
