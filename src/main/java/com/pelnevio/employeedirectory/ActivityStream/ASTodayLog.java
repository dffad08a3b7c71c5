/*
 * Entity with no fields of its own, registered with BaseEntity under the name ASTodayLog for the
 * today-log data class.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import com.pelnevio.platform.entity.BaseEntity;

import java.io.Serializable;

public class ASTodayLog extends BaseEntity implements Serializable {
    private static final String AS_TODAY_LOG="ASTodayLog";

    public ASTodayLog() {

        super(AS_TODAY_LOG);
    }

    public static ASTodayLog createEntity() {
        return new ASTodayLog();
    }

}
