/*
 * Queues sync actions by inserting rows into the local SyncAction table through executeNonQuery.
 * Each row gets a new random UUID as its id, the session's user id (used for both UserId and
 * ModifiedBy) and tenant id, an action type id from EDSyncActionType, and a date-time from
 * TimeMapper's device-to-UTC mapping. The three methods differ only in the action type and in what
 * goes into JsonRow.
 */
package com.pelnevio.platform.commons;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.EDSyncActionType;
import com.pelnevio.platform.utils.enums.RequesterType;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncActionData extends BaseData<SyncAction> {
    @Override
    public SyncAction createEntity() {
        // Supplies the BaseData factory hook with this table's entity.
        return SyncAction.createEntity();
    }

    public void markAsReadUnReadNotifications() {
        // Both getUserId() and getTenantId() must be non-null here, or toString() throws a
        // NullPointerException before anything is inserted.
        String userId = EwpSession.getSharedInstance().getUserId().toString();
        String tenentId = EwpSession.getSharedInstance().getTenantId().toString();
        String dateTime = Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
        int syncActionId = EDSyncActionType.DELETE_UNREAD_NOTIFICATIONS.getId();
        // JsonRow receives the same date-time string as ModifiedDate, not a JSON object.
        executeNonQuery("INSERT INTO SyncAction (SyncActionId,UserId,ActionType, JsonRow,ModifiedDate,ModifiedBy,TenantId) values('" + UUID.randomUUID().toString() + "','" + userId + "','" + syncActionId + "','" + dateTime + "','" + dateTime + "','" + userId + "','" + tenentId + "')");
    }

    public void markAsReadUnReadNotificationsByNotificationId(String notificationId) {
        String userId = EwpSession.getSharedInstance().getUserId().toString();
        String tenentId = EwpSession.getSharedInstance().getTenantId().toString();
        String dateTime = Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
        int syncActionId = EDSyncActionType.DELETE_UNREAD_NOTIFICATIONS_BY_ID.getId();
        // Escape single quotes so the id cannot break out of the SQL literal
        String safeNotificationId = notificationId == null ? null : notificationId.replace("'", "''");
        executeNonQuery("INSERT INTO SyncAction (SyncActionId,UserId,ActionType, JsonRow,ModifiedDate,ModifiedBy,TenantId) values('" + UUID.randomUUID().toString() + "','" + userId + "','" + syncActionId + "','" + safeNotificationId + "','" + dateTime + "','" + userId + "','" + tenentId + "')");
    }

    public void deleteAppTourStateRow(int moduleId) {
        String userId = EwpSession.getSharedInstance().getUserId().toString();
        String tenentId = EwpSession.getSharedInstance().getTenantId().toString();
        String dateTime = Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
        int syncActionId = EDSyncActionType.APP_TOUR_STATE_DELETE.getId();

        // Json
        JSONObject rowData = new JSONObject();
        // Example: module 3 gives {"DeviceType":<android id>,"Module":3}.
        try {
            rowData.put("DeviceType", RequesterType.ANDROID.getId());
            rowData.put("Module", moduleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = rowData.toString();

        // The JSON text sits between single quotes in the SQL statement, unescaped.
        executeNonQuery("INSERT INTO SyncAction (SyncActionId,UserId,ActionType, JsonRow,ModifiedDate,ModifiedBy,TenantId) values('" + UUID.randomUUID().toString() + "','" + userId + "','" + syncActionId + "','" + json + "','" + dateTime + "','" + userId + "','" + tenentId + "')");
    }
}
