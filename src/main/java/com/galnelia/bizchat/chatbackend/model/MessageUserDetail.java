/*
 * Groups one sender and an array of receivers for a message, each with name parts, an id,
 * thumbnail fields and date strings. MessageUserDetail only stores the two references. The sender
 * and receiver classes are inner classes, so an instance of either can only be created through an
 * existing MessageUserDetail. No method computes, checks or copies anything, so null values and
 * empty arrays pass through unchanged.
 */
package com.galnelia.bizchat.chatbackend.model;

public class MessageUserDetail {

    /**
     * The accessors for Sender and Receivers are named getMessageSenderDetail and
     * getMessageReceiverDetail, so bean-style property names differ from these field names.
     */
    private MessageSenderDetail Sender;
    private MessageReceiverDetail[] Receivers;

    public MessageSenderDetail getMessageSenderDetail() {
        return Sender;
    }

    public void setMessageSenderDetail(MessageSenderDetail messageSenderDetail) {
        Sender = messageSenderDetail;
    }

    /**
     * Returns the array itself, so writing an element of the result replaces that receiver inside
     * this object.
     */
    public MessageReceiverDetail[] getMessageReceiverDetail() {
        return Receivers;
    }

    /**
     * Stores the caller's array without copying, so later edits to that array show here too.
     */
    public void setMessageReceiverDetail(MessageReceiverDetail[] messageReceiverDetail) {
        Receivers = messageReceiverDetail;
    }



/**
 * Name, FirstName and LastName are separate fields, and nothing builds Name from the other two or
 * keeps them consistent.
 */
public class MessageSenderDetail{

    public String Name;
    public String FirstName;
    public String LastName;
    public String Message;
    /**
     * SendDate and the three thumbnail strings below are private and reachable only through
     * accessors. The other fields are public.
     */
    private String SendDate;
    public String SenderId;
    public String ThumbnailId;
    private String ThumbnailModifiedDate;
    private String ThumbnailFileName;
    private String ThumbnailUrl;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getSendDate() {
        return SendDate;
    }

    public void setSendDate(String sendDate) {
        SendDate = sendDate;
    }

    public String getSenderId() {
        return SenderId;
    }

    public void setSenderId(String senderId) {
        SenderId = senderId;
    }

    public String getThumbnailId() {
        return ThumbnailId;
    }

    public void setThumbnailId(String thumbnailId) {
        ThumbnailId = thumbnailId;
    }

    public String getThumbnailModifiedDate() {
        return ThumbnailModifiedDate;
    }

    public void setThumbnailModifiedDate(String thumbnailModifiedDate) {
        ThumbnailModifiedDate = thumbnailModifiedDate;
    }

    public String getThumbnailFileName() {
        return ThumbnailFileName;
    }

    public void setThumbnailFileName(String thumbnailFileName) {
        ThumbnailFileName = thumbnailFileName;
    }

    public String getThumbnailUrl() {
        return ThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        ThumbnailUrl = thumbnailUrl;
    }
}

    /**
     * Has the same name and thumbnail fields as the sender class, plus ReceiverId, ReadDate and
     * DeliveryDate. The two classes share no parent type, so code that handles both must treat
     * them separately.
     */
    public class MessageReceiverDetail{

        public String ReceiverId;
        public String Name;
        public String FirstName;
        public String LastName;
        /**
         * Both dates are free-form Strings stored as given. Nothing checks that delivery comes
         * before reading.
         */
        public String ReadDate;
        public String DeliveryDate;
        public String ThumbnailId;
        private String ThumbnailModifiedDate;
        private String ThumbnailFileName;
        private String ThumbnailUrl;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getFirstName() {
            return FirstName;
        }

        public void setFirstName(String firstName) {
            FirstName = firstName;
        }

        public String getLastName() {
            return LastName;
        }

        public void setLastName(String lastName) {
            LastName = lastName;
        }

        public String getReadDate() {
            return ReadDate;
        }

        public void setReadDate(String readDate) {
            ReadDate = readDate;
        }

        public String getDeliveryDate() {
            return DeliveryDate;
        }

        public void setDeliveryDate(String deliveryDate) {
            DeliveryDate = deliveryDate;
        }

        public String getThumbnailId() {
            return ThumbnailId;
        }

        public void setThumbnailId(String thumbnailId) {
            ThumbnailId = thumbnailId;
        }

        public String getThumbnailModifiedDate() {
            return ThumbnailModifiedDate;
        }

        public void setThumbnailModifiedDate(String thumbnailModifiedDate) {
            ThumbnailModifiedDate = thumbnailModifiedDate;
        }

        public String getThumbnailFileName() {
            return ThumbnailFileName;
        }

        public void setThumbnailFileName(String thumbnailFileName) {
            ThumbnailFileName = thumbnailFileName;
        }

        public String getThumbnailUrl() {
            return ThumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            ThumbnailUrl = thumbnailUrl;
        }

        public String getReceiverId() {
            return ReceiverId;
        }

        public void setReceiverId(String receiverId) {
            ReceiverId = receiverId;
        }
    }


}
