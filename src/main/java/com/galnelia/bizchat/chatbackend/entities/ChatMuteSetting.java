/*
 * Holds one user's mute setting for a chat thread as a BaseEntity: setting id, user, thread,
 * tenant, a from/to date pair and the mute flag. Each setter passes the old and new value to
 * setPropertyChanged before assigning. copyTo writes the values onto another instance with the
 * same entity name.
 */
package com.galnelia.bizchat.chatbackend.entities;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChatMuteSetting extends BaseEntity {
    private static String  ChatMuteSetting_Entity_Name = "ChatMuteSetting";
    /**
     * No field has an initializer, so ids and dates start as null and isMute as false until set.
     */
    private String chatMuteSettingId;
    public String userId;
    public String chatThreadId;
    public Date fromDate;
    public Date toDate;
    public boolean isMute;
    public String tenantId;

    /**
     * Only hands the entity name to BaseEntity and sets no fields.
     */
    public ChatMuteSetting() {
        super(ChatMuteSetting_Entity_Name);

    }
    public static ChatMuteSetting createEntity() {
        return new ChatMuteSetting();
    }

    public String getChatMuteSettingId() {
        return chatMuteSettingId;
    }

    public void setChatMuteSettingId(String chatMuteSettingId) {
        this.setPropertyChanged(this.chatMuteSettingId,chatMuteSettingId);
        this.chatMuteSettingId = chatMuteSettingId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.setPropertyChanged(this.userId,userId);
        this.userId = userId;
    }

    public String getChatThreadId() {
        return chatThreadId;
    }

    public void setChatThreadId(String chatThreadId) {
        this.setPropertyChanged(this.chatThreadId,chatThreadId);
        this.chatThreadId = chatThreadId;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.setPropertyChanged(this.fromDate,fromDate);
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.setPropertyChanged(this.toDate,toDate);
        this.toDate = toDate;
    }

    public boolean isMute() {
        return isMute;
    }

    /**
     * Named setIsMute, while the getter is isMute. It reports the change before assigning.
     */
    public void setIsMute(boolean mute) {
        this.setPropertyChanged(this.isMute,mute);
        isMute = mute;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.setPropertyChanged(this.tenantId,tenantId);
        this.tenantId = tenantId;
    }

    @Override
    public Boolean validate() throws EwpException {
        List<String> notifications = new ArrayList<>();
        HashMap<String, Object> keyMap = new HashMap<>();
        if (notifications.isEmpty()) return true;
        else {
            throw new EwpException(new EwpException(""), EnumsForExceptions.ErrorType.VALIDATION_ERROR, notifications,
                    EnumsForExceptions.ErrorModule.DATA_SERVICE, keyMap,0);
        }
    }
    @Override
    public BaseEntity copyTo(BaseEntity entity) {
        // Returns null when the target's entity name differs, ignoring case. Callers must check
        // for null.
        if (!entity.getEntityName().equalsIgnoreCase(this.entityName))
            return null;
        // The cast relies on the name check. Values then pass through the target's setters so that
        // its change tracking sees them.
        ChatMuteSetting chatMuteSettings = (ChatMuteSetting) entity;
        chatMuteSettings.setChatThreadId(this.chatThreadId);
        chatMuteSettings.setTenantId(this.tenantId);
        chatMuteSettings.setChatMuteSettingId(this.chatMuteSettingId);
        chatMuteSettings.setFromDate(this.fromDate);
        chatMuteSettings.setToDate(this.toDate);
        chatMuteSettings.setIsMute(this.isMute);
        // BaseEntity audit fields are copied last.
        chatMuteSettings.setUpdatedAt(this.updatedAt);
        chatMuteSettings.setUpdatedBy(this.updatedBy);
        chatMuteSettings.setCreatedAt(this.createdAt);
        chatMuteSettings.setCreatedBy(this.createdBy);
        // Returns the same object passed in.
        return chatMuteSettings;
    }
}
