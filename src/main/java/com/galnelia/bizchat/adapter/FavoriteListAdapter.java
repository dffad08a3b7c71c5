/*
 * Shows a list of favorite employees, one row per Child, with name, job title, a phone type and
 * value, a thumbnail, and call, SMS and chat buttons enabled per employee. The owner supplies the
 * rows with setChildList before the list draws; getView then binds each row and, through
 * changeViews, asks EmployeeDataService for two phone flags that decide the button states. A
 * static flag in the app's Utils switches rows between showing a delete icon and opening the
 * profile when the photo is tapped. Deleting a row removes it from childList and records the
 * employee's group id in deleteFavoriteList, which the owner reads back through
 * getDeleteFavoriteList.
 */
package com.galnelia.bizchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.ProfileActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.fragment.FavoritesFragment;
import com.galnelia.bizchat.textdrawable.TextDrawable;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Tuple;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.PhoneType;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.nhaarman.listviewanimations.util.Swappable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FavoriteListAdapter extends BaseAdapter implements Filterable,
        Swappable {

    private Context mContext;
    private TextDrawable.IBuilder mDrawableBuilder;
    private TextDrawable.IConfigBuilder mConfigBuilder;
    /**
     * One holder shared by every getView call; each call refills its view fields from the row
     * being bound, so it describes only the current row until the next call.
     */
    private FavoriteListAdapter.ViewHolder holder = null;
    /**
     * Rows in display order; null until setChildList is called, and getCount, getItem and the
     * click handlers all read it directly, so it has to be set before the list is shown.
     */
    private List<Child> childList;
    /**
     * Group ids of employees removed with the delete icon, in the order removed; nothing in this
     * class clears it, so it only grows.
     */
    private List<UUID> deleteFavoriteList;

    /**
     * Wraps one EmployeeQuickView as a row item; it does not override equals or hashCode, so each
     * Child object has its own identity, which getItemId relies on.
     */
    public static class Child {

        private UUID id;
        public EmployeeQuickView employeeQuickView;

        public Child(EmployeeQuickView empQuickView) {
            this.id = UUID.randomUUID();
            this.employeeQuickView = empQuickView;
        }
    }

    /**
     * Only stores the context and starts an empty delete list; the rows come later through
     * setChildList.
     */
    public FavoriteListAdapter(Context context) {
        this.mContext = context;
        deleteFavoriteList = new ArrayList<>();
    }

    /**
     * Swaps two rows in place: set returns the entry it replaced, so child1 holds the old item at
     * position1, which is then written to position2. For rows A, B at 0, 1, swapItems(0, 1) leaves
     * B, A.
     */
    public void swapItems(int position1, int position2) {
        final Child child1 = childList.set(position1, getItem(position2));
        notifyDataSetChanged();
        childList.set(position2, child1);
        Log.d("SWAP", position1 + "," + position2);
    }

    public List<UUID> getDeleteFavoriteList() {
        return deleteFavoriteList;
    }

    public List<Child> getChildList() {
        return childList;
    }

    /**
     * Keeps the caller's list itself, so removals made by the delete icon show up in the caller's
     * list too.
     */
    public void setChildList(List<Child> childList) {
        this.childList = childList;
    }

    @Override
    public int getCount() {
        return childList.size();
    }

    @Override
    public Child getItem(int position) {
        return childList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the Child's identity hash code, so it follows the object rather than its
        // position and stays the same after a swap, matching hasStableIds returning true.
        return getItem(position).hashCode();
    }

    public static class ViewHolder {
        public ImageView deleteEmp;
        public View divider;
        public BezelImageView mCurrentProfileView;
        public TextView phoneTitle, firstName, phoneTitle1;
        public TextView lastName, title, status;
    }

    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mConfigBuilder = TextDrawable.builder().beginConfig();
        mConfigBuilder.useFont(EdApplication.HELVETICA_NEUE);
        mDrawableBuilder = TextDrawable.builder().round();
        // A layout is inflated only when there is no recycled view; in both cases the holder's
        // fields are looked up again below from convertView.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.favorites_row_item, parent, false);
        }
        final EmployeeQuickView emp = getItem(position).employeeQuickView;

        holder.divider = convertView.findViewById(R.id.divider);
        holder.deleteEmp = (ImageView) convertView.findViewById(R.id.deleteEmp);
        holder.phoneTitle = ((TextView) convertView
                .findViewById(R.id.phone_type));
        holder.phoneTitle.setTypeface(EdApplication.HELVETICA_NEUE);

        holder.phoneTitle1 = ((TextView) convertView
                .findViewById(R.id.phone_type1));
        holder.phoneTitle1.setTypeface(EdApplication.HELVETICA_NEUE);

        holder.firstName = ((TextView) convertView
                .findViewById(R.id.first_name));
        holder.firstName.setTypeface(EdApplication.HELVETICA_NEUE);

        holder.lastName = (TextView) convertView.findViewById(R.id.last_name);
        holder.lastName.setTypeface(EdApplication.HELVETICA_NEUE);
        // The last name is hidden because the first-name view shows the full name.
        holder.lastName.setVisibility(View.GONE);

        holder.title = ((TextView) convertView.findViewById(R.id.row_title));
        holder.title.setTypeface(EdApplication.HELVETICA_NEUE);

        holder.mCurrentProfileView = (BezelImageView) convertView
                .findViewById(R.id.profile_image_view);

        String firstName = emp.getFirstName();
        final String lastName = emp.getLastName();
        // True when the employee id equals the platform's empty UUID.
        final boolean empZeroId = Utils.emptyUUID().equals(
                emp.getEmployeeId());

        // Rows with a zero employee id or a missing first or last name skip all binding below, and
        // the view is returned as inflated or recycled.
        if (null != firstName && null != lastName && !"".equals(firstName)
                && !"".equals(lastName) && empZeroId == false) {

            changeViews(convertView, position);

            // Starting Employee bold
            final Spanned employeeDataFirstName = Html.fromHtml("<b>"
                    + emp.getFirstName() + "</b> " + emp.getLastName());

            // For first name "Ann" and last name "Lee" the markup is "<b>Ann</b> Lee", so only the
            // first name renders bold.
            holder.firstName.setText(employeeDataFirstName);

            // The job title line is hidden when the title is null or empty, and shown again for a
            // recycled row that has one.
            if (TextUtils.isEmpty(emp.getJobTitle())) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(emp.getJobTitle());
            }

            final String phoneType = (String) emp.getMoreDataDict().get(
                    "CommunicationSubType");
            // CommunicationSubType is a number held as a string; it is parsed and used as the key
            // into PhoneType's dictionary, so "2" shows the label stored under 2, with
            // CommunicationValue beside it. With no subtype both texts are cleared so a recycled
            // row does not keep another employee's phone.
            if (phoneType != null && !"".equals(phoneType)) {
                holder.phoneTitle.setText((CharSequence) PhoneType.getPhoneTypeListAsDictionary()
                        .get(Integer.parseInt(phoneType)));
                holder.phoneTitle1.setText((CharSequence) emp.getMoreDataDict().get("CommunicationValue"));
            } else {
                holder.phoneTitle.setText("");
                holder.phoneTitle1.setText("");
            }
            holder.phoneTitle.setVisibility(View.VISIBLE);
            com.galnelia.bizchat.utils.Utils.setThumbnailOfEntity(mContext, firstName,
                    lastName, emp.getThumbnailId().toString(),
                    emp.getFileName(), holder.mCurrentProfileView, "AllEmployee");

            // The divider shows under every row but the last: with three rows, positions 0 and 1
            // show it and position 2 hides it.
            if (position < (childList.size() - 1)) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }

            // When the shared favoriteTabFlag is set, the delete icon shows and the photo tap does
            // nothing; otherwise the icon is hidden and tapping the photo opens the profile.
            if (com.galnelia.bizchat.utils.Utils.favoriteTabFlag) {
                holder.deleteEmp.setVisibility(View.VISIBLE);
                holder.mCurrentProfileView.setOnClickListener(null);
            } else {
                holder.deleteEmp.setVisibility(View.GONE);
                holder.mCurrentProfileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FavoritesFragment.isProfileVisitFromFav = true;
                        Intent i = new Intent(mContext,
                                ProfileActivity.class);
                        // CLEAR_TOP brings an existing ProfileActivity in the task to the front
                        // and finishes the activities above it instead of stacking another one.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("type", "refreshFavorites");
                        i.putExtra("employeeData", emp.getEmployeeId()
                                .toString());
                        mContext.startActivity(i);
                    }
                });
            }
            holder.deleteEmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The group id, not the employee id, is recorded; position is the one captured
                    // when this row was bound.
                    deleteFavoriteList.add(emp.getGroupId());
                    childList.remove(position);

                    if (childList != null) {
                        // When the last row has been removed, the fragment is told through
                        // checkListInEditMode before the list refreshes.
                        if (childList.isEmpty()) {
                            FavoritesFragment
                                    .getFavoritesFragmentInstance()
                                    .checkListInEditMode();
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Filtering is done by the fragment's inner ListFilter, created on the instance that
        // getFavoritesFragmentInstance returns, so that instance must exist when the filter is
        // requested.
        return FavoritesFragment.getFavoritesFragmentInstance().new ListFilter();
    }

    /**
     * Enables or disables the call, SMS and chat buttons of the row.
     **/
    private void changeViews(View convertView, int position) {
        // Only EwpException is caught and logged; if the data service throws, the row keeps
        // whatever button states it had before.
        try {
            Object item = childList.get(position);
            if (item instanceof Child) {
                Child child = (Child) item;

                EmployeeQuickView viewEmployee = child.employeeQuickView;
                // The tuple's first flag gates SMS, and together with the second flag it gates the
                // call button.
                Tuple.Tuple2<Boolean, Boolean, String> phoneNumbFlag = new EmployeeDataService()
                        .isEmployeePhoneAndMobileExist(viewEmployee
                                .getEmployeeId());

                if (phoneNumbFlag != null) {
                    // A false first flag disables and greys SMS here; a true one leaves SMS
                    // untouched, since the subtype check below sets it.
                    if (!phoneNumbFlag.getT1()) {
                        convertView.findViewById(R.id.id_phone_sms)
                                .setEnabled(false);
                        ((ImageButton) convertView
                                .findViewById(R.id.id_phone_sms))
                                .setColorFilter(mContext.getResources()
                                        .getColor(R.color.lightGrey));
                    }
                    // Call stays enabled while either flag is true and is disabled only when both
                    // are false: flags (false, true) grey SMS but leave call enabled.
                    if (!phoneNumbFlag.getT1() && !phoneNumbFlag.getT2()) {
                        convertView.findViewById(R.id.id_phone_call)
                                .setEnabled(false);
                        ((ImageButton) convertView
                                .findViewById(R.id.id_phone_call))
                                .setColorFilter(mContext.getResources()
                                        .getColor(R.color.lightGrey));
                    } else {
                        convertView.findViewById(R.id.id_phone_call)
                                .setEnabled(true);
                        ((ImageButton) convertView
                                .findViewById(R.id.id_phone_call))
                                .setColorFilter(null);
                    }
                }

                // SMS is only available for mobile numbers
                final String phoneType = (String) viewEmployee.getMoreDataDict().get(
                        "CommunicationSubType");
                // The subtype is turned into its label, or null when empty, so the comparison
                // below fails for a missing subtype.
                String phoneTitle = TextUtils.isEmpty(phoneType) ? null
                        : PhoneType.getPhoneTypeListAsDictionary()
                        .get(Integer.parseInt(phoneType));

                // This runs after the flag checks and sets the SMS button last, so the label alone
                // decides its final state: a label equal to "mobile" in any letter case enables
                // it, and any other label or none disables it.
                if (!"mobile".equalsIgnoreCase(phoneTitle)) {
                    convertView.findViewById(R.id.id_phone_sms).setEnabled(
                            false);
                    ((ImageButton) convertView.findViewById(R.id.id_phone_sms))
                            .setColorFilter(mContext.getResources().getColor(
                                    R.color.lightGrey));
                } else {
                    convertView.findViewById(R.id.id_phone_sms).setEnabled(true);
                    ((ImageButton) convertView.findViewById(R.id.id_phone_sms))
                            .setColorFilter(null);
                }

                // Both ids are compared as strings ignoring case; a match means the row is the
                // signed-in user, whose chat button is disabled and greyed.
                String currentLoggedInUserid = EwpSession
                        .getSharedInstance().getUserId().toString();

                String selectedUserEditEmpId = viewEmployee.getEmployeeUserId()
                        .toString();

                // No chat with oneself
                if (currentLoggedInUserid
                        .equalsIgnoreCase(selectedUserEditEmpId)) {

                    convertView.findViewById(R.id.id_chat).setEnabled(false);
                    ((ImageButton) convertView.findViewById(R.id.id_chat))
                            .setColorFilter(mContext.getResources().getColor(
                                    R.color.lightGrey));
                } else {

                    // For anyone else chat is enabled and tinted white rather than cleared like
                    // the other buttons.
                    convertView.findViewById(R.id.id_chat).setEnabled(true);
                    ((ImageButton) convertView.findViewById(R.id.id_chat))
                            .setColorFilter(mContext.getResources().getColor(
                                    R.color.white));
                }
            }
        } catch (EwpException e) {
            Log.d("FavoritesFragment", "FavoritesFragment EwpException-> " + e);
        }
    }
}
