/*
 * Backs an alphabetical employee picker list whose rows are either letter Section headers or
 * employee Item rows, supplied whole through setRows before the list asks for anything. getView
 * binds the two row layouts, checks the row of the employee given to setSelectedManager, greys out
 * employees that Utils.alreadyThere reports for the adapter's type, and draws a divider between
 * consecutive employees whose first names share a first letter. The quick-scroll methods map a
 * tapped alphabet index to the row of its Section, or of a later letter's Section, and record the
 * chosen index in the static Utils.textPosition shared with other code. Filtering is delegated to
 * a ListFilter created on the hosting GroupAddManagerListActivity.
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
import com.galnelia.bizchat.GroupAddManagerListActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.quickscroll.Scrollable;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.Utils;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class GroupAddManagerListAdapter extends ParentAdapter implements Filterable, Scrollable {

    private Context mContext;
    private List<Row> rows;
    /**
     * One holder is shared by all rows rather than stored per view; getView looks up every child
     * view again on each bind, so it never keeps references from a previous row.
     */
    private ViewHolder holder = null;
    /**
     * Employee whose row getView marks checked; while null, no row is checked by this adapter.
     */
    private UUID selectedManager = null;
    /**
     * Becomes "#" once a "#" section header has been bound and is never reset, so from then on
     * every item followed by another item shows its divider.
     */
    private String specialChar = "";
    /**
     * Passed to Utils.alreadyThere to decide which employees are drawn greyed out.
     */
    private String type;

    public GroupAddManagerListAdapter(Context context, String type) {
        super();
        this.mContext = context;
        this.type = type;
    }

    @Override
    public String getIndicatorForPosition(int childposition, int groupposition) {
        // Item rows show the first character of the first name and Section rows show their text.
        // Items without a first name, and any other Row type, give "".
        if (rows.get(childposition) instanceof Item) {
            String indicatorName = ((Item) rows.get(childposition)).employeeQuickView.getFirstName();
            return (indicatorName == null || indicatorName.isEmpty()) ? "" : String.valueOf(indicatorName.charAt(0));
        } else if (rows.get(childposition) instanceof Section) {
            return ((Section) rows.get(childposition)).text;
        }
        return "";
    }

    /**
     * Maps an alphabet index (childposition) to the row index of that letter's Section, falling
     * back to a later letter's Section, and returns rows.size() when the index is out of range or
     * no later letter has a section.
     */
    @Override
    public int getScrollPosition(int childposition, int groupposition) {
        List<String> strList = Arrays.asList(Constants.ALPHABET);
        int totalCount = rows.size();
        // Leaves Utils.textPosition at the alphabet index of the last Section row, in row order,
        // whose text is in ALPHABET; a later loop overwrites it whenever it returns a match.
        for (int i = 0; i < rows.size(); i++) {
            for (String alpha : strList) {
                if (rows.get(i) instanceof Section) {
                    if (alpha.equals(((Section) rows.get(i)).text)) {
                        Utils.textPosition = strList.indexOf(alpha);
                    }
                }
            }
        }
        // Negative or too-large indexes skip both searches and go straight to returning
        // rows.size().
        if (childposition < strList.size() && childposition > -1) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) instanceof Section) {
                    if (strList.get(childposition).equals(((Section) rows.get(i)).text)) {
                        Utils.textPosition = childposition;
                        return i;
                    }
                }
            }

            // No section for the requested letter: jump to the section of the next letter present
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) instanceof Section) {
                    int iNext = childposition;
                    // Scans the letters after childposition against this one Section; e.g. a
                    // request for index 1 with no section, while the Section at row 5 holds the
                    // letter of index 2, returns 5 and sets textPosition to 2. Sections are
                    // visited in row order, so the first Section holding any later letter wins.
                    do {
                        iNext = iNext + 1;
                        if (iNext >= strList.size()) {
                            break;
                        } else if (strList.get(iNext).equals(((Section) rows.get(i)).text)) {
                            Utils.textPosition = iNext;
                            return i;
                        }
                    } while (iNext < strList.size());
                }
            }
        }
        // rows.size() is one past the last row and signals that no section matched.
        return totalCount;
    }

    /**
     * Must run before the list asks for its count or views, since those read rows with no null
     * check; the given list itself is kept, not copied.
     */
    public void setRows(List<Row> rows) {
        this.rows = rows;
    }

    /**
     * Matched against each Item's employee id by string comparison in getView.
     */
    public void setSelectedManager(UUID selectedManager) {
        this.selectedManager = selectedManager;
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
        // Ids are positions, so they change whenever setRows supplies a different order.
        return position;
    }


    /**
     * Section rows are type 1 and every other row type 0; with getViewTypeCount returning 2,
     * ListView only hands back a convertView of the same type, which lets getView reuse it without
     * checking its layout.
     */
    @Override
    public int getItemViewType(int position) {
        Row r = getItem(position);
        return (r instanceof Section) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextDrawable.builder().beginConfig();
        int type = getItemViewType(position);
        String firstName;
        String lastName;
        if (type == 0) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.reports_to_row_item, parent, false);
            }
            if (holder == null) {
                holder = new ViewHolder();
            }
            holder.divider = convertView.findViewById(R.id.divider);

            holder.firstName = (TextView) convertView.findViewById(R.id.first_name);
            holder.firstName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

            holder.lastName = (TextView) convertView.findViewById(R.id.last_name);
            holder.lastName.setTypeface(EdApplication.HELVETICA_NEUE);

            holder.mCurrentProfileView = (BezelImageView) convertView.findViewById(R.id.profile_image_view);

            Item item = (Item) getItem(position);
            // Casting parent to ListView assumes the adapter is attached to a ListView; the
            // matching row is checked, and no row is unchecked here.
            if (selectedManager != null && !"".equals(selectedManager) && item.employeeQuickView.getEmployeeId().toString().equals(selectedManager.toString()))
                ((ListView) parent).setItemChecked(position, true);

            firstName = item.employeeQuickView.getFirstName();
            lastName = item.employeeQuickView.getLastName();
            boolean isEmptyUUID = com.pelnevio.platform.utils.Utils.emptyUUID().equals(item.employeeQuickView.getEmployeeId());
            // Rows with a missing first or last name, or the empty UUID as id, are returned
            // with name and thumbnail cleared, and without binding divider or colour.
            if (null == firstName || null == lastName || "".equals(firstName) || "".equals(lastName) || isEmptyUUID) {
                holder.firstName.setText("");
                holder.lastName.setText("");
                holder.mCurrentProfileView.setImageDrawable(null);
                return convertView;
            }
            holder.firstName.setText(item.employeeQuickView.getFirstName());
            holder.lastName.setText(item.employeeQuickView.getLastName());


            Utils.setThumbnailOfEntity(mContext, firstName, lastName, item.employeeQuickView.getThumbnailId().toString() , item.employeeQuickView.getFileName(), holder.mCurrentProfileView, "AllEmployee");

            // The last row is skipped, so its divider keeps the visibility the recycled view
            // already had.
            if (position < rows.size() - 1) {
                if (rows.get(position) instanceof Item && rows.get(position + 1) instanceof Item) {
                    // fName cannot be null or empty here, because the early return above rejected
                    // this row otherwise, so only the next name needs checking; e.g. "Anna" then
                    // "adam" compare 'a' with 'a' and show the divider, "Anna" then "Bob" hide it.
                    String fName = ((Item) rows.get(position)).employeeQuickView.getFirstName();
                    String fNameNext = ((Item) rows.get(position + 1)).employeeQuickView.getFirstName();
                    if ("#".equals(specialChar)) {
                        holder.divider.setVisibility(View.VISIBLE);
                    } else if (fNameNext != null && !fNameNext.isEmpty() && fName.toLowerCase().charAt(0) == fNameNext.toLowerCase().charAt(0)) {
                        holder.divider.setVisibility(View.VISIBLE);
                    } else {
                        holder.divider.setVisibility(View.GONE);
                    }
                } else {
                    holder.divider.setVisibility(View.GONE);
                }
            }
            // Both branches set a colour so a recycled view never keeps the grey of an earlier
            // row; a fresh empty list is passed on every bind.
            if (Utils.alreadyThere(this.type, item.employeeQuickView, new ArrayList<>())){
                holder.firstName.setTextColor(mContext.getResources().getColor(R.color.lightGrey));
                holder.lastName.setTextColor(mContext.getResources().getColor(R.color.lightGrey));
            }
            else{
                holder.firstName.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.lastName.setTextColor(mContext.getResources().getColor(R.color.black));
            }

        } else {
            if (convertView == null) {
                holder = new ViewHolder();

                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_section, parent, false);
            }

            Section item = (Section) getItem(position);

            TextView tv1 = (TextView) convertView.findViewById(R.id.textView1);
            tv1.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
            tv1.setText(item.text);
            if ("#".equals(item.text)) {
                specialChar = "#";
            }
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Requires mContext to be a GroupAddManagerListActivity, or the cast throws
        // ClassCastException; each call creates a new inner ListFilter bound to that activity.
        return (((GroupAddManagerListActivity) mContext).new ListFilter());
    }

    public static class ViewHolder {
        public TextView firstName;
        public TextView lastName;
        public TextView title;
        public TextView status;
        public BezelImageView mCurrentProfileView;
        public View divider;
    }

}
