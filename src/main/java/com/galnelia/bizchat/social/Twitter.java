/*
 * Opens a Twitter profile for the screen name held as an ImageView's tag. The profile opens in the
 * Twitter app when it is installed and enabled, and in a browser when it is not installed. When
 * the installed app is disabled, or any step throws, the view is set enabled again and nothing
 * opens.
 */
package com.galnelia.bizchat.social;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ImageView;

import com.galnelia.bizchat.utils.Utils;

public class Twitter {
    private final String appPackageName = "com.twitter.android";
    Context context;

    public Twitter(Context _context){
        context = _context;
    }
    public boolean checkTwitter(){
        return appInstalledOrNot(appPackageName);
    }
    /**
     * Returns true only when the package lookup succeeds; NameNotFoundException becomes false.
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
    public void openTwitterUrl(ImageView iv) {
        try {
        // A missing tag throws NullPointerException here, and the catch re-enables the view.
        String screenName = iv.getTag().toString();
            if(checkTwitter()){
                // The enabled flag is false when the user has disabled the app in settings, and
                // then no profile is shown.
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(appPackageName, 0);
                if (ai.enabled) {
                    openUserProfileInApp(screenName);
                }  else iv.setEnabled(true);
            } else {
                openUserProfileInBrowser(screenName);
            }
        } catch (Exception e) {
            iv.setEnabled(true);
            e.printStackTrace();
        }
    }
    public void openUserProfileInApp(String screenName){
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + screenName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            Utils.log(context, "Twitter Exception-> "+e);
        }
        context.startActivity(intent);
    }
    public void openUserProfileInBrowser(String screenName){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + screenName));
        context.startActivity(intent);
    }
}
