/*
 * Forwards chat-message storage calls to a ChatMessageData delegate held per instance and exposed
 * through getDataClass, so base-class code and these wrappers reach the same data object. The
 * methods add no checks or transformation: inserts, existence checks, counts, deletes and status
 * changes all pass their arguments through in the same order.
 */
package com.galnelia.bizchat.chatbackend.dataservice;

import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.data.ChatMessageData;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;

public class ChatMessageDataService extends BaseDataService {
    ChatMessageData dataDelegate = new ChatMessageData();
    public ChatMessageDataService() {
        super("ChatMessageDataService");
    }

    @Override
    public BaseData getDataClass() {
        return dataDelegate;
    }
    public void deleteMessagesForThreadId(String threadID)throws EwpException
    {
        // The delegate's method spells the suffix ID in capitals, unlike this wrapper's Id.
        dataDelegate.deleteMessagesForThreadID(threadID);
    }
    /**
     * Unlike its siblings this method declares no throws clause; its seventeen arguments go to the
     * delegate in declared order, so any reordering here must be mirrored in the call below.
     */
    public void insertChatMessageData(String messageId, int type, String threadId, String senderId, String senderName, String content,
                                      String attachmentId,String attachmentName, String attachmentUrl,String attachmentPrivateUrl, String sentdate, String lastUpdateDate,
                                      boolean is_Deleted,String forwardedChatMessage, int forwardedMessage, String thumbnails,int messageViewType)
    {
                dataDelegate.insertChatMessageData(messageId, type, threadId, senderId, senderName, content, attachmentId, attachmentName,
                        attachmentUrl, attachmentPrivateUrl, sentdate, lastUpdateDate, is_Deleted, forwardedChatMessage, forwardedMessage,
                        thumbnails, messageViewType);
    }

    /**
     * Returns the delegate's int result as is; the parameter order here is type, thread id, then
     * message id.
     */
    public int checkMessageExist(int type, String ThreadId, String ChatMessageId) throws EwpException{
        return dataDelegate.checkMessageExist(type, ThreadId, ChatMessageId);
    }
    public void deleteFromChatMessage(String ChatMessageId)throws EwpException{
        dataDelegate.deleteFromChatMessage(ChatMessageId);}
    /**
     * All three ids are forwarded in this order, and since thread and message ids are both plain
     * strings, nothing stops callers from swapping them.
     */
    public void deleteMessagesFailed(String ThreadId, String attachmentId, String ChatMessageId)throws EwpException{ dataDelegate.deleteMessagesFailed(ThreadId, attachmentId, ChatMessageId); }
    /**
     * The status to write is an argument rather than fixed here, so the caller chooses the target
     * ChatMessageStatus.
     */
    public void updateInProgressStatusChatMessageToFailStatus(ChatMessageStatus status)throws EwpException{dataDelegate.updateInProgressStatusChatMessageToFailStatus(status);}
    public int getNumberOfChatMessage(String ThreadId)throws EwpException{return dataDelegate.getNumberOfChatMessage(ThreadId);}
    public boolean isThreadRoomMessageExistOrNot(String threadId) throws EwpException{return dataDelegate.isThreadRoomMessageExistOrNot(threadId);}

}
