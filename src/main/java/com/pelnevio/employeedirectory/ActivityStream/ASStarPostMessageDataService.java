/*
 * Service for starring and unstarring posts as the session user. It delegates storage to one
 * ASStarPostMessageData instance, which getDataClass also exposes.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;

import java.util.UUID;

public class ASStarPostMessageDataService extends BaseDataService<ASStarPostMessage>
{
    private ASStarPostMessageData dataDelegate = new ASStarPostMessageData();

    public ASStarPostMessageDataService() {
        super("ASStarPostMessage");
    }

    @Override
    public BaseData<ASStarPostMessage> getDataClass() {
        return dataDelegate;
    }
    /**
     * When starPost is true, a new star is built with the caller's entityId and the session user
     * as both receiver and creator, then handed to the data object's add. When starPost is false,
     * entityId is ignored and every star the session user has on the post is deleted; the boolean
     * result is discarded.
     */
    public void star(UUID entityId, UUID postMessageId,boolean starPost) throws EwpException
    {
        if(starPost) {
            ASStarPostMessage starPostMessage = new ASStarPostMessage();
            starPostMessage.setEntityId(entityId);
            starPostMessage.setPostMessageId(postMessageId);
            starPostMessage.setReceiverId(EwpSession.getSharedInstance().getUserId());
            starPostMessage.setCreatedBy(EwpSession.getSharedInstance().getStringUserId());
            dataDelegate.add(starPostMessage);
        }
        else
        {
            dataDelegate.deleteStarPost(postMessageId);
        }
    }
}
