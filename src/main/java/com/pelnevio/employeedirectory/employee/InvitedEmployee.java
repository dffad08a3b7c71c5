/*
 * Represents an invited employee: first, last and full name, email, tenant, an integer state and
 * details of the last invitation, registered under the entity name InvitedEmployee. Every setter
 * reports the change through setPropertyChanged before it assigns the field. validate throws one
 * EwpException that carries both a message list and a map of field keys when the first or last
 * name is missing. copyTo fills another entity with the same name and then marks it not dirty.
 */
package com.pelnevio.employeedirectory.employee;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class InvitedEmployee extends BaseEntity implements Serializable {

    // region data members
    private static final String INVITEDEMPLOYEE_ENTITY_NAME = "InvitedEmployee";

    /**
     * The text fields start empty rather than null, so a newly created entity fails validate until
     * both names are set.
     */
    private String fullName = "";
    private String firstName = "";
    private String lastName = "";
    private String emailID = "";
    private String lastInvitationDate = "";
    private String lastInvitationTokenId = "";
    private UUID tenantId = Utils.emptyUUID();
    private int state = 0;

    public InvitedEmployee() {
        super(INVITEDEMPLOYEE_ENTITY_NAME);
    }

    public static InvitedEmployee createEntity() {
        return new InvitedEmployee();
    }

    // region getters and setters

    public String getLastInvitationDate() {
        return this.lastInvitationDate;
    }

    public void setLastInvitationDate(String lastInvitationDate) {
        // Each setter passes setPropertyChanged the current value and the new one before
        // overwriting the field; swapping the two lines would pass the new value twice.
        setPropertyChanged(this.lastInvitationDate, lastInvitationDate);
        this.lastInvitationDate = lastInvitationDate;
    }

    public String getEmailID() {
        return this.emailID;
    }

    public void setEmailID(String emailID) {
        setPropertyChanged(this.emailID, emailID);
        this.emailID = emailID;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        setPropertyChanged(this.firstName, firstName);
        this.firstName = firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        setPropertyChanged(this.lastName, lastName);
        this.lastName = lastName;
    }

    public UUID getTenantId() {
        return this.tenantId;
    }

    public void setTenantId(UUID tenantId) {
        setPropertyChanged(this.tenantId, tenantId);
        this.tenantId = tenantId;
    }

    public String getFullName() {
        return this.fullName;
    }

    public void setFullName(String fullName) {
        setPropertyChanged(this.fullName, fullName);
        this.fullName = fullName;
    }

    public String getLastInvitationTokenId() {
        return this.lastInvitationTokenId;
    }

    public void setLastInvitationTokenId(String lastInvitationTokenId) {
        setPropertyChanged(this.lastInvitationTokenId, lastInvitationTokenId);
        this.lastInvitationTokenId = lastInvitationTokenId;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        setPropertyChanged(this.state, state);
        this.state = state;
    }

    // endregion


    /* START: VALIDATION AND MEMBER COPY TO */
    @Override
    public Boolean validate() throws EwpException {

        List<String> errorList = new ArrayList<String>();
        Map<EnumsForExceptions.ErrorDataType, String[]> errorDataList = new HashMap<EnumsForExceptions.ErrorDataType, String[]>();

        // Only null and the empty string count as missing, so a name made of a single space
        // passes.
        if (this.firstName == null || "".equals(this.firstName)) {
            // Both name checks use the REQUIRED key. When both fire, the map lists both fields.
            errorDataList.put(EnumsForExceptions.ErrorDataType.REQUIRED, new String[]{"FIRST_NAME"});
            errorList.add("Name is required.");
        }
        if (this.lastName == null || "".equals(this.lastName)) {
            // With firstName "Ana" and lastName "", the map ends as REQUIRED mapped to [LAST_NAME]
            // and the list holds one message; when both names are empty, this put replaces the
            // earlier array.
            errorDataList.put(EnumsForExceptions.ErrorDataType.REQUIRED, errorDataList.containsKey(EnumsForExceptions.ErrorDataType.REQUIRED)
                    ? new String[]{"FIRST_NAME", "LAST_NAME"} : new String[]{"LAST_NAME"});
            // Both checks add the same message text, so two missing names give two identical
            // entries in errorList.
            errorList.add("Name is required.");
        }
        if (!errorList.isEmpty()) {
            // The method throws instead of returning false, so callers see either true or an
            // exception.
            throw new EwpException(new EwpException("Validation Error"), EnumsForExceptions.ErrorType.VALIDATION_ERROR, errorList,
                    EnumsForExceptions.ErrorModule.DATA_SERVICE, errorDataList, 0);
        }
        return true;
    }

    @Override
    public BaseEntity copyTo(BaseEntity entity) {

        // A null target throws NullPointerException here, and a target with a different entity
        // name gets null back instead of a copy.
        if (!entity.getEntityName().equals(this.entityName)) {
            return null;
        }

        InvitedEmployee entityTo = (InvitedEmployee) entity;
        // lastInvitationDate and lastInvitationTokenId are not copied, so the target keeps its own
        // values for them.
        entityTo.setTenantId(this.tenantId);
        entityTo.setEmailID(this.emailID);
        entityTo.setFirstName(this.firstName);
        entityTo.setFullName(this.fullName);
        entityTo.setLastName(this.lastName);
        entityTo.setState(this.state);
        // setDirty(false) runs after all the setter calls, so it sets the target's final dirty
        // state whatever those setters recorded.
        entity.setDirty(false);

        return entityTo;
    }

    // endregion

    // region other methods
    public static String getInvitedemployeeEntityName() {
        // Returns the same name passed to the superclass constructor, for code that needs it
        // without an instance.
        return INVITEDEMPLOYEE_ENTITY_NAME;
    }
}
