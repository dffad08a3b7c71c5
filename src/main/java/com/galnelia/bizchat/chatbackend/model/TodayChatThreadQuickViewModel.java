/*
 * Turns rows from an Android Cursor into quick-view models of chat threads. mapThreadList walks
 * the cursor row by row, hands each row to mapPropertiesFromFMResultSet, and closes the cursor
 * once every row is read. Each row is read by column position 0 to 16, so the query must return
 * its columns in exactly that order. A column that is null or empty leaves the field's default in
 * place, and the tenant id comes from the current session rather than from the row.
 */
package com.galnelia.bizchat.chatbackend.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ChatThreadType;

import java.util.ArrayList;
import java.util.List;

public class TodayChatThreadQuickViewModel extends BaseEntity {
    /**
     * Name handed to the BaseEntity constructor for every instance.
     */
    private static String Chat_Thread_Quick_View_Model = "TodayChatThreadQuickViewModel";
    public String chatRoomId;
    /**
     * Starts as the empty-UUID string and keeps that value whenever column 0 is empty.
     */
    public String threadId = Utils.emptyUUIDString();
    public String threadName;
    private String ownerName;
    public String message;
    public int threadType = ChatThreadType.ADHOC.getId();
    public String tenantId = Utils.emptyUUIDString();
    public int messageType = ChatMessageType.CHAT.getId();
    public String senderId = Utils.emptyUUIDString();
    public String firstName;
    public String lastName;
    public String thumbnailId = Utils.emptyUUIDString();
    public String senderName;
    public boolean active;
    public boolean oneToOneChat;
    /**
     * Kept as text exactly as read from column 12, not parsed into a number.
     */
    public String unreadCount;
    public String fileName;
    public boolean chatMute;
    public boolean customThreadName;
/**
 * Neither this field nor sourceEntityId is filled by the cursor mapping below, so both stay null
 * unless set elsewhere.
 */
public String sourceEntityType;
    public String sourceEntityId;
    public TodayChatThreadQuickViewModel() {
        super(Chat_Thread_Quick_View_Model);
    }

    /**
     * Static factory that is equivalent to calling the no-argument constructor.
     */
    public static TodayChatThreadQuickViewModel createEntity() {
        return new TodayChatThreadQuickViewModel();
    }

    /**
     * Returns null, not an empty list, when the cursor is null, so callers must check for both
     * cases.
     */
    public List<TodayChatThreadQuickViewModel> mapThreadList(Cursor resultSet)
    {
        List<TodayChatThreadQuickViewModel> _listEntities = new ArrayList<>();
        if (resultSet != null) {
            // moveToNext continues from the cursor's current position, so a cursor that was
            // already advanced skips its earlier rows.
            while (resultSet.moveToNext()) {
                _listEntities.add(mapPropertiesFromFMResultSet(resultSet));
            }
        }
        else
            return null;

        // The cursor is closed here, so the caller must not use it after this method returns.
        resultSet.close();
        return _listEntities;
    }



    /**
     * Reads columns strictly by index, so the expected order is: thread id, thread name, owner
     * name, thread type, message, updated-on, message type, first name, last name, thumbnail id,
     * active, one-to-one, unread count, file name, mute, sender id, custom-name flag.
     */
    private TodayChatThreadQuickViewModel mapPropertiesFromFMResultSet(Cursor resultSet) {


        @SuppressWarnings("HardCodedStringLiteral")
        TodayChatThreadQuickViewModel _entity = new TodayChatThreadQuickViewModel();

        // The tenant comes from the shared session instead of the row, so every mapped entity gets
        // the current session tenant.
        _entity.tenantId = EwpSession.getSharedInstance().getStringTenantId();

        //for chat thread id

        String columnValueText = resultSet.getString(0);
        if (!TextUtils.isEmpty(columnValueText)) {
            _entity.threadId = columnValueText;
        }
        columnValueText = resultSet.getString(1);
        if (!TextUtils.isEmpty(columnValueText)) {
            _entity.threadName = columnValueText;
        }
        columnValueText = resultSet.getString(2);
        if (!TextUtils.isEmpty(columnValueText)) {
            _entity.ownerName = columnValueText;
        }
        columnValueText = resultSet.getString(3);
        if (!TextUtils.isEmpty(columnValueText)) {
            // Integer.parseInt throws NumberFormatException on non-numeric text, and that
            // exception is not caught here.
            _entity.threadType = Integer.parseInt(columnValueText);
        }
        //for message
        columnValueText = resultSet.getString(4);
        if (!TextUtils.isEmpty(columnValueText)) {
            _entity.message = columnValueText;
        }
       //for updated on
        columnValueText = resultSet.getString(5);
        if (!TextUtils.isEmpty(columnValueText)) {
            // If the text contains a Z anywhere, the last character is dropped, which removes a
            // trailing Z zone marker.
            if (columnValueText.contains("Z")) {
                columnValueText = columnValueText.substring(0, columnValueText.length() - 1);
            }
            if (columnValueText.contains(".")) {
                String[] splitArray = columnValueText.split("\\.");
                // A fraction longer than three digits is cut to milliseconds; indexOf(".") + 4
                // keeps the dot plus three digits, so "45.1234567" becomes "45.123".
                if (splitArray[1].length() > 3) {
                    columnValueText = columnValueText.substring(0, columnValueText.indexOf(".") + 4);
                }
            }
            _entity.updatedAt = Utils.dateFromString(columnValueText, true, true);
        }
        columnValueText = resultSet.getString(6);
        if (!TextUtils.isEmpty(columnValueText)) {
            _entity.messageType = Integer.parseInt(columnValueText);
        }
        columnValueText = resultSet.getString(7);
        if (!TextUtils.isEmpty(columnValueText)) {
            _entity.firstName = columnValueText.trim();
        }
        columnValueText = resultSet.getString(8);
        if (!TextUtils.isEmpty(columnValueText)) {
            _entity.lastName = columnValueText.trim();
        }
        // Joins the trimmed first and last names with one space and trims the result. For example,
        // first "Ann" with no last name gives "Ann ", which trims to "Ann"; with both names
        // missing the result is an empty string.
        _entity.senderName = ((_entity.firstName == null ? "" : _entity.firstName) + " " + (_entity.lastName == null ? "" : _entity.lastName)).trim();
        columnValueText = resultSet.getString(9);
        if (!TextUtils.isEmpty(columnValueText)) {
            _entity.thumbnailId = columnValueText;
        }
        columnValueText = resultSet.getString(10);
        if (!TextUtils.isEmpty(columnValueText)) {
            // A boolean column counts as true only for "1" or "true" in any case; any other
            // non-empty text gives false.
            _entity.active = (columnValueText.equalsIgnoreCase("1") || columnValueText.equalsIgnoreCase("true"));
        }
        columnValueText = resultSet.getString(11);
        if (!TextUtils.isEmpty(columnValueText)) {
            _entity.oneToOneChat = (columnValueText.equalsIgnoreCase("1") || columnValueText.equalsIgnoreCase("true"));
        }
        columnValueText = resultSet.getString(12);
        if (!TextUtils.isEmpty(columnValueText)) {
            _entity.unreadCount = columnValueText;
        }
        columnValueText = resultSet.getString(13);
        if (!TextUtils.isEmpty(columnValueText)) {
            _entity.fileName = columnValueText;
        }
        // For columns 14 to 16, isNull is checked before getString and the value falls back to "".
        // The following isEmpty test then skips the assignment, so chatMute, senderId and
        // customThreadName keep their defaults.
        columnValueText = "";
        if(!resultSet.isNull(14)) {
            columnValueText = resultSet.getString(14);
        }
        if (!TextUtils.isEmpty(columnValueText)) {
            _entity.chatMute = (columnValueText.equalsIgnoreCase("1") || columnValueText.equalsIgnoreCase("true"));
        }
        columnValueText = "";
        if(!resultSet.isNull(15)) {
            columnValueText = resultSet.getString(15);
        }
        if (!TextUtils.isEmpty(columnValueText)) {
            _entity.senderId = columnValueText;
        }
        columnValueText = "";
        if(!resultSet.isNull(16)) {
            columnValueText = resultSet.getString(16);
        }
        if (!TextUtils.isEmpty(columnValueText)) {
            _entity.customThreadName = (columnValueText.equalsIgnoreCase("1") || columnValueText.equalsIgnoreCase("true"));
        }

        return _entity;
    }

}
