/*
 * Describes a chat participant held outside the internal user list, with an id, name, email,
 * password and two flags, one for email notification and one for protection. Every setter first
 * passes the old and new value to setPropertyChanged and only then stores the new one, so the base
 * entity sees each change. validate has no rules, and copyTo moves most fields onto another
 * instance of the same entity name.
 */
package com.galnelia.bizchat.chatbackend.entities;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatExternalUser extends BaseEntity {

    private final static String ChatExternalUser_Entity_Name = "ChatExternalUser";
    /**
     * Starts as the string form of Utils.emptyUUID(), so a user that has not been given an id
     * holds that value rather than null.
     */
    private String Id = Utils.emptyUUID().toString();
    private String name, Email;
    private boolean SendEmailNotification;

    private boolean Protection;

    private String Password;

    public ChatExternalUser() {
        super(ChatExternalUser_Entity_Name);
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        // This line reports the change while this.Id still holds the old value. Swapping it with
        // the assignment below would pass the new value as both old and new.
        setPropertyChanged(this.Id, id);
        this.Id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        setPropertyChanged(this.name, name);
        this.name = name;
    }

    public static ChatExternalUser createEntity() {
        return new ChatExternalUser();
    }

    public String getEmail() {
        return this.Email;
    }

    public void setEmail(String email) {
        setPropertyChanged(this.Email, email);
        this.Email = email;
    }

    public boolean isSendEmailNotification() {
        return this.SendEmailNotification;
    }

    public void setSendEmailNotification(boolean sendEmailNotification) {
        setPropertyChanged(this.SendEmailNotification, sendEmailNotification);
        this.SendEmailNotification = sendEmailNotification;
    }

    public boolean isProtection() {
        return this.Protection;
    }

    public void setProtection(boolean protection) {
        setPropertyChanged(this.Protection, protection);
        this.Protection = protection;
    }

    public String getPassword() {
        return this.Password;
    }

    public void setPassword(String password) {
        setPropertyChanged(this.Password, password);
        this.Password = password;
    }

    /**
     * errorsList starts empty and nothing adds to it, so the exception branch is skipped and the
     * method returns true. A rule would append a message to errorsList, and params would carry the
     * values for the VALIDATION_ERROR exception.
     */
    @Override
    public Boolean validate() throws EwpException {

        List<String> errorsList = new ArrayList<String>();
        Map<String, Object> params = new HashMap<String, Object>();


        if (!errorsList.isEmpty()) {
            EwpException ex = new EwpException(new EwpException(""),
                    EnumsForExceptions.ErrorType.VALIDATION_ERROR, errorsList,
                    EnumsForExceptions.ErrorModule.DATA_SERVICE, params, 0);
            throw ex;

        }
        return true;
    }

    /**
     * Returns null when obj's entity name differs from this one, ignoring case. Otherwise it casts
     * obj to ChatExternalUser and copies Id, name, Email, Protection and SendEmailNotification
     * through obj's setters, so obj's change tracking sees each value. obj must be non-null,
     * because its entity name is read first.
     */
    @Override
    public BaseEntity copyTo(BaseEntity obj) {
        if (!obj.getEntityName().equalsIgnoreCase(this.entityName))
            return null;
        ChatExternalUser ob = (ChatExternalUser) obj;
        ob.setId(this.Id);
        ob.setName(this.name);
        ob.setEmail(this.Email);
        ob.setProtection(this.isProtection());
        ob.setSendEmailNotification(this.SendEmailNotification);
        return ob;

    }

}
