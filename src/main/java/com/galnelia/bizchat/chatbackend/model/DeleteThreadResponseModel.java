/*
 * Holds the outcome of deleting a thread: a success flag, the last message send time as text, and
 * the ids as one string. Success starts false and the two strings start null until set.
 */
package com.galnelia.bizchat.chatbackend.model;

public class DeleteThreadResponseModel {

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    private boolean Success;

    public String getLastMsgSendDate() {
        return LastMsgSendDate;
    }

    public void setLastMsgSendDate(String lastMsgSendDate) {
        LastMsgSendDate = lastMsgSendDate;
    }

    private String LastMsgSendDate;

    public String getIds() {
        return Ids;
    }

    public void setIds(String ids) {
        Ids = ids;
    }

    private String Ids;
}
