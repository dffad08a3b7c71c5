/*
 * Holds a mute choice for a device: a flag, from and to date strings, a device id, a nested result
 * object and a transaction id. Each new instance gets a fresh random UUID string in
 * SynTransactionId through its field initializer. That field is public and has no accessor, so
 * code reads or replaces it directly.
 */
package com.galnelia.bizchat.chatbackend.model;

import java.util.UUID;

public class MuteSetting {
    private String FromDate;
    private String ToDate;
    public boolean Mute;
    public String DeviceId;
    private ChatResponseData ChatResponseData;
    public String SynTransactionId = UUID.randomUUID().toString();

    public String getFromDate() {
        return FromDate;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setToDate(String toDate) {
        ToDate = toDate;
    }

    public boolean isMute() {
        return Mute;
    }

    public void setMute(boolean mute) {
        Mute = mute;
    }

    public ChatResponseData getChatResponseData() {
        return ChatResponseData;
    }

    public void setChatResponseData(ChatResponseData chatResponseData) {
        ChatResponseData = chatResponseData;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    /**
     * An inner class with package-private fields. ResponseDetails is typed Object, so callers must
     * cast it back to whatever type they stored.
     */
    public class ChatResponseData{
        boolean Success;
        Object ResponseDetails;
        public boolean isSuccess() {
            return Success;
        }

        public void setSuccess(boolean success) {
            Success = success;
        }

        public Object getResponseDetails() {
            return ResponseDetails;
        }

        public void setResponseDetails(Object responseDetails) {
            ResponseDetails = responseDetails;
        }
    }
}
