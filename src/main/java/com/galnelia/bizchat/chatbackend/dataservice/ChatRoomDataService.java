/*
 * Facade over chat rooms, their threads and members, team and task rooms, linked rooms and mention
 * lists. Each method forwards its arguments in the same order to one ChatRoomData delegate and
 * returns its result unchanged, Tuple results included; getDataClass returns that same delegate.
 * Many parameters are plain strings for ids, names and even yes-no flags, so the compiler cannot
 * catch swapped arguments and call sites must match the declared order.
 */
package com.galnelia.bizchat.chatbackend.dataservice;

import com.galnelia.bizchat.chatbackend.data.ChatRoomData;
import com.galnelia.bizchat.chatbackend.entities.ChatRoom;
import com.galnelia.bizchat.chatbackend.model.AddRoomMembersResponseModel;
import com.galnelia.bizchat.chatbackend.model.ChatRoomQuickViewModel;
import com.galnelia.bizchat.chatbackend.model.ChatThreadAndRoomAndRoomMemberDetail;
import com.galnelia.bizchat.chatbackend.model.CreateRoomResponse;
import com.pelnevio.employeedirectory.Participants;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.Tuple;
import com.pelnevio.platform.utils.Tuple1;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomDataService extends BaseDataService {
    ChatRoomData dataDelegate = new ChatRoomData();

    public ChatRoomDataService() {
        super("ChatRoomDataService");
    }

    @Override
    public BaseData getDataClass() {
        return dataDelegate;
    }

    public String updateRoomName(String ChatRoomId, String RoomName) throws EwpException {
        return dataDelegate.updateRoomName(ChatRoomId, RoomName);
    }

    public void updateRoomNameAndDescription(String ChatRoomId, String RoomName, String Description, String LastUpadatedBy, boolean IsRoomDescriptionUpdated,String roomDescriptionUpdateDate) throws EwpException {
        dataDelegate.updateRoomNameAndDescription(ChatRoomId, RoomName, Description, LastUpadatedBy,IsRoomDescriptionUpdated,roomDescriptionUpdateDate);
    }
    public String getRoomId(String ThreadId) throws EwpException{
        return dataDelegate.getRoomId(ThreadId);
    }
    /**
     * Returns the delegate's three-string tuple as is; no element is inspected here.
     */
    public Tuple.Tuple2<String, String, String> taskChatRoomOrNot(String ThreadId)throws EwpException{
        return dataDelegate.taskChatRoomOrNot(ThreadId);
    }
    public String getThreadIdFromRoomId(String ChatRoomId) throws EwpException
    {
        return dataDelegate.getThreadIdFromRoomId(ChatRoomId);
    }

    /**
     * isOfflineData is passed through unchanged with the combined thread, room and member detail.
     */
    public void insertRoomData(ChatThreadAndRoomAndRoomMemberDetail chatRoom, boolean isOfflineData) throws EwpException { dataDelegate.insertRoomData(chatRoom, isOfflineData); }

    /**
     * The same CreateRoomResponse type feeds three separate inserts, for team rooms, task rooms
     * and the room's chat thread; none calls another here, so callers needing several must call
     * each one.
     */
    public void insertRoomDataForTeam(CreateRoomResponse s)throws EwpException{
        dataDelegate.insertRoomDataForTeam(s);
    }
    public void insertRoomDataForTask(CreateRoomResponse s)throws EwpException{
        dataDelegate.insertRoomDataForTask(s);
    }
    public void insertChatThreadDataForRoom(CreateRoomResponse s)throws EwpException{
        dataDelegate.insertChatThreadDataForRoom(s);
    }
    /**
     * Two-argument overload taking room then thread id; the three-argument overload below puts an
     * int isSystemDefined in the middle, and Java picks between them by argument count.
     */
    public void updateDefaultChatRoomId(String _ChatRoomId,String _ChatThreadId)throws EwpException{
        dataDelegate.updateDefaultChatRoomId(_ChatRoomId, _ChatThreadId);
    }

    public String getTenantPrimaryUserID()throws EwpException{
        return dataDelegate.getTenantPrimaryUserID();
    }
    /**
     * Unlike the linked-room methods below, this one takes its flags as booleans.
     */
    public void updateLinkedRoomOwner(String _ChatRoomId, boolean isHavingEventRecordingDevice, String eventTagData, boolean isSystemDefined)throws EwpException{
        dataDelegate.updateLinkedRoomOwner(_ChatRoomId, isHavingEventRecordingDevice,eventTagData, isSystemDefined);
    }

    /**
     * isInviteOnly is a String here, not a boolean, and goes through without conversion, as do
     * isDisabled and IsEnabled in the methods that follow.
     */
    public void updateRoomLink(String roomLink, String isInviteOnly, String roomId) throws EwpException{
        dataDelegate.updateRoomLink(roomLink, isInviteOnly, roomId);
    }

    public void addNewChatRoomMemberIfNotExist(String roomId, String currentUserID,String currentUserName,String ThreadId) throws EwpException{
        dataDelegate.addNewChatRoomMemberIfNotExist(roomId,currentUserID,currentUserName,ThreadId);
    }

    public void updateLinkedRoomName(String RoomName,String isInviteOnly,String isDisabled, String threadId)throws EwpException{
        dataDelegate.updateLinkedRoomName(RoomName,isInviteOnly,isDisabled, threadId);
    }
    public boolean updateLinkRoomNameOrNot(String isLinkedRoom,String roomName, String roomId)throws EwpException{
        return dataDelegate.updateLinkRoomNameOrNot(isLinkedRoom,roomName,roomId);
    }
    public void updateRoomOwner(String RoomName,String IsEnabled,String RoomLink,String IsLinkedRoom,String IsInviteOnly, String OwnerThreadId)throws EwpException{
        dataDelegate.updateRoomOwner(RoomName, IsEnabled, RoomLink, IsLinkedRoom, IsInviteOnly, OwnerThreadId);
    }

    /**
     * The marker string isCalledFromHandlePreRealtimePersistInfo reaches the delegate unchanged,
     * and the two-boolean-plus-string tuple comes back as is.
     */
    public Tuple.Tuple2<Boolean, Boolean,String> insertRoomDataInJoining(AddRoomMembersResponseModel chatRoomData, String isCalledFromHandlePreRealtimePersistInfo)throws EwpException{
        return dataDelegate.insertRoomDataInJoining(chatRoomData, isCalledFromHandlePreRealtimePersistInfo);
    }

    /**
     * deleteRoomData, leaveRoomData, deleteThreadForteamAndRoom and deleteChatRoomData are
     * separate delegate calls keyed by room or thread id; none calls another here, so any order
     * among them is up to the caller.
     */
    public void deleteRoomData(String roomId)throws EwpException{
        dataDelegate.deleteRoomData(roomId);
    }
    public void leaveRoomData(String roomId)throws EwpException{
        dataDelegate.leaveRoomData(roomId);
    }
    public void deleteThreadForteamAndRoom(String threadId)throws EwpException{
        dataDelegate.deleteThreadForteamAndRoom(threadId);
    }
    public void deleteChatRoomData(String roomId)throws EwpException{
        dataDelegate.deleteChatRoomData(roomId);
    }
    public boolean checkRoomMemberExist(String roomId,String UserId)throws EwpException{
        return dataDelegate.checkRoomMemberExist(roomId,UserId);
    }
    /**
     * Returns the delegate's int thread type without mapping it to a named value.
     */
    public int checkThreadType(String threadId)throws EwpException{
        return dataDelegate.checkThreadType(threadId);
    }
    /**
     * Answers for the user id passed in, not the session user.
     */
    public boolean CanLeaveRoom(String threadId,String currentUserId)throws EwpException{
        return dataDelegate.CanLeaveRoom(threadId,currentUserId);
    }
    public List<ChatRoomQuickViewModel> getRoomListByRoomType(String entityId,int roomType)throws EwpException{
        return dataDelegate.getRoomListByRoomType(entityId,roomType);
    }
    public boolean isUserActiveInRoom(String roomId,String userId)throws EwpException{
        return dataDelegate.isUserActiveInRoom(roomId,userId);
    }
    /**
     * This Tuple3 carries four typed values, a string and three booleans, returned untouched.
     */
    public Tuple1.Tuple3<String,Boolean,Boolean,Boolean> getRoomOwnerSystemDefineAndPrivateInfo(String CHAT_ROOM_ID) throws EwpException{
        return dataDelegate.getRoomOwnerSystemDefineAndPrivateInfo(CHAT_ROOM_ID);
    }
    public void insertTeamData(String teamId,String ownerId,String name, String description, String teamImage, String teamImageUrl, String lastUpdateDate)throws EwpException{
        dataDelegate.insertTeamData(teamId,ownerId,name,description,teamImage,teamImageUrl,lastUpdateDate);
    }
    public void deleteMemberOfEntity(String EntityId,int EntityType,String userId)throws EwpException{
        dataDelegate.deleteMemberOfEntity(EntityId,EntityType,userId);
    }
    /**
     * Returns the delegate's ArrayList reference directly, with no copy made here.
     */
    public ArrayList<String> getAllRoomListOfTeamOwner(String teamId)throws EwpException{
        return dataDelegate.getAllRoomListOfTeamOwner(teamId);
    }
    public void updateRoomNameAndOwner(String roomId,String RoomName)throws EwpException{
        dataDelegate.updateRoomNameAndOwner(roomId,RoomName);
    }
    public ChatRoomQuickViewModel getRoomManageInfo(String roomId)throws EwpException{
        return dataDelegate.getRoomManageInfo(roomId);
    }
    public List<ChatRoomQuickViewModel.ChatRoomMemberViewModel> getRoomManageList(String roomId) throws EwpException{
        return dataDelegate.getRoomManageList(roomId);
    }
    public ChatRoom getInfoOfRoom(String roomId)throws EwpException{
        return dataDelegate.getInfoOfRoom(roomId);
    }
    /**
     * Three-argument overload; isSystemDefined is an int here, while updateLinkedRoomOwner takes
     * the same idea as a boolean.
     */
    public void updateDefaultChatRoomId(String roomId,int isSystemDefined,String defaultRoomThreadId)throws EwpException{
        dataDelegate.updateDefaultChatRoomId(roomId,isSystemDefined,defaultRoomThreadId);
    }
    public void updateDefaultChatRoomIdForTask(String roomId,String userId)throws EwpException{
        dataDelegate.updateDefaultChatRoomIdForTask(roomId, userId);
    }

    public String getDefaultChatRoomId(String roomId,int roomType)throws EwpException{
        return dataDelegate.getDefaultChatRoomId(roomId,roomType);
    }

    /**
     * Declared void, so only the delegate call's effects and any EwpException reach the caller.
     */
    public void getThreadIdOfAllEmployeeRoom(String _roomId) throws EwpException{
        dataDelegate.getThreadIdOfAllEmployeeRoom(_roomId);
    }

    /**
     * The new name comes first and the thread id second.
     */
    public void updateThreadName(String ModifiedName, String _ChatThreadId) throws EwpException{
        dataDelegate.updateThreadName(ModifiedName,_ChatThreadId);
    }

    public void entityDelete(String _ChatRoomId,int ChatThreadType) throws EwpException{
        dataDelegate.entityDelete(_ChatRoomId,ChatThreadType);
    }
    /**
     * Mentions can be listed for one room thread or, with no argument, for the whole tenant; both
     * return the delegate's Participants list unchanged.
     */
    public List<Participants> getMentionRoomParticipantList(String roomThreadId)throws EwpException{
       return dataDelegate.getMentionRoomParticipantList(roomThreadId);
    }
    public List<Participants> getMentionTenantParticipantList()throws EwpException{
        return dataDelegate.getMentionTenantParticipantList();
    }

}
