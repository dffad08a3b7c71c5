/*
 * Reads employee lists from a database built from the schema script and seeded before each test
 * with three departments: Sales with two people, Legal with one and Archive with none. The
 * department query is expected to return only that department's people, ordered by first name
 * without regard to case. The grouped quick-view list is expected to give an empty department a
 * single placeholder row. EmployeeModel's JSON is expected to write unset ids and dates as null
 * and to carry its team edits.
 */
package com.pelnevio.employeedirectory.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.db.TestDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The people lists read from a database built from the schema script.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmployeeDataServiceTest {

    /**
     * Fixed ids so the tests can address departments as UUIDs. EMPTY is the Archive department,
     * which gets no employees.
     */
    private static final String SALES = "6f1c9a52-0d6e-4c1b-9a55-2f1a3c1d0a01";
    private static final String LEGAL = "6f1c9a52-0d6e-4c1b-9a55-2f1a3c1d0a02";
    private static final String EMPTY = "6f1c9a52-0d6e-4c1b-9a55-2f1a3c1d0a03";

    /**
     * Reassigned in loadSchema before each test.
     */
    private SQLiteDatabase db;

    @Before
    public void loadSchema() throws Exception {
        // The service calls below take no database argument, yet they are expected to see the rows
        // seeded here.
        db = TestDatabase.app();
        db.execSQL("INSERT INTO EDDepartment (DepartmentId, Name) VALUES (?, 'Sales'), (?, 'Legal'), (?, 'Archive')", new Object[]{SALES, LEGAL, EMPTY});
        employee("Zoe", "Quinn", SALES);
        employee("adam", "Berg", SALES);
        employee("Mia", "Stone", LEGAL);
    }

    /**
     * Inserts one employee with a random EmployeeId and UserId and a FullName made of the first
     * and last names joined by a space, then returns the new id.
     */
    private String employee(String firstName, String lastName, String departmentId) {
        String id = UUID.randomUUID().toString();
        db.execSQL("INSERT INTO EDEmployee (EmployeeId, UserId, FirstName, LastName, FullName, DepartmentId) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{id, UUID.randomUUID().toString(), firstName, lastName, firstName + " " + lastName, departmentId});
        return id;
    }

    @Test
    public void departmentListsItsOwnEmployeesByFirstName() throws Exception {
        List<EmployeeQuickView> sales = new EmployeeDataService().getGroupEmployeeList(GroupBy.DEPARTMENT, UUID.fromString(SALES));

        assertEquals(2, sales.size());
        // adam sorts before Zoe only if case is ignored; a plain binary order would put uppercase
        // Z first.
        assertEquals("adam", sales.get(0).getFirstName());
        assertEquals("Zoe", sales.get(1).getFirstName());
        assertEquals("Quinn", sales.get(1).getLastName());
        // A department with no employees gives an empty list rather than null.
        assertTrue(new EmployeeDataService().getGroupEmployeeList(GroupBy.DEPARTMENT, UUID.fromString(EMPTY)).isEmpty());
    }

    @Test
    public void groupedListHasOneSectionRowPerEmptyDepartment() throws Exception {
        // With empty text arguments and null, every department comes back, including the one with
        // no people.
        List<EmployeeQuickView> rows = EmployeeQuickView.getEmployeeQuickViewList(GroupBy.DEPARTMENT, "", "", null);

        List<String> sections = new ArrayList<>();
        for (EmployeeQuickView row : rows) {
            // Rows whose employee id equals Utils.emptyUUID() are section placeholders, printed as
            // a dash.
            sections.add(row.getGroupName() + ":" + (Utils.emptyUUID().equals(row.getEmployeeId()) ? "-" : row.getFirstName()));
        }
        // Sections are ordered by name (Archive, Legal, Sales), and within Sales the people are
        // ordered by first name.
        assertEquals("[Archive:-, Legal:Mia, Sales:adam, Sales:Zoe]", sections.toString());
        // Index 3 is Zoe, the second Sales row, which carries the Sales department id as its group
        // id.
        assertEquals(UUID.fromString(SALES), rows.get(3).getGroupId());
    }

    @Test
    public void employeeJsonSendsUnsetIdsAsNullAndTheTeamOperations() throws Exception {
        EmployeeModel model = new EmployeeModel();
        model.getEmployee().setFirstName("Ann");
        EditEmployeeTeam team = new EditEmployeeTeam();
        team.setTeamId(UUID.fromString(LEGAL));
        team.setOperationType(DatabaseOperationType.ADD);
        model.getTeamNameList().add(team);

        // Only the first name and one team edit are set, so DepartmentId, ReportsTo and BirthDay
        // show how unset values are written.
        JSONObject json = model.toJsonObject();

        assertEquals("Ann", json.getString("FirstName"));
        assertTrue(json.isNull("DepartmentId"));
        assertTrue(json.isNull("ReportsTo"));
        assertTrue(json.isNull("BirthDay"));
        assertEquals(LEGAL, json.getJSONArray("Teams").getJSONObject(0).getString("TeamId"));
        // The operation type is written as the number from getId, not as the enum name.
        assertEquals(DatabaseOperationType.ADD.getId(), json.getJSONArray("Teams").getJSONObject(0).getInt("OperationType"));
    }
}
