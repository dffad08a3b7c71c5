/*
 * Extends ChatStarModel with its own entity name and a copy routine for mention results. These
 * carry inherited message, thread, author and mention fields. The createEntity method returns a
 * new instance, and validate makes no checks and returns true. The copyTo method copies the
 * inherited values onto another MentionModel through its setters.
 */
package com.galnelia.bizchat.mentionbackend.entities;

import com.galnelia.bizchat.chatbackend.entities.ChatStarModel;
import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MentionModel extends ChatStarModel{


	/**
	 * Unlike the ChatMention name, this one can be changed through the static setter below. The
	 * change applies to the whole class.
	 */
	public static String ChatMention_Entity_Name = "MentionModel";

	public static MentionModel createEntity(){
		return new MentionModel();
	}

	public static String getChatMention_Entity_Name() {
		return ChatMention_Entity_Name;
	}

	public static void setChatMention_Entity_Name(String chatMention_Entity_Name) {
		ChatMention_Entity_Name = chatMention_Entity_Name;
	}

	@Override
	public Boolean validate() throws EwpException {
		List<String> reasons = new ArrayList<String>();
		HashMap errorInfo = new HashMap<>();
		if (!reasons.isEmpty()) {
			throw new EwpException(new EwpException(""),EnumsForExceptions.ErrorType.VALIDATION_ERROR, reasons, EnumsForExceptions.ErrorModule.DATA_SERVICE, errorInfo, 00000);
		}
		return true;
	}


	@Override
	public BaseEntity copyTo(BaseEntity entity) {
		if(entity.getEntityName()!=this.entityName) {
			return null;
		}

		// Throws ClassCastException if the target is not a MentionModel.
		MentionModel chatMention = (MentionModel)entity;

		chatMention.setChatMessageId(this.chatMessageId);
		chatMention.setChatThreadId(this.chatThreadId);
		chatMention.setTenantId(this.tenantId);
		chatMention.setMessage(this.message);
		chatMention.setMessageType(this.messageType);
		chatMention.setUpdatedAt(this.updatedAt);
		chatMention.setUpdatedBy(this.updatedBy);
		chatMention.setCreatedAt(this.createdAt);
		chatMention.setCreatedBy(this.createdBy);
		chatMention.setUserId(this.userId);
		chatMention.setFullName(this.fullName);
		chatMention.setFileName(this.fileName);
		chatMention.setChatMessageMarkerId(this.chatMessageMarkerId);
		chatMention.setChatThreadName(this.chatThreadName);
		chatMention.setOneToOne(this.oneToOne);
		// The last three setters copy the mention JSON, its search text and the mention flag. With
		// these, a copied result still renders and searches its mentions.
		chatMention.setMentionJson(this.mentionJson);
		chatMention.setMentionSearchText(this.mentionSearchText);
		chatMention.setMention(this.isMention);
		return chatMention;
	}

}
