/*
 * Manages chat thread membership rows through a ChatThreadMemberData delegate that is also
 * returned by getDataClass. Adding a member first checks for an existing row: a new row is saved
 * through the base class add, while an existing one is updated in place. Member lists for a thread
 * are read with SQL built here, ordered oldest first, and can leave out removed or deleted
 * members.
 */
package com.galnelia.bizchat.chatbackend.dataservice;

import com.galnelia.bizchat.chatbackend.data.ChatThreadMemberData;
import com.galnelia.bizchat.chatbackend.entities.ChatThreadMember;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;

import java.util.List;

public class ChatThreadMemberDataService extends BaseDataService {
    ChatThreadMemberData dataDelegate=new ChatThreadMemberData();
    public ChatThreadMemberDataService(){
        super("ChatThreadMemberDataService");
    }
    @Override
    public BaseData getDataClass() {
        return dataDelegate;
    }
    /**
     * A new member entity is built and saved only when no row exists for this thread and receiver.
     * When one already exists, its entry is updated through updateReceiverEntryWhenLeft with
     * isEnable 0. For that update the receiver id is upper-cased, while the existence check uses
     * it exactly as passed.
     */
    public void addNewChatThreadMemberIfNotExist(String chatThreadMemberId,String chatThreadId,String receiverId,int ReceiverType,String createdBy) throws EwpException{
        boolean isThreadMemberExist=dataDelegate.isThreadMemberExist(chatThreadId,receiverId);
        if(!isThreadMemberExist) {
            ChatThreadMember chatThreadMember = new ChatThreadMember();
            chatThreadMember.ChatThreadId = chatThreadId;
            chatThreadMember.ChatThreadMemberId = chatThreadMemberId;
            chatThreadMember.ReceiverId = receiverId;
            chatThreadMember.receiverType = ReceiverType;
            chatThreadMember.setCreatedBy(createdBy);
            super.add(chatThreadMember);
        }else {
            //Update ChatThreadMember Entity related this record
            dataDelegate.updateReceiverEntryWhenLeft(chatThreadId,receiverId.toUpperCase(),0);
        }
    }
    public void updateReceiverEntryWhenLeft(String chatThreadId,String receiverId,int isEnable) throws EwpException{
        dataDelegate.updateReceiverEntryWhenLeft(chatThreadId, receiverId,isEnable);
    }
    /**
     * A null chatThreadId is concatenated as the text null, so the query compares against the
     * literal 'null'.
     */
    public List<ChatThreadMember> GetChatThreadMembersByThreadId(String chatThreadId, boolean ignoreRemovedMembers) throws EwpException {
        // Quotes are doubled so the id stays inside the SQL string literal
        String sql = " SELECT * FROM ChatThreadMember ctm  WHERE ChatThreadId= '" + (chatThreadId == null ? null : chatThreadId.replace("'", "''")) + "'";
        // A NULL in Removed or Deleted counts as 0, so rows without those flags are kept as
        // active.
        if (ignoreRemovedMembers) {
            sql = sql + " And ((ctm.Removed = 0 OR ctm.Removed is NULL) And (ctm.Deleted = 0 OR ctm.Deleted is NULL))";
        }
        // Ascending CreatedDate puts the earliest joined member first in the returned list.
        sql += " ORDER BY ctm.CreatedDate asc ";
        return dataDelegate.executeSqlAndGetEntityList(sql);
    }
    public void deleteFromChatThreadMemberData(String threadId) throws EwpException{
        dataDelegate.deleteFromChatThreadMemberData(threadId);
    }
}
