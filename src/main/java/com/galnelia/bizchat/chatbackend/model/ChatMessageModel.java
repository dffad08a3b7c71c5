/*
 * Groups one chat message with its per-recipient receiver rows, its thumbnail entities and a count
 * of earlier messages. ChatMessage holds the message itself, and ChatMessageReceiver holds one row
 * per recipient that repeats the message, thread and tenant ids instead of referring to a
 * ChatMessage object. Both are inner classes, so creating either needs a ChatMessageModel
 * instance, as in model.new ChatMessage(). Accessors store and return references as given, without
 * copying or checking.
 */
package com.galnelia.bizchat.chatbackend.model;

import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageStatus;
import com.galnelia.bizchat.chatbackend.chatenum.ChatMessageType;
import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;

import java.util.List;

public class ChatMessageModel {
	/**
	 * ChatMessage is public and can be reached directly as well as through accessors; the other
	 * three fields are private and start null or 0.
	 */
	public ChatMessage ChatMessage;
	private List<ChatMessageReceiver> ChatMessageReceiverList;
	private List<com.galnelia.bizchat.chatbackend.entities.ChatThumbnail> ChatThumbnailList;
	/**
	 * Starts at 0 and holds only what a caller sets, since nothing in this class computes it.
	 */
	private int EarlierMsgCount;

	public ChatMessage getChatMessage() {
		return ChatMessage;
	}

	public void setChatMessage(ChatMessage chatMessage) {
		this.ChatMessage = chatMessage;
	}

	public List<ChatMessageReceiver> getChatMessageReceiverList() {
		return ChatMessageReceiverList;
	}

	public void setChatMessageReceiverList(List<ChatMessageReceiver> receiverList) {
		this.ChatMessageReceiverList = receiverList;
	}

	public List<ChatThumbnail> getChatThumbnailList() {
		return ChatThumbnailList;
	}

	public void setChatThumbnailList(List<ChatThumbnail> chatThumbnailList) {
		ChatThumbnailList = chatThumbnailList;
	}

	public int getEarlierMsgCount() {
		return EarlierMsgCount;
	}

	public void setEarlierMsgCount(int earlierMsgCount) {
		EarlierMsgCount = earlierMsgCount;
	}

	/**
	 * Ids and CreatedBy default to Utils.emptyUUIDString(), Message to an empty string and
	 * MessageType to the numeric id of CHAT, so a fresh message has CHAT type, INPROGRESS status
	 * and empty text rather than nulls.
	 */
	public class ChatMessage {
		public String ChatMessageId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
		public String ChatThreadId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
		public String TenantId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
		public int MessageType = ChatMessageType.CHAT.getId();
		public String Message = "";
		/**
		 * Unlike MessageType, the status is kept as the ChatMessageStatus enum itself; the field
		 * name is lower-case, but its accessors are still getMessageStatus and setMessageStatus.
		 */
		public ChatMessageStatus messageStatus = ChatMessageStatus.INPROGRESS;
		public String CreatedBy = com.pelnevio.platform.utils.Utils.emptyUUIDString();
		/**
		 * CreatedDate and ModifiedDate stay null until set, and LikeMessageCount starts at 0.
		 */
		public String CreatedDate;
		public String ModifiedDate;
		public int LikeMessageCount;
		public String DeviceId = com.pelnevio.platform.utils.Utils.emptyUUIDString();

		public String getChatMessageId() {
			return ChatMessageId;
		}

		public void setChatMessageId(String chatMessageId) {
			this.ChatMessageId = chatMessageId;
		}

		public String getChatThreadId() {
			return ChatThreadId;
		}

		public void setChatThreadId(String chatThreadId) {
			this.ChatThreadId = chatThreadId;
		}

		public String getTenantId() {
			return TenantId;
		}

		public void setTenantId(String tenantId) {
			this.TenantId = tenantId;
		}

		public int getMessageType() {
			return MessageType;
		}

		public void setMessageType(int messageType) {
			this.MessageType = messageType;
		}

		public String getMessage() {
			return Message;
		}

		public void setMessage(String message) {
			this.Message = message;
		}

		public ChatMessageStatus getMessageStatus() {
			return messageStatus;
		}

		public void setMessageStatus(ChatMessageStatus messageStatus) {
			this.messageStatus = messageStatus;
		}

		public String getCreatedBy() {
			return CreatedBy;
		}

		public void setCreatedBy(String createdBy) {
			this.CreatedBy = createdBy;
		}

		public String getCreatedDate() {
			return CreatedDate;
		}

		public void setCreatedDate(String createdDate) {
			this.CreatedDate = createdDate;
		}

		public String getModifiedDate() {
			return ModifiedDate;
		}

		public void setModifiedDate(String modifiedDate) {
			this.ModifiedDate = modifiedDate;
		}

		public int getLikeMessageCount() {
			return LikeMessageCount;
		}

		public void setLikeMessageCount(int likeMessageCount) {
			this.LikeMessageCount = likeMessageCount;
		}

		public String getDeviceId() {
			return DeviceId;
		}

		public void setDeviceId(String deviceId) {
			this.DeviceId = deviceId;
		}

	}

	/**
	 * One row per recipient of a message; sender and receiver ids start as
	 * Utils.emptyUUIDString(), and both type codes start at the numeric id of INTERNALUSER.
	 */
	public class ChatMessageReceiver {
		public String ChatMessageReceiverId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
		public String ChatMessageId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
		public String ChatThreadId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
		public String TenantId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
		public String SenderId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
		// Fully qualified because the ReceiverType field hides the enum type
		public int SenderType = com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.INTERNALUSER.getId();
		public String ReceiverId = com.pelnevio.platform.utils.Utils.emptyUUIDString();
		public int ReceiverType = com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.INTERNALUSER.getId();
		/**
		 * The three event dates are null until set, and the row has no separate flag for read,
		 * liked or delivered.
		 */
		public String ReadDate;
		public String LikeDate;
		public String DeliveryDate;
		public String CreatedBy;
		public String CreatedDate;
		/**
		 * Unlike ChatMessage.DeviceId, this DeviceId has no default and starts null.
		 */
		public String DeviceId;
		public String ModifiedDate;
		/**
		 * messageCount is a String while likeCount is an int starting at 0, so callers handle the
		 * two counts differently.
		 */
		public String messageCount;
		public int likeCount;

		public String getChatMessageReceiverId() {
			return ChatMessageReceiverId;
		}

		public void setChatMessageReceiverId(String chatMessageReceiverId) {
			this.ChatMessageReceiverId = chatMessageReceiverId;
		}

		public String getChatMessageId() {
			return ChatMessageId;
		}

		public void setChatMessageId(String chatMessageId) {
			this.ChatMessageId = chatMessageId;
		}

		public String getChatThreadId() {
			return ChatThreadId;
		}

		public void setChatThreadId(String chatThreadId) {
			this.ChatThreadId = chatThreadId;
		}

		public String getTenantId() {
			return TenantId;
		}

		public void setTenantId(String tenantId) {
			this.TenantId = tenantId;
		}

		public String getSenderId() {
			return SenderId;
		}

		public void setSenderId(String senderId) {
			this.SenderId = senderId;
		}

		public int getSenderType() {
			return SenderType;
		}

		public void setSenderType(int senderType) {
			this.SenderType = senderType;
		}

		public String getReceiverId() {
			return ReceiverId;
		}

		public void setReceiverId(String receiverId) {
			this.ReceiverId = receiverId;
		}

		public int getReceiverType() {
			return ReceiverType;
		}

		public void setReceiverType(int receiverType) {
			this.ReceiverType = receiverType;
		}

		public String getReadDate() {
			return ReadDate;
		}

		public void setReadDate(String readDate) {
			this.ReadDate = readDate;
		}

		public String getLikeDate() {
			return LikeDate;
		}

		public void setLikeDate(String likeDate) {
			this.LikeDate = likeDate;
		}

		public String getDeliveryDate() {
			return DeliveryDate;
		}

		public void setDeliveryDate(String deliveryDate) {
			this.DeliveryDate = deliveryDate;
		}

		public String getMessageCount() {
			return messageCount;
		}

		public void setMessageCount(String messageCount) {
			this.messageCount = messageCount;
		}

		public int getLikeCount() {
			return likeCount;
		}

		public void setLikeCount(int likeCount) {
			this.likeCount = likeCount;
		}

		public String getCreatedBy() {
			return CreatedBy;
		}

		public void setCreatedBy(String createdBy) {
			this.CreatedBy = createdBy;
		}

		public String getCreatedDate() {
			return CreatedDate;
		}

		public void setCreatedDate(String createdDate) {
			this.CreatedDate = createdDate;
		}

		public String getModifiedDate() {
			return ModifiedDate;
		}

		public void setModifiedDate(String modifiedDate) {
			this.ModifiedDate = modifiedDate;
		}

		public String getDeviceId() {
			return DeviceId;
		}

		public void setDeviceId(String deviceId) {
			this.DeviceId = deviceId;
		}

	}

}
