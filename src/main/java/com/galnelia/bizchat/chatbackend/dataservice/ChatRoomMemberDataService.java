/*
 * Forwards room-member inserts, updates and removals to one ChatRoomMemberData delegate, which
 * getDataClass also exposes to the base class; arguments pass through in declared order with no
 * checks.
 */
package com.galnelia.bizchat.chatbackend.dataservice;

import com.galnelia.bizchat.chatbackend.data.ChatRoomMemberData;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;

public class ChatRoomMemberDataService extends BaseDataService {
    ChatRoomMemberData dataDelegate = new ChatRoomMemberData();

    public ChatRoomMemberDataService() {
        // The base-class label is ChatRoomMemberData, without the DataService suffix.
        super("ChatRoomMemberData");
    }

    @Override
    public BaseData getDataClass() {
        return dataDelegate;
    }

    public void deleteMemberFromRoom(String roomId, String userId) throws EwpException {
        dataDelegate.deleteMemberFromRoom(roomId, userId);
    }
    /**
     * No throws clause, unlike the other two methods; the twelve arguments, mostly strings, must
     * stay in this order because nothing here checks them.
     */
    public void insertChatMemberRoomData(String _ChatRoomId, String EmployeeId, String EmailId, int ChatParticipantType, String ChatParticipantName, String ProfileImage, String ProfileUrl
            , String TaskFullId, String ChatTenantId, String ChatUserId, String thumbnailpath, String thumbnailUrl)
    {
        dataDelegate.insertChatMemberRoomData(_ChatRoomId, EmployeeId, EmailId, ChatParticipantType, ChatParticipantName, ProfileImage,
                ProfileUrl, TaskFullId, ChatTenantId, ChatUserId, thumbnailpath, thumbnailUrl);
    }
    /**
     * Takes userId first and roomId last, the reverse of deleteMemberFromRoom.
     */
    public void updateRoomMemeber(String userId,String emailId,String userName,String profileUrl,String roomId) throws EwpException{
        dataDelegate.updateRoomMemeber(userId,emailId,userName,profileUrl,roomId);
    }



}
