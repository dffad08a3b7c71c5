/*
 * Holds a request that names a message, a thread and a user by id, plus an optional nested detail
 * that pairs one ChatMessageModel with one ChatThreadModel. The nesting goes from
 * ChatMessageAndThreadDetail to ChatMessageModel and ChatThreadModel, and from ChatThreadModel to
 * one ChatThread and a list of ChatThreadMember rows. Every type is a plain holder whose accessors
 * store and return references without checking or deriving anything. The nested types are inner,
 * not static, classes, so Java code that builds one needs an enclosing request instance, as in
 * request.new ChatThread().
 */
package com.galnelia.bizchat.chatbackend.model;

import com.pelnevio.platform.utils.enums.ChatThreadType;

import java.util.List;

public class ChatMessageAndThreadDetailRequestModel {

	/**
	 * The three ids are public and also have accessors, so they can be written either way; nothing
	 * here checks them against the ids inside the nested detail.
	 */
	public String MessageId;
	public String ThreadId;
	public String UserId;
	/**
	 * Starts null and stays null until the setter runs, so callers reading it must allow for null.
	 */
	private ChatMessageAndThreadDetail ChatMessageAndThreadDetail;

	public String getMessageId() {
		return MessageId;
	}

	public void setMessageId(String messageId) {
		MessageId = messageId;
	}

	public String getThreadId() {
		return ThreadId;
	}

	public void setThreadId(String threadId) {
		ThreadId = threadId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public ChatMessageAndThreadDetail getChatMessageAndThreadDetail() {
		return ChatMessageAndThreadDetail;
	}

	public void setChatMessageAndThreadDetail(ChatMessageAndThreadDetail chatMessageAndThreadDetail) {
		this.ChatMessageAndThreadDetail = chatMessageAndThreadDetail;
	}

	/**
	 * Groups one thread with its member rows; the setter keeps the caller's list reference, so
	 * later changes the caller makes to that list show through here.
	 */
	public class ChatThreadModel {

		public ChatThread ChatThread;

		public List<ChatThreadMember> ChatThreadMemberList;

		public ChatThread getChatThread() {
			return ChatThread;
		}

		public void setChatThread(ChatThread chatThread) {
			this.ChatThread = chatThread;
		}

		public List<ChatThreadMember> getChatThreadMemberList() {
			return ChatThreadMemberList;
		}

		public void setChatThreadMemberList(List<ChatThreadMember> chatThreadMemberList) {
			this.ChatThreadMemberList = chatThreadMemberList;
		}

	}

	/**
	 * One membership row of a thread; it repeats the thread id and the tenant id as strings rather
	 * than pointing back at a ChatThread object.
	 */
	public class ChatThreadMember {

		/**
		 * Each id starts as Utils.emptyUUID().toString() instead of null, so reading an id that
		 * was never set returns that string.
		 */
		public String ChatThreadMemberId = com.pelnevio.platform.utils.Utils.emptyUUID().toString();
		public String ChatThreadId = com.pelnevio.platform.utils.Utils.emptyUUID().toString();
		public String TenantId = com.pelnevio.platform.utils.Utils.emptyUUID().toString();
		public String ReceiverId = com.pelnevio.platform.utils.Utils.emptyUUID().toString();
		// Fully qualified because the field name hides the enum type
		public int ReceiverType = com.galnelia.bizchat.chatbackend.chatenum.ReceiverType.NONE.getId();
		/**
		 * Both flags start false and are private, so they are reached only through getDeleted and
		 * getRemoved, which use the get prefix rather than is.
		 */
		private boolean Deleted;
		private boolean Removed;
		/**
		 * The audit fields have no default and stay null until set; dates are held as strings and
		 * their format is not checked here.
		 */
		public String CreatedBy;
		public String CreatedDate;
		public String ModifiedBy;
		public String ModifiedDate;

		public String getChatThreadMemberId() {
			return ChatThreadMemberId;
		}

		public void setChatThreadMemberId(String chatThreadMemberId) {
			this.ChatThreadMemberId = chatThreadMemberId;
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

		public boolean getDeleted() {
			return Deleted;
		}

		public void setDeleted(boolean deleted) {
			this.Deleted = deleted;
		}

		public boolean getRemoved() {
			return Removed;
		}

		public void setRemoved(boolean removed) {
			this.Removed = removed;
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

		public String getModifiedBy() {
			return ModifiedBy;
		}

		public void setModifiedBy(String modifiedBy) {
			this.ModifiedBy = modifiedBy;
		}

		public String getModifiedDate() {
			return ModifiedDate;
		}

		public void setModifiedDate(String modifiedDate) {
			this.ModifiedDate = modifiedDate;
		}

	}

	/**
	 * Thread header, with ids defaulting as in ChatThreadMember; ThreadType holds the numeric id
	 * of a ChatThreadType rather than the enum itself, starting at the id of NONE.
	 */
	public class ChatThread {

		public String ChatThreadId = com.pelnevio.platform.utils.Utils.emptyUUID().toString();
		public String ThreadName;
		public String SystemThreadName;
		public int ThreadType = ChatThreadType.NONE.getId();
		public String TenantId = com.pelnevio.platform.utils.Utils.emptyUUID().toString();
		/**
		 * OneToOne is public with an is-style getter, while the three flags below are private and
		 * reachable only through their accessors; all four start false.
		 */
		public boolean OneToOne;
		private boolean Archived;
		private boolean CustomThreadName;
		private boolean DeletedFlags;
		public String CreatedBy;
		public String CreatedDate;
		public String ModifiedBy;
		public String ModifiedDate;

		public int getThreadType() {
			return ThreadType;
		}

		public void setThreadType(int threadType) {
			this.ThreadType = threadType;
		}

		public String getChatThreadId() {
			return ChatThreadId;
		}

		public void setChatThreadId(String chatThreadId) {
			this.ChatThreadId = chatThreadId;
		}

		public String getThreadName() {
			return ThreadName;
		}

		public void setThreadName(String threadName) {
			ThreadName = threadName;
		}

		public String getSystemThreadName() {
			return SystemThreadName;
		}

		public void setSystemThreadName(String systemThreadName) {
			SystemThreadName = systemThreadName;
		}

		public String getTenantId() {
			return TenantId;
		}

		public void setTenantId(String tenantId) {
			this.TenantId = tenantId;
		}

		public boolean isOneToOne() {
			return OneToOne;
		}

		public void setOneToOne(boolean oneToOne) {
			this.OneToOne = oneToOne;
		}

		public boolean isArchived() {
			return Archived;
		}

		public void setArchived(boolean archived) {
			this.Archived = archived;
		}

		public boolean isCustomThreadName() {
			return CustomThreadName;
		}

		public void setCustomThreadName(boolean customThreadName) {
			this.CustomThreadName = customThreadName;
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

		public boolean isDeletedFlags() {
			return DeletedFlags;
		}

		public void setDeletedFlags(boolean deletedFlags) {
			this.DeletedFlags = deletedFlags;
		}

		public String getModifiedBy() {
			return ModifiedBy;
		}

		public void setModifiedBy(String modifiedBy) {
			this.ModifiedBy = modifiedBy;
		}

		public String getModifiedDate() {
			return ModifiedDate;
		}

		public void setModifiedDate(String modifiedDate) {
			this.ModifiedDate = modifiedDate;
		}

	}

	/**
	 * Private inner class that pairs one ChatMessageModel with the ChatThreadModel declared above;
	 * both fields start null.
	 */
	private class ChatMessageAndThreadDetail {
		public ChatMessageModel ChatMessageModel;
		private ChatThreadModel ChatThreadModel;

		public ChatMessageModel getChatMessageModel() {
			return ChatMessageModel;
		}

		public void setChatMessageModel(ChatMessageModel chatMessageModel) {
			this.ChatMessageModel = chatMessageModel;
		}

		public ChatThreadModel getChatThreadModel() {
			return ChatThreadModel;
		}

		public void setChatThreadModel(ChatThreadModel chatThreadModel) {
			this.ChatThreadModel = chatThreadModel;
		}

	}

}
