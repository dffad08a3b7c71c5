package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;

import java.util.List;

/**
 * Shows a single-choice list of labels. The entry equal to selectedLabel, ignoring case, is
 * checked in the parent list.
 */
public class EmergencyPhoneListAdapter extends BaseAdapter {

	private List<String> data;
	private Context ctx;
	private LayoutInflater lInflater;
	private String selectedLabel;
	private SharedPreferences mAdapterPrefs;

	public EmergencyPhoneListAdapter(Context context, List<String> data,
			String selectedLabel) {
		this.ctx = context;
		this.data = data;
		this.selectedLabel = selectedLabel;
		mAdapterPrefs = PreferenceManager.getDefaultSharedPreferences(this.ctx);
		lInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * 
	 * @return Number of items of the list to display
	 */
	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * 
	 * @param position
	 *            - position of particular record selection on the list
	 * @return particular object of the list from selection position
	 */
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * 
	 * @param position
	 *            - position of particular record selection on the list
	 * @return ID of the list from selection position
	 */
	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids follow the position and not the label.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ListView choiceListView = null;

		// Recycled rows are reused as they are. The text is set again on every call, so no stale
		// label remains.
		if (view == null) {
			view = lInflater.inflate(R.layout.single_choice_items, parent,
					false);
		}
		// parent is cast to ListView, so this adapter must only be attached to a ListView. A row
		// is checked only once it is bound; "Home" matches "home".
		if (null != selectedLabel) {
			if (data.get(position).equalsIgnoreCase(selectedLabel)) {
				choiceListView = ((ListView) parent);
				choiceListView.setItemChecked(position, true);
			}
		}
		TextView gettSelectedData = (TextView) view
				.findViewById(R.id.singleitemId);
		gettSelectedData.setText(data.get(position));
		gettSelectedData.setTypeface(EdApplication.HELVETICA_NEUE);
		return view;
	}
}
