/*
 * Mutable holder for one comment-style entry: the author's name, the message text, a like count,
 * attachment names, a display time and a send-button flag. It is exposed only through plain
 * getters and setters with no logic or validation.
 */
package com.galnelia.bizchat.model;

public class DummyDataModel {

    private String firstName;
    private String lastName;
    /**
     * The text, attachment list and time start as empty strings, so their getters return "" until
     * set; the two name fields start as null.
     */
    private String commentMessage = "";
    private int likeCount;
    /**
     * Boxed Boolean stays null until set, so unboxing the getter's result into a boolean before
     * any setter call throws NullPointerException.
     */
    private Boolean isFromSendButton;
    private String attachmentNameList = "";
    private String formattedTime = "";

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Boolean getFromSendButton() {
        return isFromSendButton;
    }

    public void setFromSendButton(Boolean fromSendButton) {
        isFromSendButton = fromSendButton;
    }

    public String getCommentMessage() {
        return commentMessage;
    }

    public void setCommentMessage(String commentMessage) {
        this.commentMessage = commentMessage;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getAttachmentNameList() {
        return attachmentNameList;
    }

    public void setAttachmentNameList(String attachmentNameList) {
        this.attachmentNameList = attachmentNameList;
    }

    public String getFormattedTime() {
        return formattedTime;
    }

    public void setFormattedTime(String formattedTime) {
        this.formattedTime = formattedTime;
    }
}
