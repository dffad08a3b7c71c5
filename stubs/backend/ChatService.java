/*
 * Part of the backend stand-in (see BackendServer): the chat service, standing in for the
 * backend's threads, messages, rooms, read receipts, stars and chat attachments.
 */
package backend;

import static backend.Accounts.key;
import static backend.Accounts.obj;
import static backend.DirectoryService.newId;
import static backend.DirectoryService.stamp;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat in the company store: ChatThread and ChatThreadMember rows (members are users, teams,
 * departments, locations, rooms or the company), ChatMessage with one ChatMessageReceiver per user
 * who sees the thread, ChatThumbnail for attachments, ChatMentionMember for mentions. Every change
 * is logged for the thread's users only; the replies are the chat models the client reads with
 * Gson. Messages and thread changes are also told to the thread's other users over XMPP
 * (XmppServer), as are typing notices and receipts.
 */
final class ChatService {

    /** chatenum.ReceiverType names by id, as Gson reads the enum. */
    private static final String[] RECEIVER_TYPES = {"NONE", "INTERNALUSER", "EXTERNALUSER", "TEAM", "CHATROOM", "DEPARTMENT", "LOCATION", "EXISTINGTHREAD", "TENANT", "ACTIVE"};
    /** ChatThreadType ADHOC and CHATROOM. */
    private static final int ADHOC = 1;
    private static final int CHATROOM = 5;
    /** MentionHelper.delimiter: the separator of the member names in a SystemThreadName. */
    private static final String DELIMITER = String.valueOf((char) 219);

    private final Accounts accounts;

    ChatService(Accounts accounts) {
        this.accounts = accounts;
    }

    void register(BackendServer server) {
        server.on("GET", "chat", "threads/{}", true, c -> threadDetails(accounts.store(c), c, visibleThread(accounts.store(c), c, c.segment(1)).optString("ChatThreadId")));
        server.on("POST", "chat", "messages/send", true, c -> send(c, c.json(), null));
        server.on("POST", "chat", "threads/sendmessage", true, c -> createAndSend(c, c.json(), null));
        server.on("POST", "ed", "chat/messages/attachment/send", true, this::sendAttachment);
        server.on("POST", "ed", "chat/threads/sendmessage/attachment", true, this::sendWithModel);
        server.on("PUT", "chat", "threads/{}/leave/{}/{}", true, c -> removeMember(c, c.segment(1), c.session.userId, 1, 5));
        server.on("PUT", "chat", "threads/{}/{}/{}/remove", true, c -> removeMember(c, c.segment(1), c.segment(2), Integer.parseInt(c.segment(3)), 4));
        server.on("PUT", "chat", "thread/update", true, this::updateThread);
        server.on("PUT", "chat", "messages/loadearlier", true, c -> loadEarlier(c, c.json().optString("Id")));
        server.on("PUT", "chat", "room/messages/loadearlier", true, c -> loadEarlier(c, roomThread(accounts.store(c), c.json().optString("Id"))));
        server.on("PUT", "chat", "threads/{}/mute", true, this::mute);
        server.on("GET", "chat", "messages/{}/receivers", true, this::receivers);
        server.on("PUT", "chat", "threads/delete/{}/{}", true, this::deleteThread);
        server.on("GET", "chat", "messages/{}/mention/active", true, this::activeMentions);
        server.on("POST", "chat", "mark/star/message", true, this::star);
        server.on("POST", "chat", "threads/{}/members/{}/{}", true, this::addMembers);
        server.on("PUT", "chat", "rooms/{}/{}/{}/remove/{}/{}", true, this::removeRoomMember);
        server.on("GET", "chat", "rooms/threads/{}", true, c -> roomDetail(c, c.segment(2)));
        server.on("GET", "chat", "threads/rooms/{}/true", true, this::roomDetailForSync);
        server.on("PUT", "chat", "updatereaddeliverymessage", true, this::readDelivery);
        server.on("POST", "chat", "rooms/defaultentity/{}/{}/{}/{}", true, this::defaultRoom);
        server.on("POST", "chat", "rooms", true, this::addRoom);
        server.on("PUT", "chat", "rooms/update", true, this::updateRoom);
        server.on("POST", "chat", "rooms/{}/join/{}/{}", true, c -> addRoomMembers(c, c.segment(1), List.of(obj("MemberId", c.session.userId, "MemberType", 1))));
        server.on("POST", "chat", "roommembers/{}/{}", true, c -> addRoomMembers(c, null, DirectoryService.objects(c.array())));
        server.on("PUT", "chat", "rooms/{}/leave/{}/{}", true, this::leaveRoom);
        server.on("PUT", "chat", "rooms/{}/messages/filter", true, this::viewRoomChat);
        server.on("POST", "chat", "messages/send/forward", true, this::forward);
        accounts.xmpp.listen(packet -> {
            synchronized (server) {
                try {
                    relay((Message) packet);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /**
     * A typing notice (type 100) that a member sends the chat service goes on to the thread's
     * other users, whose ChatMessageReceived shows who types. A delivery (15) or read (16) receipt
     * is recorded as readDelivery records it and goes on to the thread's other users from the
     * reader, whose ChatMessageReceived marks the message delivered to or read by the reader.
     */
    private void relay(Message notice) throws JSONException {
        CompanyStore store = accounts.store(accounts.company(notice.getTenantid()));
        if ("15".equals(notice.getMessagetype()) || "16".equals(notice.getMessagetype())) {
            String reader = notice.getFrom().split("@")[0];
            Set<String> audience = store.threadAudience(notice.getThreadid() == null ? notice.getThreadidlist() : notice.getThreadid());
            if (audience.remove(key(reader))) {
                JSONObject fields = new JSONObject();
                for (String name : new String[]{"threadid", "threadidlist", "receiverid", "receivertype", "messageid", "deliverydate", "readdate", "lastmsgsenddate",
                        "tenantid", "deviceid", "threadtype"}) {
                    fields.putOpt(name, notice.getAttribute(name));
                }
                readDelivery(store, reader, obj("MessageId", fields.optString("messageid"), "DeliveryDate", fields.optString("deliverydate"),
                        "ReadDate", fields.optString("readdate")), fields.optString("deviceid"));
                accounts.xmpp.passOn(reader, audience, notice.getMessagetype(), fields);
            }
            return;
        }
        if (!"100".equals(notice.getMessagetype())) {
            return;
        }
        Set<String> audience = store.threadAudience(notice.getThreadid());
        if (audience.remove(key(notice.getSenderid()))) {
            accounts.xmpp.tell(audience, "100", null, obj("chatstate", notice.getChatstate(), "threadid", notice.getThreadid(),
                    "threadtype", notice.getMsgThreadtype(), "senderid", notice.getSenderid(), "sendername", notice.getSendername(),
                    "tenantid", notice.getTenantid(), "deviceid", notice.getDeviceid()));
        }
    }

    // ---------------------------------------------------------------- threads

    /** A thread the caller sees; else the INVALID_FIELD_VALUE "ThreadId" error the client looks for. */
    private static JSONObject visibleThread(CompanyStore store, Call call, String threadId) {
        JSONObject thread = store.find("ChatThread", "ChatThreadId", threadId);
        if (thread == null || !store.threadAudience(threadId).contains(key(call.session.userId))) {
            throw ApiError.validation("INVALID_FIELD_VALUE", "ThreadId", "No thread " + threadId + " for this user");
        }
        return thread;
    }

    private static boolean flag(JSONObject row, String column) {
        return "1".equals(row.optString(column)) || "true".equalsIgnoreCase(row.optString(column));
    }

    /** The thread's members as ChatThreadAndMembersDetails reads them. */
    private static JSONObject threadDetails(CompanyStore store, Call call, String threadId) throws JSONException {
        JSONObject thread = store.find("ChatThread", "ChatThreadId", threadId);
        JSONArray members = new JSONArray();
        JSONArray participants = new JSONArray();
        JSONArray roomMembers = new JSONArray();
        for (JSONObject member : store.query("SELECT * FROM ChatThreadMember WHERE lower(ChatThreadId) = lower(?) AND ifnull(Removed, 0) = 0", threadId)) {
            int type = member.optInt("ReceiverType");
            members.put(obj("ChatThreadMemberId", member.opt("ChatThreadMemberId"), "ChatThreadId", threadId, "TenantId", member.opt("TenantId"),
                    "ReceiverId", member.opt("ReceiverId"), "receiverType", type, "ReceiverType", type, "Removed", false));
            participants.put(obj("ParticipantId", member.opt("ReceiverId"), "ParticipantName", name(store, member.optString("ReceiverId"), type),
                    "ParticipantType", RECEIVER_TYPES[Math.max(0, Math.min(type, RECEIVER_TYPES.length - 1))]));
            if (type == 4) {
                for (JSONObject roomMember : store.query("SELECT * FROM ChatRoomMember WHERE lower(ChatRoomId) = lower(?) AND ifnull(Deleted, 0) = 0", member.optString("ReceiverId"))) {
                    roomMembers.put(roomMember);
                }
            }
        }
        return obj("ChatThreadId", threadId, "ThreadName", thread.opt("ThreadName"), "NewThread", false, "NewExternalUsersDetails", new JSONArray(),
                "CustomThreadName", flag(thread, "CustomThreadName"), "ModifiedBy", thread.opt("ModifiedBy"), "ModifiedDate", thread.opt("ModifiedDate"),
                "SystemMessageDetails", new JSONArray(), "ThreadType", thread.optInt("ThreadType"), "SystemThreadName", thread.opt("SystemThreadName"),
                "DefaultThreadName", thread.opt("ThreadName"), "ThreadCreatedByName", DirectoryService.nameOf(store, thread.optString("CreatedBy")),
                "ChatThreadMemberDetailList", members, "TenantId", thread.opt("TenantId"), "ThreadMemberParticipentList", participants,
                "OneToOne", flag(thread, "OneToOne"), "RoomMemberList", roomMembers);
    }

    /** The name of a thread member of any kind. */
    private static String name(CompanyStore store, String id, int type) {
        if (type == 4) {
            JSONObject room = store.find("ChatRoom", "ChatRoomId", id);
            return room == null ? "" : room.optString("Name");
        }
        return DirectoryService.nameOf(store, id);
    }

    /**
     * A new thread (AddChatThreadAndMembers: ThreadId, ThreadName, ThreadType, ThreadMembers) with
     * the caller as a member; a one-to-one chat that already exists is reused. Returns its id.
     */
    private String createThread(CompanyStore store, Call call, JSONObject request) throws JSONException {
        List<JSONObject> members = DirectoryService.objects(request.optJSONArray("ThreadMembers"));
        Set<String> users = new TreeSet<>();
        users.add(key(call.session.userId));
        for (JSONObject member : members) {
            users.addAll(store.usersOf(member.optString("ReceiverId"), member.optInt("ReceiverType", 1)));
        }
        boolean oneToOne = users.size() == 2 && members.size() <= 2 && members.stream().allMatch(m -> m.optInt("ReceiverType", 1) == 1);
        if (oneToOne) {
            for (String threadId : store.values("SELECT ChatThreadId FROM ChatThread WHERE OneToOne = 1")) {
                if (store.threadAudience(threadId).equals(users)) {
                    return threadId;
                }
            }
        }
        String threadId = newId(request.optString("ThreadId"));
        List<JSONObject> ops = new ArrayList<>();
        boolean self = false;
        List<String> names = new ArrayList<>();
        for (JSONObject member : members) {
            self |= member.optString("ReceiverId").equalsIgnoreCase(call.session.userId);
            names.add(name(store, member.optString("ReceiverId"), member.optInt("ReceiverType", 1)));
            ops.add(CompanyStore.insert("ChatThreadMember", "ChatThreadMemberId", stamp(obj("ChatThreadMemberId", newId(member.optString("ChatThreadMemberId")),
                    "ChatThreadId", threadId, "ReceiverId", member.optString("ReceiverId"), "ReceiverType", member.optInt("ReceiverType", 1), "Removed", 0, "Deleted", 0), call, true)));
        }
        if (!self) {
            names.add(DirectoryService.nameOf(store, call.session.userId));
            ops.add(CompanyStore.insert("ChatThreadMember", "ChatThreadMemberId", stamp(obj("ChatThreadMemberId", UUID.randomUUID().toString(),
                    "ChatThreadId", threadId, "ReceiverId", call.session.userId, "ReceiverType", 1, "Removed", 0, "Deleted", 0), call, true)));
        }
        String systemName = String.join(DELIMITER, names);
        String threadName = request.optString("ThreadName").trim();
        ops.add(0, CompanyStore.insert("ChatThread", "ChatThreadId", stamp(obj("ChatThreadId", threadId, "ThreadName", threadName.isEmpty() ? systemName : threadName,
                "SystemThreadName", systemName, "CustomThreadName", threadName.isEmpty() ? 0 : 1, "ThreadType", request.optInt("ThreadType", ADHOC),
                "OneToOne", oneToOne ? 1 : 0), call, true)));
        store.commit(call.deviceId(), users, ops);
        return threadId;
    }

    /**
     * AddThreadAndSendMessageRequest: makes (or finds) the thread, then sends the message into it.
     * Answers AddThreadAndSendMessageResponse.
     */
    private Object createAndSend(Call call, JSONObject request, byte[] file) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject thread = request.optJSONObject("AddChatThreadAndMembers") == null ? new JSONObject() : request.getJSONObject("AddChatThreadAndMembers");
        boolean existed = store.find("ChatThread", "ChatThreadId", thread.optString("ThreadId")) != null;
        String threadId = createThread(store, call, thread);
        JSONObject message = request.optJSONObject("AddSendMessageDetailModel") == null ? new JSONObject() : request.getJSONObject("AddSendMessageDetailModel");
        message.put("ThreadId", threadId);
        JSONObject sent = send(call, message, file);
        return obj("AddSentMessageResponseModel", sent, "ChatThreadAndMembersDetails", threadDetails(store, call, threadId)
                        .put("NewThread", !existed && threadId.equalsIgnoreCase(thread.optString("ThreadId"))),
                "ThumbnailAddAndUpdateModel", request.opt("ThumbnailAddAndUpdateModel"), "RequestedThreadId", thread.optString("ThreadId"));
    }

    // ---------------------------------------------------------------- messages

    /**
     * AddSendMessageDetailModel into an existing thread (an attachment comes as ChatDocument or as
     * the uploaded file). Answers AddSentMessageResponseModel.
     */
    private JSONObject send(Call call, JSONObject message, byte[] file) throws JSONException {
        CompanyStore store = accounts.store(call);
        String threadId = message.optString("ThreadId");
        JSONObject thread = visibleThread(store, call, threadId);
        Set<String> audience = store.threadAudience(threadId);
        String messageId = newId(message.optString("ChatMessageId"));
        String sentDate = message.optString("SendDate").isEmpty() ? CompanyStore.now() : message.optString("SendDate");
        List<JSONObject> ops = new ArrayList<>();
        JSONObject row = stamp(obj("ChatMessageId", messageId, "ChatThreadId", threadId, "Message", message.optString("Message"),
                "MessageType", message.optInt("MessageType", 1), "MessageSearchText", message.optString("MessageSearchText", message.optString("Message")),
                "Mention", message.optBoolean("Mention") ? 1 : 0, "MentionJson", message.optString("MentionJson", null),
                "UrlPreview", message.optBoolean("UrlPreview") ? 1 : 0, "UrlPreviewJson", message.optString("UrlPreviewJson", null), "ParentMessageCount", 0), call, true)
                .put("CreatedDate", sentDate);
        JSONObject parent = message.optJSONObject("ChatParentMessageModel");
        String parentId = parent == null ? "" : parent.optString("ChatMessageId");
        int parentCount = 0;
        if (!parentId.isEmpty()) {
            row.put("ParentMessageId", parentId);
            parentCount = store.values("SELECT ChatMessageId FROM ChatParentMessage WHERE lower(ParentMessageId) = lower(?)", parentId).size() + 1;
            ops.add(CompanyStore.insert("ChatParentMessage", "ChatMessageId", stamp(obj("ChatMessageId", messageId, "ParentMessageId", parentId, "ChatThreadId", threadId), call, true)));
            ops.add(CompanyStore.update("ChatMessage", "ChatMessageId", parentId, obj("ParentMessageCount", parentCount)));
        }
        ops.add(0, CompanyStore.insert("ChatMessage", "ChatMessageId", row));
        for (String user : audience) {
            boolean sender = user.equals(key(call.session.userId));
            ops.add(CompanyStore.insert("ChatMessageReceiver", "ChatMessageReceiverId", stamp(obj("ChatMessageReceiverId",
                    sender ? newId(message.optString("ChatMessageReceiverId")) : UUID.randomUUID().toString(), "ChatMessageId", messageId, "ChatThreadId", threadId,
                    "SenderId", call.session.userId, "SenderType", 1, "ReceiverId", user, "ReceiverType", 1,
                    "DeliveryDate", sender ? sentDate : null, "ReadDate", sender ? sentDate : null), call, true)));
        }
        JSONObject document = message.optJSONObject("ChatDocument");
        JSONObject thumbnail = null;
        if (document != null || file != null) {
            document = document == null ? new JSONObject() : document;
            JSONObject stored = file == null ? accounts.files.get(key(document.optString("DocumentReferenceId", document.optString("documentId"))))
                    : accounts.storeFile(call, file, call.header("FileName").isEmpty() ? document.optString("FileName") : call.header("FileName"), call.header("MediaType"));
            String thumbnailId = newId(document.optString("ThumbnailId"));
            JSONObject thumbnailRow = stamp(obj("ThumbnailId", thumbnailId, "OwnerEntityId", messageId, "ChatThreadId", threadId,
                    "DocumentId", stored == null ? document.optString("DocumentReferenceId") : stored.optString("DocumentId"),
                    "DocumentFileName", stored == null ? document.optString("FileName") : stored.optString("DocumentFileName"),
                    "FileName", document.optString("FileName", stored == null ? "" : stored.optString("FileName")), "FileExtension", document.optString("FileExtension"),
                    "FileSizeinKB", document.optString("FileSizeInKB", stored == null ? "0" : stored.optString("FileSizeInKB")),
                    "Height", document.optInt("Height"), "Width", document.optInt("Width"), "MediaType", document.optInt("MediaType"),
                    "Duration", document.optDouble("Duration", 0)), call, true);
            ops.add(CompanyStore.insert("ChatThumbnail", "ThumbnailId", thumbnailRow));
            thumbnail = obj("ThumbnailId", thumbnailId, "DocumentId", thumbnailRow.opt("DocumentId"), "DocumentFileName", thumbnailRow.opt("DocumentFileName"),
                    "ThumbnailFileName", thumbnailRow.opt("FileName"), "ThumbnailFileSizeInKB", document.optDouble("FileSizeInKB", 0), "MediaType", document.optInt("MediaType"),
                    "ReqThumbnailHeight", document.optInt("Height"), "ReqThumbnailWidth", document.optInt("Width"), "Duration", document.optDouble("Duration", 0),
                    "ThumbnailModifiedDate", thumbnailRow.opt("ModifiedDate"));
        }
        // a ChatMentionMember for each mention of MentionJson, as the app records one it receives: a pseudo one (2) for ACTIVE (9)
        JSONArray mentions = message.optString("MentionJson").startsWith("[") ? new JSONArray(message.optString("MentionJson")) : new JSONArray();
        for (int i = 0; i < mentions.length(); i++) {
            JSONObject mention = mentions.getJSONObject(i);
            ops.add(CompanyStore.insert("ChatMentionMember", "ChatMentionMemberId", stamp(obj("ChatMentionMemberId", newId(mention.optString("MentionId")),
                    "MentionType", mention.optInt("EntityType") == 9 ? 2 : 1, "EntityId", mention.optString("EntityId"), "EntityType", mention.optInt("EntityType"),
                    "ChatThreadId", threadId, "ChatMessageId", messageId), call, true)));
        }
        JSONArray active = new JSONArray();
        for (String user : mentioned(message.optString("ActiveMembersJson"))) {
            String id = UUID.randomUUID().toString();
            ops.add(CompanyStore.insert("chatActivementionmember", "ChatActiveMentionMemberId", stamp(obj("ChatActiveMentionMemberId", id,
                    "ChatMessageId", messageId, "ChatThreadId", threadId, "UserId", user), call, true)));
            active.put(obj("UserId", user, "ChatActiveMentionMemberId", id));
        }
        ops.add(CompanyStore.update("ChatThread", "ChatThreadId", threadId, obj("ModifiedDate", CompanyStore.now())));
        store.commit(message.optString("DeviceId", call.deviceId()), audience, ops);
        String sender = DirectoryService.nameOf(store, call.session.userId);
        JSONObject fields = obj("tenantid", call.session.tenantId, "threadid", threadId, "messageid", messageId, "senderid", call.session.userId,
                "sendername", sender, "sendertype", 1, "senderthumbnailurl", "", "threadtype", thread.optInt("ThreadType"), "onetoone", flag(thread, "OneToOne"),
                "sendtime", sentDate, "deviceid", message.optString("DeviceId", call.deviceId()), "mention", message.optBoolean("Mention"),
                "mentionjson", message.optString("MentionJson"), "mentionsearchtext", row.optString("MessageSearchText"), "activemembersjson", active,
                "urlpreview", message.optBoolean("UrlPreview"), "urlpreviewjson", message.optString("UrlPreviewJson"),
                "parentmessageid", parentId.isEmpty() ? DirectoryService.EMPTY_ID : parentId, "replymessageid", parentId.isEmpty() ? DirectoryService.EMPTY_ID : parentId,
                "parentmessagecount", parentCount, "parentmessagejson", parent == null ? "" : parent);
        if (thumbnail != null) {
            String folder = call.session.tenantId + "\\";
            fields.put("filename", thumbnail.opt("ThumbnailFileName")).put("documentfilename", thumbnail.opt("DocumentFileName"))
                    .put("filesizeinkb", thumbnail.opt("ThumbnailFileSizeInKB")).put("width", thumbnail.opt("ReqThumbnailWidth"))
                    .put("height", thumbnail.opt("ReqThumbnailHeight")).put("mediatype", thumbnail.opt("MediaType")).put("duration", thumbnail.opt("Duration"))
                    .put("thumbnailurl", folder + thumbnail.opt("ThumbnailId") + "\\" + thumbnail.opt("ThumbnailFileName"))
                    .put("documenturl", folder + thumbnail.opt("DocumentId") + "\\" + thumbnail.opt("DocumentFileName"));
        }
        accounts.xmpp.tell(others(audience, call), String.valueOf(row.optInt("MessageType")), message.optString("Message"), fields);
        return obj("ChatThreadId", threadId, "MessageId", messageId, "ChatMessageReceiverId", message.optString("ChatMessageReceiverId"), "SentDate", sentDate,
                "ChatThumbnail", thumbnail, "SenderThumbnailURL", "", "SenderName", sender, "Message", message.optString("Message"),
                "SenderInitial", initials(sender), "OneToOne", flag(thread, "OneToOne"), "Mention", message.optBoolean("Mention"),
                "MentionJson", message.optString("MentionJson"), "ActiveMembersJson", message.optString("ActiveMembersJson"),
                "MessageSearchText", row.optString("MessageSearchText"), "ActiveMembers", active, "HasNTPDate", message.optBoolean("HasNTPDate"),
                "ReplyMessageId", parentId.isEmpty() ? null : messageId, "ParentMessageId", parentId.isEmpty() ? null : parentId, "ParentMessageCount", parentCount);
    }

    /** The user ids of an ActiveMembersJson: an array of ids or of objects with UserId. */
    private static List<String> mentioned(String json) {
        List<String> users = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                Object entry = array.get(i);
                users.add(entry instanceof JSONObject ? ((JSONObject) entry).optString("UserId", ((JSONObject) entry).optString("MemberUserId")) : entry.toString());
            }
        } catch (JSONException e) {
            return users;
        }
        return users;
    }

    private static String initials(String name) {
        StringBuilder initials = new StringBuilder();
        for (String part : name.trim().split("\\s+")) {
            if (!part.isEmpty() && initials.length() < 2) {
                initials.append(Character.toUpperCase(part.charAt(0)));
            }
        }
        return initials.toString();
    }

    /** An attachment message whose fields come as request headers. */
    private Object sendAttachment(Call call) throws JSONException {
        JSONObject message = obj("ThreadId", call.header("ThreadId"), "ChatMessageId", call.header("ChatMessageId"),
                "ChatMessageReceiverId", call.header("ChatMessageReceiverId"), "Message", call.header("Message"),
                "MessageType", call.header("MessageType").isEmpty() ? 2 : Integer.parseInt(call.header("MessageType")), "SendDate", call.header("SendDate"),
                "HasNTPDate", Boolean.parseBoolean(call.header("HasNTPDate")), "DeviceId", call.deviceId(),
                "ChatDocument", obj("ThumbnailId", call.header("ThumbnailId"), "FileName", call.header("FileName"),
                        "Height", number(call.header("Height")), "Width", number(call.header("Width")), "MediaType", number(call.header("MediaType")),
                        "Duration", call.header("Duration").isEmpty() ? 0 : Double.parseDouble(call.header("Duration"))));
        return send(call, message, call.filePart());
    }

    /**
     * An attachment message whose request comes as the RequestModel header: a new thread with its
     * message (AddThreadAndSendMessageRequest), or a message into its thread
     * (AddSendMessageDetailModel, as a conversation sends a file that answers a message), the file
     * described by the upload's headers.
     */
    private Object sendWithModel(Call call) throws JSONException {
        JSONObject request = new JSONObject(call.header("RequestModel"));
        if (request.has("AddSendMessageDetailModel")) {
            return createAndSend(call, request, call.filePart());
        }
        return send(call, request.put("ChatDocument", obj("FileName", call.header("FileName"), "Height", number(call.header("ReqThumbnailHeight")),
                "Width", number(call.header("ReqThumbnailWidth")), "MediaType", number(call.header("MediaType")))), call.filePart());
    }

    private static int number(String text) {
        return text.matches("-?\\d+") ? Integer.parseInt(text) : 0;
    }

    /** A system message of a thread event (chatenum.ChatMessageType); returns SystemMessageModel. */
    private JSONObject systemMessage(CompanyStore store, Call call, String threadId, int type, JSONObject details, Set<String> audience, List<JSONObject> ops) throws JSONException {
        String messageId = UUID.randomUUID().toString();
        String now = CompanyStore.now();
        details.put("Time", now);
        ops.add(CompanyStore.insert("ChatMessage", "ChatMessageId", stamp(obj("ChatMessageId", messageId, "ChatThreadId", threadId, "MessageType", type,
                "Message", details.toString(), "MessageSearchText", ""), call, true)));
        store.commit(call.deviceId(), audience, ops);
        JSONObject thread = store.find("ChatThread", "ChatThreadId", threadId);
        String sender = DirectoryService.nameOf(store, call.session.userId);
        Set<String> rooms = store.values("SELECT ReceiverId FROM ChatThreadMember WHERE lower(ChatThreadId) = lower(?) AND ReceiverType = 4", threadId);
        return obj("ChatMessageId", messageId, "RoomId", rooms.isEmpty() ? null : rooms.iterator().next(), "ThreadName", thread.opt("ThreadName"),
                "DefaultThreadName", thread.opt("SystemThreadName"), "CustomName", flag(thread, "CustomThreadName"), "SystemThreadName", thread.opt("SystemThreadName"),
                "OneToOne", flag(thread, "OneToOne"), "RemoveXMPP", false, "SenderThumbnailUrl", "", "SenderFullName", sender, "SenderInitial", initials(sender),
                "SystemMessageJson", details.toString(), "SentDate", now, "Time", now);
    }

    /** The users but the caller. */
    private static Set<String> others(Set<String> users, Call call) {
        Set<String> others = new TreeSet<>(users);
        others.remove(key(call.session.userId));
        return others;
    }

    /**
     * Tells the users but the caller of a thread's system message (sent: its SystemMessageModel)
     * over XMPP: the stanza ChatMessageReceived handles for its type, with the fields the handler
     * reads (the event's own as name, value pairs).
     */
    private void tellSystem(Set<String> audience, Call call, String threadId, int type, JSONObject sent, Object... event) throws JSONException {
        JSONObject fields = obj("tenantid", call.session.tenantId, "threadid", threadId, "messageid", sent.opt("ChatMessageId"), "time", sent.opt("Time"),
                "deviceid", call.deviceId(), "threadtype", ADHOC, "sendername", sent.opt("SenderFullName"), "isonetoone", sent.opt("OneToOne"),
                "customname", sent.opt("CustomName"), "defaultthreadname", sent.opt("DefaultThreadName"), "systemthreadname", sent.opt("SystemThreadName"));
        for (int i = 0; i < event.length; i += 2) {
            fields.put((String) event[i], event[i + 1]);
        }
        accounts.xmpp.tell(others(audience, call), String.valueOf(type), sent.optString("SystemMessageJson"), fields);
    }

    /** Leaves (type 5) or removes a member from (type 4) a thread; answers SystemMessageModel. */
    private Object removeMember(Call call, String threadId, String receiverId, int receiverType, int type) throws JSONException {
        CompanyStore store = accounts.store(call);
        visibleThread(store, call, threadId);
        Set<String> audience = store.threadAudience(threadId);
        List<JSONObject> ops = new ArrayList<>();
        for (String member : store.values("SELECT ChatThreadMemberId FROM ChatThreadMember WHERE lower(ChatThreadId) = lower(?) AND lower(ReceiverId) = lower(?)", threadId, receiverId)) {
            ops.add(CompanyStore.update("ChatThreadMember", "ChatThreadMemberId", member, stamp(obj("Removed", 1), call, false)));
        }
        if (ops.isEmpty()) {
            throw ApiError.validation("REFERENCE_DELETED", "Member", receiverId + " is not in the thread");
        }
        String who = DirectoryService.nameOf(store, call.session.userId);
        // A leave names the one who left (Removed, RemovedName), a removal both sides.
        JSONObject details = type == 5 ? obj("Removed", call.session.userId, "RemovedName", who)
                : obj("RemovedBy", call.session.userId, "RemovedByName", who, "RemovedTo", receiverId,
                "RemovedToName", name(store, receiverId, receiverType), "RemovedToMemberType", String.valueOf(receiverType));
        JSONObject sent = systemMessage(store, call, threadId, type, details, audience, ops);
        if (type == 5) {
            tellSystem(audience, call, threadId, type, sent, "removed", call.session.userId, "removedname", who);
        } else {
            tellSystem(audience, call, threadId, type, sent, "removedby", call.session.userId, "removedbyname", who, "removedto", receiverId,
                    "removedtoname", details.opt("RemovedToName"), "removedtype", receiverType);
        }
        return sent;
    }

    /** UpdateChatThreadModel: renames a thread (and keeps the caller's mute setting). */
    private Object updateThread(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject body = call.json();
        String threadId = body.optString("ChatThreadId");
        JSONObject thread = visibleThread(store, call, threadId);
        String name = body.optString("ThreadName").trim();
        List<JSONObject> ops = new ArrayList<>();
        ops.add(CompanyStore.update("ChatThread", "ChatThreadId", threadId, stamp(obj("ThreadName", name.isEmpty() ? thread.optString("SystemThreadName") : name,
                "CustomThreadName", name.isEmpty() ? 0 : 1), call, false)));
        JSONObject mute = body.optJSONObject("MuteSettingModel");
        if (mute != null) {
            ops.add(muteRow(store, call, threadId, mute));
        }
        String who = DirectoryService.nameOf(store, call.session.userId);
        Set<String> audience = store.threadAudience(threadId);
        JSONObject sent = systemMessage(store, call, threadId, 6, obj("RenamedBy", call.session.userId, "RenameByName", who, "ThreadName", name), audience, ops);
        tellSystem(audience, call, threadId, 6, sent, "renamedby", call.session.userId, "renamedbyname", who, "renametext", sent.opt("ThreadName"));
        return sent;
    }

    /**
     * ChatOldMessageFilter: up to NumberOfMessages messages of a thread (a room's, on the room
     * route, whose Id is the room) older than the given one, as the flat EalierMessageModel list the
     * client stores, with the number of older ones left.
     */
    private Object loadEarlier(Call call, String threadId) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject filter = call.json();
        visibleThread(store, call, threadId);
        String before = filter.optString("OldestMessageDateTime");
        int limit = filter.optInt("NumberOfMessages", 100);
        List<JSONObject> older = store.query("SELECT * FROM ChatMessage WHERE lower(ChatThreadId) = lower(?) AND (? = '' OR CreatedDate < ?) AND lower(ChatMessageId) <> lower(?) ORDER BY CreatedDate DESC",
                threadId, before, before, filter.optString("LastChatMessageId"));
        JSONArray models = new JSONArray();
        for (JSONObject message : older.subList(0, Math.min(limit, older.size()))) {
            String messageId = message.optString("ChatMessageId");
            String parentId = message.isNull("ParentMessageId") ? "" : message.optString("ParentMessageId");
            JSONObject model = obj("ChatMessageId", messageId, "ChatThreadId", threadId, "MessageType", message.optInt("MessageType", 1), "Message", message.opt("Message"),
                    "CreatedDate", message.opt("CreatedDate"), "CreatedBy", message.opt("CreatedBy"), "SenderId", message.opt("CreatedBy"), "SenderType", 1,
                    "Mention", flag(message, "Mention"), "MentionJson", message.opt("MentionJson"), "MessageSearchText", message.opt("MessageSearchText"),
                    "UrlPreview", flag(message, "UrlPreview"), "UrlPreviewJson", message.opt("UrlPreviewJson"), "ParentMessageId", parentId.isEmpty() ? DirectoryService.EMPTY_ID : parentId,
                    "ParentMessageCount", message.optInt("ParentMessageCount"), "ThumbnailId", DirectoryService.EMPTY_ID);
            for (JSONObject receiver : store.query("SELECT * FROM ChatMessageReceiver WHERE lower(ChatMessageId) = lower(?) AND lower(ReceiverId) = lower(?)", messageId, call.session.userId)) {
                model.put("ReadDate", receiver.opt("ReadDate")).put("DeliveryDate", receiver.opt("DeliveryDate"));
            }
            for (JSONObject thumbnail : store.query("SELECT * FROM ChatThumbnail WHERE lower(OwnerEntityId) = lower(?)", messageId)) {
                for (String column : new String[]{"ThumbnailId", "OwnerEntityId", "DocumentId", "DocumentFileName", "FileName", "FileExtension", "FileSizeinKB", "Height", "Width", "MediaType", "Duration"}) {
                    model.put(column, thumbnail.opt(column));
                }
            }
            JSONObject parent = parentId.isEmpty() ? null : store.find("ChatMessage", "ChatMessageId", parentId);
            if (parent != null) {
                model.put("ChatParentMessageModel", obj("ParentMessageId", parentId, "ChatMessageId", parentId, "MessageType", parent.optInt("MessageType", 1),
                        "Message", parent.opt("Message"), "Sender", parent.opt("CreatedBy"), "SendDate", parent.opt("CreatedDate"), "DocumentFileName", ""));
            }
            models.put(model);
        }
        return obj("LoadEalierMessageModelList", models, "EarlierMsgCount", Math.max(0, older.size() - limit));
    }

    private static JSONObject muteRow(CompanyStore store, Call call, String threadId, JSONObject mute) throws JSONException {
        Set<String> existing = store.values("SELECT ChatMuteSettingId FROM ChatMuteSetting WHERE lower(ChatThreadId) = lower(?) AND lower(UserId) = lower(?)", threadId, call.session.userId);
        JSONObject row = stamp(obj("ChatThreadId", threadId, "UserId", call.session.userId, "Mute", mute.optBoolean("Mute") ? 1 : 0,
                "FromDate", mute.optString("FromDate", null), "ToDate", mute.optString("ToDate", null)), call, existing.isEmpty());
        return existing.isEmpty() ? CompanyStore.insert("ChatMuteSetting", "ChatMuteSettingId", row.put("ChatMuteSettingId", UUID.randomUUID().toString()))
                : CompanyStore.update("ChatMuteSetting", "ChatMuteSettingId", existing.iterator().next(), row);
    }

    /**
     * MuteSetting for the caller in a thread; answers ChatResponseData {Success, ResponseDetails}
     * with the setting's id, or the empty id once unmuting has removed the setting.
     */
    private Object mute(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        String threadId = call.segment(1);
        visibleThread(store, call, threadId);
        JSONObject mute = call.json();
        JSONObject op = muteRow(store, call, threadId, mute);
        if (!mute.optBoolean("Mute")) {
            op = CompanyStore.delete("ChatMuteSetting", "ChatMuteSettingId", op.optString("PKValue"));
        }
        store.commit(call.deviceId(), Collections.singleton(key(call.session.userId)), op);
        return obj("Success", true, "ResponseDetails", mute.optBoolean("Mute") ? op.optString("PKValue") : DirectoryService.EMPTY_ID);
    }

    /** MessageUserDetail: who sent a message and when each receiver got and read it. */
    private Object receivers(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject message = store.find("ChatMessage", "ChatMessageId", call.segment(1));
        if (message == null) {
            throw ApiError.missing("Message", call.segment(1));
        }
        visibleThread(store, call, message.optString("ChatThreadId"));
        JSONArray receivers = new JSONArray();
        for (JSONObject receiver : store.query("SELECT * FROM ChatMessageReceiver WHERE lower(ChatMessageId) = lower(?) AND lower(ReceiverId) <> lower(?)",
                call.segment(1), message.optString("CreatedBy"))) {
            receivers.put(person(store, receiver.optString("ReceiverId")).put("ReceiverId", receiver.opt("ReceiverId"))
                    .put("ReadDate", receiver.opt("ReadDate")).put("DeliveryDate", receiver.opt("DeliveryDate")));
        }
        JSONObject sender = person(store, message.optString("CreatedBy")).put("SenderId", message.opt("CreatedBy"))
                .put("Message", message.opt("Message")).put("SendDate", message.opt("CreatedDate"));
        return obj("Sender", sender, "Receivers", receivers);
    }

    private static JSONObject person(CompanyStore store, String userId) throws JSONException {
        JSONObject employee = store.employeeOfUser(userId);
        return obj("Name", employee == null ? "" : employee.optString("FullName"), "FirstName", employee == null ? "" : employee.optString("FirstName"),
                "LastName", employee == null ? "" : employee.optString("LastName"), "ThumbnailUrl", "");
    }

    /**
     * {"Key": device id, "Value": thread ids joined by commas}: the caller's copies of the
     * threads are deleted (for the caller only). Answers the ids and the last message date.
     */
    private Object deleteThread(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject body = call.json();
        String ids = body.optString("Value");
        List<JSONObject> ops = new ArrayList<>();
        String lastDate = CompanyStore.now();
        for (String id : ids.split(",")) {
            String threadId = id.trim();
            visibleThread(store, call, threadId);
            List<JSONObject> last = store.query("SELECT max(CreatedDate) AS Last FROM ChatMessage WHERE lower(ChatThreadId) = lower(?)", threadId);
            lastDate = last.isEmpty() || last.get(0).isNull("Last") ? CompanyStore.now() : last.get(0).optString("Last");
            JSONObject row = obj("ActionType", "7", "ThreadId", threadId, "JsonRow", obj("ChatThreadId", threadId, "LastMsgSendDate", lastDate).toString(),
                    "UserId", call.session.userId, "SyncChatActionId", UUID.randomUUID().toString());
            ops.add(CompanyStore.insert("SyncChatAction", "SyncChatActionId", stamp(row, call, true)));
        }
        store.commit(body.optString("Key", call.deviceId()), Collections.singleton(key(call.session.userId)), ops);
        return obj("Success", true, "LastMsgSendDate", lastDate, "Ids", ids);
    }

    /** The users mentioned as active in a message, as ActiveMentionResponseModel. */
    private Object activeMentions(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONArray result = new JSONArray();
        for (JSONObject mention : store.query("SELECT ChatActiveMentionMemberId, UserId AS UserId FROM chatActivementionmember WHERE lower(ChatMessageId) = lower(?)", call.segment(1))) {
            JSONObject employee = store.employeeOfUser(mention.optString("UserId"));
            String name = employee == null ? "" : employee.optString("FullName");
            result.put(obj("ChatActiveMentionMemberId", mention.opt("ChatActiveMentionMemberId"), "MemberUserId", mention.opt("UserId"),
                    "MemberEmployeeId", employee == null ? null : employee.opt("EmployeeId"), "MemberName", name,
                    "MemberFirstName", employee == null ? "" : employee.opt("FirstName"), "MemberLastName", employee == null ? "" : employee.opt("LastName"),
                    "MemberThumbnailUrl", "", "MemberInitials", initials(name), "TenantId", call.session.tenantId));
        }
        return result;
    }

    /** ChatMessageMarkerRequestModel: stars or unstars a message for the caller; answered in the same form. */
    private Object star(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject body = call.json();
        visibleThread(store, call, body.optString("ChatThreadId"));
        Set<String> existing = store.values("SELECT ChatMessageMarkerId FROM ChatMessageMarker WHERE lower(ChatMessageId) = lower(?) AND lower(receiverId) = lower(?)",
                body.optString("ChatMessageId"), call.session.userId);
        String markerId = existing.isEmpty() ? newId(body.optString("ChatMessageMarkerId")) : existing.iterator().next();
        JSONObject op = body.optBoolean("Star") || body.optBoolean("Pin")
                ? CompanyStore.insert("ChatMessageMarker", "ChatMessageMarkerId", stamp(obj("ChatMessageMarkerId", markerId, "ChatMessageId", body.optString("ChatMessageId"),
                "ChatThreadId", body.optString("ChatThreadId"), "receiverId", call.session.userId, "Star", body.optBoolean("Star") ? 1 : 0, "Pin", body.optBoolean("Pin") ? 1 : 0), call, true))
                : CompanyStore.delete("ChatMessageMarker", "ChatMessageMarkerId", markerId);
        store.commit(body.optString("DeviceId", call.deviceId()), Collections.singleton(key(call.session.userId)), op);
        return body.put("ChatMessageMarkerId", markerId).put("RequestedChatMessageMarkerId", body.optString("ChatMessageMarkerId"));
    }

    /** [ThreadMembers]: adds members to a thread; answers AddThreadMembersResponseModel. */
    private Object addMembers(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        String threadId = call.segment(1);
        JSONObject thread = visibleThread(store, call, threadId);
        List<JSONObject> ops = new ArrayList<>();
        JSONArray ids = new JSONArray();
        JSONArray added = new JSONArray();
        List<String> names = new ArrayList<>();
        for (JSONObject member : DirectoryService.objects(call.array())) {
            String receiverId = member.optString("ReceiverId");
            int type = member.optInt("ReceiverType", 1);
            if (store.values("SELECT 1 FROM ChatThreadMember WHERE lower(ChatThreadId) = lower(?) AND lower(ReceiverId) = lower(?) AND ifnull(Removed, 0) = 0", threadId, receiverId).isEmpty()) {
                String memberId = newId(member.optString("ChatThreadMemberId"));
                ops.add(CompanyStore.insert("ChatThreadMember", "ChatThreadMemberId", stamp(obj("ChatThreadMemberId", memberId, "ChatThreadId", threadId,
                        "ReceiverId", receiverId, "ReceiverType", type, "Removed", 0, "Deleted", 0), call, true)));
                ids.put(receiverId);
                names.add(name(store, receiverId, type));
                added.put(obj("ChatThreadId", threadId, "ChatThreadMemberId", memberId, "ReceiverId", receiverId, "ReceiverType", type, "Removed", false));
            }
        }
        Set<String> before = store.threadAudience(threadId);
        String systemName = thread.optString("SystemThreadName") + (names.isEmpty() ? "" : ", " + String.join(", ", names));
        ops.add(CompanyStore.update("ChatThread", "ChatThreadId", threadId, stamp(obj("SystemThreadName", systemName, "OneToOne", 0), call, false)));
        store.commit(call.deviceId(), before, ops);
        // Users new to the thread get the thread with all its members, then the message.
        Set<String> newcomers = store.threadAudience(threadId);
        newcomers.removeAll(before);
        List<JSONObject> rows = new ArrayList<>();
        rows.add(CompanyStore.insert("ChatThread", "ChatThreadId", store.find("ChatThread", "ChatThreadId", threadId)));
        for (JSONObject member : store.query("SELECT * FROM ChatThreadMember WHERE lower(ChatThreadId) = lower(?)", threadId)) {
            rows.add(CompanyStore.insert("ChatThreadMember", "ChatThreadMemberId", member));
        }
        store.commit(call.deviceId(), newcomers, rows);
        Set<String> audience = store.threadAudience(threadId);
        String who = DirectoryService.nameOf(store, call.session.userId);
        JSONArray messages = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject sent = systemMessage(store, call, threadId, 3, obj("AddedBy", call.session.userId, "AddedByName", who, "NewMmeberId", ids.getString(i),
                    "NewMmeberName", names.get(i), "NewMmeberType", added.getJSONObject(i).optInt("ReceiverType")), audience, new ArrayList<>());
            messages.put(sent);
            tellSystem(audience, call, threadId, 3, sent, "addedbyid", call.session.userId, "addedbyname", who, "newmemberid", ids.getString(i),
                    "newmembername", names.get(i), "addedtype", added.getJSONObject(i).opt("ReceiverType"),
                    "chatthreadmemberid", added.getJSONObject(i).opt("ChatThreadMemberId"));
        }
        JSONObject updated = store.find("ChatThread", "ChatThreadId", threadId);
        return obj("ThreadName", updated.opt("ThreadName"), "ParticipentIdList", ids, "CustomName", flag(updated, "CustomThreadName"),
                "SystemThreadName", updated.opt("SystemThreadName"), "DefaultThreadName", updated.opt("SystemThreadName"), "AdditionalInfo", added, "OneToOne", false,
                "SystemMessageDetails", messages);
    }

    // ---------------------------------------------------------------- rooms

    /** Removes a member from a room; its thread gets the system message (type 8). */
    private Object removeRoomMember(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        String roomId = call.segment(1);
        String memberId = call.segment(2);
        List<JSONObject> ops = new ArrayList<>();
        for (String id : store.values("SELECT ChatRoomMemberId FROM ChatRoomMember WHERE lower(ChatRoomId) = lower(?) AND lower(MemberId) = lower(?)", roomId, memberId)) {
            ops.add(CompanyStore.update("ChatRoomMember", "ChatRoomMemberId", id, stamp(obj("Deleted", 1), call, false)));
        }
        if (ops.isEmpty()) {
            throw ApiError.validation("REFERENCE_DELETED", "RoomId", memberId + " is not in the room");
        }
        String threadId = roomThread(store, roomId);
        Set<String> audience = store.threadAudience(threadId);
        return systemMessage(store, call, threadId, 8, obj("RemovedBy", call.session.userId, "RemovedByName", DirectoryService.nameOf(store, call.session.userId),
                "RemovedTo", memberId, "RemovedToName", name(store, memberId, Integer.parseInt(call.segment(3))), "RemovedToMemberType", call.segment(3)), audience, ops);
    }

    private static String roomThread(CompanyStore store, String roomId) {
        Set<String> threads = store.values("SELECT ChatThreadId FROM ChatThreadMember WHERE lower(ReceiverId) = lower(?) AND ReceiverType = 4", roomId);
        if (threads.isEmpty()) {
            throw ApiError.validation("REFERENCE_DELETED", "RoomId", "No room " + roomId);
        }
        return threads.iterator().next();
    }

    /** ChatThreadAndRoomAndRoomMemberDetail of a room the caller is in. */
    private Object roomDetail(Call call, String roomId) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject room = room(store, roomId);
        String threadId = roomThread(store, roomId);
        JSONObject thread = visibleThread(store, call, threadId);
        for (String column : new String[]{"CustomThreadName", "OneToOne"}) {
            thread.put(column, flag(thread, column));
        }
        thread.put("ThreadType", thread.optInt("ThreadType"));
        for (String column : new String[]{"Private", "SystemDefined", "DefaultEntityRoom"}) {
            room.put(column, flag(room, column));
        }
        room.put("SourceEntityType", room.optInt("SourceEntityType"));
        JSONArray roomMembers = new JSONArray();
        for (JSONObject member : store.query("SELECT * FROM ChatRoomMember WHERE lower(ChatRoomId) = lower(?) AND ifnull(Deleted, 0) = 0", roomId)) {
            roomMembers.put(member.put("Owner", flag(member, "Owner")).put("MemberType", member.optInt("MemberType")));
        }
        JSONArray threadMembers = new JSONArray();
        for (JSONObject member : store.query("SELECT * FROM ChatThreadMember WHERE lower(ChatThreadId) = lower(?)", threadId)) {
            threadMembers.put(member.put("Removed", flag(member, "Removed")).put("Deleted", flag(member, "Deleted")).put("ReceiverType", member.optInt("ReceiverType")));
        }
        return obj("ChatThread", thread, "ChatRoom", room, "ChatRoomMemberList", roomMembers, "ChatThreadMemberList", threadMembers,
                "LoadEalierMessageModelList", new JSONArray());
    }

    /** RoomDetailResponseModel: the room detail and how many messages its thread holds. */
    private Object roomDetailForSync(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject detail = (JSONObject) roomDetail(call, call.segment(2));
        int count = store.values("SELECT ChatMessageId FROM ChatMessage WHERE lower(ChatThreadId) = lower(?)", detail.getJSONObject("ChatThread").optString("ChatThreadId")).size();
        return obj("ChatThreadAndRoomAndRoomMemberDetail", detail, "ChatThreadMessageModel", obj("Active", true, "TotalMessageCount", count));
    }

    /**
     * ReadDeliveredMessageModel: the caller got (DeliveryDate) or read (ReadDate) a message, or
     * read whole threads up to LastMsgSendDate. Answered with the threads it covered.
     */
    private Object readDelivery(Call call) throws JSONException {
        return readDelivery(accounts.store(call), call.session.userId, call.json(), call.deviceId());
    }

    /** Records what the user me got or read, as told in a ReadDeliveredMessageModel. */
    private static JSONObject readDelivery(CompanyStore store, String me, JSONObject body, String deviceId) throws JSONException {
        List<JSONObject> ops = new ArrayList<>();
        Set<String> audience = new TreeSet<>();
        if (!body.optString("MessageId").isEmpty()) {
            for (JSONObject receiver : store.query("SELECT * FROM ChatMessageReceiver WHERE lower(ChatMessageId) = lower(?) AND lower(ReceiverId) = lower(?)", body.optString("MessageId"), me)) {
                JSONObject values = obj("ModifiedDate", CompanyStore.now());
                if (!body.optString("DeliveryDate").isEmpty() && receiver.isNull("DeliveryDate")) {
                    values.put("DeliveryDate", body.optString("DeliveryDate"));
                }
                if (!body.optString("ReadDate").isEmpty() && receiver.isNull("ReadDate")) {
                    values.put("ReadDate", body.optString("ReadDate"));
                }
                ops.add(CompanyStore.update("ChatMessageReceiver", "ChatMessageReceiverId", receiver.optString("ChatMessageReceiverId"), values));
                audience.addAll(store.threadAudience(receiver.optString("ChatThreadId")));
            }
        }
        JSONArray threads = body.optJSONArray("ThreadIdAndLastMsgSendTimeCollectionList");
        for (JSONObject entry : DirectoryService.objects(threads)) {
            String readDate = body.optString("ReadDate").isEmpty() ? CompanyStore.now() : body.optString("ReadDate");
            for (String threadId : entry.optString("ThreadidList").split(",")) {
                for (JSONObject receiver : store.query("SELECT * FROM ChatMessageReceiver WHERE lower(ChatThreadId) = lower(?) AND lower(ReceiverId) = lower(?) AND ReadDate IS NULL AND CreatedDate <= ?",
                        threadId.trim(), me, entry.optString("LastMsgSendDate", readDate))) {
                    ops.add(CompanyStore.update("ChatMessageReceiver", "ChatMessageReceiverId", receiver.optString("ChatMessageReceiverId"), obj("ReadDate", readDate, "ModifiedDate", CompanyStore.now())));
                }
                audience.addAll(store.threadAudience(threadId.trim()));
            }
        }
        store.commit(body.optString("DeviceId", deviceId), audience, ops);
        return obj("ThreadIdAndLastMsgSendTimeCollectionList", threads == null ? new JSONArray() : threads, "MessageId", body.optString("MessageId"), "Updated", ops.size());
    }

    /**
     * The default room of a team, department, location or task, by its EDEntityType (1004, 1002,
     * 1003, 1039; the ReceiverType of a group, 3, 5, 6, also reads): made on first use with the
     * group (or the task's members) as members and linked through the entity's DefaultChatRoomId.
     * Answers CreateRoomResponse.
     */
    private Object defaultRoom(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        String entityId = call.segment(2);
        int type = Integer.parseInt(call.segment(3));
        String[] source = type == 1004 || type == 3 ? new String[]{"EDTeam", "TeamId", "Name", "3"} : type == 1002 || type == 5 ? new String[]{"EDDepartment", "DepartmentId", "Name", "5"}
                : type == 1003 || type == 6 ? new String[]{"EDLocation", "LocationId", "Name", "6"} : type == 1039 ? new String[]{"TMTask", "TaskId", "Title", "1"} : null;
        JSONObject entity = source == null ? null : store.find(source[0], source[1], entityId);
        if (entity == null) {
            throw ApiError.missing(source == null ? "Entity" : source[0].substring(2), entityId);
        }
        List<JSONObject> rooms = store.query("SELECT * FROM ChatRoom WHERE lower(SourceEntityId) = lower(?) AND DefaultEntityRoom = 1", entityId);
        if (!rooms.isEmpty()) {
            String roomId = rooms.get(0).optString("ChatRoomId");
            return roomResponse(store, roomId, roomThread(store, roomId));
        }
        String roomId = UUID.randomUUID().toString();
        String threadId = UUID.randomUUID().toString();
        String name = entity.optString(source[2]);
        List<JSONObject> ops = new ArrayList<>();
        ops.add(CompanyStore.insert("ChatRoom", "ChatRoomId", stamp(obj("ChatRoomId", roomId, "Name", name, "Description", name,
                "Private", type == 1039 ? 1 : 0, "SystemDefined", 1, "DefaultEntityRoom", 1, "SourceEntityId", entityId, "SourceEntityType", type,
                "OwnerUserId", call.session.userId, "Version", 1), call, true)));
        Set<String> users = new TreeSet<>();
        if (type == 1039) {
            // A task's room holds its members' users; its owner owns the room.
            for (JSONObject member : store.query("SELECT MemberId FROM TMTaskMember WHERE lower(TaskId) = lower(?) AND ifnull(Deleted, 0) = 0", entityId)) {
                users.addAll(store.usersOf(member.optString("MemberId"), 1));
            }
            users.add(key(call.session.userId));
            Set<String> owners = store.usersOf(entity.optString("OwnerId"), 1);
            for (String user : users) {
                ops.add(CompanyStore.insert("ChatRoomMember", "ChatRoomMemberId", stamp(obj("ChatRoomMemberId", UUID.randomUUID().toString(), "ChatRoomId", roomId,
                        "MemberId", user, "MemberType", 1, "Owner", owners.contains(user) ? 1 : 0, "Deleted", 0), call, true)));
            }
        } else {
            users.addAll(store.usersOf(entityId, Integer.parseInt(source[3])));
            ops.add(CompanyStore.insert("ChatRoomMember", "ChatRoomMemberId", stamp(obj("ChatRoomMemberId", UUID.randomUUID().toString(), "ChatRoomId", roomId,
                    "MemberId", entityId, "MemberType", Integer.parseInt(source[3]), "Owner", 1, "Deleted", 0), call, true)));
        }
        ops.add(CompanyStore.insert("ChatThread", "ChatThreadId", stamp(obj("ChatThreadId", threadId, "ThreadName", name, "SystemThreadName", name,
                "CustomThreadName", 0, "ThreadType", CHATROOM, "OneToOne", 0), call, true)));
        ops.add(CompanyStore.insert("ChatThreadMember", "ChatThreadMemberId", stamp(obj("ChatThreadMemberId", UUID.randomUUID().toString(), "ChatThreadId", threadId,
                "ReceiverId", roomId, "ReceiverType", 4, "Removed", 0, "Deleted", 0), call, true)));
        ops.add(CompanyStore.update(source[0], source[1], entityId, obj("DefaultChatRoomId", roomId)));
        store.commit(call.deviceId(), type == 1039 ? users : null, ops);
        return roomResponse(store, roomId, threadId);
    }

    /** CreateRoomResponse of a room and its thread. */
    private static JSONObject roomResponse(CompanyStore store, String roomId, String threadId) throws JSONException {
        JSONObject room = store.find("ChatRoom", "ChatRoomId", roomId);
        JSONArray members = new JSONArray();
        for (JSONObject member : store.query("SELECT * FROM ChatRoomMember WHERE lower(ChatRoomId) = lower(?) AND ifnull(Deleted, 0) = 0", roomId)) {
            members.put(obj("RoomId", roomId, "MemberId", member.opt("MemberId"), "MemberType", member.optInt("MemberType"), "RoomMemberId", member.opt("ChatRoomMemberId"),
                    "Owner", flag(member, "Owner")));
        }
        String memberId = store.values("SELECT ChatThreadMemberId FROM ChatThreadMember WHERE lower(ChatThreadId) = lower(?) AND ReceiverType = 4", threadId).iterator().next();
        return obj("RoomId", roomId, "Name", room.opt("Name"), "Description", room.opt("Description"), "Private", flag(room, "Private"),
                "SystemDefined", flag(room, "SystemDefined"), "OwnerUserId", room.opt("OwnerUserId"), "RoomMembers", members, "ChatThreadId", threadId,
                "ChatThreadMemberId", memberId, "DefaultEntityRoom", flag(room, "DefaultEntityRoom"), "SystemMessageDetails", new JSONArray(),
                "SourceEntityId", room.opt("SourceEntityId"), "SourceEntityType", room.optInt("SourceEntityType"));
    }

    /**
     * AddChatRoomAndMembers (RoomId, RoomName, RoomDescription, PrivateRoom, RoomMemberList,
     * ChatThreadId, ChatThreadMemberId): a room with its thread; the caller is a member and owns
     * it. A public room reaches every user, a private one its members. Answers CreateRoomResponse.
     */
    private Object addRoom(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject body = call.json();
        String name = body.optString("RoomName").trim();
        if (name.isEmpty()) {
            throw ApiError.validation("REQUIRED", "RoomName", "The room needs a name");
        }
        String roomId = newId(body.optString("RoomId"));
        String threadId = newId(body.optString("ChatThreadId"));
        List<JSONObject> ops = new ArrayList<>();
        ops.add(CompanyStore.insert("ChatRoom", "ChatRoomId", stamp(obj("ChatRoomId", roomId, "Name", name, "Description", body.optString("RoomDescription"),
                "Private", body.optBoolean("PrivateRoom") ? 1 : 0, "SystemDefined", 0, "DefaultEntityRoom", 0, "OwnerUserId", call.session.userId, "Version", 1), call, true)));
        List<JSONObject> members = DirectoryService.objects(body.optJSONArray("RoomMemberList"));
        if (members.stream().noneMatch(m -> m.optString("MemberId").equalsIgnoreCase(call.session.userId))) {
            members.add(0, obj("MemberId", call.session.userId, "MemberType", 1, "Owner", true));
        }
        Set<String> users = new TreeSet<>();
        for (JSONObject member : members) {
            boolean owner = member.optString("MemberId").equalsIgnoreCase(call.session.userId);
            ops.add(CompanyStore.insert("ChatRoomMember", "ChatRoomMemberId", stamp(obj("ChatRoomMemberId", newId(member.optString("RoomMemberId")), "ChatRoomId", roomId,
                    "MemberId", member.optString("MemberId"), "MemberType", member.optInt("MemberType", 1), "Owner", owner ? 1 : 0, "Deleted", 0), call, true)));
            users.addAll(store.usersOf(member.optString("MemberId"), member.optInt("MemberType", 1)));
        }
        ops.add(CompanyStore.insert("ChatThread", "ChatThreadId", stamp(obj("ChatThreadId", threadId, "ThreadName", name, "SystemThreadName", name,
                "CustomThreadName", 0, "ThreadType", CHATROOM, "OneToOne", 0), call, true)));
        ops.add(CompanyStore.insert("ChatThreadMember", "ChatThreadMemberId", stamp(obj("ChatThreadMemberId", newId(body.optString("ChatThreadMemberId")),
                "ChatThreadId", threadId, "ReceiverId", roomId, "ReceiverType", 4, "Removed", 0, "Deleted", 0), call, true)));
        store.commit(body.optString("DeviceId", call.deviceId()), body.optBoolean("PrivateRoom") ? users : null, ops);
        return roomResponse(store, roomId, threadId);
    }

    /** A room, else the REFERENCE_DELETED "RoomId" error. */
    private static JSONObject room(CompanyStore store, String roomId) {
        JSONObject room = store.find("ChatRoom", "ChatRoomId", roomId);
        if (room == null) {
            throw ApiError.validation("REFERENCE_DELETED", "RoomId", "No room " + roomId);
        }
        return room;
    }

    /**
     * Adds members ([AddRoomMember]: RoomId, MemberId, MemberType, RoomMemberId) to a room the
     * caller is in, or the caller to a public room (join). Users new to a private room get its
     * rows; the room's thread gets a system message per member (ADDROOMMEMBER, or JOINROOM).
     * Answers AddRoomMembersResponseModel.
     */
    private Object addRoomMembers(Call call, String roomId, List<JSONObject> members) throws JSONException {
        CompanyStore store = accounts.store(call);
        boolean join = roomId != null;
        roomId = join ? roomId : members.isEmpty() ? "" : members.get(0).optString("RoomId");
        JSONObject room = room(store, roomId);
        String threadId = roomThread(store, roomId);
        if (join ? flag(room, "Private") : !store.threadAudience(threadId).contains(key(call.session.userId))) {
            throw new ApiError("SECURITY_ERROR", "NONE", "RoomId", join ? "The room is private" : "Only members add members");
        }
        Set<String> before = store.threadAudience(threadId);
        List<JSONObject> ops = new ArrayList<>();
        JSONArray details = new JSONArray();
        JSONArray ids = new JSONArray();
        for (JSONObject member : members) {
            String memberId = member.optString("MemberId");
            if (!store.values("SELECT 1 FROM ChatRoomMember WHERE lower(ChatRoomId) = lower(?) AND lower(MemberId) = lower(?) AND ifnull(Deleted, 0) = 0", roomId, memberId).isEmpty()) {
                continue;
            }
            String rowId = newId(member.optString("RoomMemberId"));
            ops.add(CompanyStore.insert("ChatRoomMember", "ChatRoomMemberId", stamp(obj("ChatRoomMemberId", rowId, "ChatRoomId", roomId, "MemberId", memberId,
                    "MemberType", member.optInt("MemberType", 1), "Owner", 0, "Deleted", 0), call, true)));
            details.put(obj("RoomId", roomId, "ChatRoomMemberId", rowId, "MemberType", member.optInt("MemberType", 1), "MemberId", memberId));
            ids.put(memberId);
        }
        store.commit(call.deviceId(), flag(room, "Private") ? before : null, ops);
        Set<String> audience = store.threadAudience(threadId);
        if (flag(room, "Private")) {
            Set<String> newcomers = new TreeSet<>(audience);
            newcomers.removeAll(before);
            List<JSONObject> rows = new ArrayList<>();
            rows.add(CompanyStore.insert("ChatRoom", "ChatRoomId", room));
            store.query("SELECT * FROM ChatRoomMember WHERE lower(ChatRoomId) = lower(?)", roomId).forEach(row -> rows.add(CompanyStore.insert("ChatRoomMember", "ChatRoomMemberId", row)));
            rows.add(CompanyStore.insert("ChatThread", "ChatThreadId", store.find("ChatThread", "ChatThreadId", threadId)));
            store.query("SELECT * FROM ChatThreadMember WHERE lower(ChatThreadId) = lower(?)", threadId).forEach(row -> rows.add(CompanyStore.insert("ChatThreadMember", "ChatThreadMemberId", row)));
            store.commit(call.deviceId(), newcomers, rows);
        }
        String who = DirectoryService.nameOf(store, call.session.userId);
        JSONArray messages = new JSONArray();
        for (JSONObject detail : DirectoryService.objects(details)) {
            String memberId = detail.optString("MemberId");
            messages.put(systemMessage(store, call, threadId, join ? 11 : 7, obj("AddedBy", call.session.userId, "AddedByName", who, "NewMmeberId", memberId,
                    "NewMmeberName", name(store, memberId, detail.optInt("MemberType"))), audience, new ArrayList<>()));
        }
        String threadMemberId = store.values("SELECT ChatThreadMemberId FROM ChatThreadMember WHERE lower(ChatThreadId) = lower(?) AND ReceiverType = 4", threadId).iterator().next();
        return obj("ChatTheradId", threadId, "ChatThreadMemberId", threadMemberId, "ParticipentIdList", ids, "SystemMessageDetails", messages, "ChatRoomMemberDetails", details);
    }

    /** The caller leaves a room it joined as a user; the room's thread gets LEAVEROOMMEMBER. */
    private Object leaveRoom(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        String roomId = call.segment(1);
        room(store, roomId);
        String threadId = roomThread(store, roomId);
        Set<String> audience = store.threadAudience(threadId);
        List<JSONObject> ops = new ArrayList<>();
        for (String id : store.values("SELECT ChatRoomMemberId FROM ChatRoomMember WHERE lower(ChatRoomId) = lower(?) AND lower(MemberId) = lower(?) AND ifnull(Deleted, 0) = 0",
                roomId, call.session.userId)) {
            ops.add(CompanyStore.update("ChatRoomMember", "ChatRoomMemberId", id, stamp(obj("Deleted", 1), call, false)));
        }
        if (ops.isEmpty()) {
            throw ApiError.validation("REFERENCE_DELETED", "RoomId", "The user is not a member of the room in person");
        }
        return systemMessage(store, call, threadId, 9, obj("Removed", call.session.userId, "RemovedName", DirectoryService.nameOf(store, call.session.userId)), audience, ops);
    }

    /**
     * UpdateChatRoomModel (RoomId, RoomName, RoomDescription, PrivateRoom, OwnerMemberId,
     * OwnerMemberType): the room's owner renames it, changes its description and privacy, or hands
     * it to another user. Answers UpdateRoomResponseModel.
     */
    private Object updateRoom(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject body = call.json();
        String roomId = body.optString("RoomId");
        JSONObject room = room(store, roomId);
        if (!room.optString("OwnerUserId").equalsIgnoreCase(call.session.userId)) {
            throw new ApiError("SECURITY_ERROR", "NONE", "RoomId", "Only the room's owner changes it");
        }
        String name = body.optString("RoomName").trim();
        if (name.isEmpty()) {
            throw ApiError.validation("REQUIRED", "RoomName", "The room needs a name");
        }
        String threadId = roomThread(store, roomId);
        String owner = body.optInt("OwnerMemberType", 1) == 1 && !body.optString("OwnerMemberId").isEmpty() ? body.optString("OwnerMemberId") : call.session.userId;
        List<JSONObject> ops = new ArrayList<>();
        ops.add(CompanyStore.update("ChatRoom", "ChatRoomId", roomId, stamp(obj("Name", name, "Description", body.optString("RoomDescription"),
                "Private", body.optBoolean("PrivateRoom") ? 1 : 0, "OwnerUserId", owner), call, false)));
        for (JSONObject member : store.query("SELECT ChatRoomMemberId, MemberId, Owner FROM ChatRoomMember WHERE lower(ChatRoomId) = lower(?) AND MemberType = 1", roomId)) {
            boolean owns = member.optString("MemberId").equalsIgnoreCase(owner);
            if (owns != flag(member, "Owner")) {
                ops.add(CompanyStore.update("ChatRoomMember", "ChatRoomMemberId", member.optString("ChatRoomMemberId"), stamp(obj("Owner", owns ? 1 : 0), call, false)));
            }
        }
        ops.add(CompanyStore.update("ChatThread", "ChatThreadId", threadId, stamp(obj("ThreadName", name, "SystemThreadName", name), call, false)));
        JSONObject message = systemMessage(store, call, threadId, 10, obj("RenamedBy", call.session.userId, "RenameByName", DirectoryService.nameOf(store, call.session.userId),
                "ThreadName", name), flag(room, "Private") ? store.threadAudience(threadId) : null, ops);
        JSONObject updated = store.find("ChatRoom", "ChatRoomId", roomId);
        return obj("RoomId", roomId, "Name", name, "Description", updated.opt("Description"), "Private", flag(updated, "Private"),
                "SystemDefined", flag(updated, "SystemDefined"), "DefaultEntityRoom", flag(updated, "DefaultEntityRoom"),
                "ChatRoomMember", roomResponse(store, roomId, threadId).getJSONArray("RoomMembers"), "RoomUpdateSystemMessageModel", message);
    }

    /**
     * ChatFilter (FromDate, RowLimitCount) of a room: its latest messages up to FromDate, oldest
     * first, for a public room or a member. Answers ChatThreadMessageModel.
     */
    private Object viewRoomChat(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        String roomId = call.segment(1);
        JSONObject room = room(store, roomId);
        String threadId = roomThread(store, roomId);
        boolean member = store.threadAudience(threadId).contains(key(call.session.userId));
        if (flag(room, "Private") && !member) {
            throw new ApiError("SECURITY_ERROR", "NONE", "RoomId", "The room is private");
        }
        JSONObject filter = call.json();
        String until = filter.optString("FromDate");
        List<JSONObject> messages = store.query("SELECT * FROM ChatMessage WHERE lower(ChatThreadId) = lower(?) AND (? = '' OR CreatedDate <= ?) ORDER BY CreatedDate DESC LIMIT " + Math.max(1, filter.optInt("RowLimitCount", 100)),
                threadId, until, until);
        Collections.reverse(messages);
        JSONArray views = new JSONArray();
        for (JSONObject message : messages) {
            JSONObject sender = store.employeeOfUser(message.optString("CreatedBy"));
            String senderName = sender == null ? "" : sender.optString("FullName");
            views.put(obj("MessageId", message.opt("ChatMessageId"), "Message", message.opt("Message"), "MessageSearchText", message.opt("MessageSearchText"),
                    "MessageType", message.optInt("MessageType", 1), "SendDate", message.opt("CreatedDate"), "SenderId", message.opt("CreatedBy"),
                    "SenderName", senderName, "SenderFirstName", sender == null ? "" : sender.optString("FirstName"), "SenderLastName", sender == null ? "" : sender.optString("LastName"),
                    "SenderInitial", initials(senderName), "createdBy", message.opt("CreatedBy"), "MentionJson", message.opt("MentionJson"), "Mention", flag(message, "Mention"),
                    "UrlPreview", flag(message, "UrlPreview"), "UrlPreviewJson", message.opt("UrlPreviewJson"),
                    "ParentmessageId", message.opt("ParentMessageId"), "ParentmessageCount", message.optInt("ParentMessageCount")));
        }
        int total = store.values("SELECT ChatMessageId FROM ChatMessage WHERE lower(ChatThreadId) = lower(?)", threadId).size();
        return obj("TotalMessageCount", total, "ChatMessageQuickViewList", views, "Active", member);
    }

    /**
     * ChatMessageForwardReqModel: the source message sent again into each target thread
     * (ForwardMessageThreadReqModelList: TargetMessageId, ChatMessageReceiverId, ThreadId).
     * Answers one AddSentForwardMessageResponseModel per target.
     */
    private Object forward(Call call) throws JSONException {
        CompanyStore store = accounts.store(call);
        JSONObject body = call.json();
        JSONObject source = store.find("ChatMessage", "ChatMessageId", body.optString("SourceMessageId"));
        if (source == null) {
            throw ApiError.missing("Message", body.optString("SourceMessageId"));
        }
        visibleThread(store, call, source.optString("ChatThreadId"));
        List<JSONObject> thumbnails = store.query("SELECT * FROM ChatThumbnail WHERE lower(OwnerEntityId) = lower(?)", source.optString("ChatMessageId"));
        JSONArray replies = new JSONArray();
        for (JSONObject target : DirectoryService.objects(body.optJSONArray("ForwardMessageThreadReqModelList"))) {
            JSONObject message = obj("ThreadId", target.optString("ThreadId"), "ChatMessageId", target.optString("TargetMessageId"),
                    "ChatMessageReceiverId", target.optString("ChatMessageReceiverId"), "Message", source.optString("Message"),
                    "MessageType", source.optInt("MessageType", 1), "SendDate", body.optString("SendTime"), "DeviceId", body.optString("DeviceId", call.deviceId()));
            if (!thumbnails.isEmpty()) {
                JSONObject thumbnail = thumbnails.get(0);
                message.put("ChatDocument", obj("DocumentReferenceId", thumbnail.optString("DocumentId"), "FileName", thumbnail.optString("FileName"),
                        "FileExtension", thumbnail.optString("FileExtension"), "FileSizeInKB", thumbnail.optDouble("FileSizeinKB", 0),
                        "Height", thumbnail.optInt("Height"), "Width", thumbnail.optInt("Width"), "MediaType", thumbnail.optInt("MediaType")));
            }
            replies.put(send(call, message, null).put("UrlPreview", source.optString("UrlPreview")).put("UrlPreviewJson", source.opt("UrlPreviewJson")));
        }
        return replies;
    }
}
