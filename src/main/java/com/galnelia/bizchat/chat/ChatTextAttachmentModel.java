/*
 * Mutable holder that pairs a message's text with an attachment path and its thumbnail data. The
 * thumbnail is held both as ChatThumbnail and ChatThumbanilAddModel objects and as a file name
 * with a Base64 string. Every field is public and starts null, and nothing keeps them consistent
 * with one another.
 */
package com.galnelia.bizchat.chat;

import com.galnelia.bizchat.chatbackend.entities.ChatThumbnail;
import com.galnelia.bizchat.chatbackend.model.ChatThumbanilAddModel;

public class ChatTextAttachmentModel implements Cloneable {
    public String attachmentPath = null;
    public String textmsg = null;
    public ChatThumbnail chatthumb = null;
    public ChatThumbanilAddModel chatThumbanilAddModel = null;
    public String ThumnailFileName = null;
    public String ThumnailBase64 = null;

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public String getTextmsg() {
        return textmsg;
    }

    public void setTextmsg(String textmsg) {
        this.textmsg = textmsg;
    }

    public ChatThumbnail getChatthumb() {
        return chatthumb;
    }

    public void setChatthumb(ChatThumbnail chatthumb) {
        this.chatthumb = chatthumb;
    }

    public ChatThumbanilAddModel getChatThumbanilAddModel() {
        return chatThumbanilAddModel;
    }

    public void setChatThumbanilAddModel(ChatThumbanilAddModel chatThumbanilAddModel) {
        this.chatThumbanilAddModel = chatThumbanilAddModel;
    }

    public String getThumnailFileName() {
        return ThumnailFileName;
    }

    public void setThumnailFileName(String thumnailFileName) {
        ThumnailFileName = thumnailFileName;
    }

    public String getThumnailBase64() {
        return ThumnailBase64;
    }

    public void setThumnailBase64(String thumnailBase64) {
        ThumnailBase64 = thumnailBase64;
    }

    /**
     * Object.clone copies fields shallowly, so a clone shares the thumbnail objects with the
     * original. Implementing Cloneable lets super.clone succeed instead of throwing.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
