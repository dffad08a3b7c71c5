/*
 * Plain holder for one notification log row in an insert-ready form. Most values are kept as
 * strings; the read flag, source entity type and log type are the exceptions. The getters and
 * setters only read and write the matching fields, which are also public except SourceEntityType
 * and LogType.
 */
package com.pelnevio.employeedirectory.ActivityStream;

public class NotificationLogModelInsert {
    public String NotificationLogId;
    public String RecipientUserId;
    public String HtmlContent;
    public String TextContent;
    public String SourceEntityId;
    public String MetaData;
    public String CreatedBy;
    public String CreatedDate;
    public String ModifiedBy;
    public String ModifiedDate;
    public String TenantId;
    public String ApplicationId;
    /**
     * Starts false until set.
     */
    public boolean ReadMsg;

    public int getSourceEntityType() {
        return SourceEntityType;
    }

    public void setSourceEntityType(int sourceEntityType) {
        SourceEntityType = sourceEntityType;
    }

    /**
     * Package-private, unlike most fields, so code outside this package reaches it only through
     * the accessors above; it is 0 until set.
     */
    int SourceEntityType;

    /**
     * Every new instance starts with this fixed text until setVersion replaces it.
     */
    public String Version = "BLOB";
    public String LinkNotificationId;
    /**
     * Package-private and 0 until setLogType is called; the accessors below are the way in from
     * other packages.
     */
    int LogType;

    public boolean isReadMsg() {
        return ReadMsg;
    }

    public void setReadMsg(boolean readMsg) {
        ReadMsg = readMsg;
    }

    public int getLogType() {
        return LogType;
    }

    public void setLogType(int logType) {
        LogType = logType;
    }

    public String getNotificationLogId() {
        return NotificationLogId;
    }

    public void setNotificationLogId(String notificationLogId) {
        NotificationLogId = notificationLogId;
    }
    public String getRecipientUserId() {
        return RecipientUserId;
    }

    public void setRecipientUserId(String recipientUserId) {
        RecipientUserId = recipientUserId;
    }

    public String getHtmlContent() {
        return HtmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        HtmlContent = htmlContent;
    }

    public String getTextContent() {
        return TextContent;
    }

    public void setTextContent(String textContent) {
        TextContent = textContent;
    }

    public String getSourceEntityId() {
        return SourceEntityId;
    }

    public void setSourceEntityId(String sourceEntityId) {
        SourceEntityId = sourceEntityId;
    }

    public String getMetaData() {
        return MetaData;
    }

    public void setMetaData(String metaData) {
        MetaData = metaData;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getTenantId() {
        return TenantId;
    }

    public void setTenantId(String tenantId) {
        TenantId = tenantId;
    }

    public String getApplicationId() {
        return ApplicationId;
    }

    public void setApplicationId(String applicationId) {
        ApplicationId = applicationId;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getLinkNotificationId() {
        return LinkNotificationId;
    }

    public void setLinkNotificationId(String linkNotificationId) {
        LinkNotificationId = linkNotificationId;
    }
}
