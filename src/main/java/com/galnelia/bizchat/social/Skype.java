/*
 * Opens a Skype chat, or simply launches Skype, for the Skype name held as the tag of a tapped
 * ImageView. When Skype is not installed, the user is sent to its listing in the Play Store app,
 * or to the web store if nothing handles market URIs. Before Skype is started, the system is asked
 * to kill Skype's background processes. If Skype is disabled, or any step throws, the image view
 * is set enabled again.
 */
package com.galnelia.bizchat.social;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.utils.Utils;

import java.util.List;

public class Skype {

    private final String appPackageName = "com.skype.raider";
    Context context;

    public Skype(Context _context){
        context = _context;
    }
    public boolean checkSkype(){
        return appInstalledOrNot(appPackageName);
    }
    /**
     * Returns true only when the package lookup succeeds; NameNotFoundException becomes false.
     */
    public boolean appInstalledOrNot(String uri) {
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
    public void openGooglePlayToDownloadApp() {
        String otherAppUrl = appPackageName;
        try{
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + otherAppUrl)));
        } catch (ActivityNotFoundException anfe) {
            Utils.log(context, "Skype Exception-> "+anfe);
            // No store app; fall back to the web store.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + otherAppUrl)));
        }
    }
    public void openSkypeChat(Activity av, ImageView iv, boolean isLunch) {
        try {
            // A missing tag throws NullPointerException here, which the outer catch handles by
            // re-enabling the view.
            String skypeName = iv.getTag().toString();

            if(checkSkype()){
                // The enabled flag is false when the user has disabled the app in system settings,
                // so being installed is not enough to launch it.
                ApplicationInfo ai = av.getPackageManager().getApplicationInfo(appPackageName, 0);
                if (ai.enabled) {
                    // killBackgroundProcesses only affects processes that are not in the
                    // foreground and needs the KILL_BACKGROUND_PROCESSES permission; any exception
                    // is logged and the launch still goes ahead.
                    killSkypeIFexist();
                    Intent intent;
                    // With isLunch true, Skype opens on its own launch screen with no chat;
                    // otherwise the Main component is addressed explicitly with a chat URI, so a
                    // tag of "name" gives "skype:name?chat".
                    if(isLunch){
                        // getLaunchIntentForPackage can return null, in which case startActivity
                        // throws and the outer catch re-enables the view.
                        intent =  context.getPackageManager().getLaunchIntentForPackage(appPackageName);
                    }
                    else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        ComponentName comp = new ComponentName(appPackageName, "com.skype.raider.Main");
                        intent.setComponent(comp);
                        intent.setData(Uri.parse("skype:" + skypeName + "?chat"));
                    }
                    context.startActivity(intent);
                } else { iv.setEnabled(true); //Not enable
                    // Tells the user Skype must be enabled in settings before a chat can open.
                    Toast.makeText(context, context.getResources().getString(R.string.SkypeSettingMsgAnd),
                        Toast.LENGTH_LONG).show();
                }
            } else {
                openGooglePlayToDownloadApp();
            }
        } catch (Exception e) {
                iv.setEnabled(true);
            e.printStackTrace();
        }
    }
    private void killSkypeIFexist(){
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses(appPackageName);
        } catch (Exception e){
            Utils.log(context, "Skype Exception-> "+e);
        }
    }
    /**
     * Returns true when any running app process has exactly this name, and false for a null name
     * without querying the system.
     */
    private boolean isNamedProcessRunning(Context context,String processName) {
        if (processName == null) {
            return false;
        }
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

        for (final ActivityManager.RunningAppProcessInfo info : procInfos) {
            if (processName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
