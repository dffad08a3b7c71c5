/*
 * Manages room membership rows in the local ChatRoomMember table. insertEntity writes a new member
 * with a fresh id, current timestamps and the app version. insertChatMemberRoomData stores a
 * member supplied as strings, but only after checkRoomMemberExistWithMemberId finds no row for the
 * same room and member. deleteMemberFromRoom and updateRoomMemeber find a member by room id and
 * member id, not by row id.
 */
package com.galnelia.bizchat.chatbackend.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.galnelia.bizchat.chatbackend.entities.ChatRoomMember;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Utils;

import java.util.Date;
import java.util.UUID;

public class ChatRoomMemberData extends BaseData<ChatRoomMember> {

    public ChatRoomMemberData() {
        super();
    }

    @Override
    public BaseEntity createEntity() {
        return ChatRoomMember.createEntity();
    }

    @Override
    public void delete(ChatRoomMember entity) throws EwpException {
        String sql = "DELETE From ChatRoomMember Where ChatRoomMemberId = " + sqlLiteral(entity.getEntityId().toString());
        super.executeNonQuerySuccess(sql);
    }

    /**
     * Wraps the value as a quoted SQL literal with any inner single quotes doubled. A null value
     * becomes the text 'null'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public long insertEntity(ChatRoomMember entity) throws EwpException {
        long newId;
        ContentValues cv = new ContentValues();
        UUID pUUId = UUID.randomUUID();
        // The entity always gets a new random id before the row is built, replacing any id it had.
        entity.setEntityId(pUUId);


        cv.put("ChatRoomMemberId", entity.getChatRoomMemberId());
        cv.put("MemberId", entity.getMemberId());
        cv.put("ChatRoomId", entity.getChatRoomId());
        cv.put("MemberType", entity.getMemberType());
        cv.put("TenantId", EwpSession.getSharedInstance().getStringTenantId());
        cv.put("CreatedBy", entity.getCreatedBy());
        cv.put("CreatedDate", Utils.stringFromDate(new Date()));
        cv.put("ModifiedBy", entity.getUpdatedBy());
        cv.put("ModifiedDate", Utils.stringFromDate(new Date()));
        cv.put("Version", Commons.APP_VERSION);
        // Owner and Deleted are stored as the strings "1" and "0", and a row inserted here is
        // never marked deleted.
        cv.put("Owner", entity.isOwnerUserId() ? "1" : "0");
        cv.put("Deleted", "0");

        newId = super.insert("ChatRoomMember", cv);
        Log.v("PUSHInsert", "insert push record" + newId);


        return newId;
    }

    public void insertChatMemberRoomData(String chatRoomMemberId, String memberId, String chatRoomId, int memberType, String createdBy,
                                         String createdDate, String modifiedBy, String modifiedDate, String version, String isOwner, String deleted, String tenantId) {
        try {

            // The existence check runs first, so an existing row for this room and member is left
            // untouched rather than replaced.
            boolean isExist = checkRoomMemberExistWithMemberId(chatRoomId, memberId);
            if (!isExist) {
                // The twelve positional values must follow the table's column order. memberType is
                // written quoted, so 2 becomes '2'.
                executeNonQuery("Insert or Replace into ChatRoomMember values(" + sqlLiteral(chatRoomMemberId) + "," + sqlLiteral(memberId) + "," + sqlLiteral(chatRoomId) + ",'" + memberType + "'," + sqlLiteral(createdBy) + "," + sqlLiteral(createdDate) + "," + sqlLiteral(modifiedBy) + "," + sqlLiteral(modifiedDate) + "," + sqlLiteral(version) + "," + sqlLiteral(isOwner) + "," + sqlLiteral(deleted) + "," + sqlLiteral(tenantId) + ")");
            }

        } catch (Exception exception) {
            // Any failure, including one from the existence check, is logged and swallowed, so
            // callers never learn that the insert did not happen.
            Log.v("ChatRoomMemberData", " insertChatRoomMemberData Exception    :" + EwpException.toString(exception.getStackTrace()));
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatRoomMemberData: insertChatMemberRoomData: " + "Exception: " + EwpException.toString(exception.getStackTrace()));

        }
    }

    public void deleteMemberFromRoom(String chatRoomId, String memberId) throws EwpException {
        String sql = "DELETE From ChatRoomMember Where ChatRoomId = " + sqlLiteral(chatRoomId) + " AND MemberId = " + sqlLiteral(memberId);
        super.executeNonQuerySuccess(sql);
    }


    /**
     * Returns true when one or more rows match. Zero rows give false.
     */
    public boolean checkRoomMemberExistWithMemberId(String chatRoomId, String memberId) throws EwpException {

        Cursor result = null;
        // The query returns a single count row, and the cursor is closed after it is read.
        result = executeSqlAndGetResultSet("select count(*) as count from ChatRoomMember where ChatRoomId = " + sqlLiteral(chatRoomId) + " And MemberId  = " + sqlLiteral(memberId));
        boolean doExists = false;
        if (result != null) {
            while (result.moveToNext()) {
                String totalRecords = result.getString(result.getColumnIndex("count"));
                doExists = (Integer.parseInt(totalRecords) > 0);
            }
        }
        result.close();
        return doExists;
    }


    public void updateRoomMemeber(String chatRoomId, String memberId, String owner, String createdDate, String modifiedDate) throws EwpException {

        ContentValues cv = new ContentValues();
        cv.put("Owner", owner);
        cv.put("CreatedDate", createdDate);
        cv.put("ModifiedDate", modifiedDate);

        // Only Owner and the two dates change. When no row matches the room and member, SQLite
        // updates zero rows.
        super.update("ChatRoomMember", cv, "ChatRoomId =? And MemberId =?", new String[]{chatRoomId, memberId});

    }

}
