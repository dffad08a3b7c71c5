package com.galnelia.bizchat;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.galnelia.bizchat.Analytics.ConnectAnalysis;
import com.galnelia.bizchat.chat.Singleton;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.helper.EwpSession;

/**
 * The manifest's application. It holds the app-wide context and typeface, and sets up what the
 * screens, services and receivers read before any activity has run.
 */
public class EdApplication extends Application {

    /**
     * Asset path of the font every screen sets on its text views.
     */
    private static final String HELVETICA_NEUE_ASSET = "fonts/HelveticaNeue.ttf";

    private static EdApplication instance;

    /**
     * The application context, for code that has no activity at hand.
     */
    public static Context app;

    /**
     * Set when the app's UI leaves the screen. Screens that reload on return read it and clear
     * it themselves.
     */
    public static boolean isAppBackground = false;

    public static Typeface HELVETICA_NEUE;

    public static EdApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        app = getApplicationContext();
        // Services and receivers can start the process without an activity, so the platform
        // context is set here before anything reads the session.
        ContextHelper.setContext(app);
        EwpSession.getSharedInstance();
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Without a versionName in the manifest the empty default stays.
            if (versionName != null) {
                Commons.APP_VERSION = versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("EdApplication", "Package info not found: " + e);
        }
        HELVETICA_NEUE = Typeface.createFromAsset(getAssets(), HELVETICA_NEUE_ASSET);
        // The group screens take their application context from the Facebook SDK, which the
        // social sign-in and profile links use as well.
        FacebookSdk.sdkInitialize(app);
        // The event weights that each analytics item looks up when it stops.
        ConnectAnalysis.Initialize();
        // The chat rows size their pictures to the display's width.
        Singleton.setDeviceWidth(getResources().getDisplayMetrics().widthPixels);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // UI_HIDDEN comes once all of the app's activities have left the screen.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            isAppBackground = true;
        }
    }
}
