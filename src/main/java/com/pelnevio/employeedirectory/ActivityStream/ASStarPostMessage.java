/*
 * Holds one starred-post record made of a post message id, a receiver id and a tenant id, and
 * reports each change to BaseEntity's change tracking.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

import java.io.Serializable;
import java.util.UUID;

public class ASStarPostMessage  extends BaseEntity implements Serializable  {

    private static final String AS_STAR_POST_MESSAGE_ENTITY_NAME = "ASStarPostMessage";

    private UUID receiverId;
    private UUID postMessageId;
    private UUID tenantId;


    /**
     * All three ids start as the empty UUID from Utils rather than null.
     */
    public ASStarPostMessage () {
        super (AS_STAR_POST_MESSAGE_ENTITY_NAME);
        receiverId = Utils.emptyUUID();
        postMessageId = Utils.emptyUUID();
        tenantId = Utils.emptyUUID();

    }

    public static ASStarPostMessage createEntity() {

        return new ASStarPostMessage();
    }

    public UUID getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(UUID receiverId) {
        // The old value is reported together with the new one before the field is overwritten.
        setPropertyChanged(this.receiverId, receiverId);
        this.receiverId = receiverId;
    }

    public UUID getPostMessageId() {
        return postMessageId;
    }

    public void setPostMessageId(UUID postMessageId) {
        setPropertyChanged(this.postMessageId, postMessageId);
        this.postMessageId = postMessageId;
    }


    public UUID getTenantId() {
        return tenantId;
    }

    public void setTenantId(UUID tenantId) {
        setPropertyChanged(this.tenantId, tenantId);
        this.tenantId = tenantId;
    }

    @Override
    public BaseEntity copyTo(BaseEntity entity) {
        // Copying only works between entities of the same name; any other target yields null and
        // is left untouched.
        if (!entity.getEntityName().equals(this.entityName)) {
            return null;
        }

        ASStarPostMessage asStarPostMessage = (ASStarPostMessage) entity;
        asStarPostMessage.setTenantId(this.tenantId);
        asStarPostMessage.setReceiverId(this.receiverId);
        asStarPostMessage.setPostMessageId(this.postMessageId);


        // Only the three ids are copied here, and the target's dirty flag is cleared afterwards
        // even though the setters have just run.
        entity.setDirty(false);

        return asStarPostMessage;
    }
}
