/*
 * Shows tenant registrations in a list as centred, bold, white single-line names. A row layout is
 * inflated only when no recycled row is supplied, and each row keeps its holder in its tag.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.pelnevio.platform.tenant.TenantRegister;

import java.util.List;

public class TenantAdapter extends BaseAdapter {
	private Context ctx;
	List<TenantRegister> data;
	private LayoutInflater lInflater;

	public TenantAdapter(Context context, List<TenantRegister> data) {
		this.ctx = context;
		this.data = data;
		this.lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView never calls getItem or getView for it.
		return (data != null) ? data.size() : 0;
	}

	@Override
	public TenantRegister getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = lInflater.inflate(R.layout.activity_tenant, parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The holder's text view is looked up again on every bind, recycled or not, before the
		// name is set.
		holder.tvTenantName = (TextView) convertView.findViewById(R.id.tvCustomFieldName);
		holder.tvTenantName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
		// Whitespace around the name is trimmed before display.
		holder.tvTenantName.setText(data.get(position).getName().trim());
		holder.tvTenantName.setTextColor(Color.WHITE);

		// textview alignment
		holder.tvTenantName.setGravity(Gravity.CENTER);

		return convertView;
	}

	/**
	 * Stored as the row's tag so that a recycled row can be matched back to its holder.
	 */
	public static class ViewHolder {
		private TextView tvTenantName;
	}
}
