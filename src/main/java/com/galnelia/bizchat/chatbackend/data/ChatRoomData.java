/*
 * Keeps the local SQLite copy of chat rooms in step with server responses and answers the room
 * queries the chat screens need, using the query and update helpers inherited from BaseData. A
 * room is tied to its conversation by a ChatThreadMember row whose ReceiverId is the room id, and
 * lookups, renames and deletions follow that link in either direction. The create, join and sync
 * paths write the ChatRoom row first and then its ChatRoomMember rows. Only when the thread is not
 * yet stored locally do they add the ChatThread, its link row and any system messages. Whether the
 * session user belongs to a room is worked out in SQL by matching the user's EDEmployee row
 * against member rows by type: 1, 5 and 6 directly, 3 through team membership, and 8 for every
 * user in the room list. The session user and tenant ids come from EwpSession throughout.
 */
package com.galnelia.bizchat.chatbackend.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.galnelia.bizchat.chat.ChatContacts;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatRoomType;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageReceiverDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomMemberDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatRoom;
import com.galnelia.bizchat.chatbackend.entities.ChatRoomMember;
import com.galnelia.bizchat.chatbackend.entities.ChatThread;
import com.galnelia.bizchat.chatbackend.entities.ChatThreadMember;
import com.galnelia.bizchat.chatbackend.entities.SystemMessageModel;
import com.galnelia.bizchat.chatbackend.model.AddRoomMember;
import com.galnelia.bizchat.chatbackend.model.AddRoomMembersResponseModel;
import com.galnelia.bizchat.chatbackend.model.ChatRoomQuickViewModel;
import com.galnelia.bizchat.chatbackend.model.ChatRoomQuickViewModel.ChatRoomMemberViewModel;
import com.galnelia.bizchat.chatbackend.model.ChatThreadAndRoomAndRoomMemberDetail;
import com.galnelia.bizchat.chatbackend.model.CreateRoomResponse;
import com.galnelia.bizchat.chatbackend.model.EalierMessageModel;
import com.pelnevio.employeedirectory.Participants;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.TimeMapper;
import com.pelnevio.platform.utils.Tuple.Tuple2;
import com.pelnevio.platform.utils.Tuple1.Tuple3;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ChatThreadType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Data access for the ChatRoom table and the room-side rows around it; BaseData supplies insert,
 * update, executeNonQuery, executeNonQuerySuccess and executeSqlAndGetResultSet, which every
 * method here builds on.
 */
public class ChatRoomData extends BaseData<ChatRoom> {

    /**
     * Hands BaseData a fresh ChatRoom entity through the entity's own factory.
     */
    @Override
    public BaseEntity createEntity() {
        return ChatRoom.createEntity();
    }

    /**
     * Removes only the ChatRoom row whose ChatRoomId matches; its ChatRoomMember rows, thread and
     * messages stay, so deleteRoomData or deleteChatRoomData is needed when those must go too.
     */
    @Override
    public void delete(ChatRoom chatExternalUser) throws EwpException {
        super.executeNonQuerySuccess("DELETE From ChatRoom Where ChatRoomId = " + sqlLiteral(chatExternalUser.getChatRoomId()));

    }

    /**
     * Inserts one ChatRoom row from an entity by named columns, so it does not depend on the
     * table's column order the way insertChatRoomData does.
     */
    @Override
    public long insertEntity(ChatRoom chatRoom) throws EwpException {
        ContentValues values = new ContentValues();
        // A new random entity id is written back onto the caller's ChatRoom object before the
        // insert, so the caller sees that id after this returns.
        chatRoom.setEntityId(UUID.randomUUID());
        // CreatedDate and ModifiedDate share this one device-time string, so a newly inserted room
        // starts with equal created and modified dates.
        String createdDate = Utils.stringFromDate(new Date());
        values.put("ChatRoomId",  chatRoom.getChatRoomId());
        values.put("Name",  chatRoom.getName());
        // TenantId comes from the session, not from the entity, so a room inserted here is always
        // stamped with the logged-in tenant.
        values.put("TenantId", EwpSession.getSharedInstance().getStringTenantId());
        values.put("CreatedBy",  chatRoom.getCreatedBy());
        values.put("CreatedDate",  createdDate);
        values.put("ModifiedBy",  chatRoom.getUpdatedBy());
        values.put("ModifiedDate",  createdDate);
        values.put("Version",  Commons.APP_VERSION);
        values.put("Private",  chatRoom.isPrivate());
        values.put("Description" , chatRoom.getDescription());
        values.put("OwnerUserId",  chatRoom.getOwnerUserId());
        values.put("SystemDefined",  chatRoom.isSystemDefined());

        // The result of BaseData.insert is passed straight back to the caller.
        long result = super.insert("ChatRoom", values);
        Log.v("PUSHInsert", "insert push record" + result);
        return result;
    }

    /**
     * Renames a room and the thread linked to it, then returns that thread id so the caller knows
     * which conversation changed. It returns "" when no ChatThreadMember row of receiver type
     * CHATROOM points at the room; in that case only the ChatRoom row is renamed.
     */
    public String updateRoomName(String chatRoomId, String roomName) throws EwpException {
        ContentValues values = new ContentValues();
        values.put("Name" , roomName);
        super.update("ChatRoom", values, "ChatRoomId =?", new String[]{chatRoomId});

        String chatThreadId ="";
        // Only link rows of receiver type CHATROOM are matched, so other receivers that share the
        // id cannot be picked up as this room's thread.
        Cursor cursor = super.executeSqlAndGetResultSet("Select ChatThreadId From ChatThreadMember where ReceiverType = '"+ReceiverType.CHATROOM.getId()+"'  And ReceiverId = "+sqlLiteral(chatRoomId));
        if(cursor.getCount() > 0) {
            // Only the first matching link row is used; both ThreadName and SystemThreadName
            // receive the new room name so the two names stay equal.
            cursor.moveToNext();
            chatThreadId  = cursor.getString(0);
            ContentValues values2 = new ContentValues();
            values2.put("ThreadName" , roomName);
            values2.put("SystemThreadName" , roomName);
            super.update("ChatThread", values2, "ChatThreadId =?", new String[]{chatThreadId});
        }
        cursor.close();
        return chatThreadId;
    }

    /**
     * Overwrites the editable room settings in a single update, keyed by ChatRoomId. It does not
     * touch ModifiedBy or the linked thread's name, unlike updateRoomName. The modify date is
     * stored exactly as the caller formats it.
     */
    public void updateRoomNameAndDescription(String chatRoomId, String roomName,String description,String ownerUserId,boolean isPrivate ,String modifyDate )  throws EwpException {
        ContentValues values = new ContentValues();
        values.put("Name" , roomName);
        values.put("Description" , description);
        values.put("OwnerUserId" , ownerUserId);
        // The boolean is turned into 1 or 0 because the Private column is read back elsewhere by
        // comparing its text to "1".
        int isPrivateValue =0;
        if(isPrivate){
            isPrivateValue =1;
        }
        values.put("Private" , isPrivateValue);
        values.put("ModifiedDate" , modifyDate);
        super.update("ChatRoom", values, "ChatRoomId =?", new String[]{chatRoomId});
    }

    /**
     * Maps a thread to its room by reading ReceiverId from the first ChatThreadMember row of that
     * thread, without filtering on ReceiverType. It returns "" when the thread has no member row.
     * deleteRoomData and leaveRoomData call it before they delete the link rows, because
     * afterwards this lookup finds nothing.
     */
    public String getRoomId(String threadId) throws EwpException{
        Cursor cursor=super.executeSqlAndGetResultSet("Select ReceiverId From ChatThreadMember Where ChatThreadId = "+sqlLiteral(threadId));
        String roomId="";
        if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            roomId = cursor.getString(0);
        }
        cursor.close();
        return roomId;
    }

    /**
     * Looks up the room behind a thread together with the room's source entity id and type. The
     * three results are returned in that order, and each is "" when missing. A caller can tell a
     * room created for another entity, such as a task, from a plain room by whether the source
     * fields are filled.
     */
    public Tuple2<String, String, String> taskChatRoomOrNot(String threadId)  throws EwpException{
        Cursor cursor=super.executeSqlAndGetResultSet(" Select ctm.ReceiverId" +
                " , cr.SourceEntityId" +
                ", cr.SourceEntityType " +
                " From ChatThreadMember ctm " +
                " Left join ChatRoom  cr on cr. ChatRoomId = ctm.ReceiverId " +
                " Where ctm.ChatThreadId = "+sqlLiteral(threadId));
        String roomId="";
        String sourceEntityId ="";
        String sourceEntityType ="";
        if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            // Null columns are left as "" so callers never receive null from this tuple.
            if(cursor.getString(0) != null) {
                roomId = cursor.getString(0);
            }
            if(cursor.getString(1) != null) {
                sourceEntityId = cursor.getString(1);
            }
            if(cursor.getString(2) != null) {
                sourceEntityType = cursor.getString(2);
            }
        }
        cursor.close();
        return new Tuple2<>(roomId, sourceEntityId, sourceEntityType);
    }

    /**
     * Reverse of getRoomId: it returns the ChatThreadId of the first link row whose ReceiverId is
     * the room id, or "" when there is none. ReceiverType is not checked.
     */
    public String getThreadIdFromRoomId(String roomId) throws EwpException{
        Cursor cursor=super.executeSqlAndGetResultSet("Select ChatThreadId From ChatThreadMember Where ReceiverId = "+sqlLiteral(roomId));
        String threadId="";
        if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
           threadId = cursor.getString(0);
        }
        cursor.close();
        return threadId;
    }

    /**
     * Reports whether a member id is stored for a room. The count(*) query always returns one row,
     * and the result is true only when that count reads exactly "1".
     */
    public boolean checkRoomMemberExist(String roomId,String memberId) throws EwpException{

        boolean isExist = false;
        Cursor cursor=super.executeSqlAndGetResultSet("select count(*) as count  from ChatRoomMember where ChatRoomId  = "+sqlLiteral(roomId)+" AND MemberId=" + sqlLiteral(memberId));
        if(cursor != null) {
            while(cursor.moveToNext()) {
                String count = cursor.getString(cursor.getColumnIndex("count"));
                // Example: one matching row gives "1" and true, no row gives "0" and false, and
                // two rows for the same room and member give "2" and also false.
                if((count).equalsIgnoreCase("1")){
                    isExist = true;
                }else{
                    isExist =false;
                }

            }
        }
        cursor.close();
        return isExist;
    }

    /**
     * Writes a room, its members and, if it is new here, its thread from one server payload. It is
     * used both for sync and for direct loads, and isFromDataSync decides only whether earlier
     * system messages are stored. Every step runs inside one try block that logs and swallows
     * exceptions. If a step fails, the rows already written stay in place and the caller is not
     * told.
     */
    public void insertRoomData(ChatThreadAndRoomAndRoomMemberDetail chatThreadAndRoomAndRoomMemberDetail, boolean isFromDataSync)  throws EwpException {
        try {
            ChatThreadAndRoomAndRoomMemberDetail.ChatRoom chatRoom = chatThreadAndRoomAndRoomMemberDetail.getChatRoom();
            // insertChatRoomData uses Insert or Replace, so receiving the same room again
            // overwrites the local row instead of failing. Booleans become "1" or "0" text for the
            // flag columns.
            insertChatRoomData(chatRoom.getChatRoomId(),chatRoom.getName(),chatRoom.getTenantId(),chatRoom.getCreatedBy(),chatRoom.getCreatedDate(),chatRoom.getModifiedBy(),
                    chatRoom.getModifiedDate(),Commons.APP_VERSION,chatRoom.isPrivate()? "1" : "0",chatRoom.getDescription(),chatRoom.getOwnerUserId(),chatRoom.isSystemDefined() ? "1" : "0",
                    chatRoom.isDefaultEntityRoom()? "1" : "0", TextUtils.isEmpty(chatRoom.getSourceEntityId()) ? "" : chatRoom.getSourceEntityId(), TextUtils.isEmpty(String.valueOf(chatRoom.getSourceEntityType())) ? "" : String.valueOf(chatRoom.getSourceEntityType()));

            List<ChatThreadAndRoomAndRoomMemberDetail.ChatRoomMember> chatRoomMemberList = chatThreadAndRoomAndRoomMemberDetail.getChatRoomMemberList();
            // Each member row is written with an empty version string and a deleted flag of "0",
            // while the owner flag comes from the payload.
            for(ChatThreadAndRoomAndRoomMemberDetail.ChatRoomMember chatRoomMember : chatRoomMemberList){
                new ChatRoomMemberDataService().insertChatMemberRoomData(chatRoomMember.getChatRoomMemberId(),chatRoomMember.getMemberId(),chatRoomMember.getChatRoomId()
                        ,chatRoomMember.getMemberType(),chatRoomMember.getTenantId(),chatRoomMember.getCreatedBy(),chatRoomMember.getCreatedDate(),chatRoomMember.getModifiedBy()
                        ,chatRoomMember.getModifiedDate(),"",chatRoomMember.isOwner() ? "1":"0","0");
            }

            ChatThreadAndRoomAndRoomMemberDetail.ChatThread chatThread = chatThreadAndRoomAndRoomMemberDetail.getChatThread();
            String chatThreadId = chatThread.getChatThreadId();
            // The thread, its member rows and its system messages are written only when the thread
            // is not stored yet. Re-syncing a room that already has a local thread therefore
            // leaves its messages and thread members alone.
            if(!new ChatThreadDataService().checkThreadExistWithThreadId(chatThreadId)) {
                new ChatThreadDataService().insertChatThreadData(chatThreadId, chatThread.getThreadName(), chatThread.getThreadType(), chatThread.isArchived() ? "1" : "0", chatThread.getTenantId(), chatThread.getCreatedBy()
                        , chatThread.getCreatedDate(), chatThread.getModifiedBy(), chatThread.getModifiedDate(), "", chatThread.getThreadName(), chatThread.isCustomThreadName() ? "1":"0",chatThread.getDeletedFlags(),chatThread.isOneToOne()? "1": "0");

                List<ChatThreadAndRoomAndRoomMemberDetail.ChatThreadMember> chatThreadMember = chatThreadAndRoomAndRoomMemberDetail.getChatThreadMemberList();
                for(ChatThreadAndRoomAndRoomMemberDetail.ChatThreadMember chatThreadMembers : chatThreadMember){
                    new ChatThreadMemberData().insertChatThreadMemberData(chatThreadMembers.getChatThreadMemberId(),chatThreadMembers.getChatThreadId(),chatThreadMembers.getReceiverType()
                            ,chatThreadMembers.getTenantId(),chatThreadMembers.getCreatedBy(),chatThreadMembers.getCreatedDate(),chatThreadMembers.getModifiedBy(),chatThreadMembers.getModifiedDate()
                            ,"",chatThreadMembers.getReceiverId(), chatThreadMembers.isDeleted() ? "1" : "0", chatThreadMembers.isRemoved()? "1" : "0");
                }
                // Earlier system messages are stored only on the data-sync path and only when the
                // payload carries a list.
                if(isFromDataSync && chatThreadAndRoomAndRoomMemberDetail.getLoadEalierMessageModelList() != null ) {
                    insertSystemMessageDetailsForRoom(chatThreadAndRoomAndRoomMemberDetail.getLoadEalierMessageModelList());
                }
            }
            // Default entity rooms get their id written into the owning team, location or
            // department whether or not the thread was new.
            if (chatThreadAndRoomAndRoomMemberDetail.getChatRoom().isDefaultEntityRoom()) {
                updateDefaultChatRoomId(chatThreadAndRoomAndRoomMemberDetail.getChatRoom().getChatRoomId(), "Insert");
            }

        } catch (Exception e) {
            Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Stores the member rows returned when members are added to a room and creates the room's
     * thread if it is missing locally. It returns whether the session user was among the added
     * members, whether the user is active in the room through a group member, and an empty third
     * value. The room must already exist locally, because each new row copies its created and
     * updated user from getInfoOfRoom.
     */
    public Tuple2<Boolean, Boolean, String> insertRoomDataInJoining(AddRoomMembersResponseModel addRoomMembersResponseModel, String roomId) throws EwpException{
        boolean isActiveMember = false;
        boolean isJoined = false;
        String chatThreadId = "";
        try {
            List<AddRoomMembersResponseModel.ChatRoomMemberDetails> chatRoomMemberDetails = addRoomMembersResponseModel.getChatRoomMemberDetails();
            chatThreadId = addRoomMembersResponseModel.getChatTheradId();
            ChatThreadDataService chatThreadDataService = new ChatThreadDataService();
            // getInfoOfRoom returns an empty ChatRoom, not null, when the room is not stored, so
            // the copied creator, updater and name would then be unset.
            ChatRoom chatRoom = getInfoOfRoom(roomId);
            for (AddRoomMembersResponseModel.ChatRoomMemberDetails chatRoomMember : chatRoomMemberDetails) {
                ChatRoomMember insertRoomMember = new ChatRoomMember();
                insertRoomMember.setChatRoomMemberId(chatRoomMember.getChatRoomMemberId());
                insertRoomMember.setMemberId(chatRoomMember.getMemberId());
                insertRoomMember.setChatRoomId(roomId);
                insertRoomMember.setMemberType(chatRoomMember.getMemberType());
                insertRoomMember.setCreatedBy(chatRoom.getCreatedBy());
                insertRoomMember.setUpdatedBy(chatRoom.getUpdatedBy());
                insertRoomMember.setOwnerUserId(false);
                // Each member is stored as a non-owner through the entity insert, not through the
                // positional insert used by the sync paths.
                new ChatRoomMemberData().insertEntity(insertRoomMember);

                // A direct match on the session user id sets isJoined. Department, location and
                // team members instead re-run isUserActiveInRoom, and each run sees every member
                // row inserted so far. The flag left at the end comes from the last group member
                // checked.
                if (chatRoomMember.getMemberId().equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId())) {
                    isJoined = true;
                } else if (chatRoomMember.getMemberType() == ReceiverType.DEPARTMENT.getId() ||
                        chatRoomMember.getMemberType() == ReceiverType.LOCATION.getId() ||
                        chatRoomMember.getMemberType() == ReceiverType.TEAM.getId()) {
                    isActiveMember = new ChatRoomDataService().isUserActiveInRoom(EwpSession.getSharedInstance().getStringUserId(), roomId);
                }
            }
            // A missing thread is created with the room's name as both ThreadName and
            // SystemThreadName, and with a link row whose id comes from the response, so later
            // room-to-thread lookups work.
            if (!chatThreadDataService.checkThreadExistWithThreadId(chatThreadId)) {
                ChatThread chatThread = new ChatThread();
                chatThread.setChatThreadId(chatThreadId);
                chatThread.setThreadName(chatRoom.getName());
                chatThread.setChatThreadType(ChatThreadType.CHATROOM.getId());
                chatThread.setCreatedBy(chatRoom.getCreatedBy());
                chatThread.setUpdatedBy(chatRoom.getUpdatedBy());
                chatThread.setSystemThreadName(chatRoom.getName());
                chatThread.setOneToOne(false);
                chatThread.setTenantId(EwpSession.getSharedInstance().getStringTenantId());
                new ChatThreadData().insertEntity(chatThread);

                ChatThreadMember chatThreadMember = new ChatThreadMember();
                chatThreadMember.setChatThreadMemberId(addRoomMembersResponseModel.getChatThreadMemberId());
                chatThreadMember.setChatThreadId(chatThreadId);
                chatThreadMember.setReceiverType(ReceiverType.CHATROOM.getId());
                chatThreadMember.setCreatedBy(chatRoom.getCreatedBy());
                chatThreadMember.setUpdatedBy(chatRoom.getUpdatedBy());
                chatThreadMember.setReceiverId(roomId);
                new ChatThreadMemberData().insertEntity(chatThreadMember);
            }

        } catch (Exception e) {
            // Failures are logged and swallowed; the flags are returned as far as they were set
            // before the exception.
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatRoomData: insertRoomDataInJoining: Exception: " + EwpException.toString(e.getStackTrace()));
        }
        return new Tuple2<>(isJoined, isActiveMember, "");
    }

    /**
     * Returns the ThreadType of a thread as an int, or 0 when the thread is not stored. If more
     * rows matched, the last one read would win.
     */
    public int checkThreadType(String threadId)  throws EwpException{
        Cursor cursor=super.executeSqlAndGetResultSet("Select ThreadType From ChatThread Where ChatThreadId = "+sqlLiteral(threadId));
        int threadType=0;
        if(cursor != null) {
            while(cursor.moveToNext()) {
                // The value is read as text and parsed, so a null or non-numeric ThreadType makes
                // Integer.parseInt throw a NumberFormatException, which is not caught here.
                threadType = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        }
        return threadType;
    }

    /**
     * Stores a room the session user has just created from the server's create response. Every
     * member row is marked as owner "1", and the session user is both creator and modifier. The
     * thread, its system messages and a reset cache count follow only when the user turns out to
     * be active in the room.
     */
    public void insertRoomDataForTeam(CreateRoomResponse room)  throws EwpException {
        String appVersion = Commons.APP_VERSION;
        // The timestamp is computed before the try block, so a failure in TimeMapper reaches the
        // caller while later failures are only logged.
        String currentDate = Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
        try {
            String userId = EwpSession.getSharedInstance().getStringUserId();
            String roomId = room.getRoomId();
            String tenantId = EwpSession.getSharedInstance().getStringTenantId();
            String sourceEntityId = room.getSourceEntityId();
            int sourceEntityType = room.getSourceEntityType();
            String privateFlag = room.isPrivate()? "1" : "0";
            String systemDefined = room.isSystemDefined()? "1" : "0";
            String defaultEntityRoom = room.isDefaultEntityRoom()? "1" : "0";
            String sourceEntityId1 = TextUtils.isEmpty(sourceEntityId) ? "" : sourceEntityId;
            // String.valueOf of an int is never empty, so this always yields the number's text;
            // for example, 0 gives "0".
            String sourceEntityType1 = TextUtils.isEmpty(String.valueOf(sourceEntityType)) ? "" : String.valueOf(sourceEntityType);
            String appVersion1 = appVersion;

            insertChatRoomData(roomId, room.getName(), tenantId, userId, currentDate, userId, currentDate,
                    appVersion1, privateFlag, room.getDescription(), room.getOwnerUserId(),
                    systemDefined, defaultEntityRoom, sourceEntityId1, sourceEntityType1);

            List<AddRoomMember> chatRoomMembers = room.getRoomMembers();
            for (AddRoomMember roomMember : chatRoomMembers) {
                String roomMemberId = roomMember.getRoomMemberId();
                String memberId = roomMember.getMemberId();
                int memberType = roomMember.getMemberType();
                new ChatRoomMemberDataService().insertChatMemberRoomData(roomMemberId, memberId, roomId,
                        memberType, tenantId, userId, currentDate, userId, currentDate, "", "1", "0");
            }

            String roomId1 = roomId;
            String userId1 = userId;
            // Membership is checked after the member rows are written, so a user who belongs only
            // through a team, department or location member still counts as active.
            if(isUserActiveInRoom(userId1,roomId1)) {
                String chatThreadId = room.getChatThreadId();
                if(!new ChatThreadDataService().checkThreadExistWithThreadId(chatThreadId)) {
                    //Insert chatThread data
                    insertChatThreadDataForRoom(room);
                    insertSystemMessageDetails(room.getSystemMessageDetails(), chatThreadId);
                    new ChatThreadDataService().updateChatThreadCacheCount(0, chatThreadId);
                }
            }
        } catch (Exception e) {
            Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Same flow as insertRoomDataForTeam, except that each member's owner flag comes from the
     * response instead of being forced to "1". The active-user and thread-existence checks are
     * joined in one condition, with the same effect.
     */
    public void insertRoomDataForTask(CreateRoomResponse room)  throws EwpException {
        String currentDate = Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
        String appVersion = Commons.APP_VERSION;
        try {
            String userId = EwpSession.getSharedInstance().getStringUserId();
            String tenantId = EwpSession.getSharedInstance().getStringTenantId();
            String roomId = room.getRoomId();
            String sourceEntityId = room.getSourceEntityId();
            int sourceEntityType = room.getSourceEntityType();
            String privateFlag = room.isPrivate()? "1" : "0";
            String systemDefined = room.isSystemDefined()? "1" : "0";
            String defaultEntityRoom = room.isDefaultEntityRoom()? "1" : "0";
            String sourceEntityId1 = TextUtils.isEmpty(sourceEntityId) ? "" : sourceEntityId;
            // As in the team path, the int source type always becomes its decimal text.
            String sourceEntityType1 = TextUtils.isEmpty(String.valueOf(sourceEntityType)) ? "" : String.valueOf(sourceEntityType);
            String appVersion1 = appVersion;
            insertChatRoomData(roomId, room.getName(), tenantId, userId, currentDate, userId, currentDate,
                    appVersion1, privateFlag, room.getDescription(), room.getOwnerUserId(),
                    systemDefined, defaultEntityRoom, sourceEntityId1, sourceEntityType1);

            List<AddRoomMember> chatRoomMembers = room.getRoomMembers();
            for (AddRoomMember roomMember : chatRoomMembers) {
                String roomMemberId = roomMember.getRoomMemberId();
                String memberId = roomMember.getMemberId();
                int memberType = roomMember.getMemberType();
                String owner = roomMember.isOwner() ? "1" : "0";
                new ChatRoomMemberDataService().insertChatMemberRoomData(roomMemberId, memberId, roomId,
                        memberType, tenantId, userId, currentDate, userId, currentDate, "", owner, "0");

            }

            String roomId1 = roomId;
            String userId1 = userId;
            // This runs after all member rows are written, so a team, department or location
            // member can make the user active.
            boolean isUserActive = isUserActiveInRoom(userId1, roomId1);
            String chatThreadId = room.getChatThreadId();
            if (isUserActive && !new ChatThreadDataService().checkThreadExistWithThreadId(chatThreadId)) {
                insertChatThreadDataForRoom(room);
                insertSystemMessageDetails(room.getSystemMessageDetails(), chatThreadId);
                new ChatThreadDataService().updateChatThreadCacheCount(0, chatThreadId);
            }

        } catch (Exception e) {
            Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Creates the local CHATROOM thread for a room response plus the link row that points the
     * thread at the room. The link row has receiver type CHATROOM and the room id as ReceiverId.
     * getRoomId, getThreadIdFromRoomId and updateRoomName depend on that row. The thread starts
     * unarchived with the room name as both names, and its custom-name, deleted and one-to-one
     * flags are all "0". Exceptions are logged and swallowed.
     */
    public void insertChatThreadDataForRoom(CreateRoomResponse room){
        try{
            // The created date uses TimeMapper's accurate UTC time rather than the raw device
            // clock.
            String createdCurrentDate = Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));

            String name = room.getName();
            String userId = EwpSession.getSharedInstance().getStringUserId();
            String tenantId = EwpSession.getSharedInstance().getStringTenantId();
            String chatThreadId = room.getChatThreadId();
            int threadType = ChatThreadType.CHATROOM.getId();
            String isArchived ="0";
            new ChatThreadDataService().insertChatThreadData(chatThreadId,name,threadType,isArchived,tenantId,userId,createdCurrentDate,userId,createdCurrentDate,"",room.getName(),"0","0","0");
            //ChatThreadMemberData
            new ChatThreadMemberData().insertChatThreadMemberData(room.getChatThreadMemberId(),chatThreadId,ReceiverType.CHATROOM.getId(),tenantId,userId,createdCurrentDate,userId,createdCurrentDate,"",room.getRoomId(),"0","0");

        }catch (Exception e) {
            Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Stores the server's system messages for a new room thread, each as a chat message plus one
     * receiver row. Every message JSON must carry "Time" and "AddedBy". A missing key throws
     * inside the loop, the outer catch logs it, and the remaining messages are skipped.
     */
    void insertSystemMessageDetails(List<SystemMessageModel> systemMessageDetails,String threadId){
        try {
            for(SystemMessageModel systemMessageModel : systemMessageDetails) {

                String additionalInfo = systemMessageModel.getAdditionalInfo();
                String systemMessageJson = systemMessageModel.getSystemMessageJson();
                JSONObject messageDetails = new JSONObject(systemMessageJson);
                String addedDate = messageDetails.getString("Time");
                String addedBy = messageDetails.getString("AddedBy");
                // The timestamp is normalised before storage: a "Z" causes the last character to
                // be dropped, and fractional seconds are cut to three digits. For example,
                // "...10:15:30.1234567Z" becomes "...10:15:30.123".
                if (addedDate.contains("Z")) {
                    addedDate = addedDate.substring(0, addedDate.length() - 1);
                }
                if (addedDate.contains(".")) {
                    // Strings with three or fewer fractional digits, such as ".12", are left
                    // unchanged.
                    if (addedDate.split("\\.")[1].length() > 3) {
                        addedDate = addedDate.substring(0, addedDate.indexOf(".") + 4);
                    }
                }

                String currentUserId = EwpSession.getSharedInstance().getStringUserId();
                String tenantId = EwpSession.getSharedInstance().getStringTenantId();

                // The message type comes from AdditionalInfo and is parsed as an int when stored,
                // so a non-numeric value throws and ends the loop.
                String messageType =additionalInfo;
                String message = systemMessageJson;
                String chatMessageId = systemMessageModel.getChatMessageId();
                String status = ChatMessageStatus.SUCCESS.toString();
                String transactionId ="";
                String fromParticipantEntityDisplayName ="";
                boolean isMine = false;
                // The message is stored with status SUCCESS and not marked as the user's own, with
                // the raw JSON as its text and the normalised time in both date positions.
                new ChatMessageDataService().insertChatMessageData(threadId, Integer.parseInt(messageType), tenantId, currentUserId, addedDate, addedDate, "BLOB", message, chatMessageId, status, transactionId, fromParticipantEntityDisplayName, isMine, null, 0, null, 0);
                // Each receiver row gets a fresh random UUID as its id and uses INTERNALUSER for
                // both receiver-type arguments, with the AddedBy id passed alongside.
                new ChatMessageReceiverDataService().insertChatMessageReceiverData(UUID.randomUUID().toString(), chatMessageId, threadId,
                        ReceiverType.INTERNALUSER.getId(), addedBy, currentUserId, ReceiverType.INTERNALUSER.getId(), "", addedDate, tenantId, currentUserId, addedDate, addedDate, "", "");
            }

        }catch (Exception e) {
            Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Sync-path counterpart of insertSystemMessageDetails for earlier messages. Here the thread id
     * and the int message type come from each message model, and "AddedBy" is optional. "Time" is
     * still required, and a missing one stops the rest of the list.
     */
    private void insertSystemMessageDetailsForRoom(List<EalierMessageModel> earlierMessages) {
        try {

            for (EalierMessageModel earlierMessageModel : earlierMessages) {
                int messageType = earlierMessageModel.getMessageType();
                String systemMessageJson = earlierMessageModel.getMessage();
                JSONObject systemMessageDetails = new JSONObject(systemMessageJson);
                String addedDate = systemMessageDetails.getString("Time");
                String addedBy = "";
                // A missing "AddedBy" only prints a stack trace and leaves it as "", so that
                // message is still stored.
                try {
                    addedBy = systemMessageDetails.getString("AddedBy");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (addedDate.contains("Z")) {
                    addedDate = addedDate.substring(0, addedDate.length() - 1);
                }
                if (addedDate.contains(".")) {
                    if (addedDate.split("\\.")[1].length() > 3) {
                        addedDate = addedDate.substring(0, addedDate.indexOf(".") + 4);
                    }
                }
                String threadId = earlierMessageModel.getChatThreadId();
                String tenantId = EwpSession.getSharedInstance().getStringTenantId();
                String currentUserId = EwpSession.getSharedInstance().getStringUserId();
                // The int type is turned into text and parsed back, so the stored type equals
                // getMessageType().
                String messageTypeLocal = messageType + "";
                String message = systemMessageJson;
                String chatMessageId = earlierMessageModel.getChatMessageId();
                String status = ChatMessageStatus.SUCCESS.toString();
                String transactionId = "";
                String fromParticipantEntityDisplayName = "";
                boolean isMine = false;
                new ChatMessageDataService().insertChatMessageData(threadId, Integer.parseInt(messageTypeLocal), tenantId, currentUserId, addedDate, addedDate, "BLOB", message, chatMessageId, status, transactionId, fromParticipantEntityDisplayName, isMine, null, 0, null, 0);
                new ChatMessageReceiverDataService().insertChatMessageReceiverData(UUID.randomUUID().toString(), chatMessageId, threadId,
                        ReceiverType.INTERNALUSER.getId(), addedBy, currentUserId, ReceiverType.INTERNALUSER.getId(), "", addedDate, tenantId, currentUserId, addedDate, addedDate, "", "");
            }
        } catch (Exception e) {
            Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
        }
    }
    /**
     * Returns PrimaryUserId from PFTenant, taking the last row read when there are several, or ""
     * when the table is empty.
     */
    public String getTenantPrimaryUserID() throws EwpException{
        Cursor cursor=super.executeSqlAndGetResultSet("Select PrimaryUserId from PFTenant");
        String primaryUserId="";
        if(cursor != null) {
            while(cursor.moveToNext()) {
                primaryUserId = cursor.getString(0);
            }
        }
        cursor.close();
        return primaryUserId;
    }

    /**
     * Moves room ownership in three ordered updates. The room's OwnerUserId is set to userId, the
     * old owner member row has Owner cleared, and the new owner member row has Owner set. Member
     * rows are matched on room, member id and member type, so an owning team and a user with the
     * same id stay apart. When old and new owners are the same member, the last update runs after
     * the clear and leaves Owner at "1".
     */
    public void updateRoomOwner(String chatRoomId,String userId,String oldOwnerUserId,String oldOwnerType,String newOwnerUserId,String newOwnerType  )  throws EwpException {
        ContentValues values = new ContentValues();
        values.put("OwnerUserId" , userId);
        super.update("ChatRoom", values, "ChatRoomId =?", new String[]{chatRoomId});

        ContentValues oldValues = new ContentValues();
        oldValues.put("Owner" , "0");
        super.update("ChatRoomMember", oldValues, "ChatRoomId =? And MemberId =? And MemberType =? ", new String[]{chatRoomId, oldOwnerUserId, oldOwnerType});

        ContentValues values2 = new ContentValues();
        values2.put("Owner" , "1");
        super.update("ChatRoomMember", values2, "ChatRoomId =? And MemberId =? And MemberType =? ", new String[]{chatRoomId, newOwnerUserId, newOwnerType});

    }

    /**
     * Sets the room's OwnerUserId and, for rooms that are not system defined, its
     * DefaultEntityRoom flag. For system-defined rooms the flag is left as stored.
     */
    public void updateLinkedRoomOwner(String chatRoomId, boolean defaultEntity, String ownerUserId,boolean isSystemDefine )  throws EwpException{
        ContentValues values = new ContentValues();
        values.put("OwnerUserId" , ownerUserId);
        if(!isSystemDefine) {
            values.put("DefaultEntityRoom", defaultEntity == true ? "1" : "0");
        }
        super.update("ChatRoom", values, "ChatRoomId =?", new String[]{chatRoomId});
    }

    /**
     * Unlinks an entity from a room by clearing its Owner flag and marking its member row Deleted
     * instead of removing it. Queries that filter on Deleted = 0, such as getRoomManageList and
     * the member count in getRoomListByRoomType, then skip it. getRoomMemberInfoForAutoRefresh and
     * CanLeaveRoom do not filter and still see it.
     */
    public void updateRoomLink(String chatRoomId, String memberId, String memberType)  throws EwpException{
        ContentValues values = new ContentValues();
        values.put("Owner" , "0");
        values.put("Deleted" , "1");
        super.update("ChatRoomMember", values, "ChatRoomId =? And MemberType =? And MemberId =?", new String[]{chatRoomId,memberType,memberId});
    }

    /**
     * Writes one ChatRoomMember row by column position with the session user as creator and
     * modifier. Because it uses Insert or Replace, an existing row with the same key is
     * overwritten, not kept. The values must stay in the table's column order.
     */
    public void addNewChatRoomMemberIfNotExist(String chatRoomMemberId,String chatRoomId, String memberId,String memberType)   throws EwpException{
        String currentDate = Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
        try{
            String userId = EwpSession.getSharedInstance().getStringUserId();
            // The tenant id here comes from getTenantId() and is turned into text by sqlLiteral;
            // the literal 'BLOB', '1' and '0' fill the last three columns.
            executeNonQuery("Insert or Replace into ChatRoomMember values("+sqlLiteral(chatRoomMemberId)+","+sqlLiteral(memberId)+","+sqlLiteral(chatRoomId)+","+sqlLiteral(memberType)+","+sqlLiteral(EwpSession.getSharedInstance().getTenantId())+","
                    +sqlLiteral(userId)+","+sqlLiteral(currentDate)+","+sqlLiteral(userId)+","+sqlLiteral(currentDate)+",'BLOB','1','0')");
        } catch (Exception e) {
            Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Updates the room owned by a directory entity after that entity changes name or owner. The
     * employee id is first resolved to a UserId. The first room whose Owner member matches the
     * entity is then renamed, together with its CHATROOM thread, and/or given the new OwnerUserId.
     * When both the name and the resolved user are empty, nothing is written.
     */
    public void updateLinkedRoomName(String newName,String entityId, String employeeId, String entityType) throws EwpException{

        String userId = "";
        Cursor cursor=super.executeSqlAndGetResultSet("SELECT UserId From EDEmployee where EmployeeId = "+sqlLiteral(employeeId));
        if(cursor.getCount() > 0 ){
            cursor.moveToNext();
            userId =cursor.getString(0);
        }
        cursor.close();

        // Both a new name and a resolved user: the room gets both values and the thread is renamed
        // to match.
        if (!TextUtils.isEmpty(newName) && !TextUtils.isEmpty(userId)) {
            Cursor cursor2 = super.executeSqlAndGetResultSet("SELECT ChatRoomId From ChatRoomMember where Owner = 1 And MemberType = " + sqlLiteral(entityType) + " And MemberId = " + sqlLiteral(entityId));
            if (cursor2.getCount() > 0) {
                cursor2.moveToNext();
                ContentValues values = new ContentValues();
                values.put("Name", newName);
                values.put("OwnerUserId", userId);
                super.update("ChatRoom", values, "ChatRoomId =?", new String[]{cursor2.getString(0)});

                Cursor cursor3 = super.executeSqlAndGetResultSet("Select ChatThreadId From ChatThreadMember where ReceiverType = '" + ReceiverType.CHATROOM.getId() + "' And ReceiverId = " + sqlLiteral(cursor2.getString(0)));
                if (cursor3.getCount() > 0) {
                    cursor3.moveToNext();
                    ContentValues chatValues = new ContentValues();
                    chatValues.put("ThreadName", newName);
                    chatValues.put("SystemThreadName", newName);
                    super.update("ChatThread", chatValues, "ChatThreadId =?", new String[]{cursor3.getString(0)});
                }
                cursor3.close();
            }
            cursor2.close();

        } else if (!TextUtils.isEmpty(newName)) {

            Cursor cursor2 = super.executeSqlAndGetResultSet("SELECT ChatRoomId From ChatRoomMember where Owner = 1 And MemberType = " + sqlLiteral(entityType) + " And MemberId = " + sqlLiteral(entityId));
            if (cursor2.getCount() > 0) {
                cursor2.moveToNext();
                ContentValues values = new ContentValues();
                values.put("Name", newName);
                super.update("ChatRoom", values, "ChatRoomId =?", new String[]{cursor2.getString(0)});

                Cursor cursor3 = super.executeSqlAndGetResultSet("Select ChatThreadId From ChatThreadMember where ReceiverType = '" + ReceiverType.CHATROOM.getId() + "'  And ReceiverId = " + sqlLiteral(cursor2.getString(0)));
                if (cursor3.getCount() > 0) {
                    cursor3.moveToNext();
                    ContentValues chatValues = new ContentValues();
                    chatValues.put("ThreadName", newName);
                    chatValues.put("SystemThreadName", newName);
                    super.update("ChatThread", chatValues, "ChatThreadId =?", new String[]{cursor3.getString(0)});
                }
                cursor3.close();
            }
            cursor2.close();

        } else if (!TextUtils.isEmpty(userId)) {
            Cursor cursor2 = super.executeSqlAndGetResultSet("SELECT ChatRoomId From ChatRoomMember where Owner = 1 And MemberType = " + sqlLiteral(entityType) + " And MemberId = " + sqlLiteral(entityId));
            if (cursor2.getCount() > 0) {
                cursor2.moveToNext();
                ContentValues values = new ContentValues();
                values.put("OwnerUserId" , userId);
                super.update("ChatRoom", values, "ChatRoomId =?", new String[]{cursor2.getString(0)});
            }
            cursor2.close();
        }
    }

    /**
     * Returns true when the given name matches, ignoring case, the current name of the first room
     * the entity owns. When the entity owns no room the stored name stays "", so only an empty
     * name then returns true. For example, "Sales" against a stored "sales" returns true.
     */
    public boolean updateLinkRoomNameOrNot(String name,String entityId, String entityType)   throws EwpException{
        String roomName = "";
        Cursor cursor2 = super.executeSqlAndGetResultSet("SELECT ChatRoomId From ChatRoomMember where Owner = 1 And MemberType = " + sqlLiteral(entityType) + " And MemberId = " + sqlLiteral(entityId));
        if(cursor2.getCount() > 0 ){
            cursor2.moveToNext();

            Cursor cursor = super.executeSqlAndGetResultSet("SELECT Name From ChatRoom where ChatRoomId = "+sqlLiteral(cursor2.getString(0)));
            if(cursor.getCount() > 0) {
                cursor.moveToNext();
                roomName = cursor.getString(0);
            }
            cursor.close();
        }
        cursor2.close();

        if(name.equalsIgnoreCase(roomName)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Removes a room and everything kept for its thread, but only when the thread is stored
     * locally. The room id is read first because the ChatThreadMember rows it comes from are
     * deleted in the next steps. The room, all of its members, messages, receivers, thumbnails,
     * mute settings, cache, markers and parent messages go.
     */
    public void deleteRoomData(String threadId)  throws EwpException{
        if(new ChatThreadDataService().checkThreadExistWithThreadId(threadId)) {
            String roomId = getRoomId(threadId);
            //Delete ChatThread data
            super.executeNonQuerySuccess("DELETE From ChatThread Where ChatThreadId = " + sqlLiteral(threadId));
            //Delete ChatThreadMember data
            super.executeNonQuerySuccess("DELETE From ChatThreadMember Where ChatThreadId = " + sqlLiteral(threadId) );
            //Delete ChatMessage data
            super.executeNonQuerySuccess("DELETE From ChatMessage Where ChatThreadId = " + sqlLiteral(threadId) );
            //Delete ChatMessageReceiver data
            super.executeNonQuerySuccess("DELETE From ChatMessageReceiver Where ChatThreadId = " + sqlLiteral(threadId) );
            //Delete ChatRoom data
            super.executeNonQuerySuccess("DELETE From ChatRoom Where ChatRoomId = " + sqlLiteral(roomId));
            //Delete ChatRoomMember data
            super.executeNonQuerySuccess("DELETE From ChatRoomMember Where ChatRoomId = " + sqlLiteral(roomId) );
            //Delete ChatThumbnail data
            super.executeNonQuerySuccess("DELETE From ChatThumbnail Where ChatThreadId = " + sqlLiteral(threadId) );
            //Delete ChatMuteSetting and CacheInfo data
            super.executeNonQuerySuccess("DELETE From ChatMuteSetting  Where ChatThreadId = " + sqlLiteral(threadId) );
            // ChatThreadCache keys its rows on a ThreadId column, not ChatThreadId.
            super.executeNonQuerySuccess("DELETE From ChatThreadCache Where ThreadId = " + sqlLiteral(threadId) );
            super.executeNonQuerySuccess("DELETE From ChatMessageMarker Where ChatThreadId = " + sqlLiteral(threadId) );
            //Delete ParentMessage data
            super.executeNonQuerySuccess("DELETE From ChatParentMessage Where ChatThreadId = " + sqlLiteral(threadId) );
        }
    }

    /**
     * Removes the session user from a room locally. The thread and all thread-scoped data are
     * dropped, but the ChatRoom row and the other members stay. Only the user's own member row and
     * mute setting are deleted. The room id must be read before the link rows are deleted.
     */
    public void leaveRoomData(String threadId)  throws EwpException{
        if(new ChatThreadDataService().checkThreadExistWithThreadId(threadId)) {
            String roomId = getRoomId(threadId);
            String userId = EwpSession.getSharedInstance().getStringUserId();

            //Delete ChatThread data
            super.executeNonQuerySuccess("DELETE From ChatThread Where ChatThreadId = " + sqlLiteral(threadId));

            //Delete ChatRoomMember data
            super.executeNonQuerySuccess("DELETE From ChatRoomMember Where ChatRoomId = " + sqlLiteral(roomId)+" and MemberId = "+sqlLiteral(userId) );

            //Delete ChatThreadMember data
            super.executeNonQuerySuccess("DELETE From ChatThreadMember Where ChatThreadId = " + sqlLiteral(threadId) );

            //Delete ChatMessage data
            super.executeNonQuerySuccess("DELETE From ChatMessage Where ChatThreadId = " + sqlLiteral(threadId) );

            //Delete ChatMessageReceiver data
            super.executeNonQuerySuccess("DELETE From ChatMessageReceiver Where ChatThreadId = " + sqlLiteral(threadId) );

            //Delete ChatThumbnail data
            super.executeNonQuerySuccess("DELETE From ChatThumbnail Where ChatThreadId = " + sqlLiteral(threadId) );

            //Delete CacheInfo data
            super.executeNonQuerySuccess("DELETE From ChatThreadCache Where ThreadId = " + sqlLiteral(threadId) );

            //Delete ChatMuteSetting data
            String mutedBy = EwpSession.getSharedInstance().getStringUserId();
            // Mute settings are removed only for the session user, matching the member row removed
            // above.
            super.executeNonQuerySuccess("DELETE From ChatMuteSetting Where ChatThreadId = " + sqlLiteral(threadId)+" and UserId = "+sqlLiteral(mutedBy) );
            super.executeNonQuerySuccess("DELETE From ChatMessageMarker Where ChatThreadId = " + sqlLiteral(threadId) );

            //Delete ParentMessage data
            super.executeNonQuerySuccess("DELETE From ChatParentMessage Where ChatThreadId = " + sqlLiteral(threadId) );
        }
    }

    /**
     * Clears a thread and its thread-scoped rows without checking that the thread exists. Unlike
     * deleteRoomData, it leaves the ChatRoom, ChatRoomMember and ChatMessageMarker rows in place.
     */
    public void deleteThreadForteamAndRoom(String threadId)  throws EwpException{
        //Delete ChatThread data
        super.executeNonQuerySuccess("DELETE From ChatThread Where ChatThreadId = " + sqlLiteral(threadId));
        //Delete ChatThreadMember data
        super.executeNonQuerySuccess("DELETE From ChatThreadMember Where ChatThreadId = " + sqlLiteral(threadId) );
        //Delete ChatMessage data
        super.executeNonQuerySuccess("DELETE From ChatMessage Where ChatThreadId = " + sqlLiteral(threadId) );
        //Delete ChatMessageReceiver data
        super.executeNonQuerySuccess("DELETE From ChatMessageReceiver Where ChatThreadId = " + sqlLiteral(threadId) );
        //Delete ChatThumbnail data
        super.executeNonQuerySuccess("DELETE From ChatThumbnail Where ChatThreadId = " + sqlLiteral(threadId) );
        //Delete ChatMuteSetting and CacheInfo data
        super.executeNonQuerySuccess("DELETE From ChatMuteSetting  Where ChatThreadId = " + sqlLiteral(threadId) );
        super.executeNonQuerySuccess("DELETE From ChatThreadCache Where ThreadId = " + sqlLiteral(threadId) );
        //Delete ParentMessage data
        super.executeNonQuerySuccess("DELETE From ChatParentMessage Where ChatThreadId = " + sqlLiteral(threadId) );
    }

    /**
     * Counterpart to deleteThreadForteamAndRoom: removes the room and every one of its member rows
     * and leaves thread data alone.
     */
    public void deleteChatRoomData(String roomId)  throws EwpException{
        //Delete ChatRoom data
        super.executeNonQuerySuccess("DELETE From ChatRoom Where ChatRoomId = " + sqlLiteral(roomId));
        //Delete ChatRoomMember data
        super.executeNonQuerySuccess("DELETE From ChatRoomMember Where ChatRoomId = " + sqlLiteral(roomId) );
    }

    /**
     * Lists rooms for the chosen tab and search text with a join flag, member count and owner name
     * for each. The query yields one row per room member. Rows that differ only in IsJoinRoom are
     * therefore reduced in Java to the first row per room. The sort puts a joined row first, so
     * the kept row reports membership. Non-admin users see a private room only when they are a
     * member.
     */
    public List<ChatRoomQuickViewModel> getRoomListByRoomType(String searchQuery,int chatRoomType)  throws EwpException{
        String userId = EwpSession.getSharedInstance().getStringUserId();

        // IsJoinRoom is 1 for a member of type 8. For types 1, 5 and 6 it is true when the user's
        // employee row matches the member's user, department or location. For any other type,
        // mostly 3, it is true when the user belongs to the team. totalCount counts every
        // EdEmployee for type 8 and otherwise the room's non-deleted member rows.
        String sql = "Select DISTINCT  cr.ChatRoomId  as chatRoomId, cr.Name  as name, " +
                "cr.Description as description, cr.Private  as private, cr.TenantId  as tenantId, " +
                "cr.CreatedBy, cr.CreatedDate, cr.ModifiedBy, cr.ModifiedDate, \n" +
                "  CASE WHEN crm.MemberType = 8 THEN 1 WHEN crm.MemberType = 1 OR crm.MemberType = 5 OR crm.MemberType = 6 Then emp.Employeeid Is Not NULL \n" +
                " ELSE etm.Employeeid Is Not NULL \n" +
                " END As IsJoinRoom, cr.SystemDefined as SystemDefined, \n" +
                " CASE WHEN crm.MemberType = 8 THEN (Select Count(*) From EdEmployee) \n" +
                " ELSE (select count(*)  from ChatRoomMember crmm where ChatRoomId = cr.ChatRoomId and crmm.Deleted = 0) END AS totalCount, \n" +
                " empowner.fullname as OwnerName \n" +
                " , cr.SourceEntityid as SourceEntityId, cr.SourceEntityType as SourceEntityType" +
                " From ChatRoom cr \n" +
                " LEFT Join ChatRoomMember AS crm ON crm.ChatRoomId = cr.ChatRoomId  \n" +
                " LEFT Join EDEmployee empowner ON empowner.UserId =cr.OwnerUserId \n" +
                " LEFT Join EDEmployee emp ON emp.UserId = "+sqlLiteral(userId)+" And ( (crm.MemberType = 1 And emp.UserId = crm.MemberId) \n" +
                " OR (emp.DepartmentId = crm.MemberId AND crm.MemberType = 5) \n" +
                " OR (emp.LocationId = crm.MemberId AND crm.MemberType = 6) OR (crm.MemberType = 8))\n"
                + " Left Join EDTeamMember AS tm ON tm.TeamId = crm.MemberId AND crm.MemberType = 3  \n" +
                " Left Join EDEmployee AS etm ON etm.UserId = "+sqlLiteral(userId)+" And etm.EmployeeId = tm.EmployeeId ";

        // PRIVATE and PUBLIC filter on the stored Private flag; MYROOM keeps only rows where the
        // computed IsJoinRoom is 1; any other type adds no filter.
        if (chatRoomType == ChatRoomType.PRIVATE.getId()) {
            sql = sql +" where cr.Private = 1 ";
        } else if (chatRoomType == ChatRoomType.PUBLIC.getId()) {
            sql = sql +" where cr.Private = 0 ";
        }else if (chatRoomType == ChatRoomType.MYROOM.getId()) {
            sql = sql +" where IsJoinRoom = 1 ";
        }
        // The search clause starts with And after one of the three room-type filters above, and
        // with Where otherwise.
        boolean hasWhere = chatRoomType == ChatRoomType.PRIVATE.getId() || chatRoomType == ChatRoomType.PUBLIC.getId() || chatRoomType == ChatRoomType.MYROOM.getId();
        if(!TextUtils.isEmpty(searchQuery)) {
            // Quotes in the search text are doubled so they stay inside the SQL literal
            String escapedQuery = searchQuery.replace("'", "''");
            sql = sql + (hasWhere ? " And" : " where") + " (cr.name like '%" + escapedQuery + "%' OR cr.Description like '%"+escapedQuery+"%') ";
        }
        // Within one room, name and ModifiedDate are equal, so IsJoinRoom desc makes a joined row
        // come before an unjoined one. The duplicate removal below keeps that first row.
        sql = sql  + "ORDER By cr.name  COLLATE NOCASE asc, cr.ModifiedDate,IsJoinRoom desc";
        List<ChatRoomQuickViewModel> chatRoomList = new ArrayList<ChatRoomQuickViewModel>();
        // The flag is reused across rows but only written into a model when that row's IsJoinRoom
        // text is not empty.
        boolean isJoinRoom = false;

        Cursor cursor = executeSqlAndGetResultSet(sql);
        if(cursor != null) {
            while(cursor.moveToNext()) {
                ChatRoomQuickViewModel chatRoom = new ChatRoomQuickViewModel();
                //Room Name
                String roomName = cursor.getString(cursor.getColumnIndex("name"));
                if(!TextUtils.isEmpty(roomName)) {
                    chatRoom.setRoomName(roomName.trim());
                }
                //Room Private or not
                String isPrivate = cursor.getString(cursor.getColumnIndex("private"));
                if(!TextUtils.isEmpty(isPrivate)) {
                    if(isPrivate.equals("1")) {
                        chatRoom.setPrivate(true);
                    } else {
                        chatRoom.setPrivate(false);
                    }
                }
                //Description
                String description = cursor.getString(cursor.getColumnIndex("description"));
                if(!TextUtils.isEmpty(description)) {
                    chatRoom.setRoomDescription(description.trim());
                }
                //Room Id
                String roomId = cursor.getString(cursor.getColumnIndex("chatRoomId"));
                if(!TextUtils.isEmpty(roomId)) {
                    chatRoom.setRoomId(roomId);
                }

                //isJoined
                String join = cursor.getString(cursor.getColumnIndex("IsJoinRoom"));
                // IsJoinRoom is compared as text, so only "1" counts as joined.
                if(!TextUtils.isEmpty(join)) {
                    if(join.equalsIgnoreCase("1")) {
                        isJoinRoom = true;
                    } else {
                        isJoinRoom = false;
                    }
                    chatRoom.setMember(isJoinRoom);
                }
                //SystemDefined
                String isSystemDefined  = cursor.getString(cursor.getColumnIndex("SystemDefined"));
                if(!TextUtils.isEmpty(isSystemDefined)) {
                    if(isSystemDefined.equalsIgnoreCase("1")) {
                        chatRoom.setSystemDefined(true);
                    } else {
                        chatRoom.setSystemDefined(false);
                    }
                }
                //total member in room
                String totalMember = cursor.getString(cursor.getColumnIndex("totalCount"));
                if(!TextUtils.isEmpty(totalMember)) {
                    chatRoom.setTotalMemberInRoom((totalMember));
                }

                //owner name
                String ownerName = cursor.getString(cursor.getColumnIndex("OwnerName"));
                if(!TextUtils.isEmpty(ownerName)) {
                    chatRoom.setOwnerName((ownerName));
                }

                //SourceEntityId
                String sourceEntityId = cursor.getString(cursor.getColumnIndex("SourceEntityId"));
                if(!TextUtils.isEmpty(sourceEntityId)) {
                    chatRoom.setSourceEntityId((sourceEntityId));
                }

                //SourceEntityType
                String sourceEntityType = cursor.getString(cursor.getColumnIndex("SourceEntityType"));
                if(!TextUtils.isEmpty(sourceEntityType)) {
                    chatRoom.setSourceEntityType((sourceEntityType));
                }

                // Admins keep every row; other users drop private rooms whose row is not joined. A
                // private room therefore reaches this list only through its joined row.
                if(!EwpSession.getSharedInstance().isAccountAdmin()) {
                    if(chatRoom.isPrivate()) {
                        if(chatRoom.isMember()) {
                            chatRoomList.add(chatRoom);
                        }
                    } else {
                        chatRoomList.add(chatRoom);
                    }
                } else {
                    chatRoomList.add(chatRoom);
                }
            }
        }
        cursor.close();

        int p,q;
        // Keeps the first entry per room id and removes later ones in place. q is stepped back
        // after each removal because the next entry has moved into the removed slot. Example: ids
        // [A, A, B, A] become [A, B].
        for(p = 0; p<chatRoomList.size(); p++) {
            for(q = p + 1; q<chatRoomList.size(); q++) {
                if(chatRoomList.get(p).getRoomId().equals(chatRoomList.get(q).getRoomId())) {
                    chatRoomList.remove(q);
                    q--;
                }
            }
        }

        return chatRoomList;
    }

    /**
     * Builds the detail view of one room, including its thumbnail, flags and join state, and
     * attaches the member list from getRoomManageList. The query returns one row per member and
     * thumbnail match. Each row overwrites the same model, so every field holds the last non-empty
     * value read. The join logic has no type 8 branch, unlike getRoomListByRoomType.
     */
    public ChatRoomQuickViewModel getRoomManageInfo(String roomId)  throws EwpException{
        ChatRoomQuickViewModel chatRoom = new ChatRoomQuickViewModel();
        String userId = EwpSession.getSharedInstance().getStringUserId();
        // The thumbnail is joined on owner entity id alone, and the join flag uses the same
        // employee and team matching as isUserActiveInRoom.
        String sql = "Select DISTINCT filename as filename ,thumbnailid as thumbnailid,cr.ChatRoomId as chatRoomId, cr.Name as name, cr.Description as description, cr.Private as private," +
                "cr.OwnerUserId as owneruserid , CASE WHEN crm.MemberType = 1 OR crm.MemberType = 5 OR crm.MemberType = 6 Then emp.Employeeid " +
                "Is Not NULL ELSE etm.Employeeid Is Not NULL END As IsJoinRoom,cr.SystemDefined as SystemDefined,cr.DefaultEntityRoom as DefaultEntityRoom," +
                "cr.SourceEntityid as SourceEntityId ,cr.SourceEntityType as SourceEntityType From ChatRoom cr " +
                "left Join ChatRoomMember AS crm ON crm.ChatRoomId = cr.ChatRoomId Left Join EDTeamMember AS tm ON tm.TeamId = crm.MemberId AND crm.MemberType = 3 " +
                "Left Join EDEmployee AS etm ON etm.UserId =  " + sqlLiteral(userId) +
                "  And etm.EmployeeId = tm.EmployeeId " +
                "Left Join EDEmployee emp ON emp.UserId = " + sqlLiteral(userId) +
                " And ( (crm.MemberType = 1 And emp.UserId = crm.MemberId) OR (emp.DepartmentId = crm.MemberId AND crm.MemberType = 5) OR (emp.LocationId = crm.MemberId AND crm.MemberType = 6) )" +
                "  Left join PFThumbnail pfth on pfth.ownerentityid = cr.chatroomid where cr.chatroomid = " + sqlLiteral(roomId);

        Cursor cursor = executeSqlAndGetResultSet(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {

                //Room Name
                String roomName = cursor.getString(cursor.getColumnIndex("name"));
                if(!TextUtils.isEmpty(roomName)) {
                    chatRoom.setRoomName(roomName.trim());
                }
                //Room Private or not
                String isPrivate = cursor.getString(cursor.getColumnIndex("private"));
                if(!TextUtils.isEmpty(isPrivate)) {
                    if(isPrivate.equals("1")) {
                        chatRoom.setPrivate(true);
                    } else {
                        chatRoom.setPrivate(false);
                    }
                }
                //Description
                String description = cursor.getString(cursor.getColumnIndex("description"));
                if(!TextUtils.isEmpty(description)) {
                    chatRoom.setRoomDescription(description.trim());
                }
                //Room Id
                String chatRoomId = cursor.getString(cursor.getColumnIndex("chatRoomId"));
                if(!TextUtils.isEmpty(chatRoomId)) {
                    chatRoom.setRoomId(chatRoomId);
                }
                //isJoined
                String join = cursor.getString(cursor.getColumnIndex("IsJoinRoom"));
                if(!TextUtils.isEmpty(join)) {
                    if(join.equalsIgnoreCase("1")) {
                        chatRoom.setMember(true);
                    } else {
                        chatRoom.setMember(false);
                    }
                }

                //OwnerUserId
                String roomOwnerUserId = cursor.getString(cursor.getColumnIndex("owneruserid"));
                if(!TextUtils.isEmpty(roomOwnerUserId)) {
                    chatRoom.setOwnerUserId(roomOwnerUserId);
                }

                //SystemDefined
                String isSystemDefined = cursor.getString(cursor.getColumnIndex("SystemDefined"));
                if(!TextUtils.isEmpty(isSystemDefined)) {
                    if(isSystemDefined.equalsIgnoreCase("1")) {
                        chatRoom.setSystemDefined(true);
                    } else {
                        chatRoom.setSystemDefined(false);
                    }
                }
                //DefaultEntityRoom
                String defaultEntityRoom = cursor.getString(cursor.getColumnIndex("DefaultEntityRoom"));
                if(!TextUtils.isEmpty(defaultEntityRoom)) {
                    if(defaultEntityRoom.equalsIgnoreCase("1")) {
                        chatRoom.setDefaultEntityRoom(true);
                    } else {
                        chatRoom.setDefaultEntityRoom(false);
                    }
                }

                //SourceEntityId
                String sourceEntityId = cursor.getString(cursor.getColumnIndex("SourceEntityId"));
                if(!TextUtils.isEmpty(sourceEntityId)) {
                    chatRoom.setSourceEntityId((sourceEntityId));
                }

                //SourceEntityType
                String sourceEntityType = cursor.getString(cursor.getColumnIndex("SourceEntityType"));
                if(!TextUtils.isEmpty(sourceEntityType)) {
                    chatRoom.setSourceEntityType((sourceEntityType));
                }

                String filename = cursor.getString(cursor.getColumnIndex("filename"));
                if(!TextUtils.isEmpty(filename)) {
                    chatRoom.setFileName((filename));
                }

                String thumbnailid = cursor.getString(cursor.getColumnIndex("thumbnailid"));
                if(!TextUtils.isEmpty(thumbnailid)) {
                    chatRoom.setThumbnailId((thumbnailid));
                }
            }
        }
        cursor.close();
        // The member list comes from a separate query, so it is filled even when the room query
        // returned no rows.
        List<ChatRoomMemberViewModel> roomMember = getRoomManageList(roomId);
        chatRoom.setRoomMemberList(roomMember);
        return  chatRoom;

    }

    /**
     * Returns the room's non-deleted members with a display name, picture, manager and deleted
     * flag resolved for each member type. Each IFNULL chain takes the first view that matched,
     * because at most one typed join matches a member. The list is ordered by FullName, ignoring
     * case. A room with no members still yields one row, from the left join on ChatRoom, with
     * empty member fields.
     */
    public List<ChatRoomMemberViewModel> getRoomManageList(String roomId) throws EwpException{
        // FullName tries department, location, team, employee first and last name, external user
        // email, then tenant name. In SQLite, FirstName || ' ' || LastName is NULL when either
        // part is NULL, so such an employee falls through to the later choices.
        String sql = "SELECT crm.owner as owner, crm.MemberId As MemberId, crm.MemberType As MemberType, " +
                "IFNULL(pfth.employeeid,IFNULL(teamTh.teamid,IFNULL(locTh.locationid,deptTh.departmentid)) )as EmployeeId, "
                +"IFNULL(deptTh.DepartmentName, IFNULL(locTh.LocationName,IFNULL(teamTh.Name, IFNULL(pfth.FirstName || ' ' || pfth.LastName, IFNULL(tmExt.Email,tenant.name))))) as FullName, "

                + "IFNULL(pfth.ThumbnailId, IFNULL(teamTh.ThumbnailId, IFNULL(locTh.ThumbnailId,deptTh.ThumbnailId))) as ThumbnailId, "
                +"IFNULL(pfth.FileName, IFNULL(teamTh.FileName, IFNULL(locTh.FileName,deptTh.FileName))) as FileName, "
                + "IFNULL(pfth.Deleted, IFNULL(teamTh.Deleted, IFNULL(locTh.Deleted,IFNULL(deptTh.Deleted,tenant.deleted)))) as UserDeleted, "
                + "IFNULL(deptTh.Manager, IFNULL(locTh.Manager,IFNULL(pfth.userid,IFNULL(teamTh.Manager,cr.OwnerUserId)))) as Manager,cr.OwnerUserId as OwnerUserId "
                + ",IFNULL(deptTh.DepartmentName, IFNULL(locTh.LocationName,IFNULL(teamTh.Name, IFNULL(pfth.FirstName,IFNULL(tmExt.Email,tenant.name))))) as FirstName"
                + ",pfth.LastName as LastName "

                + "FROM ChatRoom cr  "
                + "left Join ChatRoomMember crm on crm.ChatRoomId = cr.ChatRoomId and crm.Deleted = 0"

                + " LEFT JOIN PFTenant tenant on crm.MemberType = 8 And tenant.TenantId = crm.MemberId "
                + "LEFT JOIN vEDEmployee pfth on crm.MemberType = 1 And pfth.UserId= crm.MemberId "
                + " LEFT JOIN vEDTeam teamTh on crm.MemberType = 3 And teamTh.TeamId= crm.MemberId "
                + " LEFT JOIN vEDLocation locTh on crm.MemberType = 6 And locTh.LocationId= crm.MemberId "
                + "LEFT JOIN vEDDepartment deptTh on crm.MemberType = 5 And deptTh.DepartmentId= crm.MemberId "
                + "Left Join ChatExternalUser AS tmExt ON tmExt.ChatExternalUserId = crm.MemberId AND crm.MemberType = 2 "
                + "WHERE cr.ChatRoomId= " + sqlLiteral(roomId) + " ORDER BY FullName  COLLATE NOCASE";

        Cursor cursor = executeSqlAndGetResultSet(sql);
        List<ChatRoomMemberViewModel> chatRoomMemberList = new ArrayList<ChatRoomMemberViewModel>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // ChatRoomMemberViewModel is a non-static inner class, so each row needs an
                // enclosing ChatRoomQuickViewModel instance; a throwaway one is created for that.
                ChatRoomMemberViewModel chatRoomMember = (new ChatRoomQuickViewModel()).new ChatRoomMemberViewModel();
                //MemberId
                String memberId = cursor.getString(cursor.getColumnIndex("MemberId"));
                if(!TextUtils.isEmpty(memberId)) {
                    chatRoomMember.setMemberId(memberId);
                }
                //MemberType
                String memberType = cursor.getString(cursor.getColumnIndex("MemberType"));
                if(!TextUtils.isEmpty(memberType)) {
                    chatRoomMember.setRoomMemberType(Integer.parseInt(memberType));
                }
                //EmployeeId
                String employeeId = cursor.getString(cursor.getColumnIndex("EmployeeId"));
                if(!TextUtils.isEmpty(employeeId)) {
                    chatRoomMember.setEmployeeId(employeeId);
                }
                //FullName
                String fullName = cursor.getString(cursor.getColumnIndex("FullName"));
                if(!TextUtils.isEmpty(fullName)) {
                    chatRoomMember.setRoomMemberName(fullName);
                }

                //Manager
                String manager = cursor.getString(cursor.getColumnIndex("Manager"));
                if(!TextUtils.isEmpty(manager)) {
                    chatRoomMember.setManager(manager);
                }
                //FileName
                String fileName = cursor.getString(cursor.getColumnIndex("FileName"));
                if(!TextUtils.isEmpty(fileName)) {
                    chatRoomMember.setThumbnailFileName(fileName);
                }
                //ThumbnailId
                String thumbnailId = cursor.getString(cursor.getColumnIndex("ThumbnailId"));
                if(!TextUtils.isEmpty(thumbnailId)) {
                    chatRoomMember.setThumbnailId(thumbnailId);
                }

                //Deleted
                String userDeleted = cursor.getString(cursor.getColumnIndex("UserDeleted"));
                if(!TextUtils.isEmpty(userDeleted)) {
                    // The deleted flag may come back as "1" or "true" depending on which view
                    // supplied it, so both count as deleted.
                    if(userDeleted.equalsIgnoreCase("1") || userDeleted.equalsIgnoreCase("true")) {
                        chatRoomMember.setUserDeleted(true);
                    } else {
                        chatRoomMember.setUserDeleted(false);
                    }
                }
                //OwnerUserId
                String ownerUserId = cursor.getString(cursor.getColumnIndex("OwnerUserId"));
                if(!TextUtils.isEmpty(ownerUserId)) {
                    chatRoomMember.setOwnerUserId(ownerUserId);
                }

                String owner = cursor.getString(cursor.getColumnIndex("owner"));
                if(!TextUtils.isEmpty(owner)) {
                    // Only an Owner value of "1" marks the member as owner; any other non-empty
                    // text clears it.
                    chatRoomMember.setOwner(owner.equalsIgnoreCase("1") ? true: false);
                }
                //FirstName
                String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                if(!TextUtils.isEmpty(firstName)) {
                    chatRoomMember.setFirstName(firstName);
                }

                //LastName
                String lastName = cursor.getString(cursor.getColumnIndex("LastName"));
                if(!TextUtils.isEmpty(lastName)) {
                    chatRoomMember.setLastName(lastName);
                }
                chatRoomMemberList.add(chatRoomMember);
            }
            cursor.close();
        }
        return chatRoomMemberList;
    }

    /**
     * Returns every member row of the room, including rows marked deleted, as ChatContacts
     * carrying only the member type and id, with empty strings for the other fields.
     */
    public ArrayList<ChatContacts> getRoomMemberInfoForAutoRefresh(String roomId) throws EwpException{
        ArrayList<ChatContacts> chatContactsList = new ArrayList<>();
        Cursor cursor = executeSqlAndGetResultSet("Select MemberId,MemberType From ChatRoomMember Where ChatRoomId = " + sqlLiteral(roomId));
        if(cursor != null) {
            while (cursor.moveToNext()) {
                String memberId = cursor.getString(0);
                int memberType = cursor.getInt(1);
                ChatContacts chatContacts = new ChatContacts(memberType,memberId,"","","","","","");
                chatContactsList.add(chatContacts);
            }
            cursor.close();
        }
        return chatContactsList;
    }

    /**
     * Loads a room's name, description, privacy, creator, modifier and picture into a ChatRoom
     * entity. When the room is not stored, an empty ChatRoom is returned, not null. The thumbnail
     * join is restricted to owner entity type 1104. The created and modified dates are selected
     * but not copied into the entity.
     */
    public ChatRoom getInfoOfRoom(String roomId) throws EwpException{
        String sql = "select cr.name as name, cr.description as description, cr.private as private, cr.createdBy as createdBy, cr.createdDate as createdDate, cr.ModifiedBy as ModifiedBy, cr.ModifiedDate as ModifiedDate, ct.ThumbnailId as ThumbnailId, ct.FileName as FileName, ct.FileName as FileName from chatroom as cr" +
                " Left Join PFThumbnail ct on ct.OwnerEntityId = cr.chatRoomId and OwnerEntityType = 1104" +
                " where cr.chatroomid = " + sqlLiteral(roomId);
        Cursor cursor = executeSqlAndGetResultSet(sql);
        ChatRoom chatRoom = new ChatRoom();

        if (cursor != null) {
            while (cursor.moveToNext()) {

                String createdBy = cursor.getString(cursor.getColumnIndex("createdBy"));
                if(!TextUtils.isEmpty(createdBy)) {
                    chatRoom.setCreatedBy(createdBy);
                }

                String ModifiedBy = cursor.getString(cursor.getColumnIndex("ModifiedBy"));
                if(!TextUtils.isEmpty(ModifiedBy)) {
                    chatRoom.setUpdatedBy(ModifiedBy);
                }

                String name = cursor.getString(cursor.getColumnIndex("name"));
                if(!TextUtils.isEmpty(name)) {
                    chatRoom.setName(name.trim());
                }
                String description = cursor.getString(cursor.getColumnIndex("description"));
                if(!TextUtils.isEmpty(description)) {
                    // Description, thumbnail id and file name are trimmed and lowercased, while
                    // the name is only trimmed, so those three do not keep their original case.
                    chatRoom.setDescription(description.trim().toLowerCase());
                }
                String thumbnailId = cursor.getString(cursor.getColumnIndex("ThumbnailId"));
                if(!TextUtils.isEmpty(thumbnailId)) {
                    chatRoom.setThumbnailId(thumbnailId.trim().toLowerCase());
                }
                String fileName = cursor.getString(cursor.getColumnIndex("FileName"));
                if(!TextUtils.isEmpty(fileName)) {
                    chatRoom.setFileName(fileName.trim().toLowerCase());
                }
                String isPrivate = cursor.getString(cursor.getColumnIndex("private"));
                if(!TextUtils.isEmpty(isPrivate)) {
                    // Only a Private value of "1" marks the room private.
                    chatRoom.setPrivate(isPrivate.equalsIgnoreCase("1") ? true : false );
                }
            }
            cursor.close();
        }
        return chatRoom;

    }


    /**
     * True when any member row of the room has this id as MemberId, whatever its type or deleted
     * flag. The cursor is closed before the result is returned.
     */
    public boolean CanLeaveRoom(String roomId,String userId)  throws EwpException{
        Cursor cursor = executeSqlAndGetResultSet("SELECT * from ChatRoomMember where ChatRoomId =" + sqlLiteral(roomId) + " and MemberId= " + sqlLiteral(userId) + " ");
        boolean canLeave = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return canLeave;
    }

    /**
     * Returns true when the user belongs to the room through a direct user member or the user's
     * department, location or team. It uses the same CASE as the room list without the type 8
     * branch. A type 8 member therefore falls to the ELSE branch, where the team join finds
     * nothing, and yields 0. DISTINCT leaves at most a few rows, and any row reading "1" or "true"
     * is enough.
     */
    public boolean isUserActiveInRoom(String userId, String roomId)  throws EwpException{
        String sql = " Select distinct CASE WHEN crm.MemberType = 1 OR crm.MemberType = 5 OR crm.MemberType = 6 " +
                "Then emp.Employeeid Is Not NULL  ELSE etm.Employeeid Is Not NULL END As IsJoinRoom From ChatRoom cr  LEFT Join ChatRoomMember AS crm ON crm.ChatRoomId = cr.ChatRoomId  " +
                "Left Join EDEmployee emp ON emp.UserId = " + sqlLiteral(userId) +
                " And  ( (crm.MemberType = 1 And emp.UserId = crm.MemberId) OR (emp.DepartmentId = crm.MemberId AND crm.MemberType = 5)  OR (emp.LocationId = crm.MemberId AND crm.MemberType = 6) ) " +
                " Left Join EDTeamMember AS tm ON tm.TeamId = crm.MemberId AND crm.MemberType = 3  " +
                "Left Join EDEmployee AS etm ON etm.UserId = " + sqlLiteral(userId) + " And etm.EmployeeId = tm.EmployeeId  where cr.chatRoomId = " + sqlLiteral(roomId);
        Cursor cursor = executeSqlAndGetResultSet(sql);

        boolean isJoin =false;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String isMember = cursor.getString(0);
                // The loop stops at the first joined row; rooms with no member rows return one row
                // with a NULL flag and so give false.
                if (!TextUtils.isEmpty(isMember) && (isMember.equalsIgnoreCase("true") || isMember.equalsIgnoreCase("1"))) {
                    isJoin =true;
                    break;
                }
            }
            cursor.close();
        }
        return isJoin;
    }

    /**
     * Removes a directory entity locally by type. A team loses its row and its memberships. A
     * location or department loses its row, and every employee pointing at it has that reference
     * set to ''. An internal user loses its employee row. Other types do nothing.
     */
    public void entityDelete(String entityId ,int entityType)   throws EwpException{

        if(ReceiverType.TEAM.getId() == entityType) {
            super.executeNonQuerySuccess("DELETE From EDTeam Where TeamId = "+sqlLiteral(entityId));
            super.executeNonQuerySuccess("DELETE From EDTeamMember  Where TeamId = "+sqlLiteral(entityId));
        } else if(ReceiverType.LOCATION.getId() == entityType) {
            super.executeNonQuerySuccess("DELETE From EDLocation  Where LocationId = "+sqlLiteral(entityId));
            super.executeNonQuery("UPDATE EDEmployee SET LocationId = '' Where LocationId = "+sqlLiteral(entityId)+" " );
        } else if(ReceiverType.DEPARTMENT.getId() == entityType) {
            super.executeNonQuerySuccess("DELETE From EDDepartment  Where DepartmentId = "+sqlLiteral(entityId));
            super.executeNonQuery("UPDATE EDEmployee SET DepartmentId = '' Where DepartmentId = "+sqlLiteral(entityId)+" " );
        }else if(ReceiverType.INTERNALUSER.getId() == entityType){
            super.executeNonQuerySuccess("DELETE From EDEmployee  Where UserId = "+sqlLiteral(entityId));
        }
    }

    /**
     * Points a team, location or department at its default chat room. For any other type, sql
     * stays "" and is still passed to executeNonQuery.
     */
    public void updateDefaultChatRoomId(String cardId, int entityType, String defaultChatRoomId)   throws EwpException{

        String sql ="";
        if(ReceiverType.TEAM.getId() == entityType) {
            sql = "UPDATE EDTeam SET DefaultChatRoomId = "+sqlLiteral(defaultChatRoomId)+" Where TeamId = "+sqlLiteral(cardId)+" ";
        } else if(ReceiverType.LOCATION.getId() == entityType) {
            sql = "UPDATE EDLocation SET DefaultChatRoomId = "+sqlLiteral(defaultChatRoomId)+" Where LocationId = "+sqlLiteral(cardId)+" ";
        } else if(ReceiverType.DEPARTMENT.getId() == entityType) {
            sql = "UPDATE EDDepartment SET DefaultChatRoomId = "+sqlLiteral(defaultChatRoomId)+" Where DepartmentId = "+sqlLiteral(cardId)+" ";
        }
        executeNonQuery(sql);
    }

    /**
     * Task counterpart: sets DefaultChatRoomId on the TMTask row with the given TaskId.
     */
    public void updateDefaultChatRoomIdForTask(String cardId, String defaultChatRoomId)   throws EwpException{

        String sql = "UPDATE TMTask SET DefaultChatRoomId = "+sqlLiteral(defaultChatRoomId)+" Where  TaskId = "+sqlLiteral(cardId)+" ";
        executeNonQuery(sql);
    }

    /**
     * Upserts one ChatRoom row by column position and is used by every room creation and sync
     * path. The fifteen arguments plus a trailing constant '1' must follow the table's column
     * order. Name and description go through DatabaseUtils.sqlEscapeString, and a null or empty
     * description is stored as "". Failures are logged twice and never rethrown, so callers cannot
     * tell that the row is missing.
     */
    public void insertChatRoomData(String chatRoomId, String name, String tenantId,
                                   String createdBy, String createdDate, String modifiedBy, String modifiedDate, String version, String isPrivate,
                                   String description, String roomOwnerId, String systemDefined, String defaultEntityRoom, String sourceEntityId,
                                   String sourceEntityType) {
        try{
            String descriptions = "";
            if(!TextUtils.isEmpty(description)) {
                descriptions = description;
            }
            // Insert or Replace overwrites an existing row with the same key, which lets a later
            // sync refresh a room that was already stored.
            executeNonQuery("Insert or Replace into ChatRoom values("+sqlLiteral(chatRoomId)+","+ DatabaseUtils
                        .sqlEscapeString(name)+","+sqlLiteral(tenantId)+","+sqlLiteral(createdBy)+","+sqlLiteral(createdDate)+","+sqlLiteral(modifiedBy)+","+sqlLiteral(modifiedDate)+","+sqlLiteral(version)+","+sqlLiteral(isPrivate)+","+
                        DatabaseUtils.sqlEscapeString(descriptions)+","
                        +sqlLiteral(roomOwnerId)+","+sqlLiteral(systemDefined)+","+sqlLiteral(defaultEntityRoom)+","+sqlLiteral(sourceEntityId)+","+sqlLiteral(sourceEntityType)+",'1')");
        }catch (Exception e) {
            Log.e("Exception", "Exception" + EwpException.toString(e.getStackTrace()));
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatRoomData: insertChatRoomData: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Removes one employee from a directory group. Teams delete the membership row. Locations and
     * departments clear the employee's LocationId or DepartmentId to '', whatever value it held,
     * because only the employee id is matched. Other types do nothing.
     */
    public void deleteMemberOfEntity(String receiverId,int receiverType,String employeeId) throws EwpException{
        if(ReceiverType.TEAM.getId() == receiverType) {
            super.executeNonQuerySuccess("DELETE From EDTeamMember Where TeamId = " + sqlLiteral(receiverId) + " And EmployeeId = "+sqlLiteral(employeeId));
        } else if(ReceiverType.LOCATION.getId() == receiverType) {
            super.executeNonQuery("UPDATE EDEmployee SET LocationId = '' Where  EmployeeId = "+sqlLiteral(employeeId)+" " );
        } else if(ReceiverType.DEPARTMENT.getId() == receiverType) {
            super.executeNonQuery("UPDATE EDEmployee SET DepartmentId = '' Where  EmployeeId = "+sqlLiteral(employeeId)+" " );
        }
    }

    /**
     * Upserts a team and one membership row for the given employee, both stamped with the session
     * tenant and user and one shared timestamp. Values are positional and must match the EDTeam
     * and EDTeamMember column order. An empty or null description is stored as "".
     */
    public void insertTeamData(String teamId,String teamMemberId,String employeeId,String defaultChatRoomId,String name,String description,String isDeleted)   throws EwpException{

        String tenantId = EwpSession.getSharedInstance().getStringTenantId();
        String ownerId = EwpSession.getSharedInstance().getStringUserId();
        String currentDate = Utils.dateAsStringWithoutUTC(TimeMapper.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date()));
        String descriptions="";
        if(!TextUtils.isEmpty(description)) {
            descriptions = description;
        }
        executeNonQuery("Insert or Replace into EDTeam values("+sqlLiteral(teamId)+","+ DatabaseUtils
                .sqlEscapeString(name)+","+ DatabaseUtils
                .sqlEscapeString(descriptions)+","+sqlLiteral(tenantId)+","+sqlLiteral(ownerId)+","+sqlLiteral(ownerId)+","+sqlLiteral(currentDate)+","+sqlLiteral(currentDate)+","+
                "'BLOB',"+sqlLiteral(defaultChatRoomId)+","+sqlLiteral(isDeleted)+")");

        executeNonQuery("Insert or Replace into EDTeamMember " +
                "values("+sqlLiteral(teamMemberId)+","+sqlLiteral(employeeId)+","+sqlLiteral(teamId)+","+sqlLiteral(tenantId)+","+sqlLiteral(ownerId)+","+sqlLiteral(ownerId)+","+sqlLiteral(currentDate)+","+sqlLiteral(currentDate)+",'BLOB')");
    }

    /**
     * Sets or clears the default-room link on the entity that owns a room and returns that
     * entity's member type, or "" when the room has no owner row. Passing "Insert", in any letter
     * case, writes the room id. Any other text writes '' and so clears the link. Example: owner
     * row (T, team type) with "Insert" runs UPDATE EDTeam SET DefaultChatRoomId = roomId WHERE
     * TeamId = T.
     */
    public String updateDefaultChatRoomId(String roomId, String AddorDelete)  throws EwpException{
        String memberType ="";
        String chatRoomId = "";
        if(AddorDelete.equalsIgnoreCase("Insert")) {
            chatRoomId = roomId;
        }
        // The owning entity is the first member row with Owner = 1; other owner rows, if any, are
        // ignored.
        Cursor cursor=executeSqlAndGetResultSet("SELECT MemberId,MemberType from ChatRoomMember where Owner = 1 And ChatRoomId ="+sqlLiteral(roomId));

        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToNext();
            String memberId  = cursor.getString(0);
            memberType = cursor.getString(1);

            if(!TextUtils.isEmpty(memberId) || !TextUtils.isEmpty(memberType)) {
                // Member types other than team, location or department run no update but are still
                // returned.
                if(ReceiverType.TEAM.getId() == Integer.parseInt(memberType)) {
                    super.executeNonQuery("UPDATE EDTeam SET DefaultChatRoomId = "+sqlLiteral(chatRoomId)+" Where TeamId = "+sqlLiteral(memberId));
                } else if(ReceiverType.LOCATION.getId() == Integer.parseInt(memberType)) {
                    super.executeNonQuery("UPDATE EDLocation SET DefaultChatRoomId = "+sqlLiteral(chatRoomId)+" Where LocationId = "+sqlLiteral(memberId));
                } else if(ReceiverType.DEPARTMENT.getId() == Integer.parseInt(memberType)) {
                    super.executeNonQuery("UPDATE EDDepartment SET DefaultChatRoomId = "+sqlLiteral(chatRoomId)+" Where DepartmentId = "+sqlLiteral(memberId));
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return memberType;
    }

    /**
     * Reads the default chat room id stored on a location, department or team, returning "" when
     * the row is missing. For other entity types the SQL stays "" and is still executed.
     */
    public String getDefaultChatRoomId(String entityId,int entityType)   throws EwpException{
        String sql="";
        if(entityType == ReceiverType.LOCATION.getId()) {
            sql = "Select DefaultChatRoomId From EDLocation Where LocationId = "+sqlLiteral(entityId);
        } else if(entityType == ReceiverType.DEPARTMENT.getId()) {
            sql = "Select DefaultChatRoomId From EDDepartment Where DepartmentId = "+sqlLiteral(entityId);
        } else if(entityType == ReceiverType.TEAM.getId()) {
            sql = "Select DefaultChatRoomId From EDTeam Where TeamId = "+sqlLiteral(entityId);
        }

        Cursor cursor=super.executeSqlAndGetResultSet(sql);
        String defaultChatRoomId="";
        if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            defaultChatRoomId  = cursor.getString(0);
        }
        cursor.close();
        return defaultChatRoomId;
    }

    /**
     * Lists every room in which the given id is an owner member, matched on MemberId alone, so the
     * member type is not checked. The result is empty when there is none.
     */
    public ArrayList<String> getAllRoomListOfTeamOwner(String employeeId)   throws EwpException{
        ArrayList<String> chatRoomList = new ArrayList<>();
        Cursor cursor = super.executeSqlAndGetResultSet("select ChatRoomId from ChatRoomMember where MemberId = " + sqlLiteral(employeeId) + " and owner = '1'");
        if(cursor != null && cursor.getCount() > 0) {
            while(cursor.moveToNext()) {
                chatRoomList.add(cursor.getString(0));
            }
        }
        cursor.close();
        return chatRoomList;
    }

    /**
     * Returns owner user id, default-room, private and system-defined flags for one room, with ""
     * and false when the room is not stored. Each flag is true only for the text "1". If several
     * rows matched, the last one read would win.
     */
    public Tuple3<String,Boolean,Boolean,Boolean> getRoomOwnerSystemDefineAndPrivateInfo(String chatRoomId)   throws EwpException{
        String sql = "select OwnerUserId as OwnerUserId,DefaultEntityRoom as DefaultEntityRoom ,Private as Private ,systemDefined as SystemDefined from ChatRoom where ChatRoomId = "+sqlLiteral(chatRoomId)+" ";
        Cursor cursor = super.executeSqlAndGetResultSet(sql);
        String ownerUserId = "";
        boolean isDefaultRoom = false;
        boolean isPrivateRoom = false;
        boolean isSystemDefine = false;
        if(cursor != null) {
            while (cursor.moveToNext()) {
                if(!TextUtils.isEmpty(cursor.getString(0))) {
                    ownerUserId = cursor.getString(0);
                }
                if(!TextUtils.isEmpty(cursor.getString(1))) {
                    isDefaultRoom = cursor.getString(1).equalsIgnoreCase("1") ? true : false;
                }
                if(!TextUtils.isEmpty(cursor.getString(2))) {
                    isPrivateRoom = cursor.getString(2).equalsIgnoreCase("1") ? true : false;
                }
                if(!TextUtils.isEmpty(cursor.getString(3))){
                    isSystemDefine = cursor.getString(3).equalsIgnoreCase("1") ? true : false;
                }
            }
            cursor.close();
            return new Tuple3<>(ownerUserId,isDefaultRoom, isPrivateRoom, isSystemDefine);
        } else {
            return new Tuple3<>("",false, false, false);
        }
    }

    /**
     * Despite taking only an owner id, it writes nothing but OwnerUserId; the room name is not
     * changed here.
     */
    public void updateRoomNameAndOwner(String roomId,String owenerId )  throws EwpException{
        ContentValues values = new ContentValues();
        values.put("OwnerUserId" , owenerId);
        super.update("ChatRoom", values, "ChatRoomId =?", new String[]{roomId});
    }

    public List<Participants> getMentionRoomParticipantList(String ChatRoomId) throws EwpException{
        // Column order: 0 MemberId, 1 MemberType, 2 EmployeeId, 3 groupId, 4 GroupThumbnailId, 5
        // GroupFileName, 6 ThumbnailId, 7 FileName, 8 FirstName, 9 LastName, 10 groupName, 11
        // UserId.
        String query = "SELECT crm.MemberId As MemberId, crm.MemberType As MemberType, \n" +
                " IfNULL(pfth.employeeid,locDeptTeamEmp.Employeeid) as EmployeeId, \n" +
                " IFNULL(teamTh.teamid,IFNULL(locTh.locationid,deptTh.departmentid)) as groupId, \n" +
                " IFNULL(teamTh.thumbnailId,IFNULL(locTh.thumbnailId,deptTh.thumbnailId)) as GroupThumbnailId,\n"+
                " IFNULL(teamTh.FileName,IFNULL(locTh.FileName,deptTh.FileName)) as GroupFileName,\n"+
                " IFNULL(pfth.ThumbnailId, thumbEmp.ThumbnailId) as ThumbnailId,\n" +
                " IFNULL(pfth.FileName, thumbEmp.FileName) as FileName,\n" +
                " IFNULL(pfth.FirstName ,locDeptTeamEmp.FirstName) as FirstName,\n" +
                " IFNULL( pfth.LastName,locDeptTeamEmp.LastName) as LastName,\n" +
                " IFNULL(teamTh.Name,IFNULL(locTh.LocationName,deptTh.DepartmentName)) as groupName, \n" +
                " IfNULL(pfth.UserId,locDeptTeamEmp.UserId) as UserId "+
                "FROM  ChatRoomMember crm \n" +
                " LEFT JOIN vEDEmployee pfth on crm.MemberType = 1 And pfth.UserId= crm.MemberId \n" +
                " LEFT JOIN vEDTeam teamTh on crm.MemberType = 3 And  teamTh.TeamId= crm.MemberId  \n" +
                " LEFT JOIN EDTeamMember as  edtm on edtm.teamid  = teamTh.teamid \n" +
                " LEFT JOIN vEDLocation locTh on  crm.MemberType = 6 And locTh.LocationId= crm.MemberId  \n" +
                " LEFT JOIN vEDDepartment deptTh on   crm.MemberType = 5 And  deptTh.departmentid= crm.MemberId  \n" +
                " LEFT JOIN EDEmployee locDeptTeamEmp on  locDeptTeamEmp.departmentid = deptTh.departmentid OR " +
                " locDeptTeamEmp.locationid = locTh.locationid OR   locDeptTeamEmp.Employeeid = edtm.Employeeid\n" +

                " LEFT JOIN PFThumbnail thumbEmp on thumbEmp.ownerentityid = locDeptTeamEmp.employeeid \n" +

                " WHERE crm.deleted <> 1 and crm.ChatRoomId= " + sqlLiteral(ChatRoomId) + " " +
                " ORDER BY Membertype desc,groupName COLLATE NOCASE,firstName COLLATE NOCASE,LastName COLLATE NOCASE";

        Cursor cursor = executeSqlAndGetResultSet(query);

        return parseMentionParticipantList(cursor);
    }

    public List<Participants> getMentionTenantParticipantList()throws EwpException{
        // Tenant-wide mention candidates: every employee with member type 1, plus every team,
        // department and location as a group with types 3, 5 and 6. Each part of the UNION keeps
        // the same twelve-column layout that parseMentionParticipantList reads by position, and
        // UNION drops identical rows.
        String query = "Select  Distinct ede.userid as MemberId, 1 as MemberType, ede.employeeid as EmployeeId, null as groupid, " +
                "null as GroupThumbnailId, null as GroupFileName, pft.thumbnailid as ThumbnailId,pft.FileName as FileName, " +
                "ede.FirstName as FirstName,ede.LastName as LastName, null as groupName \n" +
                ",ede.UserId as UserId " +
                "From EdEmployee as ede \n" +
                "left join PFThumbnail as pft on pft.ownerentityid = ede.employeeid \n" +
                "Union\n" +
                "Select  edt.teamid as MemberId, 3 as MemberType, null as EmployeeId,  edt.teamid as groupid, pft.thumbnailId as GroupThumbnailId, pft.FileName as GroupFileName, " +
                "null as ThumbnailId, null as FileName, null as FirstName,null as LastName, edt.Name as groupName \n" +
                ", null as UserId " +

                "From EdTeam as edt \n" +
                "left join PFThumbnail as pft on   pft.ownerentityid = edt.teamid\n\n" +

                "Union\n" +
                "Select  edd.departmentid as MemberId, 5 as MemberType, null as EmployeeId,  edd.departmentid as groupid, pft.thumbnailId as GroupThumbnailId, pft.FileName as GroupFileName, null as ThumbnailId, " +
                "null as FileName, null as FirstName,null as LastName, edd.Name as groupName \n" +
                ",null as UserId "+
                "From EDDepartment as edd\n" +
                "left join PFThumbnail as pft on   pft.ownerentityid = edd.departmentid\n\n" +

                "Union\n" +
                "Select  edl.locationid as MemberId, 6 as MemberType, null as EmployeeId,  edl.locationid as groupid, pft.thumbnailId as GroupThumbnailId, pft.FileName as GroupFileName, null as ThumbnailId, " +
                "null as FileName, null as FirstName,null as LastName, edl.Name as groupName \n" +
                ",null as UserId "+
                "From EDLocation as edl\n" +
                "left join PFThumbnail as pft on   pft.ownerentityid = edl.locationid\n" +

                "order by MemberType desc, groupName Collate NOCASE, FirstName Collate NOCASE ,LastName Collate NOCASE ";
        Cursor cursor = executeSqlAndGetResultSet(query);

        return parseMentionParticipantList(cursor);
    }

    /**
     * Turns a mention cursor into a sorted list of Participants. Each row can add one person and
     * one group. One seen-set holds both employee ids and group ids, so each person or group is
     * added once even when group expansion repeats it. The session user's own employee id is never
     * added. The cursor is closed here, and the list is sorted by first name at the end.
     */
    public List<Participants> parseMentionParticipantList(Cursor cursor) {
        List<Participants> participantsList = new ArrayList<>();
        // Shared across person and group entries; an employee id equal to a group id would block
        // the second one.
        Set<String> testSet = new HashSet();
        if(cursor != null) {
            while (cursor.moveToNext()) {
                String receiverName = "";
                String profilePicFileName ="";
                String employeeId = "";
                String firstName ="";
                String lastName = "";
                String userId = "";

                Participants participants = new Participants();
                //memberType
                String memberType = cursor.getString(1);
                if (!TextUtils.isEmpty(memberType)) {
                    // Any row with a member type makes the person entry receiver type 1, so people
                    // found through a group are still addressed as individuals.
                    participants.setReceiverType(1);
                }

                //employeeId
                employeeId = cursor.getString(2);
                if (!TextUtils.isEmpty(employeeId)) {
                    participants.setEmployeeId(employeeId);
                }

                //ThumbnailId
                String profilePicId = cursor.getString(6);
                if (!TextUtils.isEmpty(profilePicId)) {
                    participants.setThumbnail(profilePicId);
                }

                //FileName
                profilePicFileName = cursor.getString(7);
                if (!TextUtils.isEmpty(profilePicFileName)) {
                    participants.setFileName(profilePicFileName);
                }


                //FirstName
                firstName = cursor.getString(8);
                if (!TextUtils.isEmpty(firstName)) {
                    participants.setFirstName(firstName);
                }

                //LastName
                lastName = cursor.getString(9);
                if (!TextUtils.isEmpty(lastName)) {
                    participants.setLastName(lastName);
                }

                userId = cursor.getString(11);
                if (!TextUtils.isEmpty(userId)) {
                    participants.setReceiverId(userId);
                }
                String receiver = firstName + " " + lastName;
                // The display name is "@" plus first and last name joined by a space, for example
                // first "X" and last "Y" give "@X Y".
                receiverName = "@" + receiver;
                participants.setReceiverName(receiverName);
                // A person is added only once, only when the row has an employee id, and never for
                // the session user.
                if(employeeId != null &&  !testSet.contains(participants.getEmployeeId()) ){
                    if(!employeeId.equalsIgnoreCase(EwpSession.getSharedInstance().getEmpID())) {
                        testSet.add(participants.getEmployeeId());
                        participantsList.add(participants);
                    }
                }


                //Group Details
                Participants groupParticipants = new Participants();
                // The group entry takes the row's own member type as receiver type, so a team row
                // yields a type 3 receiver.
                groupParticipants.setReceiverType(Integer.parseInt(memberType));

                //GroupName
                String groupName = cursor.getString(10);
                if (!TextUtils.isEmpty(groupName)) {
                    receiverName = "@" + groupName;
                    groupParticipants.setReceiverName(receiverName);
                    groupParticipants.setFirstName(groupName);
                }

                //GroupFileName
                String groupFileName =cursor.getString(5);
                if (!TextUtils.isEmpty(groupFileName)) {
                    groupParticipants.setFileName(groupFileName);
                }

                //GroupThumbnail
                String groupThumbnailId = cursor.getString(4);
                if (!TextUtils.isEmpty(groupThumbnailId)) {
                    groupParticipants.setThumbnail(groupThumbnailId);
                }
                String groupId = cursor.getString(3);
                if (!TextUtils.isEmpty(groupId)) {
                    groupParticipants.setReceiverId(groupId);
                }
                // The group is added only for rows that carry a group id and only the first time
                // it is seen; person-only rows leave groupId null and add nothing here.
                if(groupId != null &&  !testSet.contains(groupParticipants.getReceiverId()) ) {
                    testSet.add(groupParticipants.getReceiverId());
                    participantsList.add(groupParticipants);
                }
            }
        }
        cursor.close();
        // The SQL ordering is replaced by this first-name sort, so groups and people end up
        // interleaved by name.
        Collections.sort(participantsList, ALPHABETICAL_ORDER);
        return participantsList;
    }

    /**
     * Orders Participants by first name, ignoring case first, then breaking ties with a
     * case-sensitive compare. For example, "abc" and "ABC" tie at first, and compareTo then puts
     * "ABC" first because uppercase letters have lower char values.
     */
    private static Comparator<Participants> ALPHABETICAL_ORDER = new Comparator<Participants>() {
        public int compare(Participants o1, Participants o2) {
            int res = String.CASE_INSENSITIVE_ORDER.compare(o1.getFirstName(), o2.getFirstName());
            if (res == 0) {
                res = o1.getFirstName().compareTo(o2.getFirstName());
            }
            return res;
        }
    };

    /**
     * Finds the first room in which a member row's MemberId equals the argument, together with
     * that room's thread, and stores both ids in the session. Empty strings are stored when
     * nothing matches, so the earlier session values are overwritten either way.
     */
    public void getThreadIdOfAllEmployeeRoom(String chatRoomId) throws EwpException {
        // The left join keeps the member row even without a link row, so a room id can be stored
        // with an empty or null thread id.
        String sql = "SELECT ctm.ChatThreadId, crm.ChatRoomId from ChatRoomMember as crm \n" +
                "Left Join ChatThreadMember as ctm on ctm.ReceiverId = crm.ChatRoomId \n" +
                "where MemberId = " + sqlLiteral(chatRoomId);

        Cursor cursor = executeSqlAndGetResultSet(sql);
        String threadId = "";
        String roomId ="";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            threadId = cursor.getString(0);
            roomId = cursor.getString(1);
        }
        cursor.close();
        EwpSession.getSharedInstance().setThreadIdOfAllEmployeeRoom(threadId);
        EwpSession.getSharedInstance().setRoomIdOfAllEmployeeRoom(roomId);
    }

    public void updateThreadName(String oldName, String newName) throws EwpException {
        // Only one-to-one threads of ThreadType 1 whose names were not customised are renamed, so
        // names a user set by hand are kept.
        String sql = "SELECT ChatThreadId, ThreadName, SystemThreadName  from ChatThread where OneToOne = 1 AND ThreadType = 1 AND CustomThreadName <> 1";
        Cursor cursor = executeSqlAndGetResultSet(sql);
        if(cursor != null) {
            while (cursor.moveToNext()) {
                String threadId = cursor.getString(0);
                String threadName = cursor.getString(1);
                String systemThreadName = cursor.getString(2);

                ContentValues values = new ContentValues();
                // String.replace swaps every occurrence of oldName as a substring. For example,
                // "A, B" with oldName "A" and newName "C" becomes "C, B", and oldName "Al" would
                // also change "Alan" into newName followed by "an".
                values.put("ThreadName", threadName.replace(oldName,newName));
                values.put("SystemThreadName", systemThreadName.replace(oldName,newName));
                super.update("ChatThread", values, "ChatThreadId =?", new String[]{threadId});
            }
            cursor.close();
        }
    }

    /**
     * Same query as CanLeaveRoom: true when any member row of the room has this MemberId, whatever
     * its type or deleted flag.
     */
    public boolean CanInsertRoomMember(String roomId,String userId)  throws EwpException{
        Cursor cursor = executeSqlAndGetResultSet("SELECT * from ChatRoomMember where ChatRoomId =" + sqlLiteral(roomId) + " and MemberId= " + sqlLiteral(userId) + " ");
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }

    /**
     * Turns any value into a quoted SQL string literal: String.valueOf first, then
     * DatabaseUtils.sqlEscapeString, which wraps it in single quotes and doubles inner quotes. For
     * example, it's becomes 'it''s' and the int 5 becomes '5'. A null argument becomes the text
     * 'null', not SQL NULL.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
