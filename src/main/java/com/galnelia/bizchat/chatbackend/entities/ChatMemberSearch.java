/*
 * Carries the criteria for searching chat members: a member id, name and receiver type, an email,
 * a custom thread name and a user to exclude. The fields are public, so callers may set them
 * directly or through setters. Only the id, name and receiver type setters pass through
 * setPropertyChanged. validate accepts every instance, and copyTo copies five search fields onto
 * another instance.
 */
package com.galnelia.bizchat.chatbackend.entities;

import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMemberSearch extends BaseEntity {

    /**
     * Public entity name that the constructor hands to BaseEntity.
     */
    public final static String Chat_Member_Search = "ChatMemberSearch";
    public String memberId;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        setPropertyChanged(this.memberId, memberId);
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        setPropertyChanged(this.memberName, memberName);
        this.memberName = memberName;
    }

    public String memberName;
    /**
     * Defaults to ReceiverType.INTERNALUSER, so a search that never calls setReceiverType targets
     * internal users.
     */
    public ReceiverType memberType = ReceiverType.INTERNALUSER;

    public ReceiverType getReceiverType() {
        return memberType;
    }

    public void setReceiverType(ReceiverType memberType) {
        setPropertyChanged(this.memberType, memberType);
        this.memberType = memberType;
    }

    public String emailId;

    public String getEmailId() {
        return emailId;
    }

    /**
     * Assigns without calling setPropertyChanged, as do the custom thread name and exclude-user
     * setters below.
     */
    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String customThreadName;

    public String getCustomThreadName() {
        return customThreadName;
    }

    public void setCustomThreadName(String customThreadName) {
        this.customThreadName = customThreadName;
    }

    public String excludeUser;

    public String getExcludeUser() {
        return excludeUser;
    }

    public void setExcludeUser(String excludeUser) {
        this.excludeUser = excludeUser;
    }

    public ChatMemberSearch() {
        super(Chat_Member_Search);
    }

    public static ChatMemberSearch createEntity() {
        return new ChatMemberSearch();
    }

    /**
     * errorsList is created empty and never filled, so the VALIDATION_ERROR exception is never
     * built and the method returns true.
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
     * After checking the entity name, this casts obj to ChatMemberSearch and copies memberId,
     * memberName, emailId, customThreadName and excludeUser through the target's setters. Only the
     * first two of those setters report their change to setPropertyChanged.
     */
    @Override
    public BaseEntity copyTo(BaseEntity obj) {

        if (obj.getEntityName() != this.entityName)
            return null;
        ChatMemberSearch ob = (ChatMemberSearch) obj;
        ob.setMemberId(this.memberId);
        ob.setMemberName(this.memberName);
        ob.setEmailId(this.emailId);
        ob.setCustomThreadName(this.customThreadName);
        ob.setExcludeUser(this.excludeUser);

        return ob;
    }
}
