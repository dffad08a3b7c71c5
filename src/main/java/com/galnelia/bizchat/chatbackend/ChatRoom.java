/*
 * Issues the chat service's room requests: create, delete, join, leave, update, add and remove
 * members, read room details, fetch filtered messages, update read and delivery state, create a
 * default room, and forward messages. Every method composes a URL from
 * getServerUrl(ServiceName.CHAT) and path segments. It supplies a Gson JSON body, an empty string,
 * or, for forwarding, the model's dictionary text. It then starts a NetworkAsyncTask on
 * AsyncTask.THREAD_POOL_EXECUTOR, and the given callback gets the outcome. The class keeps no
 * fields, so calls share no instance state.
 */
package com.galnelia.bizchat.chatbackend;

import android.os.AsyncTask;

import com.galnelia.bizchat.chat.ChatMessageForwardReqModel;
import com.galnelia.bizchat.chatbackend.model.AddChatRoomAndMembers;
import com.galnelia.bizchat.chatbackend.model.AddRoomMember;
import com.galnelia.bizchat.chatbackend.model.ChatThreadSearchAndFilter;
import com.galnelia.bizchat.chatbackend.model.ReadDeliveredMessageModel;
import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.enums.ServiceName;
import com.google.gson.Gson;

import java.util.List;
import java.util.UUID;

/**
 * Holds no fields, so one instance can serve any number of calls, each of which spawns its own
 * task.
 */
public class ChatRoom extends BaseService {

    /**
     * Creates a room by POSTing the whole model as JSON; unlike join or delete, the URL has no
     * UUID or device id suffix.
     */
    public void callAddRoom(AddChatRoomAndMembers chatRoomModel, RequestCallback requestCallback) {
        Gson gson = new Gson();
        String url = getServerUrl(ServiceName.CHAT) + "rooms";

        NetworkAsyncTask request = new NetworkAsyncTask(url, "POST", "AddRoom", gson.toJson(chatRoomModel), PlatformConstants.CHAT_TAG);
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestCallback);
    }


    public void callDeleteRoom(String roomId, RequestCallback requestCallback) {

        // The path is rooms/delete/{roomId}/{random UUID}/{deviceId}, and the DELETE carries an
        // empty body.
        String url = getServerUrl(ServiceName.CHAT) + "rooms/delete/" + roomId + "/" + UUID.randomUUID().toString() + "/" + EwpSession.getSharedInstance().getDeviceId();
        NetworkAsyncTask request = new NetworkAsyncTask(url, "DELETE", "DeleteRoom", "", PlatformConstants.CHAT_TAG);
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestCallback);
    }

    public void callJoinRoom(String roomId, RequestCallback requestCallback) {
        String url = getServerUrl(ServiceName.CHAT) + "rooms/" + roomId + "/join" + "/" + UUID.randomUUID().toString() + "/" + EwpSession.getSharedInstance().getDeviceId();
        NetworkAsyncTask request = new NetworkAsyncTask(url, "POST", "JoinRoom", "", PlatformConstants.CHAT_TAG);
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestCallback);
    }

    public void callAddMembersToRoom(List<AddRoomMember> membersList, RequestCallback requestCallback) {
        Gson gson = new Gson();
        // The member list goes as a JSON array and the URL holds no room id; an empty list is
        // still sent, as [].
        String url = getServerUrl(ServiceName.CHAT) + "roommembers" + "/" + UUID.randomUUID().toString() + "/" + EwpSession.getSharedInstance().getDeviceId();
        NetworkAsyncTask request = new NetworkAsyncTask(url, "POST", "AddMembersToRoom", gson.toJson(membersList), PlatformConstants.CHAT_TAG);
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestCallback);
    }

    public void callDeleteMembersFromRoom(String roomId, String receiverId, int receiverType, RequestCallback requestCallback) {

        // The int receiverType is appended as decimal text, so roomId "r1", receiverId "u7" and
        // type 2 yield rooms/r1/u7/2/remove/{UUID}/{deviceId}.
        String url = getServerUrl(ServiceName.CHAT) + "rooms/" + roomId + "/" + receiverId + "/" + receiverType + "/remove" + "/" + UUID.randomUUID().toString() + "/" + EwpSession.getSharedInstance().getDeviceId();
        NetworkAsyncTask request = new NetworkAsyncTask(url, "PUT", "DeleteMembersFromRoom", "", PlatformConstants.CHAT_TAG);
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestCallback);
    }

    public void callLeaveFromRoom(String roomId, RequestCallback requestCallback) {

        // Leaving is a PUT with an empty body, with the same UUID and device id suffix as join.
        String url = getServerUrl(ServiceName.CHAT) + "rooms/" + roomId + "/leave" + "/" + UUID.randomUUID().toString() + "/" + EwpSession.getSharedInstance().getDeviceId();
        NetworkAsyncTask request = new NetworkAsyncTask(url, "PUT", "LeaveFromRoom", "", PlatformConstants.CHAT_TAG);
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestCallback);
    }

    public void callUpdateRoom(AddChatRoomAndMembers.UpdateChatRoomModel chatRoomModel, RequestCallback requestCallback) {
        Gson gson = new Gson();
        String url = getServerUrl(ServiceName.CHAT) + "rooms/update";
        NetworkAsyncTask request = new NetworkAsyncTask(url, "PUT", "UpdateRoom", gson.toJson(chatRoomModel), PlatformConstants.CHAT_TAG);
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestCallback);
    }

    public void callGetRoomAndThreadDetail(String roomId, RequestCallback requestCallback) {
        // Reads a room with its threads via rooms/threads/{roomId}; the sync variant below uses
        // threads/rooms/{roomId}/true, ending in the literal segment true.
        String url = getServerUrl(ServiceName.CHAT) + "rooms/threads/" + roomId;
        NetworkAsyncTask request = new NetworkAsyncTask(url, "GET", "GetRoomAndThreadDetail", "", PlatformConstants.CHAT_TAG);
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestCallback);
    }

    public void callGetRoomDetailForSync(String roomId , RequestCallback requestCallback) {
        String url = getServerUrl(ServiceName.CHAT) + "threads/rooms/" + roomId+"/true";
        NetworkAsyncTask request = new NetworkAsyncTask(url, "GET", "GetRoomDetailForSync", "", PlatformConstants.CHAT_TAG);
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestCallback);
    }

    //For in room messages Fetch
    public void callViewCurrentChat(String roomId, ChatThreadSearchAndFilter.ChatFilter filterModel, RequestCallback requestCallback) {
        Gson gson = new Gson();
        // Message fetch uses PUT with the filter model as the JSON body; no filter values appear
        // in the URL.
        String url = getServerUrl(ServiceName.CHAT) + "rooms/" + roomId + "/messages/filter";
        NetworkAsyncTask request = new NetworkAsyncTask(url, "PUT", "ViewCurrentChat", gson.toJson(filterModel), PlatformConstants.CHAT_TAG);
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestCallback);
    }

    public void callUpdateReadDeliveryMessage(ReadDeliveredMessageModel readDeliveredMessageModel, RequestCallback callback) {
        Gson gson = new Gson();
        // The tag update_read_delivery_message is snake case, unlike the other tags here; the body
        // is the model as JSON.
        String url = getServerUrl(ServiceName.CHAT) + "updatereaddeliverymessage";
        NetworkAsyncTask request = new NetworkAsyncTask(url, "PUT", "update_read_delivery_message", gson.toJson(readDeliveredMessageModel), PlatformConstants.CHAT_TAG);
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback);
    }

    public void createDefaultRoomForEntity(String memberId, int receiverType, RequestCallback requestCallback) {
        // memberId and receiverType go into the path before the UUID and device id, and the body
        // is empty.
        String url = getServerUrl(ServiceName.CHAT) + "rooms/defaultentity/" + memberId + "/" + receiverType + "/" + UUID.randomUUID().toString() + "/" + EwpSession.getSharedInstance().getDeviceId();
        NetworkAsyncTask request = new NetworkAsyncTask(url, "POST", "CreateDefaultRoom", "", PlatformConstants.CHAT_TAG);
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestCallback);
    }

    //Chat Multiple forward
    public void callMultipleThreadForwardApi(Object requestCallback, RequestCallback requestCallback1) {
        // The first parameter, despite its name, is the forward payload: anything other than a
        // ChatMessageForwardReqModel throws ClassCastException here, and null passes the cast but
        // then throws on getModelAsDict().
        ChatMessageForwardReqModel chatMessageForwardModelObject = (ChatMessageForwardReqModel) requestCallback;
        String url = getServerUrl(ServiceName.CHAT) + "messages/send/forward";
        // The body is the dictionary's toString() output rather than Gson JSON.
        NetworkAsyncTask request = new NetworkAsyncTask(url, "POST", "ForwardMessage", chatMessageForwardModelObject.getModelAsDict().toString(), PlatformConstants.CHAT_TAG);
        // The second parameter is the callback that receives the outcome.
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestCallback1);
    }
}
