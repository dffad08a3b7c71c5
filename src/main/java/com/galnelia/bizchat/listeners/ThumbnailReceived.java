package com.galnelia.bizchat.listeners;

import android.graphics.Bitmap;

/**
 * Interface when lazy list view asynchronously receives a thumbnail, this interface is triggered.
 */
public interface ThumbnailReceived {
    /**
     * userJID lets the receiver match the arriving bitmap to its list entry.
     */
    public void thumbnailReceived(String userJID, Bitmap thumbnail);
}
