/*
 * Stores and restores composer state per source id in the ComposebarState table. insertEntity
 * writes one row and serializes the parent message model to JSON, storing "" when there is none.
 * getPersistData reads back every row for a source and rebuilds each entity, turning that JSON
 * back into the model. insertEntity does not remove earlier rows, so several rows can exist for
 * one SourceId until one of the delete methods runs.
 */
package com.galnelia.bizchat.chatbackend.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.galnelia.bizchat.chatbackend.entities.ChatComposebarState;
import com.galnelia.bizchat.chatbackend.model.ChatParentMessageModel;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChatComposebarStateData extends BaseData<ChatComposebarState> {

	@Override
	public BaseEntity createEntity()
	{
		return ChatComposebarState.createEntity();
	}

	@Override
	public long insertEntity(ChatComposebarState entity) {
		long result;
		ContentValues values = new ContentValues();
		// Each call gives the entity a new random id. That id is not one of the stored columns.
		entity.setEntityId(UUID.randomUUID());
		values.put("SourceId", entity.getSourceId());
		values.put("SourceType", entity.getSourceType());
		values.put("ComposebarText", entity.getComposebarText());
		values.put("MessageType", entity.getMessageType());
		values.put("MentionJson", entity.getMentionJson());
		values.put("MessageSortOrder", entity.getMessageSortOrder());
		values.put("URLPreviewThumbnail", entity.getURLPreviewThumbnail());
		values.put("URLPreviewTitle", entity.getURLPreviewTitle());
		values.put("URLPreviewDescription", entity.getURLPreviewDescription());
		values.put("URLPreviewURL", entity.getURLPreviewURL());

		// Storing "" for a missing parent lets getPersistData's emptiness check skip Gson parsing
		// for that row.
		if (entity.getChatParentMessageModel() != null) {
			Gson gson = new Gson();
			String jsonString = gson.toJson(entity.getChatParentMessageModel()).toString();
			values.put("ParentMessageJson", jsonString);
		} else {
			values.put("ParentMessageJson", "");
		}
		// The value returned by BaseData.insert is logged and passed back unchanged.
		result =super.insert("ComposebarState", values);
		Log.v("PUSHInsert","insert push record"+result);
		return result;
	}

	/**
	 * Removes rows for every source, not just one thread.
	 */
	public void deletePreviousRecord() throws EwpException
	{
		String sql = "Delete From ComposebarState";
		super.executeNonQuerySuccess(sql);
	}

	public void deleteDataFromThreadId(String threadId) throws EwpException {
		// The id is quote-escaped. A null threadId is concatenated as the text null, which matches
		// only a row whose SourceId is literally 'null'.
		String sql = "Delete From ComposebarState Where SourceId = '"+escapeSql(threadId)+"'";
		super.executeNonQuerySuccess(sql);
	}

	/**
	 * Returns an empty list when the cursor is null or has no rows. SourceType, MessageType and
	 * MessageSortOrder are parsed with Integer.parseInt, so non-numeric text throws.
	 */
	public List<ChatComposebarState> getPersistData(String ThreadId) throws EwpException {
		String sql="Select * From ComposebarState where SourceId = '"+escapeSql(ThreadId)+"'";

		Cursor cu = executeSqlAndGetResultSet(sql);
		List<ChatComposebarState> chatComposebarStateList = new ArrayList<>();
		String SourceID,SourceType,ComposebarText,MessageType,MentionJson,MessageSortOrder,URLPreviewThumbnail,URLPreviewTitle, URLPreviewDescription,URLPreviewURL,ParentMessageJson;
		if(cu!=null) {
			// The cursor starts before the first row, so moveToNext visits every row exactly once.
			while (cu.moveToNext()) {
				ChatComposebarState chatComposebarState = new ChatComposebarState();
				SourceID = cu.getString(cu.getColumnIndex("SourceId"));
				if (!TextUtils.isEmpty(SourceID)) {
					chatComposebarState.setSourceId(SourceID);
				}
				SourceType = cu.getString(cu.getColumnIndex("SourceType"));
				if (!TextUtils.isEmpty(SourceType)) {
					chatComposebarState.setSourceType(Integer.parseInt(SourceType));
				}

				ComposebarText = cu.getString(cu.getColumnIndex("ComposebarText"));
				if (!TextUtils.isEmpty(ComposebarText)) {
					chatComposebarState.setComposebarText(ComposebarText);
				}

				MessageType = cu.getString(cu.getColumnIndex("MessageType"));
				if (!TextUtils.isEmpty(MessageType)) {
					chatComposebarState.setMessageType(Integer.parseInt(MessageType));
				}

				MentionJson = cu.getString(cu.getColumnIndex("MentionJson"));
				if (!TextUtils.isEmpty(MentionJson)) {
					chatComposebarState.setMentionJson(MentionJson);
				}

				MessageSortOrder = cu.getString(cu.getColumnIndex("MessageSortOrder"));
				if (!TextUtils.isEmpty(MessageSortOrder)) {
					chatComposebarState.setMessageSortOrder(Integer.parseInt(MessageSortOrder));
				}

				URLPreviewThumbnail = cu.getString(cu.getColumnIndex("URLPreviewThumbnail"));
				if (!TextUtils.isEmpty(URLPreviewThumbnail)) {
					chatComposebarState.setURLPreviewThumbnail(URLPreviewThumbnail);
				}

				URLPreviewTitle = cu.getString(cu.getColumnIndex("URLPreviewTitle"));
				if (!TextUtils.isEmpty(URLPreviewTitle)) {
					chatComposebarState.setURLPreviewTitle(URLPreviewTitle);
				}

				URLPreviewDescription = cu.getString(cu.getColumnIndex("URLPreviewDescription"));
				if (!TextUtils.isEmpty(URLPreviewDescription)) {
					chatComposebarState.setURLPreviewDescription(URLPreviewDescription);
				}

				URLPreviewURL = cu.getString(cu.getColumnIndex("URLPreviewURL"));
				if (!TextUtils.isEmpty(URLPreviewURL)) {
					chatComposebarState.setURLPreviewURL(URLPreviewURL);
				}

				ParentMessageJson = cu.getString(cu.getColumnIndex("ParentMessageJson"));
				if (!TextUtils.isEmpty(ParentMessageJson)) {
					Type type = new TypeToken<ChatParentMessageModel>() {}.getType();
					Gson gson = new Gson();
					// Rebuilds the model from the JSON that insertEntity wrote.
					ChatParentMessageModel parentObj = gson.fromJson(ParentMessageJson, type);
					chatComposebarState.setChatParentMessageModel(parentObj);
				}

				chatComposebarStateList.add(chatComposebarState);
			}
			cu.close();
		}
		return chatComposebarStateList;
	}

	public boolean attachmentExistInpersistData() throws EwpException {
		// Looks across all sources for any row whose MessageType is 2.
		String sql = "Select * From ComposebarState where MessageType = 2";
		Cursor cursor = executeSqlAndGetResultSet(sql);
		boolean isAttachmentExist = false;
		// Only the row count matters. The cursor is closed on both outcomes.
		if(cursor != null && cursor.getCount() >0)
			isAttachmentExist = true;
		if(cursor != null)
			cursor.close();
		return isAttachmentExist;
	}

	// Doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String escapeSql(String value) {
		// Example: a'b becomes a''b, and null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
}
