package com.galnelia.bizchat.chatbackend;

import java.util.Date;
import java.util.List;

/**
 * Summary of one chat thread with its latest message details. The accessors only read and write
 * fields. Nothing is validated, defaulted or copied, and the public fields can be changed without
 * going through the setters.
 */
public class ChatThreadQuickViewModel {

	public String ChatThreadId;
	public String ThreadName;
	public String SystemThreadName;
	public int ThreadType;
	/**
	 * This field and UnreadMessageCount, LastMessageDetail and OneToOneChat are private, so unlike
	 * the others they are reachable only through their accessors.
	 */
	private String ThreadCreatedById;
	public String ThreadCreatedByName;
	/**
	 * Any int is accepted, negative included. Nothing here keeps the count in step with the
	 * message list.
	 */
	private int UnreadMessageCount;
	/**
	 * Held by reference: the setter stores the caller's list and the getter returns that same
	 * list, so changes made on either side show up in this model. It is null until set.
	 */
	private List<ThreadLastMessageQuickViewModel> LastMessageDetail;
	private boolean OneToOneChat;
	public boolean CustomThreadName;
	public boolean Removed;
	public String RoomId;


	/**
	 * @return the threadId
	 */
	public String getChatThreadId() {
		return ChatThreadId;
	}

	/**
	 * @param threadId
	 *            the threadId to set
	 */
	public void setChatThreadId(String threadId) {
		this.ChatThreadId = threadId;
	}



	/**
	 * @return the threadName
	 */
	public String getThreadName() {
		return ThreadName;
	}

	/**
	 * @param threadName
	 *            the threadName to set
	 */
	public void setThreadName(String threadName) {
		this.ThreadName = threadName;
	}



	/**
	 * @return the unreadMessageCount
	 */
	public int getUnreadMessageCount() {
		return UnreadMessageCount;
	}

	/**
	 * @param unreadMessageCount
	 *            the unreadMessageCount to set
	 */
	public void setUnreadMessageCount(int unreadMessageCount) {
		this.UnreadMessageCount = unreadMessageCount;
	}

	/**
	 * @return the threadType
	 */
	public int getThreadType() {
		return ThreadType;
	}

	/**
	 * @param threadType
	 *            the threadType to set
	 */
	public void setThreadType(int threadType) {
		this.ThreadType = threadType;
	}

	/**
	 * @return the threadCreatedById
	 */
	public String getThreadCreatedById() {
		return ThreadCreatedById;
	}

	/**
	 * @param threadCreatedById
	 *            the threadCreatedById to set
	 */
	public void setThreadCreatedById(String threadCreatedById) {
		this.ThreadCreatedById = threadCreatedById;
	}

	/**
	 * @return the threadCreatedByName
	 */
	public String getThreadCreatedByName() {
		return ThreadCreatedByName;
	}

	/**
	 * @param threadCreatedByName
	 *            the threadCreatedByName to set
	 */
	public void setThreadCreatedByName(String threadCreatedByName) {
		this.ThreadCreatedByName = threadCreatedByName;
	}

	/**
	 * @return the lastMessageDetail
	 */
	public List<ThreadLastMessageQuickViewModel> getLastMessageDetail() {
		return LastMessageDetail;
	}

	/**
	 * @param lastMessageDetail
	 *            the lastMessageDetail to set
	 */
	public void setLastMessageDetail(
			List<ThreadLastMessageQuickViewModel> lastMessageDetail) {
		this.LastMessageDetail = lastMessageDetail;
	}

	public String getSystemThreadName() {
		return SystemThreadName;
	}

	public void setSystemThreadName(String systemThreadName) {
		SystemThreadName = systemThreadName;
	}

	public boolean isOneToOneChat() {
		return OneToOneChat;
	}

	public void setOneToOneChat(boolean oneToOneChat) {
		OneToOneChat = oneToOneChat;
	}

	public boolean isCustomThreadName() {
		return CustomThreadName;
	}

	public void setCustomThreadName(boolean customThreadName) {
		CustomThreadName = customThreadName;
	}

	public boolean isRemoved() {
		return Removed;
	}

	public void setRemoved(boolean removed) {
		Removed = removed;
	}

	public String getRoomId() {
		return RoomId;
	}

	public void setRoomId(String roomId) {
		RoomId = roomId;
	}

	/**
	 * Non-static inner class, so each instance is tied to an enclosing ChatThreadQuickViewModel
	 * and must be created through one, as outer.new ThreadLastMessageQuickViewModel().
	 */
	public class ThreadLastMessageQuickViewModel {

		public String MessageId;
		public String Message;
		public int MessageType;
		/**
		 * SendDate and ThumbnailModifiedDate keep the Date objects they are given, so mutating a
		 * Date after setting it changes this model too.
		 */
		public Date SendDate;
		public String SenderId;
		public String LastMessagerFirstName;
		public String LastMessagerLastName;
		/**
		 * Set separately from the first and last name fields. No setter derives one from the
		 * others.
		 */
		public String SenderName;
		public String ThumbnailId;
		public Date ThumbnailModifiedDate;
		public String ThumbnailFileName;
		public String ThumbnailUrl;

		/**
		 * @return the messageId
		 */
		public String getMessageId() {
			return MessageId;
		}



		/**
		 * @param messageId
		 *            the messageId to set
		 */
		public void setMessageId(String messageId) {
			this.MessageId = messageId;
		}

		/**
		 * @return the message
		 */
		public String getMessage() {
			return Message;
		}

		/**
		 * @param message
		 *            the message to set
		 */
		public void setMessage(String message) {
			this.Message = message;
		}

		/**
		 * @return the sendDate
		 */
		public Date getSendDate() {
			return SendDate;
		}

		/**
		 * @param sendDate
		 *            the sendDate to set
		 */
		public void setSendDate(Date sendDate) {
			this.SendDate = sendDate;
		}

		/**
		 * @return the senderId
		 */
		public String getSenderId() {
			return SenderId;
		}

		/**
		 * @param senderId
		 *            the senderId to set
		 */
		public void setSenderId(String senderId) {
			this.SenderId = senderId;
		}

		/**
		 * @return the lastMessagerFirstName
		 */
		public String getLastMessagerFirstName() {
			return LastMessagerFirstName;
		}

		/**
		 * @param lastMessagerFirstName
		 *            the lastMessagerFirstName to set
		 */
		public void setLastMessagerFirstName(String lastMessagerFirstName) {
			this.LastMessagerFirstName = lastMessagerFirstName;
		}

		/**
		 * @return the lastMessagerLastName
		 */
		public String getLastMessagerLastName() {
			return LastMessagerLastName;
		}

		/**
		 * @param lastMessagerLastName
		 *            the lastMessagerLastName to set
		 */
		public void setLastMessagerLastName(String lastMessagerLastName) {
			this.LastMessagerLastName = lastMessagerLastName;
		}

		public String getSenderName() {
			return SenderName;
		}

		public void setSenderName(String senderName) {
			SenderName = senderName;
		}

		public String getThumbnailId() {
			return ThumbnailId;
		}

		public void setThumbnailId(String thumbnailId) {
			ThumbnailId = thumbnailId;
		}

		public Date getThumbnailModifiedDate() {
			return ThumbnailModifiedDate;
		}

		public void setThumbnailModifiedDate(Date thumbnailModifiedDate) {
			ThumbnailModifiedDate = thumbnailModifiedDate;
		}

		public String getThumbnailFileName() {
			return ThumbnailFileName;
		}

		public void setThumbnailFileName(String thumbnailFileName) {
			ThumbnailFileName = thumbnailFileName;
		}

		public String getThumbnailUrl() {
			return ThumbnailUrl;
		}

		public void setThumbnailUrl(String thumbnailUrl) {
			ThumbnailUrl = thumbnailUrl;
		}

		public int getMessageType() {
			return MessageType;
		}

		public void setMessageType(int messageType) {
			MessageType = messageType;
		}
	}

}
