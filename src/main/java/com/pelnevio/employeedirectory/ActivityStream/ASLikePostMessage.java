/*
 * Holds one post-message like record: the receiver, the post and the tenant, each a UUID that
 * defaults to the empty UUID. Each setter passes the old and new value to setPropertyChanged
 * before storing it. copyTo moves all three values into another entity with the same entity name.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import com.pelnevio.platform.entity.BaseEntity;
import com.pelnevio.platform.utils.Utils;

import java.io.Serializable;
import java.util.UUID;

public class ASLikePostMessage extends BaseEntity implements Serializable {

    private static final String AS_LIKE_POST_MESSAGE_ENTITY_NAME = "ASLikePostMessage";

    private UUID receiverId;
    private UUID postMessageId;
    private UUID tenantId;

    public ASLikePostMessage() {
        super(AS_LIKE_POST_MESSAGE_ENTITY_NAME);
        receiverId = Utils.emptyUUID();
        postMessageId = Utils.emptyUUID();
        tenantId = Utils.emptyUUID();
    }


    public static ASLikePostMessage createEntity() {
        return new ASLikePostMessage();
    }

    public UUID getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(UUID receiverId) {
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

    /**
     * Returns null without copying when the target's entity name differs, so the cast only runs
     * when the names match. setDirty(false) runs after the three setters, so the target ends with
     * its dirty flag cleared whatever tracking the setters triggered.
     */
    @Override
    public BaseEntity copyTo(BaseEntity entity) {
        if (entity.getEntityName().equals(entityName) == false) {
            return null;
        }
        ASLikePostMessage asLikePostMessage = (ASLikePostMessage) entity;
        asLikePostMessage.setTenantId(this.tenantId);
        asLikePostMessage.setReceiverId(this.receiverId);
        asLikePostMessage.setPostMessageId(this.postMessageId);
        entity.setDirty(false);
        return asLikePostMessage;
    }
}
