/*
 * Turns a cursor of employee rows into EmployeeQuickView items grouped by team, then checks how
 * BaseFragment.prepareData arranges them into groups, member order and footer items.
 */
package com.galnelia.bizchat.fragment;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.employeedirectory.employee.GroupBy;
import com.pelnevio.platform.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    @Test
    public void rowsAreGroupedWithMembersByNameAndAFooterLast() {
        String teamA = UUID.randomUUID().toString();
        String teamB = UUID.randomUUID().toString();
        // Both Sales rows share teamA, so they must land in one group.
        MatrixCursor rows = new MatrixCursor(new String[]{"EmployeeId", "FirstName", "LastName", "GroupId", "GroupName"});
        // Zoe is added before Amy, so finding Amy first in the group shows members are sorted by
        // first name rather than kept in cursor order.
        rows.addRow(new Object[]{UUID.randomUUID().toString(), "Zoe", "Ray", teamA, "Sales"});
        rows.addRow(new Object[]{UUID.randomUUID().toString(), "Amy", "Fox", teamA, "Sales"});
        // A team without members comes as one row with the empty employee id.
        rows.addRow(new Object[]{Utils.emptyUUIDString(), "", "", teamB, "Design"});

        BaseFragment fragment = new BaseFragment();
        fragment.prepareData(0, EmployeeQuickView.setPropertiesAndGetEmployeeViewList(rows, GroupBy.TEAM, ""));

        // Two teams give two groups, with Sales before Design.
        assertEquals(2, fragment.groupItemList.size());
        BaseFragment.GroupItem sales = fragment.groupItemList.get(0);
        assertEquals("Sales", sales.title);
        assertEquals("Amy", sales.items.get(0).employeeQuickView.getFirstName());
        assertEquals("Zoe", sales.items.get(1).employeeQuickView.getFirstName());
        // A group with members ends with an extra item whose first name is "Footer": Sales holds 2
        // members plus that item, 3 in all.
        assertEquals("Footer", sales.items.get(2).employeeQuickView.getFirstName());
        // The memberless Design team holds a single item.
        assertEquals(1, fragment.groupItemList.get(1).items.size());
    }
}
