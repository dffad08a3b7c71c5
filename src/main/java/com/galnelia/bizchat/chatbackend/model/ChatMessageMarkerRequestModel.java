/*
 * Carries a request to mark one message in a thread as starred or pinned, or both, from a given
 * device, together with marker ids and the thread type as a numeric id. Its accessors only store
 * and return values and validate nothing.
 */
package com.galnelia.bizchat.chatbackend.model;

public class ChatMessageMarkerRequestModel {
	/**
	 * Public and without accessors; every new instance, including each
	 * ChatMessageMarkerResponseModel, gets its own random UUID string when it is constructed.
	 */
	public String SynTransactionId = java.util.UUID.randomUUID().toString();
	/**
	 * These ids default to Utils.emptyUUIDString() rather than null, and Star and Pin start false.
	 */
	private String ChatMessageMarkerId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
	private String ChatThreadId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
	private String ChatMessageId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
	private String DeviceId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
	private boolean Star = false;
	private boolean Pin = false;
	// Fully qualified because the field name hides the enum type
	private int ChatThreadType = com.pelnevio.platform.utils.enums.ChatThreadType.ADHOC.getId();
	private String RequestedChatMessageMarkerId = com.pelnevio.platform.utils.Utils.emptyUUIDString();

	public String getChatThreadId() {
		return ChatThreadId;
	}

	public void setChatThreadId(String chatThreadId) {
		this.ChatThreadId = chatThreadId;
	}

	public String getChatMessageId() {
		return ChatMessageId;
	}

	public void setChatMessageId(String chatMessageId) {
		this.ChatMessageId = chatMessageId;
	}

	public String getDeviceId() {
		return DeviceId;
	}

	public void setDeviceId(String deviceId) {
		this.DeviceId = deviceId;
	}

	public boolean isStar() {
		return Star;
	}

	public void setStar(boolean star) {
		this.Star = star;
	}

	public boolean isPin() {
		return Pin;
	}

	public void setPin(boolean pin) {
		this.Pin = pin;
	}

	public String getRequestedChatMessageMarkerId() {
		return RequestedChatMessageMarkerId;
	}

	public void setRequestedChatMessageMarkerId(String requestedChatMessageMarkerId) {
		this.RequestedChatMessageMarkerId = requestedChatMessageMarkerId;
	}

	public String getChatMessageMarkerId() {
		return ChatMessageMarkerId;
	}

	public void setChatMessageMarkerId(String chatMessageMarkerId) {
		this.ChatMessageMarkerId = chatMessageMarkerId;
	}

	public int getChatThreadType() {
		return ChatThreadType;
	}

	public void setChatThreadType(int chatThreadType) {
		this.ChatThreadType = chatThreadType;
	}

	/**
	 * Inherits every field and accessor of the request and adds nothing. As an inner class it
	 * needs an enclosing request instance to be created, and building it runs the request's
	 * initialisers, so it also starts with a fresh SynTransactionId.
	 */
	public class ChatMessageMarkerResponseModel extends ChatMessageMarkerRequestModel {
	}
}
