/*
 * Drives the login flow that the login, company-signup and invited-password screens share, from a
 * finished authentication to the home or profile-setup screen. Server replies come back through
 * onSuccess and onFailure, keyed by a tag, and each step starts the next request:
 * "AuthenticateUser" picks a tenant, "RegisterDevice" starts the tenant data download,
 * "InitTenantAppData" swaps in the downloaded database and rebuilds the session, and "ServerData"
 * ends a forced sync. Static fields carry the email, password, wanted tenant id and tenant list
 * between screens and callbacks. Subclass checks with instanceof change the delay before
 * authentication handling and the screen opened at the end.
 */
package com.galnelia.bizchat.Generic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.HomeActivity;
import com.galnelia.bizchat.InvitedSetpasswdActivity;
import com.galnelia.bizchat.LoginActivity;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.SetUpProfileActivity;
import com.galnelia.bizchat.SignupCompanyActivity;
import com.galnelia.bizchat.SplashScreenActivity;
import com.galnelia.bizchat.TenantSelectionActivity;
import com.galnelia.bizchat.chat.ChatXMPPConnect;
import com.galnelia.bizchat.chatbackend.data.ChatMessageReceiverData;
import com.galnelia.bizchat.chatbackend.dataservice.ChatRoomDataService;
import com.galnelia.bizchat.pushnotification.PushInstallationManager;
import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.GPSTracker;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.authentication.AuthenticationReply;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.dbsync.SyncSqlSupport;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.tenant.TenantRegister;
import com.pelnevio.platform.tenant.TenantRegistrationService;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Acts as the RequestCallback for every request it starts, so each reply must carry one of the
 * tags handled in onSuccess or onFailure.
 */
public class BaseLoginActivity extends AppCompatActivity implements RequestCallback {

    /**
     * Static, so values survive across login screens. Only password gets an initial empty string;
     * userEmail starts as null until a screen sets it.
     */
    public static String userEmail, password = "";
    /**
     * When non-empty, a multi-tenant authentication picks the tenant with this id
     * (case-insensitive) instead of opening the tenant picker. It is cleared on a match, in
     * goToHomeScreen and on invalid-token failures.
     */
    public static String tenantID = "";
    public String locale = "";
    public ProgressDialog horizontalProgress;
    public String token = "";
    public TenantRegistrationService tenantRegistrationService;
    /**
     * Filled from the authentication reply when the user belongs to several tenants, and read by
     * index in callSetMultiUserSessionUsingTenant.
     */
    public static List<TenantRegister> tenantRegisterList;
    public ProgressDialog circleProgress;
    /**
     * Request code for TenantSelectionActivity; only this code's OK result is acted on in
     * onActivityResult.
     */
    public static final int TenantSelectionCode = 131;
    public static final int  TenantSelectionCode4PasswdChange = 132;
    public GPSTracker gpsTracker;
    /**
     * Set when goToHomeScreen runs while the app is in the background, in which case no screen is
     * opened.
     */
    public static boolean isAppOpenFromBG = false;
    /**
     * -1 means no tenant chosen yet. With a loaded tenant list, a larger value makes a repeated
     * authentication reuse that tenant with the fresh login token.
     */
    public int selectedTenantIndex = -1;

    /**
     * Points at this activity only while a forced sync on mobile data is pending; both ServerData
     * outcomes reset it to null before moving on.
     */
    public static RequestCallback baseLoginActivityRequestCallback;

    public String TAG=getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        circleProgress = new ProgressDialog(this);
        circleProgress.setCancelable(false);
        circleProgress.setIndeterminate(true);
        progress();
        tenantRegistrationService = new TenantRegistrationService();
        gpsTracker = new GPSTracker(this);
    }

    /**
     * Makes "Terms" and "Privacy Policy" in the shared terms string clickable, each opening its
     * page in a browser. The key must be non-null, and the string resource must contain both
     * phrases verbatim or the span offsets are invalid.
     */
    public  SpannableStringBuilder getTermConditionClickableText(String key){
        String myString = EdApplication.app.getString(R.string.PFCommonTermsAndPolicyMob);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(myString);

        ClickableSpan termsOfUseMethod = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The flag is raised before leaving for the browser, as it is before opening the
                // tenant picker.
                LoginActivity.passClr = true;

                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/terms-of-use/"));
                startActivity(browse);
            }


        };
        ClickableSpan privacyPolicyMethod = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                LoginActivity.passClr = true;

                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/privacy-policy/"));
                startActivity(browse);
            }


        };
        // Only the first occurrence of each phrase gets a span. INCLUSIVE_INCLUSIVE means text
        // later inserted at either edge joins the link.
        spannableStringBuilder.setSpan(termsOfUseMethod, myString.indexOf("Terms"), myString.indexOf("Terms") + "Terms".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(privacyPolicyMethod, myString.indexOf("Privacy Policy"), myString.indexOf("Privacy Policy") + "Privacy Policy".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // The about screen gets grey links (93,93,93); any other key gets white links.
        if (key.equalsIgnoreCase("AboutActivity")){
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.rgb(93, 93, 93)), myString.indexOf("Terms"), myString.indexOf("Terms") + "Terms".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.rgb(93, 93, 93)), myString.indexOf("Privacy Policy"), myString.indexOf("Privacy Policy") + "Privacy Policy".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        else{
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.rgb(255, 255, 255)), myString.indexOf("Terms"), myString.indexOf("Terms") + "Terms".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.rgb(255, 255, 255)), myString.indexOf("Privacy Policy"), myString.indexOf("Privacy Policy") + "Privacy Policy".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return spannableStringBuilder;
    }


    /**
     * Determinate bar from 0 to 100 that the user cannot dismiss; onFailure sets it back to 0 when
     * the tenant data download fails.
     */
    private void progress() {
        horizontalProgress = new ProgressDialog(this);
        horizontalProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        horizontalProgress.setIndeterminate(false);
        horizontalProgress.setCancelable(false);
        horizontalProgress.setMax(100);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the dialog keeps it from outliving the destroyed window.
        horizontalProgress.cancel();
        Utils.hideProgress(horizontalProgress);
        // The shared activity reference is cleared only if it still points here, so an activity
        // that registered itself later keeps its entry.
        if (Utils.activity == this) {
            Utils.activity = null;
        }
    }

    /**
     * Opens a session for the tenant at index, sending the email and current GPS position; the
     * reply comes back through this callback. The index must be valid in tenantRegisterList.
     */
    private void callSetMultiUserSessionUsingTenant(int index) {
        if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            Utils.showProgress(circleProgress, getString(R.string.CommonUserAuthenticationMob));
            try {
                TenantRegistrationService tenantService = new TenantRegistrationService();
                // A synchronous EwpException goes to onFailure with this tag. That tag matches no
                // branch there, so it is written to the log file and shown as an alert.
                tenantService.setMultiUserSessionUsingTenant(userEmail, tenantRegisterList.get(index), gpsTracker.getLatitude(), gpsTracker.getLongitude(), BaseLoginActivity.this);
            } catch (EwpException ewpException) {
                LoggerOnlineOps.printLog("[Login]: ", "Exception in callSetMultiUserSessionUsingTenant Method  in BaseLoginActivity" + ewpException.getMessage());
                onFailure("SetMultiUserSessionUsingTenant", ewpException);
            }
        } else {
            // Offline, the login screen's password is cleared, the spinner is hidden and a
            // no-network alert is shown instead of sending a request.
            if (BaseLoginActivity.this instanceof LoginActivity)
                ((LoginActivity) BaseLoginActivity.this).clearPasswordCallback();
            Utils.hideProgress(circleProgress);
            Utils.alertDialog(BaseLoginActivity.this, "", Utils.actionBarTitle(getString(R.string.ServerNoNetworkConnectionMob)).toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the chosen position in "SelectedIndex"; -1 is used when the extra is
        // missing.
        if (resultCode == RESULT_OK && requestCode == TenantSelectionCode) {
            int index = data.getIntExtra("SelectedIndex", -1);
            callSetMultiUserSessionUsingTenant(index);
        } else if (resultCode == RESULT_CANCELED) {
            Utils.hideProgress(circleProgress);

        }
    }

    @Override
    public void onSuccess(String tag, final Object result) {
        if ("AuthenticateUser".equals(tag)) {
            AuthenticationReply authenticationReply = (AuthenticationReply) result;
            // A repeated authentication after a tenant was already chosen stores the new token on
            // that tenant and reopens its session, skipping tenant choice.
            if (tenantRegisterList != null && selectedTenantIndex > -1) {
                tenantRegisterList.get(selectedTenantIndex).setLoginToken(authenticationReply.getLoginToken());
                callSetMultiUserSessionUsingTenant(selectedTenantIndex);
            } else if (authenticationReply.getTenantList().size() > 1) {
                try {
                    tenantRegisterList = new ArrayList<>();
                    tenantRegisterList = authenticationReply.getTenantList();

                    // With a wanted tenant id, the list is searched instead of asking the user.
                    // Example: tenantID "abc" and ids [x, ABC] matches index 1, clears tenantID
                    // and opens that session.
                    if (!TextUtils.isEmpty(tenantID)) {

                        for (int i = 0; i < tenantRegisterList.size(); i++) {

                            if (tenantID.equalsIgnoreCase(tenantRegisterList.get(i).getTenantId().toString())) {
                                tenantID = "";
                                callSetMultiUserSessionUsingTenant(i);

                                return;
                            }

                        }
                        // No tenant matched the wanted id, so the spinner is hidden and the
                        // invalid-password message is shown.
                        Utils.hideProgress(circleProgress);
                        final String strMessage = getResources().getString(R.string.CommonInvalidPassword);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoggerOnlineOps.printLog("[Login]: ", "Tenant doesn't exit");
                                Utils.alertDialog(BaseLoginActivity.this, "", Utils.actionBarTitle(strMessage).toString());
                            }
                        });
                        return;
                    } else
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoginActivity.passClr = true;
                                Intent intent = new Intent(BaseLoginActivity.this, TenantSelectionActivity.class);
                                startActivityForResult(intent, TenantSelectionCode);
                            }
                        });

                } catch (Exception e) {
                    // Any error while choosing a tenant is turned into an EwpException string and
                    // handled like a failed authentication.
                    onFailure(tag, "" + EwpException.customEwpException(e, "[Login]: "));
                    LoggerOnlineOps.printLog("[Login]: ", "Exception in onSuccess callback  in BaseLoginActivity" + e.getMessage());
                }
            } else {
                // At most one tenant. The signup and invite screens wait 10 seconds before
                // continuing; the one-shot Timer cancels itself so its thread ends. There
                // authenticateSuccess runs on the timer thread, not the UI thread.
                if (BaseLoginActivity.this instanceof SignupCompanyActivity || BaseLoginActivity.this instanceof InvitedSetpasswdActivity) {
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            authenticateSuccess(result);
                        }
                    }, 10 * 1000);
                } else {
                    authenticateSuccess(result);
                }
            }
        } else if ("GetLoginUserToken".equals(tag)) {
            Log.d(TAG, "GetLoginUserToken (onSuccess)" + result);

        } else if ("RegisterDevice".equals(tag)) {

            // The spinner text depends on the reply type: a List shows the database-creation text,
            // anything else the authentication text.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(result instanceof List)
                        Utils.showProgress(circleProgress, getString(R.string.CommonCreatingDBMob));
                    else
                        Utils.showProgress(circleProgress, getString(R.string.CommonUserAuthenticationMob));
                }
            });

            // Device registration done; the next step downloads tenant data, whose reply arrives
            // as "InitTenantAppData".
            registerDeviceForTenant(result);
        } else if ("InitTenantAppData".equals(tag)) {

            // The reply is a gzip stream that is first written to a file, then expanded over the
            // database path.
            InputStream dataContents = (InputStream) result;
            String filePath = Utils.saveInputStreamDataOfData(dataContents, "ewAppsData.db.gz");

            // The database goes where the app opens it (LocalDataBaseActivity, DatabaseOps).
            String path = ContextHelper.getContext().getDatabasePath("ewAppsData.db").getPath();

            Log.d("DatabaseOps", "filePath: " + filePath);
            Log.d("DatabaseOps", "path: " + path);

            // Session fields come from TenantRegistrationService.selectedTenant, so the tenant
            // must be selected before this reply arrives.
            try {
                // The downloaded gzip is expanded over the databases file. The session is then
                // rebuilt from the selected tenant with a new analytics id.
                // Both handles are closed before the file is replaced.
                if(DatabaseOps.defaultDatabase().getReadableDatabase().isOpen()){
                    DatabaseOps.defaultDatabase().getReadableDatabase().close();
                }

                if(DatabaseOps.defaultDatabase().getWritableDatabase().isOpen()){
                    DatabaseOps.defaultDatabase().getWritableDatabase().close();
                }
                Utils.unGunzipFile(filePath, path);
                // The session is set before refresh and before the device id is read below, so
                // both see the new tenant.
                EwpSession.getSharedInstance().setSessionIdAnalytics(UUID.randomUUID());
                EwpSession.getSharedInstance().setSession(TenantRegistrationService.selectedTenant.getTenantId(), TenantRegistrationService.selectedTenant.getUserId(), "", TenantRegistrationService.selectedTenant.getLoginToken());
                EwpSession.getSharedInstance().refresh();
                ChatXMPPConnect.disconnectXMPPSession(BaseLoginActivity.this);
                //XMPP disconnectXMPPSession method called, so  we need set isAuthenticationCallFromSplash false;
                SplashScreenActivity.isAuthenticationCallFromSplash = false;

                // Local changes in the new database are logged under this device's id.
                new SyncSqlSupport().setTriggerDeviceId(EwpSession.getSharedInstance().getDeviceId());
                // With the new database in place, chat thread ids for the tenant are loaded, and
                // pending message delivery dates are updated when isMessageDeliver reports true.
                ChatRoomDataService chatRoomDataService = new ChatRoomDataService();
                chatRoomDataService.getThreadIdOfAllEmployeeRoom(EwpSession.getSharedInstance().getStringTenantId());
                ChatMessageReceiverData chatMessageReceiverData = new ChatMessageReceiverData();
                if (chatMessageReceiverData.isMessageDeliver()) {
                    new ChatMessageReceiverData().updateAllMessageReceiverDeliveryDate();

                }
                // The flag is reset before the home screen is reached through the sync step.
                HomeActivity.versionUpdatePopUp = false;
                callSyncAndLaunchHome();
                Log.d(TAG, "InitTenantAppData (onSuccess)");

            } catch (Exception e) {
                e.printStackTrace();
                LoggerOnlineOps.printLog("[Login]: ", "Exception in onSucess Callback  in BaseLoginActivity" + e.getMessage());
                Utils.hideProgress(circleProgress);

            }

        } else if ("GotoHomeScreen".equals(tag)) {

            // call Sync for populate data
            callSyncAndLaunchHome();

        }else if ("ServerData".equalsIgnoreCase(tag)){
            // The forced sync finished; the callback is released before navigation so later sync
            // results are not routed here.
            Log.e(TAG, "ServerData onSuccess---- " + result);

            baseLoginActivityRequestCallback = null;

            goToHomeScreen();
        }
        else {
            // Unknown tags, including "GetLoginUserToken" above, only log, so the flow stops
            // there.
            Log.d(TAG, "Unknown (onSuccess)" + result);

        }

    }

    @Override
    public void onFailure(String tag, final Object result) {
        Utils.hideProgress(circleProgress);
        if ("AuthenticateUser".equals(tag)) {
            try {
                // The result is only parsed; a non-JSON result is logged, and the alert below
                // still runs.
                new JSONObject(result.toString());
            } catch (Exception e) {
                LoggerOnlineOps.printLog("[Login]: ", "Exception in onFailure callback  in BaseLoginActivity" + e.getMessage());

                e.printStackTrace();
            }
        } else if ("GetLoginUserToken".equals(tag)) {
            Log.d(TAG, "GetLoginUserToken (onFailure)" + result);

        } else if ("RegisterDevice".equals(tag)) {
            Log.d(TAG, "RegisterDevice (onFailure)" + result);

        } else if ("InitTenantAppData".equals(tag)) {

            // The download bar is reset to 0 before hiding so it starts empty on the next attempt.
            if(horizontalProgress != null){
                horizontalProgress.setProgress(0);
            }

            Utils.hideProgress(horizontalProgress);
            Log.d(TAG, "InitTenantAppData (onFailure)" + result);

        } else if ("forgotPassword".equals(tag)) {
            Log.d(TAG, "ForgetPassword (onFailure)" + result);

        } else if ("ServerData".equalsIgnoreCase(tag)){
            // A failed forced sync still goes home, so sync errors do not block login; the early
            // return skips the alert.
            Log.e(TAG, "ServerData onSuccess---- " + result);

            baseLoginActivityRequestCallback = null;

            goToHomeScreen();

            return;
        } else {
            // Failures with an unknown tag, such as a failed tenant session, are also written to
            // the log file before the alert.
            LoggerFile.appendString("Error Occurred " + result);

            Log.d(TAG, "Unknown (onFailure)" + result);

        }
        final String finalStrMessage;
        // EwpException results become a message through ReportingError. Invalid-token codes clear
        // the wanted tenant id without an alert; any other non-empty message is shown as a dialog.
        if (result instanceof EwpException) {
            EwpException ewpException = (EwpException) result;
            finalStrMessage = new ReportingError(BaseLoginActivity.this).checkResponse(ewpException);
            if (("INVALID_TOKEN_INFO".equalsIgnoreCase(finalStrMessage)) || ("INVALID_LOGIN_TOKEN".equalsIgnoreCase(finalStrMessage))) {
                tenantID = "";

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!finalStrMessage.equals(""))
                            Utils.alertDialog(BaseLoginActivity.this, "", Utils.actionBarTitle(finalStrMessage).toString());
                    }
                });
            }
        } else {
            // Any other result must be a String, for example the invalid-password text from
            // authenticateSuccess; an empty string shows no dialog.
            finalStrMessage = (String) result;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!finalStrMessage.equals(""))
                        Utils.alertDialog(BaseLoginActivity.this, "", Utils.actionBarTitle(finalStrMessage).toString());
                }
            });
        }
    }

    @Override
    public void updateProgress(String tag, String message, int percentage) {

    }

    /**
     * Continues a single-tenant authentication. An empty tenant list fails as an invalid password;
     * one tenant registers the device, whose reply comes back as "RegisterDevice". With more
     * tenants it asks for a user token for the first tenant, and "GetLoginUserToken" success is
     * only logged. Results that are not an AuthenticationReply are ignored.
     */
    private void authenticateSuccess(Object result) {
        if (result instanceof AuthenticationReply) {
            AuthenticationReply authenticationReply = (AuthenticationReply) result;
            try {
                if (authenticationReply.getTenantList().isEmpty()) {
                    onFailure("AuthenticateUser", getString(R.string.CommonInvalidPassword));
                    return;
                }
                if (authenticationReply.getTenantList().size() == 1) {
                    tenantRegistrationService.registerDevice(userEmail, authenticationReply.getTenantList().get(0), this);
                } else {
                    tenantRegistrationService.getUserToken(userEmail, authenticationReply.getTenantList().get(0), this);
                }

            } catch (EwpException ewpException) {

                // A request that fails to start is only logged here, so the spinner stays until
                // another callback hides it.
                LoggerOnlineOps.printLog("[Login]: ", "Exception in authenticateSuccess Method  in BaseLoginActivity" + ewpException.getMessage());


                Log.d(TAG, "EwpException (authenticateSuccess)" + ewpException);
            }
        }

    }

    /**
     * Starts the tenant database download; success arrives as "InitTenantAppData". A synchronous
     * failure is reported on the UI thread as a RegisterDevice failure, which hides the spinner
     * and shows the error.
     */
    private void registerDeviceForTenant(Object result) {
        try {

            Log.v(TAG, "************************Database initialization started***************************");


            tenantRegistrationService.initializeDataForTenant(this);

        } catch (final EwpException ewpException) {
            LoggerOnlineOps.printLog("[Login]: ", "Exception in registerDeviceForTenant Method  in BaseLoginActivity" + ewpException.getMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFailure("RegisterDevice", ewpException);
                }
            });

            Log.d(TAG, "EwpException (registerDeviceForTenant)" + ewpException);

        }
    }

    /**
     * Last step of every successful path. The wanted tenant id is cleared first so a later login
     * does not reuse it.
     */
    public void goToHomeScreen() {
        tenantID = "";

        // In the background, no screen is opened; only isAppOpenFromBG records that navigation was
        // skipped.
        if(Utils.isAppIsInBackground(ContextHelper.getContext())){
            Utils.hideProgress(circleProgress);
            isAppOpenFromBG = true;
            return;
        }

        EwpSession.getSharedInstance().setShowNotification(true);
        // The accurate-time mapper is set up once, only when online and no base time exists yet.
        if (NetworkConnectivityHandler.IsAnyNetworkConnected())
            if (!DeviceToAccurateTimeMapperNew.isBaseTimeSet) {
                LoggerOnlineOps.printLog(PlatformConstants.NTPTIME, "NTP call from BaseLogin");
                DeviceToAccurateTimeMapperNew.getInstance(BaseLoginActivity.this).initializeClassVariables();
            }
        // The credentials go into the session before the app preferences are saved.
        EwpSession.getSharedInstance().setLoginEmail(userEmail);
        EwpSession.getSharedInstance().setLoginPassword(password);
        SplashScreenActivity.ifFromUrlSchema = false;
        Utils.saveUpdateAppPreferenceData();
        if (Commons.APP_LOGGER)
            LoggerOnlineOps.printLog("[Login]: ", "set User Email =  " + userEmail + " in preference");

        // Signup and invite screens register for push and go to profile setup or home. Any other
        // subclass just opens HomeActivity on top. The clear-task flags remove the login screens
        // from the back stack.
        if ((BaseLoginActivity.this instanceof SignupCompanyActivity) || (BaseLoginActivity.this instanceof InvitedSetpasswdActivity)) {
            PushInstallationManager.getInstance(BaseLoginActivity.this).performOperationInBackground("REGISTER");
            if (BaseLoginActivity.this instanceof SignupCompanyActivity) {
                Intent in = new Intent(BaseLoginActivity.this, SetUpProfileActivity.class);
                in.putExtra(Constants.FROM_WHERE, Constants.SIGNUP_COMPANY);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
            }
            else {
                // An invited user goes home when the saved profile-setup user id equals the
                // current user id as a string, compared case-insensitively.
                if (!TextUtils.isEmpty(EwpSession.getSharedInstance().getSetUpProfileUserId())
                        && EwpSession.getSharedInstance().getSetUpProfileUserId().equalsIgnoreCase(String.valueOf(EwpSession.getSharedInstance().getUserId()))) {
                    Intent in = new Intent(BaseLoginActivity.this, HomeActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(in);

                } else if(Utils.IS_FROM_FORGOT_PASSWORD){
                    Utils.IS_FROM_FORGOT_PASSWORD = false;
                    Intent in = new Intent(BaseLoginActivity.this, HomeActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(in);

                }
                else{
                    // Otherwise the invited user has not set up a profile yet and is sent to
                    // profile setup.
                    Intent in = new Intent(BaseLoginActivity.this, SetUpProfileActivity.class);
                    in.putExtra(Constants.FROM_WHERE, Constants.INVITED_SET_PASSWORD);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(in);

                }


            }
        } else {
            startActivity(new Intent(BaseLoginActivity.this, HomeActivity.class));
        }
        System.out.println(System.currentTimeMillis() + " " + "&********");
        Utils.hideProgress(circleProgress);
        System.out.println(System.currentTimeMillis() + " " + "&********");

        // The login screen finishes after starting the next screen, so back does not return to it.
        BaseLoginActivity.this.finish();
        System.out.println(System.currentTimeMillis() + " " + "&********");


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request 122: the GPS tracker is rebuilt once the first permission in the result is
            // granted. A denial keeps the old tracker.
            case 122:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gpsTracker = new GPSTracker(BaseLoginActivity.this);
                }
                break;
        }
    }

    /**
     * On mobile data this registers itself and forces a sync; navigation then waits for the
     * "ServerData" callback. On other networks or offline it goes home at once without syncing.
     */
    private void callSyncAndLaunchHome(){
        if(NetworkConnectivityHandler.IsAnyNetworkConnected()){
            if(NetworkConnectivityHandler.isAppMobileData()){
                baseLoginActivityRequestCallback = this;
                SyncHelperNew.getInstance().callForcefullySync();
            }else{
                goToHomeScreen();
            }
        }else{
            goToHomeScreen();
        }
    }

}
