/*
 * Holds the draft state of a chat compose bar for one source. It keeps the typed text, the message
 * type and sort order, mention data, five URL preview strings and an optional parent message
 * model. The base entity registers it under the name ChatComposebarState. Its setters assign
 * fields directly and never call setPropertyChanged, unlike the setters in the other entities
 * here.
 */
package com.galnelia.bizchat.chatbackend.entities;

import com.galnelia.bizchat.chatbackend.model.ChatParentMessageModel;
import com.pelnevio.platform.entity.BaseEntity;

public class ChatComposebarState extends BaseEntity {
    /**
     * Entity name passed to the BaseEntity constructor for every instance.
     */
    private static String ChatComposebarState_Entity_Name = "ChatComposebarState";
    /**
     * The constructor sets all seven of these to an empty string, so their getters return "" on a
     * new state until a setter stores something else.
     */
    private String SourceId, ComposebarText, URLPreviewThumbnail, URLPreviewTitle, URLPreviewDescription, URLPreviewURL, URLPreviewRedirectURL;

    public int getMessageType() {
        return MessageType;
    }

    public void setMessageType(int messageType) {
        MessageType = messageType;
    }

    /**
     * The constructor does not set either of these ints, so both start at 0.
     */
    private int SourceType, MessageSortOrder;

    public String getMentionJson() {
        return MentionJson;
    }

    public void setMentionJson(String mentionJson) {
        MentionJson = mentionJson;
    }

    /**
     * Public and set to an empty string at declaration, so callers can reach it directly as well
     * as through getMentionJson and setMentionJson.
     */
    public String MentionJson = "";
    public int MessageType;

    public String getSourceId() {
        return SourceId;
    }

    public void setSourceId(String sourceId) {
        SourceId = sourceId;
    }

    public int getSourceType() {
        return SourceType;
    }

    public void setSourceType(int sourceType) {
        SourceType = sourceType;
    }

    public String getComposebarText() {
        return ComposebarText;
    }

    public void setComposebarText(String composebarText) {
        ComposebarText = composebarText;
    }

    public int getMessageSortOrder() {
        return MessageSortOrder;
    }

    public void setMessageSortOrder(int messageSortOrder) {
        MessageSortOrder = messageSortOrder;
    }

    public String getURLPreviewThumbnail() {
        return URLPreviewThumbnail;
    }

    public void setURLPreviewThumbnail(String URLPreviewThumbnail) {
        this.URLPreviewThumbnail = URLPreviewThumbnail;
    }

    public String getURLPreviewTitle() {
        return URLPreviewTitle;
    }

    public void setURLPreviewTitle(String URLPreviewTitle) {
        this.URLPreviewTitle = URLPreviewTitle;
    }

    public String getURLPreviewDescription() {
        return URLPreviewDescription;
    }

    public void setURLPreviewDescription(String URLPreviewDescription) {
        this.URLPreviewDescription = URLPreviewDescription;
    }

    public String getURLPreviewURL() {
        return URLPreviewURL;
    }

    public void setURLPreviewURL(String URLPreviewURL) {
        this.URLPreviewURL = URLPreviewURL;
    }

    public String getURLPreviewRedirectURL() {
        return URLPreviewRedirectURL;
    }

    public void setURLPreviewRedirectURL(String URLPreviewRedirectURL) {
        this.URLPreviewRedirectURL = URLPreviewRedirectURL;
    }

    public ChatParentMessageModel getChatParentMessageModel() {
        return chatParentMessageModel;
    }

    public void setChatParentMessageModel(ChatParentMessageModel chatParentMessageModel) {
        this.chatParentMessageModel = chatParentMessageModel;
    }

    /**
     * The constructor leaves this null, so callers reading it must handle a draft that has no
     * parent message.
     */
    private ChatParentMessageModel chatParentMessageModel;


    /**
     * Builds an empty draft: the seven String fields become empty strings, the ints stay 0 and the
     * parent model stays null.
     */
    public ChatComposebarState() {
        super(ChatComposebarState_Entity_Name);
        this.SourceId = "";
        this.ComposebarText = "";
        this.URLPreviewThumbnail = "";
        this.URLPreviewTitle = "";
        this.URLPreviewDescription = "";
        this.URLPreviewURL = "";
        this.URLPreviewRedirectURL = "";
    }

    /**
     * Factory in the createEntity style used by the other entities; it only calls the no-argument
     * constructor.
     */
    public static ChatComposebarState createEntity() {
        return new ChatComposebarState();
    }
}
