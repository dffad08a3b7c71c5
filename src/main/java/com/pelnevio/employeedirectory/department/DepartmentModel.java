/*
 * Carries one department with its communications, thumbnail and employee quick views, filled
 * through setters as DepartmentDataService does, and turns the department, communications and
 * thumbnail into the JSON body of an add or update; the employee list is not serialised.
 */
package com.pelnevio.employeedirectory.department;

import com.pelnevio.employeedirectory.employee.EmployeeModel;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.platform.communication.Communication;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.thumbnail.Thumbnail;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A department with its contact entries, its picture (null without one) and its employees.
 */
public class DepartmentModel {

    /**
     * Starts with a new Department and empty lists so a model built without setters still has
     * them; the thumbnail alone stays null until set.
     */
    private Department department = new Department();
    private List<Communication> communications = new ArrayList<Communication>();
    private List<EmployeeQuickView> employeeList = new ArrayList<EmployeeQuickView>();
    private Thumbnail thumbnail;

    /**
     * The body of a department add or update. A department without a parent sends the empty
     * UUID as parent.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("DepartmentId", department.getEntityId().toString());
        json.put("Name", department.getName());
        json.put("Description", department.getDescription());
        // toString is called on the head and the parent id, so both must be non-null when this
        // runs or a NullPointerException ends the call.
        json.put("Manager", department.getHeadOfDepartment().toString());
        json.put("ParentDepartmentId", department.getParentDepartmentId().toString());
        json.put("Communications", EmployeeModel.communicationsAsJson(communications));
        // Without a thumbnail the key is left out rather than sent as null.
        if (thumbnail != null) {
            json.put("Thumbnail", thumbnail.getThumbnailAsDictionary());
        }
        json.put("DeviceId", EwpSession.getSharedInstance().getDeviceId());
        // A fresh random id on every call, so serialising the same model twice gives two different
        // transaction ids.
        json.put("SyncTransactionId", UUID.randomUUID().toString());
        return json;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    /**
     * Returns the held list itself, so changes made through it show up in toJsonObject.
     */
    public List<Communication> getCommunications() {
        return communications;
    }

    public void setCommunications(List<Communication> communications) {
        this.communications = communications;
    }

    public List<EmployeeQuickView> getEmployeeList() {
        return employeeList;
    }

    public void setEmployeeList(List<EmployeeQuickView> employeeList) {
        this.employeeList = employeeList;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }
}
