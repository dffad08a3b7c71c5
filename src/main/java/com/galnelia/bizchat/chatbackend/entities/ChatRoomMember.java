/*
 * Stores one membership row that links a member to a chat room, with the member type, tenant, an
 * owner flag and audit values kept as strings. Every setter assigns directly without
 * setPropertyChanged. copyTo only checks the entity name before handing the target back.
 */
package com.galnelia.bizchat.chatbackend.entities;

import android.database.Cursor;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatRoomMember extends BaseEntity {

    /**
     * Passed to BaseEntity by the constructor and compared, ignoring case, by copyTo.
     */
    private static String ChatRoomMember_Entity_Name = "ChatRoomMember";
    /**
     * ChatRoomMemberId, ChatRoomId and MemberId start as Utils.emptyUUIDString() rather than null.
     */
    private String ChatRoomMemberId = Utils.emptyUUIDString();
    private String ChatRoomId = Utils.emptyUUIDString();
    private String MemberId = Utils.emptyUUIDString();
    private int MemberType;
    /**
     * Dates are held as strings here, not as Date values, so this class does no parsing or
     * formatting.
     */
    private String CreatedDate;
    private String ModifiedBy;
    private String ModifiedDate;
    private String TenantId;
    /**
     * Stored as a boolean; isOwnerUserId and setOwnerUserId read and write it as a flag.
     */
    private boolean ownerUserId;
    private String CreatedBy;

    /**
     * The only constructor; createEntity below wraps it.
     */
    public ChatRoomMember() {
        super(ChatRoomMember_Entity_Name);
    }

    public static ChatRoomMember createEntity() {
        return new ChatRoomMember();
    }

    public String getChatRoomMemberId() {
        return ChatRoomMemberId;
    }

    /**
     * Plain assignment with no setPropertyChanged call, as in every setter of this class.
     */
    public void setChatRoomMemberId(String chatRoomMemberId) {
        ChatRoomMemberId = chatRoomMemberId;
    }

    public String getChatRoomId() {
        return ChatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        ChatRoomId = chatRoomId;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public int getMemberType() {
        return MemberType;
    }

    public void setMemberType(int memberType) {
        MemberType = memberType;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getTenantId() {
        return TenantId;
    }

    public void setTenantId(String tenantId) {
        TenantId = tenantId;
    }

    public boolean isOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(boolean ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    //Validation function; no rules are defined, so it always passes
    @Override
    public Boolean validate() throws EwpException {

        // A rule added here must put its message into errorMessages, because only a non-empty list
        // causes the VALIDATION_ERROR exception to be thrown.
        List<String> errorMessages = new ArrayList<String>();
        HashMap<String, List<String>> errorTrackers = new HashMap<String, List<String>>();

        if (errorMessages.isEmpty() == false) {
            throw new EwpException(new EwpException(""), EnumsForExceptions.ErrorType.VALIDATION_ERROR, errorMessages, EnumsForExceptions.ErrorModule.DATA_SERVICE, errorTrackers, 0);
        } else {
            return true;
        }

    }

    //Returns the target unchanged if it is the same kind of entity; no properties are copied
    @Override
    public BaseEntity copyTo(BaseEntity target) {
        // A mismatched name yields null, so callers must check the result; a match returns the
        // very object that was passed in.
        if (target.getEntityName().equalsIgnoreCase(this.entityName)) {
            return (ChatRoomMember) target;
        } else {
            return null;
        }
    }

    public void setPropertiesFromFMResultSet(Cursor FMRS) {
    }
}
