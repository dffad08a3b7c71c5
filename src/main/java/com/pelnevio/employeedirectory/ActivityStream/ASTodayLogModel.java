/*
 * Turns the rows of two activity-stream queries from ASTodayLogData, today's employee birthdays
 * and today's employee start dates, into lists of ASTodayLogModel items. Each static builder walks
 * its cursor once, creates one model per row and copies columns by position, skipping any null or
 * empty column so the model keeps its constructor default. Column 10 holds a raw date that is cut
 * to three fractional-second digits, parsed and formatted as day and month for the app context.
 * The start-date builder also stores the years passed since that date.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ASTodayLogModel extends BaseModel {
    /**
     * Defaults for these fields come from the constructor; title and dueDate are only set through
     * their setters, and neither builder below fills sourceEntityType.
     */
    UUID userId, sourceEntityId;
    String title, birthDate, startDate;
    Date dueDate;
    int itemType, sourceEntityType, startDateYear;

    /**
     * UUID fields start as the empty UUID rather than null, so a row with a blank id column still
     * yields a non-null id; startDateYear stays 0 unless a start date is parsed.
     */
    public ASTodayLogModel() {
        userId = Utils.emptyUUID();
        title = "";
        sourceEntityId = Utils.emptyUUID();
        startDateYear = 0;
    }

    /**
     * Returns one entry per row of today's birthday query, in cursor order; a null cursor or an
     * empty result gives an empty list, not null.
     */
    public static List<ASTodayLogModel> getTodayEmployeeBirthDayList() throws EwpException {
        ASTodayLogData todayLogData = new ASTodayLogData();
        Cursor cursor = todayLogData.getTodayEmployeeBirthDateList();
        List<ASTodayLogModel> todayEmployeesList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ASTodayLogModel todayEmployeeBirthDay = new ASTodayLogModel();

                // Columns are read by fixed index, so this order must match the select in
                // ASTodayLogData: 0 thumbnail id, 1 thumbnail date, 2 employee id, 4 name, 5
                // name2, 6 user id, 7 source entity id, 8 item type, 9 file name, 10 date; index 3
                // is not read here.
                String thumbnailId = cursor.getString(0);
                if (!TextUtils.isEmpty(thumbnailId)) {
                    // UUID.fromString throws IllegalArgumentException on text not in UUID form,
                    // which aborts the whole list, not just this row.
                    todayEmployeeBirthDay.setThumbnailId(UUID.fromString(thumbnailId));
                }
                String thumbnailImgDate = cursor.getString(1);
                if (!TextUtils.isEmpty(thumbnailImgDate)) {
                    todayEmployeeBirthDay.setThumbImgDate(Utils.dateFromString(thumbnailImgDate, true, true));
                }
                String employeeId = cursor.getString(2);
                if (!TextUtils.isEmpty(employeeId)) {
                    todayEmployeeBirthDay.setEntityId(UUID.fromString(employeeId));
                }
                String employeeName = cursor.getString(4);
                if (!TextUtils.isEmpty(employeeName)) {
                    todayEmployeeBirthDay.setName(employeeName);
                }

                String employeeName2 = cursor.getString(5);
                if (!TextUtils.isEmpty(employeeName2)) {
                    todayEmployeeBirthDay.setName2(employeeName2);
                }

                String userId = cursor.getString(6);
                if (!TextUtils.isEmpty(userId)) {
                    todayEmployeeBirthDay.setUserId(UUID.fromString(userId));
                }
                String sourceEntityId = cursor.getString(7);
                if (!TextUtils.isEmpty(sourceEntityId)) {
                    todayEmployeeBirthDay.setSourceEntityId(UUID.fromString(sourceEntityId));
                }

                // The item type arrives as text; Integer.valueOf throws NumberFormatException if
                // it is not a whole number, again ending the build.
                String itemType = cursor.getString(8);
                if (!TextUtils.isEmpty(itemType)) {
                    todayEmployeeBirthDay.setItemType(Integer.valueOf(itemType));
                }

                String fileName = cursor.getString(9);
                if (!TextUtils.isEmpty(fileName)) {
                    todayEmployeeBirthDay.setFileName(fileName);
                }

                // The raw birth date is reduced from seven to three fractional-second digits
                // before parsing, and only the string from getDayMonthFormat is stored on the
                // model, not the parsed Date.
                String birthDate = cursor.getString(10);
                String birthDateString = "";
                if (!TextUtils.isEmpty(birthDate)) {
                    birthDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(birthDate);
                    Date date = Utils.dateFromString(birthDate, true, true);
                    birthDateString = Utils.getDayMonthFormat(ContextHelper.getContext(), date);
                    todayEmployeeBirthDay.setBirthDate(birthDateString);
                }

                // A row is added even when every column was empty, giving an entry that holds only
                // constructor defaults.
                todayEmployeesList.add(todayEmployeeBirthDay);
            }

            // A non-null cursor is closed once every row has been mapped; the returned models hold
            // no link to it.
            cursor.close();
        }
        return todayEmployeesList;
    }

    /**
     * Same row mapping as the birthday builder, but column 10 is the start date and each item
     * additionally carries the number of years passed since it.
     */
    public static List<ASTodayLogModel> getTodayEmployeeStartDateList() throws EwpException {
        ASTodayLogData todayLogData = new ASTodayLogData();
        Cursor cursor = todayLogData.getTodayEmployeeStartDateList();
        List<ASTodayLogModel> todayEmployeesList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ASTodayLogModel todayEmployeeBirthDay = new ASTodayLogModel();

                String thumbnailId = cursor.getString(0);
                if (!TextUtils.isEmpty(thumbnailId)) {
                    todayEmployeeBirthDay.setThumbnailId(UUID.fromString(thumbnailId));
                }
                String thumbnailImgDate = cursor.getString(1);
                if (!TextUtils.isEmpty(thumbnailImgDate)) {
                    todayEmployeeBirthDay.setThumbImgDate(Utils.dateFromString(thumbnailImgDate, true, true));
                }
                String employeeId = cursor.getString(2);
                if (!TextUtils.isEmpty(employeeId)) {
                    todayEmployeeBirthDay.setEntityId(UUID.fromString(employeeId));
                }
                String employeeName = cursor.getString(4);
                if (!TextUtils.isEmpty(employeeName)) {
                    todayEmployeeBirthDay.setName(employeeName);
                }

                String employeeName2 = cursor.getString(5);
                if (!TextUtils.isEmpty(employeeName2)) {
                    todayEmployeeBirthDay.setName2(employeeName2);
                }

                String userId = cursor.getString(6);
                if (!TextUtils.isEmpty(userId)) {
                    todayEmployeeBirthDay.setUserId(UUID.fromString(userId));
                }
                String sourceEntityId = cursor.getString(7);
                if (!TextUtils.isEmpty(sourceEntityId)) {
                    todayEmployeeBirthDay.setSourceEntityId(UUID.fromString(sourceEntityId));
                }

                String itemType = cursor.getString(8);
                if (!TextUtils.isEmpty(itemType)) {
                    todayEmployeeBirthDay.setItemType(Integer.valueOf(itemType));
                }

                String fileName = cursor.getString(9);
                if (!TextUtils.isEmpty(fileName)) {
                    todayEmployeeBirthDay.setFileName(fileName);
                }

                String startDate = cursor.getString(10);
                String passStartDateString = "";
                // date stays null when column 10 is blank, which skips the year calculation below
                // and leaves startDateYear at 0.
                Date date = null;
                if (!TextUtils.isEmpty(startDate)) {
                    startDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(startDate);
                    date = Utils.dateFromString(startDate, true, true);
                    passStartDateString = Utils.getDayMonthFormat(ContextHelper.getContext(), date);
                    todayEmployeeBirthDay.setStartDate(passStartDateString);
                }

                if (date != null) {
                    // The device clock reading is passed through DeviceToAccurateTimeMapperNew for
                    // the device time zone, and the year difference from the start date to that
                    // time is what gets stored.
                    Date currTime = DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getAccurateTimeInDeviceTimeZone(new Date());
                    int passedYears = Utils.getDiffYears(date, currTime);
                    todayEmployeeBirthDay.setStartDateYear(passedYears);
                }
                todayEmployeesList.add(todayEmployeeBirthDay);
            }

            cursor.close();
        }
        return todayEmployeesList;
    }

    public int getSourceEntityType() {
        return sourceEntityType;
    }

    public void setSourceEntityType(int sourceEntityType) {
        this.sourceEntityType = sourceEntityType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public UUID getSourceEntityId() {
        return sourceEntityId;
    }

    public void setSourceEntityId(UUID sourceEntityId) {
        this.sourceEntityId = sourceEntityId;
    }

    public UUID getUserId() {
        return userId;
    }

    public void setUserId(UUID userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * Holds the formatted day-month text produced in getTodayEmployeeBirthDayList, not a parseable
     * date.
     */
    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * Like birthDate, a display string from getDayMonthFormat, set in
     * getTodayEmployeeStartDateList.
     */
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Years from the start date to now as computed in getTodayEmployeeStartDateList; 0 when no
     * start date was read.
     */
    public int getStartDateYear() {
        return startDateYear;
    }

    public void setStartDateYear(int startDateYear) {
        this.startDateYear = startDateYear;
    }
}
