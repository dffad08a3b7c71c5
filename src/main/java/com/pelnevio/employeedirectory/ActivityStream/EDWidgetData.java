/*
 * Database persistence for EDWidget rows, plus the bookkeeping that keeps their SortOrder values
 * consecutive. Adding (updateOnAdd), hiding (updateOnDelete through deleteWidget) and reordering
 * (sortWidgetItemOrder) each write new values and then call rearrangeSortOrder. That method
 * renumbers every row from 1 in SortOrder order and breaks ties by ModifiedDate. Those writes take
 * their timestamps from DeviceToAccurateTimeMapperNew, so the tie-break depends on them. Reads
 * build entities through setPropertiesFromResultSet from the columns that getSQL selects.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.EDWidgetEnum;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class EDWidgetData extends BaseData<EDWidget> {
    @Override
    public EDWidget createEntity() {
        return EDWidget.createEntity();
    }

    @Override
    public long insertEntity(EDWidget entity) {
        // Overwrites the tenant with the session's tenant and assigns a fresh random id, so any id
        // already on the entity is discarded. Booleans are stored as the strings 1 and 0.
        ContentValues contentValues = new ContentValues();
        entity.setTenantId(EwpSession.getSharedInstance().getTenantId());
        entity.setEntityId(UUID.randomUUID());
        contentValues.put("WidgetId", entity.getEntityId().toString());
        contentValues.put("WidgetKey", entity.getWidgetType());
        contentValues.put("Name", entity.getWidgetName().toString());
        contentValues.put("Visible", entity.isVisible() ? "1" : "0");
        contentValues.put("Expanded", entity.isExpanded() ? "1" : "0");
        contentValues.put("SortOrder", entity.getSortOrder());
        contentValues.put("MaxDisplayCount", entity.getMaxDisplayCount());
        contentValues.put("DataPeriod", entity.getDataPeriod());
        contentValues.put("WidgetParameters", entity.getWidgetParameters());
        contentValues.put("CreatedBy", entity.getCreatedBy());
        // CreatedDate is the device's current time, not the mapped UTC time the update paths
        // write; ModifiedDate copies the entity's updatedAt.
        contentValues.put("CreatedDate", Utils.stringFromDate(new Date()));
        contentValues.put("ModifiedDate", Utils.stringFromDate(entity.getUpdatedAt()));
        contentValues.put("TenantId", entity.getTenantId().toString());
        return super.insert("EDWidget", contentValues);
    }

    @Override
    public void update(EDWidget entity) throws EwpException {
        ContentValues contentValues = new ContentValues();
        DeviceToAccurateTimeMapperNew timeMapper = DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext());
        Date utcDate = timeMapper.getAccurateUTCTimeFromDeviceTime(new Date());
        String modifiedDate = Utils.dateAsStringWithoutUTC(utcDate);
        contentValues.put("SortOrder", entity.getSortOrder());
        contentValues.put("ModifiedDate", modifiedDate);
        // Only SortOrder and ModifiedDate are written, and the row is matched on the lowercased
        // WidgetId.
        super.update("EDWidget", contentValues, "WidgetId = ?", new String[]{entity.getEntityId().toString().toLowerCase()});
    }

    public void updateOnDelete(String widgetId) throws EwpException {
        DeviceToAccurateTimeMapperNew timeMapper = DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext());
        Date utcDate = timeMapper.getAccurateUTCTimeFromDeviceTime(new Date());
        String modifiedDate = Utils.dateAsStringWithoutUTC(utcDate);
        // Hides the widget at sort order 5 with a fresh ModifiedDate. rearrangeSortOrder then
        // renumbers every row, and if another row also has 5, this one sorts after it because its
        // ModifiedDate is the newest.
        String str = "Update EDWidget Set SortOrder = 5,Visible = 0 ,ModifiedDate = '" + modifiedDate + "' WHERE WidgetId = '" + widgetId + "'";
        executeNonQuery(str);
        rearrangeSortOrder();
    }

    public int getMaxSortOrder() throws EwpException {
        // Starts at 1 so that, when no visible row exists, MAX gives NULL, getString returns null
        // and this default is kept. Example: visible orders 1, 2, 3 return 3.
        int sortOrder = 1;
        String sql = "Select Max(SortOrder) AS SortOrder from EDWidget where Visible = 1";
        Cursor widgetRS = executeSqlAndGetResultSet(sql);

        if (widgetRS != null) {
            while (widgetRS.moveToNext()) {
                String sortOrderStr = widgetRS.getString(0);

                if (!TextUtils.isEmpty(sortOrderStr)) {
                    sortOrder = Integer.valueOf(sortOrderStr);
                }
            }
            widgetRS.close();
        }
        return sortOrder;
    }

    public void updateOnAdd(EDWidget widget) throws EwpException {
        // The new position is one past the highest visible order. Visible orders 1 to 3 put this
        // widget at 4; with none visible it gets 2 until rearrangeSortOrder renumbers.
        int sortOrder = getMaxSortOrder();
        sortOrder += 1;
        DeviceToAccurateTimeMapperNew timeMapper = DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext());
        Date utcDate = timeMapper.getAccurateUTCTimeFromDeviceTime(new Date());
        String modifiedDate = Utils.dateAsStringWithoutUTC(utcDate);
        String SQL_UPDATE_WIDGET = "Update EDWidget Set SortOrder = '" + sortOrder + "',Visible = 1 ,MaxDisplayCount = '" + widget.getMaxDisplayCount() + "', ModifiedDate = '" + modifiedDate + "'  WHERE WidgetId = '" + widget.getEntityId().toString() + "'";
        executeNonQuery(SQL_UPDATE_WIDGET);
        rearrangeSortOrder();
    }

    @Override
    public List<EDWidget> getList() throws EwpException {
        // Visible widgets except the FAVORITE type, in SortOrder order; getVisibleWidgetList below
        // keeps FAVORITE.
        String sql = getSQL() + " Where WidgetKey <> '" + EDWidgetEnum.FAVORITE.getId() + "' And Visible = 1";
        return executeSqlAndGetEntityList(sql + " order by SortOrder ASC");
    }

    public List<EDWidget> getVisibleWidgetList() throws EwpException {
        String sql = getSQL() + " Where Visible = 1";
        return executeSqlAndGetEntityList(sql + " order by SortOrder ASC ");
    }

    @Override
    public void delete(EDWidget entity) throws EwpException {
        // Unlike deleteWidget, this removes the row, after calling updateSyncNtpTime on the base
        // class.
        super.updateSyncNtpTime();
        super.deleteRows("EDWidget", "widgetId = ?", new String[]{entity.getEntityId().toString()});
    }

    public void deleteWidget(EDWidget entity) throws EwpException {
        // Hides rather than deletes: the row stays with Visible = 0, and updateOnAdd can set it
        // visible again by its WidgetId.
        updateOnDelete(entity.getEntityId().toString());
    }

    /**
     * widgetList carries the desired order, and position i becomes sort order i + 1. Each visible
     * widget whose stored order differs is updated and removed from the lookup list; one that
     * already matches is left alone and stays in the list. Example: desired A, B with stored B=1,
     * A=2 updates A to 1, then B to 2.
     */
    public void sortWidgetItemOrder(List<EDWidget> widgetList) throws EwpException {
        EDWidgetData widgetData = new EDWidgetData();
        List<EDWidget> list = widgetData.getVisibleWidgetList();
        for (int i = 0; i < widgetList.size(); i++) {
            UUID id = widgetList.get(i).getEntityId();
            for (int j = 0; j < list.size(); j++) {
                EDWidget widget = list.get(j);
                if (widget.getEntityId().equals(id)) {
                    if (widget.getSortOrder() != (i + 1)) {
                        widget.setSortOrder(i + 1);
                        widgetData.update(widget);
                        list.remove(j);
                        break;
                    }
                }
            }
        }
        // Closes any gaps or duplicates left when widgetList did not cover every row.
        rearrangeSortOrder();
    }

    public List<EDWidget> getWidgetListForActionSheet() throws EwpException {
        // Hidden non-FAVORITE widgets, ordered by the table's DefaultSortOrder column rather than
        // SortOrder.
        String sql = getSQL() + " Where WidgetKey <> '" + EDWidgetEnum.FAVORITE.getId() + "' And Visible = 0";
        return executeSqlAndGetEntityList(sql + " Order by DefaultSortOrder ASC ");
    }

    public void rearrangeSortOrder() throws EwpException {
        // Reads every row, hidden ones included; among equal SortOrder values, the older
        // ModifiedDate comes first.
        String sql = "Select WidgetId,SortOrder from EDWidget Order by SortOrder ASC,ModifiedDate ASC";
        Cursor widgetRS = executeSqlAndGetResultSet(sql);
        // temp is the next expected position. Example: stored orders 1, 3, 3 keep the 1 and
        // rewrite the first 3 as 2; the second 3 then equals temp and stays, giving 1, 2, 3.
        int temp = 1;
        if (widgetRS != null) {
            while (widgetRS.moveToNext()) {
                String widgetId = widgetRS.getString(0);
                int sortOrder = widgetRS.getInt(1);
                if (sortOrder == temp) {
                    temp++;
                } else {
                    // Renumber this widget so sort orders stay consecutive
                    DeviceToAccurateTimeMapperNew timeMapper = DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext());
                    // A rewritten row gets a new ModifiedDate, which changes how its later ties
                    // are broken.
                    Date utcDate = timeMapper.getAccurateUTCTimeFromDeviceTime(new Date());
                    String modifiedDate = Utils.dateAsStringWithoutUTC(utcDate);
                    String str = "Update EDWidget Set SortOrder = '" + temp + "',ModifiedDate = '" + modifiedDate + "'  WHERE WidgetId = '" + widgetId + "'";
                    executeNonQuery(str);
                    temp++;
                }
            }
            widgetRS.close();
        }
    }

    @Override
    public void setPropertiesFromResultSet(EDWidget entity, Cursor resultSet) throws EwpException {
        String entityId = resultSet.getString(resultSet.getColumnIndex("WidgetId"));
        if (!TextUtils.isEmpty(entityId)) {
            entity.setEntityId(UUID.fromString(entityId));
        }

        int key = resultSet.getInt(resultSet.getColumnIndex("WidgetKey"));
        // Zero or empty columns are skipped throughout, so the entity keeps its constructor
        // defaults, such as type NONE and display count 0.
        if (key != 0) {
            entity.setWidgetType(key);
        }

        String widgetName = resultSet.getString(resultSet.getColumnIndex("Name"));
        if (!TextUtils.isEmpty(widgetName)) {
            entity.setWidgetName(widgetName);
        }

        String isVisible = resultSet.getString(resultSet.getColumnIndex("Visible"));
        if (!TextUtils.isEmpty(isVisible)) {
            // Any non-empty value other than 1 reads as hidden.
            entity.setVisible(isVisible.equalsIgnoreCase("1") ? true : false);
        }

        String sortOrder = resultSet.getString(resultSet.getColumnIndex("SortOrder"));
        if (!TextUtils.isEmpty(sortOrder)) {
            entity.setSortOrder(Integer.valueOf(sortOrder));
        }

        int maxDisplayCount = resultSet.getInt(resultSet.getColumnIndex("MaxDisplayCount"));
        if (maxDisplayCount != 0) {
            entity.setMaxDisplayCount(maxDisplayCount);
        }

        String tenantId = resultSet.getString(resultSet.getColumnIndex("TenantId"));
        if (!TextUtils.isEmpty(tenantId)) {
            entity.setTenantId(UUID.fromString(tenantId));
        }

        String createdBy = resultSet.getString(resultSet.getColumnIndex("CreatedBy"));
        if (!TextUtils.isEmpty(createdBy)) {
            entity.setCreatedBy(createdBy);
        }

        String createdDateStr = resultSet.getString(resultSet.getColumnIndex("CreatedDate"));
        if (!TextUtils.isEmpty(createdDateStr)) {
            entity.setCreatedAt(Utils.dateFromString(createdDateStr, true, true));
        }

        String modifiedDateStr = resultSet.getString(resultSet.getColumnIndex("ModifiedDate"));
        if (!TextUtils.isEmpty(modifiedDateStr)) {
            entity.setUpdatedAt(Utils.dateFromString(modifiedDateStr, true, true));
        }

        // The setters above call setPropertyChanged; clearing dirty here leaves a freshly loaded
        // entity marked unchanged.
        entity.setDirty(false);
    }

    private String getSQL() {
        // setPropertiesFromResultSet looks columns up by name, so each column it reads must stay
        // in this select list.
        return "Select WidgetId,WidgetKey,Name,Visible,SortOrder,MaxDisplayCount,UserId, TenantId,CreatedBy,ModifiedBy,CreatedDate,ModifiedDate from EDWidget";
    }
}
