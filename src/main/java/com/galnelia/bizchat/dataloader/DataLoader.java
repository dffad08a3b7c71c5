/*
 * Runs the employee query on the loader's background thread, turns the cursor into
 * EmployeeQuickView rows and gives them to the base class's section builder before returning the
 * cursor. The constructor keeps its own copies of the arguments it also passes to the base, and
 * loadInBackground reads those copies. The built list stays in a field that
 * getEmployeeQuickViewList returns, so it is null until a load has built it.
 */
package com.galnelia.bizchat.dataloader;

import android.content.Context;
import android.database.Cursor;

import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.employeedirectory.employee.GroupBy;
import com.pelnevio.platform.exception.EwpException;

import java.util.List;
import java.util.UUID;

/**
 * Loads the people list in the given grouping, optionally cut to one group or to names containing
 * the search text, with the same sectioned rows as SelectContactDataLoader.
 */
public class DataLoader extends SelectContactDataLoader {

    private GroupBy groupBy;
    private String moreData;
    private String searchValue;
    private UUID groupId;
    private List<EmployeeQuickView> employeeQuickViewList;

    public DataLoader(Context context, GroupBy groupBy, String moreData, String searchValue, UUID groupId) {
        super(context, groupBy, moreData, searchValue, groupId);
        this.groupBy = groupBy;
        this.moreData = moreData;
        this.searchValue = searchValue;
        this.groupId = groupId;
    }

    @Override
    public Cursor loadInBackground() {
        try {
            // On an EwpException the stack trace is printed and null is returned, so no cursor is
            // delivered and the list field keeps whatever it held before.
            Cursor cursor = new EmployeeDataService().getEmployeeListAsResultSet(groupBy, searchValue, groupId);
            employeeQuickViewList = EmployeeQuickView.setPropertiesAndGetEmployeeViewList(cursor, groupBy, moreData);
            // Sections are built from the list before the cursor is returned, so they exist by the
            // time the result is delivered.
            setSectionAndRows(employeeQuickViewList);
            return cursor;
        } catch (EwpException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<EmployeeQuickView> getEmployeeQuickViewList() {
        // Overrides the base getter so callers see the list built by this loader's own load.
        return employeeQuickViewList;
    }

    public GroupBy getGroupBy() {
        return groupBy;
    }
}
