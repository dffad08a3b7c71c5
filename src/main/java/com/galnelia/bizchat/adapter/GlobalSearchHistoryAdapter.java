/*
 * Lists past global search texts, one text row each, from a list the caller supplies and can swap
 * with setData, which also refreshes the list. Rows are recycled, with a ViewHolder kept in each
 * row's tag.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.pelnevio.employeedirectory.employee.GlobalSearchHistory;

import java.util.List;

public class GlobalSearchHistoryAdapter extends BaseAdapter {

	List<GlobalSearchHistory> items;
	private Context context;

	public GlobalSearchHistoryAdapter(Context context, List<GlobalSearchHistory> items) {
		this.context = context;
		this.items = items;
	}

	public void setData(List<GlobalSearchHistory> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder = null;
		
		// The holder is built once per inflated row and stored as its tag; a recycled row reuses
		// it, so each call only sets the text.
		if (rowView == null) {

			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.globalsearch_history_listrow,
					parent, false);

			holder.tvItem = (TextView) rowView.findViewById(R.id.tvItem);
			holder.tvItem.setTypeface(EdApplication.HELVETICA_NEUE);
			
			holder.mainParent =(LinearLayout) rowView.findViewById(R.id.mainParent);   
			rowView.setTag(holder);
		}else {
			holder = (ViewHolder) rowView.getTag();
		}
		holder.tvItem.setText(items.get(position).getSearchText());
		return rowView;
	}

	static class ViewHolder {
		TextView tvItem;
		LinearLayout mainParent;
	}
}
