/*
 * Persists thread membership rows, one per thread and receiver, in the ChatThreadMember table.
 * insertEntity and update write the same column set. Dates are written as UTC strings cut to three
 * fractional digits, the tenant comes from the current EwpSession, and Deleted and Removed are
 * reset to 0. Raw-SQL paths pass every string through escapeSql before quoting it.
 * setPropertiesFromResultSet reads a row back, removing a trailing Z from dates before parsing.
 * insertChatThreadMemberData writes a positional insert-or-replace and only logs failures.
 */
package com.galnelia.bizchat.chatbackend.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.galnelia.bizchat.chatbackend.entities.ChatThreadMember;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;
import java.util.UUID;

public class ChatThreadMemberData extends BaseData<ChatThreadMember> {


    @Override
    public BaseEntity createEntity() {
        return ChatThreadMember.createEntity();
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String escapeSql(String value) {
        // Example: O'Neil becomes O''Neil. Null is returned as null, which the surrounding
        // concatenation then writes as the text null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void delete(ChatThreadMember chatThreadMember) throws EwpException {
        // The key compared against ChatThreadMemberId is the entity's toString() value.
        String sql = "DELETE From ChatThreadMember Where ChatThreadMemberId = '" + escapeSql(chatThreadMember.toString()) + "'";
        super.executeNonQuerySuccess(sql);
    }


    @Override
    public long insertEntity(ChatThreadMember chatThreadMember) throws EwpException {

        ContentValues values = new ContentValues();

        // The entity id is replaced with a new random UUID on every insert, before any values are
        // gathered.
        chatThreadMember.setEntityId(UUID.randomUUID());

        values.put("ChatThreadMemberId", chatThreadMember
                .getChatThreadMemberId());
        values.put("ChatThreadId", chatThreadMember.getChatThreadId() );
        values.put("ReceiverId", chatThreadMember.getReceiverId());
        values.put("CreatedBy", chatThreadMember.getCreatedBy());
        values.put("ModifiedBy", chatThreadMember.getUpdatedBy());

        // Dates pass through two steps: they are formatted as UTC text, then trimmed from seven to
        // three fractional-second digits.
        String strCreatedAt = Utils.getUTCDateTimeAsString(chatThreadMember.getCreatedAt());
        strCreatedAt = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(strCreatedAt);
        values.put("CreatedDate", strCreatedAt);

        String strModifiedAt = Utils.getUTCDateTimeAsString(chatThreadMember.getUpdatedAt());
        strModifiedAt = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(strModifiedAt);
        values.put("ModifiedDate", strModifiedAt );

        String tenantId = EwpSession.getSharedInstance().getStringTenantId();
        values.put("TenantId", tenantId );
        values.put("ReceiverType", chatThreadMember.getReceiverType() );
        // Deleted and Removed start at 0 here. update writes the same zeros, so updating a member
        // also clears an earlier Removed flag.
        values.put("Deleted", 0 );
        values.put("Removed", 0 );
        return super.insert("ChatThreadMember", values);
    }


    @Override
    public void update(ChatThreadMember chatThreadMember) throws EwpException {

        ContentValues values = new ContentValues();

        values.put("ChatThreadMemberId", chatThreadMember
                .getChatThreadMemberId());
        values.put("ChatThreadId", chatThreadMember.getChatThreadId() );
        values.put("ReceiverId", chatThreadMember.getReceiverId());
        values.put("CreatedBy", chatThreadMember.getCreatedBy());
        values.put("ModifiedBy", chatThreadMember.getUpdatedBy());

        String strCreatedAt = Utils.getUTCDateTimeAsString(chatThreadMember.getCreatedAt());
        strCreatedAt = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(strCreatedAt);
        values.put("CreatedDate", strCreatedAt);

        String strModifiedAt = Utils.getUTCDateTimeAsString(chatThreadMember.getUpdatedAt());
        strModifiedAt = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(strModifiedAt);
        values.put("ModifiedDate", strModifiedAt );

        String tenantId = EwpSession.getSharedInstance().getStringTenantId();
        values.put("TenantId", tenantId );
        values.put("ReceiverType", chatThreadMember.getReceiverType() );
        values.put("Deleted", 0 );
        values.put("Removed", 0 );
        // Rows are matched by thread id and receiver id, not by member id. Every matching row is
        // overwritten, including its ChatThreadMemberId and CreatedDate columns.
        super.update("ChatThreadMember", values, "ChatThreadId =? AND ReceiverId =?", new String[]{chatThreadMember.getChatThreadId(), chatThreadMember.getReceiverId()});

    }

    /**
     * Returns true when the count column is any text other than "0", and closes the cursor before
     * returning.
     */
    public boolean isThreadMemberExist(String threadId, String receivedId) throws EwpException {
        String sql = "select count(*) as count from ChatThreadMember where ChatThreadId = '" + escapeSql(threadId) + "' " +
                "AND ReceiverId = '" + escapeSql(receivedId) + "' ";
        Cursor c = super.executeSqlAndGetResultSet(sql);
        if (c != null && c.moveToNext()) {
            String count = c.getString(0);
            c.close();
            return !count.equalsIgnoreCase("0");
        }
        c.close();

        return super.executeNonQuerySuccess(sql);
    }

    @Override
    public void setPropertiesFromResultSet(ChatThreadMember chatThreadMember, Cursor data) throws EwpException {

        // Columns are copied only when non-empty. ReceiverType is parsed as an integer and throws
        // on non-numeric text.
        String chatThreadMemId = data.getString(data.getColumnIndex("ChatThreadMemberId"));
        if (!TextUtils.isEmpty(chatThreadMemId)) {
            chatThreadMember.setChatThreadMemberId(chatThreadMemId);

        }

        String chatThreadId = data.getString(data.getColumnIndex("ChatThreadId"));
        if (!TextUtils.isEmpty(chatThreadId)) {
            chatThreadMember.setChatThreadId(chatThreadId);

        }

        String tenantId = data.getString(data.getColumnIndex("TenantId"));
        if (!TextUtils.isEmpty(tenantId)) {
            chatThreadMember.setTenantId(tenantId);

        }

        String receiverId = data.getString(data.getColumnIndex("ReceiverId"));
        if (!TextUtils.isEmpty(receiverId)) {
            chatThreadMember.setReceiverId(receiverId);

        }

        String receiverType = data.getString(data.getColumnIndex("ReceiverType"));
        if (!TextUtils.isEmpty(receiverType)) {
            chatThreadMember.setReceiverType(Integer.parseInt(receiverType));

        }

        String createdBy = data.getString(data.getColumnIndex("CreatedBy"));
        if (!TextUtils.isEmpty(createdBy)) {
            chatThreadMember.setCreatedBy(createdBy);
        }

        String createdDate = data.getString(data.getColumnIndex("CreatedDate"));
        // If the text contains Z anywhere, the last character is dropped, so a value ending in Z
        // loses that suffix. The fraction is then normalised to three digits before parsing.
        if (!TextUtils.isEmpty(createdDate) && createdDate.contains("Z")) {
            createdDate = createdDate.substring(0,createdDate.length()-1);
        }

        // This normalisation runs even when the column was null or empty; parsing below is skipped
        // in that case.
        createdDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(createdDate);

        if (!TextUtils.isEmpty(createdDate)) {
            Date date = Utils.dateFromString(createdDate, true, true);

            chatThreadMember.setCreatedAt(date);
        }

        String modifiedBy = data.getString(data.getColumnIndex("ModifiedBy"));
        if (!TextUtils.isEmpty(modifiedBy)) {
            chatThreadMember.setUpdatedBy(modifiedBy);
        }

        String modifiedDate = data.getString(data.getColumnIndex("ModifiedDate"));
        // Modified date gets the same trailing-Z removal and fraction normalisation as the created
        // date.
        if (!TextUtils.isEmpty(modifiedDate) && modifiedDate.contains("Z")) {
            modifiedDate = modifiedDate.substring(0,modifiedDate.length()-1);
        }

        modifiedDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(modifiedDate);

        if (!TextUtils.isEmpty(modifiedDate)) {
            Date date = Utils.dateFromString(modifiedDate, true, true);

            chatThreadMember.setUpdatedAt(date);
        }

    }

    /**
     * Only the Removed column is changed, for rows matching thread and receiver. isRemoved is
     * stored exactly as passed.
     */
    public void updateReceiverEntryWhenLeft(String threadId, String receivedId, int isRemoved) throws EwpException {
        ContentValues values = new ContentValues();

        values.put("Removed", isRemoved);

        super.update("ChatThreadMember", values, "ChatThreadId =? AND ReceiverId =?", new String[]{threadId, receivedId});
    }

    public void deleteFromChatThreadMemberData(String chatThreadId) throws EwpException {
        // Removes every member row of the thread in one statement.
        String sql = "DELETE From ChatThreadMember Where ChatThreadId = '" + escapeSql(chatThreadId) + "'";
        super.executeNonQuerySuccess(sql);
    }

    //to insert data
    public void insertChatThreadMemberData(String chatThreadMemberId, String chatThreadId,
                                  int receiverType, String receiverId,
                                  String createdBy, String createdDate,
                                  String modifiedBy, String modifiedDate,
                                  String tenantId, String isDeleted,String isRemoved,
                                  String   miscellaneous) {
        // Values are positional, so their order must match the table's column order: twelve
        // columns from member id through miscellaneous. INSERT OR REPLACE makes SQLite delete a
        // row that conflicts on a unique key and insert this one. receiverType is written as a
        // quoted literal.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("Insert or Replace into chatThreadMember values(");

            sb.append("'" + escapeSql(chatThreadMemberId) + "',");
            sb.append("'" + escapeSql(chatThreadId) + "',");
            sb.append("'" + receiverType + "',");
            sb.append("'" + escapeSql(receiverId) + "',");
            sb.append("'" + escapeSql(createdBy) + "',");
            sb.append("'" + escapeSql(createdDate) + "',");
            sb.append("'" + escapeSql(modifiedBy) + "',");
            sb.append("'" + escapeSql(modifiedDate) + "',");
            sb.append("'" + escapeSql(tenantId) + "',");
            sb.append("'" + escapeSql(isDeleted) + "',");
            sb.append("'" + escapeSql(isRemoved) + "',");
            sb.append("'" + escapeSql(miscellaneous) + "'");
            sb.append(")");

            executeNonQuery(sb.toString());
        } catch (Exception ex) {
            Log.e("ChatThreadMemberData", " insertChatThreadMemberData Exception    :" + EwpException.toString(ex.getStackTrace()));
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG,"ChatThreadMemberData: insertChatThreadMemberData: Exception: " + EwpException.toString(ex.getStackTrace()));


        }
    }

}
