/*
 * Holds one analytics event row as read back from the local Analytics table, in the shape that
 * Gson turns into JSON for the sync call. Gson uses field names by default, so each public field
 * name is also its JSON key, and renaming a field changes the uploaded payload. String fields
 * start as empty strings and stay that way when the stored column is empty. In that case the UUID
 * fields stay null and the int fields stay 0.
 */
package com.galnelia.bizchat.Analytics;

import java.util.UUID;

public class AppAnalytics {
    /**
     * Filled from the AnalyticsId column, which holds a fresh random UUID string for each inserted
     * row; stays null if the column is empty.
     */
    public UUID Id;
    /**
     * Read from the table's DeviceItemId column; insertAnalyticsData never supplies it, so its
     * value comes from the database. deleteRecord removes every row with DeviceItemId at or below
     * a given value, so the largest id in an uploaded batch can clear that whole batch.
     */
    public int DeviceItemId;
    /**
     * Copied from the session's analytics session id when the row was inserted.
     */
    public String SessionId="";
    public String DeviceId="";
    public UUID UserId;
    public UUID  TenantId;
    public String TenantName="";
    public String UserName="";
    /**
     * insertAnalyticsData always stores "Android" here.
     */
    public String Platform="";
    public String ApplicationVersion="";
    /**
     * Holds Build.VERSION.RELEASE. The spelling must match both the Analytics column name and the
     * JSON key the server receives.
     */
    public String BrowserOrOSVesrion="";
    public String ModuleName="";
    public String SubModuleName="";
    public String EventName="";
    /**
     * The three time fields are kept as the strings the caller passed to insertAnalyticsData;
     * nothing here parses or checks their format.
     */
    public String  EventStartTime="";
    public String EventEndTime="";
    public String EventExecutionTime="";
    /**
     * Stored from the event's weight and read back through Integer.parseInt, so the column must
     * hold integer text.
     */
    public int EventWeight;
    /**
     * insertAnalyticsData writes a single space here. TextUtils.isEmpty does not treat a space as
     * empty, so rows read back carry " " rather than "".
     */
    public String ReferenceModuleName="";
    public String AdditionalInfo1="";
    public String AdditionalInfo2="";
    public String AdditionalInfo3="";
    /**
     * insertAnalyticsData supplies no value for this column, so it stays "" unless the table
     * itself provides a value.
     */
    public String ReferenceSubModuleName="";
    /**
     * Holds the result of Utils.getLocalDeviceCountry at insert time.
     */
    public String UserRegion="";
    /**
     * insertAnalyticsData stores the result of Utils.getDeviceIMEI in this field.
     */
    public String DeviceType="";
    /**
     * Holds "Wifi", "Cellular" or "Offline", as chosen at insert time.
     */
    public String CellData="";

    /**
     * The getters and setters only read and write the public fields. Gson serializes the fields
     * directly and does not call these methods.
     */
    public UUID getId() {
        return Id;
    }

    public void setId(UUID id) {
        Id = id;
    }

    public int getDeviceItemId() {
        return DeviceItemId;
    }

    public void setDeviceItemId(int deviceItemId) {
        DeviceItemId = deviceItemId;
    }

    public String getSessionId() {
        return SessionId;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public UUID getUserId() {
        return UserId;
    }

    public void setUserId(UUID userId) {
        UserId = userId;
    }

    public UUID getTenantId() {
        return TenantId;
    }

    public void setTenantId(UUID tenantId) {
        TenantId = tenantId;
    }

    public String getTenantName() {
        return TenantName;
    }

    public void setTenantName(String tenantName) {
        TenantName = tenantName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }

    public String getApplicationVersion() {
        return ApplicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        ApplicationVersion = applicationVersion;
    }

    public String getBrowserOrOSVesrion() {
        return BrowserOrOSVesrion;
    }

    public void setBrowserOrOSVesrion(String browserOrOSVesrion) {
        BrowserOrOSVesrion = browserOrOSVesrion;
    }

    public String getModuleName() {
        return ModuleName;
    }

    public void setModuleName(String moduleName) {
        ModuleName = moduleName;
    }

    public String getSubModuleName() {
        return SubModuleName;
    }

    public void setSubModuleName(String subModuleName) {
        SubModuleName = subModuleName;
    }

    public String getEventName() {
        return EventName;
    }

    public void setEventName(String eventName) {
        EventName = eventName;
    }

    public String getEventStartTime() {
        return EventStartTime;
    }

    public void setEventStartTime(String eventStartTime) {
        EventStartTime = eventStartTime;
    }

    public String getEventEndTime() {
        return EventEndTime;
    }

    public void setEventEndTime(String eventEndTime) {
        EventEndTime = eventEndTime;
    }

    public String getEventExecutionTime() {
        return EventExecutionTime;
    }

    public void setEventExecutionTime(String eventExecutionTime) {
        EventExecutionTime = eventExecutionTime;
    }

    public int getEventWeight() {
        return EventWeight;
    }

    public void setEventWeight(int eventWeight) {
        EventWeight = eventWeight;
    }

    public String getReferenceModuleName() {
        return ReferenceModuleName;
    }

    public void setReferenceModuleName(String referenceModuleName) {
        ReferenceModuleName = referenceModuleName;
    }

    public String getAdditionalInfo1() {
        return AdditionalInfo1;
    }

    public void setAdditionalInfo1(String additionalInfo1) {
        AdditionalInfo1 = additionalInfo1;
    }

    public String getAdditionalInfo2() {
        return AdditionalInfo2;
    }

    public void setAdditionalInfo2(String additionalInfo2) {
        AdditionalInfo2 = additionalInfo2;
    }

    public String getAdditionalInfo3() {
        return AdditionalInfo3;
    }

    public void setAdditionalInfo3(String additionalInfo3) {
        AdditionalInfo3 = additionalInfo3;
    }

    public String getReferenceSubModuleName() {
        return ReferenceSubModuleName;
    }

    public void setReferenceSubModuleName(String referenceSubModuleName) {
        ReferenceSubModuleName = referenceSubModuleName;
    }

    public String getUserRegion() {
        return UserRegion;
    }

    public void setUserRegion(String userRegion) {
        UserRegion = userRegion;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public String getCellData() {
        return CellData;
    }

    public void setCellData(String cellData) {
        CellData = cellData;
    }

}
