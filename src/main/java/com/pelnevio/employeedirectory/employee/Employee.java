/*
 * Holds one employee row with change tracking: each setter except those for loginEmail and
 * employeeStatus passes the old and new value to setPropertyChanged before storing. EmployeeData
 * creates it through createEntity, fills the fields from a cursor and then calls setDirty(false),
 * so a freshly read employee starts unchanged. loginEmail and employeeStatus come from the joined
 * user table and a status subquery, not from EDEmployee columns.
 */
package com.pelnevio.employeedirectory.employee;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;
import java.util.UUID;

/**
 * An employee (an EDEmployee row) with the login e-mail of the user behind it. The entity id is
 * the employee id and tenantUserId the user id. Department, location, manager (reportTo, the
 * manager's employee id) and the two dates are null while not set.
 */
public class Employee extends BaseEntity {

    /**
     * Passed to BaseEntity by the constructor.
     */
    private static final String ENTITY_NAME = "Employee";

    /**
     * String fields start as "" and EmployeeData fills them through orEmpty, so these getters
     * return "" rather than null.
     */
    private String firstName = "";
    private String lastName = "";
    private String fullName = "";
    private String nickName = "";
    private String jobTitle = "";
    private Date birthDay;
    private Date startDate;
    /**
     * Kept as text, not a UUID; EmployeeData stores null for an empty ReportsTo column.
     */
    private String reportTo;
    private UUID departmentId;
    private UUID locationId;
    /**
     * Empty UUID until EmployeeData finds a non-empty UserId or TenantId column.
     */
    private UUID tenantUserId = Utils.emptyUUID();
    private UUID tenantId = Utils.emptyUUID();
    private String loginEmail = "";
    /**
     * Name of the status the employee is in right now, "" without one.
     */
    private String employeeStatus = "";

    public Employee() {
        super(ENTITY_NAME);
    }

    public static Employee createEntity() {
        return new Employee();
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        // The old value has to be read before the assignment; in the reverse order
        // setPropertyChanged would get the new value twice.
        setPropertyChanged(this.firstName, firstName);
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        setPropertyChanged(this.lastName, lastName);
        this.lastName = lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        setPropertyChanged(this.fullName, fullName);
        this.fullName = fullName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        setPropertyChanged(this.nickName, nickName);
        this.nickName = nickName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        setPropertyChanged(this.jobTitle, jobTitle);
        this.jobTitle = jobTitle;
    }

    public Date getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(Date birthDay) {
        setPropertyChanged(this.birthDay, birthDay);
        this.birthDay = birthDay;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        setPropertyChanged(this.startDate, startDate);
        this.startDate = startDate;
    }

    public String getReportTo() {
        return reportTo;
    }

    public void setReportTo(String reportTo) {
        setPropertyChanged(this.reportTo, reportTo);
        this.reportTo = reportTo;
    }

    public UUID getDepartmentId() {
        return departmentId;
    }

    /**
     * null is allowed and means no department; EmployeeData sets it for an empty DepartmentId
     * column.
     */
    public void setDepartmentId(UUID departmentId) {
        setPropertyChanged(this.departmentId, departmentId);
        this.departmentId = departmentId;
    }

    public UUID getLocationId() {
        return locationId;
    }

    public void setLocationId(UUID locationId) {
        setPropertyChanged(this.locationId, locationId);
        this.locationId = locationId;
    }

    public UUID getTenantUserId() {
        return tenantUserId;
    }

    public void setTenantUserId(UUID tenantUserId) {
        setPropertyChanged(this.tenantUserId, tenantUserId);
        this.tenantUserId = tenantUserId;
    }

    public UUID getTenantId() {
        return tenantId;
    }

    public void setTenantId(UUID tenantId) {
        setPropertyChanged(this.tenantId, tenantId);
        this.tenantId = tenantId;
    }

    public String getLoginEmail() {
        return loginEmail;
    }

    public void setLoginEmail(String loginEmail) {
        // No setPropertyChanged here: the value comes from PFTenantUser in the read query, not
        // from an EDEmployee column.
        this.loginEmail = loginEmail;
    }

    public String getEmployeeStatus() {
        return employeeStatus;
    }

    public void setEmployeeStatus(String employeeStatus) {
        // Untracked too; EmployeeData reads it from the status subquery, "" when no status period
        // covers the current time.
        this.employeeStatus = employeeStatus;
    }
}
