/*
 * Request model for forwarding one existing message to a list of threads. getModelAsDict
 * serialises it into a JSON object on top of whatever the base model writes, and the thread list
 * becomes a JSON array through the base model's helper.
 */
package com.galnelia.bizchat.chat;

import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.helper.EwpSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageForwardReqModel extends BaseModel{
	
	private String sourceMessageId;
	private String deviceId;
	private String sendTime;
	private String documentId;
	/**
	 * Starts as an empty list, so serialising without calling the setter writes an empty array;
	 * the setter replaces the list reference.
	 */
	public List<ForwardMessageThreadReqModel>forwardMessageThreadReqModelList= new ArrayList<ForwardMessageThreadReqModel>();
	
	
	
	public String getSourceMessageId() {
		return sourceMessageId;
	}



	public void setSourceMessageId(String sourceMessageId) {
		this.sourceMessageId = sourceMessageId;
	}



	public String getDeviceId() {
		return deviceId;
	}



	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}



	public String getSendTime() {
		return sendTime;
	}



	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}



	public String getDocumentId() {
		return documentId;
	}



	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}



	public List<ForwardMessageThreadReqModel> getForwardMessageThreadReqModelList() {
		return forwardMessageThreadReqModelList;
	}



	public void setForwardMessageThreadReqModelList(
			List<ForwardMessageThreadReqModel> forwardMessageThreadReqModelList) {
		this.forwardMessageThreadReqModelList = forwardMessageThreadReqModelList;
	}



	/**
	 * DeviceId is taken from the shared session, not from the deviceId field, and ThumbnailId
	 * comes from the inherited thumbnailId field. On a JSONException the trace is printed and the
	 * object is returned filled only as far as the failure.
	 */
	@Override
	public JSONObject getModelAsDict() {
		JSONObject jsonDict = null;
		try {
			jsonDict = super.getModelAsDict();

			jsonDict.put("SourceMessageId", sourceMessageId);
			jsonDict.put("DeviceId",
					EwpSession.getSharedInstance().getDeviceId());
			jsonDict.put("ThumbnailId", thumbnailId);
			jsonDict.put("SendTime", sendTime);
			jsonDict.put("DocumentId", documentId);
			jsonDict.put("ForwardMessageThreadReqModelList",
					BaseModel.toJsonDictionaryArray(forwardMessageThreadReqModelList));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonDict;

	}

}
