/*
 * Adapts a flat list of section headers and recipient rows for a ListView with checkable rows and
 * quick-scroll support. Callers supply rows through setRows and the already checked models through
 * setCheckedEmployeeList, and can set the member and operation modes, before the list draws.
 * getView binds each recipient row's names, thumbnail, divider and checked state. In "Member" mode
 * it greys out and unchecks entities that may not be picked, reading static state held by
 * TaskSelectMemberActivity. The quick-scroll methods map rows to letters and letters back to rows,
 * writing the chosen letter's index into the static Utils.textPosition.
 */
package com.galnelia.bizchat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.galnelia.bizchat.TaskSelectMemberActivity;
import com.galnelia.bizchat.quickscroll.Scrollable;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.InertCheckBox;
import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.enums.EDEntityType;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.Arrays;
import java.util.List;

public class SelectTaskMemberAdapter extends ParentAdapter implements Filterable, Scrollable {

    /**
     * Entity kind ("AllEmployee", "Department", "Location" or "Team", compared case-insensitively)
     * that selects how getView draws thumbnails.
     */
    private String type;
    private List<ParentAdapter.Row> rows;
    /**
     * Holder for the row currently being bound; getView reassigns it on each call, from the view's
     * tag for recycled recipient rows.
     */
    private ViewHolder holder = null;
    /**
     * Models currently selected; getView checks each recipient row whose model
     * TaskSelectMemberActivity.isItemContains finds here.
     */
    private List<BaseModel> checkedEmployee;
    /**
     * Holds "#" when the current rows include a "#" section header and "" otherwise; "#" makes
     * getView show every divider between adjacent recipient rows.
     */
    private String specialChar = "";
    /**
     * When equal to "Member" (any case), getView greys out and unchecks rows that are already
     * assigned, the task owner, and the signed-in user during an add.
     */
    private String memberType;
    /**
     * Compared with Commons.Add to decide whether the signed-in employee is greyed out.
     */
    private String operationType = "";
    private Context context;

    public SelectTaskMemberAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    @Override
    public String getIndicatorForPosition(int childposition, int groupposition) {

        // Item rows yield the first character of the employee's first name, which must be
        // non-empty; section rows yield their header text; any other row yields "".
        if (rows.get(childposition) instanceof Item) {
            return String.valueOf(((Item) rows.get(childposition)).employeeQuickView.getFirstName().charAt(0));
        } else if (rows.get(childposition) instanceof Section) {
            return ((Section) rows.get(childposition)).text;
        }

        return "";
    }

    @Override
    public int getScrollPosition(int position, int section) {
        // Letters of the quick-scroll index; the position argument is an index into this list.
        List<String> mList = Arrays.asList(Constants.ALPHABET);
        int startIndex = 0, endIndex = rows.size();
        String tempString;

        // Before resolving position, sets Utils.textPosition to the alphabet index of the last
        // section header, in row order, whose text is in the list, so it holds a value even when
        // the early return below fires.
        for (int j = 0; j < rows.size(); j++) {
            for (String TextPositionString : mList) {
                if (rows.get(j) instanceof Section) {
                    if(TextPositionString.equals(((Section) rows.get(j)).text)) {
                        Utils.textPosition = mList.indexOf(TextPositionString);
                    }

                }
            }
        }

        // Letter indexes outside the list map to rows.size(), one past the last row.
        if (position >= mList.size() || position < 0)
            return endIndex;

        // getting the current char from the input position
        tempString = mList.get(position);
        // get the first entry of the current char in the list
        for (int j = startIndex; j < rows.size(); j++) {
            // Exact match: the first section header whose text is the requested letter.
            if (rows.get(j) instanceof Section) {
                if (tempString.equals(((Section) rows.get(j)).text)) {
                    Utils.textPosition = position;
                    return j;
                }
            }
        }

        // get the first entry of the next char to which the input position belongs
        for (int j = 0; j < rows.size(); j++) {
            // Fallback: walks the rows in order and returns the first section whose text matches
            // any letter at or after position. For example, with sections "A" at row 0 and "C" at
            // row 2, a requested letter "B" with no header, and "C" later in the list, this
            // returns 2 and sets textPosition to the index of "C".
            if (rows.get(j) instanceof Section) {
                for (int k = position; k < mList.size(); k++) {
                    if (mList.get(k).equals(((Section) rows.get(j)).text)) {
                        Utils.textPosition = k;
                        return j;

                    }
                }
            }
        }

        // No header at or after the requested letter, so rows.size() is returned.
        return endIndex;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Reads the task owner's member id from static state in TaskSelectMemberActivity, which must
     * be set before any "Member" mode row is bound.
     */
    public String getOwnerMemberId() {
        return TaskSelectMemberActivity.taskOwnerMemberModel.getMemberId().toString();
    }

    public void setRows(List<ParentAdapter.Row> rows) {
        // Recomputes specialChar from scratch so a previous list that held "#" does not leave
        // dividers forced on; a null list leaves it empty.
        this.rows = rows;
        specialChar = "";
        if (rows != null) {
            for (ParentAdapter.Row row : rows) {
                if (row instanceof Section && "#".equals(((Section) row).text)) {
                    specialChar = "#";
                }
            }
        }
    }

    public void setCheckedEmployeeList(List<BaseModel> checkedEmployee) {
        this.checkedEmployee = checkedEmployee;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public ParentAdapter.Row getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns so the ListView only hands back a
        // convertView inflated from the same layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 = section header, 0 = item
        return (getItem(position) instanceof Section) ? 1 : 0;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Type 0 rows are cast to ItemRecipient, so every non-Section row passed to setRows must
        // be an ItemRecipient.
        if (getItemViewType(position) == 0) {

            // Fresh recipient rows are inflated and their child views cached in a tagged
            // ViewHolder; recycled rows reuse that tag.
            if (convertView == null) {
                holder = new ViewHolder();

                LayoutInflater mInflater = (LayoutInflater) parent.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.select_recipients_row, parent, false);

                holder.divider = convertView.findViewById(R.id.divider);

                holder.firstName = (TextView) convertView.findViewById(R.id.first_name);
                holder.lastName = (TextView) convertView.findViewById(R.id.last_name);
                holder.imgGroupLogo = (BezelImageView) convertView.findViewById(R.id.profile_image_view);

                holder.checkBox = (InertCheckBox) convertView.findViewById(R.id.select_Recipient_checkbox);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ItemRecipient currentItem = (ItemRecipient) getItem(position);

            String orignialName = currentItem.depLocTeam.getName();
            // Rows with a null or empty name skip all binding, so a recycled view keeps whatever
            // it last showed.
            if (orignialName != null && !"".equals(orignialName)) {


                // The divider sits under this row: it is shown only when the next row is also a
                // recipient, and hidden on the last row and above a section header.
                if (position < rows.size() - 1) {

                    if (rows.get(position) instanceof ItemRecipient && rows.get(position + 1) instanceof ItemRecipient) {
                        //divider
                        String s1 = ((ItemRecipient) rows.get(position)).depLocTeam.getName();
                        String s2 = ((ItemRecipient) rows.get(position + 1)).depLocTeam.getName();

                        // When the rows hold a "#" header, specialChar is "#" and dividers always
                        // show. Otherwise the divider is hidden where the first letter changes,
                        // compared case-insensitively.
                        if ("#".equals(specialChar)) {
                            holder.divider.setVisibility(View.VISIBLE);
                        } else if (s2 == null || "".equals(s2) || s1.toLowerCase().charAt(0) != s2.toLowerCase().charAt(0)) {
                            // For example, "Alice" above "Bob" lands here because 'a' differs from
                            // 'b', while "Alice" above "adam" falls through and shows the divider.
                            holder.divider.setVisibility(View.GONE);
                        } else {
                            holder.divider.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.divider.setVisibility(View.GONE);
                    }
                } else {
                    holder.divider.setVisibility(View.GONE);
                }


                String firstName = currentItem.depLocTeam.getName();
                String lastName = currentItem.depLocTeam.getName2();

                // The first name is bold and the second name regular, both in the app's shared
                // typeface.
                holder.firstName.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
                holder.firstName.setText(currentItem.depLocTeam.getName());

                holder.lastName.setTypeface(EdApplication.HELVETICA_NEUE);
                holder.lastName.setText(currentItem.depLocTeam.getName2());

                // Draws the thumbnail with names for "AllEmployee" and without names for
                // department, location and team types; the later call redraws it for every type.
                if ("AllEmployee".equalsIgnoreCase(type)) {
                    com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(context, firstName, lastName, currentItem.depLocTeam.getThumbnailId().toString(), currentItem.depLocTeam.getFileName(), holder.imgGroupLogo, type);
                } else if ("Department".equalsIgnoreCase(type) || "Location".equalsIgnoreCase(type)
                        || "Team".equalsIgnoreCase(type))
                    com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(context, "", "", currentItem.depLocTeam.getThumbnailId().toString(), currentItem.depLocTeam.getFileName(), holder.imgGroupLogo, type);

                // Department and team entities get empty names in the final thumbnail call, while
                // location keeps its names.
                if ("Department".equalsIgnoreCase(type) || "Team".equalsIgnoreCase(type)) {
                    firstName = "";
                    lastName = "";
                }


                com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(context, firstName, lastName, currentItem.depLocTeam.getThumbnailId().toString(), currentItem.depLocTeam.getFileName(), holder.imgGroupLogo, type);


                // Checked state is set on every bind because the ListView recycles rows; parent
                // must be a ListView.
                if (TaskSelectMemberActivity.isItemContains(checkedEmployee, currentItem.depLocTeam)) {
                    ((ListView) parent).setItemChecked(position, true);
                } else {
                    ((ListView) parent).setItemChecked(position, false);
                }

                // In "Member" mode the entity counts as already assigned when selectedAssigneeList
                // holds its id as a string: the employee id for employees, the entity id
                // otherwise.
                if ("Member".equalsIgnoreCase(memberType)) {

                    boolean isEntityExist = false;
                    if (currentItem.depLocTeam.getEntityType() == EDEntityType.EMPLOYEE.getId()) {
                        if (TaskSelectMemberActivity.selectedAssigneeList.contains(currentItem.depLocTeam.getEmpId().toString()))
                            isEntityExist = true;
                        else
                            isEntityExist = false;
                    } else {
                        if (TaskSelectMemberActivity.selectedAssigneeList.contains(currentItem.depLocTeam.getEntityId().toString()))
                            isEntityExist = true;
                        else
                            isEntityExist = false;
                    }

                    // Also greyed: the signed-in employee during an add, and the task owner,
                    // matched by member id ignoring case. Greyed rows are forced unchecked,
                    // overriding the check applied above.
                    if (isEntityExist
                            ||
                            (Commons.Add.equals(operationType) && EwpSession.getSharedInstance().getEmpUUID().equals(currentItem.depLocTeam.getEmpId()))
                            || getOwnerMemberId().equalsIgnoreCase(currentItem.depLocTeam.getEmpId().toString())
                            ) {
                        holder.firstName.setTextColor(context.getResources().getColor(R.color.lightGrey));
                        holder.lastName.setTextColor(context.getResources().getColor(R.color.lightGrey));

                        ((ListView) parent).setItemChecked(position, false);
                    } else {
                        // Eligible rows are reset to black so a recycled view that was greyed does
                        // not carry the colour over.
                        holder.firstName.setTextColor(context.getResources().getColor(R.color.black));
                        holder.lastName.setTextColor(context.getResources().getColor(R.color.black));
                    }
                }
            }
        } else {
            // Section rows inflate row_section; the ViewHolder made here is not tagged, so the
            // header TextView is looked up on each bind.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater mInflater = (LayoutInflater) parent.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.row_section, parent, false);
            }

            Section section = (Section) getItem(position);

            final TextView textView = (TextView) convertView.findViewById(R.id.textView1);
            textView.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

            textView.setText(section.text);

            // setRows already sets this when the rows hold a "#" header.
            if ("#".equals(section.text)) {
                specialChar = "#";
            }
        }

        return convertView;
    }

    /**
     * Caches a recipient row's child views so getView avoids repeated findViewById calls on
     * recycled rows.
     */
    public static class ViewHolder {

        public InertCheckBox checkBox;

        /**
         * The profile image view.
         */
        public BezelImageView imgGroupLogo;

        /**
         * The first name text view.
         */
        public TextView firstName;

        public TextView lastName;


        /**
         * Separator under a recipient row; getView decides its visibility on each bind.
         */
        public View divider;
    }

    @Override
    public Filter getFilter() {
        // The filter is an inner class of SelectRecipientActivity, so the adapter must be created
        // with that activity as its context.
        return ((SelectRecipientActivity) context).new ListFilter();

    }

}
