/*
 * Wraps a single ChatThreadData delegate so callers can read and change chat thread records
 * through the BaseDataService type. Almost every method hands its arguments straight to the
 * delegate method of the same or similar name and returns its result unchanged. The exceptions are
 * checkThreadExistWithThreadId, which turns the delegate's cursor into a boolean, and the two
 * cache-count updaters, which log before delegating. The delegate is also exposed through
 * getDataClass, so the base class and the methods here share the same data object.
 */
package com.galnelia.bizchat.chatbackend.dataservice;

import android.database.Cursor;

import com.galnelia.bizchat.chat.ChatContacts;
import com.galnelia.bizchat.chatbackend.data.ChatThreadData;
import com.galnelia.bizchat.chatbackend.model.ChatThreadAndMembersDetails;
import com.galnelia.bizchat.chatbackend.model.ThreadInfo;
import com.galnelia.bizchat.chatbackend.model.ThreadMembers;
import com.pelnevio.employeedirectory.Participants;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerOnlineOps;

import java.util.List;

public class ChatThreadDataService extends BaseDataService {
    /**
     * Created once per service instance; getDataClass returns this same object, so base-class
     * operations and the forwarding methods below use one shared delegate.
     */
    ChatThreadData dataDelegate=new ChatThreadData();
    public ChatThreadDataService(){
        super("ChatThreadDataService");
    }
    @Override
    public BaseData getDataClass() {
        return dataDelegate;
    }

    /**
     * Returns false when the delegate gives back a null cursor or one with no rows. The cursor is
     * closed here once read, so callers never see it.
     */
    public boolean checkThreadExistWithThreadId(String threadId) throws EwpException {
        Cursor cursor=dataDelegate.checkThreadExistWithThreadId(threadId);
        boolean isExist=false;
        if (cursor != null) {
            // Each row overwrites isExist, so only the last row's "count" text decides the result.
            // It is true only for a value equal to "1", compared ignoring case; a count of "2"
            // also yields false.
            while (cursor.moveToNext())
                isExist = cursor.getString(cursor.getColumnIndex("count")).equalsIgnoreCase("1");
            cursor.close();
        }
        return  isExist;
    }

    public void insertChatThreadData(ChatThreadAndMembersDetails chatThreadAndMembersDetail) throws EwpException {
        dataDelegate.insertChatThreadData(chatThreadAndMembersDetail);
    }
    /**
     * The member list goes to the delegate unchanged, and its String result is returned as is.
     */
    public String validateChatTreadIfAlreadyExistWithMembersList(List<ThreadMembers> members) throws EwpException {
        return dataDelegate.checkIfThreadAlreadyExistWithMembersList(members);
    }
    public ThreadInfo getThreadInfo(String threadId) throws EwpException {
        return dataDelegate.getThreadInfo(threadId);
    }
    public List<Participants> getMentionThreadParticipantList(String threadId) throws EwpException {
        return dataDelegate.getMentionThreadParticipantList(threadId);
    }
    /**
     * Both flags go to the delegate together with the name values; how they select which fields
     * change is decided there.
     */
    public void updateThreadNameAndSystemName(String threadId,String threadName,String systemNameValue,boolean isForSystem,boolean isForThreadName)throws EwpException{
        dataDelegate.updateThreadNameAndSystem(threadId,threadName,systemNameValue,isForSystem,isForThreadName);
    }
    public void updateThreadName(String threadId, String threadName,int chatType) throws EwpException {
        dataDelegate.updateThreadName( threadId, threadName,chatType);
    }
    public String getThreadName(String threadId)throws EwpException{
        return dataDelegate.getThreadName( threadId);
    }
    /**
     * The receiver, the thread and the int flag are passed through, and the delegate's boolean is
     * returned unchanged.
     */
    public boolean CanLeave(String receiverId,String threadId,int canLeave)throws EwpException{
        return dataDelegate.CanLeave(receiverId,threadId,canLeave);
    }
    public String[] getThreadShortDetails(String threadId) throws EwpException{
        return dataDelegate.getThreadShortDetails(threadId);
    }
    public int getLoadEarlierCount(String threadID)throws EwpException{
        return  dataDelegate.getLoadEarlierCount(threadID);
    }

    /**
     * Updates the cache count of a chat thread.
     * @param count cacheCount
     * @param chatThreadId chatThreadId
     * @throws EwpException
     */
    public void updateChatThreadCacheCount(int count, String chatThreadId)throws EwpException{
        // The thread id, the count and the current context are logged before the update, so a
        // failing update still leaves a trace of its inputs.
        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "updateChatThreadCacheCount: chatThreadId: " + chatThreadId + " and count value: " + count);
        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "updateChatThreadCacheCount: Context: " + ContextHelper.getContext());
        dataDelegate.updateChatThreadCacheCount(count, chatThreadId);
    }
    /**
     * Updates the cache count and the unread message count of a chat thread.
     * @param count cacheCount
     * @param chatThreadId chatThreadId
     * @throws EwpException
     */
    public void updateChatThreadCacheAndUnreadMessageCount(int count, int mentionCount, String chatThreadId)throws EwpException{
        // mentionCount is not included in the log line; it is forwarded to the delegate along with
        // count and the thread id.
        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "updateChatThreadCacheAndUnreadMessageCount: chatThreadId: " + chatThreadId + " and count value: " + count);
        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "updateChatThreadCacheAndUnreadMessageCount: Context: " + ContextHelper.getContext());
        dataDelegate.updateChatThreadCacheAndUnreadMessageCount(count,mentionCount, chatThreadId);
    }

    /**
     * @param chatThreadAndMembersDetail
     * @throws EwpException
     * @implNote Inserting data calling from sync
     */

    public void insertChatThreadDataFromSync(ChatThreadAndMembersDetails chatThreadAndMembersDetail) throws EwpException {
        // Kept separate from insertChatThreadData so that inserts coming from sync reach their own
        // delegate method.
        dataDelegate.insertChatThreadDataFromSync(chatThreadAndMembersDetail);
    }

    /**
     * @param chatThreadId
     * @implNote updating last message id
     */

    public void updateChatThreadCacheThreadLastMessageId(String chatThreadId) {
        // Unlike most methods here, this declares no checked EwpException.
        dataDelegate.updateChatThreadCacheThreadLastMessageId(chatThreadId);
    }
    public void deleteChatThreadData(String chatThreadId) throws EwpException {
        dataDelegate.deleteChatThreadData(chatThreadId);
    }
    public boolean isOneToOne(String threadId)throws EwpException {
        return dataDelegate.isOneToOne(threadId);
    }

    /**
     * Overload that takes each thread column as a separate argument, mostly Strings even for
     * counts and flags, in place of a ChatThreadAndMembersDetails object. It declares no
     * EwpException, unlike the entity-based overload above.
     */
    public void insertChatThreadData(String id, String threadName, int threadType, String lastMessageID, String groupAvater, String systemThreadName, String fileTransferredByKey, String createdFromApplicationKey, String isActiveChecks, String totalMessages, String lastMessage, String lastMessageSenderName, String lastMessageDateTime, String newMessageCount) {
        dataDelegate.insertChatThreadData(id,  threadName,  threadType,  lastMessageID,  groupAvater,  systemThreadName,  fileTransferredByKey,  createdFromApplicationKey,  isActiveChecks,  totalMessages,  lastMessage,  lastMessageSenderName,  lastMessageDateTime,  newMessageCount);
    }
    public ThreadInfo getThreadMuteDetails(String chatThreadId)throws EwpException {
        return dataDelegate.getThreadMuteDetails(chatThreadId);
    }
    /**
     * The ids argument is a single String handed to the delegate as is.
     */
    public boolean isPushProcessing(String chatThreadId,String ids)throws EwpException {
        return dataDelegate.isPushProcessing(chatThreadId, ids);
    }

    public int getUnreadCount(String chatThreadId)throws EwpException{
        return  dataDelegate.getUnreadCount(chatThreadId);
    }
    public List<ChatContacts> getThreadMemberInfoForAutoRefresh(String threadId)throws EwpException{
        return dataDelegate.getThreadMemberInfoForAutoRefresh(threadId);
    }
}
