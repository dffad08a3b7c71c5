package com.pelnevio.employeedirectory.employee;

import com.pelnevio.platform.communication.Communication;

import java.util.ArrayList;
import java.util.List;

/**
 * An emergency contact together with its phones and e-mails, as the profile screens show and edit
 * it.
 */
public class EmployeeEmergencyContact {

    private EmployeeContact employeeContact = new EmployeeContact();
    private List<Communication> contactList = new ArrayList<Communication>();

    public EmployeeContact getEmployeeContact() {
        return employeeContact;
    }

    public void setEmployeeContact(EmployeeContact employeeContact) {
        this.employeeContact = employeeContact;
    }

    public List<Communication> getContactList() {
        return contactList;
    }

    public void setContactList(List<Communication> contactList) {
        this.contactList = contactList;
    }

    /**
     * Contacts are told apart by name, trimmed and ignoring case: the edit screen finds the
     * contact a removed row stood for by the name in the row.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof EmployeeEmergencyContact)) {
            return false;
        }
        return nameKey().equals(((EmployeeEmergencyContact) other).nameKey());
    }

    @Override
    public int hashCode() {
        return nameKey().hashCode();
    }

    private String nameKey() {
        if (employeeContact == null || employeeContact.getName() == null) {
            return "";
        }
        return employeeContact.getName().trim().toLowerCase();
    }
}
