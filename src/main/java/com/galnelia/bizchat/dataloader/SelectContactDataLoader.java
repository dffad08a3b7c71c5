/*
 * Loads the employees a user can pick as contacts and lays them out as a sectioned list with an
 * index. loadInBackground queries the select-employee result set, builds EmployeeQuickView objects
 * with moreData, and drops the entry for selfId when one is given. It then passes the list to
 * setSectionAndRows. That method sorts the list in place and pushes names not starting with an
 * ASCII letter to the end. It fills rows with a Section header before each new initial followed by
 * one Item per employee, recording each section's row span in alphabet and its header index in
 * sections.
 */
package com.galnelia.bizchat.dataloader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.galnelia.bizchat.adapter.ParentAdapter;
import com.galnelia.bizchat.model.NoCaseComparator;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.employeedirectory.employee.GroupBy;
import com.pelnevio.platform.exception.EwpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectContactDataLoader extends CursorLoader {

    private static final String TAG = "DataLoader";
    private GroupBy groupBy;
    private String moreData;
    private String searchValue;
    private UUID groupId;
    private List<EmployeeQuickView> employeeQuickViewList;
    private UUID selfId;
    /**
     * One entry per section: its title, the index of its header row in rows, and the index of its
     * last row.
     */
    private List<Object[]> alphabet = new ArrayList<>();
    /**
     * Maps each section title to the index of its header row in rows.
     */
    private Map<String, Integer> sections = new HashMap<>();
    private List<ParentAdapter.Row> rows;

    public SelectContactDataLoader(Context context) {
        super(context);
    }

    public SelectContactDataLoader(Context context, GroupBy groupBy, String moreData, String searchValue, UUID groupId) {
        super(context);
        this.groupBy = groupBy;
        this.moreData = moreData;
        this.searchValue = searchValue;
        this.groupId = groupId;
        this.employeeQuickViewList = new ArrayList<>();
    }

    public SelectContactDataLoader(Context context, GroupBy groupBy, String moreData, String searchValue, UUID groupId, UUID selfId) {
        super(context);
        this.groupBy = groupBy;
        this.moreData = moreData;
        this.searchValue = searchValue;
        this.groupId = groupId;
        this.selfId = selfId;
        this.employeeQuickViewList = new ArrayList<>();
    }

    @Override
    public Cursor loadInBackground() {
        try {

            EmployeeDataService employeeDataService = new EmployeeDataService();

            String groupType = "";

            Cursor selectEmployeeCursor = employeeDataService.getSelectEmployeeListAsResultSet(groupType);

            // Built without grouping; the sections come from setSectionAndRows instead.
            employeeQuickViewList = EmployeeQuickView.setPropertiesAndGetSelectContactList(selectEmployeeCursor, GroupBy.NONE, moreData);

            // Exclude the current user from the list
            if (selfId != null) {
                // The probe sets only the employee id, so contains and remove find the current
                // user only if EmployeeQuickView equality compares that id. remove drops just the
                // first match.
                EmployeeQuickView selfEmployeeQuickView = new EmployeeQuickView();
                selfEmployeeQuickView.setEmployeeId(selfId);
                if (employeeQuickViewList.contains(selfEmployeeQuickView)) {
                    employeeQuickViewList.remove(selfEmployeeQuickView);
                }
            }
            // Sorts and reorders employeeQuickViewList in place, so getEmployeeQuickViewList
            // returns the same order the rows use.
            setSectionAndRows(employeeQuickViewList);
            return selectEmployeeCursor;
        } catch (EwpException e) {
            e.printStackTrace();
            // On failure the loader delivers null and rows keep whatever an earlier call produced.
            return null;
        }
    }

    public List<EmployeeQuickView> getEmployeeQuickViewList() {
        return employeeQuickViewList;
    }

    public List<ParentAdapter.Row> getRows() {
        return rows;
    }

    public void setSectionAndRows(List<EmployeeQuickView> employeeList) {
        // A null list leaves rows, alphabet and sections untouched.
        if (employeeList != null) {
            this.rows = new ArrayList<ParentAdapter.Row>();
            alphabet.clear();
            sections.clear();
            Collections.sort(employeeList, new NoCaseComparator());
            int offset = 0;
            Object[] indexItem;

            String pattern1 = "[0-9]{1,}";
            Pattern p1 = Pattern.compile(pattern1);

            String pattern2 = "[^\\w]{1,}";
            Pattern p2 = Pattern.compile(pattern2);

            String pattern3 = "[A-Z,a-z]{1,}";
            Pattern p3 = Pattern.compile(pattern3);

            // The loop iterates a copy because employeeList is modified inside it.
            List<EmployeeQuickView> clonedEmployeeList = new ArrayList<>(employeeList);
            List<EmployeeQuickView> nonAlphabetEmployeeList = new ArrayList<>();

            for (EmployeeQuickView employeeQuickView : clonedEmployeeList) {

                try {

                    // A null first name throws here and an empty one throws at charAt(0); the
                    // catch below leaves such entries in place.
                    String str = String.valueOf(employeeQuickView.getFirstName().charAt(0));
                    Matcher m1 = p1.matcher(str);
                    Matcher m2 = p2.matcher(str);
                    Matcher m3 = p3.matcher(str);

                    // Entries whose first character is a digit, a non-word character or an
                    // underscore move to the end, keeping their sorted order among themselves.
                    if (m1.matches() || m2.matches()) {
                        nonAlphabetEmployeeList.add(employeeQuickView);
                        employeeList.remove(employeeQuickView);
                    } else if (m3.matches()) {
                    } else {
                        nonAlphabetEmployeeList.add(employeeQuickView);
                        employeeList.remove(employeeQuickView);
                    }


                } catch (Exception e) {
                    // entries without a first name stay where they are
                }

            }

            employeeList.addAll(nonAlphabetEmployeeList);

            String lastTitle = null;
            for (EmployeeQuickView employeeQuickView : employeeList) {
                // Entries with a null or empty first name get no row and do not affect the
                // sections.
                if (employeeQuickView.getFirstName() != null && !"".equals(employeeQuickView.getFirstName())) {
                    String title = employeeQuickView.getFirstName().toUpperCase().substring(0, 1);

                    Matcher m1 = p1.matcher(title);
                    Matcher m2 = p2.matcher(title);
                    Matcher m3 = p3.matcher(title);

                    // Every initial other than an ASCII letter is filed under the single #
                    // section.
                    if (m1.matches() || m2.matches()) {
                        title = "#";
                    } else if (m3.matches()) {
                    } else {
                        title = "#";
                    }

                    // Closes the previous section: offset is its header index and rows.size()-1 is
                    // its last row. For Ann then Bob, the A header is at 0 and Ann at 1. On Bob
                    // the entry is [A, 0, 1] and offset becomes 2, where the B header goes.
                    if (lastTitle != null && !title.equals(lastTitle)) {
                        indexItem = new Object[3];
                        indexItem[0] = lastTitle;
                        indexItem[1] = offset;
                        offset = rows.size() - 1;
                        indexItem[2] = offset;
                        alphabet.add(indexItem);
                        offset++;
                    }

                    if (!title.equals(lastTitle)) {
                        ParentAdapter.Section newSection = new ParentAdapter.Section(title);
                        rows.add(newSection);
                        // offset equals the index the header was just added at: 0 for the first
                        // section, otherwise the size of rows before the add.
                        sections.put(title, offset);
                    }

                    lastTitle = title;
                    rows.add(new ParentAdapter.Item(employeeQuickView));
                }

            }

            // The loop never closes the final section, so it is recorded here; with Ann and Bob
            // this adds [B, 2, 3]. An empty or wholly unnamed list leaves lastTitle null and
            // alphabet empty.
            if (lastTitle != null) {
                indexItem = new Object[3];
                indexItem[0] = lastTitle;
                indexItem[1] = offset;
                offset = rows.size() - 1;
                indexItem[2] = offset;
                alphabet.add(indexItem);
                offset++;
            }
        }
    }
}
