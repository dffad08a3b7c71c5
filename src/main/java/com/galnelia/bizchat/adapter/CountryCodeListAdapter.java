/*
 * Backs a single-choice list of country code entries. Each row shows a name looked up from the
 * entry's resource key next to its resource value, and while the row is drawn it is checked or
 * unchecked in the parent ListView against the current selection. setSelectedManager replaces that
 * selection, and filtering is handed to a filter object owned by the hosting activity.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.CountryCodeListActivity;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.commons.CountryCode;

import java.util.List;

public class CountryCodeListAdapter extends ParentAdapter implements Filterable {

	ViewHolder viewHolder = null;
	List<CountryCode> countryCodes;

	private Context ctx;
	private LayoutInflater lInflater;
	private CountryCode countryCode;

	/**
	 * countryCode is the preselected entry and may be null, which leaves the list's checked state
	 * untouched.
	 */
	public CountryCodeListAdapter(Context ctx,
			List<CountryCode> countryCodes, CountryCode countryCode) {
		this.ctx = ctx;
		this.countryCodes = countryCodes;
		this.countryCode = countryCode;
		lInflater = (LayoutInflater) this.ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setSelectedManager(CountryCode countryCode) {
		this.countryCode = countryCode;
	}

	@Override
	public int getCount() {
		return countryCodes.size();
	}

	@Override
	public Object getItem(int position) {
		return countryCodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {

		viewHolder = new ViewHolder();

		// A newly inflated row caches its two TextViews in a ViewHolder stored as the view's tag,
		// so a recycled row skips the findViewById lookups.
		if (convertView == null) {

			convertView = lInflater.inflate(
					R.layout.countrycode_single_choice_item, parent, false);

			viewHolder.txtCountryCode = (TextView) convertView
					.findViewById(R.id.countryCode);
			viewHolder.txtCountryName = (TextView) convertView
					.findViewById(R.id.countryName);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The name column shows the string Utils returns for the resource key, while the code
		// column shows the resource value directly.
		String resourceKeys = Utils.getCountryCodeByHandler(
                ctx, countryCodes.get(position).getResourceKey());

		viewHolder.txtCountryName.setText(resourceKeys);
		viewHolder.txtCountryCode.setText(countryCodes.get(position)
				.getResourceValue());

		viewHolder.txtCountryCode.setTypeface(EdApplication.HELVETICA_NEUE);
		viewHolder.txtCountryName.setTypeface(EdApplication.HELVETICA_NEUE);

		// A row counts as selected only when both its resource value and its resource key equal
		// the selection's, ignoring case, so entries that share a value but differ in key are told
		// apart; every other row is explicitly unchecked.
		if (this.countryCode != null) {
			if (countryCodes.get(position).getResourceValue()
					.equalsIgnoreCase(this.countryCode.getResourceValue())
					&& countryCodes.get(position).getResourceKey()
							.equalsIgnoreCase(this.countryCode.getResourceKey())) {
				((ListView) parent).setItemChecked(position, true);
			} else {
				((ListView) parent).setItemChecked(position, false);
			}
		}

		return convertView;
	}

	public static class ViewHolder {
		public TextView txtCountryCode;
		public TextView txtCountryName;

	}

	 @Override
	    public Filter getFilter()
	    {
	        // ctx must be a CountryCodeListActivity, because ListFilter is an inner class of it; a
	        // new instance is created on every call.
	        return ((CountryCodeListActivity) ctx).new ListFilter();
	    }
}
