/*
 * Drives a sectioned list that mixes letter Section header rows with Item rows of employees or
 * other entities, using two view types. setRows must be called before the list asks for its count
 * or rows. Item rows show the names, grey text for deleted users, a thumbnail chosen by entity
 * type, a ListView check on the row that matches the selected id, and a divider between neighbours
 * with the same initial. As Scrollable, it maps a quick-scroll alphabet index to a row index and
 * records the chosen letter in Utils.textPosition. Filtering is delegated to a ListFilter inner
 * class of ReportsToListActivity.
 */
package com.galnelia.bizchat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.ReportsToListActivity;
import com.galnelia.bizchat.chat.ChatManageRoomActivity;
import com.galnelia.bizchat.quickscroll.Scrollable;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.InertCheckBox;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class ReportsToListAdapter extends ParentAdapter implements Filterable,
		Scrollable {

	private List<Row> rows;
	private Context mContext;
	private ViewHolder holder = null;
	private UUID selectedManager;
	/**
	 * Set to "#" once a "#" section header is bound and never reset. From then on, every item row
	 * followed by another item row shows its divider.
	 */
	private String specialChar = "";
	/**
	 * When this equals ChatManageRoomActivity's simple name, rows are matched by employee user id
	 * instead of employee id.
	 */
	private String fromWhere = "";

	public ReportsToListAdapter(Context context) {

		mContext = context;
	}

	/**
	 * An item gives the first character of its first name, and a section gives its text. An empty
	 * first name makes charAt(0) throw.
	 */
	@Override
	public String getIndicatorForPosition(int childposition, int groupposition) {

		if (rows.get(childposition) instanceof Item) {
			return String
					.valueOf(((Item) rows.get(childposition)).employeeQuickView
							.getFirstName().charAt(0));
		}
		if (rows.get(childposition) instanceof Section)
			return ((Section) rows.get(childposition)).text;

		return "";

	}

	/**
	 * The first loop leaves Utils.textPosition at the alphabet index of the last section header in
	 * rows. For an in-range indicator, an exact section match is returned first. Failing that, it
	 * returns the first section in row order whose letter lies at or after the indicator in
	 * Constants.ALPHABET. For example, with the alphabet in letter order, sections A, D, F and
	 * indicator C, the result is D's row. Out of range or with no match, it returns rows.size().
	 */
	@Override
	public int getScrollPosition(int indicatorPosition, int groupposition) {

		List<String> alphabetList = Arrays.asList(Constants.ALPHABET);
		int listSize = rows.size();
		for (int index = 0; index < rows.size(); index++) {

			for (String alphabet : alphabetList) {

				if (rows.get(index) instanceof Section
						&& alphabet.equals(((Section) rows.get(index)).text)) {
					Utils.textPosition = alphabetList.indexOf(alphabet);
				}

			}
		}
		if (indicatorPosition < alphabetList.size() && indicatorPosition > -1) {

			// first check out which index will scroll

			for (int index = 0; index < rows.size(); index++) {

				if (rows.get(index) instanceof Section) {
					if (alphabetList.get(indicatorPosition).equals(
							((Section) rows.get(index)).text)) {
						Utils.textPosition = indicatorPosition;
						return index;
					}
				}
			}

			for (int index = 0; index < rows.size(); index++) {

				if (rows.get(index) instanceof Section) {

					for (int listIndex = 0; indicatorPosition + listIndex < alphabetList.size(); listIndex++) {

						if (alphabetList.get(indicatorPosition + listIndex)
								.equals(((Section) rows.get(index)).text)) {
							Utils.textPosition = indicatorPosition + listIndex;
							return index;
						}
					}
				}
			}

		}

		return listSize;

	}

	/**
	 * Kept by reference; the caller's list is what getView and the scroll methods read.
	 */
	public void setRows(List<Row> rows) {
		this.rows = rows;
	}

	public void setSelectedManager(UUID selectedmanager) {
		this.selectedManager = selectedmanager;
	}

	public void setFromWhere(String fromWhere) {
		this.fromWhere = fromWhere;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Row getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Sections are type 1 and items type 0, so a convertView passed in always matches the layout
	 * that the casts below expect.
	 */
	@Override
	public int getItemViewType(int position) {
		if (getItem(position) instanceof Section) {
			return 1;
		} else {
			return 0;
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
public View getView(int position, View convertView, ViewGroup parent) {

		if (getItemViewType(position) == 0) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.reports_to_row_item,
						parent, false);

			}

			// One holder is shared by all item rows, and its fields are reassigned from the
			// current convertView on every bind.
			if (holder == null)
				holder = new ViewHolder();
			holder.divider = convertView.findViewById(R.id.divider);
			holder.firstName = (TextView) convertView.findViewById(R.id.first_name);
			holder.firstName.setTypeface(EdApplication.HELVETICA_NEUE,
					Typeface.BOLD);
			holder.lastName = (TextView) convertView.findViewById(R.id.last_name);
			holder.lastName.setTypeface(EdApplication.HELVETICA_NEUE);
			holder.mCurrentProfileView = (BezelImageView) convertView
					.findViewById(R.id.profile_image_view);
			holder.parentLayout = (RelativeLayout) convertView
					.findViewById(R.id.id_relativeLayout);

			holder.singleItemCheckBox = (InertCheckBox) convertView
					.findViewById(R.id.reports_to_singleitem_checkbox);

			Item item = (Item) getItem(position);

			String selectedEntityId = String.valueOf(item.employeeQuickView
					.getEmployeeId());

			if (fromWhere.equalsIgnoreCase(ChatManageRoomActivity.class
					.getSimpleName()))
				selectedEntityId = item.employeeQuickView.getEmployeeUserId()
						.toString();

			// The parent must be a ListView for setItemChecked to apply. The row whose chosen id
			// equals selectedManager's string form is checked, and the others are unchecked.
			if (selectedManager != null && !"".equals(selectedManager)) {
				if (item.employeeQuickView.getEmployeeId() != null) {
					if (selectedEntityId.equalsIgnoreCase(selectedManager
							.toString())) {
						((ListView) parent).setItemChecked(position, true);

					} else {
						((ListView) parent).setItemChecked(position, false);
					}
				} else {
					holder.parentLayout.setClickable(false);
					holder.parentLayout.setEnabled(false);
					holder.singleItemCheckBox.setClickable(false);
					holder.singleItemCheckBox.setEnabled(false);
				}
			}

			// check and set view if user is deleted
			if (item.employeeQuickView.isUserDeleted()) {
				holder.firstName
						.setTextColor(mContext.getResources().getColor(
								R.color.darkGrey));
				holder.lastName.setTextColor(mContext.getResources().getColor(
						R.color.darkGrey));
			} else {
				holder.firstName.setTextColor(mContext.getResources().getColor(
						R.color.black));
				holder.lastName.setTextColor(mContext.getResources().getColor(
						R.color.black));
			}
			String fName = "";
			String lName = "";

			fName = item.employeeQuickView.getFirstName().trim();
			lName = item.employeeQuickView.getLastName().trim();
			if (!TextUtils.isEmpty(fName))
				holder.firstName.setText(fName);
			else
				holder.firstName.setText("");

			if (!TextUtils.isEmpty(lName))
				holder.lastName.setText(lName);
			else
				holder.lastName.setText("");
			// Entity types 5, 3 and 6 pass empty names and their own type name to the thumbnail
			// helper. Any other type keeps the names and "AllEmployee".
			String entityTypeName = "AllEmployee";
			switch (item.employeeQuickView.getEntityType()) {
			case 5:
				fName = "";
				lName = "";
				entityTypeName = "Department";
				break;
			case 3:
				fName = "";
				lName = "";
				entityTypeName = "Team";
				break;
			case 6:
				fName = "";
				lName = "";
				entityTypeName = "Location";
				break;
			}

			Utils.setThumbnailOfEntity(mContext, fName, lName, item.employeeQuickView.getThumbnailId()
					.toString(), item.employeeQuickView.getFileName(),
					holder.mCurrentProfileView, entityTypeName);

			// Between two item rows, the divider shows when their first names start with the same
			// letter, ignoring case. "anna" then "Adam" shows it, while "Anna" then "Ben" hides
			// it. Before a section or on the last row, it is hidden.
			if (position < (rows.size() - 1)) {
				if (rows.get(position) instanceof Item
						&& rows.get(position + 1) instanceof Item) {
					String nextFirstName = ((Item) rows.get(position + 1)).employeeQuickView.getFirstName();
					String firstName = ((Item) rows.get(position)).employeeQuickView.getFirstName();
					if ("#".equals(specialChar)) {
						holder.divider.setVisibility(View.VISIBLE);
						return convertView;
					}
					if (firstName.toLowerCase().charAt(0) == nextFirstName
							.toLowerCase().charAt(0)) {
						holder.divider.setVisibility(View.VISIBLE);
						return convertView;
					} else {
						holder.divider.setVisibility(View.GONE);
						return convertView;
					}

				} else
					holder.divider.setVisibility(View.GONE);
			} else
				holder.divider.setVisibility(View.GONE);
		} else {
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater
						.inflate(R.layout.row_section, parent, false);

			}
			// Section rows are filled directly from the inflated view; the holder is not read
			// here.
			Section item = (Section) getItem(position);
			TextView title = (TextView) convertView
					.findViewById(R.id.textView1);
			title.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
			title.setText(item.text);
			if ("#".equals(item.text))
				specialChar = "#";
		}
		return convertView;
	}

	public static class ViewHolder {

		public InertCheckBox singleItemCheckBox;
		public TextView firstName, lastName, title, status;
		public View divider;
		public BezelImageView mCurrentProfileView;
		public RelativeLayout parentLayout;

	}

	/**
	 * mContext must be a ReportsToListActivity, because the filter is created as an inner class of
	 * that activity; any other context throws ClassCastException.
	 */
	@Override
	public Filter getFilter() {

		return ((ReportsToListActivity) mContext).new ListFilter();

	}

}
