/*
 * Describes read and delivery status for one message and receiver, with a device id, a tenant id,
 * date strings and an optional list of per-thread entries. The constructor gives every instance a
 * new random UUID in SynTransactionId, and that includes instances of the two subclasses nested
 * here, since their construction runs it too.
 */
package com.galnelia.bizchat.chatbackend.model;

import java.util.List;
import java.util.UUID;

public class ReadDeliveredMessageModel {
    public String MessageId;
    public String ReceiverId;
    public int MessageType;
    public String DeviceId;
    public String DeliveryDate;
    public String TenantId;
    public String ReadDate;
    public String SynTransactionId;

    public ReadDeliveredMessageModel(){
        this.SynTransactionId = UUID.randomUUID().toString();
    }

    /**
     * Null until setThreadIdAndLastMsgSendTimeCollectionList runs. The list is stored and returned
     * by reference, not copied.
     */
    private List<ThreadIdAndLastMsgSendTimeCollection> ThreadIdAndLastMsgSendTimeCollectionList;
    /**
     * An inner class that extends its own outer class. Each entry inherits every message field,
     * gets its own SynTransactionId and even its own nested list field. It also needs an enclosing
     * ReadDeliveredMessageModel to be created.
     */
    public class ThreadIdAndLastMsgSendTimeCollection extends ReadDeliveredMessageModel{
        /**
         * Holds a single String, not a collection. Nothing here splits or checks it.
         */
        private String ThreadidList;
        private String LastMsgSendDate;

        public String getThreadidList() {
            return ThreadidList;
        }

        public void setThreadidList(String threadidList) {
            ThreadidList = threadidList;
        }

        public String getLastMsgSendDate() {
            return LastMsgSendDate;
        }

        public void setLastMsgSendDate(String lastMsgSendDate) {
            LastMsgSendDate = lastMsgSendDate;
        }
    }

    public int getMessageType() {
        return MessageType;
    }

    public void setMessageType(int messageType) {
        MessageType = messageType;
    }

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public String getReceiverId() {
        return ReceiverId;
    }

    public void setReceiverId(String receiverId) {
        ReceiverId = receiverId;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public String getTenantId() {
        return TenantId;
    }

    public void setTenantId(String tenantId) {
        TenantId = tenantId;
    }

    public String getReadDate() {
        return ReadDate;
    }

    public void setReadDate(String readDate) {
        ReadDate = readDate;
    }

    public List<ThreadIdAndLastMsgSendTimeCollection> getThreadIdAndLastMsgSendTimeCollectionList() {
        return ThreadIdAndLastMsgSendTimeCollectionList;
    }

    public void setThreadIdAndLastMsgSendTimeCollectionList(List<ThreadIdAndLastMsgSendTimeCollection> threadIdAndLastMsgSendTimeCollectionList) {
        ThreadIdAndLastMsgSendTimeCollectionList = threadIdAndLastMsgSendTimeCollectionList;
    }

    /**
     * Adds no members, so it has exactly the state and constructor behaviour of
     * ReadDeliveredMessageModel. It also needs an outer instance to be created.
     */
    public class ReadDeliveredMessageModelResponse extends ReadDeliveredMessageModel{

    }
}
