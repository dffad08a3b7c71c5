package com.pelnevio.employeedirectory.employee;

import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;

import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.Tuple;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.EDEntityType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One row of an employee list: the person with picture and job title and, in a grouped list, the
 * group the row belongs to (team, department, location, status, or the favourite contact). A
 * group without members comes as one row whose employee id is the empty UUID. Columns named in a
 * list's moreData are kept in the more-data dictionary, e.g. a favourite's CommunicationValue or
 * a status's Description. Two views are equal when they show the same employee.
 */
public class EmployeeQuickView implements Serializable {

    private UUID employeeId = Utils.emptyUUID();
    private UUID employeeUserId = Utils.emptyUUID();
    private String firstName = "";
    private String lastName = "";
    private String jobTitle = "";
    private String loginEmail = "";
    private String fileName = "";
    public UUID thumbnailId = Utils.emptyUUID();
    private UUID groupId = Utils.emptyUUID();
    private String groupName = "";
    private UUID thumbnailGroupId;
    private String groupFileName = "";
    private String statusRGBColor = "";
    private int entityType = EDEntityType.EMPLOYEE.getId();
    private boolean following = false;
    private boolean userDeleted = false;
    private DatabaseOperationType operationType = DatabaseOperationType.NONE;
    private HashMap<String, Object> moreDataDict = new HashMap<String, Object>();

    /**
     * The people list, split by the given grouping and optionally cut to one group or to names
     * containing the search text.
     */
    public static List<EmployeeQuickView> getEmployeeQuickViewList(GroupBy groupBy, String moreData, String searchValue, UUID groupId) throws EwpException {
        Cursor cursor = new EmployeeDataService().getEmployeeListAsResultSet(groupBy, searchValue, groupId);
        try {
            return setPropertiesAndGetEmployeeViewList(cursor, groupBy, moreData);
        } finally {
            cursor.close();
        }
    }

    /**
     * The user's favourite contact entries in the user's order, one row per entry; the group id is
     * the communication id.
     */
    public static List<EmployeeQuickView> getFavoriteEmployeeQuickViewList(UUID userId, GroupBy groupBy, String moreData) throws EwpException {
        Cursor cursor = new EmployeeDataService().getFavoriteEmployeeListAsResultSet(userId);
        try {
            return setPropertiesAndGetEmployeeViewList(cursor, groupBy, moreData);
        } finally {
            cursor.close();
        }
    }

    /**
     * The employees the user follows, each marked as followed.
     */
    public static List<EmployeeQuickView> getFollowerEmployeeQuickViewList(UUID userId, GroupBy groupBy, String moreData) throws EwpException {
        Cursor cursor = new EmployeeDataService().getFollowedEmployeeListAsResultSet(userId);
        try {
            List<EmployeeQuickView> list = setPropertiesAndGetEmployeeViewList(cursor, groupBy, moreData);
            for (EmployeeQuickView view : list) {
                view.following = true;
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    /**
     * Employees with a status that has not ended yet, grouped by status in the statuses' sort
     * order.
     */
    public static List<EmployeeQuickView> getAllEmployeeStatusListFromUserId(String moreData, String searchValue) throws EwpException {
        Cursor cursor = new EmployeeDataService().getEmployeeStatusListAsResultSet(searchValue);
        try {
            return setPropertiesAndGetEmployeeViewList(cursor, GroupBy.EMPLOYEE_STATUS, moreData);
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads every row of the cursor from the first; the cursor stays open for its loader.
     */
    public static List<EmployeeQuickView> setPropertiesAndGetEmployeeViewList(Cursor cursor, GroupBy groupBy, String moreData) {
        List<EmployeeQuickView> list = new ArrayList<EmployeeQuickView>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                list.add(fromRow(cursor, groupBy, moreData));
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * The contacts to pick from: as setPropertiesAndGetEmployeeViewList, each employee once.
     */
    public static List<EmployeeQuickView> setPropertiesAndGetSelectContactList(Cursor cursor, GroupBy groupBy, String moreData) {
        List<EmployeeQuickView> list = new ArrayList<EmployeeQuickView>();
        for (EmployeeQuickView view : setPropertiesAndGetEmployeeViewList(cursor, groupBy, moreData)) {
            if (!list.contains(view)) {
                list.add(view);
            }
        }
        return list;
    }

    /**
     * Stores the order the user gave the favourites; each view's group id is the favourite
     * communication.
     */
    public static void sortFavoriteItemOrder(UUID userId, List<EmployeeQuickView> orderedList) throws EwpException {
        List<UUID> communicationIds = new ArrayList<UUID>();
        for (EmployeeQuickView view : orderedList) {
            communicationIds.add(view.getGroupId());
        }
        new EmployeeDataService().updateFavoriteSortOrder(userId, communicationIds);
    }

    private static EmployeeQuickView fromRow(Cursor cursor, GroupBy groupBy, String moreData) {
        EmployeeQuickView view = new EmployeeQuickView();
        view.employeeId = EmployeeData.uuid(cursor, "EmployeeId", view.employeeId);
        view.employeeUserId = EmployeeData.uuid(cursor, "UserId", view.employeeUserId);
        view.firstName = text(cursor, "FirstName", view.firstName);
        view.lastName = text(cursor, "LastName", view.lastName);
        view.jobTitle = text(cursor, "JobTitle", view.jobTitle);
        view.loginEmail = text(cursor, "LoginEmail", view.loginEmail);
        view.thumbnailId = EmployeeData.uuid(cursor, "ThumbnailId", view.thumbnailId);
        view.fileName = text(cursor, "FileName", view.fileName);
        view.userDeleted = "1".equals(text(cursor, "Deleted", "0"));
        if (groupBy != GroupBy.NONE) {
            view.groupId = EmployeeData.uuid(cursor, "GroupId", view.groupId);
            view.groupName = text(cursor, "GroupName", view.groupName);
            view.thumbnailGroupId = EmployeeData.uuid(cursor, "GroupThumbnailId", null);
            view.groupFileName = text(cursor, "GroupFileName", view.groupFileName);
            view.statusRGBColor = text(cursor, "RGBColor", view.statusRGBColor);
        }
        if (!TextUtils.isEmpty(moreData)) {
            for (String column : moreData.split(",")) {
                String name = column.trim();
                if (cursor.getColumnIndex(name) >= 0) {
                    view.moreDataDict.put(name, cursor.getString(cursor.getColumnIndex(name)));
                }
            }
        }
        return view;
    }

    private static String text(Cursor cursor, String column, String fallback) {
        String value = EmployeeData.text(cursor, column);
        return value == null ? fallback : value;
    }

    /**
     * The status colour stored as "r,g,b"; black when the row has none.
     */
    public Tuple.Tuple2<Integer, Integer, Integer> getStatusRGBColor() {
        String[] parts = statusRGBColor == null ? new String[0] : statusRGBColor.split(",");
        if (parts.length != 3) {
            return new Tuple.Tuple2<Integer, Integer, Integer>(0, 0, 0);
        }
        return new Tuple.Tuple2<Integer, Integer, Integer>(Integer.valueOf(parts[0].trim()),
                Integer.valueOf(parts[1].trim()), Integer.valueOf(parts[2].trim()));
    }

    public int getEmployeeStatusColor() {
        Tuple.Tuple2<Integer, Integer, Integer> rgb = getStatusRGBColor();
        return Color.rgb(rgb.getT1(), rgb.getT2(), rgb.getT3());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EmployeeQuickView && employeeId.equals(((EmployeeQuickView) other).employeeId);
    }

    @Override
    public int hashCode() {
        return employeeId.hashCode();
    }

    public UUID getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(UUID employeeId) {
        this.employeeId = employeeId;
    }

    public UUID getEmployeeUserId() {
        return employeeUserId;
    }

    public void setEmployeeUserId(UUID employeeUserId) {
        this.employeeUserId = employeeUserId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getLoginEmail() {
        return loginEmail;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public UUID getThumbnailId() {
        return thumbnailId;
    }

    public UUID getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public UUID getThumbnailGroupId() {
        return thumbnailGroupId;
    }

    public String getGroupFileName() {
        return groupFileName;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isUserDeleted() {
        return userDeleted;
    }

    public void setUserDeleted(boolean userDeleted) {
        this.userDeleted = userDeleted;
    }

    public DatabaseOperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(DatabaseOperationType operationType) {
        this.operationType = operationType;
    }

    public Map<String, Object> getMoreDataDict() {
        return moreDataDict;
    }
}
