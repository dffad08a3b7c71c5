/*
 * Backs a ListView of employees grouped under letter sections and marks the row of the selected
 * manager as checked. The caller passes in the mixed Section and Item rows through setRows and the
 * manager id through setSelectedManager before the list draws, and every count, lookup and bind
 * reads that same list. getView turns Section rows into header views and Item rows into name,
 * photo and divider views. The quick-scroll methods map a scroll letter to the row index of its
 * section and report the letter for a row, and filtering is handed to the hosting activity.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.ManagerListActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.quickscroll.Scrollable;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.Utils;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class SelectManaegerListAdapter extends ParentAdapter implements Filterable, Scrollable {

	private Context mContext;
	private ViewHolder holder = null;
	/**
	 * Section and Item rows in display order; setRows must be called before the list asks for a
	 * count, since every method reads this list without a null check.
	 */
	private List<ParentAdapter.Row> rows;
	private TextDrawable.IBuilder mDrawableBuilder;
	/**
	 * Becomes "#" once a "#" section row has been bound and is never reset; from then on, every
	 * item followed by another item shows its divider.
	 */
	private String specialChar = "";
	/**
	 * Employee id whose row gets checked while binding; while it is null, binding checks no row.
	 */
	private UUID selectedManager;

	public SelectManaegerListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public String getIndicatorForPosition(int childposition, int groupposition) {
		// An item row yields the first character of its employee's first name, so that name must
		// be non-empty; a section yields its own text and any other row yields an empty string.
		if (rows.get(childposition) instanceof Item) {
			Item item = (Item) rows.get(childposition);
			if (item != null) {
				char c = item.employeeQuickView.getFirstName().charAt(0);
				return String.valueOf(c);

			}
		} else if (rows.get(childposition) instanceof Section) {
			Section section = (Section) rows.get(childposition);
			return section.text;
		}
		return "";
	}

	@Override
	public int getScrollPosition(int position, int groupposition) {
		int listLocation = 0;
		List<String> list = Arrays.asList(Constants.ALPHABET);
		listLocation = rows.size();

		// Leaves Utils.textPosition at the alphabet index of the last section row, in list order,
		// whose text is an alphabet entry; a match found below overwrites it.
		for (int k = 0; k < rows.size(); k++) {
			for (String s : list) {
				if (rows.get(k) instanceof Section) {
					Section temp = (Section) rows.get(k);
					if (s.equals(temp.text)) {
						Utils.textPosition = list.indexOf(s);
					}
				}
			}
		}

		// send position to get scrool
		if (position < list.size() && position > -1) {

			// An exact match returns the row index of the section whose text is alphabet entry
			// number position.
			for (int m = 0; m < rows.size(); m++) {
				if (rows.get(m) instanceof Section) {
					Section section = (Section) rows.get(m);

					if (list.get(position).equals(section.text)) {
						Utils.textPosition = position;
						return m;
					}
				}
			}
			// if section is not available in current list
			for (int m = 0; m < rows.size(); m++) {
				// Fallback: sections are scanned in row order, and the first whose text equals any
				// entry from position onward wins; with sections for entries 2 and 4 at rows 0 and
				// 5, position 3 passes over row 0 and returns 5 with textPosition 4.
				if (rows.get(m) instanceof Section) {
					for (int a = 0; (position + a) < list.size(); a++) {

						Section section = (Section) rows.get(m);
						if (list.get(position + a).equals(section.text)) {
							Utils.textPosition = position + a;
							return m;
						}
					}
				}
			}
		}
		// A position outside the alphabet, or one with no section at or after it, returns
		// rows.size(), one past the last row.
		return listLocation;
	}

	/**
	 * Keeps the caller's list itself, so changes the caller makes to it also reach this adapter.
	 */
	public void setRows(List<ParentAdapter.Row> rows) {
		this.rows = rows;
	}
	
	public void setSelectedManager(UUID selectedManager) {
		this.selectedManager = selectedManager;
	}
    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
	@Override
	public int getCount() {
		return rows.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public ParentAdapter.Row getItem(int position) {
		return rows.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.BaseAdapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, 0 for items and 1 for sections, so a
		// recycled view always comes from the same layout kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (getItem(position) instanceof Section)
			return 1;
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextDrawable.builder().beginConfig();
		mDrawableBuilder = TextDrawable.builder().round();
		int viewType = getItemViewType(position);
		if (viewType == 0) {
			// A recycled view is reused only for rows that will be filled with details; any other
			// row gets a fresh layout so it never shows a name or photo left by an earlier row.
			if (convertView == null || !showsDetails((Item) getItem(position))) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.reports_to_row_item, parent, false);
			}

			Item item;
			// A single holder is shared by all rows, and its fields are looked up again on every
			// call so they point into the view being bound now.
			if (holder == null) {
				holder = new ViewHolder();
			}
			holder.divider = convertView.findViewById(R.id.divider);
			holder.firstName = (TextView) convertView
					.findViewById(R.id.first_name);
			holder.firstName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
			holder.lastName = (TextView) convertView
					.findViewById(R.id.last_name);
			holder.lastName.setTypeface(EdApplication.HELVETICA_NEUE);
			holder.mCurrentProfileView = (BezelImageView) convertView
					.findViewById(R.id.profile_image_view);

			item = (Item) getItem(position);
			// Ids are compared by their string form; a match checks the row, while a mismatch
			// leaves the checked state as the ListView already had it. The parent must be a
			// ListView.
			if (selectedManager != null && !"".equals(selectedManager)) {
				if (item.employeeQuickView.getEmployeeId()
						.toString().equals(selectedManager.toString())) {
					((ListView) parent).setItemChecked(position, true);
				} 
			}
			
			// check manager
			String firstName = item.employeeQuickView.getFirstName();
			String lastName = item.employeeQuickView.getLastName();

			// An id equal to the empty UUID marks the all-employees entry, which gets no name,
			// photo or divider here.
			boolean isManagerAll = com.pelnevio.platform.utils.Utils.emptyUUID().equals(
					item.employeeQuickView.getEmployeeId());

			if (firstName != null && lastName != null && !"".equals(firstName)
					&& !"".equals(lastName) && !isManagerAll) {

				// display current manager
				holder.firstName.setText(item.employeeQuickView.getFirstName());
				holder.lastName.setText(item.employeeQuickView.getLastName());

				Utils.setThumbnailOfEntity(mContext, firstName, lastName,
						item.employeeQuickView.getThumbnailId().toString(),
						item.employeeQuickView.getFileName(), holder.mCurrentProfileView, "AllEmployee");
	
				// The last row hides the divider. Elsewhere the divider shows between two items
				// whose first names start with the same letter, ignoring case.
				if (position < rows.size() - 1) {
					if (rows.get(position) instanceof Item) {
						if (rows.get(position + 1) instanceof Item) {

							String firstFirstName = ((Item) rows.get(position)).employeeQuickView
									.getFirstName();
							String secondFirstName = ((Item) rows
									.get(position + 1)).employeeQuickView
									.getFirstName();

							// Once any "#" section has been bound, the letter comparison below is
							// skipped.
							if ("#".equals(specialChar)) {
								holder.divider.setVisibility(View.VISIBLE);
							} else {
								// For example, "anna" followed by "Alex" shows the divider, while
								// "Anna" followed by "Ben" hides it.
								if (firstFirstName.toLowerCase().charAt(0) == secondFirstName
										.toLowerCase().charAt(0)) {
									holder.divider.setVisibility(View.VISIBLE);
								} else {
									holder.divider.setVisibility(View.GONE);
								}
							}
						} else {
							holder.divider.setVisibility(View.GONE);
						}
					} else {
						holder.divider.setVisibility(View.GONE);
					}
				} else {
					holder.divider.setVisibility(View.GONE);
				}
			}

		} else {
			// The view-type split means any recycled view reaching this branch already holds the
			// section layout, so inflating is needed only when none is given.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_section, parent,
						false);
			}
			Section item = (Section) getItem(position);
			TextView title = (TextView) convertView.findViewById(R.id.textView1);
			title.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
			title.setText(item.text);
			if ("#".equals(item.text)) {
				specialChar = "#";
			} 
		}
		return convertView;
	}
	
	
	/**
	 * The same test the item branch applies before filling a row: both names non-null and
	 * non-empty, and an id other than the empty UUID.
	 */
	private boolean showsDetails(Item item) {
		String firstName = item.employeeQuickView.getFirstName();
		String lastName = item.employeeQuickView.getLastName();
		return firstName != null && lastName != null && !"".equals(firstName) && !"".equals(lastName)
				&& !com.pelnevio.platform.utils.Utils.emptyUUID().equals(item.employeeQuickView.getEmployeeId());
	}

	@Override
	public Filter getFilter() {
		// The constructor's context must be a ManagerListActivity or this cast throws; each call
		// builds a new filter from that activity.
		return ((ManagerListActivity) mContext).new ListFilter();
	}

	/**
	 * @method.Description This is the inner class which is used to handle view
	 *                     of each item of listview.
	 */
	public static class ViewHolder {
		public TextView firstName;
		public TextView lastName;
		public TextView status;
		public BezelImageView mCurrentProfileView;
		public View divider;
		public TextView title;

	}

}
