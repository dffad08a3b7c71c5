package com.pelnevio.platform.context;

import android.content.Context;

/**
 * Holds the Context the platform classes work with. Screens set themselves here on creation, so
 * getContext returns the most recently set one, usually the current Activity.
 */
public class ContextHelper {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context newContext) {
        context = newContext;
    }
}
