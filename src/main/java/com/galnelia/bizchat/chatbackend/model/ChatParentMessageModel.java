/*
 * Carries the display data of the parent message that a reply refers to: its text and type, the
 * sender's id, thumbnail and names, mention and URL-preview JSON strings with their flags, and
 * attachment details such as document and thumbnail ids, file names, extension, size, dimensions,
 * duration and media type. Every field, public or private, has a getter and a setter that simply
 * store and return it. The class is Serializable and Cloneable, and clone() returns a
 * field-by-field copy.
 */
package com.galnelia.bizchat.chatbackend.model;

public class ChatParentMessageModel implements java.io.Serializable, Cloneable {
	/**
	 * The public fields can be written directly as well as through their setters, so both ways of
	 * access exist for them.
	 */
	public String ChatMessageId;
	public String ParentMessageId;
	public int MessageType;
	/**
	 * Message defaults to an empty string, and every other String field starts null.
	 */
	public String Message = "";
	public String Sender;
	private String SenderThumbnailId;
	/**
	 * SenderFullName is stored apart from the first and last names and nothing here builds it from
	 * them, so the three can disagree unless the caller keeps them in step.
	 */
	private String SenderFirstName, SenderLastName, SenderFullName;
	public String SendDate;
	/**
	 * Mention and UrlPreview are separate booleans beside their JSON strings, and nothing here
	 * ties a flag to whether its string is set.
	 */
	public String MentionJson;
	public boolean Mention;
	public String UrlPreviewJson;
	public boolean UrlPreview;
	private String SenderThumbnailUrl;
	private String SenderThumbnailFileName;
	private String ThumbnailId;
	private String DocumentId;
	private String DocumentFileName;
	private String ThumbnailFileName;
	private String FileExtension;
	/**
	 * FileSizeinKB is a boxed Double that may be null, while Height, Width, Duration and MediaType
	 * are primitives that default to 0; unboxing a null size into a double throws
	 * NullPointerException.
	 */
	private Double FileSizeinKB;
	private int Height, Width;
	private float Duration;

	private int MediaType;

	public String getSenderThumbnailUrl() {
		return SenderThumbnailUrl;
	}

	public void setSenderThumbnailUrl(String senderThumbnailUrl) {
		SenderThumbnailUrl = senderThumbnailUrl;
	}

	public String getSenderThumbnailFileName() {
		return SenderThumbnailFileName;
	}

	public void setSenderThumbnailFileName(String senderThumbnailFileName) {
		SenderThumbnailFileName = senderThumbnailFileName;
	}

	public String getChatMessageId() {
		return ChatMessageId;
	}

	public void setChatMessageId(String chatMessageId) {
		ChatMessageId = chatMessageId;
	}

	public String getParentMessageId() {
		return ParentMessageId;
	}

	public void setParentMessageId(String parentMessageId) {
		ParentMessageId = parentMessageId;
	}

	public int getMessageType() {
		return MessageType;
	}

	public void setMessageType(int messageType) {
		MessageType = messageType;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getSender() {
		return Sender;
	}

	public void setSender(String sender) {
		Sender = sender;
	}

	public String getSendDate() {
		return SendDate;
	}

	public void setSendDate(String sendDate) {
		SendDate = sendDate;
	}

	public String getMentionJson() {
		return MentionJson;
	}

	public void setMentionJson(String mentionJson) {
		MentionJson = mentionJson;
	}

	public boolean isMention() {
		return Mention;
	}

	public void setMention(boolean mention) {
		Mention = mention;
	}

	public String getUrlPreviewJson() {
		return UrlPreviewJson;
	}

	public void setUrlPreviewJson(String urlPreviewJson) {
		UrlPreviewJson = urlPreviewJson;
	}

	public boolean isUrlPreview() {
		return UrlPreview;
	}

	public void setUrlPreview(boolean urlPreview) {
		UrlPreview = urlPreview;
	}

	public String getThumbnailId() {
		return ThumbnailId;
	}

	public void setThumbnailId(String thumbnailId) {
		ThumbnailId = thumbnailId;
	}

	public String getDocumentId() {
		return DocumentId;
	}

	public void setDocumentId(String documentId) {
		DocumentId = documentId;
	}

	public String getDocumentFileName() {
		return DocumentFileName;
	}

	public void setDocumentFileName(String documentFileName) {
		DocumentFileName = documentFileName;
	}

	public String getThumbnailFileName() {
		return ThumbnailFileName;
	}

	public void setThumbnailFileName(String thumbnailFileName) {
		ThumbnailFileName = thumbnailFileName;
	}

	public String getFileExtension() {
		return FileExtension;
	}

	public void setFileExtension(String fileExtension) {
		FileExtension = fileExtension;
	}

	public Double getFileSizeinKB() {
		return FileSizeinKB;
	}

	public void setFileSizeinKB(Double fileSizeinKB) {
		FileSizeinKB = fileSizeinKB;
	}

	public int getHeight() {
		return Height;
	}

	public void setHeight(int height) {
		Height = height;
	}

	public int getWidth() {
		return Width;
	}

	public void setWidth(int width) {
		Width = width;
	}

	public float getDuration() {
		return Duration;
	}

	public void setDuration(float duration) {
		Duration = duration;
	}

	public String getSenderThumbnailId() {
		return SenderThumbnailId;
	}

	public void setSenderThumbnailId(String senderThumbnailId) {
		SenderThumbnailId = senderThumbnailId;
	}

	public String getSenderFirstName() {
		return SenderFirstName;
	}

	public void setSenderFirstName(String senderFirstName) {
		SenderFirstName = senderFirstName;
	}

	public String getSenderLastName() {
		return SenderLastName;
	}

	public void setSenderLastName(String senderLastName) {
		SenderLastName = senderLastName;
	}

	public int getMediaType() {
		return MediaType;
	}

	public void setMediaType(int mediaType) {
		MediaType = mediaType;
	}

	public String getSenderFullName() {
		return SenderFullName;
	}

	public void setSenderFullName(String senderFullName) {
		SenderFullName = senderFullName;
	}

	/**
	 * Makes Object.clone public. Because the class implements Cloneable, super.clone() copies each
	 * field and will not throw here, though callers must still handle the declared checked
	 * exception and cast the result back to ChatParentMessageModel. Every field is a String, a
	 * Double or a primitive, so the copy shares nothing mutable with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
