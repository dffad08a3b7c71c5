/*
 * Backs a ListView of recipients grouped under letter sections and keeps each row's checked state
 * in line with a list of chosen entities. The caller sets the rows, the recipient type and the
 * checked list, and getView then binds Section rows as headers and the other rows as recipient
 * views with names, thumbnail, divider and check state, reusing holders through view tags. A row
 * named "~header~" stands for all employees and gets localized text and a group image. The
 * quick-scroll methods map letters to section rows, and filtering is handed to the hosting
 * activity.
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
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.SelectRecipientActivity;
import com.galnelia.bizchat.quickscroll.Scrollable;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.InertCheckBox;
import com.pelnevio.platform.commons.BaseModel;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.Arrays;
import java.util.List;

public class SelectRecipientsAdapter extends ParentAdapter implements
		Filterable, Scrollable {
	private ViewHolder holder = null;
	/**
	 * Section and recipient rows in display order; setRows must be called before the list asks for
	 * a count, since nothing here checks for null.
	 */
	private List<ParentAdapter.Row> rows;
	private Context context;
	/**
	 * Compared ignoring case against "Department", "Location" and "Team", and passed on to the
	 * thumbnail helper as the entity kind.
	 */
	private String type;
	/**
	 * Chosen entities; each bound row is checked or unchecked by whether its entity id appears
	 * here.
	 */
	private List<BaseModel> checkedEmployee;
	/**
	 * Name that marks the row standing for all employees; it is matched ignoring case.
	 */
	private String HEADER = "~header~"; 

	public SelectRecipientsAdapter(Context context, String type) {
		this.context = context;
		this.type = type;

	}

	@Override
	public String getIndicatorForPosition(int childposition, int groupposition) {

		// An Item row yields the first character of its employee's first name, which must be
		// non-empty; a section yields its text and any other row an empty string.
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

		// Sets Utils.textPosition to the alphabet index of the last section row whose text is an
		// alphabet entry, so it has a value even when the searches below find nothing.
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
			// An exact match returns the row index of the section for alphabet entry number
			// position.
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
				// Fallback: the first section in row order whose text equals any entry from
				// position onward wins; with sections for entries 1 and 6 at rows 0 and 9,
				// position 4 returns 9 and sets textPosition to 6.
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
		// Positions outside the alphabet, or past every section's letter, return rows.size().
		return listLocation;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setRows(List<ParentAdapter.Row> rows) {
		this.rows = rows;
	}

	public void setCheckedEmployeeList(List<BaseModel> checkedEmployee) {
		this.checkedEmployee = checkedEmployee;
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.BaseAdapter#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.BaseAdapter#getItemViewType(int)
	 */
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
		int viewType = getItemViewType(position);
		if (viewType == 0) {
			// A new view stores its holder as the tag, so a recycled view skips the lookups;
			// either way the shared holder field is pointed at this row's own holder.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.select_recipients_row,
						parent, false);
				holder.divider = convertView.findViewById(R.id.divider);
				holder.groupName = (TextView) convertView
						.findViewById(R.id.first_name);
				holder.lastName = (TextView) convertView
						.findViewById(R.id.last_name);
				holder.imgGroupLogo = (BezelImageView) convertView
						.findViewById(R.id.profile_image_view);
				holder.checkBox = (InertCheckBox) convertView
						.findViewById(R.id.select_Recipient_checkbox);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every non-section row must be an ItemRecipient, or this cast throws.
			ItemRecipient item = (ItemRecipient) getItem(position);
			String firstName = item.depLocTeam.getName();
			String lastName = null;

			// A row with a null or empty name gets no text, divider, thumbnail or check update, so
			// a recycled view keeps what it showed before.
			if (firstName != null && !"".equals(firstName)) {
				// The last row hides the divider. Elsewhere the divider shows between
				// consecutive recipients whose names share a first letter, ignoring case.
				if (position < rows.size() - 1) {
					if (rows.get(position) instanceof ItemRecipient) {
						if (rows.get(position + 1) instanceof ItemRecipient) {

							// get first item & next item name
							firstName = ((ItemRecipient) rows.get(position)).depLocTeam.getName();
							String firstName1 = ((ItemRecipient) rows
									.get(position + 1)).depLocTeam.getName();
							// Within the "#" section, every recipient followed by
							// another recipient shows its divider, whatever the letters.
							if (isInSpecialSection(position)) {
								holder.divider.setVisibility(View.VISIBLE);
							} else {
								// A missing next name hides the divider; for example "Sales"
								// followed by "support" shows it, while "Sales" followed by "Tech"
								// hides it.
								if (firstName1 != null && !"".equals(firstName1)
										&& firstName.toLowerCase().charAt(0) == firstName1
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
				firstName = item.depLocTeam.getName();
				lastName = item.depLocTeam.getName2();

				// set item for select recipient list
				holder.groupName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
				holder.groupName.setText(item.depLocTeam.getName());
				holder.lastName.setTypeface(EdApplication.HELVETICA_NEUE);
				holder.lastName.setText(item.depLocTeam.getName2());

				// header row stands for all employees
				if (firstName != null && firstName.equalsIgnoreCase(HEADER)) {
					holder.groupName.setText(context.getResources().getString(
							R.string.PFActivityStreamSelectAndMob));
					holder.lastName.setText(context.getResources().getString(
							R.string.EDEmployeeAll));
					holder.imgGroupLogo.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.default_teams));
					Utils.setThumbnailOfEntity(context, "", lastName,
							com.pelnevio.platform.utils.Utils.emptyUUIDString(), "", holder.imgGroupLogo,
							"AllEmployee");

				} else {

					// For these group kinds both names are blanked, so the thumbnail helper works
					// from the thumbnail id, file name and type alone.
					if ("Department".equalsIgnoreCase(type)
							|| "Location".equalsIgnoreCase(type)
							|| "Team".equalsIgnoreCase(type)) {
						firstName = "";
						lastName = "";
					}
					// set thumbnail
					Utils.setThumbnailOfEntity(context, firstName, lastName, item.depLocTeam
							.getThumbnailId().toString(),
							item.depLocTeam.getFileName(), holder.imgGroupLogo,
							type);
				}
				// Both branches set the state, so a recycled row never keeps the check of the row
				// it showed before; the parent must be a ListView.
				if (SelectRecipientActivity.isItemContains(checkedEmployee,
						item.depLocTeam.getEntityId().toString())) {
					((ListView) parent).setItemChecked(position, true);
				} else {
					((ListView) parent).setItemChecked(position, false);
				}
			}

		} else {
			// show section
			if (convertView == null) {
				// Section views never read the holder; the title is looked up directly on each
				// bind.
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
		}
		return convertView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Filterable#getFilter()
	 */
	@Override
	public Filter getFilter() {
		// The constructor's context must be a SelectRecipientActivity or this cast throws; each
		// call builds a new filter from it.
		return ((SelectRecipientActivity) context).new ListFilter();
	}

	/**
	 * Walks back from position to the nearest section row and reports whether its text is "#"; for
	 * rows [Section "#", item, item, Section "K", item], positions 1 and 2 give true, position 4
	 * gives false, and a row with no section above it gives false.
	 */
	private boolean isInSpecialSection(int position) {
		for (int i = position; i >= 0; i--) {
			if (rows.get(i) instanceof Section) {
				return "#".equals(((Section) rows.get(i)).text);
			}
		}
		return false;
	}

	/**
	 * @method.Description This is the inner class which is used to handle view
	 *                     of each item of listview.
	 * 
	 */

	public static class ViewHolder {
		/**
		 * Shows the recipient's main name, or the localized heading on the header row.
		 */
		public TextView groupName;
		public TextView lastName;
		public BezelImageView imgGroupLogo;
		public View divider;
		public InertCheckBox checkBox;
	}
}
