/*
 * Binds a list of SyncHistory records to list rows. Each row shows the action, the combined
 * request and reply size in kilobytes, a formatted time and a status message. Rows are inflated
 * once and reused through a ViewHolder stored as the view's tag. An edit flag set by the caller
 * swaps the status text and arrow for a checkbox. setData and setIsEdit only store values, so the
 * caller must ask the list to redraw afterwards.
 */
package com.galnelia.bizchat.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.InertCheckBox;
import com.pelnevio.platform.dbsync.SyncHistory;

import java.util.List;

public class SyncHistoryAdapter extends BaseAdapter{
	
	private Context ctx;
	private LayoutInflater layoutInflater;
	private List<SyncHistory>listofsynchistory;
	
	private boolean isEdit = false,isEditForChecked = false,isEditForUnChecked = false;
	
	/**
	 * Holder of the row bound most recently; getView reassigns it on every call, so it carries
	 * nothing from one row to the next.
	 */
	ViewHolder viewHolder;
	
	public SyncHistoryAdapter(Context context_,List<SyncHistory>listofsynchistory) {
		this.ctx = context_;
		layoutInflater = LayoutInflater.from(ctx);
		this.listofsynchistory = listofsynchistory;
	}
	
	public void setData(List<SyncHistory>listofsynchistory)
	{
		this.listofsynchistory = listofsynchistory;
	}
	
	public boolean getIsEdit()
	{
		return isEdit;
	}
	
	public void setIsEdit(boolean isEdit)
	{
		this.isEdit = isEdit;
	}

	public boolean isEditForUnChecked() {
		return isEditForUnChecked;
	}
	public void setIsEditForUnChecked(boolean isEditForUnChecked) {
		this.isEditForUnChecked = isEditForUnChecked;
	}
	public boolean isEditForChecked() {
		return isEditForChecked;
	}

	public void setIsEditForChecked(boolean isEditForChecked) {
		this.isEditForChecked = isEditForChecked;
	}

	@Override
	public int getCount() {
		// With no list set, ten rows are reported, and getView inflates them without filling in
		// any record fields.
		if(listofsynchistory==null)
		{
			return 10;
		}
		else
		{
			return listofsynchistory.size();
		}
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
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_synchistory_adapter,
					parent, false);
			viewHolder = new ViewHolder();
			
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.tvfromserver);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.tvtime);
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.tvsize);
			viewHolder.tvsuccess = (TextView) convertView.findViewById(R.id.tvSuccess);
			viewHolder.checkBox = (InertCheckBox) convertView.findViewById(R.id.checkbox);
			viewHolder.ivNext = (ImageView) convertView.findViewById(R.id.ivNext);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(listofsynchistory != null)
		{
			SyncHistory syncHistory = listofsynchistory.get(position);
			
			String actionName = syncHistory.getAction();
			viewHolder.textView1.setText(actionName);
			// Adds the reply and request byte counts and divides by 1024. For example, 1536 + 512
			// bytes gives 2048 / 1024, shown as "2.00 KB"; String.format uses the default locale,
			// so the decimal mark may be a comma.
			float size = (float) (syncHistory.getSyncReplyDataSize() + syncHistory.getSyncRequestDataSize());
			size = size/(float)1024;
			String str = String.format("%.2f", size);
			viewHolder.textView4.setText(str +" KB");
			viewHolder.tvsuccess.setText(syncHistory.getStatusMessage());
			// The cast requires the adapter's context to be an Activity; any other Context throws
			// ClassCastException here.
			String date = Utils.FormattedDateSyncHistory((Activity)ctx, syncHistory);
			viewHolder.textView2.setText(date);
			
			viewHolder.textView1.setTypeface(EdApplication.HELVETICA_NEUE);
			viewHolder.textView2.setTypeface(EdApplication.HELVETICA_NEUE);
			viewHolder.textView4.setTypeface(EdApplication.HELVETICA_NEUE);
			viewHolder.tvsuccess.setTypeface(EdApplication.HELVETICA_NEUE);
			
			// Both branches set all three visibilities, so a recycled row never keeps the other
			// mode's layout.
			if(isEdit)
			{
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				viewHolder.tvsuccess.setVisibility(View.GONE);
				viewHolder.ivNext.setVisibility(View.GONE);
			}
			else
			{
				viewHolder.checkBox.setVisibility(View.GONE);
				viewHolder.tvsuccess.setVisibility(View.VISIBLE);
				viewHolder.ivNext.setVisibility(View.VISIBLE);
			}
		}
		convertView.setTag(viewHolder);
		return convertView;

	}
	
	public static class ViewHolder {
		public TextView textView1,textView2,textView4,tvsuccess;
		public InertCheckBox checkBox;
		public ImageView ivNext;
	}

}
