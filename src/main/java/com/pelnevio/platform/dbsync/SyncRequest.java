/*
 * Carries one sync request between a JSON object and Java fields. parseJson builds a fresh
 * instance by walking the object's keys and filling only the keys it recognises. The transaction
 * array is handed to SyncTransaction.parseJson together with the instance being built.
 * toJSONWriter goes the other way and writes a fixed set of keys. Those keys are not the same set
 * that parseJson reads. The constructor sets every field to a non-null default, so a parsed
 * instance keeps those defaults for any key absent from the JSON.
 */
package com.pelnevio.platform.dbsync;

import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a sync request and converts it from and to JSON.
 */
public class SyncRequest {
    private String requestId;
    private String myDeviceId;
    private String myDatabaseVersion;
    private String myApplicationVersion;
    /**
     * Keeps the raw JSON text of ToSyncTime next to the parsed Date in toSyncTime. Parsing may
     * change the text, so the raw form is kept as received.
     */
    private String toSyncTimeString;
    private String afterSyncTimeString;

    /**
     * Both Date fields default to the moment of construction, not to null.
     */
    private Date afterSyncTime;
    private Date toSyncTime;
    private boolean moreData;
    /**
     * Read from the SyncRowId key and written back out under the ToSyncRowId key.
     */
    private long syncRowId;
    private String afterSyncRowId;
    /**
     * Not filled by parseJson and not read by toJSONWriter. It changes only through its setter.
     */
    private String toSyncRowId;
    private int totalRows;
    /**
     * Neither parseJson nor toJSONWriter touches this flag. It changes only through
     * setInitCompleted.
     */
    private boolean initCompleted;

    /**
     * Filled from the Status key. It is not included in the JSON that toJSONWriter builds.
     */
    private int status;
    /**
     * Starts as an empty list, so toJSONWriter always has a list to pass on unless the setter
     * stores null.
     */
    private List<SyncTransaction> syncTransactionList;

    public SyncRequest() {

        this.requestId = "";
        this.myDeviceId = "";
        this.myDatabaseVersion = "";
        this.myApplicationVersion = "";
        this.toSyncTimeString = "";
        this.afterSyncTimeString = "";
        this.afterSyncTime = new Date();
        this.toSyncTime = new Date();
        this.moreData = false;
        this.syncRowId = 0;
        this.afterSyncRowId = "";
        this.toSyncRowId = "";
        this.syncTransactionList = new ArrayList<SyncTransaction>();
        this.initCompleted = false;
        this.totalRows = 0;
        this.status = 0;
    }

    /**
     * This method will parse the syncrequest and find the SyncRequest Object
     *
     * @param jsReader Pass the jsReader object to get the SyncRequest Object
     * @return Returns the SyncRequest Object
     */

    public static SyncRequest parseJson(JSONObject jsReader) throws EwpException, JSONException {
        String attrName;
        String attrValue;
        JSONArray obj;
        // Stays null when jsReader is null, so callers get null back rather than an empty request.
        SyncRequest instance = null;

        if (jsReader != null) {

            instance = new SyncRequest();
            Iterator<String> list = jsReader.keys();
            while (list.hasNext()) {
                attrName = list.next();

                switch (attrName) {
                    case "RequestId":
                        attrValue = jsReader.getString(attrName);
                        instance.setRequestId(attrValue);
                        break;

                    case "MyDeviceId":
                        attrValue = jsReader.getString(attrName);
                        instance.setMyDeviceId(attrValue);
                        break;

                    case "Status":
                        attrValue = jsReader.getString(attrName);
                        // Integer.parseInt throws NumberFormatException on text that is not a
                        // whole number. That exception leaves parseJson before an instance is
                        // returned.
                        instance.setStatus(Integer.parseInt(attrValue));
                        break;

                    case "MyDatabaseVersion":
                        attrValue = jsReader.getString(attrName);
                        instance.setMyDatabaseVersion(attrValue);
                        break;

                    case "AfterSyncTime":
                        attrValue = jsReader.getString(attrName);
                        // The raw text first goes through
                        // Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond before
                        // Utils.dateFromString parses it. The unconverted text is then kept in
                        // afterSyncTimeString.
                        instance.setAfterSyncTime(Utils.dateFromString(Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(attrValue), true, true));
                        instance.setAfterSyncTimeString(attrValue);
                        break;

                    case "ToSyncTime":
                        attrValue = jsReader.getString(attrName);
                        // Same two-step parse as AfterSyncTime. The raw text is kept in
                        // toSyncTimeString.
                        instance.setToSyncTime(Utils.dateFromString(Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(attrValue), true, true));
                        instance.setToSyncTimeString(attrValue);
                        break;

                    case "MyApplicationVersion":
                        attrValue = jsReader.getString(attrName);
                        instance.setMyApplicationVersion(attrValue);
                        break;

                    case "TotalRows":
                        String totalRows = jsReader.getString(attrName).toString();
                        if (totalRows != null) {
                            // Integer.valueOf throws NumberFormatException for text such as "12.5"
                            // or "abc".
                            instance.setTotalRows(Integer.valueOf(totalRows));
                        }
                        break;

                    case "MoreData":
                        attrValue = jsReader.getString(attrName);
                        // The match is case-sensitive. Only "True" and "true" give true, while
                        // "TRUE", "1" or "yes" all fall to false.
                        if (attrValue.equals("True")|| attrValue.equals("true")) {
                            instance.setMoreData(true);
                        }
                        else
                            instance.setMoreData(false);
                        break;

                    case "SyncRowId":
                        attrValue = jsReader.getString(attrName);
                        // Text such as "1234" becomes 1234L. Non-numeric text throws
                        // NumberFormatException.
                        instance.setSyncRowId(Long.valueOf(attrValue));
                        break;

                    case "SyncTransactionList":
                        obj = jsReader.getJSONArray(attrName);
                        // The parsed array and the request under construction are both passed on.
                        // Nothing is assigned here from the call's result.
                        SyncTransaction.parseJson(obj, instance);
                        break;
                    // Keys not listed above are skipped without error. This includes
                    // AfterSyncRowId, which toJSONWriter does write.
                    default:
                        break;
                }
            }
        }
        return instance;
    }

    /**
     * Method is used to parse Sync Request Object to JSON string.
     *
     * @param request SyncRequest Object
     * @throws JSONException
     * @throws EwpException
     * @throws IOException
     */

    public static JSONObject toJSONWriter(SyncRequest request ) throws JSONException, EwpException, IOException {

        // request must not be null, since every put reads from it.
        JSONObject writer = new JSONObject();
        writer.put("RequestId",request.getRequestId());
        writer.put("MyDeviceId",request.getMyDeviceId());
        writer.put("MyDatabaseVersion",request.getMyDatabaseVersion());
        writer.put("MyApplicationVersion",request.getMyApplicationVersion());
        // AfterSyncTime is formatted with the non-UTC helper. The literal fallback is used only if
        // a setter stored null, because the constructor default is never null.
        writer.put("AfterSyncTime",request.getAfterSyncTime() != null ? Utils.dateAsStringWithoutUTC(request.getAfterSyncTime()) : "2001-01-01T00:00:00.000");
        // ToSyncTime goes through the UTC helper, unlike AfterSyncTime above.
        writer.put("ToSyncTime",request.getToSyncTime() != null ? Utils.getUTCDateTimeAsString(request.getToSyncTime()) : "2001-01-01T00:00:00.000");
        writer.put("AfterSyncRowId",request.getAfterSyncRowId());
        // This value is the long syncRowId, so it is written as a JSON number, not as text.
        writer.put("ToSyncRowId",request.getSyncRowId());
        // Reads the field directly and lets SyncTransaction.toJSONWriter turn the list into its
        // JSON form.
        writer.put("SyncTransactionList",SyncTransaction.toJSONWriter(request.syncTransactionList));

        return writer;
    }

    public int getTotalRows()
    {
        return totalRows;
    }

    public void setTotalRows(int totalRows)
    {
        this.totalRows =totalRows;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getMyDeviceId() {
        return myDeviceId;
    }

    public void setMyDeviceId(String myDeviceId) {
        this.myDeviceId = myDeviceId;
    }

    public String getMyDatabaseVersion() {
        return myDatabaseVersion;
    }

    public void setMyDatabaseVersion(String myDatabaseVersion) {
        this.myDatabaseVersion = myDatabaseVersion;
    }

    public String getMyApplicationVersion() {
        return myApplicationVersion;
    }

    public void setMyApplicationVersion(String myApplicationVersion) {
        this.myApplicationVersion = myApplicationVersion;
    }

    public Date getAfterSyncTime() {
        return afterSyncTime;
    }

    public void setAfterSyncTime(Date afterSyncTime) {
        this.afterSyncTime = afterSyncTime;
    }

    public Date getToSyncTime() {
        return toSyncTime;
    }

    public void setToSyncTime(Date toSyncTime) {
        this.toSyncTime = toSyncTime;
    }

    public List<SyncTransaction> getSyncTransactionList() {
        return syncTransactionList;
    }

    public void setSyncTransactionList(List<SyncTransaction> syncTransactionList) {
        this.syncTransactionList = syncTransactionList;
    }

    public String getToSyncTimeString() {
        return toSyncTimeString;
    }

    public void setToSyncTimeString(String toSyncTimeString) {
        this.toSyncTimeString = toSyncTimeString;
    }

    public boolean isInitCompleted() {
        return initCompleted;
    }

    public void setInitCompleted(boolean  initCompleted) {
        this.initCompleted = initCompleted;
    }

    public boolean isMoreData() {
        return moreData;
    }

    public void setMoreData(boolean moreData) {
        this.moreData = moreData;
    }

    public int getStatus() {
        return status;
    }

    public long getSyncRowId() {
        return syncRowId;
    }

    public void setSyncRowId(long syncRowId) {
        this.syncRowId = syncRowId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAfterSyncTimeString() {
        return afterSyncTimeString;
    }

    public void setAfterSyncTimeString(String afterSyncTimeString) {
        this.afterSyncTimeString = afterSyncTimeString;
    }

    public String getAfterSyncRowId() {
        return afterSyncRowId;
    }

    public void setAfterSyncRowId(String afterSyncRowId) {
        this.afterSyncRowId = afterSyncRowId;
    }

    public String getToSyncRowId() {
        return toSyncRowId;
    }

    public void setToSyncRowId(String toSyncRowId) {
        this.toSyncRowId = toSyncRowId;
    }
}
