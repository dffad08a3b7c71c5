/*
 * Processes chat stanzas that arrive over XMPP. receiveMessage routes each stanza by its
 * message-type string to a handler, which reads fields from the message's first packet extension
 * and applies the change to the local chat database through the data services. The UI is then told
 * by a Bundle sent to Singleton's result receiver: code 100 for messages and thread or room
 * changes, 103 for group thumbnails and 200 for typing state. Many handlers keep the stanza's
 * thread id in the static Singleton.threadId and pass it on from there,
 * ChatGroupMessageThread.threadId names the thread that is open, and ChatUtils.chatUnReadMessages
 * collects messages for that thread while its screen is not in the foreground. Broadcast intents
 * such as "CALL_STAR_MESSAGE", "refreshLeftPanel" and "RefreshMessageInfo" ask other screens to
 * refresh, and failures inside the handlers' try blocks are logged through LoggerOnlineOps rather
 * than rethrown.
 */
package com.galnelia.bizchat.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.chatbackend.data.ChatMessageData;
import com.galnelia.bizchat.chatbackend.data.ChatMessageReceiverData;
import com.galnelia.bizchat.chatbackend.data.ChatMuteSettingData;
import com.galnelia.bizchat.chatbackend.data.ChatParentMessageData;
import com.galnelia.bizchat.chatbackend.data.ChatRoomData;
import com.galnelia.bizchat.chatbackend.data.ChatRoomMemberData;
import com.galnelia.bizchat.chatbackend.data.ChatStarData;
import com.galnelia.bizchat.chatbackend.data.ChatThreadData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatComposebarStateDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageReceiverDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomMemberDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadMemberDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.chatbackend.entities.ChatParentMessage;
import com.galnelia.bizchat.chatbackend.entities.ChatRoomMember;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.galnelia.bizchat.chatbackend.entities.SystemMessageModel;
import com.galnelia.bizchat.chatbackend.model.ChatParentMessageModel;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.galnelia.bizchat.fragment.MentionsFragment;
import com.galnelia.bizchat.fragment.StarredChatFragment;
import com.galnelia.bizchat.fragment.TodayFragmentNew;
import com.galnelia.bizchat.mentionbackend.data.MentionData;
import com.galnelia.bizchat.mentionbackend.mentionenum.MentionType;
import com.pelnevio.employeedirectory.common.UrlPreviewJson;
import com.pelnevio.employeedirectory.employee.EmployeeData;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.thumbnail.ThumbnailDataService;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.Tuple1;
import com.pelnevio.platform.utils.Utils;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.MediaType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.UUID;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and the class keeps no fields, so any state carried between calls lives
 * in the outside static fields of Singleton, ChatGroupMessageThread, ChatUtils and Notifier.
 */
public class ChatMessageReceived {

    // Dispatches a received stanza by its message type
    public static void receiveMessage(Message message) {

        // While the version-update popup flag is set, every incoming stanza returns here
        // untouched, so nothing is stored, queued or announced, and this method keeps no copy of
        // it.
        if (HomeActivity.versionUpdatePopUp)
            return;

        // The switch compares the raw type string, so only exact values match: "1" reaches a
        // handler but " 1" or "01" matches nothing, as do types with no case such as "12" to "14"
        // and "22" to "24". A null type throws NullPointerException from the string switch before
        // any handler runs.
        switch (message.getMessagetype()) {
            // Types 1 and 2 share one handler, which checks the type again: 1 stores a text
            // message and 2 stores an attachment together with its thumbnail row.
            case "1":
            case "2":
                setTextMessage(message);
                break;

            // Each system-message type is forwarded unchanged, and setSystemMessage switches on
            // the same string again to choose the handler. A type added here also needs a case
            // there, or it lands in that switch's empty default.
            case "3":
                setSystemMessage(message);
                break;
            case "4":
                setSystemMessage(message);
                break;
            case "5":
                setSystemMessage(message);
                break;
            case "6":
                setSystemMessage(message);
                break;
            case "7":
                setSystemMessage(message);
                break;
            case "8":
                setSystemMessage(message);
                break;
            case "9":
                setSystemMessage(message);
                break;
            case "10":
                setSystemMessage(message);
                break;
            case "11":
                setSystemMessage(message);
                break;
            case "19":
                setSystemMessage(message);
                break;
            case "26":
                setSystemMessage(message);
                break;
            case "27":
                setSystemMessage(message);
                break;

            // Type 100 carries typing state, read from Message getters rather than from the packet
            // extension, and it produces no database write.
            case "100":
                setComposeMessage(message);
                break;


            // Types 15, 16 and 20 are receipts; updateDelivered switches once more to mark one
            // message delivered, mark one message read, or apply a bulk read update for a whole
            // thread.
            case "15":
                updateDelivered(message);
                break;
            case "16":
                updateDelivered(message);
                break;
            case "20":
                updateDelivered(message);
                break;

            // The remaining types have dedicated handlers. Unlike the system types above, none of
            // them inserts a chat message row; they only update names, membership, stars or
            // thumbnails, or delete a thread's messages.
            case "17":
                defaultThreadNameStanza(message);
                break;
            case "18":
                removeTeamDeptLocMemberStanza(message);
                break;
            case "21":
                starMessageStanza(message);
                break;
            case "25":
                deleteThreadStanza(message);
                break;
            case "28":
                removeDefaultRoomOwner(message);
                break;
            case "29":
                renameDefaultEntityRoom(message);
                break;
            case "103":
                updateChatThumbnail(message);
                break;

        }
    }

    /**
     * Adds or deletes the group thumbnail of the owner entity named in the stanza, then forwards
     * the resulting thumbnail id and file name to the UI with result code 103. The owner entity id
     * serves both as the thumbnail owner and as the bundle's RoomId.
     */
    private static void updateChatThumbnail(Message message) {

        // Callers must pass a stanza whose first extension is a DefaultPacketExtension. These
        // lines sit before the try block, so any other shape surfaces as an exception to
        // receiveMessage.
        Object[] packetExtension = message.getExtensions().toArray();
        DefaultPacketExtension packet = (DefaultPacketExtension) packetExtension[0];
        String threadId = packet.getValue("threadid");
        String opeartiontype = packet.getValue("opeartiontype");
        String enitityId = packet.getValue("ownerentityid");
        String insertOn = packet.getValue("time");
        String tenantId = packet.getValue("tenantid");
        String DeviceId = packet.getValue("deviceid");
        packet.getValue("messagetype");
        String threadType = packet.getValue("threadtype");
        String filename = packet.getValue("filename");
        String thumbnailid = packet.getValue("thumbnailid");
        String ownerentitytype = packet.getValue("ownerentitytype");
        try {
            // The operation type must parse as an integer. A missing or non-numeric value throws
            // NumberFormatException, which the outer catch logs, leaving the thumbnail table
            // unchanged and the UI un-notified. On delete, the id is swapped for the empty UUID
            // string and the file name for "", so the bundle reports that the entity now has no
            // thumbnail.
            if (Integer.parseInt(opeartiontype) == DatabaseOperationType.DELETE.getId()) {
                new ThumbnailDataService().deleteGroupThumbnail(thumbnailid, enitityId, Integer.parseInt(ownerentitytype));
                thumbnailid = Utils.emptyUUIDString();
                filename = "";
            } else {
                // For any non-delete operation, the thumbnail row is written with the session user
                // as both creator and modifier and the stanza time for both timestamps. The
                // extension is taken from the file name by Utils.getExtension with '.' as
                // separator, the media type is image, and the three numeric arguments are passed
                // as 0.
                new ThumbnailDataService().addChatGroupThumbnail(thumbnailid, Integer.parseInt(ownerentitytype), enitityId, filename, Utils.getExtension(filename, '.'), 0, 0, 0, tenantId, EwpSession.getSharedInstance().getStringUserId(), EwpSession.getSharedInstance().getStringUserId(), insertOn, insertOn, MediaType.IMAGE.getId(), filename);
            }

            // The notification has its own try, so a failure while building or sending the bundle
            // is logged on its own. The database change above has already been made by then and
            // stays in place.
            try {
                if (Singleton.getResultReceiver() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ThreadID", threadId);
                    bundle.putString("ThreadType", threadType);
                    bundle.putString("RoomId", enitityId);
                    bundle.putString("DeviceId", DeviceId);
                    bundle.putString("ThumbnailId", thumbnailid);
                    bundle.putString("FileName", filename);
                    Singleton.getResultReceiver().send(103, bundle);
                }
            } catch (Exception ex) {
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: createBundleAndNotifyForNew: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
            }


        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceivedListenerService: newEntityGroupParsing: XMPP: Exception:  " + EwpException.toString(e.getStackTrace()));

        }
    }

    /**
     * Renames a room through ChatRoomDataService.updateRoomName, whose return value becomes
     * Singleton.threadId and the bundle's ThreadID. It then notifies with code 100 and has
     * refreshFragmentsData request a full refresh.
     */
    private static void renameDefaultEntityRoom(Message message) {

        try {

            Object[] packetExtension = message.getExtensions().toArray();
            DefaultPacketExtension packet = (DefaultPacketExtension) packetExtension[0];
            String roomId = packet.getValue("roomid");
            String renamedText = packet.getValue("renamedtext");
            String DeviceId = packet.getValue("deviceid");

            Singleton.threadId = new ChatRoomDataService().updateRoomName(roomId, renamedText);// it use for bundle
            if (Singleton.getResultReceiver() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("ThreadID", Singleton.threadId);
                // IsComposeBar is fixed to true here without a membership check, and SendTime and
                // to are sent as empty strings.
                bundle.putBoolean("IsComposeBar", true);
                bundle.putString("MessageType", message.getMessagetype());
                bundle.putString("RenameThread", renamedText);
                bundle.putString("From", message.getFrom());
                bundle.putString("SenderId", message.getMemberid());
                bundle.putString("SenderType", message.getSendertype());
                bundle.putString("SendTime", "");
                bundle.putString("to", "");
                bundle.putString("Message", message.getBody());
                bundle.putString("DeviceId", DeviceId);


                Singleton.getResultReceiver().send(100, bundle);
            }
            refreshFragmentsData("");
        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: renameDefaultEntityRoom: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }

    }

    /**
     * Resolves the room's thread locally and checks whether the session user is still active in
     * the room. Only when the user is not active is the local room data dropped and the UI told,
     * with IsComposeBar false. When the user is still active nothing is written or sent, but
     * refreshFragmentsData still runs.
     */
    private static void removeDefaultRoomOwner(Message message) {

        try {
            Object[] packetExtension = message.getExtensions().toArray();
            DefaultPacketExtension packet = (DefaultPacketExtension) packetExtension[0];
            String roomId = packet.getValue("roomid");
            String DeviceId = packet.getValue("deviceid");

            ChatRoomDataService chatRoomDataService = new ChatRoomDataService();

            // The thread id comes from ChatRoomData and is kept in Singleton.threadId, which then
            // serves both as the key for leaveRoomData and as the ThreadID sent to the UI.
            Singleton.threadId = new ChatRoomData().getThreadIdFromRoomId(roomId);
            boolean isUserActiveInRoom = chatRoomDataService.isUserActiveInRoom(EwpSession.getSharedInstance().getStringUserId(), roomId);
            if (!isUserActiveInRoom) {
                chatRoomDataService.leaveRoomData(Singleton.threadId);

                if (Singleton.getResultReceiver() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ThreadID", Singleton.threadId);
                    bundle.putBoolean("IsComposeBar", isUserActiveInRoom);
                    bundle.putString("MessageType", message.getMessagetype());
                    bundle.putString("From", message.getFrom());
                    bundle.putString("SenderId", message.getMemberid());
                    bundle.putString("SenderType", message.getSendertype());
                    bundle.putString("SendTime", "");
                    bundle.putString("to", "");
                    bundle.putString("Message", message.getBody());
                    bundle.putString("DeviceId", DeviceId);


                    Singleton.getResultReceiver().send(100, bundle);
                }
            }
            refreshFragmentsData("");
        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: removeDefaultRoomOwner: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Clears a deleted thread. The compose-bar state is removed whatever device sent the stanza,
     * while the message deletion, the counter reset and the UI notification happen only when the
     * stanza carries a device id other than this one.
     */
    private static void deleteThreadStanza(Message message) {
        try {
            Object[] packetExtension = message.getExtensions().toArray();
            DefaultPacketExtension packet = (DefaultPacketExtension) packetExtension[0];

            String threadId = packet.getValue("threadid");
            String participantUserId = packet.getValue("receiverid");
            String DeviceId = packet.getValue("deviceid");


            ChatComposebarStateDataService chatComposebarStateDataService = new ChatComposebarStateDataService();
            // This delete runs before the device check, so it happens even when the stanza carries
            // this device's id. A null deviceid then throws in the check that follows; the catch
            // logs it and everything else is skipped.
            chatComposebarStateDataService.deleteDataFromThreadId(threadId);

            // Stanzas sent from this device are not processed again
            if (!DeviceId.equalsIgnoreCase(EwpSession.getSharedInstance().getDeviceId())) {
                // Messages are deleted locally first. updateChatThreadCacheAndUnreadMessageCount
                // then receives 0 for both counts of the thread.
                new ChatMessageDataService().deleteMessagesForThreadId(threadId);

                new ChatThreadDataService().updateChatThreadCacheAndUnreadMessageCount(0, 0, threadId);

                boolean isUserActiveInThread = new ChatThreadData().userActiveInThread(EwpSession.getSharedInstance().getStringUserId(), threadId);
                if (Singleton.getResultReceiver() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ThreadID", threadId);
                    bundle.putBoolean("IsComposeBar", isUserActiveInThread);
                    bundle.putString("MessageType", message.getMessagetype());
                    // From, SenderId and to all carry the stanza's receiverid.
                    // refreshFragmentsData gets the thread id, so the mentions or starred screen
                    // is asked to remove that thread's items rather than reload.
                    bundle.putString("From", participantUserId);
                    bundle.putString("SenderId", participantUserId);
                    bundle.putString("SenderType", message.getSendertype());
                    bundle.putString("SendTime", "");
                    bundle.putString("to", participantUserId);
                    bundle.putString("Message", message.getBody());
                    bundle.putString("DeviceId", DeviceId);


                    Singleton.getResultReceiver().send(100, bundle);
                }
                refreshFragmentsData(threadId);
            }
        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: deleteThreadStanza: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Applies a star or unstar that came from another device. The marker row is inserted or
     * deleted, the session user's membership is worked out by thread type, and then the UI is told
     * twice: once through createBundleAndNotify and once through a bundle carrying the star
     * fields.
     */
    private static void starMessageStanza(Message message) {
        try {
            Object[] packetExtension = message.getExtensions().toArray();
            DefaultPacketExtension packet = (DefaultPacketExtension) packetExtension[0];

            Singleton.threadId = packet.getValue("threadid");
            String participantUserId = packet.getValue("receiverid");
            String chatMessageMarkerId = packet.getValue("chatmessagemarkerid");
            String star = packet.getValue("star");
            String chatMessageId = packet.getValue("messageid");
            String threadType = packet.getValue("threadtype");
            String DeviceId = packet.getValue("deviceid");

            // Stanzas sent from this device are not processed again
            if (!DeviceId.equalsIgnoreCase(EwpSession.getSharedInstance().getDeviceId())) {

                // Only the text "true", in any case, stars; any other non-null value takes the
                // delete path. An empty or missing thread type falls back to 1, while a
                // non-numeric one throws and is logged by the catch. The marker row records this
                // device's id and the session tenant.
                if (star.equalsIgnoreCase("true")) {
                    new ChatStarData().insertInChatMessageMarker(
                            chatMessageMarkerId, Singleton.threadId, chatMessageId, participantUserId, ""
                            , EwpSession.getSharedInstance().getStringTenantId(), EwpSession.getSharedInstance().getDeviceId(), "", "", "", !TextUtils.isEmpty(threadType) ? Integer.parseInt(threadType) : 1);
                } else {
                    new ChatStarData().deleteRecordsChatMessageMarker(chatMessageMarkerId, chatMessageId, Singleton.threadId);
                }

                boolean isUserActiveInThread;
                // Thread type "1" is checked through thread membership; every other type is
                // checked through the room resolved from the thread id.
                if (new ChatThreadData().getThreadTypeFRomThreadId(Singleton.threadId).equalsIgnoreCase("1")) {
                    isUserActiveInThread = new ChatThreadData().userActiveInThread(EwpSession.getSharedInstance().getStringUserId(), Singleton.threadId);
                } else {
                    String roomId = new ChatRoomDataService().getRoomId(Singleton.threadId);
                    isUserActiveInThread = new ChatRoomDataService().isUserActiveInRoom(EwpSession.getSharedInstance().getStringUserId(), roomId);
                }

                // isInsert is false here, so whether this call sends anything depends on the id of
                // ChatMessageType.CHAT falling in createBundleAndNotify's always-sent set. The
                // sender id passed is the empty UUID string.
                createBundleAndNotify(message, "", isUserActiveInThread, Singleton.threadId, Utils.emptyUUID().toString(), "", "", false, ChatMessageType.CHAT, false, "", DeviceId);

                if (Singleton.getResultReceiver() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ThreadID", Singleton.threadId);
                    bundle.putString("MessageID", chatMessageId);
                    bundle.putString("ChatStarMessageId", chatMessageMarkerId);
                    bundle.putString("star", star);
                    bundle.putBoolean("IsComposeBar", isUserActiveInThread);
                    bundle.putString("MessageType", message.getMessagetype());
                    bundle.putString("From", participantUserId);
                    bundle.putString("SenderId", participantUserId);
                    bundle.putString("SenderName", message.getSendername());
                    bundle.putString("SenderThumbnailUrl", message.getSenderthumbnailurl());
                    bundle.putString("SenderType", message.getSendertype());
                    bundle.putString("SendTime", message.getSendtime());
                    bundle.putString("to", participantUserId);
                    bundle.putString("Message", message.getBody());
                    bundle.putString("DeviceId", DeviceId);

                    // When the current context is not a ChatGroupMessageThread, a
                    // CALL_STAR_MESSAGE broadcast with Type "ChatStarred" goes out. When it is,
                    // only the code-100 bundle below is sent. Both sit inside the receiver check,
                    // so neither happens without a registered result receiver.
                    if (ContextHelper.getContext() != null) {
                        if (!(ContextHelper.getContext() instanceof ChatGroupMessageThread)) {

                            Intent intent = new Intent("CALL_STAR_MESSAGE");
                            intent.putExtra("chatMessageId", chatMessageId);
                            intent.putExtra("chatMessageMarkerId", chatMessageMarkerId);
                            intent.putExtra("chatThreadId", Singleton.threadId);
                            intent.putExtra("star", star);
                            intent.putExtra("Type", "ChatStarred");
                            ContextHelper.getContext().sendBroadcast(intent);
                        }

                    }
                    Singleton.getResultReceiver().send(100, bundle);
                }
            }
        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: starMessageStanza: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * If the affected thread is the open one, it is first flagged as having unread content. Only
     * when the removed participant is the session user and removexmpp is "true" is the user's room
     * membership rechecked. If the user is no longer active, the room data is dropped and the
     * change announced.
     */
    private static void removeTeamDeptLocMemberStanza(Message message) {
        try {
            Object[] packetExtension = message.getExtensions().toArray();
            DefaultPacketExtension packet = (DefaultPacketExtension) packetExtension[0];

            String threadId = packet.getValue("threadid");
            String DeviceId = packet.getValue("deviceid");
            // The flag is set before the participant check, so it is set even when the removal
            // concerns another user.
            if (!TextUtils.isEmpty(ChatGroupMessageThread.threadId) && !TextUtils.isEmpty(threadId)) {
                if (threadId.equalsIgnoreCase(ChatGroupMessageThread.threadId)) {
                    Singleton.setIsUnreadMsgExist(true);
                }
            }
            // A missing participantuserid makes toUpperCase throw NullPointerException. The catch
            // logs it, so the unread flag above is the only effect. removexmpp is only read when
            // the participant matches the session user.
            String removedTo = packet.getValue("participantuserid").toUpperCase();

            if (removedTo.equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId())
                    && packet.getValue("removexmpp").equalsIgnoreCase("true")) {

                String roomId = new ChatRoomDataService().getRoomId(threadId);
                boolean isUserActiveInRoom = new ChatRoomDataService().isUserActiveInRoom(EwpSession.getSharedInstance().getStringUserId(), roomId);
                if (!isUserActiveInRoom) {
                    new ChatRoomDataService().leaveRoomData(threadId);
                    // createBundleAndNotifyNew receives an empty chat message and the empty UUID
                    // as sender. The bundle's Message is therefore whatever
                    // ChatSystemMessages.GetSysMsg builds from the stanza's message type with
                    // those empty inputs.
                    createBundleAndNotifyNew(packet, "", isUserActiveInRoom, threadId, Utils.emptyUUID().toString(), "", "", false, roomId, DeviceId);
                }
                // refreshFragmentsData runs whenever the removed user is the session user, even
                // when that user is still active in the room and nothing was dropped.
                refreshFragmentsData("");
            }
        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: removeTeamDeptLocMemberStanza: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Restores a thread's default name. Singleton's thread name is set and its custom-name flag
     * cleared first. Then the stored name is updated with 0 as the last argument, the position
     * where renameThread and renameRoom pass 1 together with a custom-name flag of true.
     */
    private static void defaultThreadNameStanza(Message message) {
        try {
            Object[] packetExtension = message.getExtensions().toArray();
            DefaultPacketExtension packet = (DefaultPacketExtension) packetExtension[0];
            String threadId = packet.getValue("threadid");
            String DeviceId = packet.getValue("deviceid");

            // The open thread is flagged as having unread content before the name change is
            // applied.
            if (!TextUtils.isEmpty(ChatGroupMessageThread.threadId) && !TextUtils.isEmpty(threadId)) {
                if (threadId.equalsIgnoreCase(ChatGroupMessageThread.threadId)) {
                    Singleton.setIsUnreadMsgExist(true);
                }
            }
            String defaultThreadName = packet.getValue("renametext");
            Singleton.setThreadName(defaultThreadName);
            Singleton.setIsCustomThreadName(false);
            // The membership check runs before the name update and decides IsComposeBar in the
            // bundle. The thread id is upper-cased only for the update.
            boolean isUserActiveInThread = new ChatThreadData().userActiveInThread(EwpSession.getSharedInstance().getStringUserId(), threadId);
            new ChatThreadDataService().updateThreadName(threadId.toUpperCase(), defaultThreadName, 0);
            createBundleAndNotifyNew(packet, "", isUserActiveInThread, threadId, Utils.emptyUUID().toString(), "", "", false, "", DeviceId);
            refreshFragmentsData("");
        } catch (EwpException ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: defaultThreadNameStanza: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Stores an incoming text (type 1) or attachment (type 2) message with its mention,
     * reply-parent and thumbnail rows. If a result receiver is registered, it then notifies the
     * UI, queues the message for the open thread when that thread's screen is not showing, and
     * sends the reply, mention and left-panel broadcasts. Every notification depends on the
     * boolean returned by the message insert.
     */
    private static void setTextMessage(Message message) {
        try {
            Object[] packetExtension = message.getExtensions().toArray();
            DefaultPacketExtension packet = (DefaultPacketExtension) packetExtension[0];
            String threadId = packet.getValue("threadid");
            String sendTime = packet.getValue("sendtime");
            String senderId = packet.getValue("senderid");
            String senderName = packet.getValue("sendername");
            String messageId = packet.getValue("messageid");
            String messageType = packet.getValue("messagetype");
            String threadType = packet.getValue("threadtype");
            String senderType = packet.getValue("sendertype");
            String senderThumbnailUrl = packet.getValue("senderthumbnailurl");
            String oneToOne = packet.getValue("onetoone");
            String DeviceId = packet.getValue("deviceid");
            String mention = packet.getValue("mention");
            String mentionJson = packet.getValue("mentionjson");
            String mentionSearchText = packet.getValue("mentionsearchtext");
            String activeMentionJson = packet.getValue("activemembersjson");
            String isUrlPreview = packet.getValue("urlpreview");
            String urlPreviewJson = packet.getValue("urlpreviewjson");
            String parentMessageId = packet.getValue("parentmessageid");
            String replyMessageId = packet.getValue("replymessageid");
            String parentMessageCount = packet.getValue("parentmessagecount");
            String parentMessageJson = packet.getValue("parentmessagejson");

            // isMedia is overwritten with the insert result for either type. When it ends false,
            // nothing is sent, queued or broadcast, but rows written before and beside the insert,
            // such as mentions, parent messages and thumbnails, remain.
            boolean isMedia = false;
            String messageLiteral = message.getBody();


            // When mention is "true", the literal becomes mentionsearchtext. That literal is only
            // stored as the body of a type-2 message; type 1 stores the raw body and passes the
            // search text separately. A missing mention field throws here, and the catch drops the
            // stanza before any write.
            if (mention.equalsIgnoreCase("true")) {
                messageLiteral = mentionSearchText;
            }

            ChatMessageData chatMessageData = new ChatMessageData();
            // The send time loses its last character whenever it contains a "Z" anywhere, so
            // "10:15:30.1234567Z" becomes "10:15:30.1234567". This trimmed value goes to the
            // message and mention rows, while the thumbnail row, the bundle and the queued model
            // use the raw sendTime.
            String msgDateTime = !TextUtils.isEmpty(sendTime) && sendTime.contains("Z") ? sendTime.substring(0, sendTime.length() - 1) : sendTime;


            // For a reply, updateCountIntoChatMessage receives the replied-to id and
            // parentmessagecount before the reply itself is inserted. A missing or non-numeric
            // count throws NumberFormatException here, and the catch drops the stanza with nothing
            // stored.
            if (!TextUtils.isEmpty(replyMessageId) && !replyMessageId.equalsIgnoreCase(Utils.emptyUUIDString())) {
                chatMessageData.updateCountIntoChatMessage(replyMessageId, Integer.valueOf(parentMessageCount));
            }

            if (message.getMessagetype().equals("1")) {

                // The URL-preview flag is stored as 1 when urlpreview is "1" or "true" in any
                // case, and 0 otherwise. The mention flag is true only for "true". The sender id
                // goes in as received here, but upper-cased in the attachment branch.
                isMedia = chatMessageData.insertReceiveMessageData(threadId.toUpperCase(), message.getBody(), messageId.toUpperCase(), ChatMessageType.CHAT, senderId
                        , msgDateTime, Utils.stringFromDate(new Date()), mentionSearchText, mentionJson, mention.equalsIgnoreCase("true") ? true : false
                        , urlPreviewJson, (isUrlPreview.equalsIgnoreCase("1") || isUrlPreview.equalsIgnoreCase("true")) ? 1 : 0, parentMessageId, parentMessageCount);

                // An empty parent id or the empty UUID string means the message is not a reply.
                // Otherwise the parent's details are parsed from parentmessagejson and copied into
                // the parent-message table, with the model's send date passed twice as
                // concatenated text.
                if (!TextUtils.isEmpty(parentMessageId) && !parentMessageId.equalsIgnoreCase(Utils.emptyUUIDString())) {

                    Type type = new TypeToken<ChatParentMessageModel>() {
                    }.getType();
                    ChatParentMessageModel model = new Gson().fromJson(parentMessageJson, type);

                    ChatParentMessageData parentMessageData = new ChatParentMessageData();
                    parentMessageData.insertIntoChatParentMessage(parentMessageId, model.getMessage(), threadId, model.getChatMessageId(),
                            model.getMessageType(), model.getMentionJson(), model.isMention(), model.getUrlPreviewJson(), model.isUrlPreview(),
                            model.getThumbnailId(), model.getSendDate() + "", "0", model.getDocumentFileName(), model.getFileExtension() + "", model.getFileSizeinKB() + "",
                            model.getHeight() + "", model.getWidth() + "", model.getDuration() + "", model.getMediaType() + "", model.getSendDate() + "", model.getSender(),
                            model.getDocumentId(), model.getThumbnailFileName());
                }

                // This inner try isolates mention parsing. A malformed JSON array or a non-numeric
                // EntityType is logged, and the message is still announced below; mention rows
                // already written for earlier entries stay.
                try {
                    if (!TextUtils.isEmpty(mentionJson)) {
                        JSONArray userMentionJson = new JSONArray(mentionJson);
                        for (int cnt = 0; cnt < userMentionJson.length(); cnt++) {
                            JSONObject setMentionjsondata = userMentionJson.getJSONObject(cnt);
                            String chatUserMentionId = setMentionjsondata.getString("MentionId");
                            String entityType = setMentionjsondata.getString("EntityType");
                            String entityId = setMentionjsondata.getString("EntityId");

                            // Each mention row is ENTITY unless its EntityType equals
                            // ReceiverType.ACTIVE's id, in which case it is PSEUDO. The sender and
                            // the trimmed send time fill both the created and modified fields.
                            int mentionType = MentionType.ENTITY.getId();
                            if (Integer.parseInt(entityType) == ReceiverType.ACTIVE.getId()) {
                                mentionType = MentionType.PSEUDO.getId();
                            }
                            new MentionData().insertSendMentionData(chatUserMentionId, mentionType, entityId, Integer.parseInt(entityType), threadId, messageId.toUpperCase(), senderId, msgDateTime, senderId, msgDateTime, EwpSession.getSharedInstance().getStringTenantId(), "", "BLOB");

                        }
                    }
                    // Active-member mention rows use the session user, not the sender, as creator
                    // and modifier, and record this device's id.
                    if (!TextUtils.isEmpty(activeMentionJson)) {
                        JSONArray activeUserMentionJson = new JSONArray(activeMentionJson);
                        for (int cnt = 0; cnt < activeUserMentionJson.length(); cnt++) {
                            JSONObject setMentionjsondata = activeUserMentionJson.getJSONObject(cnt);
                            String entityId = setMentionjsondata.getString("UserId");
                            String chatUserMentionId = setMentionjsondata.getString("ChatActiveMentionMemberId");

                            new MentionData().insertActiveMemberMentionData(chatUserMentionId, threadId, messageId.toUpperCase(), entityId, EwpSession.getSharedInstance().getStringUserId(), msgDateTime, EwpSession.getSharedInstance().getStringUserId(), msgDateTime, EwpSession.getSharedInstance().getStringTenantId(), EwpSession.getSharedInstance().getDeviceId(), "", "BLOB");
                        }
                    }
                } catch (Exception ex) {

                    LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: setTextMessage: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
                }


            }

            // For a type-1 message that was inserted, the open thread is flagged as having unread
            // content.
            if (isMedia) {
                if (!TextUtils.isEmpty(ChatGroupMessageThread.threadId) && !TextUtils.isEmpty(threadId)) {
                    if (threadId.equalsIgnoreCase(ChatGroupMessageThread.threadId)) {
                        Singleton.setIsUnreadMsgExist(true);
                    }
                }
            }

            // fileSize stays empty for text messages; for both types it is sent in the bundle as
            // FileSizeinKB.
            String fileSize = "";
            if (message.getMessagetype().equals("2")) {

                // Attachments flag the open thread before their insert, so the flag is set
                // whatever the insert returns.
                if (!TextUtils.isEmpty(ChatGroupMessageThread.threadId) && !TextUtils.isEmpty(threadId)) {
                    if (threadId.equalsIgnoreCase(ChatGroupMessageThread.threadId)) {
                        Singleton.setIsUnreadMsgExist(true);
                    }
                }
                fileSize = packet.getValue("filesizeinkb");
                String width = packet.getValue("width");
                String height = packet.getValue("height");
                String mediaType = packet.getValue("mediatype");
                String duration = packet.getValue("duration");
                String documentFileName = packet.getValue("documentfilename");
                String thumbUrl = packet.getValue("thumbnailurl");
                String documentUrl = packet.getValue("documenturl");
                // name of the stored image file
                String filename = packet.getValue("filename");

                // The attachment row stores messageLiteral as its text, so a mention attachment
                // stores the mention search text. No mention or URL-preview data is kept for
                // attachments.
                isMedia = chatMessageData.insertReceiveMessageData(threadId.toUpperCase(), messageLiteral, messageId.toUpperCase(), ChatMessageType.ATTACHMENT, senderId.toUpperCase(), msgDateTime, Utils.stringFromDate(new Date()), "", "", false
                        , null, 0, parentMessageId, parentMessageCount);

                // The regex "\\\\" matches one backslash, and the segment after the first
                // backslash is taken as the id, so "thumbs\ABC\x.png" yields "ABC". A URL with no
                // backslash throws ArrayIndexOutOfBoundsException, which the outer catch logs
                // after the message row is already written.
                String thumbId = thumbUrl.split("\\\\")[1];
                String docId = documentUrl.split("\\\\")[1];
                // The thumbnail row gets upper-cased message and thumbnail ids, but the thread id,
                // sender id, send time and document id as received.
                new ChatMessageData().insertIntoChatThumbnail(messageId.toUpperCase(), thumbId.toUpperCase(), fileSize, height, width, duration, mediaType, filename, threadId, documentFileName, senderId, sendTime, docId);

                if (!TextUtils.isEmpty(parentMessageId) && !parentMessageId.equalsIgnoreCase(Utils.emptyUUIDString())) {

                    Type type = new TypeToken<ChatParentMessageModel>() {
                    }.getType();
                    ChatParentMessageModel model = new Gson().fromJson(parentMessageJson, type);


                    new ChatParentMessageData().insertIntoChatParentMessage(parentMessageId, model.getMessage(), threadId, model.getChatMessageId(),
                            model.getMessageType(), model.getMentionJson(), model.isMention(), model.getUrlPreviewJson(), model.isUrlPreview(),
                            model.getThumbnailId(), model.getSendDate() + "", "0", model.getDocumentFileName(), model.getFileExtension() + "", model.getFileSizeinKB() + "",
                            model.getHeight() + "", model.getWidth() + "", model.getDuration() + "", model.getMediaType() + "", model.getSendDate() + "", model.getSender(),
                            model.getDocumentId(), model.getThumbnailFileName());
                }
            }

            // Without a registered result receiver, the method ends after storing: no bundle, no
            // unread-queue entry and none of the broadcasts below.
            if (Singleton.getResultReceiver() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("ThreadID", threadId);
                bundle.putString("MessageID", messageId);
                bundle.putBoolean("IsComposeBar", true);
                bundle.putString("MessageType", messageType);
                bundle.putString("From", message.getFrom());
                bundle.putString("SenderId", senderId);
                bundle.putString("SenderName", senderName);
                bundle.putString("SenderThumbnailUrl", senderThumbnailUrl);
                bundle.putString("SenderType", senderType);
                bundle.putString("SendTime", sendTime);
                bundle.putString("to", message.getTo());
                bundle.putString("Message", message.getBody());
                bundle.putString("ThreadType", threadType);
                bundle.putString("IsOneToOne", oneToOne);
                bundle.putString("DeviceId", DeviceId);
                message.setIsonetoone(String.valueOf(new ChatThreadDataService().isOneToOne(threadId)));
                // The employee lookup returns a raw tuple whose values are cast to String and
                // used, in order, as first name, last name, thumbnail id and file name, both here
                // and in the queued model.
                Tuple1.Tuple3 empTuple = new EmployeeData().getEmployeeNameAndThumbnail(senderId);
                bundle.putString("FirstName", (String) empTuple.getT1());
                bundle.putString("LastName", (String) empTuple.getT2());
                bundle.putString("ThumbnailId", (String) empTuple.getT3());
                bundle.putString("FileSizeinKB", fileSize);
                bundle.putString("FileName", (String) empTuple.getT4());
                bundle.putString("mentionJson", mentionJson);
                bundle.putBoolean("isMention", mention.equalsIgnoreCase("true") ? true : false);
                bundle.putString("ParentMessageId", parentMessageId);
                bundle.putString("ParentMessageCount", parentMessageCount);
                bundle.putString("ReplyMessageId", replyMessageId);


                // Exactly one UI path receives the bundle: a RefreshMessageInfo broadcast with
                // result code 100 when the current context is a ChatMessageInfo screen, and
                // otherwise the result receiver directly.
                if (isMedia) {
                    if (ContextHelper.getContext() != null && ContextHelper.getContext() instanceof ChatMessageInfo) {

                        Intent intent = new Intent("RefreshMessageInfo");
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("ResultCode", 100);
                        ContextHelper.getContext().sendBroadcast(intent);
                    } else {
                        Singleton.getResultReceiver().send(100, bundle);
                    }

                    // Queue the message for the open thread unless its screen is in the foreground
                    if ((ContextHelper.getContext() == null || !(ContextHelper.getContext() instanceof ChatGroupMessageThread)
                            || ChatGroupMessageThread.onPauseCalled) && threadId.equalsIgnoreCase(ChatGroupMessageThread.threadId)) {

                        // A null ChatGroupMessageThread.threadId never matches the
                        // equalsIgnoreCase test above, so nothing is queued then. The model is
                        // built from stanza values rather than read back from the database.
                        ChatMessageModel chatMessageModel = new ChatMessageModel();
                        chatMessageModel.setChatThreadId(threadId);
                        chatMessageModel.setChatMessageId(messageId);
                        // This parses the extension's messagetype, not the Message's own type, so
                        // a non-numeric extension value throws here even though the Message type
                        // was "1" or "2".
                        chatMessageModel.setMessageType(Integer.parseInt(messageType));
                        if (mention.equalsIgnoreCase("true")) {
                            chatMessageModel.setMentionDisplayText(ChatUtils.mentionTextDisplay(message.getBody(), mentionJson));
                        }
                        chatMessageModel.setMessage(message.getBody());

                        // the user who receive the data
                        chatMessageModel.setChatMessageReceiverId(EwpSession.getSharedInstance().getStringUserId());
                        // sender user id
                        chatMessageModel.setUserId(senderId);

                        chatMessageModel.setFirstName((String) empTuple.getT1());
                        chatMessageModel.setLastName((String) empTuple.getT2());
                        chatMessageModel.setFullName((String) empTuple.getT1() + " " + (String) empTuple.getT2());

                        // The send time goes through
                        // convertSevenDigitMilliSecondtoThreeDigitMilliSecond before parsing, and
                        // the converted string is also kept as the load-earlier key. With no send
                        // time, the date fields stay unset.
                        if (!TextUtils.isEmpty(sendTime)) {
                            String newDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(sendTime);
                            chatMessageModel.setCreatedAt(Utils.dateFromString(newDate, true, true));
                            chatMessageModel.setLoadEarlier(newDate);
                            chatMessageModel.setDateValue(ChatUtils.displayTimeOrDate(chatMessageModel.getCreatedAt(), "D"));
                            chatMessageModel.setTimeValue(ChatUtils.displayTimeOrDate(chatMessageModel.getCreatedAt(), "T"));
                        }

                        chatMessageModel.setPicture((String) empTuple.getT3());
                        chatMessageModel.setFileName((String) empTuple.getT4());
                        chatMessageModel.setMention(mention.equalsIgnoreCase("true") ? true : false);
                        chatMessageModel.setMentionJson(mentionJson);

                        chatMessageModel.setCreatedBy(senderId);
                        chatMessageModel.setParentMessageId(parentMessageId);
                        chatMessageModel.setUrlPreview(isUrlPreview.equalsIgnoreCase("1") || isUrlPreview.equalsIgnoreCase("true") ? true : false);

                        chatMessageModel.setMessageStatus(ChatMessageStatus.SUCCESS);

                        // The preview fields come from urlpreviewjson only when the flag is on.
                        // With the flag on and no JSON, Gson returns null and the getters throw;
                        // queueing and the later broadcasts are then skipped.
                        if (chatMessageModel.isUrlPreview) {

                            UrlPreviewJson urlPreviewObj = new Gson().fromJson(urlPreviewJson, UrlPreviewJson.class);
                            chatMessageModel.setUrlPreviewImage(urlPreviewObj.getImage());
                            chatMessageModel.setUrlPreviewDescription(urlPreviewObj.getDescription());
                            chatMessageModel.setUrlPreviewTitle(urlPreviewObj.getTitle());
                            chatMessageModel.setUrl(urlPreviewObj.getOutputUrl());
                            chatMessageModel.setRedirectUrl(urlPreviewObj.getRedirectUrl());
                        }
                        // For attachments the thumbnail fields are read from the packet again.
                        // Unlike in the database rows, these ids keep their original case, and a
                        // non-numeric mediatype throws while queueing.
                        if (message.getMessagetype().equals("2")) {


                            String width = packet.getValue("width");
                            String height = packet.getValue("height");
                            String mediaType = packet.getValue("mediatype");
                            String thumbUrl = packet.getValue("thumbnailurl");
                            String documentUrl = packet.getValue("documenturl");

                            String thumbId = thumbUrl.split("\\\\")[1];
                            String docId = documentUrl.split("\\\\")[1];
                            ChatThumbnail chatThumbnail = new ChatThumbnail();
                            chatThumbnail.setChatThreadId(threadId);
                            chatThumbnail.setThumbnailId(thumbId);
                            chatThumbnail.setDocumentId(docId);
                            // name of the stored image file
                            String filename = packet.getValue("filename");
                            String documentFileName = packet.getValue("documentfilename");
                            chatThumbnail.setFileName(filename);
                            chatThumbnail.setDocumentFileName(documentFileName);
                            chatThumbnail.setFileSizeinKB(fileSize);
                            chatThumbnail.setWidth(width);
                            chatThumbnail.setHeight(height);

                            chatThumbnail.setMediaType(Integer.parseInt(mediaType));
                            chatMessageModel.setChatThumbnail(chatThumbnail);
                        }

                        boolean isExistList = false;
                        // When the message is a reply, the parent JSON is parsed again into a
                        // display object that carries its own created date, mention text and URL
                        // preview.
                        if (!TextUtils.isEmpty(parentMessageId) && !parentMessageId.equalsIgnoreCase(Utils.emptyUUIDString())) {
                            Type type1 = new TypeToken<ChatParentMessageModel>() {
                            }.getType();
                            ChatParentMessageModel parentModel = new Gson().fromJson(parentMessageJson, type1);
                            ChatParentMessage chatParentMessage = new ChatParentMessage();

                            String newDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(parentModel.getSendDate());
                            Date createdDate = Utils.dateFromString(newDate, true, true);

                            chatParentMessage.setChatParentMessageId(parentModel.getParentMessageId());
                            chatParentMessage.setChatMessageId(parentModel.getChatMessageId());
                            chatParentMessage.setChatThreadId(threadId);
                            chatParentMessage.setMessageType(parentModel.getMessageType());
                            chatParentMessage.setMention(parentModel.isMention());
                            chatParentMessage.setMentionJson(parentModel.getMentionJson());
                            if (parentModel.isMention()) {
                                chatParentMessage.setMentionDisplayText(ChatUtils.mentionTextDisplay(parentModel.getMessage(), parentModel.getMentionJson()));
                            }
                            chatParentMessage.setUrlPreview(parentModel.isUrlPreview());
                            if (parentModel.isUrlPreview()) {
                                String urlPrevJson = parentModel.getUrlPreviewJson();
                                // The parent's preview JSON is skipped when it is empty or equal
                                // to the literal text "null".
                                if (!TextUtils.isEmpty(urlPrevJson) && !urlPrevJson.equalsIgnoreCase("null")) {
                                    UrlPreviewJson urlPreviewJson1 = new Gson().fromJson(urlPrevJson, UrlPreviewJson.class);
                                    chatParentMessage.setUrlPreviewText(urlPreviewJson1.getInputUrl());
                                    chatParentMessage.setUrlPreviewDescription(urlPreviewJson1.getDescription());
                                    chatParentMessage.setUrlPreviewImage(urlPreviewJson1.getImage());
                                    chatParentMessage.setUrlPreviewTitle(urlPreviewJson1.getTitle());
                                    chatParentMessage.setUrl(urlPreviewJson1.getOutputUrl());
                                    chatParentMessage.setRedirectUrl(urlPreviewJson1.getRedirectUrl());
                                }
                            }
                            chatParentMessage.setMessage(parentModel.getMessage());
                            chatParentMessage.setThumbnailFileName(parentModel.getThumbnailFileName());
                            chatParentMessage.setDocumentFileName(parentModel.getDocumentFileName());
                            String senderFileName = parentModel.getSenderThumbnailFileName();
                            // When the parent sender's thumbnail file name is missing, it is cut
                            // from the URL after whichever of "/" or "\" comes later.
                            // "img/users\p.jpg" gives "p.jpg"; a URL with neither separator is
                            // kept whole, because pos is -1.
                            if (TextUtils.isEmpty(parentModel.getSenderThumbnailFileName()) && !TextUtils.isEmpty(parentModel.getSenderThumbnailUrl())) {

                                int posForwardSlash = parentModel.getSenderThumbnailUrl().lastIndexOf("/");
                                int posBackSlash = parentModel.getSenderThumbnailUrl().lastIndexOf("\\");
                                int pos = (posForwardSlash > posBackSlash) ? posForwardSlash : posBackSlash;
                                senderFileName = parentModel.getSenderThumbnailUrl().substring((pos + 1), parentModel.getSenderThumbnailUrl().length());

                            }
                            chatParentMessage.setSenderFileName(senderFileName);
                            chatParentMessage.setThumbnailId(parentModel.getThumbnailId());
                            chatParentMessage.setPicture(parentModel.getSenderThumbnailId());
                            chatParentMessage.setDocumentId(parentModel.getDocumentId());
                            chatParentMessage.setMediaType(parentModel.getMediaType());

                            chatParentMessage.setFirstName(parentModel.getSenderFirstName());
                            chatParentMessage.setLastName(parentModel.getSenderLastName());
                            chatParentMessage.setFullName(parentModel.getSenderFullName());
                            chatParentMessage.setCreatedBy(parentModel.getSender());
                            chatParentMessage.setCreatedDate(createdDate);
                            chatParentMessage.setModifiedDate(createdDate);
                            chatParentMessage.setHeight(parentModel.getHeight());
                            chatParentMessage.setWidth(parentModel.getWidth());
                            chatParentMessage.setFileExtension(parentModel.getFileExtension());
                            chatParentMessage.setFileSize(parentModel.getFileSizeinKB());

                            chatMessageModel.setChatParentMessage(chatParentMessage);
                        }


                        // A linear scan compares ids without case. A match stops the add, so a
                        // repeated stanza for the same message leaves one queue entry.
                        for (int i = 0; i < ChatUtils.chatUnReadMessages.size(); i++) {
                            if (ChatUtils.chatUnReadMessages.get(i).getChatMessageId().equalsIgnoreCase(chatMessageModel.getChatMessageId())) {
                                isExistList = true;
                                break;
                            }
                        }

                        if (!isExistList) {
                            ChatUtils.chatUnReadMessages.add(chatMessageModel);
                        }
                    }

                    // A reply triggers a CALL_STAR_MESSAGE broadcast with the parent's id and new
                    // count. With no current context this throws, and the outer catch then skips
                    // the mention and left-panel broadcasts.
                    if (!TextUtils.isEmpty(replyMessageId) && !replyMessageId.equalsIgnoreCase(Utils.emptyUUIDString())) {

                        Intent intent = new Intent("CALL_STAR_MESSAGE");
                        intent.putExtra("chatThreadId", threadId);
                        intent.putExtra("ReplyMessageId", replyMessageId);
                        intent.putExtra("ParentMessageCount", parentMessageCount);
                        ContextHelper.getContext().sendBroadcast(intent);
                    }

                    // Mention broadcasts go out only when the first Notifier observer's callback
                    // text contains MentionsFragment's simple name. The bundle, already sent
                    // above, gets star, marker and thread keys added before it rides along in the
                    // intent.
                    if ("true".equalsIgnoreCase(mention)) {

                        if (Notifier.observers != null && Notifier.observers.size() > 0) {

                            if (Notifier.observers.get(0).callback.toString().contains(MentionsFragment.class.getSimpleName())) {

                                Intent intent = new Intent("CALL_STAR_MESSAGE");
                                intent.putExtra("chatThreadId", threadId);
                                intent.putExtra("chatMessageId", messageId);
                                intent.putExtra("chatMessageMarkerId", Utils.emptyUUID().toString());
                                intent.putExtra("Type", "Mention");

                                intent.putExtra("star", "false");
                                bundle.putString("star", "false");
                                bundle.putString("chatMessageMarkerId", Utils.emptyUUID().toString());
                                bundle.putString("chatThreadId", threadId);
                                intent.putExtra("bundle", bundle);
                                ContextHelper.getContext().sendBroadcast(intent);
                            }
                        }
                    }

                    // Only the first registered observer is inspected. If its callback text names
                    // ChatFragmentNew or TodayFragmentNew, Utils.isAppIsInBackground is asked with
                    // the current context, and a foreground answer returns before the broadcast
                    // below.
                    if (Notifier.observers != null && Notifier.observers.size() > 0) {

                        if (Notifier.observers.get(0).callback.toString().contains(ChatFragmentNew.class.getSimpleName()) ||
                                Notifier.observers.get(0).callback.toString().contains(TodayFragmentNew.class.getSimpleName())) {

                            if (!Utils.isAppIsInBackground(ContextHelper.getContext())) {
                                return;
                            }
                        }
                    }

                    // Refresh the left panel unless a foreground chat or today fragment is observing
                    try {
                        // This inner try keeps a missing context or a failed broadcast from
                        // reaching the outer catch; either way the method ends after it.
                        Intent intent = new Intent("refreshLeftPanel");
                        ContextHelper.getContext().sendBroadcast(intent);

                    } catch (Exception ex) {
                        LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: setTextMessage: XMPP: REFRESH_BADGE_COUNT_INTENT: Exception: " + EwpException.toString(ex.getStackTrace()));
                    }
                }
            }
        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: setTextMessage: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Typing-state stanzas carry their fields on the Message itself, so they are read through
     * getters and handed on without touching the packet extension.
     */
    private static void setComposeMessage(Message message) {
        String senderName = message.getSendername();
        String chatstate = message.getChatstate();
        String threadId = message.getThreadid();
        String senderId = message.getSenderid();
        receiveComposeMessage(senderName, chatstate, threadId, senderId);
    }

    /**
     * Records the latest typing state in Singleton and forwards it to the UI with result code 200.
     */
    private static void receiveComposeMessage(String senderName, String chatState, String threadId, String senderId) {
        // The composite is stored before the receiver check, so it is kept even when no screen
        // listens. Thread "T1", state "composing", name "N" and sender "U1" become
        // "T1,,composing,,N,,U1", and a null field appears as the text "null".
        Singleton.setCompose(threadId + ",," + chatState + ",," + senderName + ",," + senderId);
        Bundle bundle = new Bundle();
        bundle.putString("ComposeThreadId", threadId);
        bundle.putString("ChatState", chatState);
        bundle.putString("SenderName", senderName);
        bundle.putString("SenderId", senderId);
        if (Singleton.getResultReceiver() != null) {
            Singleton.getResultReceiver().send(200, bundle);
        }
    }

    /**
     * Shared entry for the system-message types. It flags the open thread, builds the display text
     * once through ChatCreateSystemMessage, and switches on the type again to apply the change.
     */
    private static void setSystemMessage(Message message) {
        // This method has no try block, so the stanza must carry a DefaultPacketExtension first.
        // Failures here or in createSystemMessage surface to receiveMessage.
        Object[] packetExtension = message.getExtensions().toArray();
        DefaultPacketExtension packet = (DefaultPacketExtension) packetExtension[0];

        String threadId = packet.getValue("threadid");
        // The open thread is flagged as having unread content before the specific handler runs,
        // even if that handler later fails.
        if (!TextUtils.isEmpty(ChatGroupMessageThread.threadId) && !TextUtils.isEmpty(threadId)) {
            if (threadId.equalsIgnoreCase(ChatGroupMessageThread.threadId)) {
                Singleton.setIsUnreadMsgExist(true);
            }
        }
        // Type 26 ignores this text and stores the raw body instead. Types 4, 7 and 26 also
        // receive the thread id read above; only type 4 uses it as given, while the other two read
        // it from the packet again.
        String chatMessage = ChatCreateSystemMessage.createSystemMessage(message);

        switch (message.getMessagetype()) {
            case "3":
                addMemberInThread(message, chatMessage);
                break;

            case "4":
                removeMemberFromThread(message, chatMessage, threadId);
                break;

            case "5":
                leaveMemberFromThread(message, chatMessage);
                break;

            case "6":
                renameThread(message, chatMessage);
                break;

            case "7":
                addRoomMember(message, chatMessage, threadId);
                break;
            case "8":
                removeRoomMember(message, chatMessage);
                break;

            case "9":
                leaveRoomMember(message, chatMessage);
                break;
            case "10":
                renameRoom(message, chatMessage);
                break;
            case "11":
                joinRoom(message, chatMessage);
                break;
            case "19":
                deleteRoom(message, chatMessage);
                break;

            case "26":
                createNewThread(message, threadId);
                break;

            case "27":
                roomOwnerChange(message, chatMessage);
                break;

            // receiveMessage only routes the types listed in this switch, so calls from there
            // never reach the default.
            default:

                break;
        }
    }

    /**
     * Queues a system message for the open thread when its screen is not in the foreground. It
     * returns early while the thread screen is the current context and not paused, and it does
     * nothing for any other thread.
     */
    public static void addMessageInUnreadMsgList(String chatThreadId, String ChatMessageId, String message, ChatMessageType messageType, String senderUserId, String chatSendDate) {
        if (ContextHelper.getContext() != null && ContextHelper.getContext() instanceof ChatGroupMessageThread) {
            if (!ChatGroupMessageThread.onPauseCalled) {
                return;
            }
        }

        // A null chatThreadId throws here, while a null open-thread id simply never matches.
        if (chatThreadId.equalsIgnoreCase(ChatGroupMessageThread.threadId)) {
            ChatMessageModel chatMessageModel = new ChatMessageModel();
            chatMessageModel.setChatThreadId(chatThreadId);
            chatMessageModel.setChatMessageId(ChatMessageId);
            chatMessageModel.setMessageType(messageType.getId());
            chatMessageModel.setMessage(message);
            // the user who receive the data
            chatMessageModel.setChatMessageReceiverId(EwpSession.getSharedInstance().getStringUserId());
            // sender user id
            chatMessageModel.setUserId(senderUserId);
            chatMessageModel.setMessageStatus(ChatMessageStatus.SUCCESS);

            if (!TextUtils.isEmpty(chatSendDate)) {
                // As elsewhere, a send time containing "Z" loses its last character before the
                // fraction is converted.
                chatSendDate = chatSendDate.contains("Z") ? chatSendDate.substring(0, chatSendDate.length() - 1) : chatSendDate;
            }
            String newDate = Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(chatSendDate);
            // The parse uses flags false, false, unlike the true, true used for text messages. A
            // null result leaves every date field, including the updated time, unset.
            Date createdDate = Utils.dateFromString(newDate, false, false);
            if (createdDate != null) {
                chatMessageModel.setCreatedAt(createdDate);
                chatMessageModel.setUpdatedAt(Utils.getUTCDateTimeAsDate());
                chatMessageModel.setLoadEarlier(newDate);
                chatMessageModel.setDateValue(ChatUtils.displayTimeOrDate(createdDate, "D"));
                chatMessageModel.setTimeValue(ChatUtils.displayTimeOrDate(createdDate, "T"));
            }

            chatMessageModel.setCreatedBy(senderUserId);
            // Duplicates are detected by message id without case; an entry already queued is left
            // as it is.
            boolean isExistList = false;
            for (int i = 0; i < ChatUtils.chatUnReadMessages.size(); i++) {
                if (ChatUtils.chatUnReadMessages.get(i).getChatMessageId().equalsIgnoreCase(chatMessageModel.getChatMessageId())) {
                    isExistList = true;
                    break;
                }
            }

            if (!isExistList) {
                ChatUtils.chatUnReadMessages.add(chatMessageModel);
            }
        }
    }

    // Inserts the received message into the db (unless it is for the sender) and notifies the result receiver
    private static void insertOrNotifyLogic(boolean isForSender, String message, ChatMessageType chatMessageType, Message receivedMessage
            , String chatSendDate, boolean isUserActiveInThread, String senderId, String senderName, boolean canDeleteRoom, String roomId, String threadId) {
        try {

            // isInsert stays false when isForSender is true, so createBundleAndNotify then sends
            // only for the always-sent type ids; a false return from the insert has the same
            // effect.
            boolean isInsert = false;
            ChatMessageData chatMessageData = new ChatMessageData();
            if (!isForSender) {
                isInsert = chatMessageData.insertReceiveMessageData(threadId.toUpperCase(), message, receivedMessage.getMessageid(), chatMessageType, senderId.toString()
                        , chatSendDate, Utils.stringFromDate(new Date()), "", "", false, null, 0, null, null);
            }
            // The message id is passed as received, not upper-cased. createBundleAndNotify reads
            // the remaining bundle fields from the Message getters.
            createBundleAndNotify(receivedMessage, message, isUserActiveInThread, threadId, senderId, senderName, chatSendDate, canDeleteRoom, chatMessageType, isInsert, roomId, "");

        } catch (EwpException ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: InsertOrNotifyLogic: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }

    }

    // Inserts the received message into the db (unless it is for the sender) and notifies the result receiver
    private static void insertOrNotifyLogicForNew(String threadId, String messageId, String message, boolean isUserActiveInThread, boolean isForSender, String senderId, String senderName, String chatSendDate, String threadType, String messageTypeValue, ChatMessageType chatMessageType, String senderThumbnailUrl, String renameThread, boolean canDeleteRoom, String roomId, String roomName, String isOneToOne, String newMemberId, String entityType, String DeviceId) {
        try {

            // Unlike insertOrNotifyLogic, this ignores the insert result, and
            // createBundleAndNotifyForNew sends whenever a receiver exists, so isForSender only
            // decides whether a row is written. The message id is used exactly as given.
            ChatMessageData chatMessageData = new ChatMessageData();
            if (!isForSender) {
                chatMessageData.insertReceiveMessageData(threadId.toUpperCase(), message, messageId, chatMessageType, senderId
                        , chatSendDate, Utils.stringFromDate(new Date()), "", "", false, null, 0, null, null);
            }
            createBundleAndNotifyForNew(threadId, messageId, message, isUserActiveInThread, senderId, senderName, chatSendDate, threadType, messageTypeValue, senderThumbnailUrl, renameThread, canDeleteRoom, roomId, roomName, isOneToOne, newMemberId, entityType, DeviceId);

        } catch (EwpException ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: InsertOrNotifyLogic: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }

    }

    /**
     * Gives the thread-member add and remove paths their send time from Message.getMsgTime rather
     * than from the packet's time field.
     */
    private static String commonLogicAfterAllStanzaProcessing(Message receivedMessage) {
        // Strips the trailing "Z" from the message time; the current date is used when it is missing
        String chatSendDate;
        if (receivedMessage.getMsgTime() != null) {
            chatSendDate = receivedMessage.getMsgTime();
            // Only a null time takes the current-date fallback; an empty string comes back empty.
            // "10:00:00.5Z" comes back as "10:00:00.5".
            chatSendDate = TextUtils.isEmpty(chatSendDate) ? chatSendDate : chatSendDate.contains("Z") ? chatSendDate.substring(0, chatSendDate.length() - 1) : chatSendDate;
        } else {
            chatSendDate = Utils.stringFromDate(new Date());
        }

        return chatSendDate;
    }

    /**
     * Stores the new-thread system message. The body is JSON for SystemMessageModel, whose
     * one-to-one flag goes to Singleton and to the bundle, and the raw body rather than a built
     * text is saved as the message.
     */
    private static void createNewThread(Message receivedMessage, String threadId) {
        try {
            // Membership is checked with the thread id passed in, before the packet's threadid
            // replaces the parameter. setSystemMessage passes that same packet value, so both
            // match.
            boolean isUserActiveInThread = new ChatThreadData().userActiveInThread(EwpSession.getSharedInstance().getStringUserId(), threadId);

            ChatMessageType chatMessageType = ChatMessageType.NEWTHREAD;
            ChatMessageData chatMessageData = new ChatMessageData();

            Object[] packetExtension = receivedMessage.getExtensions().toArray();
            DefaultPacketExtension packet = (DefaultPacketExtension) packetExtension[0];

            threadId = packet.getValue("threadid");
            String senderId = packet.getValue("senderid");
            String messageId = packet.getValue("messageid");
            String threadType = packet.getValue("threadtype");
            String senderType = packet.getValue("sendertype");
            String senderName = packet.getValue("sendername");
            String chatSendDate = packet.getValue("sendtime");
            String DeviceId = packet.getValue("deviceid");


            Gson gson = new Gson();
            // The body must be JSON that Gson can map onto SystemMessageModel, and its one-to-one
            // flag is stored in Singleton before the message row is written.
            SystemMessageModel chatMessage = gson.fromJson(receivedMessage.getBody(), SystemMessageModel.class);
            Singleton.setIsOnetoOneFlag(chatMessage.isOneToOne());


            chatMessageData.insertReceiveMessageData(threadId.toUpperCase(), receivedMessage.getBody(), messageId.toUpperCase(), chatMessageType, senderId
                    , chatSendDate, Utils.stringFromDate(new Date()), "", "", false, null, 0, null, null);

            if (Singleton.getResultReceiver() != null) {

                String messageLiteral = "";
                if (!TextUtils.isEmpty(receivedMessage.getMessagetype())) {
                    // The bundle text is GetSysMsg's result for the raw body, sender name and
                    // sender id, plus a trailing newline. SenderThumbnailUrl, RenameThread,
                    // RoomName and RoomId are sent empty, and CanDeleteRoom is false.
                    messageLiteral = ChatSystemMessages.GetSysMsg(Integer.parseInt(receivedMessage.getMessagetype()), receivedMessage.getBody(), senderName, senderId) + "\n";
                }

                Bundle bundle = new Bundle();
                bundle.putString("ThreadID", threadId);
                bundle.putString("MessageID", messageId);
                bundle.putBoolean("IsComposeBar", isUserActiveInThread);
                bundle.putString("MessageType", receivedMessage.getMessagetype());
                bundle.putString("From", receivedMessage.getFrom());
                bundle.putString("SenderId", senderId + "");
                bundle.putString("SenderName", senderName);
                bundle.putString("SenderThumbnailUrl", "");
                bundle.putString("SenderType", senderType);
                bundle.putString("SendTime", chatSendDate);
                bundle.putString("to", receivedMessage.getTo());
                bundle.putString("Message", messageLiteral);
                bundle.putString("RenameThread", "");
                bundle.putString("RoomName", "");
                bundle.putString("ThreadType", threadType);
                bundle.putBoolean("CanDeleteRoom", false);
                bundle.putString("RoomId", "");
                bundle.putString("IsOneToOne", chatMessage.isOneToOne() + "");
                bundle.putString("DeviceId", DeviceId);

                Tuple1.Tuple3<String, String, String, String> empTuple = new EmployeeData().getEmployeeNameAndThumbnail(senderId);
                bundle.putString("FirstName", empTuple.getT1());
                bundle.putString("LastName", empTuple.getT2());
                bundle.putString("ThumbnailId", empTuple.getT3());
                bundle.putString("FileName", empTuple.getT4());

                Singleton.getResultReceiver().send(100, bundle);
            }
        } catch (EwpException ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: createNewThread: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Deletes a room locally. The default-room id is updated with the "Delete" action, and the
     * room data and compose-bar state for the thread are removed. The UI is then told with
     * CanDeleteRoom true and IsComposeBar false.
     */
    private static void deleteRoom(Message receivedMessage, String chatMessage) {
        try {
            Object[] packetExtension = receivedMessage.getExtensions().toArray();
            DefaultPacketExtension packet = (DefaultPacketExtension) packetExtension[0];
            ChatRoomDataService roomDataService = new ChatRoomDataService();
            String threadId = packet.getValue("threadid");
            String DeviceId = packet.getValue("deviceid");
            String roomId = packet.getValue("roomid");
            roomDataService.updateDefaultChatRoomId(roomId, "Delete");
            roomDataService.deleteRoomData(threadId);

            ChatComposebarStateDataService chatComposebarStateDataService = new ChatComposebarStateDataService();
            chatComposebarStateDataService.deleteDataFromThreadId(threadId);

            String chatSendTime = packet.getValue("time");
            // isForSender is true, so no message row is written for a deleted room. The sender is
            // the empty UUID string, the thread type is passed as "5" and the message id as "".
            // refreshFragmentsData then receives the thread id, so its items are removed.
            insertOrNotifyLogicForNew(threadId, "", chatMessage, false, true, Utils.emptyUUID().toString(), "", chatSendTime, "5", packet.getValue("messagetype"), ChatMessageType.DELETEROOM, "", "", true, roomId, "", "false", "", "", DeviceId);
            refreshFragmentsData(threadId);
        } catch (EwpException ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: deleteRoom: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Records a room join as a message in the room's thread and notifies with IsComposeBar true.
     * The upper-cased addedbyid serves as the sender and as newMemberId, with entity type "1".
     */
    private static void joinRoom(Message receivedMessage, String chatMessage) {
        try {
            Object[] packetExtension = receivedMessage.getExtensions().toArray();
            DefaultPacketExtension packet = (DefaultPacketExtension) packetExtension[0];

            Singleton.threadId = packet.getValue("threadid");
            String addedByName = packet.getValue("addedbyname");
            String roomId = packet.getValue("roomid");
            String chatRoomMemberId = packet.getValue("chatroommemberid");

            String messageId = packet.getValue("messageid");
            String messageType = packet.getValue("messagetype");
            String DeviceId = packet.getValue("deviceid");
            // A missing addedbyid throws at toUpperCase before anything is stored; this catch
            // takes any Exception, so it is logged.
            String addedById = packet.getValue("addedbyid").toUpperCase();

            ChatRoomMember roomMember = new ChatRoomMember();
            if (!TextUtils.isEmpty(chatRoomMemberId)) {
                roomMember.setChatRoomMemberId(chatRoomMemberId);
            } else {
                roomMember.setChatRoomMemberId(UUID.randomUUID().toString());
            }
            String chatSendTime = packet.getValue("time");

            insertOrNotifyLogicForNew(Singleton.threadId, messageId, chatMessage, true, false, addedById, addedByName, chatSendTime, ChatThreadType.CHATROOM.getId() + ""
                    , messageType, ChatMessageType.JOINROOM, "", "", false, roomId, "", "false", addedById.toString(), "1", DeviceId);

            refreshFragmentsData("");
        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: joinRoom: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));

        }
    }

    /**
     * Renames a room. Singleton keeps the new name as a custom name, and the thread name (with
     * flag 1) and the room name are updated only when both ids are present. The rename message is
     * stored, announced, refreshed and queued either way.
     */
    private static void renameRoom(Message receivedMessage, String chatMessage) {
        try {


            Object[] packetExtension = receivedMessage.getExtensions().toArray();
            DefaultPacketExtension packet = (DefaultPacketExtension) packetExtension[0];


            Singleton.threadId = packet.getValue("threadid");
            String roomName = packet.getValue("renametext");
            String senderName = packet.getValue("sendername");
            String senderId = packet.getValue("renamedby");
            String messageId = packet.getValue("messageid");
            String threadType = packet.getValue("threadtype");
            String roomId = packet.getValue("roomid");
            String chatSendTime = packet.getValue("time");
            String DeviceId = packet.getValue("deviceid");

            // Singleton's name is set even when the stored names are not updated below.
            Singleton.setThreadName(roomName);
            Singleton.setIsCustomThreadName(true);

            if (!TextUtils.isEmpty(Singleton.threadId) && !TextUtils.isEmpty(roomId)) {
                ChatRoomDataService chatRoomDataService = new ChatRoomDataService();
                new ChatThreadDataService().updateThreadName(Singleton.threadId, roomName, 1);
                chatRoomDataService.updateRoomName(roomId, roomName);
            }


            insertOrNotifyLogicForNew(Singleton.threadId, messageId, chatMessage, true, false, senderId, senderName, chatSendTime, threadType, receivedMessage.getMessagetype(), ChatMessageType.RENAMEROOM, "", roomName, false, roomId, roomName, "false", "", "", DeviceId);
            refreshFragmentsData("");
            addMessageInUnreadMsgList(Singleton.threadId, messageId, chatMessage, ChatMessageType.RENAMEROOM, senderId, chatSendTime);
        } catch (EwpException ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: renameRoom: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Handles a member leaving a room; the leaver's id comes from the "removed" field. After the
     * leaver is deleted from the room, the session user's own membership is rechecked. If it is
     * gone, the room data and compose state are dropped, no message row is written, and the
     * thread's items are removed from the mentions or starred screen.
     */
    private static void leaveRoomMember(Message receivedMessage, String chatMessage) {
        try {
            Object[] packetExtension = receivedMessage.getExtensions().toArray();
            DefaultPacketExtension packet = (DefaultPacketExtension) packetExtension[0];
            Singleton.threadId = packet.getValue("threadid");
            String senderName = packet.getValue("sendername");
            String senderId = packet.getValue("removed");
            String messageId = packet.getValue("messageid");
            String threadType = String.valueOf(ChatThreadType.CHATROOM.getId());
            String chatSendTime = packet.getValue("time");
            String roomId = packet.getValue("roomid");
            String DeviceId = packet.getValue("deviceid");
            // The defaults treat the session user as still active; with a missing thread or room
            // id nothing is deleted and the message is stored as usual.
            boolean isUserActiveInThread = true;
            boolean isForSender = false;
            if (!TextUtils.isEmpty(Singleton.threadId) && !TextUtils.isEmpty(roomId)) {
                ChatRoomMemberDataService chatRoomMemberService = new ChatRoomMemberDataService();
                chatRoomMemberService.deleteMemberFromRoom(roomId, senderId.toString());


                isUserActiveInThread = new ChatRoomDataService().isUserActiveInRoom(EwpSession.getSharedInstance().getStringUserId(), roomId);
                if (isUserActiveInThread == false) {
                    isForSender = true;
                    // the current user is no longer in the room, so drop its local data
                    new ChatRoomDataService().leaveRoomData(Singleton.threadId);
                    ChatComposebarStateDataService chatComposebarStateDataService = new ChatComposebarStateDataService();
                    chatComposebarStateDataService.deleteDataFromThreadId(Singleton.threadId);
                }
            }

            // The notification still goes out when isForSender is true, so the UI hears about the
            // leave even though no row was written. The thread type comes from
            // ChatThreadType.CHATROOM.
            insertOrNotifyLogicForNew(Singleton.threadId, messageId, chatMessage, isUserActiveInThread, isForSender, senderId, senderName, chatSendTime, threadType, receivedMessage.getMessagetype(), ChatMessageType.LEAVEROOMMEMBER, "", "", false, roomId, "", "false", senderId.toString(), "1", DeviceId);

            if (isForSender) {
                refreshFragmentsData(Singleton.threadId);
            }

            // The message is queued for the open thread even when the session user has just left
            // it.
            addMessageInUnreadMsgList(Singleton.threadId, messageId, chatMessage, ChatMessageType.LEAVEROOMMEMBER, senderId, chatSendTime);
        } catch (EwpException ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: leaveRoomMember: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Handles removal of a room member: removedby is the sender and removedto the member taken
     * out. If the session user is no longer active, the local room data and compose state are
     * dropped, no message row is written, and CanDeleteRoom is sent as true.
     */
    private static void removeRoomMember(Message receivedMessage, String chatMessage) {
        try {
            Object[] packetExtension = receivedMessage.getExtensions().toArray();
            DefaultPacketExtension packet = (DefaultPacketExtension) packetExtension[0];

            Singleton.threadId = packet.getValue("threadid");
            String senderId = packet.getValue("removedby");

            String removedType = packet.getValue("removedtype");
            String senderName = packet.getValue("sendername");
            String roomId = packet.getValue("roomid");
            String messageId = packet.getValue("messageid");
            String messageType = packet.getValue("messagetype");
            String DeviceId = packet.getValue("deviceid");
            boolean isForSender = false;
            boolean isUserActiveInThread = true;
            if (!TextUtils.isEmpty(Singleton.threadId) && !TextUtils.isEmpty(roomId)) {
                ChatRoomMemberDataService chatRoomMemberService = new ChatRoomMemberDataService();
                chatRoomMemberService.deleteMemberFromRoom(roomId, packet.getValue("removedto"));

                isUserActiveInThread = new ChatRoomDataService().isUserActiveInRoom(EwpSession.getSharedInstance().getStringUserId(), roomId);
            }

            boolean allowDelete = false;

            // isUserActiveInThread can only be false after the room check above, which already
            // required a non-empty thread id, so the inner test passes whenever this branch is
            // entered.
            if (isUserActiveInThread == false) {
                if (!TextUtils.isEmpty(Singleton.threadId)) {

                    isForSender = true;
                    allowDelete = true;
                    // the current user is no longer in the room, so drop its local data
                    new ChatRoomDataService().leaveRoomData(Singleton.threadId);
                    ChatComposebarStateDataService chatComposebarStateDataService = new ChatComposebarStateDataService();
                    chatComposebarStateDataService.deleteDataFromThreadId(Singleton.threadId);

                }
            }
            String chatSendTime = packet.getValue("time");

            // removedto and removedtype are passed as the bundle's newMemberId and entityType, and
            // allowDelete as CanDeleteRoom.
            insertOrNotifyLogicForNew(Singleton.threadId, messageId, chatMessage, isUserActiveInThread, isForSender, senderId, senderName, chatSendTime, ChatThreadType.CHATROOM.getId() + "", messageType, ChatMessageType.REMOVEROOMMEMBER, "", "", allowDelete, roomId, "", "false", packet.getValue("removedto"), removedType, DeviceId);

            if (isForSender) {
                refreshFragmentsData(Singleton.threadId);
            }

            addMessageInUnreadMsgList(Singleton.threadId, messageId, chatMessage, ChatMessageType.REMOVEROOMMEMBER, senderId, chatSendTime);
        } catch (EwpException ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: removeRoomMember: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Adds a member to a room. The membership row is inserted, and the join message is stored and
     * announced with IsComposeBar true. The fragments are refreshed only when the new member is
     * the session user, and the message is queued for the open thread.
     */
    private static void addRoomMember(Message receivedMessage, String chatMessage, String threadId) {

        try {
            Object[] packetExtension = receivedMessage.getExtensions().toArray();
            DefaultPacketExtension packet = (DefaultPacketExtension) packetExtension[0];

            threadId = packet.getValue("threadid");
            String senderId = packet.getValue("addedbyid");
            String senderName = packet.getValue("sendername");
            String roomId = packet.getValue("roomid");

            String chatRoomMemberId = packet.getValue("chatroommemberid");
            String isOwner = packet.getValue("owner");

            ChatRoomMember roomMember = new ChatRoomMember();
            if (!TextUtils.isEmpty(chatRoomMemberId)) {
                roomMember.setChatRoomMemberId(chatRoomMemberId);
            } else {
                roomMember.setChatRoomMemberId(UUID.randomUUID().toString());
            }
            String newMemberId = packet.getValue("newmemberid");
            String entityType = packet.getValue("addedtype");
            String messageId = packet.getValue("messageid");
            String chatSendDate = packet.getValue("time");
            String senderThumnailUrl = packet.getValue("senderthumbnailurl");
            String roomName = packet.getValue("roomname");
            String DeviceId = packet.getValue("deviceid");

            String ismemberadmin = "0";
            // The owner flag maps to "1" only for "true" in any case; a missing or other value
            // gives "0".
            if (isOwner != null) {
                ismemberadmin = isOwner.equalsIgnoreCase("true") ? "1" : "0";
            }

            ChatRoomMemberData roomMemberData = new ChatRoomMemberData();
            // The membership row takes chatroommemberid straight from the packet, the tenant from
            // the session, the adder as creator and modifier with the current time, and the app
            // version. addedtype must be numeric, or parseInt throws and nothing further runs.
            roomMemberData.insertChatMemberRoomData(chatRoomMemberId, newMemberId, roomId, Integer.parseInt(entityType)
                    , EwpSession.getSharedInstance().getTenantId().toString(), senderId, Utils.stringFromDate(new Date())
                    , senderId, Utils.stringFromDate(new Date()), Commons.APP_VERSION, ismemberadmin, "0");

            // roomname fills the renameThread argument of the bundle helper, so it arrives as
            // RenameThread while RoomName is sent empty.
            insertOrNotifyLogicForNew(threadId, messageId, chatMessage, true, false, senderId, senderName, chatSendDate, ChatThreadType.CHATROOM.getId() + ""
                    , receivedMessage.getMessagetype(), ChatMessageType.ADDROOMMEMBER, senderThumnailUrl, roomName, false, roomId, "", "false", newMemberId, entityType, DeviceId);


            // The new-member check uses Message.getNewmmeberid, not the packet's newmemberid read
            // above.
            if (EwpSession.getSharedInstance().getStringUserId().equalsIgnoreCase(receivedMessage.getNewmmeberid())) {
                refreshFragmentsData("");
            }
            addMessageInUnreadMsgList(threadId, messageId, chatMessage, ChatMessageType.ADDROOMMEMBER, senderId, chatSendDate);
        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: addRoomMember: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Applies a custom thread rename. Singleton keeps the name as custom, and the stored name is
     * updated with flag 1. The one-to-one state is read back from the database for the bundle, and
     * the rename message is stored, announced and queued.
     */
    private static void renameThread(Message receivedMessage, String chatMessage) {
        try {
            Object[] packetExtension = receivedMessage.getExtensions().toArray();
            DefaultPacketExtension packet = (DefaultPacketExtension) packetExtension[0];

            Singleton.threadId = packet.getValue("threadid");
            String name = packet.getValue("renametext");
            String senderId = "";
            String senderName = packet.getValue("sendername");
            senderId = packet.getValue("renamedby");// use in bundle send
            String messageId = packet.getValue("messageid");
            String threadType = packet.getValue("threadtype");
            String chatSendDate = packet.getValue("time");
            String DeviceId = packet.getValue("deviceid");

            Singleton.setThreadName(name);
            Singleton.setIsCustomThreadName(true);

            new ChatThreadDataService().updateThreadName(Singleton.threadId, name, 1);
            String isOneToOne = new ChatThreadDataService().isOneToOne(Singleton.threadId) + "";
            insertOrNotifyLogicForNew(Singleton.threadId, messageId, chatMessage, true, false, senderId, senderName, chatSendDate, threadType, receivedMessage.getMessagetype(), ChatMessageType.RENAMETHREAD, "", name, false, "", "", isOneToOne, "", "", DeviceId);
            refreshFragmentsData("");
            addMessageInUnreadMsgList(Singleton.threadId, messageId, chatMessage, ChatMessageType.RENAMETHREAD, senderId, chatSendDate);
        } catch (EwpException ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: renameThread: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Handles a member leaving an ad hoc thread. Compose state is cleared only when the leaver is
     * the session user, and the thread name is recomputed only when it is not custom. The leaver's
     * membership is ended, and the mute setting is removed once the session user is no longer
     * active.
     */
    private static void leaveMemberFromThread(Message receivedMessage, String chatMessage) {
        try {
            Object[] packetExtension = receivedMessage.getExtensions().toArray();
            DefaultPacketExtension packet = (DefaultPacketExtension) packetExtension[0];
            Singleton.threadId = packet.getValue("threadid");
            String senderName = packet.getValue("sendername");
            String senderId = packet.getValue("removed");
            String messageId = packet.getValue("messageid");
            String threadType = String.valueOf(ChatThreadType.ADHOC.getId());
            String chatSendDate = packet.getValue("time");
            String DeviceId = packet.getValue("deviceid");
            String isOneToOne = packet.getValue("isonetoone");
            // customname must be present; only "true", in any case, counts as custom.
            boolean isCustomName = packet.getValue("customname").equalsIgnoreCase("true") ? true : false;

            if (senderId.equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId())) {
                ChatComposebarStateDataService chatComposebarStateDataService = new ChatComposebarStateDataService();
                chatComposebarStateDataService.deleteDataFromThreadId(Singleton.threadId);
            }

            if (!isCustomName) {
                // The default and system names come from Message getters, while the packet's
                // isonetoone decides the one-to-one flag.
                new ChatThreadDataService().updateThreadNameAndSystemName(Singleton.threadId, receivedMessage.getDefaultthreadname(), receivedMessage.getSystemthreadName(), isCustomName, isOneToOne.equalsIgnoreCase("true") ? true : false);
            }
            // To remove thread member when he leave the thread
            new ChatThreadMemberDataService().updateReceiverEntryWhenLeft(Singleton.threadId, senderId, 1);

            boolean isUserActiveInThread = new ChatThreadData().userActiveInThread(EwpSession.getSharedInstance().getStringUserId(), Singleton.threadId);
            if (!isUserActiveInThread) {
                new ChatMuteSettingData().deleteChatMuteSettingIfExit(Singleton.threadId);
            }

            // isForSender is false even when the session user is the one who left, so a row is
            // still written. The leaver is both the sender and newMemberId.
            insertOrNotifyLogicForNew(Singleton.threadId, messageId, chatMessage, isUserActiveInThread, false, senderId, senderName, chatSendDate, threadType, receivedMessage.getMessagetype(), ChatMessageType.LEAVETHREADMEMBER, "", "", false, "", "", isOneToOne, senderId.toString(), "1", DeviceId);

            addMessageInUnreadMsgList(Singleton.threadId, messageId, chatMessage, ChatMessageType.LEAVETHREADMEMBER, senderId, chatSendDate);
        } catch (EwpException ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: leaveMemberFromThread: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }

    }

    /**
     * Handles a member removed from a thread, using Message getters rather than the packet. The
     * names and one-to-one flag are updated and the removed member's entry is ended. The message
     * then goes through insertOrNotifyLogic, with the send time from getMsgTime.
     */
    private static void removeMemberFromThread(Message receivedMessage, String chatMessage, String threadId) {
        try {
            String senderId = receivedMessage.getRemovedby();// here removedby is the sender id
            boolean isCustomName = receivedMessage.getCustomname().equalsIgnoreCase("true") ? true : false;

            // The sender name comes from local receiver data, looked up by the remover's id,
            // rather than from the stanza.
            String senderName = new ChatMessageReceiverData().getUserName(receivedMessage.getRemovedby());

            Singleton.setIsOnetoOneFlag(receivedMessage.getIsonetoone().equalsIgnoreCase("true") ? true : false);

            // The thread id is upper-cased for the name update but passed as given to the member
            // update and the membership check.
            new ChatThreadDataService().updateThreadNameAndSystemName(threadId.toUpperCase(), receivedMessage.getDefaultthreadname(), receivedMessage.getSystemthreadName(), isCustomName, receivedMessage.getIsonetoone().equalsIgnoreCase("true") ? true : false);
            // To remove participant when he leave the thread
            new ChatThreadMemberDataService().updateReceiverEntryWhenLeft(threadId, receivedMessage.getRemovedto().toUpperCase(), 1);

            boolean isUserActiveInThread = new ChatThreadData().userActiveInThread(EwpSession.getSharedInstance().getStringUserId(), threadId);

            String chatSendDate = commonLogicAfterAllStanzaProcessing(receivedMessage);

            // isForSender is false, so a row is always attempted. Whether the UI hears of it then
            // rests on the insert's result, unless REMOVETHREADMEMBER's id is in
            // createBundleAndNotify's always-sent set.
            insertOrNotifyLogic(false, chatMessage, ChatMessageType.REMOVETHREADMEMBER, receivedMessage, chatSendDate, isUserActiveInThread, senderId, senderName, false, "", threadId);
            addMessageInUnreadMsgList(threadId, receivedMessage.getMessageid(), chatMessage, ChatMessageType.REMOVETHREADMEMBER, senderId, chatSendDate);

        } catch (EwpException ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: removeMemberFromThread: XMPP: Exception:" + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Handles an added thread member. The thread names and one-to-one flag are updated, the member
     * row is added through addNewChatThreadMemberIfNotExist, and the add message is stored with
     * the upper-cased adder as sender and the session user's membership as IsComposeBar.
     */
    private static void addMemberInThread(Message receivedMessage, String chatMessage) {
        try {

            Object[] packetExtension = receivedMessage.getExtensions().toArray();
            DefaultPacketExtension packet = (DefaultPacketExtension) packetExtension[0];

            Singleton.threadId = packet.getValue("threadid");
            // addedtype is parsed first, so a missing or non-numeric value stops the handler
            // before any write.
            int entityType = Integer.parseInt(packet.getValue("addedtype"));
            String senderId = packet.getValue("addedbyid");
            String senderIdUpper = senderId.toUpperCase();
            String chatThreadMemberId = packet.getValue("chatthreadmemberid");
            String newMemberId = packet.getValue("newmemberid");
            String messageId = packet.getValue("messageid");
            String DeviceId = packet.getValue("deviceid");
            String senderName = packet.getValue("sendername");
            String isOneToOne = packet.getValue("isonetoone");
            Singleton.setIsOnetoOneFlag(isOneToOne.equalsIgnoreCase("true") ? true : false);
            boolean isCustomName = packet.getValue("customname").equalsIgnoreCase("true") ? true : false;

            new ChatThreadDataService().updateThreadNameAndSystemName(Singleton.threadId.toUpperCase(), packet.getValue("defaultthreadname"), packet.getValue("systemthreadname"), isCustomName, isOneToOne.equalsIgnoreCase("true") ? true : false);

            // The member-row id is upper-cased, while the thread, new member and adder ids are
            // passed as received.
            new ChatThreadMemberDataService().addNewChatThreadMemberIfNotExist(chatThreadMemberId.toUpperCase(), Singleton.threadId, newMemberId, entityType, senderId);

            boolean isUserActiveInThread = new ChatThreadData().userActiveInThread(EwpSession.getSharedInstance().getStringUserId(), Singleton.threadId);

            // The send time comes from Message.getMsgTime, not the packet's time field; a null
            // time becomes the current date.
            String chatSendDate = commonLogicAfterAllStanzaProcessing(receivedMessage);

            insertOrNotifyLogicForNew(Singleton.threadId, messageId, chatMessage, isUserActiveInThread, false, senderIdUpper, senderName, chatSendDate, "1", receivedMessage.getMessagetype(), ChatMessageType.ADDTHREADMEMBER, "", "", false, "", "", "false", newMemberId, "1", DeviceId);

            addMessageInUnreadMsgList(Singleton.threadId, messageId, chatMessage, ChatMessageType.ADDTHREADMEMBER, senderIdUpper, chatSendDate);
        } catch (EwpException ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: addMemberInThread: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Applies receipts. The sender is the part of From before "@", so "u1@chat/res" gives "u1".
     * Both dates are parsed through getDate, which yields null on failure.
     */
    private static void updateDelivered(Message message) {

        try {

            String senderId = message.getFrom().split("@")[0];
            String deliverDateStr = message.getDeliverydate();
            Date deliveryDate = (deliverDateStr != null) ? getDate(message.getDeliverydate()) : null;

            String readdateString = message.getReaddateMsg();
            Date readDate = (readdateString != null) ? getDate(message.getReaddateMsg()) : null;

            switch (message.getMessagetype()) {
                case "15":
                    // Delivered receipts upper-case the message and sender ids and pass the parsed
                    // delivery date, which is null when the field is missing or unparsable.
                    new ChatMessageReceiverDataService().updateMessageAsDelivered(message.getMessageid().toUpperCase(), senderId.toUpperCase(), deliveryDate, EwpSession.getSharedInstance().getStringUserId(), message.getThreadid(), ReceiverType.INTERNALUSER.getId());
                    break;
                case "16":
                    // Read receipts are applied only when the read date parses. The raw string,
                    // not the parsed Date, is what is passed on, and the ids keep their original
                    // case.
                    if (readDate != null) {
                        new ChatMessageReceiverDataService().updateMessageAsRead(message.getMessageid(), senderId, message.getReaddateMsg(), EwpSession.getSharedInstance().getStringUserId(), message.getThreadid(), ReceiverType.INTERNALUSER.getId());
                    }
                    break;
                case "20":
                    selfReadStanza(message, senderId);
                    break;
            }
        } catch (EwpException ex) {
            LoggerFile.appendString("[XMPP]: updateDelivered : " + EwpException.toString(ex.getStackTrace()));
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: updateDelivered: XMPP: Exception:" + EwpException.toString(ex.getStackTrace()));
        }

    }

    /**
     * Applies a thread-wide read update: updateAllMessageReceiverBelowDate gets the thread id and
     * the last message send date, and the UI then gets a code-100 bundle. The value from
     * getThreadidlist is used as a single thread id throughout.
     */
    private static void selfReadStanza(Message message, String senderId) {

        try {
            String stanzaDevID = message.getDeviceid();
            // The stanza is processed when the sender is the session user or when it carries
            // another device's id; only a stanza from another user carrying this device's id is
            // skipped. A null deviceid throws only when the sender is someone else, because ||
            // stops after a true first test.
            if (senderId.equalsIgnoreCase(EwpSession.getSharedInstance().getStringUserId())
                    || !stanzaDevID.equalsIgnoreCase(EwpSession.getSharedInstance().getDeviceId())) {
                new ChatMessageReceiverDataService().updateAllMessageReceiverBelowDate(message.getThreadidlist(), message.getLastmsgsenddate());
                // Thread type "1" is checked through thread membership and any other type through
                // room membership. The room check uses the room resolved from getThreadidlist().
                boolean isComposeBar = message.getMsgThreadtype().equalsIgnoreCase("1") ? new ChatThreadData().userActiveInThread(EwpSession.getSharedInstance().getStringUserId(), message.getThreadidlist()) : new ChatRoomDataService().isUserActiveInRoom(EwpSession.getSharedInstance().getStringUserId(), new ChatRoomDataService().getRoomId(message.getThreadidlist()));

                Bundle bundle = new Bundle();
                bundle.putString("ThreadID", message.getThreadidlist());
                bundle.putString("MessageID", message.getMessageid());
                bundle.putBoolean("IsComposeBar", isComposeBar);
                bundle.putString("MessageType", message.getMessagetype());
                bundle.putString("From", message.getFrom());
                bundle.putString("SenderId", message.getReceiverid() + "");
                // SenderName carries the receiver id, and SenderId carries the same value turned
                // into text, so a null receiver id gives "null" for SenderId but null for
                // SenderName.
                bundle.putString("SenderName", message.getReceiverid());
                bundle.putString("SenderThumbnailUrl", message.getSenderthumbnailurl());
                bundle.putString("SenderType", message.getSendertype());
                bundle.putString("SendTime", message.getLastmsgsenddate());
                bundle.putString("to", message.getTo());
                bundle.putString("Message", "");
                bundle.putString("RenameThread", message.getRenametext());
                bundle.putString("RoomName", message.getRoomname());
                bundle.putString("ThreadType", message.getMsgThreadtype());
                bundle.putBoolean("CanDeleteRoom", false);
                bundle.putString("RoomId", "");
                bundle.putString("DeviceId", stanzaDevID);
                try {
                    // The one-to-one lookup only sets a field on the Message; the bundle has no
                    // IsOneToOne key, and a lookup failure is printed and ignored.
                    message.setIsonetoone(String.valueOf(new ChatThreadDataService().isOneToOne(message.getThreadidlist())));
                } catch (EwpException e) {
                    e.printStackTrace();
                }

                if (Singleton.getResultReceiver() != null) {
                    Singleton.getResultReceiver().send(100, bundle);
                }
            }
        } catch (EwpException ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: selfReadStanza: XMPP: Exception:" + EwpException.toString(ex.getStackTrace()));
        }

    }

    /**
     * Parses a receipt date with flags false, true. Any exception goes to the log file and null is
     * returned, so callers treat an unparsable date as missing.
     */
    private static Date getDate(String chatSendDate) {
        Date createdDate = null;

        try {
            createdDate = Utils.dateFromString(chatSendDate, false, true);
        } catch (Exception ex) {
            LoggerFile.appendString("[XMPP]: getDate : " + EwpException.toString(ex.getStackTrace()));
        }
        return createdDate;
    }

    /**
     * Builds the code-100 bundle for system messages from the Message getters plus the given
     * values, and looks up the sender's name and thumbnail. It sends the bundle only when the
     * message was inserted or its type id is in a fixed set; without a receiver nothing happens.
     */
    private static void createBundleAndNotify(Message receivedMessage, String chatMessage, boolean isUserActiveInThread, String threadId, String senderId, String senderName, String chatSendDate, boolean canDeleteRoom, ChatMessageType chatMessageType, boolean isInsert, String entityId, String DeviceId) {
        try {

            if (Singleton.getResultReceiver() != null) {
                String messageLiteral = "";
                if (!TextUtils.isEmpty(receivedMessage.getMessagetype())) {
                    // The text is GetSysMsg's result for the stanza's numeric type plus a trailing
                    // newline. A non-numeric type throws here, and the catch logs it, so nothing
                    // is sent.
                    messageLiteral = ChatSystemMessages.GetSysMsg(Integer.parseInt(receivedMessage.getMessagetype()), chatMessage, senderName, senderId) + "\n";
                }
                Bundle bundle = new Bundle();
                bundle.putString("ThreadID", threadId);
                bundle.putString("MessageID", receivedMessage.getMessageid());
                bundle.putBoolean("IsComposeBar", isUserActiveInThread);
                bundle.putString("MessageType", receivedMessage.getMessagetype());
                bundle.putString("From", receivedMessage.getFrom());
                bundle.putString("SenderId", senderId + "");
                bundle.putString("SenderName", senderName);
                bundle.putString("SenderThumbnailUrl", receivedMessage.getSenderthumbnailurl());
                bundle.putString("SenderType", receivedMessage.getSendertype());
                bundle.putString("SendTime", chatSendDate);
                bundle.putString("to", receivedMessage.getTo());
                bundle.putString("Message", messageLiteral);
                bundle.putString("RenameThread", receivedMessage.getRenametext());
                bundle.putString("RoomName", receivedMessage.getRoomname());
                bundle.putString("ThreadType", receivedMessage.getMsgThreadtype());
                bundle.putBoolean("CanDeleteRoom", canDeleteRoom);
                bundle.putString("RoomId", entityId);
                bundle.putString("DeviceId", DeviceId);

                // The one-to-one state is read from the local thread record and written onto the
                // Message before being copied into the bundle, replacing whatever the stanza
                // carried.
                receivedMessage.setIsonetoone(String.valueOf(new ChatThreadDataService().isOneToOne(threadId)));
                bundle.putString("IsOneToOne", receivedMessage.getIsonetoone());

                Tuple1.Tuple3<String, String, String, String> empTuple = new EmployeeData().getEmployeeNameAndThumbnail(senderId);
                bundle.putString("FirstName", empTuple.getT1());
                bundle.putString("LastName", empTuple.getT2());
                bundle.putString("ThumbnailId", empTuple.getT3());
                bundle.putString("FileName", empTuple.getT4());

                // These message type ids are always sent; the others only when the message was inserted
                int typeId = chatMessageType.getId();
                // Type id 9 satisfies 7 <= 9 <= 11, so it is sent even when nothing was inserted,
                // and 18 passes the 17-to-19 range. Ids 6 or 12 match no range and are sent only
                // if isInsert was already true. The always-sent ids are the nine values 5, 7 to 11
                // and 17 to 19.
                if (typeId == 5
                        || (typeId >= 7 && typeId <= 11)
                        || (typeId >= 17 && typeId <= 19)) {
                    isInsert = true;
                }
                if (isInsert) {
                    Singleton.getResultReceiver().send(100, bundle);
                }
            }
        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: createBundleAndNotify: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    //This method is called when Thread or Room name are changed/updated and when  user are leaving/joining group
    private static void createBundleAndNotifyNew(DefaultPacketExtension packet, String chatMessage, boolean isUserActiveInThread, String threadId, String senderId, String senderName, String chatSendDate, boolean canDeleteRoom, String roomId, String DeviceId) {
        // Sends without conditions once a receiver exists. MessageID, From, to, SenderType,
        // SenderThumbnailUrl and RoomName are empty, and IsOneToOne is always "true". The type,
        // rename text and thread type are read from the packet.
        try {
            if (Singleton.getResultReceiver() != null) {
                String messageType = packet.getValue("messagetype");
                String messageLiteral = "";
                if (!TextUtils.isEmpty(messageType)) {
                    messageLiteral = ChatSystemMessages.GetSysMsg(Integer.parseInt(messageType), chatMessage, senderName, senderId) + "\n";
                }
                Bundle bundle = new Bundle();
                bundle.putString("ThreadID", threadId);
                bundle.putString("MessageID", "");
                bundle.putBoolean("IsComposeBar", isUserActiveInThread);
                bundle.putString("MessageType", messageType);
                bundle.putString("From", "");
                bundle.putString("SenderId", senderId + "");
                bundle.putString("SenderName", senderName);
                bundle.putString("SenderThumbnailUrl", "");
                bundle.putString("SenderType", "");
                bundle.putString("SendTime", chatSendDate);
                bundle.putString("to", "");
                bundle.putString("Message", messageLiteral);
                bundle.putString("RenameThread", packet.getValue("renametext"));
                bundle.putString("RoomName", "");
                bundle.putString("ThreadType", packet.getValue("threadtype"));
                bundle.putBoolean("CanDeleteRoom", canDeleteRoom);
                bundle.putString("RoomId", roomId);
                bundle.putString("IsOneToOne", "true");
                bundle.putString("DeviceId", DeviceId);

                Tuple1.Tuple3<String, String, String, String> empTuple = new EmployeeData().getEmployeeNameAndThumbnail(senderId);
                bundle.putString("FirstName", empTuple.getT1());
                bundle.putString("LastName", empTuple.getT2());
                bundle.putString("ThumbnailId", empTuple.getT3());
                bundle.putString("FileName", empTuple.getT4());

                Singleton.getResultReceiver().send(100, bundle);
            }

        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: createBundleAndNotifyNew: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Sends a code-100 bundle built only from the arguments whenever a receiver is registered; it
     * has no From, to or SenderType keys. newMemberId and entityType are added only when non-empty
     * and are absent otherwise.
     */
    private static void createBundleAndNotifyForNew(String threadId, String messageId, String chatMessage, boolean isUserActiveInThread, String senderId, String senderName, String chatSendDate, String threadType, String messageTypeValue, String senderThumbnailUrl, String renameThread, boolean canDeleteRoom, String roomId, String roomName, String isOneToOne, String newMemberId, String entityType, String DeviceId) {
        try {
            if (Singleton.getResultReceiver() != null) {
                String messageLiteral = "";
                if (!TextUtils.isEmpty(messageTypeValue)) {
                    // An empty type leaves Message as "". A non-numeric type throws
                    // NumberFormatException, which the catch logs, so nothing is sent.
                    messageLiteral = ChatSystemMessages.GetSysMsg(Integer.parseInt(messageTypeValue), chatMessage, senderName, senderId) + "\n";
                }
                Bundle bundle = new Bundle();
                bundle.putString("ThreadID", threadId);
                bundle.putString("MessageID", messageId);
                bundle.putBoolean("IsComposeBar", isUserActiveInThread);
                bundle.putString("MessageType", messageTypeValue);
                bundle.putString("SenderId", senderId + "");
                bundle.putString("SenderName", senderName);
                bundle.putString("SenderThumbnailUrl", senderThumbnailUrl);
                bundle.putString("SendTime", chatSendDate);
                bundle.putString("Message", messageLiteral);
                bundle.putString("RenameThread", renameThread);
                bundle.putString("RoomName", roomName);
                bundle.putString("ThreadType", threadType);
                bundle.putBoolean("CanDeleteRoom", canDeleteRoom);
                bundle.putString("RoomId", roomId);
                bundle.putString("IsOneToOne", isOneToOne);
                bundle.putString("DeviceId", DeviceId);

                if (!TextUtils.isEmpty(newMemberId)) {
                    bundle.putString("newMemberId", newMemberId);
                }
                if (!TextUtils.isEmpty(entityType)) {
                    bundle.putString("entityType", entityType);
                }

                Tuple1.Tuple3<String, String, String, String> empTuple = new EmployeeData().getEmployeeNameAndThumbnail(senderId);
                bundle.putString("FirstName", empTuple.getT1());
                bundle.putString("LastName", empTuple.getT2());
                bundle.putString("ThumbnailId", empTuple.getT3());
                bundle.putString("FileName", empTuple.getT4());

                Singleton.getResultReceiver().send(100, bundle);
            }
        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: createBundleAndNotifyForNew: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Asks the mentions or starred screen to update after a change, but only when the first
     * registered Notifier observer's callback text names one of them. A non-empty thread id asks
     * for that thread's items to be removed; an empty one asks for a full refresh.
     */
    private static void refreshFragmentsData(String threadId) {
        try {
            if (Notifier.observers != null && Notifier.observers.size() > 0) {
                if (Notifier.observers.get(0).callback.toString().contains(MentionsFragment.class.getSimpleName()) ||
                        Notifier.observers.get(0).callback.toString().contains(StarredChatFragment.class.getSimpleName())) {

                    Intent intent = new Intent("CALL_STAR_MESSAGE");
                    if (!TextUtils.isEmpty(threadId)) {
                        intent.putExtra("chatThreadId", threadId);
                        intent.putExtra("Type", PlatformConstants.REMOVE_ITEM);
                    } else {
                        intent.putExtra("Type", PlatformConstants.REFRESH_FRAGMENT);
                    }
                    // A null context makes this throw; the exception is printed and logged, and no
                    // screen is told.
                    ContextHelper.getContext().sendBroadcast(intent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: refreshFragmentsData: XMPP: Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    /**
     * Updates a room's owner from the old and new owner member ids and types. The change is then
     * stored and announced with IsComposeBar true and thread type "5", the fragments are
     * refreshed, and the message is queued for the open thread.
     */
    private static void roomOwnerChange(Message receivedMessage, String chatMessage) {
        // The fields are read before the try, so the stanza must carry a DefaultPacketExtension;
        // any other shape surfaces to setSystemMessage and receiveMessage.
        Object[] packetExtension = receivedMessage.getExtensions().toArray();
        DefaultPacketExtension packet = (DefaultPacketExtension) packetExtension[0];
        String roomId = packet.getValue("roomid");
        String oldownerMemberId = packet.getValue("oldownermemberid");
        String oldownerMemberType = packet.getValue("oldownermembertype");
        String newOwnerMemberType = packet.getValue("newownermembertype");
        String newOwnerMemberId = packet.getValue("newownermemberid");
        String newOwnerUserId = packet.getValue("newowneruserid");
        Singleton.threadId = packet.getValue("threadid");
        String messageId = packet.getValue("messageid");
        String DeviceId = packet.getValue("deviceid");
        String chatSendDate = packet.getValue("time");
        String senderId = packet.getValue("senderid");
        try {
            new ChatRoomDataService().updateRoomOwner(roomId, newOwnerUserId, oldownerMemberId, oldownerMemberType, newOwnerMemberId, newOwnerMemberType);

            String isOneToOne = new ChatThreadDataService().isOneToOne(Singleton.threadId) + "";
            // The sender name is passed empty, newMemberId carries the new owner's member id, and
            // the entity type is empty, so the bundle has no entityType key.
            insertOrNotifyLogicForNew(Singleton.threadId, messageId, chatMessage, true, false, senderId, "", chatSendDate, "5", receivedMessage.getMessagetype(), ChatMessageType.ROOMOWNERCHANGE, "", "", false, roomId, "", isOneToOne, newOwnerMemberId, "", DeviceId);
            refreshFragmentsData("");
            addMessageInUnreadMsgList(Singleton.threadId, messageId, chatMessage, ChatMessageType.ROOMOWNERCHANGE, senderId, chatSendDate);
        } catch (Exception e) {
            LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "ChatMessageReceived: roomOwnerChange: XMPP: Exception:  " + EwpException.toString(e.getStackTrace()));
        }
    }


}
