/*
 * Its fields are only set here and reach the server through getModelAsDict, which adds them under
 * capitalised keys to the base model's JSON.
 */
package com.galnelia.bizchat.chat;

import com.pelnevio.platform.commons.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One target thread of a forwarded message: the ids of the copy made in that thread, sent in
 * ChatMessageForwardReqModel's ForwardMessageThreadReqModelList. ThumbnailId comes from BaseModel.
 */
public class ForwardMessageThreadReqModel extends BaseModel {

	private String targetMessageId;
	private String chatMessageReceiverId;
	private String threadId;
	private String threadType;
	private String documentId;

	public void setTargetMessageId(String targetMessageId) {
		this.targetMessageId = targetMessageId;
	}

	public void setChatMessageReceiverId(String chatMessageReceiverId) {
		this.chatMessageReceiverId = chatMessageReceiverId;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public void setThreadType(String threadType) {
		this.threadType = threadType;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	@Override
	public JSONObject getModelAsDict() throws JSONException {
		// Starts from the base model's JSON so its fields go out together with these.
		JSONObject jsonDict = super.getModelAsDict();
		// A field that was never set stays null, and org.json's put removes the key for a null
		// value, so that field is left out of the JSON.
		jsonDict.put("TargetMessageId", targetMessageId);
		jsonDict.put("ChatMessageReceiverId", chatMessageReceiverId);
		jsonDict.put("ThreadId", threadId);
		jsonDict.put("ThreadType", threadType);
		jsonDict.put("DocumentId", documentId);
		jsonDict.put("ThumbnailId", thumbnailId);
		return jsonDict;
	}
}
