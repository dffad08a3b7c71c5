/*
 * Builds requests to the chat service, and to the utils service for URL previews, and runs each
 * one in the background with the caller's RequestCallback receiving the outcome. Each request
 * method resolves its base URL through getServerUrl from BaseService, serializes any body with
 * Gson and starts a new NetworkAsyncTask with an HTTP method, a request label and the chat tag.
 * Only the URL preview task is kept in a field, so cancelUrlPreviewRequest can stop the latest
 * preview and no other request. Sending into an existing thread also resets static state held by
 * two other classes.
 */
package com.galnelia.bizchat.chatbackend;

import android.os.AsyncTask;

import com.galnelia.bizchat.chat.ChatGroupMessageThread;
import com.galnelia.bizchat.chatbackend.entities.UpdateChatThreadModel;
import com.galnelia.bizchat.chatbackend.model.AddChatThreadAndMembers;
import com.galnelia.bizchat.chatbackend.model.AddSendMessageDetailModel;
import com.galnelia.bizchat.chatbackend.model.AddThreadAndSendMessageRequest;
import com.galnelia.bizchat.chatbackend.model.ChatMessageAndThreadDetailRequestModel;
import com.galnelia.bizchat.chatbackend.model.ChatOldMessageFilter;
import com.galnelia.bizchat.chatbackend.model.MuteSetting;
import com.galnelia.bizchat.mention.MentionTokenizerMultiAutocomplete;
import com.pelnevio.employeedirectory.common.UrlPreviewJson;
import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.enums.ChatThreadType;
import com.pelnevio.platform.utils.enums.ServiceName;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.UUID;

public class SendMessage extends BaseService {
	
	/**
	 * Holds only the most recent URL preview task; the other methods declare a local variable of
	 * the same name that shadows this field, so they leave it unchanged.
	 */
	private NetworkAsyncTask networkAsyncTask;
	
	public void getThreadDataFromServer(String threadId, RequestCallback requestCallback) {
		String BASE_URL = getServerUrl(ServiceName.CHAT);

		NetworkAsyncTask networkAsyncTask = new NetworkAsyncTask(
				BASE_URL + "threads/" + threadId, "GET",
				"GET_CHAT_THREAD", "", PlatformConstants.CHAT_TAG);
		// The thread pool executor lets several requests run in parallel instead of queuing on
		// AsyncTask's default serial executor.
		networkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				requestCallback);
	}

	public void callSendMessageInExistingThread(
			AddSendMessageDetailModel addSendMessageDetailModel,
			RequestCallback requestCallback) {
		Gson gson = new Gson();
        // Clears shared static state in ChatGroupMessageThread and
        // MentionTokenizerMultiAutocomplete as soon as the send starts, before any server reply,
        // so anything that needs those values must read them before calling this method.
        ChatGroupMessageThread.embededString = "";

        MentionTokenizerMultiAutocomplete.mentionJsonList = new ArrayList<>();

		String BASE_URL = getServerUrl(ServiceName.CHAT);

		NetworkAsyncTask networkAsyncTask = new NetworkAsyncTask(
				BASE_URL + "messages/send", "POST", "SendMessage",
				gson.toJson(addSendMessageDetailModel), PlatformConstants.CHAT_TAG);
		networkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				requestCallback);
	}

	public void callCreateThreadAndSendMessage(
			AddChatThreadAndMembers addChatThreadAndMembers,
			RequestCallback requestCallback,
			AddSendMessageDetailModel addSendMessageDetailModel,
			UpdateChatThreadModel.ThumbnailAddAndUpdateModel thumbnailAddAndUpdateModel) {
		Gson gson = new Gson();
		AddThreadAndSendMessageRequest addThreadAndSendMessageRequest = new AddThreadAndSendMessageRequest();
		// Copies the thread's sync transaction id onto the message detail so both halves of the
		// combined request carry the same id; this has to happen before the request is serialized
		// below.
		addSendMessageDetailModel
				.setSynTransactionId(addChatThreadAndMembers
						.getSyncTransactionId());
		addThreadAndSendMessageRequest
				.setAddSendMessageDetailModel(addSendMessageDetailModel);
		addThreadAndSendMessageRequest
				.setAddChatThreadAndMembers(addChatThreadAndMembers);
		addThreadAndSendMessageRequest
				.setThumbnailAddAndUpdateModel(thumbnailAddAndUpdateModel);
		String BASE_URL = getServerUrl(ServiceName.CHAT);
		// Unlike the other requests, this task also receives the id of the thread being created as
		// an extra constructor argument.
		NetworkAsyncTask networkAsyncTask = new NetworkAsyncTask(
				BASE_URL + "threads/sendmessage", "POST",
				"ChatThreadsAndSendMessage",
				gson.toJson(addThreadAndSendMessageRequest),
				addChatThreadAndMembers.ThreadId,
				PlatformConstants.CHAT_TAG);
		networkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				requestCallback);
	}

	public void callLeaveThread(String threadId,
			RequestCallback requestCallback) {
		String BASE_URL = getServerUrl(ServiceName.CHAT);
		// Each call builds a fresh random id, so the path looks like
		// threads/{threadId}/leave/{random id}/{device id} and a repeated call sends a different
		// id.
		String messageId = "/" + UUID.randomUUID().toString();
		String deviceId = "/" + EwpSession.getSharedInstance().getDeviceId();
		NetworkAsyncTask networkAsyncTask = new NetworkAsyncTask(BASE_URL
				+ "threads/" + threadId + "/leave" + messageId + deviceId,
				"PUT", "LEAVE_CHAT_THREAD", "", PlatformConstants.CHAT_TAG);
		networkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				requestCallback);
	}

	public void callRenameThread(
			UpdateChatThreadModel updateChatThreadModel,
			RequestCallback requestCallback) {
		Gson gson = new Gson();
		String BASE_URL = getServerUrl(ServiceName.CHAT);
		NetworkAsyncTask networkAsyncTask = new NetworkAsyncTask(BASE_URL
				+ "thread/update", "PUT", "RENAME_CHAT_THREAD",
				gson.toJson(updateChatThreadModel), PlatformConstants.CHAT_TAG);
		networkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				requestCallback);
	}

	public void callLoadEarlier(String threadId,
			String oldestMessageDateTime, String lastChatMessageId,
			int threadType, RequestCallback requestCallback) {
		Gson gson = new Gson();
		// chat rooms load earlier messages from their own endpoint
		StringBuilder BASE_URL = new StringBuilder();
		// Only a type equal to ChatThreadType.CHATROOM's id selects the room path; every other
		// type value falls through to the general messages path on the same chat base URL.
		if (threadType == ChatThreadType.CHATROOM.getId()) {
			BASE_URL.append(getServerUrl(ServiceName.CHAT));
			BASE_URL.append("room/messages/loadearlier");
		} else {
			BASE_URL.append(getServerUrl(ServiceName.CHAT));
			BASE_URL.append("messages/loadearlier");
		}

		ChatOldMessageFilter chatOldMessageFilter = new ChatOldMessageFilter();
		chatOldMessageFilter.setChatThreadId(threadId);
		// The window is fixed at one day and 100 messages per call; paging back is driven by the
		// lastChatMessageId and oldestMessageDateTime the caller supplies from what it already
		// holds.
		chatOldMessageFilter.setForNumberOfDays(1);
		chatOldMessageFilter.setNumberOfMessages(100);
		chatOldMessageFilter.setLastChatMessageId(lastChatMessageId);
		chatOldMessageFilter.setOldestMessageDateTime(oldestMessageDateTime);

		NetworkAsyncTask networkAsyncTask = new NetworkAsyncTask(
				BASE_URL.toString(), "PUT", "LOAD_EARLIER",
				gson.toJson(chatOldMessageFilter), PlatformConstants.CHAT_TAG);

		networkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				requestCallback);
	}

	public void callChatMute(String threadId, String fromDate,
			String toDate, boolean isMute, RequestCallback requestCallback) {

		Gson gson = new Gson();
		String BASE_URL = getServerUrl(ServiceName.CHAT);

		MuteSetting muteSetting = new MuteSetting();
		muteSetting.setFromDate(fromDate);
		muteSetting.setToDate(toDate);
		muteSetting.setMute(isMute);
		// The device id comes from the session singleton, so the mute request describes this
		// device together with the date range and the mute flag.
		muteSetting.setDeviceId(EwpSession.getSharedInstance()
				.getDeviceId());

		NetworkAsyncTask networkAsyncTask = new NetworkAsyncTask(BASE_URL
				+ "threads/" + threadId + "/mute", "PUT", "Chat_Mute",
				gson.toJson(muteSetting), PlatformConstants.CHAT_TAG);
		networkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				requestCallback);

	}

	public void callChatReadAndDelievery(String messageId,
			RequestCallback requestCallback) {
		String BASE_URL = getServerUrl(ServiceName.CHAT);

		NetworkAsyncTask networkAsyncTask = new NetworkAsyncTask(BASE_URL
				+ "messages/" + messageId + "/receivers", "GET",
				"Chat_Message_ReadDelievery", "", PlatformConstants.CHAT_TAG);
		networkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				requestCallback);
	}

	public void callGetMessageAndThreadDetails(String messageId,
			String threadId, RequestCallback requestCallback) {
		Gson gson = new Gson();
		String BASE_URL = getServerUrl(ServiceName.CHAT);
		ChatMessageAndThreadDetailRequestModel chatMessageAndThreadDetailRequestModel = new ChatMessageAndThreadDetailRequestModel();
		chatMessageAndThreadDetailRequestModel.setMessageId(messageId);
		chatMessageAndThreadDetailRequestModel.setThreadId(threadId);
		// The user id is taken from the current session rather than from a parameter.
		chatMessageAndThreadDetailRequestModel
				.setUserId(EwpSession.getSharedInstance()
						.getStringUserId());
		NetworkAsyncTask networkAsyncTask = new NetworkAsyncTask(BASE_URL
				+ "messageandthreaddetails", "PUT",
				"Get_Chat_Message_AND_Thread_details",
				gson.toJson(chatMessageAndThreadDetailRequestModel),
				PlatformConstants.CHAT_TAG);
		networkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				requestCallback);

	}

	public void deleteThreadDataFromServer(String threadId,
			RequestCallback requestCallback) {
		String BASE_URL = getServerUrl(ServiceName.CHAT);
		String messageId = "/" + UUID.randomUUID().toString();
		String deviceId = "/" + EwpSession.getSharedInstance().getDeviceId();
		// Here the thread id travels as the raw request body, not as JSON and not in the path,
		// while the path carries a fresh random id and the device id as in callLeaveThread.
		NetworkAsyncTask networkAsyncTask = new NetworkAsyncTask(BASE_URL
				+ "threads/delete" + messageId + deviceId,
				"PUT", "deleteThreadDataFromServer", threadId,
				PlatformConstants.CHAT_TAG);
		networkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				requestCallback);
	}

	public void getOnlineActiveMemberListForViewCurrentChat(String messageId,
			RequestCallback requestCallback) {
		String BASE_URL = getServerUrl(ServiceName.CHAT);

		NetworkAsyncTask networkAsyncTask = new NetworkAsyncTask(BASE_URL
				+ "messages/" + messageId + "/mention/active",
				"GET", "GET_ONLINE_ACTIVE_MEMBER_LIST_FOR_VIEW_CURRENT_CHAT", "", PlatformConstants.CHAT_TAG);
		networkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				requestCallback);
	}

	public void getUrlPreview(String inputUrl,
			RequestCallback requestCallback) {
		String BASE_URL = getServerUrl(ServiceName.UTILS);

		// UrlPreviewRequestModel is an inner class, so a UrlPreviewJson instance has to be created
		// just to enclose it.
		UrlPreviewJson.UrlPreviewRequestModel urlPreviewRequestModel = new UrlPreviewJson().new UrlPreviewRequestModel();
		urlPreviewRequestModel.setInputUrl(inputUrl);

		// Assigning the field replaces the reference to any earlier preview task; that earlier
		// task keeps running but can no longer be reached by cancelUrlPreviewRequest.
		networkAsyncTask = new NetworkAsyncTask(BASE_URL
				+ "urlpreview", "PUT",
				"UrlPreview", new Gson().toJson(urlPreviewRequestModel),
				PlatformConstants.CHAT_TAG);
		networkAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				requestCallback);
	}

	public void cancelUrlPreviewRequest() {
		// The field is null until the first preview is requested; cancel(true) may interrupt the
		// task's thread, and cancelling a task that has already finished has no effect.
		if (networkAsyncTask != null) {
			networkAsyncTask.cancel(true);
		}
	}

}
