/*
 * Holds a chat thread's name, type, id and member list, with a random UUID transaction id assigned
 * when each instance is built; all values pass through plain getters and setters without checks.
 */
package com.galnelia.bizchat.chatbackend.model;

import java.util.List;
import java.util.UUID;

public class AddChatThreadAndMembers {

    public String ThreadName;
    /**
     * Any int is accepted; unset, it reads as 0.
     */
    public int ThreadType;
    public List<AddChatThreadMember> ThreadMembers;
    public String ThreadId;
    /**
     * Each instance keeps the UUID string created at construction unless setSyncTransactionId
     * replaces it.
     */
    private String SyncTransactionId = String.valueOf(UUID.randomUUID());

    public String getThreadName() {
        return ThreadName;
    }

    public void setThreadName(String threadName) {
        ThreadName = threadName;
    }

    public int getThreadType() {
        return ThreadType;
    }

    public void setThreadType(int threadType) {
        ThreadType = threadType;
    }

    public List<AddChatThreadMember> getThreadMembers() {
        return ThreadMembers;
    }

    public void setThreadMembers(List<AddChatThreadMember> threadMembers) {
        ThreadMembers = threadMembers;
    }

    public String getThreadId() {
        return ThreadId;
    }

    public void setThreadId(String threadId) {
        ThreadId = threadId;
    }

    public String getSyncTransactionId() {
        return SyncTransactionId;
    }

    public void setSyncTransactionId(String syncTransactionId) {
        SyncTransactionId = syncTransactionId;
    }
}
