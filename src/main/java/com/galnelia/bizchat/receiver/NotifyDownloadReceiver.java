/*
 * Handles a broadcast by building the path of the downloaded APK under external storage, storing
 * it in the static Utils.downloadedApk, and launching the package installer on it. The installer
 * starts only if the file exists, has this app's package name and has the same signer set as the
 * installed app. Afterwards it clears application data depending on whether Utils.activity is set
 * and whether the app is in the background, finishing the activity in the background case.
 * Exceptions are logged, and the finally block hides the download progress on the UI thread
 * whenever an activity is held.
 */
package com.galnelia.bizchat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.LoggerOnlineOps;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class NotifyDownloadReceiver extends BroadcastReceiver {

    /**
     * Returns true only when the archive can be parsed with signatures, declares this app's
     * package name, and has the same set of signatures as the installed package. An unparsable
     * file, an empty signature array or a package that is not found all give false. Comparing
     * HashSets ignores order and duplicates, so an archive signed by {A, B} matches an install
     * signed by {B, A}, but {A} does not match {A, B}.
     */
    private static boolean isSignedLikeThisApp(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        PackageInfo installedInfo;
        try {
            installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
            return false;
        }
        return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String APKFileName = Utils.getAPKFileName();
            LoggerOnlineOps.printLog("[Login]: ", "At NotifyDownloadReceiver: URL: " + Commons.APK_URL);
            LoggerOnlineOps.printLog("[Login]: ", "At NotifyDownloadReceiver: APKFileName: " + APKFileName);
            Log.v("AppVersion", "apkFileName=" + APKFileName);
            // The path is the external storage root, then Utils.DIR_CONNECT, then Utils.DIR_APK,
            // then the file name, each joined by File.separator.
            String downloadPath = Environment.getExternalStorageDirectory() +
                    File.separator + Utils.DIR_CONNECT + File.separator
                    + Utils.DIR_APK;
            Utils.downloadedApk = downloadPath
                    + File.separator + APKFileName;

            boolean apkExists = new File(Utils.downloadedApk).exists();
            // A file that exists but fails the signature check is only logged, and the installer
            // is not started for it.
            if (apkExists && !isSignedLikeThisApp(context, Utils.downloadedApk)) {
                LoggerOnlineOps.printLog("[Login]: ", "At NotifyDownloadReceiver: APK signature does not match installed app");
            } else if (apkExists) {
                LoggerOnlineOps.printLog("[Login]: ", "At NotifyDownloadReceiver: case APK exists");
                Intent goInstall = new Intent(
                        Intent.ACTION_VIEW);
                goInstall.setDataAndType(
                        Uri.fromFile(new File(Utils.downloadedApk)),
                        "application/vnd.android.package-archive");
                // NEW_TASK is needed because startActivity is called with a receiver's context
                // rather than an activity.
                goInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goInstall);
            } else {
                LoggerOnlineOps.printLog("[Login]: ", "At NotifyDownloadReceiver: APK not exists at downloaded location");
            }


            // With an activity held and the app in the foreground, data is cleared here and the
            // activity stays open; the background branch below finishes it instead.
            if (Utils.activity != null && !Utils.isAppIsInBackground(context)) {
                Utils.clearApplicationData(context, false, false);
            }
            Log.v("AutoLogin", "At DownLoadComplete Email" +
                    EwpSession.getSharedInstance().getUserNameForUpdateVersion() + "AuthType:" +
                    EwpSession.getSharedInstance().getAuthTypeForUpdateVersion() + "TenantId :" +
                    EwpSession.getSharedInstance().getTenantIdForUpdateVersion());
            if (Utils.isAppIsInBackground(context)) {
                Utils.clearApplicationData(context, false, false);
                if (Utils.activity != null) {
                    Utils.activity.finish();
                }
            }

            if (Utils.activity == null) {
                Utils.clearApplicationData(context, false, false);
            }
        } catch (Exception e) {
            LoggerOnlineOps.printLog("[Login]: ", "Notifiy download receiver: Exception: " + EwpException.toString(e.getStackTrace()));
        } finally {
            try {
                if (Utils.activity != null) {
                    // The hide is posted through runOnUiThread so the view change runs on the
                    // activity's UI thread; exceptions from posting are printed and not rethrown.
                    Utils.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.hideProgress(Utils.downloadApkLoading);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
