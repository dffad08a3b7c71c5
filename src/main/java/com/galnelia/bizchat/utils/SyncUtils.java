/*
 * Turns sync results delivered by broadcast into UI refresh broadcasts and local database inserts
 * for chat, rooms, documents and tasks. SyncNotifyReceiver dispatches on which extra an intent
 * carries: new messages go to notifyChatUI, read receipts to notifyChatUIWthReadCount, renames to
 * notifyThread, room removal is handled locally, and the other extras start server requests. Those
 * requests report back through onSuccess on a fresh SyncUtils instance. notifyChatUI pairs each
 * thread operation with the message operation whose key matches, then broadcasts
 * "RefreshMessageCenter" and "RefreshChatFragment" intents. Attachment thumbnails come from the
 * static msgThumbnailList, and onSuccess works through the shared Utils.tempList queue one id per
 * response.
 */
package com.galnelia.bizchat.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galnelia.bizchat.chat.ChatFragmentNew;
import com.galnelia.bizchat.chat.ChatGroupMessageThread;
import com.galnelia.bizchat.chat.ChatSystemMessages;
import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.chatbackend.ChatRoom;
import com.galnelia.bizchat.chatbackend.SendMessage;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.chatenum.ReceiverType;
import com.galnelia.bizchat.chatbackend.data.ChatParentMessageData;
import com.galnelia.bizchat.chatbackend.data.ChatThreadData;
import com.galnelia.bizchat.chatbackend.data.ChatThreadModelData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatMessageReceiverDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThreadDataService;
import com.galnelia.bizchat.chatbackend.dataservice.ChatThumbnailDataService;
import com.galnelia.bizchat.chatbackend.entities.ChatMessageModel;
import com.galnelia.bizchat.chatbackend.entities.ChatParentMessage;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.galnelia.bizchat.chatbackend.model.ChatEarlierMessageResponseModel;
import com.galnelia.bizchat.chatbackend.model.ChatParentMessageModel;
import com.galnelia.bizchat.chatbackend.model.ChatThreadAndMembersDetails;
import com.galnelia.bizchat.chatbackend.model.ChatThreadAndRoomAndRoomMemberDetail;
import com.galnelia.bizchat.chatbackend.model.ChatThreadQuickViewModel;
import com.galnelia.bizchat.chatbackend.model.EalierMessageModel;
import com.galnelia.bizchat.chatbackend.model.RoomDetailResponseModel;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.galnelia.bizchat.fragment.MentionsFragment;
import com.galnelia.bizchat.fragment.StarredChatFragment;
import com.galnelia.bizchat.mentionbackend.data.MentionData;
import com.pelnevio.employeedirectory.DocumentModule.DMDocumentData;
import com.pelnevio.employeedirectory.DocumentModule.DMDocumentDetailsModel;
import com.pelnevio.employeedirectory.common.DocumentEdService;
import com.pelnevio.employeedirectory.common.TaskEDService;
import com.pelnevio.employeedirectory.common.UrlPreviewJson;
import com.pelnevio.employeedirectory.employee.EmployeeData;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.dbsync.SyncOp;
import com.pelnevio.platform.dbsync.SyncSqlSupport;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.Tuple1;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RequestCallback so an instance can be handed to server calls; the static receiver
 * code creates a new instance for each request, so no per-request state is kept on the instance
 * except requestCallback.
 */
public class SyncUtils implements RequestCallback {


    /**
     * Thumbnail sync operations for the current batch, shared by notifyChatUI,
     * generateChatMessageModel, generateChatThumbnail and the receiver; matched entries are
     * removed so each thumbnail is attached to at most one message.
     */
    private static ArrayList<SyncOp> msgThumbnailList;
    /**
     * Always refers to this instance; static code reaches a callback through new
     * SyncUtils().requestCallback, and removeItem passes it on so the next fetch reports to the
     * same object.
     */
    private RequestCallback requestCallback = this;


    /**
     * For each thread operation, finds the message operation whose primary key equals the thread's
     * ChatMessageId, builds a quick-view model from its columns and broadcasts it. A matched
     * message operation is removed and the inner search stops, so it cannot be reused by a later
     * thread operation. Exceptions from the sender id check, MessageType parsing or rename JSON
     * parsing are thrown before the try block, leave the loops and skip the final clearing.
     */
    public static void notifyChatUI(ArrayList<SyncOp> threadOperations, ArrayList<SyncOp>
            MessageOperations, ArrayList<SyncOp> ThumbnailOperations, boolean updateOffline) throws EwpException, JSONException {
        // One lookup object reused for every sender in the batch.
        EmployeeData employeeData = new EmployeeData();
        // Stored statically before any message is built, because generateChatThumbnail reads the
        // list rather than a parameter.
        msgThumbnailList = ThumbnailOperations;
        // If either list is null nothing is broadcast and neither list is cleared.
        if (threadOperations != null && MessageOperations != null) {
            for (int threadOpsIndex = 0; threadOpsIndex < threadOperations.size(); threadOpsIndex++) {

                // The thread row's ChatMessageId column links it to a message row; a thread
                // operation with an empty value is skipped.
                String chatMsgId = threadOperations.get(threadOpsIndex).getColumnValues().get("ChatMessageId");

                if (!TextUtils.isEmpty(chatMsgId)) {

                    for (int messageOpsIndex = 0; messageOpsIndex < MessageOperations.size(); messageOpsIndex++) {


                        // Case-insensitive key match, so differently cased GUID strings still pair
                        // up; only the first match is used because of the break below.
                        if (MessageOperations.get(messageOpsIndex).getPkValue().equalsIgnoreCase(chatMsgId)) {


                            // Collects every value that later goes into the Bundle extras and the
                            // ChatMessageModel objects.
                            ChatThreadQuickViewModel chatThreadQuickViewModel = new ChatThreadQuickViewModel();
                            // The CreatedBy column of the message row identifies the sender; when
                            // it is empty no name, thumbnail or sender id is filled in.
                            String senderId = MessageOperations.get(messageOpsIndex).getColumnValues().get("CreatedBy");
                            if (!TextUtils.isEmpty(senderId)) {
                                // validates the sender id format
                                UUID.fromString(senderId);
                                // As used below, T1 of the tuple is the first name, T2 the last
                                // name, T3 the thumbnail id and T4 the file name.
                                chatThreadQuickViewModel.senderId = senderId;
                                Tuple1.Tuple3 tuple3 = employeeData.getEmployeeNameAndThumbnail(senderId);

                                // checking whether firstname is empty or not, if empty then will remove it from list
                                if (TextUtils.isEmpty((CharSequence) tuple3.getT1())) {
                                    // A sender with no first name drops the message: the operation
                                    // is removed and the inner loop ends, so no broadcast is sent
                                    // and the thread operation moves on without a message.
                                    MessageOperations.remove(messageOpsIndex);
                                    break;
                                }
                                // senderName joins both parts with one space, so first name X and
                                // last name Y give "X Y"; an empty last name leaves a trailing
                                // space.
                                chatThreadQuickViewModel.firstName = (String) tuple3.getT1();
                                chatThreadQuickViewModel.lastName = (String) tuple3.getT2();
                                chatThreadQuickViewModel.senderName = (String) tuple3.getT1() + " " + (String) tuple3.getT2();

                                // Thumbnail id and file name are copied only when a thumbnail id
                                // exists; otherwise they stay unset and reach the extras as null.
                                if (!TextUtils.isEmpty((CharSequence) tuple3.getT3())) {
                                    chatThreadQuickViewModel.thumbnailId = (String) tuple3.getT3();
                                    chatThreadQuickViewModel.fileName = (String) tuple3.getT4();

                                }


                            }




                            /*if mention is there, then message will have mentionDisplayText and mentionJson*/

                            String message = MessageOperations.get(messageOpsIndex).getColumnValues().get("Message");

                            // The Mention column is read only for non-empty messages; the value
                            // "1" marks a mention and brings in MentionJson.
                            if (!TextUtils.isEmpty(message)) {
                                String mentionVal = MessageOperations.get(messageOpsIndex).getColumnValues().get("Mention");
                                if (mentionVal.equalsIgnoreCase("1")) {
                                    String mentionJson = MessageOperations.get(messageOpsIndex).getColumnValues().get("MentionJson");
                                    chatThreadQuickViewModel.message = message;
                                    chatThreadQuickViewModel.mentionJson = mentionJson;
                                    chatThreadQuickViewModel.isMention = true;
                                } else {
                                    chatThreadQuickViewModel.message = message;
                                }
                            }


                            /*if url preview is there, then message will have UrlPreviewJson*/
                            if (!TextUtils.isEmpty(message)) {
                                // Same pattern for URL previews; both blocks may set their flag,
                                // so one message can be a mention and a preview at once.
                                String urlPreviewVal = MessageOperations.get(messageOpsIndex).getColumnValues().get("UrlPreview");
                                if (urlPreviewVal.equalsIgnoreCase("1")) {
                                    String UrlPreviewJson = MessageOperations.get(messageOpsIndex).getColumnValues().get("UrlPreviewJson");
                                    chatThreadQuickViewModel.message = message;
                                    chatThreadQuickViewModel.UrlPreviewJson = UrlPreviewJson;
                                    chatThreadQuickViewModel.isUrlPreview = true;
                                } else {
                                    chatThreadQuickViewModel.message = message;
                                }
                            }


                            // MessageType arrives as text and is parsed with Integer.valueOf; a
                            // non-numeric value throws NumberFormatException out of the method.
                            String strMessageType = MessageOperations.get(messageOpsIndex).getColumnValues().get("MessageType");
                            if (!TextUtils.isEmpty(strMessageType)) {
                                Integer messageType = Integer.valueOf(strMessageType);
                                chatThreadQuickViewModel.messageType = messageType;
                            }

                            // Defaults to active; only the three membership-change types below
                            // recompute it from thread data.
                            chatThreadQuickViewModel.active = true;


                            // Filled in two stages: the rename branch may add RenameThread now,
                            // and the remaining keys are added inside the try block.
                            Bundle extras = new Bundle();

                            // An empty ChatThreadId leaves threadId unset, which the comparisons
                            // further down depend on.
                            String ChatThreadId = threadOperations.get(threadOpsIndex).getColumnValues().get("ChatThreadId");

                            if (!TextUtils.isEmpty(ChatThreadId)) {
                                chatThreadQuickViewModel.threadId = ChatThreadId;
                            }
                            // Runs before GetSysMsg replaces the text, because a rename message
                            // body is JSON with a ThreadName key; a missing key or invalid JSON
                            // throws JSONException.
                            if (chatThreadQuickViewModel.messageType == ChatMessageType.RENAMETHREAD.getId()) {

                                JSONObject object = new JSONObject(chatThreadQuickViewModel.message);


                                if (object != null) {
                                    String threadName = object.getString("ThreadName");
                                    if (!TextUtils.isEmpty(threadName)) {
                                        chatThreadQuickViewModel.threadName = threadName;
                                        chatThreadQuickViewModel.isCustomThreadName = true;
                                        // The new name travels to receivers under the RenameThread
                                        // key and also marks the model as carrying a custom name.
                                        extras.putString("RenameThread", chatThreadQuickViewModel.threadName);
                                    }
                                }

                            } else if (chatThreadQuickViewModel.messageType == ChatMessageType.ADDTHREADMEMBER.getId()) {
                                // refresh whether the current user is still active in the thread
                                ChatThreadData chatThreadData = new ChatThreadData();
                                String strUserId = EwpSession.getSharedInstance().getStringUserId();
                                boolean activeUser = chatThreadData.userActiveInThread(strUserId, ChatThreadId);
                                // The result ends up in the IsComposeBar extra for this message.
                                chatThreadQuickViewModel.active = activeUser;
                            } else if (chatThreadQuickViewModel.messageType == ChatMessageType.REMOVETHREADMEMBER.getId()) {
                                // refresh whether the current user is still active in the thread
                                ChatThreadData chatThreadData = new ChatThreadData();
                                String strUserId = EwpSession.getSharedInstance().getStringUserId();
                                boolean activeUser = chatThreadData.userActiveInThread(strUserId, ChatThreadId);
                                chatThreadQuickViewModel.active = activeUser;
                            } else if (chatThreadQuickViewModel.messageType == ChatMessageType.LEAVETHREADMEMBER.getId()) {
                                // refresh whether the current user is still active in the thread
                                ChatThreadData chatThreadData = new ChatThreadData();
                                String strUserId = EwpSession.getSharedInstance().getStringUserId();
                                boolean activeUser = chatThreadData.userActiveInThread(strUserId, ChatThreadId);
                                chatThreadQuickViewModel.active = activeUser;
                            }

                            // Replaces the stored text with the display text produced for this
                            // message type from the raw message, first name and sender id; all
                            // later uses of message see this value, not the raw column.
                            chatThreadQuickViewModel.message = ChatSystemMessages.GetSysMsg(chatThreadQuickViewModel.messageType, message, chatThreadQuickViewModel.firstName, chatThreadQuickViewModel.senderId);

                            // The timestamp string is normalised before parsing; the original
                            // string is not kept.
                            String sendTime = MessageOperations.get(messageOpsIndex).getColumnValues().get("CreatedDate");

                            // A value containing "Z" loses its last character before conversion.
                            if (!TextUtils.isEmpty(sendTime) && sendTime.contains("Z")) {
                                sendTime = sendTime.substring(0, sendTime.length() - 1);
                            }
                            // strDate is the value sent as the SendTime extra and stored through
                            // setLoadEarlier.
                            String strDate = com.pelnevio.platform.utils.Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(sendTime);
                            boolean isDate = false;
                            boolean isUTCDate = false;
                            // When parsing yields null, createdAt and updatedAt stay unset on the
                            // model.
                            Date date = com.pelnevio.platform.utils.Utils.dateFromString(strDate, isDate, isUTCDate);
                            if (date != null) {
                                chatThreadQuickViewModel.setCreatedAt(date);
                                // updatedAt is the current UTC time at processing, not the message
                                // time.
                                chatThreadQuickViewModel.setUpdatedAt(com.pelnevio.platform.utils.Utils.getUTCDateTimeAsDate());
                            }

                            // Every broadcast needs the application context; without it only a log
                            // line is written, yet the message operation is still removed below.
                            if (ContextHelper.getContext() != null) {
                                Log.i("SyncUtils", "" + ContextHelper.getContext().getClass().getSimpleName());
                                // Any exception while building or sending the broadcasts is
                                // printed, and processing continues with removal of this message
                                // operation.
                                try {
                                    // Equals chatMsgId apart from letter case, since the two were
                                    // matched case-insensitively.
                                    chatThreadQuickViewModel.messageId = MessageOperations.get(messageOpsIndex).getPkValue();

                                    // Keys set here are read by whatever receives the
                                    // RefreshMessageCenter and RefreshChatFragment broadcasts, so
                                    // renaming one needs the same change on the receiving side.
                                    extras.putString("ThreadID", chatThreadQuickViewModel.threadId);
                                    extras.putString("MessageID", chatThreadQuickViewModel.messageId);

                                    extras.putBoolean(("IsComposeBar"), chatThreadQuickViewModel.active);
                                    extras.putString("MessageType", "" + chatThreadQuickViewModel.messageType);
                                    extras.putString("SenderId", chatThreadQuickViewModel.senderId);
                                    extras.putString("SenderName", chatThreadQuickViewModel.senderName);
                                    extras.putString("SendTime", strDate);
                                    extras.putString("Message", chatThreadQuickViewModel.message);
                                    extras.putString("FirstName", chatThreadQuickViewModel.firstName);
                                    extras.putString("LastName", chatThreadQuickViewModel.lastName);
                                    extras.putString("ThumbnailId", chatThreadQuickViewModel.thumbnailId);

                                    extras.putString("FileName", chatThreadQuickViewModel.fileName);
                                    extras.putString("mentionJson", chatThreadQuickViewModel.mentionJson);
                                    extras.putBoolean("isMention", chatThreadQuickViewModel.isMention);

                                    extras.putString("UrlPreviewJson", chatThreadQuickViewModel.UrlPreviewJson);
                                    extras.putBoolean("isUrlPreview", chatThreadQuickViewModel.isUrlPreview);

                                    // Looked up once by message id and compared below with "5" and
                                    // "1" to pick the thread-type extra.
                                    String strThreadType = new ChatThreadData().getThreadTypeFRomMessageId(chatMsgId);


                                    ChatMessageModel messageModel = null;
                                    // A model is built only when the thread recorded in the
                                    // session is the one this message belongs to; otherwise
                                    // messageModel stays null, which also prevents the thumbnail
                                    // copy further down.
                                    if (!TextUtils.isEmpty(EwpSession.getSharedInstance().getThreadId()) && (EwpSession.getSharedInstance().getThreadId()).equalsIgnoreCase(chatThreadQuickViewModel.threadId)) { // message will be displayed only if MessageThread opened
                                        // ParentMessageId is passed as stored and is not resolved
                                        // to a parent message here.
                                        messageModel = generateChatMessageModel(chatThreadQuickViewModel, MessageOperations.get(messageOpsIndex).getColumnValues().get("ParentMessageId"));


                                        // Carries the model, the full extras Bundle and the
                                        // message id separately.
                                        Intent intent = new Intent("RefreshMessageCenter");
                                        intent.putExtra("ReceivedModel", messageModel);
                                        intent.putExtra("Bundle", extras);
                                        intent.putExtra("MessageId", chatThreadQuickViewModel.messageId);
                                        // Restricting the intent to the app's own package keeps
                                        // the broadcast within this application.
                                        intent.setPackage(ContextHelper.getContext().getPackageName());
                                        ContextHelper.getContext().sendBroadcast(intent);

                                    }

                                    /*Keep the message as unread when the message thread screen is not in the foreground*/
                                    boolean flag = false;
                                    // flag is true only when the current context is the
                                    // message-thread screen and it has not been paused.
                                    if (ContextHelper.getContext() != null && (ContextHelper.getContext() instanceof ChatGroupMessageThread) && !ChatGroupMessageThread.onPauseCalled) {
                                        flag = true;

                                    }
                                    // When the screen is not showing and its static threadId
                                    // matches this thread, a ChatMessageModel is queued in
                                    // ChatUtils.chatUnReadMessages for later display.
                                    if (!flag && chatThreadQuickViewModel.threadId.equalsIgnoreCase(ChatGroupMessageThread.threadId)) {
                                        ChatMessageModel chatMessModel = new ChatMessageModel();
                                        chatMessModel.setCreatedAt(chatThreadQuickViewModel.getCreatedAt());
                                        chatMessModel.setChatThreadId(chatThreadQuickViewModel.threadId);
                                        chatMessModel.setChatMessageId(MessageOperations.get(messageOpsIndex).getPkValue());
                                        chatMessModel.setMessageType(chatThreadQuickViewModel.messageType);

                                        if (chatThreadQuickViewModel.isMention) {
                                            chatMessModel.setMentionDisplayText(ChatUtils.mentionTextDisplay(chatThreadQuickViewModel.message, chatThreadQuickViewModel.mentionJson));
                                        }
                                        chatMessModel.setMessage(chatThreadQuickViewModel.message);

                                        // The receiver is the signed-in user, because this message
                                        // arrived on this device.
                                        chatMessModel.setChatMessageReceiverId(EwpSession.getSharedInstance().getStringUserId());

                                        chatMessModel.setUserId(chatThreadQuickViewModel.senderId);
                                        chatMessModel.setFirstName(chatThreadQuickViewModel.firstName);
                                        chatMessModel.setLastName(chatThreadQuickViewModel.lastName);
                                        chatMessModel.setFullName(chatThreadQuickViewModel.firstName + " " + chatThreadQuickViewModel.lastName);
                                        chatMessModel.setPicture(chatThreadQuickViewModel.thumbnailId);
                                        // The load-earlier value is the converted time string, the
                                        // same one sent as SendTime.
                                        chatMessModel.setLoadEarlier(strDate);
                                        // "D" and "T" select the date part and the time part of
                                        // the same parsed date.
                                        chatMessModel.setDateValue(ChatUtils.displayTimeOrDate(date, "D"));
                                        chatMessModel.setTimeValue(ChatUtils.displayTimeOrDate(date, "T"));
                                        chatMessModel.setFileName(chatThreadQuickViewModel.fileName);
                                        chatMessModel.setMention(chatThreadQuickViewModel.isMention);
                                        chatMessModel.setCreatedBy(chatThreadQuickViewModel.senderId);
                                        chatMessModel.setMentionJson(chatThreadQuickViewModel.mentionJson);

                                        chatMessModel.setUrlPreview(chatThreadQuickViewModel.isUrlPreview);
                                        chatMessModel.setMessageStatus(ChatMessageStatus.SUCCESS);
                                        chatMessModel.setMentionDisplayText(ChatUtils.mentionTextDisplay(chatThreadQuickViewModel.message, chatThreadQuickViewModel.mentionJson));

                                        if (chatThreadQuickViewModel.isUrlPreview) {
                                            Gson gson = new Gson();
                                            // The stored preview JSON is parsed with Gson into
                                            // image, description, title, output URL and redirect
                                            // URL.
                                            UrlPreviewJson obj = gson.fromJson(chatThreadQuickViewModel.UrlPreviewJson, UrlPreviewJson.class);
                                            chatMessModel.setUrlPreviewImage(obj.getImage());
                                            chatMessModel.setUrlPreviewDescription(obj.getDescription());
                                            chatMessModel.setUrlPreviewTitle(obj.getTitle());
                                            chatMessModel.setUrl(obj.getOutputUrl());
                                            chatMessModel.setRedirectUrl(obj.getRedirectUrl());
                                        }


                                        // Copied only for attachments when messageModel exists and
                                        // generateChatThumbnail found a match; width and height
                                        // are turned into strings by concatenation.
                                        if (chatThreadQuickViewModel.messageType == ChatMessageType.ATTACHMENT.getId() && messageModel != null && messageModel.getChatThumbnail() != null) {

                                            ChatThumbnail thumbnail = new ChatThumbnail();
                                            thumbnail.setChatThreadId(chatThreadQuickViewModel.threadId);
                                            thumbnail.setWidth("" + messageModel.getChatThumbnail().getWidth());
                                            thumbnail.setHeight("" + messageModel.getChatThumbnail().getHeight());
                                            thumbnail.setFileSizeinKB(messageModel.getChatThumbnail().getFileSizeinKB());
                                            thumbnail.setMediaType(messageModel.getChatThumbnail().getMediaType());
                                            thumbnail.setDocumentId(messageModel.getChatThumbnail().getDocumentId());
                                            thumbnail.setThumbnailId(messageModel.getChatThumbnail().getThumbnailId());
                                            thumbnail.setFileName(messageModel.getChatThumbnail().getDocumentFileName());
                                            thumbnail.setDocumentFileName(messageModel.getChatThumbnail().getDocumentFileName());
                                            chatMessModel.setChatThumbnail(thumbnail);

                                        }

                                        // Neither an empty value nor the empty-UUID string counts
                                        // as a parent, so only real parents are looked up in local
                                        // data.
                                        String parentMessageId = MessageOperations.get(messageOpsIndex).getColumnValues().get("ParentMessageId"); // for parent message

                                        if (!TextUtils.isEmpty(parentMessageId) && !parentMessageId.equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString())) {
                                            ChatParentMessageData chatParentMessageData = new ChatParentMessageData();
                                            ChatParentMessage chatParentMessage = chatParentMessageData.fetchParentMessageDataById(parentMessageId, chatThreadQuickViewModel.threadId);

                                            chatMessModel.setParentMessageId(parentMessageId);
                                            chatMessModel.setChatParentMessage(chatParentMessage);
                                        }
                                        // Linear, case-insensitive search by message id, so the
                                        // same message delivered twice is queued only once.
                                        boolean isMessageExistInList = false;
                                        for (int i = 0; i < ChatUtils.chatUnReadMessages.size(); i++) {
                                            if (ChatUtils.chatUnReadMessages.get(i).getChatMessageId().equalsIgnoreCase(chatMessModel.getChatMessageId())) {
                                                isMessageExistInList = true;
                                                break;
                                            }
                                        }

                                        if (!isMessageExistInList)
                                            ChatUtils.chatUnReadMessages.add(chatMessModel);
                                    }


                                    /*The below code is checking the ThreadType, For OneToOne , Adhoc, ChatRoom Threads*/
                                    if (strThreadType.equalsIgnoreCase("5") || strThreadType.equalsIgnoreCase("1")) { // Refresh Chat Activity if opened
                                        // Thread type "5" is sent as the CHATROOM id and "1" as
                                        // the ADHOC id; any other type sends no
                                        // RefreshChatFragment broadcast at all.
                                        if (strThreadType.equalsIgnoreCase("5")) {
                                            extras.putString("ThreadType", "" + ChatThreadType.CHATROOM.getId());
                                        }
                                        else if (strThreadType.equalsIgnoreCase("1")) {
                                            extras.putString("ThreadType", "" + ChatThreadType.ADHOC.getId());
                                            ChatThreadData chatThreadData = new ChatThreadData();
                                            // Only ad hoc threads carry IsOneToOne, as the string
                                            // "true" or "false".
                                            boolean isOneToOne = chatThreadData.isOneToOne(chatThreadQuickViewModel.threadId);
                                            if (isOneToOne) {
                                                extras.putString("IsOneToOne", "true");
                                            } else {
                                                extras.putString("IsOneToOne", "false");
                                            }
                                        }
                                        // Sent whether or not a chat list is showing; only the
                                        // Bundle is attached here.
                                        Intent intent = new Intent("RefreshChatFragment");
                                        intent.putExtra("Bundle", extras);
                                        intent.setPackage(ContextHelper.getContext().getPackageName());
                                        ContextHelper.getContext().sendBroadcast(intent);

                                        LoggerOnlineOps.printLog(PlatformConstants.DB_SYNC, "SyncUtils: notifyChatUI: Auto_Refresh: sendBroadcast  " +
                                                "message has been received for threadId" + (TextUtils.isEmpty(chatThreadQuickViewModel.threadId) ? "null" : chatThreadQuickViewModel.threadId));
                                    }

                                } catch (Exception e) {
                                    // The failure is only printed; the message operation is still
                                    // removed after this block.
                                    e.printStackTrace();
                                }
                            } else {
                                Log.i("SyncUtils", "Context= " + ContextHelper.getContext());
                            }

                            // Removing the matched operation shrinks the list for later thread
                            // operations, and the break prevents the shifted index from being
                            // read.
                            MessageOperations.remove(messageOpsIndex);
                            break;
                        }
                    }
                }
            }

            // Both caller lists are emptied, including message operations that matched no thread,
            // so the caller's lists are empty once the method returns.
            threadOperations.clear();
            MessageOperations.clear();

        }


    }

    /**
     * Copies the quick-view fields into a ChatMessageModel for the open thread. For attachments it
     * also takes the matching thumbnail out of msgThumbnailList, which must be non-null here
     * because its size is read first.
     */
    private static ChatMessageModel generateChatMessageModel(ChatThreadQuickViewModel chatThreadQuickViewModel, String parentMessageId) {
        ChatMessageModel chatModel = new ChatMessageModel();


        if (chatThreadQuickViewModel.messageType == ChatMessageType.ATTACHMENT.getId() && msgThumbnailList.size() > 0) {             //Attach(Image,Video,Document)
            // The message id is the owner entity id that thumbnail rows are matched on.
            ChatThumbnail chatThumbnail = generateChatThumbnail(chatThreadQuickViewModel, chatThreadQuickViewModel.messageId);
            chatModel.setChatThumbnail(chatThumbnail);
        }


        chatModel.setMessage(chatThreadQuickViewModel.message);
        chatModel.setMessageType(chatThreadQuickViewModel.messageType);
        chatModel.setFirstName(chatThreadQuickViewModel.firstName);
        chatModel.setLastName(chatThreadQuickViewModel.lastName);
        chatModel.setFullName(chatThreadQuickViewModel.senderName);
        chatModel.setUserId(chatThreadQuickViewModel.senderId);
        chatModel.setCreatedAt(chatThreadQuickViewModel.getCreatedAt());
        chatModel.setChatMessageId(chatThreadQuickViewModel.messageId);
        chatModel.setChatThreadId(chatThreadQuickViewModel.threadId);

        chatModel.setPicture(chatThreadQuickViewModel.thumbnailId);
        chatModel.setFileName(chatThreadQuickViewModel.fileName);
        chatModel.setUpdatedAt(chatThreadQuickViewModel.getUpdatedAt());

        chatModel.setMention(chatThreadQuickViewModel.isMention);
        chatModel.setMentionJson(chatThreadQuickViewModel.mentionJson);

        chatModel.setUrlPreview(chatThreadQuickViewModel.isUrlPreview);

        chatModel.setCreatedBy(chatThreadQuickViewModel.senderId);
        chatModel.setTenantId(chatThreadQuickViewModel.tenantId);
        chatModel.setMentionDisplayText(ChatUtils.mentionTextDisplay(chatThreadQuickViewModel.message, chatThreadQuickViewModel.mentionJson));


        // Reads the flag just copied from the quick view; the preview JSON is parsed again for
        // this model.
        if (chatModel.isUrlPreview) {
            Gson gson = new Gson();
            UrlPreviewJson obj = gson.fromJson(chatThreadQuickViewModel.UrlPreviewJson, UrlPreviewJson.class);
            chatModel.setUrlPreviewImage(obj.getImage());
            chatModel.setUrlPreviewDescription(obj.getDescription());
            chatModel.setUrlPreviewTitle(obj.getTitle());
            chatModel.setUrl(obj.getOutputUrl());
            chatModel.setRedirectUrl(obj.getRedirectUrl());
        }


        // Dates are formatted from createdAt, which stays unset when the timestamp did not parse.
        chatModel.setDateValue(ChatUtils.displayTimeOrDate(chatThreadQuickViewModel.getCreatedAt(), "D"));
        chatModel.setTimeValue(ChatUtils.displayTimeOrDate(chatThreadQuickViewModel.getCreatedAt(), "T"));

        // Stored raw, including the empty-UUID value; unlike the unread path in notifyChatUI, no
        // parent message is fetched here.
        chatModel.setParentMessageId(parentMessageId);

        return chatModel;
    }

    /**
     * Looks up unread counts for the threads of the given read message ids, broadcasts them to the
     * chat list when any are found, and always empties the caller's list afterwards unless the
     * lookup throws.
     */
    public static void notifyChatUIWthReadCount(ArrayList<String> MessageIds) throws EwpException {
        ChatThreadModelData chatThreadModelData = new ChatThreadModelData();
        // Each element is a string map produced by the thread data query; it is forwarded
        // unchanged as the NotifyChatReadCount extra.
        ArrayList<Map<String, String>> threadIds = chatThreadModelData.getUnreadMessageCountFromThreadId(MessageIds);

        if (threadIds.size() > 0) {  // Refresh Chat Fragment if opened

            //Refresh chat of other threads
            Intent intent = new Intent("RefreshChatFragment");
            intent.putExtra("NotifyChatReadCount", threadIds);
            intent.setPackage(ContextHelper.getContext().getPackageName());
            ContextHelper.getContext().sendBroadcast(intent);
        }

        // Cleared even when nothing was broadcast, so the caller must not rely on the ids
        // afterwards.
        MessageIds.clear();
    }

    /**
     * Searches msgThumbnailList for the first operation whose ChatThreadId and OwnerEntityId match
     * the thread and message, copies its non-empty columns into a ChatThumbnail, and removes it.
     * Returns null for non-attachments or when nothing matches; threadId and OwnerEntityId must be
     * non-null.
     */
    private static ChatThumbnail generateChatThumbnail(ChatThreadQuickViewModel chatThreadQuickViewModel, String OwnerEntityId) {
        if (chatThreadQuickViewModel.messageType == ChatMessageType.ATTACHMENT.getId()) {

            for (int i = 0; i < msgThumbnailList.size(); i++) {
                String ChatThreadId = msgThumbnailList.get(i).getColumnValues().get("ChatThreadId");

                if (!TextUtils.isEmpty(ChatThreadId) && ChatThreadId.toLowerCase().equalsIgnoreCase(chatThreadQuickViewModel.threadId.toLowerCase())) {
                    String strOwnerEntityId = msgThumbnailList.get(i).getColumnValues().get("OwnerEntityId");
                    if (!TextUtils.isEmpty(strOwnerEntityId) && strOwnerEntityId.toLowerCase().equalsIgnoreCase(OwnerEntityId.toLowerCase())) {
                        SyncOp syncOp = msgThumbnailList.get(i);
                        ChatThumbnail chatThumbnail = new ChatThumbnail();
                        chatThumbnail.setChatThreadId(chatThreadQuickViewModel.threadId);
                        chatThumbnail.setOwnerEntityId(strOwnerEntityId);
                        // The thumbnail row's primary key becomes the thumbnail id.
                        if (!TextUtils.isEmpty(syncOp.getPkValue())) {
                            chatThumbnail.setThumbnailId(syncOp.getPkValue());
                        }
                        String fileName = msgThumbnailList.get(i).getColumnValues().get("FileName");
                        if (!TextUtils.isEmpty(fileName)) {
                            chatThumbnail.setFileName(fileName);
                        }
                        String documentId = msgThumbnailList.get(i).getColumnValues().get("DocumentId");
                        if (!TextUtils.isEmpty(documentId)) {
                            chatThumbnail.setDocumentId(documentId);
                        }
                        String documentFileName = msgThumbnailList.get(i).getColumnValues().get("DocumentFileName");
                        if (!TextUtils.isEmpty(documentFileName)) {
                            chatThumbnail.setDocumentFileName(documentFileName);
                        }

                        String mediaType = msgThumbnailList.get(i).getColumnValues().get("MediaType");
                        if (!TextUtils.isEmpty(mediaType)) {
                            // MediaType is parsed as an integer; a non-numeric value throws
                            // NumberFormatException.
                            chatThumbnail.setMediaType(Integer.valueOf(mediaType));
                        }

                        String fileSizeInKb = msgThumbnailList.get(i).getColumnValues().get("FileSizeinKB");
                        if (!TextUtils.isEmpty(fileSizeInKb)) {
                            // Size, height and width stay as strings, as they came from the sync
                            // columns.
                            chatThumbnail.setFileSizeinKB(fileSizeInKb);
                        }
                        String height = msgThumbnailList.get(i).getColumnValues().get("Height");
                        if (!TextUtils.isEmpty(height)) {
                            chatThumbnail.setHeight(height);
                        }
                        String width = msgThumbnailList.get(i).getColumnValues().get("Width");
                        if (!TextUtils.isEmpty(width)) {
                            chatThumbnail.setWidth(width);
                        }

                        // Removing and returning at once means the index shift after removal is
                        // never observed.
                        msgThumbnailList.remove(i);
                        return chatThumbnail;

                    }

                }
            }
        }
        return null;
    }

    /**
     * Notify UI about thread and room changes
     */
    public static void notifyThread(ArrayList<SyncOp> ThreadOperations, String Action) {
        // The action is applied once per operation, so three operations with "OnDelete" send three
        // identical broadcasts; Action must be non-null when the list is non-empty, since a switch
        // on a null String throws NullPointerException.
        for (int threadOpsIndex = 0; threadOpsIndex < ThreadOperations.size(); threadOpsIndex++) {

            switch (Action) {
                /**
                 * Notify ChatFragment and MessageThread for Reset ThreadName
                 */
                case "ResetThreadName": {
                    // Errors for one operation are printed and the loop continues with the next.
                    try {
                        // The operation's primary key is the thread id, used for the type lookup
                        // and the extras.
                        String threadName = ThreadOperations.get(threadOpsIndex).getColumnValues().get("ThreadName");
                        ChatThreadQuickViewModel chatThreadQuickViewModel = new ChatThreadQuickViewModel();
                        Bundle extras = new Bundle();


                        ChatThreadData chatThreadData = new ChatThreadData();
                        String strThreadType = chatThreadData.getThreadTypeFRomThreadId(ThreadOperations.get(threadOpsIndex).getPkValue());

                        // An empty new name means nothing is sent for this operation.
                        if (!TextUtils.isEmpty(threadName)) {
                            chatThreadQuickViewModel.systemThreadName = threadName;
                            chatThreadQuickViewModel.threadName = threadName;

                            if (!TextUtils.isEmpty((CharSequence) ThreadOperations.get(threadOpsIndex).getColumnValues().get("CustomThreadName"))) {
                                // Only "1" marks a custom name; otherwise isCustomThreadName keeps
                                // its default.
                                chatThreadQuickViewModel.isCustomThreadName = ThreadOperations.get(threadOpsIndex).getColumnValues().get("CustomThreadName").equalsIgnoreCase("1") ? true : false;
                            }

                            chatThreadQuickViewModel.threadId = ThreadOperations.get(threadOpsIndex).getPkValue();
                            // Marked as a rename so receivers can handle it like a rename message.
                            chatThreadQuickViewModel.messageType = ChatMessageType.RENAMETHREAD.getId();
                            extras.putString("ThreadName", threadName);
                            extras.putString("SystemThreadName", threadName);
                            extras.putString("ThreadId", ThreadOperations.get(threadOpsIndex).getPkValue());
                            // MessageType is an int here, while notifyChatUI puts it as a String;
                            // receivers reading it must use the matching getter.
                            extras.putInt("MessageType", ChatMessageType.RENAMETHREAD.getId());

                            /**
                             * This is only for ChatFragment, not for MessageThread
                             */
                            if (strThreadType.equalsIgnoreCase("1")) {
                                //Notify chat activity
                                Intent intent = new Intent("RefreshChatFragment");
                                // The whole quick-view model is sent to the chat list, and only
                                // for thread type "1".
                                intent.putExtra("ResetThreadName", chatThreadQuickViewModel);
                                intent.setPackage(ContextHelper.getContext().getPackageName());
                                ContextHelper.getContext().sendBroadcast(intent);
                            }

                            /**
                             * Notify MessageThread for ResetThreadName
                             */
                            Intent intent = new Intent("RefreshMessageCenter");
                            // The message screen gets the Bundle for every thread type whenever
                            // the name is non-empty.
                            intent.putExtra("ResetThreadName", extras);
                            intent.setPackage(ContextHelper.getContext().getPackageName());
                            ContextHelper.getContext().sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                        // Printed only, so a failure leaves the other operations unaffected.
                        e.printStackTrace();
                    }

                    break;
                }

                /**
                 * Notify ChatFragment for ResetRoomName when Room Name is Renamed
                 */
                case "ResetRoomName": {
                    // The operation contents are not used; an empty RefreshChatFragment extra asks
                    // the chat list to reload.
                    Intent intent = new Intent("RefreshChatFragment");
                    intent.putExtra("RefreshChatFragment", "");
                    intent.setPackage(ContextHelper.getContext().getPackageName());
                    ContextHelper.getContext().sendBroadcast(intent);

                    break;
                }
                /**
                 * Notify MessageThread when messages were deleted
                 */
                case "OnDelete": {
                    // Same pattern for the message screen after deletions.
                    Intent intent = new Intent("RefreshMessageCenter");
                    intent.putExtra("RefreshOnDelete", "");
                    intent.setPackage(ContextHelper.getContext().getPackageName());
                    ContextHelper.getContext().sendBroadcast(intent);

                    break;
                }
                /**
                 * Notify ChatFragment for Remove Room data
                 */
                case "RemoveRoom": {
                    // Same full chat-list reload as for a room rename.
                    Intent intent = new Intent("RefreshChatFragment");
                    intent.putExtra("RefreshChatFragment", "");
                    intent.setPackage(ContextHelper.getContext().getPackageName());
                    ContextHelper.getContext().sendBroadcast(intent);

                    break;
                }
                // Unknown actions do nothing, once per operation.
                default:
                    break;
            }

        }
    }

    /**
     * Handles sync notifications by checking extras in a fixed order; the first key present wins,
     * so an intent carrying two of these keys is handled only once.
     */
    public static class SyncNotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("SyncUtils", "SyncNotifyReceiver: onReceive");
            /**
             * Notify UI when new messages have been received.
             */
            if (intent.hasExtra("NotifyChatMessage")) {

                ArrayList<SyncOp> threadOperations;
                // NotifyChatMessage holds a list of three lists: thread operations at index 0,
                // message operations at 1 and thumbnail operations at 2; a wrong shape fails the
                // casts and is caught below.
                Bundle data = intent.getExtras();
                ArrayList array = (ArrayList) data.getSerializable("NotifyChatMessage");

                try {
                    threadOperations = (ArrayList<SyncOp>) array.get(0);
                    ArrayList<SyncOp> MessageOperations = (ArrayList<SyncOp>) array.get(1);
                    // Set here before the call; notifyChatUI assigns the same list again.
                    msgThumbnailList = (ArrayList<SyncOp>) array.get(2);

                    SyncUtils.notifyChatUI(threadOperations, MessageOperations, msgThumbnailList, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            /**
             * Notify UI whenever messages have been read.
             */
            else if (intent.hasExtra("NotifyChatReadCount")) {
                Bundle data = intent.getExtras();
                // The message ids are emptied by notifyChatUIWthReadCount once handled.
                ArrayList<String> MessageIds = (ArrayList<String>) data.getSerializable("NotifyChatReadCount");
                try {
                    SyncUtils.notifyChatUIWthReadCount(MessageIds);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.hasExtra("ResetThreadName")) {
                ArrayList<SyncOp> threadOperations;
                Bundle data = intent.getExtras();

                try {
                    // The payload is a list of thread operations with ThreadName and
                    // CustomThreadName columns.
                    threadOperations = (ArrayList<SyncOp>) data.getSerializable("ResetThreadName");

                    SyncUtils.notifyThread(threadOperations, "ResetThreadName");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Load earlier messages of a chat room after sync
             */

            else if (intent.hasExtra("SyncChatAction")) {
                intent.getStringExtra("SyncChatAction");
                // ThreadType defaults to 1, so only intents that carry the CHATROOM id together
                // with a non-empty ReceiverId start a load.
                int ThreadType = intent.getIntExtra("ThreadType", 1);
                String ReceiverId = intent.getStringExtra("ReceiverId");
                // A current UTC date-time string is passed in the message id position of
                // callLoadEarlier, followed by the empty-UUID string.
                String MessageId = com.pelnevio.platform.utils.Utils.getUTCDateTimeAsString();

                try {
                    if (ThreadType == ChatThreadType.CHATROOM.getId() && !TextUtils.isEmpty(ReceiverId)) {
                        // A new SyncUtils instance receives the response through onSuccess or
                        // onFailure.
                        new SendMessage().callLoadEarlier(ReceiverId, MessageId, com.pelnevio.platform.utils.Utils.emptyUUIDString(),
                                ChatThreadType.CHATROOM.getId(), new SyncUtils().requestCallback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            /**
             * Leave the room data when the user is no longer active in the room
             */
            else if (intent.hasExtra("SyncChatActionRemove")) {

                // The extra's value is the key passed to getRoomId and to leaveRoomData.
                String ThreadOnject = intent.getStringExtra("SyncChatActionRemove");

                ChatRoomDataService chatRoomDataService = new ChatRoomDataService();
                String strUserId = EwpSession.getSharedInstance().getStringUserId();
                try {
                    String roomId = chatRoomDataService.getRoomId(ThreadOnject);
                    // Room data is removed only when a room id was found and the signed-in user is
                    // no longer active in that room.
                    if (!TextUtils.isEmpty(roomId) && !chatRoomDataService.isUserActiveInRoom(strUserId, roomId)) {
                        chatRoomDataService.leaveRoomData(ThreadOnject);
                    }
                } catch (EwpException EwpException) {
                    EwpException.printStackTrace();
                }

            }

            /**
             * Fetch the latest thread details from the server
             */
            else if (intent.hasExtra("SyncChatThreadAdd")) {
                // The thread is fetched from the server; onSuccess has a GET_CHAT_THREAD branch
                // that stores thread details and then continues with the tempList queue.
                String strThreadId = intent.getStringExtra("SyncChatThreadAdd");

                SendMessage sendMessage = new SendMessage();
                sendMessage.getThreadDataFromServer(strThreadId, new SyncUtils().requestCallback);

            } else if (intent.hasExtra("SyncChatRoomAdd")) {
                String strRoomId = intent.getStringExtra("SyncChatRoomAdd");

                ChatRoom chatRoom = new ChatRoom();
                // Room details are fetched for sync; onSuccess's GetRoomDetailForSync branch
                // stores the room and requests its earlier messages.
                chatRoom.callGetRoomDetailForSync(strRoomId, new SyncUtils().requestCallback);

            }
            else if (intent.hasExtra("SyncTaskAdd")) {
                String strTaskId = intent.getStringExtra("SyncTaskAdd");

                TaskEDService taskEDService = new TaskEDService();
                // Task details are requested; the GetTaskDetail branch of onSuccess inserts them
                // and refreshes task views.
                taskEDService.getTaskDetail(strTaskId, new SyncUtils().requestCallback);

            } else if (intent.hasExtra("SyncDocumentAdd")) {
                String strDocument = intent.getStringExtra("SyncDocumentAdd");

                DocumentEdService documentEdService = new DocumentEdService();
                // Document details are requested; the GetDocumentDetail branch of onSuccess writes
                // the document tables.
                documentEdService.getDocumentDetail(strDocument, new SyncUtils().requestCallback);
            }
        }
    }

    /**
     * Dispatches on actionName; the first check is case-sensitive and tolerates null, the others
     * compare case-insensitively and need a non-null name. Unknown actions are ignored.
     */
    @Override
    public void onSuccess(String actionName, Object o) {
        if ("GET_CHAT_THREAD".equals(actionName)) {
            String listData = o.toString();
            Gson gson = new Gson();
            // The response object is read through its string form as JSON.
            ChatThreadAndMembersDetails chatUserResponse = gson.fromJson(listData, ChatThreadAndMembersDetails.class);
            ChatThreadDataService chatThreadDataService = new ChatThreadDataService();
            try {
                // Thread data is inserted before the cached last message id is updated, and
                // removeItem then moves to the next queued id.
                chatThreadDataService.insertChatThreadDataFromSync(chatUserResponse);
                chatThreadDataService.updateChatThreadCacheThreadLastMessageId(chatUserResponse.getChatThreadId());
                removeItem();
            } catch (EwpException e) {
                e.printStackTrace();
                // Besides printing, the stack trace is logged under the chat tag.
                LoggerOnlineOps.printLog(PlatformConstants.CHAT_TAG, "SyncUtils: onSuccess: GET_CHAT_THREAD:   " + EwpException.toString(e.getStackTrace()));
            }
        } else if (actionName.equalsIgnoreCase("GetRoomDetailForSync")) {

            try {
                // Parsing and all inserts share one try, so any failure skips the rest of this
                // branch including removeRoomItem.
                RoomDetailResponseModel roomDetailResponse = new Gson().fromJson(o.toString(), RoomDetailResponseModel.class);
                ChatThreadAndRoomAndRoomMemberDetail chatThreadAndRoomAndRoomMemberDetail = roomDetailResponse.getChatThreadAndRoomAndRoomMemberDetail();

                ChatRoomDataService chatRoomDataService = new ChatRoomDataService();
                chatRoomDataService.insertRoomData(chatThreadAndRoomAndRoomMemberDetail, false);

                // Rooms that are not private get updateChatThreadCacheCount(-1, ...) for the
                // room's thread.
                if (!chatThreadAndRoomAndRoomMemberDetail.getChatRoom().isPrivate()) {
                    ChatThreadDataService chatThreadDataService = new ChatThreadDataService();
                    chatThreadDataService.updateChatThreadCacheCount(-1, chatThreadAndRoomAndRoomMemberDetail.getChatThread().getChatThreadId());
                }
                ChatThreadDataService chatThreadDataService = new ChatThreadDataService();
                chatThreadDataService.updateChatThreadCacheThreadLastMessageId(chatThreadAndRoomAndRoomMemberDetail.getChatThread().getChatThreadId());
                // Load earlier messages of the room
                String MessageId = com.pelnevio.platform.utils.Utils.getUTCDateTimeAsString();
                // The thread type is set to CHATROOM before requesting earlier messages, and this
                // instance receives the response.
                Singleton.setThreadType(ChatThreadType.CHATROOM);
                new SendMessage().callLoadEarlier(chatThreadAndRoomAndRoomMemberDetail.getChatRoom().getChatRoomId(), MessageId, com.pelnevio.platform.utils.Utils.emptyUUIDString(),
                        ChatThreadType.CHATROOM.getId(), this);
                // The next queued room id is handled after the earlier-message request has been
                // issued.
                removeRoomItem();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (actionName.equalsIgnoreCase("GetDocumentDetail")) {

            try {
                Gson gson = new Gson();

                // The same parsed model feeds every insert below; a failure part-way leaves the
                // earlier tables written.
                DMDocumentDetailsModel dmDocumentDetailsModel = gson.fromJson(o.toString(), DMDocumentDetailsModel.class);
                //Document Table
                DMDocumentData dmDocumentData = new DMDocumentData();
                dmDocumentData.insertDocumentData(dmDocumentDetailsModel);
                // Thumbnail Table
                dmDocumentData.insertDMThumbnailData(dmDocumentDetailsModel);
                // DMFolderLinking Table
                dmDocumentData.insertDMDocumentFolderLinkingData(dmDocumentDetailsModel);
                // DMComment Table
                dmDocumentData.insertDMCommentData(dmDocumentDetailsModel);
                // DMVersion Table
                dmDocumentData.insertDMVersionData(dmDocumentDetailsModel);
                // DMUser Table
                dmDocumentData.insertDMUserData(dmDocumentDetailsModel);

                // Moves on to the next queued document id.
                removeDocumentItem();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (actionName.equalsIgnoreCase("LOAD_EARLIER")) {
            try {
                Type listType = new TypeToken<ChatEarlierMessageResponseModel>() {
                }.getType();
                Gson gson = new Gson();
                // Parsed into a response holding the message list and EarlierMsgCount, which is
                // later written to the thread cache.
                ChatEarlierMessageResponseModel chatEarlierMessageResponseModel = gson.fromJson(o.toString(), listType);
                List<EalierMessageModel> loadEalierMessageModels = chatEarlierMessageResponseModel.getLoadEalierMessageModelList();
                int earlierMsgCount = chatEarlierMessageResponseModel.EarlierMsgCount;

                if (loadEalierMessageModels != null && loadEalierMessageModels.size() > 0) {
                    // For each earlier message, the message row is written first, then its
                    // receiver row, parent message, thumbnail and mention rows.
                    for (EalierMessageModel loadEalierMessageModel : loadEalierMessageModels) {
                        ChatMessageDataService chatMessageDataService = new ChatMessageDataService();


                        // The created date is passed twice, once stripped of its Z by
                        // getDateWithOutZ and once as received, and the status is stored as
                        // SUCCESS.
                        chatMessageDataService.insertChatMessageData(loadEalierMessageModel.getChatThreadId(), loadEalierMessageModel.getMessageType(),
                                EwpSession.getSharedInstance().getStringTenantId(), loadEalierMessageModel.getCreatedBy(),
                                ChatGroupMessageThread.getDateWithOutZ(loadEalierMessageModel.getCreatedDate()), loadEalierMessageModel.getCreatedDate(),
                                "BLOB", loadEalierMessageModel.getMessage(), loadEalierMessageModel.getChatMessageId()
                                , ChatMessageStatus.SUCCESS.toString(), loadEalierMessageModel.getMentionJson(), loadEalierMessageModel.getMessageSearchText(),
                                loadEalierMessageModel.isMention(), loadEalierMessageModel.getUrlPreviewJson(), loadEalierMessageModel.isUrlPreview() ? 1 : 0,
                                loadEalierMessageModel.getParentMessageId(), loadEalierMessageModel.getParentMessageCount());


                        ChatMessageReceiverDataService chatMessageReceiverDataService = new ChatMessageReceiverDataService();
                        // Each receiver row gets a fresh random UUID and names the signed-in user
                        // as an internal-user receiver; read, delivery and created dates are
                        // stripped of Z.
                        chatMessageReceiverDataService.insertChatMessageReceiverData(UUID.randomUUID().toString(),
                                loadEalierMessageModel.getChatMessageId(),
                                loadEalierMessageModel.getChatThreadId(),
                                loadEalierMessageModel.getSenderType(),
                                loadEalierMessageModel.getSenderId(),
                                EwpSession.getSharedInstance().getStringUserId(),
                                ReceiverType.INTERNALUSER.getId(),
                                ChatGroupMessageThread.getDateWithOutZ(loadEalierMessageModel.getReadDate()),
                                ChatGroupMessageThread.getDateWithOutZ(loadEalierMessageModel.getDeliveryDate()),
                                EwpSession.getSharedInstance().getStringTenantId(),
                                loadEalierMessageModel.getCreatedBy(), ChatGroupMessageThread.getDateWithOutZ(loadEalierMessageModel.getCreatedDate()),
                                ChatGroupMessageThread.getDateWithOutZ(loadEalierMessageModel.getCreatedDate()), "", "");

                        // chatParentMessage insert
                        if (!TextUtils.isEmpty(loadEalierMessageModel.getParentMessageId()) && !loadEalierMessageModel.getParentMessageId().equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString())) {
                            // The media type is derived from the parent's document file name by
                            // this package's own Utils, not the platform Utils used elsewhere.
                            ChatParentMessageModel chatParentMessageModel = loadEalierMessageModel.getChatParentMessageModel();
                            ChatParentMessageData chatParentMessageData = new ChatParentMessageData();
                            String mediaType;
                            mediaType = "" + Utils.getMediaTypeByFileNameForOffline(chatParentMessageModel.getDocumentFileName()).getId();
                            chatParentMessageData.insertIntoChatParentMessage(chatParentMessageModel.getParentMessageId(), chatParentMessageModel.getMessage(), loadEalierMessageModel.getChatThreadId(), chatParentMessageModel.getChatMessageId(),
                                    chatParentMessageModel.getMessageType(), chatParentMessageModel.getMentionJson(), chatParentMessageModel.isMention(), chatParentMessageModel.getUrlPreviewJson(), chatParentMessageModel.isUrlPreview(),
                                    chatParentMessageModel.getThumbnailId(), null, "", chatParentMessageModel.getDocumentFileName(), chatParentMessageModel.getFileExtension(),
                                    "" + chatParentMessageModel.getFileSizeinKB(), "" + chatParentMessageModel.getHeight(), "" + chatParentMessageModel.getWidth(), "" + chatParentMessageModel.getDuration(),
                                    mediaType, chatParentMessageModel.getSendDate(), chatParentMessageModel.getSender(), chatParentMessageModel.getDocumentId(), chatParentMessageModel.getThumbnailFileName());
                        }
                        // A thumbnail row is written only when the thumbnail id is not the
                        // empty-UUID string.
                        if (!loadEalierMessageModel.getThumbnailId().equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString())) {
                            // Insert Thumbnail
                            ChatThumbnailDataService chatThumbnailDataService = new ChatThumbnailDataService();
                            chatThumbnailDataService.insertIntoChatThumbnail(loadEalierMessageModel.getThumbnailId(),
                                    loadEalierMessageModel.getOwnerEntityId(),
                                    loadEalierMessageModel.getChatThreadId(),
                                    loadEalierMessageModel.getFileName(),
                                    loadEalierMessageModel.getFileExtension(),
                                    loadEalierMessageModel.getFileSizeinKB(),
                                    loadEalierMessageModel.getHeight(),
                                    loadEalierMessageModel.getWidth(),
                                    loadEalierMessageModel.getDuration(),
                                    loadEalierMessageModel.getDocumentFileName(),
                                    loadEalierMessageModel.getMediaType() + "",
                                    loadEalierMessageModel.CreatedDate,
                                    loadEalierMessageModel.getCreatedBy(),
                                    loadEalierMessageModel.getDocumentId());
                        }
                        // Rows for active mention members of the message are inserted with the
                        // device id from the session.
                        if (loadEalierMessageModel.getActiveMemberModelList() != null && loadEalierMessageModel.getActiveMemberModelList().size() > 0) {
                            for (EalierMessageModel.ActiveMentionResponseModel activeMentionResponse : loadEalierMessageModel.getActiveMemberModelList()) {
                                MentionData mentionData = new MentionData();
                                mentionData.insertActiveMemberMentionData(activeMentionResponse.getChatActiveMentionMemberId(), loadEalierMessageModel.getChatThreadId(),
                                        loadEalierMessageModel.getChatMessageId(), activeMentionResponse.getMemberUserId(), loadEalierMessageModel.getCreatedBy(),
                                        loadEalierMessageModel.getCreatedDate(),loadEalierMessageModel.getCreatedBy(),
                                        loadEalierMessageModel.getCreatedDate(),
                                        activeMentionResponse.getTenantId(),EwpSession.getSharedInstance().getDeviceId(),"","BLOB");
                            }
                        }

                        // Mention-member rows are inserted with the values the server sent.
                        if (loadEalierMessageModel.getChatMentionMemberList() != null && loadEalierMessageModel.getChatMentionMemberList().size() > 0) {
                            for (EalierMessageModel.ChatMentionMember chatMentionModel : loadEalierMessageModel.getChatMentionMemberList()) {
                                MentionData mentionData = new MentionData();
                                mentionData.insertSendMentionData(chatMentionModel.getChatMentionMemberId(), chatMentionModel.getMentionType(), chatMentionModel.getEntityId(),
                                        chatMentionModel.getEntityType(), chatMentionModel.getChatThreadId(), chatMentionModel.getChatMessageId(), chatMentionModel.getCreatedBy(),
                                        chatMentionModel.getCreatedDate(), chatMentionModel.getModifiedBy(), chatMentionModel.getModifiedDate(), chatMentionModel.getChatThreadId(),
                                        chatMentionModel.getSyncTransactionId(), "BLOB");
                            }
                        }
                    }
                }
                // With no messages the cache count and broadcasts are skipped entirely.
                if (loadEalierMessageModels == null || loadEalierMessageModels.isEmpty()) {
                    return;
                }
                // The count is applied to the thread of the first message, so the batch is treated
                // as belonging to one thread.
                String chatThreadId = loadEalierMessageModels.get(0).getChatThreadId();
                ChatThreadDataService chatThreadDataService = new ChatThreadDataService();
                chatThreadDataService.updateChatThreadCacheCount(earlierMsgCount, chatThreadId);

                // Notify MentionsFragment or StarredChatFragment if opened
                if (Notifier.observers != null && Notifier.observers.size() > 0 && (Notifier.observers.get(0).callback.toString().contains(MentionsFragment.class.getSimpleName())
                        || Notifier.observers.get(0).callback.toString().contains(StarredChatFragment.class.getSimpleName()))) {
                    // Sent only when the first registered observer's callback text names the
                    // mentions or starred fragment; later observers are not checked.
                    Intent intent = new Intent("CALL_STAR_MESSAGE");
                    intent.putExtra("chatThreadId", chatThreadId);
                    intent.putExtra("Type", PlatformConstants.REFRESH_FRAGMENT);
                    intent.setPackage(ContextHelper.getContext().getPackageName());
                    ContextHelper.getContext().sendBroadcast(intent);
                }

                // Notify ChatFragment if opened
                if (Notifier.observers != null && Notifier.observers.size() > 0 && Notifier.observers.get(0).callback.toString().contains(ChatFragmentNew.class.getSimpleName())) {
                    // Same first-observer check for the chat list fragment; both broadcasts can go
                    // out for one response.
                    Intent intent = new Intent("RefreshChatFragment");
                    intent.putExtra("RefreshChatFragment", "");
                    intent.setPackage(ContextHelper.getContext().getPackageName());
                    ContextHelper.getContext().sendBroadcast(intent);

                    LoggerOnlineOps.printLog(PlatformConstants.DB_SYNC, "SyncUtils: onSuccess: Auto_Refresh: LOAD_EARLIER: " +
                            "messages has been received for threadId" + (TextUtils.isEmpty(chatThreadId) ? "null" : chatThreadId));
                }
            } catch (EwpException EwpException) {
                // Only EwpException is caught here; a runtime exception such as a Gson parse error
                // propagates out of onSuccess.
                EwpException.printStackTrace();
            }


        } else if (actionName.equalsIgnoreCase("GetTaskDetail")) {

            try {
                SyncSqlSupport syncSqlSupport = new SyncSqlSupport();
                // The raw JSON string is inserted as task data, then task views are refreshed.
                syncSqlSupport.insertTaskData(o.toString());
                refreshTaskList();

            } catch (EwpException EwpException) {
                EwpException.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Failures are only logged, so a failed fetch never reaches removeItem, removeRoomItem or
     * removeDocumentItem, and the tempList queue does not advance.
     */
    @Override
    public void onFailure(String s, Object o) {
        Log.v("Syncutils", "fail");


    }

    /**
     * Progress updates are ignored.
     */
    @Override
    public void updateProgress(String actionName, String message, int percentage) {

    }

    /**
     * Treats Utils.tempList as a queue of thread ids: if the head is not yet in the ChatThread
     * table it is fetched, then the head is dropped and the remainder saved in the session. With
     * [a, b], a is fetched if missing and [b] is stored; b is handled when a's response arrives,
     * since only a sent request leads to another call.
     */
    private void removeItem() throws EwpException {
        if (com.pelnevio.platform.utils.Utils.tempList.size() > 0) {
            if (!(new SyncSqlSupport().recordExists("ChatThread", "ChatThreadId", com.pelnevio.platform.utils.Utils.tempList.get(0)))) {
                new SendMessage().getThreadDataFromServer(com.pelnevio.platform.utils.Utils.tempList.get(0), requestCallback);
            }
            com.pelnevio.platform.utils.Utils.tempList.remove(0);
            EwpSession.getSharedInstance().setNewlyAddedThreadMemberList(com.pelnevio.platform.utils.Utils.tempList);
        }
    }

    /**
     * Same queue step for rooms, fetching the head only when isRoomAndThreadExist reports it
     * absent through T1, and saving the remainder as the newly added room member list.
     */
    private void removeRoomItem() throws EwpException {
        if (com.pelnevio.platform.utils.Utils.tempList.size() > 0) {
            if (!new SyncSqlSupport().isRoomAndThreadExist(com.pelnevio.platform.utils.Utils.tempList.get(0)).getT1()) {

                new ChatRoom().callGetRoomDetailForSync(com.pelnevio.platform.utils.Utils.tempList.get(0), new SyncUtils().requestCallback);
            }
            com.pelnevio.platform.utils.Utils.tempList.remove(0);
            EwpSession.getSharedInstance().setNewlyAddedRoomMemberList(com.pelnevio.platform.utils.Utils.tempList);
        }
    }

    /**
     * Same queue step for documents, checking the DMDocument table by DocumentId before fetching.
     */
    private void removeDocumentItem() throws EwpException {
        if (com.pelnevio.platform.utils.Utils.tempList.size() > 0) {
            if (!(new SyncSqlSupport().recordExists("DMDocument", "DocumentId", com.pelnevio.platform.utils.Utils.tempList.get(0)))) {

                new DocumentEdService().getDocumentDetail(com.pelnevio.platform.utils.Utils.tempList.get(0), new SyncUtils().requestCallback);

            }
            com.pelnevio.platform.utils.Utils.tempList.remove(0);
            EwpSession.getSharedInstance().setNewlyAddedDocumentMemberList(com.pelnevio.platform.utils.Utils.tempList);
        }
    }

    /**
     * Sends a one-element list holding a SyncOp that names only the TMTaskMember table, with no
     * columns or key, to Notifier.sendBroadcastToNotifyUI.
     */
    private void refreshTaskList() {
        SyncOp syncOp = new SyncOp();
        syncOp.setTableName("TMTaskMember");
        ArrayList<SyncOp> list = new ArrayList<>();
        list.add(syncOp);
        Notifier.sendBroadcastToNotifyUI(list);

    }
}
