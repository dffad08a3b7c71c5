/*
 * Holds the criteria for fetching older messages of one thread: an oldest date-time string, a day
 * span, a message count and a last message id, all plain values that default to null or 0.
 */
package com.galnelia.bizchat.chatbackend.model;

public class ChatOldMessageFilter {
	private String OldestMessageDateTime;
	/**
	 * Both counts start at 0, and nothing here checks their range.
	 */
	private int ForNumberOfDays;
	private int NumberOfMessages;
	/**
	 * The thread id is kept in the public field Id, and getChatThreadId and setChatThreadId read
	 * and write that field, so there is no separate ChatThreadId field.
	 */
	public String Id;
	private String LastChatMessageId;

	public String getChatThreadId() {
		return Id;
	}

	public void setChatThreadId(String chatThreadId) {
		Id = chatThreadId;
	}

	public String getOldestMessageDateTime() {
		return OldestMessageDateTime;
	}

	public void setOldestMessageDateTime(String oldestMessageDateTime) {
		this.OldestMessageDateTime = oldestMessageDateTime;
	}

	public int getForNumberOfDays() {
		return ForNumberOfDays;
	}

	public void setForNumberOfDays(int forNumberOfDays) {
		this.ForNumberOfDays = forNumberOfDays;
	}

	public int getNumberOfMessages() {
		return NumberOfMessages;
	}

	public void setNumberOfMessages(int numberOfMessages) {
		this.NumberOfMessages = numberOfMessages;
	}

	public String getLastChatMessageId() {
		return LastChatMessageId;
	}

	public void setLastChatMessageId(String lastChatMessageId) {
		this.LastChatMessageId = lastChatMessageId;
	}

}
