package com.pelnevio.employeedirectory.employee;

import com.pelnevio.platform.entity.BaseEntity;

/**
 * An emergency contact of an employee (an EDEmployeeContact row): a name and whether it is the
 * primary contact. Its phones and e-mails are communications owned by the contact.
 */
public class EmployeeContact extends BaseEntity {

    private static final String ENTITY_NAME = "EmployeeContact";

    private String name = "";
    private boolean primaryContact = false;

    public EmployeeContact() {
        super(ENTITY_NAME);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        setPropertyChanged(this.name, name);
        this.name = name;
    }

    public boolean isPrimaryContact() {
        return primaryContact;
    }

    public void setPrimaryContact(boolean primaryContact) {
        setPropertyChanged(this.primaryContact, primaryContact);
        this.primaryContact = primaryContact;
    }
}
