/*
 * Declares an entity named PFNotificationLog that adds no fields to BaseEntity; createEntity only
 * returns a new instance.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import com.pelnevio.platform.entity.BaseEntity;

import java.io.Serializable;

public class PFNotificationLog extends BaseEntity implements Serializable {

    private final static String PF_NOTIFICATION_LOG_ENTITY_NAME = "PFNotificationLog";

    public PFNotificationLog() {
        super(PF_NOTIFICATION_LOG_ENTITY_NAME);
    }

    public static PFNotificationLog createEntity(){
        return new PFNotificationLog();
    }

}
