/*
 * Stores analytics events in a local SQLite Analytics table and reads them back as AppAnalytics
 * objects for upload. insertAnalyticsData builds one row from session, device and network state
 * plus the caller's event data. getDataForAnalytics reads every row, and deleteRecord removes rows
 * by DeviceItemId, so a caller can read, upload, then delete up to the highest id sent. All
 * database access goes through DatabaseOpsAnalytics.defaultDatabase(), and one instance is shared
 * through Instance().
 */
package com.galnelia.bizchat.Analytics;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galnelia.bizchat.chatbackend.data.ChatThreadData;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.db.DatabaseOpsAnalytics;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppAnalyticsDataService {
    /**
     * Created on the first call to Instance() and returned by every later call.
     */
    private static AppAnalyticsDataService dataService;
    private String TAG=getClass().getSimpleName();
    public static AppAnalyticsDataService Instance() {
        if (null == dataService) {
            dataService = new AppAnalyticsDataService();
        }
        return dataService;
    }

    /*
      this method is for saving analytics data local sqlite database
      @param  analyticsWeight,startTime,endTime,executionTime,additionalInfo
     */
    public void insertAnalyticsData(EventWeight analyticsWeight,String startTime,String endTime,String executionTime, String [] additionalInfo){
            // Any exception while building or inserting the row is caught and only printed, so the
            // event is lost and the caller gets no signal.
            try{
                ChatThreadData chatThreadData=new ChatThreadData();
                // Tenant and user names are looked up through ChatThreadData from the session's
                // string ids.
                String tenantName=chatThreadData.getTenantName(EwpSession.getSharedInstance().getStringTenantId());
                String userName= chatThreadData.getUserName(EwpSession.getSharedInstance().getStringUserId());

                ContentValues insertValues = new ContentValues();
                // A new random UUID for each call, so two calls with the same event data still
                // make two separate rows.
                insertValues.put("AnalyticsId", UUID.randomUUID().toString());
                // toString is called on the session id, user id and tenant id. If any of them is
                // null, the NullPointerException reaches the catch below and no row is written.
                insertValues.put("SessionId", EwpSession.getSharedInstance().getSessionIdAnalytics().toString());
                insertValues.put("DeviceId", EwpSession.getSharedInstance().getDeviceId());
                insertValues.put("UserId", EwpSession.getSharedInstance().getUserId().toString());
                insertValues.put("TenantId", EwpSession.getSharedInstance().getTenantId().toString());
                insertValues.put("TenantName",tenantName);
                insertValues.put("UserName",userName);
                insertValues.put("Platform","Android");
                insertValues.put("ApplicationVersion", Commons.APP_VERSION);
                insertValues.put("BrowserOrOSVesrion",  Build.VERSION.RELEASE);
                insertValues.put("ModuleName",analyticsWeight.getModuleName());
                insertValues.put("SubModuleName",analyticsWeight.getSubModuleName());
                insertValues.put("EventName",analyticsWeight.getEventName());
                insertValues.put("EventWeight",analyticsWeight.getWeight());
                insertValues.put("EventStartTime",startTime);
                insertValues.put("EventEndTime",endTime);
                insertValues.put("EventExecutionTime",executionTime);
                insertValues.put("ReferenceModuleName"," ");
                // additionalInfo must hold at least three elements. With a shorter array,
                // ArrayIndexOutOfBoundsException is caught below and nothing is stored; null
                // elements are stored as null.
                insertValues.put("AdditionalInfo1",additionalInfo[0]);
                insertValues.put("AdditionalInfo2",additionalInfo[1]);
                insertValues.put("AdditionalInfo3",additionalInfo[2]);
                insertValues.put("UserRegion", Utils.getLocalDeviceCountry());
                insertValues.put("DeviceType", Utils.getDeviceIMEI(ContextHelper.getContext()));
                // Wi-Fi is tested first, so when both Wi-Fi and cellular report connected the row
                // says "Wifi"; when neither does, it says "Offline".
                insertValues.put("CellData", NetworkConnectivityHandler.IsWifiConnected()?"Wifi":NetworkConnectivityHandler.IsCellularDataConnected()?"Cellular":"Offline");
                // The row id returned by insert is ignored here.
                insert("Analytics", insertValues);

                LoggerOnlineOps.printLog(PlatformConstants.ANALYTICS,"Insert "+analyticsWeight.getEventName()+" Event in Database");
                Log.i("Analytic Log","Insert "+analyticsWeight.getEventName()+" Event in Database");

            }catch (Exception e){
                e.printStackTrace();
            }

    }

    /*
     this method is for delete analytics data local sqlite database
     @param deviceItemId
    */
    public void deleteRecord(int deviceItemId){
        // Removes every row whose DeviceItemId is at or below the argument, e.g. 42 removes rows 1
        // to 42 and keeps row 43 if it was added after the upload. The boolean result is not
        // checked, so a failed delete goes unreported.
        executeNonQuerySuccess("DELETE From Analytics Where DeviceItemId <= '"+deviceItemId+"'");
    }

    /*
    this method is for get All local sqlite database Analytics data
   */
    public List<AppAnalytics> getDataForAnalytics() throws EwpException {
        // Stays empty when the table has no rows.
        List<AppAnalytics> appAnalyticsList = new ArrayList<>();
        AppAnalytics appAnalytics;
        // executeSqlAndGetResultSet throws EwpException instead of returning null, so the null
        // check below only guards what it already guarantees.
        Cursor resultSet = executeSqlAndGetResultSet("Select * From Analytics");
        if (resultSet != null) {
            // A new cursor sits before the first row, so moveToNext visits each row once, starting
            // with the first.
            while (resultSet.moveToNext()) {

                appAnalytics = new AppAnalytics();
                String analyticsId = resultSet.getString(resultSet.getColumnIndex("AnalyticsId"));
                // Each column is copied only when it is non-empty. Otherwise the field keeps its
                // default: "" for strings, null for UUIDs, 0 for ints.
                if (TextUtils.isEmpty(analyticsId) == false)
                    appAnalytics.setId(UUID.fromString(analyticsId));

                String sessionId = resultSet.getString(resultSet.getColumnIndex("SessionId"));
                if (TextUtils.isEmpty(sessionId) == false)
                    appAnalytics.setSessionId(sessionId);

                String deviceId = resultSet.getString(resultSet.getColumnIndex("DeviceId"));
                if (TextUtils.isEmpty(deviceId) == false)
                    appAnalytics.setDeviceId(deviceId);

                String userId = resultSet.getString(resultSet.getColumnIndex("UserId"));
                if (TextUtils.isEmpty(userId) == false)
                    appAnalytics.setUserId(UUID.fromString(userId));

                String tenantId = resultSet.getString(resultSet.getColumnIndex("TenantId"));
                if (TextUtils.isEmpty(tenantId) == false)
                    appAnalytics.setTenantId(UUID.fromString(tenantId));


                String tenantName = resultSet.getString(resultSet.getColumnIndex("TenantName"));
                if (TextUtils.isEmpty(tenantName) == false)
                    appAnalytics.setTenantName(tenantName);

                String userName = resultSet.getString(resultSet.getColumnIndex("UserName"));
                if (TextUtils.isEmpty(userName) == false)
                    appAnalytics.setUserName(userName);

                String platform = resultSet.getString(resultSet.getColumnIndex("Platform"));
                if (TextUtils.isEmpty(platform) == false)
                    appAnalytics.setPlatform(platform);

                String applicationVersion = resultSet.getString(resultSet.getColumnIndex("ApplicationVersion"));
                if (TextUtils.isEmpty(applicationVersion) == false)
                    appAnalytics.setApplicationVersion(applicationVersion);

                String browserOrOSVesrion = resultSet.getString(resultSet.getColumnIndex("BrowserOrOSVesrion"));
                if (TextUtils.isEmpty(browserOrOSVesrion) == false)
                    appAnalytics.setBrowserOrOSVesrion(browserOrOSVesrion);

                String moduleName = resultSet.getString(resultSet.getColumnIndex("ModuleName"));
                if (TextUtils.isEmpty(moduleName) == false)
                    appAnalytics.setModuleName(moduleName);

                String subModuleName = resultSet.getString(resultSet.getColumnIndex("SubModuleName"));
                if (TextUtils.isEmpty(subModuleName) == false)
                    appAnalytics.setSubModuleName(subModuleName);

                String eventName = resultSet.getString(resultSet.getColumnIndex("EventName"));
                if (TextUtils.isEmpty(eventName) == false)
                    appAnalytics.setEventName(eventName);

                // EventWeight is read as text and parsed; non-integer text throws
                // NumberFormatException, which propagates out of the method.
                String eventWeight = resultSet.getString(resultSet.getColumnIndex("EventWeight"));
                if (TextUtils.isEmpty(eventWeight) == false)
                    appAnalytics.setEventWeight(Integer.parseInt(eventWeight));

                String eventStartTime = resultSet.getString(resultSet.getColumnIndex("EventStartTime"));
                if (TextUtils.isEmpty(eventStartTime) == false)
                    appAnalytics.setEventStartTime(eventStartTime);

                String eventEndTime = resultSet.getString(resultSet.getColumnIndex("EventEndTime"));
                if (TextUtils.isEmpty(eventEndTime) == false)
                    appAnalytics.setEventEndTime(eventEndTime);

                String eventExecutionTime = resultSet.getString(resultSet.getColumnIndex("EventExecutionTime"));
                if (TextUtils.isEmpty(eventExecutionTime) == false)
                    appAnalytics.setEventExecutionTime(eventExecutionTime);

                // The single space written at insert passes the emptiness check, so it is copied
                // as " ".
                String referenceModuleName = resultSet.getString(resultSet.getColumnIndex("ReferenceModuleName"));
                if (TextUtils.isEmpty(referenceModuleName) == false)
                    appAnalytics.setReferenceModuleName(referenceModuleName);

                String additionalInfo1 = resultSet.getString(resultSet.getColumnIndex("AdditionalInfo1"));
                if (TextUtils.isEmpty(additionalInfo1) == false)
                    appAnalytics.setAdditionalInfo1(additionalInfo1);

                String additionalInfo2 = resultSet.getString(resultSet.getColumnIndex("AdditionalInfo2"));
                if (TextUtils.isEmpty(additionalInfo2) == false)
                    appAnalytics.setAdditionalInfo2(additionalInfo2);

                String additionalInfo3 = resultSet.getString(resultSet.getColumnIndex("AdditionalInfo3"));
                if (TextUtils.isEmpty(additionalInfo3) == false)
                    appAnalytics.setAdditionalInfo3(additionalInfo3);

                String userRegion = resultSet.getString(resultSet.getColumnIndex("UserRegion"));
                if (TextUtils.isEmpty(userRegion) == false)
                    appAnalytics.setUserRegion(userRegion);

                String deviceType = resultSet.getString(resultSet.getColumnIndex("DeviceType"));
                if (TextUtils.isEmpty(deviceType) == false)
                    appAnalytics.setDeviceType(deviceType);

                String cellData = resultSet.getString(resultSet.getColumnIndex("CellData"));
                if (TextUtils.isEmpty(cellData) == false)
                    appAnalytics.setCellData(cellData);


                // DeviceItemId lets the caller find the highest id it read and pass it to
                // deleteRecord after a successful upload.
                String deviceItemId = resultSet.getString(resultSet.getColumnIndex("DeviceItemId"));
                if (TextUtils.isEmpty(deviceItemId) == false)
                    appAnalytics.setDeviceItemId(Integer.parseInt(deviceItemId));

                appAnalyticsList.add(appAnalytics);
            }

            // The cursor is closed only after every row has been copied into the list.
            resultSet.close();

        }
        return appAnalyticsList;
    }

    /*
     this method is called to insert data
     @param  insertQuery as table name string and insertValues as content values
     */
    public long insert(String insertQuery, ContentValues insertValues) {
        // Returns the id reported by insertEntity and logs it.
        long id = DatabaseOpsAnalytics.defaultDatabase().insertEntity(insertQuery, insertValues);
        Log.d("insert", "insert ---"+id);
        return id;
    }

    /*
   this method runs a select query and returns its result set
   @param  sql Query as string
   */
    public Cursor executeSqlAndGetResultSet(String sql) throws EwpException {
        // No selection arguments are passed, so sql must be a complete statement.
        Cursor resultSet = DatabaseOpsAnalytics.defaultDatabase().executeQuery(sql, null);

        // A null cursor becomes an EwpException of type DATABASE_ERROR, so callers never receive
        // null from this method.
        if (resultSet == null) {
            List<String> errorOccOnModule = new ArrayList<>();
            errorOccOnModule.add("ResultSet is null");
            throw new EwpException(new EwpException("Resultset in null in executeSqlAndGetResultSet"), EnumsForExceptions.ErrorType.DATABASE_ERROR, errorOccOnModule, EnumsForExceptions.ErrorModule.DATA, null, -1);
        }
        return resultSet;
    }

    /**
     * Returns what executeStatements returns, or false if it throws. The exception is wrapped in
     * an EwpException that is not thrown, so callers see only the false result.
     */
    public Boolean executeNonQuerySuccess(String execSql) {
        Boolean oReturn = false;
        try {
            oReturn = DatabaseOpsAnalytics.defaultDatabase().executeStatements(execSql);
        } catch (Exception e) {
            List<String> errorOccOnModule = new ArrayList<String>();
            new EwpException(e, EnumsForExceptions.ErrorType.DATABASE_ERROR, errorOccOnModule, EnumsForExceptions.ErrorModule.DATA, null, -1);
        }
        return oReturn;
    }


}
