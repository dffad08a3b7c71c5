/*
 * Gives BaseDataService an ASLikePostMessageData delegate for post likes and adds two operations
 * on top of it. getLikeEmployeeList turns the joined cursor of employees who liked a post into
 * BaseModel objects. likeUnlikePost first stores the new like count, then either records the
 * current user's like or deletes it.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelnevio.platform.commons.BaseModel;
import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ASLikePostMessageDataService extends BaseDataService<ASLikePostMessage>
{

	public ASLikePostMessageDataService()
	{
		super("ASLikePostMessage");
	}

	/**
	 * Returned by getDataClass; likeUnlikePost also calls it directly.
	 */
	private ASLikePostMessageData dataDelegate = new ASLikePostMessageData();

	@Override
	public BaseData<ASLikePostMessage> getDataClass()
	{
		return dataDelegate;
	}

	public List<BaseModel> getLikeEmployeeList(UUID postMessageId) throws EwpException
	{

		ASLikePostMessageData asLikePostMessageData = new ASLikePostMessageData();
		Cursor employeeLikeMessageCursorList = asLikePostMessageData.getPostLikeMessageEmployeeList(postMessageId);
		List<BaseModel> employeeLikeMessageList = new ArrayList<BaseModel>();

		try {
		// A null cursor yields an empty list, and the finally block closes the cursor even when a
		// UUID or date parse throws partway through.
		while (employeeLikeMessageCursorList != null && employeeLikeMessageCursorList.moveToNext())
		{   BaseModel model = new BaseModel();
			// Columns are read by position in the select order of getPostLikeMessageEmployeeList:
			// 0 EmployeeId, 1 FirstName, 2 LastName, 7 ThumbnailId, 8 the employee ModifiedDate
			// aliased ThumbImgDate, 9 FileName.
			String employeeId = employeeLikeMessageCursorList.getString(0);
			if(!TextUtils.isEmpty(employeeId)){
			model.setEntityId(UUID.fromString(employeeId)); }
			String firstName = employeeLikeMessageCursorList.getString(1);
			if(!TextUtils.isEmpty(firstName)){
			model.setName(firstName); }
			String lastName = employeeLikeMessageCursorList.getString(2);
			if(!TextUtils.isEmpty(lastName)){
			model.setName2(lastName); }
			String id = employeeLikeMessageCursorList.getString(7);
			if(!TextUtils.isEmpty(id)){
			model.setThumbnailId(UUID.fromString(id));}
			String imgDate = employeeLikeMessageCursorList.getString(8);
			if(!TextUtils.isEmpty(imgDate)){
			model.setThumbImgDate(Utils.dateFromString(imgDate, true, true)); }
			String imgName = employeeLikeMessageCursorList.getString(9);
			if(!TextUtils.isEmpty(imgName)){
			model.setFileName(imgName); }		
			
			employeeLikeMessageList.add(model);
		}
		} finally {
			if (employeeLikeMessageCursorList != null) {
				employeeLikeMessageCursorList.close();
			}
		}
		return employeeLikeMessageList;
	}
	public void likeUnlikePost(UUID likePostMessageId, UUID postMessageId, boolean isLiked, String count) throws EwpException {
        UUID userId = EwpSession.getSharedInstance().getUserId();
        // The count is written before the like row changes, and the caller's count string is
        // stored as is.
        dataDelegate.updateLikeCount(postMessageId, isLiked, userId, count);
        if (isLiked) {
            ASLikePostMessage asLikePostMessage = new ASLikePostMessage();
            asLikePostMessage.setEntityId(likePostMessageId);
            asLikePostMessage.setPostMessageId(postMessageId);
            // The current user goes into ReceiverId, the column deleteLikePost matches on, so the
            // else branch removes exactly the like that this branch adds.
            asLikePostMessage.setReceiverId(EwpSession.getSharedInstance().getUserId());
            asLikePostMessage.setCreatedBy(EwpSession.getSharedInstance().getStringUserId());
            dataDelegate.add(asLikePostMessage);

        } else {
            dataDelegate.deleteLikePost(postMessageId);
        }
	}


}
