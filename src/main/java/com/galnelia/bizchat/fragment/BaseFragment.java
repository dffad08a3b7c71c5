/*
 * Gives the app's fragments shared people-list parts. prepareData turns employee rows ordered by
 * group into GroupItems, each with its members sorted and a "Footer" child last, and
 * LocationDeptListAdapter shows them as expandable groups. A child tap goes through
 * whenItemClickedFromList, which keeps at most one option panel open through selected and
 * selectedItem and wires its call, mail and chat buttons; the adapter closes panels on recycled
 * rows. The call and mail actions fetch the employee's numbers or addresses, then act at once
 * through dialogActions or show a chooser that indexes callerCommunicationList. groupIdsMap
 * records the groups the user opened so a rebind can restore them.
 */
package com.galnelia.bizchat.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.AddTaskActivity;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.GroupInfoActivityNew;
import com.galnelia.bizchat.ProfileActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.adapter.CallOptionDialogAdapter;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.swipelayout.SwipeLayout;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.GroupListView;
import com.pelnevio.employeedirectory.TMTask.TMTaskMemberModel;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.employeedirectory.employee.EmployeeModel;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.CommunicationType;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Base of the app's fragments. It keeps the grouped people lists (location, department, team and
 * status groups), the row option panel and the call and mail actions of those lists.
 */
public class BaseFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Rows whose first name equals this, case ignored, are treated as footers: they show the
     * footer panel and open no option panel.
     */
    private static final String FOOTER = "Footer";
    /**
     * Milliseconds, compared with differences of SystemClock.elapsedRealtime, so a single-number
     * call is blocked for one second after a tap.
     */
    public static final float THRESHOLD_TIME = 1000;
    /**
     * Static, so the debounce is shared by every fragment.
     */
    private static long mLastClickTime;
    /**
     * The activity the newest fragment was attached to.
     */
    public static Activity activity;
    /**
     * The full, unfiltered groups. prepareData appends to this list and does not clear it.
     */
    protected List<GroupItem> groupItemList = new ArrayList<GroupItem>();
    protected List<GroupItem> groupItemSearchList;
    /**
     * Group id to 1 while the group is expanded, 0 once collapsed.
     */
    protected Map<String, Integer> groupIdsMap = new HashMap<String, Integer>();
    /**
     * The option panel of the row opened last, null when every panel is closed.
     */
    protected View selected;
    /**
     * The row whose option panel is open in selected.
     */
    private ChildItem selectedItem;
    /**
     * Cleared when a call or a mail leaves the app, so the list keeps its open row on return.
     */
    protected boolean isStatusResume = true;
    /**
     * Set by the call and mail actions. The chooser's click handler reads picks from it by
     * position, so it must be the same list the sheet shows.
     */
    private List<Communication> callerCommunicationList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not an Activity leaves the static field as it was.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Builds groupItemList from rows ordered by group. viewType 0: location, department or team
     * groups, 1: status groups. Each group gets a "Footer" child as its last row.
     */
    protected void prepareData(int viewType, List<EmployeeQuickView> employeeViewList) {
        // A null list leaves groupItemList unchanged.
        if (employeeViewList == null) {
            return;
        }
        GroupItem group = null;
        for (EmployeeQuickView employeeQuickView : employeeViewList) {
            String groupId = employeeQuickView.getGroupId().toString();
            // A new group starts whenever the group id differs from the current one, so the rows
            // must come grouped together. For example, ids A, A, B, A give three groups: A, B and
            // A again.
            if (group == null || !groupId.equals(group.id.toString())) {
                // Finishes the group before it; on the first row group is null and closeGroup
                // returns at once.
                closeGroup(group);
                group = new GroupItem();
                group.id = employeeQuickView.getGroupId();
                group.title = employeeQuickView.getGroupName();
                // Only viewType 0 takes a group logo, and only when the row has a thumbnail group
                // id.
                if (viewType == 0 && employeeQuickView.getThumbnailGroupId() != null) {
                    group.groupLogo = employeeQuickView.getThumbnailGroupId().toString();
                    group.fileName = employeeQuickView.getGroupFileName();
                }
                groupItemList.add(group);
            }
            // A row with the empty UUID as employee stands for a group without members.
            if (!com.pelnevio.platform.utils.Utils.emptyUUID().equals(employeeQuickView.getEmployeeId())) {
                ChildItem child = new ChildItem();
                child.employeeQuickView = employeeQuickView;
                group.items.add(child);
            }
        }
        // Finishes the last group. With an empty list group stays null and nothing is added.
        closeGroup(group);
    }

    // Members are sorted by name and the footer row goes last.
    private void closeGroup(GroupItem group) {
        if (group == null) {
            return;
        }
        // The sorted members are copied back into group.items.
        List<ChildItem> sorted = Utils.performSortingForGroup(group.items);
        group.items.clear();
        group.items.addAll(sorted);
        // The footer is added after sorting, so it stays last. A group built only from empty-UUID
        // rows ends up holding just the footer.
        ChildItem footer = new ChildItem();
        footer.employeeQuickView = new EmployeeQuickView();
        footer.employeeQuickView.setFirstName(FOOTER);
        group.items.add(footer);
    }

    /**
     * Opens the option panel of the tapped row and closes the one opened before; a second tap on
     * the same row closes it. Footer rows have no panel.
     */
    protected void whenItemClickedFromList(final Context context, ExpandableListView parent, View v, int groupPosition,
                                           int childPosition, final ChildItem item) {
        // A null item or a footer row has no panel to open.
        if (item == null || FOOTER.equalsIgnoreCase(item.employeeQuickView.getFirstName())) {
            return;
        }
        View panel = v.findViewById(R.id.id_option_panel);
        if (panel == null) {
            return;
        }
        // Taken before selected is cleared. For example, a tap on row A opens A, a second tap on A
        // closes it and returns, and a tap on B while A is open closes A and opens B.
        boolean wasOpen = panel == selected;
        if (selected != null) {
            showPanel(selected, false);
            selected = null;
        }
        if (wasOpen) {
            return;
        }
        showPanel(panel, true);
        selected = panel;
        // Kept so that getRealChildView can tell whether a recycled row still shows the item whose
        // panel is open.
        selectedItem = item;
        final EmployeeQuickView employeeQuickView = item.employeeQuickView;
        // One listener serves all three buttons and picks the action by the tapped view's id. It
        // is set again each time a panel opens, so it always acts on this row's employee.
        View.OnClickListener actionListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.id_phone_call) {
                    phoneCallListener(context, new EmployeeDataService(), employeeQuickView.getEmployeeId());
                } else if (id == R.id.id_email) {
                    emailListener(context, new EmployeeDataService(), employeeQuickView);
                } else if (id == R.id.id_chat) {
                    startChat(context, employeeQuickView);
                }
            }
        };
        // Buttons missing from the row are skipped.
        for (int id : new int[]{R.id.id_phone_call, R.id.id_email, R.id.id_chat}) {
            View action = v.findViewById(id);
            if (action != null) {
                action.setOnClickListener(actionListener);
            }
        }
    }

    // A closed panel keeps a -40dp bottom margin so that it takes no room.
    private void showPanel(View panel, boolean show) {
        // applyDimension turns dp into pixels; for example, -40dp at density 2 gives -80px. The
        // cast requires the panel's parent to be a LinearLayout.
        int margin = show ? 0 : -40;
        ((LinearLayout.LayoutParams) panel.getLayoutParams()).bottomMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, margin, panel.getResources().getDisplayMetrics());
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void startChat(Context context, EmployeeQuickView employeeQuickView) {
        // A tap on the user's own row starts no chat.
        if (EwpSession.getSharedInstance().getUserId().equals(employeeQuickView.getEmployeeUserId())) {
            return;
        }
        // The thread type is set on the shared Singleton before the thread is started.
        Singleton.setThreadType(ChatThreadType.ADHOC);
        // The thread has one member: the employee as an internal user, named by first and last
        // name joined with a space.
        Utils.starChatThreadForOneToOne(context, Collections.singletonList(Utils.getChatThreadMember(
                employeeQuickView.getEmployeeUserId().toString(), ReceiverType.INTERNALUSER.getId(),
                employeeQuickView.getFirstName() + " " + employeeQuickView.getLastName())));
    }

    /**
     * A tap on a row of a list this fragment listens to closes the keyboard and the open option
     * panel; lists with their own rows handle the tap themselves.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes the keyboard the search box may have opened before closing any open panel.
        Utils.hideSoftKeyboardWithoutReq(getActivity(), parent);
        if (selected != null) {
            showPanel(selected, false);
            selected = null;
        }
    }

    /**
     * Calls the employee's only number at once, or lets the user pick one of several.
     */
    protected void phoneCallListener(Context context, EmployeeDataService employeeDataService, UUID employeeId) {
        try {
            // Kept in the field so a pick in the chooser can be read by its position.
            callerCommunicationList = employeeDataService.getEmployeePhoneList(employeeId, null);
            // Exactly one number is dialled at once. Zero or several numbers both go to the
            // chooser.
            if (callerCommunicationList.size() == 1) {
                // Cleared before leaving the app, so on return the list keeps its open row.
                isStatusResume = false;
                // A tap within THRESHOLD_TIME of the last one is ignored. For example, a tap 400ms
                // after the last gives 400 < 1000 and is skipped. The time is still updated below,
                // so taps that keep coming under a second apart keep being skipped.
                if (!(SystemClock.elapsedRealtime() - mLastClickTime < THRESHOLD_TIME)) {
                    dialogActions(context, callerCommunicationList.get(0).getValue(), "CALL");
                }
                mLastClickTime = SystemClock.elapsedRealtime();
            } else {
                chooseFrom(context, callerCommunicationList, "CALL");
            }
        } catch (EwpException e) {
            Utils.log(context, "BaseFragment: phoneCallListener: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Mails the employee's only address at once, or lets the user pick one of several. The login
     * email counts when the profile lists no mail address.
     */
    protected void emailListener(Context context, EmployeeDataService employeeDataService, EmployeeQuickView employeeQuickView) {
        try {
            // A fresh list replaces the one the call action left, so the chooser never mixes
            // numbers with addresses.
            callerCommunicationList = new ArrayList<Communication>();
            // The full employee model is read here because its communication list holds the mail
            // addresses.
            EmployeeModel employeeModel = employeeDataService.getEmployee(employeeQuickView.getEmployeeId());
            if (employeeModel != null && employeeModel.getCommunicationList() != null) {
                for (Communication communication : employeeModel.getCommunicationList()) {
                    // Only EMAIL entries are kept; phone numbers and other types are dropped.
                    if (communication.getCommunicationType() == CommunicationType.EMAIL) {
                        callerCommunicationList.add(communication);
                    }
                }
            }
            // The login email is added only when the profile gave no address and the login email
            // is not empty.
            if (callerCommunicationList.isEmpty() && !TextUtils.isEmpty(employeeQuickView.getLoginEmail())) {
                Communication login = new Communication();
                login.setCommunicationType(CommunicationType.EMAIL);
                login.setValue(employeeQuickView.getLoginEmail());
                callerCommunicationList.add(login);
            }
            // One address is mailed at once, without the one-second block that calls have.
            if (callerCommunicationList.size() == 1) {
                isStatusResume = false;
                dialogActions(context, callerCommunicationList.get(0).getValue(), "EMAIL");
            } else {
                chooseFrom(context, callerCommunicationList, "EMAIL");
            }
        } catch (EwpException e) {
            Utils.log(context, "BaseFragment: emailListener: " + EwpException.toString(e.getStackTrace()));
        }
    }

    private void chooseFrom(final Context context, List<Communication> displayList, final String from) {
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before leaving the app, as in the direct paths.
                isStatusResume = false;
                Utils.alertDialog.dismiss();
                // position indexes callerCommunicationList. Both callers pass that same list as
                // displayList, so the pick matches the row the user saw.
                dialogActions(context, callerCommunicationList.get(position).getValue(), from);
            }
        };
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.alertDialog.dismiss();
            }
        };
        // The sheet is opened with no cancel listener; its dismiss button only closes it.
        Utils.openDialogSheet(context, new CallOptionDialogAdapter(context, displayList, "all"), itemClickListener,
                (DialogInterface.OnCancelListener) null, dismissListener);
    }

    /**
     * Acts on a picked contact value: "CALL" dials it, "SMS" texts it, "EMAIL" mails it.
     */
    public static void dialogActions(Context context, String value, String from) {
        // A value of from other than "CALL", "SMS" or "EMAIL" does nothing.
        try {
            if ("CALL".equalsIgnoreCase(from)) {
                Utils.makeACall(value, context);
            } else if ("SMS".equalsIgnoreCase(from)) {
                context.startActivity(Utils.smsIntent(value));
            } else if ("EMAIL".equalsIgnoreCase(from)) {
                Utils.sendEmail(new String[]{value}, context);
            }
        } catch (ActivityNotFoundException e) {
            Utils.log(context, "BaseFragment: dialogActions: " + e);
        }
    }

    /**
     * Opens a new task to be assigned. Screens of a person or group override it to assign the
     * task to them.
     */
    public void createTask() {
        // The task opens in add mode, assigned to an empty member list that the user fills in.
        Intent intent = new Intent(getActivity(), AddTaskActivity.class);
        intent.putExtra("OperationType", Commons.Add);
        intent.putExtra("MemberType", Commons.AssignTo);
        intent.putExtra("MemberList", new ArrayList<TMTaskMemberModel>());
        startActivity(intent);
    }

    /**
     * Carries a follow-up change of the employee into the groups and rebinds the list, filtered
     * while the search box holds text.
     */
    protected void refreshToLocDeptTeamAdapter(LocationDeptListAdapter adapter, List<GroupItem> filteredItem, GroupListView listView,
                                               EditText searchView, String type, EmployeeQuickView employeeQuickView) {
        // Copies the following flag to every child with this employee id, in every group, since
        // one person can be a member of several groups.
        for (GroupItem group : groupItemList) {
            for (ChildItem child : group.items) {
                if (employeeQuickView.getEmployeeId().equals(child.employeeQuickView.getEmployeeId())) {
                    child.employeeQuickView.setFollowing(employeeQuickView.isFollowing());
                }
            }
        }
        // Without an adapter the groups are still updated but nothing is rebound.
        if (adapter == null) {
            return;
        }
        // Counts as searching only when the box holds text and a filtered list exists. Otherwise
        // the full groupItemList is shown.
        boolean searching = searchView != null && !TextUtils.isEmpty(searchView.getText()) && filteredItem != null;
        adapter.setData(searching ? filteredItem : groupItemList);
        adapter.setType(type);
        // Setting the adapter again rebinds every group with the new data and type.
        listView.setAdapter(adapter);
        if (searching) {
            // During a search every group is opened, so all matching rows show.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        }
    }

    /**
     * A group of a grouped list (a location, department, team or status; in global search a
     * module), with its rows.
     */
    public static class GroupItem {
        public UUID id;
        public String title;
        public String location;
        public String groupLogo;
        public String fileName;
        /**
         * The members in display order; for lists built by prepareData, the footer is last.
         */
        public List<ChildItem> items = new ArrayList<ChildItem>();
        // In global search the title identifies the module, and childItems is the module's result
        // list itself, not a copy.
        List<? extends BaseEntity> childItems = new ArrayList<>();

        public GroupItem() {
        }

        GroupItem(String title) {
            this.title = title;
        }
    }

    public static class ChildItem implements Serializable {
        public EmployeeQuickView employeeQuickView;
    }

    /**
     * Holds the views of a group header row. LocationDeptListAdapter fills titlePanel,
     * imgGroupLogo, groupTitle and imgPlus.
     */
    public static class GroupHolder {
        TextView textTitle;
        TextView title;
        TextView groupTitle;
        ImageButton imgPlus;
        BezelImageView imgGroupLogo;
        RelativeLayout titlePanel;
    }

    /**
     * Holds the views of a child row. LocationDeptListAdapter sets dataPanel, profileImageView,
     * firstName, anythingElse and footerPanel, and leaves the other fields unset.
     */
    public static class ChildHolder {
        RelativeLayout globalSearchPanel;
        RelativeLayout activityStreamPanel, first_RelativeLayout;
        RelativeLayout chatSearchPanel;

        LinearLayout llTaskViewContainer;
        TextView entityResultTv;
        TextView entityNameTv;
        BezelImageView profile_image_view_as;
        BezelImageView mCurrentProfileView;
        BezelImageView profileImageView;
        FrameLayout footerPanel;
        LinearLayout dataPanel;
        LinearLayout footerLine;
        View viewDivider;
        TextView firstName, anythingElse, timeStamp, dateStamp;
        TextView postDate;
        TextView firstNameAsTv;
        TextView postRecepentsAsTv;
        TextView descriptionAs;
        TextView tvTaskTitle;
        TextView tvTaskDescription;
        TextView tvTaskCreatedDate;
        //chat
        TextView tvChatTitle;
        TextView tvChatMessage;
        ImageView chatMute;
        TextView deleteTread, txtTime, txtThreadName;
        TextView txtPersonName;
        TextView headerName;
        TextView txtMessage, txtunreadcount;
        BezelImageView image;
        RelativeLayout rlContainer;

        SwipeLayout swipeLayout;
    }

    /**
     * The location, department and team lists: one group per location, department or team, its
     * members as rows and a footer row last. A tap on the header opens the group, a tap on its
     * button opens or closes it.
     */
    public class LocationDeptListAdapter extends GroupListView.AnimatedExpandableListAdapter {

        private final Context context;
        private final GroupListView listView;
        private List<GroupItem> items = new ArrayList<GroupItem>();
        private String type = "";
        /**
         * Starts false, so until shouldCollapse(true) is called a rebind keeps the groups as they
         * are.
         */
        private boolean collapse;

        public LocationDeptListAdapter(Context context, GroupListView listView) {
            this.context = context;
            this.listView = listView;
        }

        public void setData(List<GroupItem> items) {
            this.items = items;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * With true, each rebind opens just the groups the user left open (groupIdsMap) and
         * closes the others; with false (search results) the list keeps its groups as they are.
         */
        public void shouldCollapse(boolean collapse) {
            this.collapse = collapse;
        }

        @Override
        public void notifyDataSetChanged() {
            // Group states are set only after super, so they apply to the rebound groups.
            super.notifyDataSetChanged();
            if (!collapse) {
                return;
            }
            // For example, with groupIdsMap {X:1, Y:0} and groups X, Y, Z, X is opened and Y and Z
            // are closed.
            for (int i = 0; i < items.size(); i++) {
                UUID id = items.get(i).id;
                // A group with no id, or one the user never toggled, is closed.
                Integer state = id == null ? null : groupIdsMap.get(id.toString());
                if (state != null && state == 1) {
                    listView.expandGroup(i);
                } else {
                    listView.collapseGroup(i);
                }
            }
        }

        public void clearData() {
            // Replaces only the adapter's list. groupItemList is not touched.
            items = new ArrayList<GroupItem>();
        }

        public void clearExpandedList() {
            // Forgets every opened group, so the next rebind with collapse set closes them all.
            groupIdsMap.clear();
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).items.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            // The count includes the footer row.
            return items.get(groupPosition).items.size();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final GroupItem group = getGroup(groupPosition);
            GroupHolder holder;
            // The holder is built once per inflated view and read back from its tag when the view
            // is recycled.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.location_dept_group_item, parent, false);
                holder = new GroupHolder();
                holder.titlePanel = (RelativeLayout) convertView.findViewById(R.id.titlePanel);
                holder.imgGroupLogo = (BezelImageView) convertView.findViewById(R.id.imgGroup);
                holder.groupTitle = (TextView) convertView.findViewById(R.id.textTitle);
                holder.groupTitle.setTypeface(EdApplication.HELVETICA_NEUE);
                holder.imgPlus = (ImageButton) convertView.findViewById(R.id.id_expand_view);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            holder.groupTitle.setText(group.title);
            // The group's logo is drawn using the list type given through setType.
            Utils.setThumbnailOfEntity(context, group.title, "", group.groupLogo, group.fileName, holder.imgGroupLogo, type);
            // Up arrow while the group is open, expand arrow while it is closed.
            holder.imgPlus.setImageResource(isExpanded ? R.drawable.ic_action_up : R.drawable.arrow_expand);
            // The listeners are replaced on every bind, so each acts on the position and group
            // shown now.
            holder.imgPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is recorded before the animation starts, so a later rebind
                    // with collapse set restores it.
                    boolean open = !listView.isGroupExpanded(groupPosition);
                    if (group.id != null) {
                        groupIdsMap.put(group.id.toString(), open ? 1 : 0);
                    }
                    if (open) {
                        listView.expandGroupWithAnimation(groupPosition);
                    } else {
                        listView.collapseGroupWithAnimation(groupPosition);
                    }
                }
            });
            holder.titlePanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A group without an id opens no info screen.
                    if (group.id == null) {
                        return;
                    }
                    Intent intent = new Intent(context, GroupInfoActivityNew.class);
                    // The group id goes under "teamName", together with the list type.
                    intent.putExtra("teamName", group.id.toString());
                    intent.putExtra("type", type);
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ChildItem item = getChild(groupPosition, childPosition);
            ChildHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.location_dept_child_item, parent, false);
                holder = new ChildHolder();
                holder.dataPanel = (LinearLayout) convertView.findViewById(R.id.dataPanel);
                holder.profileImageView = (BezelImageView) convertView.findViewById(R.id.profile_image_view);
                holder.firstName = (TextView) convertView.findViewById(R.id.employeeName);
                holder.firstName.setTypeface(EdApplication.HELVETICA_NEUE);
                holder.anythingElse = (TextView) convertView.findViewById(R.id.anythingElse);
                holder.anythingElse.setTypeface(EdApplication.HELVETICA_NEUE);
                holder.footerPanel = (FrameLayout) convertView.findViewById(R.id.footerPanel);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            // Recycled rows come back with their panel closed.
            View panel = convertView.findViewById(R.id.id_option_panel);
            // The panel stays as it is only when this view holds the open panel and still shows
            // the item it was opened for. For example, if the panel was opened on row 2 and that
            // view is reused for row 9, the item differs, so the panel is closed and selected is
            // cleared.
            if (panel != selected || item != selectedItem) {
                showPanel(panel, false);
                if (panel == selected) {
                    selected = null;
                }
            }
            // Footer rows show only the footer panel. Member rows show only the data panel.
            boolean footer = FOOTER.equalsIgnoreCase(item.employeeQuickView.getFirstName());
            holder.footerPanel.setVisibility(footer ? View.VISIBLE : View.GONE);
            holder.dataPanel.setVisibility(footer ? View.GONE : View.VISIBLE);
            if (!footer) {
                final EmployeeQuickView employee = item.employeeQuickView;
                // The first name is bold, followed by a space and the last name.
                holder.firstName.setText(TextUtils.concat(Utils.getBoldString(employee.getFirstName()), " " + employee.getLastName()));
                holder.anythingElse.setText(employee.getJobTitle());
                // Only member rows read a thumbnail id here; footer rows skip this block.
                Utils.setThumbnailOfEntity(context, employee.getFirstName(), employee.getLastName(), employee.getThumbnailId().toString(),
                        employee.getFileName(), holder.profileImageView, "AllEmployee");
                holder.profileImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProfileActivity.class);
                        // CLEAR_TOP brings an open ProfileActivity forward and closes the
                        // activities above it, instead of stacking another profile.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("employeeData", employee.getEmployeeId().toString());
                        context.startActivity(intent);
                    }
                });
            }
            return convertView;
        }
    }
}
