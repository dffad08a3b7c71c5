package com.galnelia.bizchat.urlpreview;

/**
 * Receives a link preview: onPre before the page's content is read, onPos with what was found.
 */
public interface LinkPreviewCallback {

    void onPre();

    /**
     * @param sourceContent title, description, images and urls of the page
     * @param isNull        true when nothing could be read from the page
     */
    void onPos(SourceContent sourceContent, boolean isNull);

    /**
     * @return how many previews the receiver shows
     */
    int getChildCount();
}
