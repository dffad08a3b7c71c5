/*
 * Builds the cursors for this week's birthdays and start-date anniversaries. Both queries take the
 * current time from TimeMapper and turn it into a Monday-to-Sunday range with
 * getFirstAndLastDayOfWeek. They compare only month and day, so the year of the stored date is
 * ignored apart from the anniversary rule. Each row joins the employee to its tenant user and
 * optional thumbnail, and carries a literal ItemType: 4 for birthdays and 5 for anniversaries.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import android.database.Cursor;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Tuple;
import com.pelnevio.platform.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ASTodayLogData extends BaseData<ASTodayLog>
{

    @Override
    public ASTodayLog createEntity() {
        return ASTodayLog.createEntity();
    }

    // Employees whose birthday falls within the current week.
    public Cursor getTodayEmployeeBirthDateList() throws EwpException
    {
        String resultSql="";
        Tuple.Tuple2<Date, Date, String> startEndDayOfWeek = getFirstAndLastDayOfWeek(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
        Date startDate= startEndDayOfWeek.getT1();
        Date endDate= startEndDayOfWeek.getT2();
        // The first branch covers a week that stays inside one year. The second applies only when
        // the start's month-day is after the end's, as for 12-29 to 01-04, and then matches a
        // birthday on or after 12-29 or on or before 01-04. Ordering by month-day puts those
        // January birthdays before the December ones. The inner join drops employees without a
        // PFTenantUser row.
        resultSql="SELECT * " +
                "FROM (select pt.ThumbnailId,pt.ModifiedDate as ThumbnailModifiedDate , e1.EmployeeId,e1.FullName,e1.FirstName,e1.LastName,tu1.UserId,e1.EmployeeId as  SourceEntityId ,'4' as ItemType,pt.FileName as FileName,e1.birthDay from EDEmployee e1 " +
                "Inner join PFTenantUser tu1 on e1.UserId=tu1.UserId " +
                "Left join PFThumbnail pt " +
                "on pt.OwnerEntityId=e1.EmployeeId " +
                "where  (strftime('%m-%d',BirthDay) " +
                " between strftime('%m-%d', datetime('"+Utils.dateAsStringWithoutUTC(startDate)+"')) and strftime('%m-%d', datetime('"+Utils.dateAsStringWithoutUTC(endDate)+"'))" +
                " or (strftime('%m-%d', datetime('"+Utils.dateAsStringWithoutUTC(startDate)+"')) > strftime('%m-%d', datetime('"+Utils.dateAsStringWithoutUTC(endDate)+"')) and (strftime('%m-%d',BirthDay) >= strftime('%m-%d', datetime('"+Utils.dateAsStringWithoutUTC(startDate)+"')) or strftime('%m-%d',BirthDay) <= strftime('%m-%d', datetime('"+Utils.dateAsStringWithoutUTC(endDate)+"')))))" +
                "  )  AS Today " +
                "ORDER BY strftime('%m-%d',BirthDay) ASC, Lower(Today.FirstName), Lower(Today.LastName)";
        return super.executeSqlAndGetResultSet(resultSql);
    }

    // Employees whose start date anniversary (from an earlier year) falls within the current week.
    public Cursor getTodayEmployeeStartDateList() throws EwpException
    {
        Date currentUTCTime = TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
        // The current time is converted once and reused for both the week range and the year
        // comparison.
        String clientCurrentDateString=Utils.dateAsStringWithoutUTC(currentUTCTime);
        String resultSql="";
        Tuple.Tuple2<Date, Date, String> startEndDayOfWeek = getFirstAndLastDayOfWeek(currentUTCTime);
        Date startDate= startEndDayOfWeek.getT1();
        Date endDate= startEndDayOfWeek.getT2();
        // The same week test runs on datetime(StartDate). The extra year condition keeps only
        // start dates from a year earlier than the current one, so someone who starts this week in
        // the current year is left out.
        resultSql="SELECT * " +
                "FROM (select pt.ThumbnailId,pt.ModifiedDate as ThumbnailModifiedDate , e1.EmployeeId,e1.FullName,e1.FirstName,e1.LastName,tu1.UserId,e1.EmployeeId as  SourceEntityId ,'5' as ItemType,pt.FileName as FileName,e1.StartDate from EDEmployee e1 " +
                "Inner join PFTenantUser tu1 on e1.UserId=tu1.UserId " +
                "Left join PFThumbnail pt " +
                "on pt.OwnerEntityId=e1.EmployeeId " +
                "where  ((strftime('%m-%d',datetime(StartDate)) " +
                " between strftime('%m-%d', datetime('"+Utils.dateAsStringWithoutUTC(startDate)+"')) and strftime('%m-%d', datetime('"+Utils.dateAsStringWithoutUTC(endDate)+"')) " +
                " or (strftime('%m-%d', datetime('"+Utils.dateAsStringWithoutUTC(startDate)+"')) > strftime('%m-%d', datetime('"+Utils.dateAsStringWithoutUTC(endDate)+"')) and (strftime('%m-%d',datetime(StartDate)) >= strftime('%m-%d', datetime('"+Utils.dateAsStringWithoutUTC(startDate)+"')) or strftime('%m-%d',datetime(StartDate)) <= strftime('%m-%d', datetime('"+Utils.dateAsStringWithoutUTC(endDate)+"'))))) " +
                "   And strftime('%Y',datetime(StartDate)) <strftime('%Y',datetime('"+clientCurrentDateString+"' )))" +
                " ) AS Today " +
                "ORDER BY strftime('%m-%d',datetime(StartDate)) ASC, Lower(Today.FirstName), Lower(Today.LastName) ";

        return super.executeSqlAndGetResultSet(resultSql);
    }
    public Tuple.Tuple2<Date, Date, String> getFirstAndLastDayOfWeek(Date givendate)
    {
        Date startDate;
        Date endDate;
        // DAY_OF_WEEK numbering does not depend on the locale, so the Monday arithmetic below
        // holds for any locale passed here. The calendar uses the device's default time zone.
        Calendar cal = GregorianCalendar.getInstance(new Locale("en","US","WIN"));
        Tuple.Tuple2<Date,Date,String> dates=null;
        cal.setTime(givendate);
        // The week runs Monday to Sunday: a Wednesday (DAY_OF_WEEK 4) moves back (4+5)%7 = 2 days
        // to Monday, and a Sunday (DAY_OF_WEEK 1) moves back (1+5)%7 = 6 days to the preceding Monday.
        cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        startDate = cal.getTime();
        // The calendar is moved in place, so adding six days to the Monday gives the Sunday at the
        // same time of day. The queries use only the month and day of both dates.
        cal.add(Calendar.DAY_OF_MONTH, 6);
        endDate = cal.getTime();

        // The third tuple slot is filled with an empty string.
        dates=new Tuple.Tuple2<Date, Date, String>(startDate, endDate, "");
        return  dates;
    }
}
