package com.galnelia.bizchat.social;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class LinkedIn {

    private final String APP_PACKAGE_NAME = "com.linkedin.android";
    Context context;

    public LinkedIn(Context _context) {
        context = _context;
    }

    /**
     * Returns true only when the package lookup succeeds; only NameNotFoundException is turned
     * into false, and any other exception propagates to the caller.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public boolean checkLinkedIn() {
        return appInstalledOrNot(APP_PACKAGE_NAME);
    }

    public void openLinkedInUrl(String id) {
        if(checkLinkedIn()) {
            openUserProfileInApp(id);
        } else {
            openUserProfileInBrowser(id);
        }
    }
    public void openUserProfileInApp(String id) {
        try {
            // Throws NameNotFoundException if the app was removed after checkLinkedIn ran, and
            // startActivity throws when nothing handles the URI; both cases reach the catch.
            context.getPackageManager().getPackageInfo(APP_PACKAGE_NAME, 0);
            // Any failure here falls back to the mobile web profile in the browser.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("linkedin://profile/" + id));
            context.startActivity(intent);
        } catch (Exception e) {
            openUserProfileInBrowser(id);
        }
    }

    public void openUserProfileInBrowser(String id) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/m/profile/" + id));
        context.startActivity(intent);
    }
}
