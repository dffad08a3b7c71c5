package com.galnelia.bizchat.utils;

import android.view.View;

/**
 * Ids for views made in code, unique among the app's ids.
 */
public class ViewId {

    private static final ViewId instance = new ViewId();

    public static ViewId getInstance() {
        return instance;
    }

    public int getUniqueId() {
        return View.generateViewId();
    }
}
