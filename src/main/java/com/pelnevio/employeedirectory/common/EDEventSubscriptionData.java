/*
 * Maps EDEventSubscription entities to rows of the local EDEventSubscription table and back, using
 * the BaseData helpers for SQL and the column mapping in setPropertiesFromResultSet. Inserts
 * assign a new id and the session tenant, and stamp the created and modified dates from the same
 * corrected UTC time. Updates rewrite only the owner, the two event masks and the modified date.
 * getEmployeeEventSubscription finds the single row for an employee and parent entity type, which
 * EDEventSubscriptionDataService reads and rewrites.
 */
package com.pelnevio.employeedirectory.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class EDEventSubscriptionData extends BaseData<EDEventSubscription> {
    @Override
    public EDEventSubscription createEntity() {
        return EDEventSubscription.createEntity();
    }

    /**
     * Base query that getList extends with ORDER BY text and getEmployeeEventSubscription extends
     * with WHERE text.
     */
    private String getSQL() {
        return "Select *from EDEventSubscription";
    }

    @Override
    public List<EDEventSubscription> getList() throws EwpException {
        String sql = getSQL();
        sql += " ORDER By SortOrder ";
        return super.executeSqlAndGetEntityList(sql);
    }

    @Override
    public void delete(EDEventSubscription entity) throws EwpException {
        // Both sides are lowercased, so an id stored in upper or mixed case still matches.
        super.deleteRows("EDEventSubscription", "LOWER(EventSubscriptionId)=?", new String[]{entity.getEntityId().toString().toLowerCase()});
    }


    @Override
    public long insertEntity(EDEventSubscription inEntity) throws EwpException {
        ContentValues values = new ContentValues();
        DeviceToAccurateTimeMapperNew deviceToAccurateTimeMapperNew = DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext());
        // The current device time is passed through the mapper to get a UTC time, which is then
        // formatted without a UTC marker.
        Date accurateDate = deviceToAccurateTimeMapperNew.getAccurateUTCTimeFromDeviceTime(new Date());
        String createdDate = Utils.dateAsStringWithoutUTC(accurateDate);
        // Any id or tenant already on the entity is replaced: each insert gets a new random UUID
        // and the session's tenant id.
        inEntity.setEntityId(UUID.randomUUID());
        inEntity.setTenantId(EwpSession.getSharedInstance().getTenantId());
        values.put("EventSubscriptionId", inEntity.getEntityId().toString());
        values.put("OwnerEmployeeId", inEntity.getOwnerEmployeeId().toString());
        values.put("ParentEntityType", inEntity.getParentEntityType());
        values.put("ParentEntityId", inEntity.getParentEntityId());
        values.put("SubscribedEvents", inEntity.getSubscribedEvents());
        values.put("PushSubscribedEvents", inEntity.getPushSubscribedEvents());
        values.put("CreatedBy", inEntity.getCreatedBy());
        values.put("ModifiedBy", inEntity.getUpdatedBy());
        values.put("TenantId", inEntity.getTenantId().toString());
        // Created and modified dates start out equal because both come from the single createdDate
        // string.
        values.put("CreatedDate", createdDate);
        values.put("ModifiedDate", createdDate);
        return super.insert("EDEventSubscription", values);
    }

    @Override
    public void update(EDEventSubscription entity) throws EwpException {
        ContentValues values = new ContentValues();
        DeviceToAccurateTimeMapperNew deviceToAccurateTimeMapperNew = DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext());
        Date accurateDate = deviceToAccurateTimeMapperNew.getAccurateUTCTimeFromDeviceTime(new Date());
        String modifiedDate = Utils.dateAsStringWithoutUTC(accurateDate);

        // Parent entity type, parent id, creator and created date are not written here, so they
        // keep their inserted values.
        values.put("OwnerEmployeeId", entity.getOwnerEmployeeId().toString());
        values.put("SubscribedEvents", entity.getSubscribedEvents());
        values.put("PushSubscribedEvents", entity.getPushSubscribedEvents());
        values.put("ModifiedDate", modifiedDate);

        super.update("EDEventSubscription", values, "(EventSubscriptionId)=?", new String[]{entity.getEntityId().toString().toLowerCase()});
    }


    @Override
    public void setPropertiesFromResultSet(EDEventSubscription entity, Cursor rs) throws EwpException {
        // Each column is copied only when it is non-null and non-empty, so a blank column leaves
        // the entity's current value. A malformed id string makes UUID.fromString throw
        // IllegalArgumentException.
        String Id = rs.getString(rs.getColumnIndex("EventSubscriptionId"));
        if (Id != null && !"".equals(Id)) {
            entity.setEntityId(UUID.fromString(Id));
        }

        String TenantId = rs.getString(rs.getColumnIndex("TenantId"));
        if (TenantId != null && !"".equals(TenantId)) {
            entity.setTenantId(UUID.fromString(TenantId));
        }
        String OwnerEmployeeId = rs.getString(rs.getColumnIndex("OwnerEmployeeId"));
        if (OwnerEmployeeId != null && !"".equals(OwnerEmployeeId)) {
            entity.setOwnerEmployeeId(UUID.fromString(OwnerEmployeeId));
        }
        String parentEntityType = rs.getString(rs.getColumnIndex("ParentEntityType"));
        if (parentEntityType != null && !"".equals(parentEntityType)) {
            entity.setParentEntityType(parentEntityType);
        }
        String parentEntityId = rs.getString(rs.getColumnIndex("ParentEntityId"));
        if (parentEntityId != null && !"".equals(parentEntityId)) {
            entity.setParentEntityId(parentEntityId);
        }
        String subscribedEvents = rs.getString(rs.getColumnIndex("SubscribedEvents"));
        if (subscribedEvents != null && !"".equals(subscribedEvents)) {
            entity.setSubscribedEvents(subscribedEvents);
        }
        String pushSubscribedEvents=rs.getString(rs.getColumnIndex("PushSubscribedEvents"));
        if (!TextUtils.isEmpty(pushSubscribedEvents)){
            entity.setPushSubscribedEvents(pushSubscribedEvents);
        }

        String createdDate = rs.getString(rs.getColumnIndex("CreatedDate"));
        if (createdDate != null && !"".equals(createdDate)) {
            entity.setCreatedAt(Utils.dateFromString(createdDate, true, true));
        }

        // The ModifiedBy column fills updatedBy, whatever the local variable is called.
        String createdBy = rs.getString(rs.getColumnIndex("ModifiedBy"));
        if (createdBy != null && !"".equals(createdBy)) {
            entity.setUpdatedBy(createdBy);
        }
        String modifiedDate = rs.getString(rs.getColumnIndex("ModifiedDate"));
        if (modifiedDate != null && !"".equals(modifiedDate)) {
            entity.setUpdatedAt(Utils.dateFromString(modifiedDate, true, true));
        }
    }


    public EDEventSubscription getEmployeeEventSubscription(UUID employeeId, int parentEntityType) throws EwpException {
        String sql = getSQL();
        // The type is embedded as a number and the employee id as a quoted literal, e.g. where
        // ParentEntityType = 3 And (OwnerEmployeeId) = ('<uuid>'). The service callers treat a
        // null result as no subscription.
        sql += "  where ParentEntityType = " + parentEntityType + "  And  (OwnerEmployeeId) =  ('" + employeeId.toString() + "')";
        return super.executeSqlAndGetEntity(sql);
    }
}
