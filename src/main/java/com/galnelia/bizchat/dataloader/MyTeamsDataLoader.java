/*
 * Builds the expandable team list for the signed-in user. loadInBackground fetches that user's
 * team rows and turns them into EmployeeQuickView objects grouped by team. It hands them to
 * prepareData, which folds consecutive rows with the same group id into GroupItem objects holding
 * sorted ChildItem members plus a trailing footer child. prepareData then reorders the groups so
 * titles starting with an ASCII letter come before the others. Callers read the result through
 * getGroupItemList after a load has run, and the returned Cursor is the raw result set the list
 * was built from.
 */
package com.galnelia.bizchat.dataloader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.galnelia.bizchat.fragment.BaseFragment;
import com.galnelia.bizchat.fragment.BaseFragment.ChildItem;
import com.galnelia.bizchat.fragment.BaseFragment.GroupItem;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.employeedirectory.employee.GroupBy;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyTeamsDataLoader extends CursorLoader {

    private static final String FOOTER = "Footer";
    /**
     * Null until the first load reaches prepareData, and left unchanged when the query or
     * conversion throws before it is reset.
     */
    private List<GroupItem> groupItemList;

    public MyTeamsDataLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadInBackground() {
        try {

            EmployeeDataService employeeDataService = new EmployeeDataService();
            Cursor groupCursor = employeeDataService.getMyTeamEmployeeListAsResultSet(
                    EwpSession.getSharedInstance().getUserId());

            List<EmployeeQuickView> employeeViewList = EmployeeQuickView.setPropertiesAndGetEmployeeViewList(
                    groupCursor,
                    GroupBy.TEAM,
                    "");

            // Reset before prepareData, which appends to this list and finally replaces it with a
            // reordered copy.
            groupItemList = new ArrayList<GroupItem>();
            // 2: team view
            prepareData(2, employeeViewList);


            return groupCursor;
        } catch (EwpException e) {
            e.printStackTrace();
            // On an EwpException the loader delivers a null cursor and groupItemList is not
            // rebuilt.
            return null;
        }
    }

    // viewType 1: department view, 2: team view
    protected void prepareData(int viewType, List<EmployeeQuickView> employeeViewList) {

        // The id of the group currently being filled. Rows are grouped only while consecutive, so
        // the input must arrive ordered by group or one team splits into several GroupItems.
        String groupId = "";
        GroupItem group = null;

        // All three patterns are matched against a single character below, so {1,} only needs that
        // one character to match. p3's class also holds a comma, but a comma is caught by p2
        // first.
        String pattern1 = "[0-9]{1,}";
        Pattern p1 = Pattern.compile(pattern1);

        String pattern2 = "[^\\w]{1,}";
        Pattern p2 = Pattern.compile(pattern2);

        String pattern3 = "[A-Z,a-z]{1,}";
        Pattern p3 = Pattern.compile(pattern3);

        List<GroupItem> nonLetterGroupList = new ArrayList<>();

        for (int i = 0; i < employeeViewList.size(); i++) {

            EmployeeQuickView employeeQuickView = employeeViewList.get(i);

            // Same group as the previous row, so the employee joins the group that is already
            // open.
            if (groupId.equals(employeeQuickView.getGroupId().toString())) {
                // A row carrying the empty UUID as employee id adds no member, so a team without
                // employees still yields a group that holds only its footer.
                if (Utils.emptyUUID().equals(employeeQuickView.getEmployeeId())) {
                    //empty member
                } else {
                    ChildItem child = new ChildItem();
                    child.employeeQuickView = employeeQuickView;
                    if (viewType == 2) {
                        group.items.add(child);
                    } else group.items.add(child);
                }
            } else {

                group = new GroupItem();
                // Only views other than 1 track the group id and title. With viewType 1, groupId
                // keeps its initial value and group.title stays unset.
                if (viewType != 1) {
                    groupId = employeeQuickView.getGroupId().toString();
                    group.title = employeeQuickView.getGroupName();
                }
                group.id = employeeQuickView.getGroupId();
                if (employeeQuickView.getThumbnailGroupId() != null) {
                    group.groupLogo = employeeQuickView.getThumbnailGroupId().toString();
                    group.fileName = employeeQuickView.getGroupFileName();
                }


                if (Utils.emptyUUID().equals(employeeQuickView.getEmployeeId())) {
                    //empty member
                } else {
                    ChildItem child = new ChildItem();
                    child.employeeQuickView = employeeQuickView;
                    if (viewType == 2) {
                        group.items.add(child);
                    } else group.items.add(child);
                }

                // The group is added once, when its first row is seen; later rows add to it
                // through the group reference.
                groupItemList.add(group);
            }

            // Members are re-sorted after every row, so the group is ordered whenever it closes.
            // The footer is appended after the sort and so stays last.
            if (i < employeeViewList.size() - 1) {
                if (viewType == 1) {
                    List<BaseFragment.ChildItem> unsortedListItems = group.items;
                    List<BaseFragment.ChildItem> sortedListItems = com.galnelia.bizchat.utils.Utils.performSortingForGroup(unsortedListItems);
                    group.items.clear();
                    group.items.addAll(sortedListItems);
                } else {
                    List<BaseFragment.ChildItem> unsortedListItems = group.items;
                    List<BaseFragment.ChildItem> sortedListItems = com.galnelia.bizchat.utils.Utils.performSortingForGroup(unsortedListItems);
                    group.items.clear();
                    group.items.addAll(sortedListItems);

                    // In team view a footer is added when the next row belongs to another group.
                    // For ids A, A, B, the A group gets its footer after the second A row.
                    if (!employeeViewList.get(i).getGroupId().toString().equals(employeeViewList.get(i + 1).getGroupId().toString())) {
                        ChildItem childItem = new ChildItem();

                        // The footer is a ChildItem whose view has only the first name Footer set,
                        // marking the end of a group.
                        childItem.employeeQuickView = new EmployeeQuickView();
                        childItem.employeeQuickView.setFirstName(FOOTER);

                        group.items.add(childItem);
                    }
                }

            } else {
                // The last row closes its group with a sort and a footer in every view type. An
                // empty input list never gets here and leaves groupItemList empty.
                List<BaseFragment.ChildItem> unsortedListItems = group.items;
                List<BaseFragment.ChildItem> sortedListItems = com.galnelia.bizchat.utils.Utils.performSortingForGroup(unsortedListItems);
                group.items.clear();
                group.items.addAll(sortedListItems);

                ChildItem childItem = new ChildItem();

                childItem.employeeQuickView = new EmployeeQuickView();
                childItem.employeeQuickView.setFirstName(FOOTER);

                group.items.add(childItem);
            }

        }

        // Second pass: a stable partition of the groups by the first character of each title.
        List<GroupItem> letterGroupList = new ArrayList<>();
        for (int i = 0; i < groupItemList.size(); i++) {
            String groupName = "";

            // A null or empty title leaves groupName empty, which matches none of the patterns and
            // falls to the else branch.
            if (groupItemList.get(i).title != null && groupItemList.get(i).title.length() > 0) {
                groupName = String.valueOf(groupItemList.get(i).title.charAt(0));
            }

            Matcher m1 = p1.matcher(groupName);
            Matcher m2 = p2.matcher(groupName);
            Matcher m3 = p3.matcher(groupName);

            // Digits and characters outside \w, such as spaces or non-ASCII letters, go to the
            // non-letter list. Underscores end up there through the else branch.
            if (m1.matches() || m2.matches()) {
                nonLetterGroupList.add(groupItemList.get(i));
            } else if (m3.matches()) {
                letterGroupList.add(groupItemList.get(i));
            } else {
                nonLetterGroupList.add(groupItemList.get(i));
            }


        }
        // Example: titles Sales, 42 Ops, Alpha come out as Sales, Alpha, 42 Ops, with each part
        // keeping its original order.
        letterGroupList.addAll(nonLetterGroupList);
        groupItemList = new ArrayList<>(letterGroupList);
    }


    public List<GroupItem> getGroupItemList() {
        return groupItemList;
    }


}
