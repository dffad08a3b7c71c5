/*
 * Entity for one EDWidget row, holding visibility, expansion, sort position, display count, data
 * period, type, name, parameters and tenant. Each setter passes the old and new value to
 * setPropertyChanged before it assigns. EDWidgetData fills these fields from the database and
 * writes them back. copyTo moves the stored settings onto another EDWidget and marks that widget
 * clean.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.EDWidgetEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

public class EDWidget extends BaseEntity implements Serializable {

    private static final String ED_WIDGET_ENTITY_NAME = "EDWidget";

    private boolean isVisible;
    private boolean isExpanded;
    private int sortOrder;
    private int maxDisplayCount;
    private int dataPeriod;
    private int widgetType;
    private String widgetParameters;
    private String widgetName;
    private UUID tenantId;
    /**
     * Holds whatever list a caller loads for display. It is untyped, and its setter does not call
     * setPropertyChanged, so changes to it are not tracked.
     */
    private Object widgetDataList;

    public Object getWidgetDataList() {
        return widgetDataList;
    }

    public void setWidgetDataList(Object widgetDataList) {
        this.widgetDataList = widgetDataList;
    }

    /**
     * Defaults describe an unsaved widget: hidden, collapsed, sort order 0, type NONE and an empty
     * tenant UUID. EDWidgetData.insertEntity replaces the tenant with the session tenant.
     */
    public EDWidget() {
        super(ED_WIDGET_ENTITY_NAME);
        isVisible = false;
        isExpanded = false;
        sortOrder = 0;
        dataPeriod = 0;
        maxDisplayCount = 0;
        widgetType = EDWidgetEnum.NONE.getId();
        widgetParameters = "";
        widgetName = "";
        tenantId = Utils.emptyUUID();
        widgetDataList = new ArrayList<Object>();
    }

    public static EDWidget createEntity() {
        return new EDWidget();
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        // The old value must be read before the assignment below; swapping the two lines would
        // pass the new value twice.
        setPropertyChanged(isVisible, visible);
        isVisible = visible;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        setPropertyChanged(isExpanded, expanded);
        isExpanded = expanded;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        setPropertyChanged(this.sortOrder, sortOrder);
        this.sortOrder = sortOrder;
    }

    public int getMaxDisplayCount() {
        return maxDisplayCount;
    }

    public void setMaxDisplayCount(int maxDisplayCount) {
        setPropertyChanged(this.maxDisplayCount, maxDisplayCount);
        this.maxDisplayCount = maxDisplayCount;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(int widgetType) {
        setPropertyChanged(this.widgetType, widgetType);
        this.widgetType = widgetType;
    }

    public String getWidgetParameters() {
        return widgetParameters;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        setPropertyChanged(this.widgetName, widgetName);
        this.widgetName = widgetName;
    }

    public UUID getTenantId() {
        return tenantId;
    }

    public void setTenantId(UUID tenantId) {
        setPropertyChanged(this.tenantId, tenantId);
        this.tenantId = tenantId;
    }

    /**
     * dataPeriod and widgetParameters have no setter in this class, so insertEntity stores their
     * constructor values, 0 and an empty string.
     */
    public int getDataPeriod() {
        return dataPeriod;
    }

    @Override
    public BaseEntity copyTo(BaseEntity destEntity) {
        // A destination with a different entity name returns null here, before the cast below can
        // fail.
        if (!destEntity.getEntityName().equals(entityName))
            return null;

        EDWidget widget = (EDWidget) destEntity;
        widget.setTenantId(tenantId);
        widget.setEntityId(entityId);
        widget.setWidgetType(widgetType);
        widget.setSortOrder(sortOrder);
        widget.setMaxDisplayCount(maxDisplayCount);
        widget.setVisible(isVisible);
        // The setters above record changes on the destination; clearing its dirty flag afterwards
        // leaves the copy marked unchanged.
        destEntity.setDirty(false);
        return widget;
    }
}
