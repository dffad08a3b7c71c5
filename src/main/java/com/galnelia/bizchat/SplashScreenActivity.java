/*
 * Launch screen that decides where the app opens: the tour, login, home, a set-password or
 * tenant-selection screen, or the target of a push or link tap. onCreate first runs
 * initialization, which re-authenticates after a version change, and then redirectFromSplash.
 * onStart then usually runs processDeepLink on a worker thread, which branches on a PUSH extra, on
 * intent data, or on neither. Server and sync outcomes return to onSuccess and onFailure,
 * dispatched by method name, while isAuthenticationCallFromSplash hands them to the base class.
 * Static fields such as splashScreenRequestCallBack, ifFromUrlSchema and setPasswordInfo hold
 * state that outlives a single call.
 */
package com.galnelia.bizchat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.galnelia.bizchat.Generic.BaseLoginActivity;
import com.galnelia.bizchat.chatbackend.data.ChatMessageData;
import com.galnelia.bizchat.chatbackend.utils.ChatUtils;
import com.galnelia.bizchat.deeplink.BranchDeepLinkUtility;
import com.galnelia.bizchat.deeplink.DeepLinkModel;
import com.galnelia.bizchat.deeplink.LinkProcessor;
import com.galnelia.bizchat.model.SetPasswordInfo;
import com.galnelia.bizchat.pushnotification.DisplayNotification;
import com.galnelia.bizchat.pushnotification.GCMIntentService;
import com.galnelia.bizchat.pushnotification.PushUtils;
import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.galnelia.bizchat.utils.Constants;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.common.EDServices;
import com.pelnevio.platform.authentication.Authentication;
import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.db.DatabaseOps;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.helper.DeviceInfo;
import com.pelnevio.platform.helper.DeviceInfoData;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.tenant.TenantDataService;
import com.pelnevio.platform.tenant.TenantRegister;
import com.pelnevio.platform.tenant.TenantUserData;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.enums.AuthenticationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the RequestCallback passed to every Authentication and version-check request it makes,
 * so replies to different requests share one pair of handlers told apart by methodName.
 */
public class SplashScreenActivity extends BaseLoginActivity implements RequestCallback {

    /**
     * Email command type, taken from the link's ctype parameter or set to the
     * PrimaryUserAccountSetup id by splashJump and onSuccess; it selects the onSuccess branch and
     * travels to the tour and set-password screens as COMMAND_TYPE.
     */
    private int commandType;
    /**
     * Set-password token, taken from the link's tid parameter or from the session key
     * primaryUserTokenID; sent to the server and passed on as TOKENID.
     */
    private String tokenId;
    /**
     * Static, so it is reset in onCreate; true while the pending RequiredSetPassword request came
     * from link data, which makes onSuccess parse token details instead of a Success flag.
     */
    public static boolean ifFromUrlSchema = false;
    public DatabaseOps databaseOps;
    /**
     * True only when performSetPassword receives the PrimaryUserAccountSetup command type;
     * onSuccess then clears the session once more before opening the set-password screen.
     */
    public boolean isFromSignUpLink = false;
    /**
     * Set by getRequiredSetPasswordDetailsForInviteAndSignUp when PasswordSetup is "true"; while
     * set, onSuccess opens no further screen after reporting the error.
     */
    private boolean isInValidLoginInfo = false;
    /**
     * Set when onSuccess re-sends a RequiredSetPassword request with the stored primary user
     * token, so the next success can open the set-password screen with canChangePassword true.
     */
    private boolean redirectToSetPassword = false;
    /**
     * Marks a link tap that waits for a sync; whichever handler finally calls redirectEmailLink
     * resets it first, so the link is processed once.
     */
    private boolean isEmailClick = false;
    /**
     * Set by doingLogin before authenticateUser; while true, onSuccess and onFailure pass every
     * reply to BaseLoginActivity instead of the splash routing below.
     */
    public static boolean isAuthenticationCallFromSplash = false;
    /**
     * Static holder that the set-password paths fill with token, command type, selected tenant and
     * email; recreated for each new request.
     */
    public static SetPasswordInfo setPasswordInfo;
    /**
     * Static reference set to this activity wherever a sync or server result is awaited; both
     * callbacks set it back to null as their first step.
     */
    public static RequestCallback splashScreenRequestCallBack;
    /**
     * Progress wheel from the layout, shown while a server call or sync is pending and hidden when
     * ServerData or a failure arrives.
     */
    ProgressWheel loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Gives the shared task filter a default label from resources only when nothing has set it
        // yet.
        if (TextUtils.isEmpty(Utils.taskFilterByStatus)) {
            Utils.taskFilterByStatus = getResources().getString(R.string.PFTaskAllTasks);
        }

        // Static helpers get this activity and context before initialization and the redirect run,
        // since those calls read them.
        Utils.activity = this;
        ChatUtils.stablishXmppConnetion();
        ContextHelper.setContext(this);

        loading = (ProgressWheel) findViewById(R.id.loading);
        BranchDeepLinkUtility.activity = this;
        // The flag is static and may still be true from an earlier instance, so it is cleared
        // before any link is parsed.
        ifFromUrlSchema = false;
        edServices = new EDServices();
        LoggerFile.appendString("----------App Started--------------------");
        // initialization must run first: after a version change it may already start a re-login
        // whose reply is routed through the base class.
        initialization();
        redirectFromSplash();

        // The accurate-time reset runs only when a network is up and no base time is recorded yet,
        // so relaunches with a set time skip it.
        if (NetworkConnectivityHandler.IsAnyNetworkConnected() && !DeviceToAccurateTimeMapperNew.isBaseTimeSet)
        {
            LoggerOnlineOps.printLog(PlatformConstants.NTPTIME, "NTP call from Splash Screen");
            DeviceToAccurateTimeMapperNew.getInstance(SplashScreenActivity.this).resetNTPTime(false, false);
        }
    }

    /**
     * Routes plain launches only. When Utils.isSplashLaunch is already true, a launch without a
     * FROM extra or link data, with no sync running and no version popup pending, goes to
     * normalFlow; otherwise it only marks the process as launched, leaving routing to
     * processDeepLink from onStart.
     */
    private void redirectFromSplash() {
        try {
            // isSplashLaunch true means the splash already ran once in this process, for example a
            // relaunch from the launcher after pressing back.
            if (Utils.isSplashLaunch) {
                if (getIntent() != null && getIntent().hasExtra("FROM")) {
                    getIntent().getStringExtra("FROM").equalsIgnoreCase("PUSH");
                } else if ((getIntent() == null || getIntent().getData() == null) && !SyncHelperNew.isSyncWorking) {
                    LoggerOnlineOps.printLog("[Login]: ", "call splashJump() from Normalflow");
                    if (!HomeActivity.versionUpdatePopUp) {
                        normalFlow();
                    }
                }
            } else {
                if (getIntent() != null && getIntent().hasExtra("FROM")) {
                    getIntent().getStringExtra("FROM").equalsIgnoreCase("PUSH");
                } else if (getIntent() == null || getIntent().getData() == null) {
                    Utils.isSplashLaunch = true;
                }
            }
        } catch (Exception e) {
            Log.v("Exception", e.toString());
            LoggerOnlineOps.printLog("[Login]: ", "Exception at redirectFromSplash:" + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Chooses between syncing first and routing straight away. Online with isAppMobileData true
     * and a logged-in user, it registers as the callback and forces a sync; online but not logged
     * in it calls normalFlow. Online with isAppMobileData false, it handles a pending link tap or
     * calls normalFlow, and offline it always calls normalFlow.
     */
    private void callSync() {
        if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            if (NetworkConnectivityHandler.isAppMobileData()) {
                try {
                    if (EwpSession.getSharedInstance().isUserLoggedIn()) {
                        // Registered before the sync starts so the callback reference is in place
                        // when the sync finishes.
                        splashScreenRequestCallBack = this;
                        SyncHelperNew.getInstance().callForcefullySync();
                    } else {
                        LoggerOnlineOps.printLog("[Login]: ", "Normalflow call from callSync()");
                        normalFlow();
                    }
                } catch (EwpException e) {
                    e.printStackTrace();
                }
            } else {
                LoggerOnlineOps.printLog("[Login]: ", "Normalflow call from callSync() if app mobile data off");
                // Without the sync, a tapped link opens on the data stored here, as a push does.
                if (isEmailClick) {
                    // Reset before redirecting so a later ServerData callback does not process the
                    // same link again.
                    isEmailClick = false;
                    redirectEmailLink();
                } else {
                    normalFlow();
                }
            }
        } else {
            LoggerOnlineOps.printLog("[Login]: ", "Normalflow call from callSync() if network off");
            normalFlow();
        }
    }

    @Override
    public void onStart() {
        // Logs only the stored password's length and whether a social token is set, never their
        // values.
        super.onStart();
        LoggerOnlineOps.printLog("[Login]: ", "Splash onStart UpdateApp Pref Values: username: " + EwpSession.getSharedInstance().getUserNameForUpdateVersion() +
                ", Length:" + EwpSession.getSharedInstance().getPasswordForUpdateVersion().length() +
                ", AuthType: " + EwpSession.getSharedInstance().getAuthTypeForUpdateVersion() +
                ", Social Token: " + (TextUtils.isEmpty(EwpSession.getSharedInstance().getTokenForUpdateVersion()) ? "empty" : "set") + ", TenantId: " + EwpSession.getSharedInstance().getTenantIdForUpdateVersion());
        // Username and update flag stored for the re-login that initialization performs after an
        // app update.
        String usernameForUpdateProcess = EwpSession.getSharedInstance().getUserNameForUpdateVersion();
        boolean isUpdateProcess = EwpSession.getSharedInstance().isUpdateProcess();
        // Example: username set and update flag true with isAppVersionChange true starts no
        // thread, because initialization's re-login decides the route; with an unchanged version
        // processDeepLink still runs.
        if (!TextUtils.isEmpty(usernameForUpdateProcess) && isUpdateProcess) {
            try {
                LoggerOnlineOps.printLog("[Login]: ", "Splash onStart updateprocess username not empty call processDeeplink()");
                if (!com.pelnevio.platform.utils.Utils.isAppVersionChange()) {
                    LoggerOnlineOps.printLog("[Login]: ", "Splash onStart if version not change");
                    // processDeepLink can read the database and start requests, so it runs off the
                    // main thread; the loading wheel and link handlers it reaches post their view
                    // work with runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            processDeepLink();
                        }
                    }).start();
                }

            } catch (Exception e) {
                LoggerOnlineOps.printLog("[Login]: ", "SplashScreenActivity:onStart:  Exception: " + EwpException.toString(e.getStackTrace()));
            }
        } else {
            // No stored update username: this is the usual launch path, and processDeepLink always
            // runs.
            LoggerOnlineOps.printLog("[Login]: ", "Splash onStart username empty call processDeeplink() ");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    processDeepLink();
                }
            }).start();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the activity intent so getIntent in processDeepLink, redirectPushLink and
        // parseEmailUrlData reads the new extras and data.
        setIntent(intent);
        LoggerOnlineOps.printLog("[Login]: ", "setIntent in onNewIntent method");
        Log.v("Login", "setIntent in onNewIntent method");
        // Both branches call processDeepLink, here on the main thread rather than on a worker
        // thread as in onStart.
        if (intent != null && intent.getStringExtra("FROM") != null && intent.hasExtra("FROM") && intent.getStringExtra("FROM")
                .equalsIgnoreCase("PUSH")) {
            LoggerOnlineOps.printLog("[Login]: ", "if onNewIntent run due to Push then call processDeeplink");
            Log.v("Login", "if onNewIntent run due to Push then call processDeeplink");
            processDeepLink();
        } else {
            Log.v("Login", "onNewIntent call other then push Nothing doing");
            LoggerOnlineOps.printLog("[Login]: ", "onNewIntent call other then push Nothing doing");
            processDeepLink();
        }
    }

    /**
     * Public entry for a set-password link already split into command type and token. It clears
     * the tenant list, records both values, marks the request as link-originated and builds a new
     * setPasswordInfo before the server check; onSuccess's RequiredSetPassword branch reads all of
     * these.
     */
    public void performSetPassword(int mailCammandType, String url_TokenId) {
        // Emptied so onSuccess can tell whether this response filled the list with several
        // tenants.
        BaseLoginActivity.tenantRegisterList = new ArrayList<>();
        commandType = mailCammandType;
        // Example: a command type equal to PrimaryUserAccountSetup.getId() makes this true; any
        // other type makes it false.
        isFromSignUpLink = (commandType == AuthenticationType.EmailCommandType.PrimaryUserAccountSetup.getId());
        tokenId = url_TokenId;
        ifFromUrlSchema = true;
        setPasswordInfo = new SetPasswordInfo();
        setPasswordInfo.setUrlTokenId(tokenId);
        setPasswordInfo.setCommandType(commandType);
        performRequiredSetPasswordCall(commandType, tokenId);
    }

    /**
     * Reads ctype and tid from the current intent's data; when parsing succeeded it sends the same
     * RequiredSetPassword request as performSetPassword, otherwise it falls back to normalFlow.
     * isFromSignUpLink keeps its earlier value on this path.
     */
    public void processEmailClick() {
        LoggerFile.appendString("Dlink-E Process Email click");
        parseEmailUrlData();
        BaseLoginActivity.tenantRegisterList = new ArrayList<>();
        // True here only if parseEmailUrlData found ctype, or if an earlier step in this instance
        // already set the flag.
        if (ifFromUrlSchema) {
            setPasswordInfo = new SetPasswordInfo();
            setPasswordInfo.setUrlTokenId(tokenId);
            setPasswordInfo.setCommandType(commandType);
            performRequiredSetPasswordCall(commandType, tokenId);
        } else {
            normalFlow();
        }
    }

    /**
     * First run opens the tour; every later run goes through splashJump. splashJump is posted to
     * the main thread because callers include worker threads and network callbacks.
     */
    public void normalFlow() {
        EwpSession ewpSession = EwpSession.getSharedInstance();
        if (ewpSession.getisForFirstTime()) {
            startTour();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoggerOnlineOps.printLog("[Login]: ", "call splashJump() from Normalflow");
                    splashJump();
                }
            });
        }
    }

    /**
     * Routing used when a RequiredSetPassword request fails, treating the link as stale. It does
     * nothing while the app is in the background; otherwise it opens home for a logged-in user
     * with initialized device info and clears the task to the login screen in every other case.
     */
    private void splashJumpFromOnFailure() {
        try {
            LoggerOnlineOps.printLog("[Login]: ", "In SplsplashJump() method");
            // Returning here opens no screen, so the splash stays until the next routing call.
            if (Utils.isAppIsInBackground(ContextHelper.getContext())) {
                return;
            }

            EwpSession ewpSession = EwpSession.getSharedInstance();

            DeviceInfoData deviceInfoData = new DeviceInfoData();
            DeviceInfo deviceInfo = deviceInfoData.getUserInfoAsEntity();
            // Home needs all three: a stored device info entity, isInitialized true and a
            // logged-in session.
            if (deviceInfo != null && deviceInfo.isInitialized() && ewpSession.isUserLoggedIn()) {
                if (ewpSession.isUserLoggedIn()) {
                    LoggerOnlineOps.printLog("[Login]: ", "in splashJumpFromOnFailure callHomeScreen() if user is already logged in");
                    callHomeScreen();
                } else {
                    LoggerOnlineOps.printLog("[Login]: ", "in splashJumpFromOnFailure redirectToLoginPage() if user is not logged in");
                    callLoginActivityForStaleLink();
                }
            } else {
                LoggerOnlineOps.printLog("[Login]: ", "In splashJumpFromOnFailure() redirect to Login if user not logged in and device info not avaliable");
                callLoginActivityForStaleLink();
            }
        } catch (EwpException e) {
            LoggerOnlineOps.printLog("[Login]: ", "SplashScreenActivity:splashJump:  Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK removes the splash and any earlier screens, so back does not return
     * to the stale link; the zero transition avoids an animation.
     */
    private void callLoginActivityForStaleLink() {
        Intent loginIntent = new Intent(SplashScreenActivity.this, LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Main routing for a returning user. Logged in with initialized device info and a stored user
     * id, a primary user whose can-change-password flag is still false is checked online through
     * the canChangePassword API; every other logged-in case opens home. A missing user id goes to
     * Utils.redirectToLoginPage, and no login or device info clears the task to LoginActivity.
     */
    private void splashJump() {
        try {
            LoggerOnlineOps.printLog("[Login]: ", "In SplsplashJump() method");
            // While the app is in the background no screen is started, so routing waits for
            // another call.
            if (Utils.isAppIsInBackground(ContextHelper.getContext())) {
                return;
            }

            EwpSession ewpSession = EwpSession.getSharedInstance();

            DeviceInfoData deviceInfoData = new DeviceInfoData();
            DeviceInfo deviceInfo = deviceInfoData.getUserInfoAsEntity();
            if (deviceInfo != null && deviceInfo.isInitialized() && ewpSession.isUserLoggedIn()) {

                String username;

                // Session email first; when empty, the login email is looked up from employee data
                // by the session's user id.
                if (!TextUtils.isEmpty(EwpSession.getSharedInstance().getLoginUserEmail()))
                    username = EwpSession.getSharedInstance().getLoginUserEmail();
                else {
                    TenantUserData employee = new TenantUserData();
                    username = employee.getEmployeeLoginEmail(EwpSession.getSharedInstance().getStringUserId());
                }

                if (!TextUtils.isEmpty(EwpSession.getSharedInstance().getStringUserId())) {

                    //check for primaryuser

                    TenantDataService tenantDataService = new TenantDataService();

                    boolean isPrimaryUser = tenantDataService.isPrimaryUser(ewpSession.getUserId());

                    LoggerOnlineOps.printLog("[Login]: ", "check for primary user, isPrimaryUser:" + isPrimaryUser);

                    if (isPrimaryUser) {
                        //check for canchangePassword
                        if (!ewpSession.getCanChangedPassword()) {
                            // commandType is set before the request so the screens opened from the
                            // reply receive the primary setup type.
                            if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                                LoggerOnlineOps.printLog("[Login]: ", "call canChangePassword API");
                                commandType = AuthenticationType.EmailCommandType.PrimaryUserAccountSetup.getId();
                                Authentication authentication = new Authentication();
                                // The reply reaches onSuccess, whose non-link part reads the
                                // Success field and stores it as the can-change-password flag.
                                authentication.canChangePassword(ewpSession.getTenantId(), username, this);
                            } else {
                                LoggerOnlineOps.printLog("[Login]: ", "callHomeScreen() if no network at canChangePassword API call");

                                // Offline the check is skipped and the user goes home; the flag
                                // stays false, so the next splashJump asks again.
                                callHomeScreen();
                            }
                        } else {
                            LoggerOnlineOps.printLog("[Login]: ", "callHomeScreen() if getCanChangedPassword()");
                            callHomeScreen();
                        }
                    } else {
                        LoggerOnlineOps.printLog("[Login]: ", "callHomeScreen() if not isPrimaryUser");
                        callHomeScreen();
                    }
                } else {
                    LoggerOnlineOps.printLog("[Login]: ", "in splashJump redirectToLoginPage() if username empty");
                    Utils.redirectToLoginPage(SplashScreenActivity.this);
                }
            } else {
                LoggerOnlineOps.printLog("[Login]: ", "In SplsplashJump() redirect to Login if user not logged in and device info not avaliable");
                // Same clearing launch as callLoginActivityForStaleLink, used when no logged-in
                // session exists.
                Intent loginIntent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
                overridePendingTransition(0, 0);
                finish();
            }
        } catch (EwpException e) {
            // A session error is logged and no screen is opened.
            LoggerOnlineOps.printLog("[Login]: ", "SplashScreenActivity:splashJump:  Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Method to parse the request url data.
     */
    private void parseEmailUrlData() {
        // Reads the link from whichever intent is current, including one replaced by onNewIntent.
        Intent intent = this.getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            // Only links carrying ctype are parsed. ctype must be a decimal integer, since
            // Integer.parseInt throws NumberFormatException otherwise, and tid must be present for
            // trim. Example: ctype=2 and tid= abc  give commandType 2 and tokenId "abc".
            if (data != null && data.getQueryParameter("ctype") != null) {
                commandType = Integer.parseInt(data.getQueryParameter("ctype"));
                tokenId = (data.getQueryParameter("tid").trim());
                ifFromUrlSchema = true;
            }
        }
    }

    /**
     * Clears application data through Utils with the two flags shown; onSuccess calls it before
     * opening login or set-password screens.
     */
    private void doClearSession() {
        Utils.clearApplicationData(this, false, true);
    }

    /**
     * Request progress is ignored; only the loading wheel shows that a call is pending.
     */
    @Override
    public void updateProgress(String message, String percentage, int count) {

    }

    @Override
    public void onSuccess(String methodName, Object response) {

        // Cleared first so this instance stops being the awaited listener whatever branch follows.
        splashScreenRequestCallBack = null;

        Log.v("SyncFlow", "Splash on success");

        // Replies to doingLogin's authenticateUser, and every other reply while the flag stays
        // set, go to the base login handling.
        if (isAuthenticationCallFromSplash) {
            LoggerOnlineOps.printLog("[Login]: ", "Splash Autologin call super onSuccess");
            LoggerOnlineOps.printLog("[Login]: ", "onSuccess:isAuthenticationCallFromSplash: true");
            LoggerOnlineOps.printLog("[Login]: ", "method" + methodName);
            super.onSuccess(methodName, response);
        } else {
            Log.v("SyncFlow", "Splash on success other onsuccess");
            if ("RequiredSetPassword".equals(methodName)) {

                LoggerOnlineOps.printLog("[Login]: ", "SplashScreenActivity onSuccess Method Name  " + methodName);
                // Any command type except 1 clears the session before the token response is
                // parsed.
                if (commandType != 1) {
                    doClearSession();
                }


                LoggerOnlineOps.printLog("[Login]: ", "REQUIRED_SET_PASSWORD api onSuccess");

                // Link-originated request: the response carries token details, parsed by command
                // type.
                if (ifFromUrlSchema) {
                    LoggerOnlineOps.printLog("[Login]: ", "If ifFromUrlSchema true");
                    isInValidLoginInfo = false;
                    // ResetPassword responses hold TokenDetails and a TenantList; invite and
                    // sign-up responses are a flat JSON array parsed by key.
                    if (commandType == AuthenticationType.EmailCommandType.ResetPassword.getId()) {
                        LoggerOnlineOps.printLog("[Login]: ", "if commandType=ResetPassword call: getRequiredSetPasswordDetailsForForgotPassword");
                        getRequiredSetPasswordDetailsForForgotPassword(response);
                    } else {
                        // Primary setup marks the flow as coming from forgot password, an invited
                        // employee clears that mark, and any other type leaves it unchanged.
                        if (commandType == AuthenticationType.EmailCommandType.PrimaryUserAccountSetup.getId()) {
                            Utils.IS_FROM_FORGOT_PASSWORD = true;
                        } else if (commandType == AuthenticationType.EmailCommandType.InvitedEmployeeAccountSetup.getId()) {
                            Utils.IS_FROM_FORGOT_PASSWORD = false;
                        }
                        getRequiredSetPasswordDetailsForInviteAndSignUp(response);
                    }

                    // Skipped when PasswordSetup was "true", since the invalid-token error was
                    // already reported.
                    if (!isInValidLoginInfo) {
                        isInValidLoginInfo = false;

                        // For ResetPassword and PrimaryUserAccountSetup, the set-password screen
                        // opens only when the tenant list is empty. Example: a TenantList of three
                        // entries already opened tenant selection in displayMultiTenantList, so
                        // nothing opens here; a single entry leaves the list empty and opens
                        // set-password.
                        if (commandType == AuthenticationType.EmailCommandType.ResetPassword.getId() || commandType == AuthenticationType.EmailCommandType.PrimaryUserAccountSetup.getId()) {
                            LoggerOnlineOps.printLog("[Login]: ", "If commandType ResetPassword or PrimaryUserAccountSetup");
                            if (tenantRegisterList == null || tenantRegisterList.size() == 0) {

                                LoggerOnlineOps.printLog("[Login]: ", "case invalidLoginInfo and tenantRegisterList is 0 then call: redirectToSetPasswordScreen");
                                // A sign-up link clears the session once more right before the
                                // set-password screen.
                                if (isFromSignUpLink) {
                                    doClearSession();
                                }
                                redirectToSetPasswordScreen(commandType, tokenId, false);
                            }
                            ifFromUrlSchema = false;
                        } else {
                            // Other command types open set-password with canChangePassword true
                            // only after the stored-token re-request; otherwise the tour opens,
                            // carrying commandType and tokenId.
                            if (redirectToSetPassword) {
                                LoggerOnlineOps.printLog("[Login]: ", "if redirectTosetPassword:true call redirectToSetPasswordScreen");
                                redirectToSetPasswordScreen(commandType, tokenId, true);
                                ifFromUrlSchema = false;
                                redirectToSetPassword = false;
                            } else {
                                LoggerOnlineOps.printLog("[Login]: ", "call startTour");
                                startTour();
                            }
                        }
                    }
                } else {
                    LoggerOnlineOps.printLog("[Login]: ", "If ifFromUrlSchema false");
                    // Not link-originated: the reply carries a Success flag saying whether the
                    // password can be changed; unparsable replies go to login.
                    String canChangePasswordStatus = "false";
                    boolean canChangePassword = false;
                    try {
                        JSONObject inputObj = new JSONObject(response.toString());
                        canChangePasswordStatus = inputObj.getString("Success");
                    } catch (Exception e) {
                        LoggerOnlineOps.printLog("[Login]: ", "SplashScreenActivity:onSuccess:  Exception: " + EwpException.toString(e.getStackTrace()));
                        LoggerOnlineOps.printLog("[Login]: ", "callLogInScreen if Exception");
                        callLogInScreen();
                        return;
                    }

                    // Case-insensitive match. Example: "True" gives true, while "false", "yes" or
                    // an empty string give false.
                    if (canChangePasswordStatus.equalsIgnoreCase("true")) {
                        canChangePassword = true;
                    } else {
                        canChangePassword = false;
                    }
                    EwpSession.getSharedInstance().setCanChangedPassword(canChangePassword);
                    // When the password can be changed, the session is cleared and the user logs
                    // in again.
                    if (canChangePassword) {
                        LoggerOnlineOps.printLog("[Login]: ", "if canChangePassword true then: callLogInScreen");
                        doClearSession();
                        callLogInScreen();

                    } else if (!TextUtils.isEmpty(EwpSession.getSharedInstance().getSessionValueFromKey("primaryUserTokenID"))) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                commandType = AuthenticationType.EmailCommandType.PrimaryUserAccountSetup.getId();
                                tokenId = EwpSession.getSharedInstance().getSessionValueFromKey("primaryUserTokenID");
                                setPasswordInfo = new SetPasswordInfo();
                                setPasswordInfo.setSelectedTenantID(EwpSession.getSharedInstance().getTenantId().toString());
                                setPasswordInfo.setCommandType(commandType);
                                setPasswordInfo.setUrlTokenId(tokenId);
                                // Both flags are set so the next success takes the link-originated
                                // path and can open set-password with canChangePassword true.
                                ifFromUrlSchema = true;
                                redirectToSetPassword = true;
                                performRequiredSetPasswordCall(commandType, tokenId);
                            }
                        });
                    } else {
                        LoggerOnlineOps.printLog("[Login]: ", "if primaryUserTokenID is Empty then call: callLogInScreen");
                        callLogInScreen();
                    }
                }
                LoggerOnlineOps.printLog("[Login]: ", "SplashScreenActivity onSuccess  commandType" + commandType);
            } else if (methodName.equalsIgnoreCase("ServerData")) {
                LoggerOnlineOps.printLog("[Login]: ", "call chatThread joining from onSuccess ServerData");
                hideSplashLoading();
                Log.v("SyncFlow", "hide loading");
                if (getIntent() != null && getIntent().hasExtra("DeepLinkModel")) {
                    Log.v("SyncFlow", "redirectPushLink() call");
                    redirectPushLink();
                } else {
                    if (isEmailClick) {
                        isEmailClick = false;
                        LoggerOnlineOps.printLog("Dlink-E", "GetDeepLinkDescription");
                        redirectEmailLink();

                    } else {
                        normalFlow();
                    }
                }
            } else if (methodName.equalsIgnoreCase("applicationversion/validateappversion")) {
                try {
                    if (new JSONObject(response.toString()).getString("Value").equalsIgnoreCase("true")) {
                        callSync();
                    }
                } catch (Exception e) {
                    LoggerOnlineOps.printLog("[Login]: ", "SplashScreenActivity:onSuccess:  Exception: " + EwpException.toString(e.getStackTrace()));
                }

            }
        }

    }

    @Override
    public void onFailure(String methodName, Object response) {

        // Cleared on failure too, matching onSuccess.
        splashScreenRequestCallBack = null;

        LoggerOnlineOps.printLog("[Login]: ", "In onFailure method:" + methodName);
        if (isAuthenticationCallFromSplash) {
            super.onFailure(methodName, response);
            LoggerOnlineOps.printLog("[Login]: ", "onFailure autologin authentication fail, call super onFailure");
        } else {
            // The wheel is hidden before any failure handling, since each branch below either
            // opens a screen or shows a dialog.
            hideSplashLoading();
            if (response instanceof EwpException) {
                EwpException ewpException = (EwpException) response;
                ReportingError reportingError = new ReportingError(this);
                if (methodName.equalsIgnoreCase("ServerData")) {

                    EnumsForExceptions.ErrorType errorType = ewpException.errorType;
                    // An invalid version hands the response to versionHasChanged instead of
                    // routing; other ServerData failures route exactly as a successful sync would.
                    if (EnumsForExceptions.ErrorType.INVALID_VERSION == errorType) {
                        Utils.versionHasChanged(SplashScreenActivity.this, response);
                    } else if (getIntent() != null && getIntent().hasExtra("DeepLinkModel")) {
                        redirectPushLink();
                    } else {
                        if (isEmailClick) {
                            isEmailClick = false;
                            LoggerOnlineOps.printLog("Dlink-E", "GetDeepLinkDescription");
                            redirectEmailLink();
                        } else {
                            LoggerOnlineOps.printLog("[Login]: ", "call normalFlow() from on failure email case");
                            normalFlow();
                        }
                    }
                } else if ("RequiredSetPassword".equals(methodName)) {
                    LoggerOnlineOps.printLog("[Login]: ", "SplashScreenActivity onFailure Method Name  " + methodName);
                    // A failed token check is treated as a stale link and routed on the main
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoggerOnlineOps.printLog("[Login]: ", "SplashScreenActivity onFailure Calling JumpSplash for Stale link");
                            splashJumpFromOnFailure();
                        }
                    });

                } else if (methodName.equalsIgnoreCase("applicationversion/validateappversion")) {
                    EnumsForExceptions.ErrorType errorType = ewpException.errorType;
                    // Version-check errors: invalid version and downtime error each show their
                    // handling, a downtime exception is only reported, and any other error type
                    // falls back to normalFlow.
                    if (EnumsForExceptions.ErrorType.INVALID_VERSION == errorType) {
                        Utils.versionHasChanged(SplashScreenActivity.this, response);
                    } else if (EnumsForExceptions.ErrorType.DOWNTIME_ERROR == errorType) {
                        LoggerOnlineOps.printLog(PlatformConstants.DTIME_TAG, "DOWNTIME_ERROR at Splash");
                        Utils.downtimeDialog(SplashScreenActivity.this, response);
                    } else if (EnumsForExceptions.ErrorType.DOWNTIME_EXCEPTION == errorType) {
                        LoggerOnlineOps.printLog(PlatformConstants.DTIME_TAG, "DOWNTIME_EXCEPTION at Splash");
                        reportingError.checkResponse(ewpException);
                    } else {
                        LoggerOnlineOps.printLog(PlatformConstants.DTIME_TAG, "Server Exception at Splash");
                        normalFlow();
                    }
                } else {
                    // Other failures are reported first; for the INVALID_LOGIN_TOKEN and
                    // INVALID_TOKEN_INFO keys no screen is opened here, and every other key leads
                    // to login.
                    String errorTypeUniqueKey = reportingError.checkResponse(ewpException);
                    // Authentication Error
                    if ("INVALID_LOGIN_TOKEN".equalsIgnoreCase(errorTypeUniqueKey) || "INVALID_TOKEN_INFO".equalsIgnoreCase(errorTypeUniqueKey)) {
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoggerOnlineOps.printLog("[Login]: ", "call normalFlow() from on failure email case");
                                callLogInScreen();
                            }
                        });
                    }
                }
            } else if (methodName.equalsIgnoreCase("ServerData")) {
                if (getIntent() != null && getIntent().hasExtra("DeepLinkModel")) {
                    redirectPushLink();
                } else {
                    if (isEmailClick) {
                        isEmailClick = false;
                        LoggerOnlineOps.printLog("Dlink-E", "GetDeepLinkDescription");
                        redirectEmailLink();
                    } else {
                        LoggerOnlineOps.printLog("Dlink-E", "call normalFlow() from on failure server_data case");
                        normalFlow();
                    }
                }
            }
        }
    }

    /**
     * Opens home without clearing flags; finishing removes the splash from the back stack.
     */
    private void callHomeScreen() {
        Intent homeIntent = new Intent(SplashScreenActivity.this, HomeActivity.class);
        startActivity(homeIntent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Resets shared fragment state and the can-change-password flag before login, so a later
     * splashJump for a primary user asks the server again.
     */
    private void callLogInScreen() {
        LoggerOnlineOps.printLog("[Login]: ", "in callLogInScreen method");
        Utils.resetAppFragmentVariables();
        EwpSession.getSharedInstance().setCanChangedPassword(false);
        Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Opens the set-password screen with command type, token and the can-change flag as extras,
     * clearing the task so back does not return here.
     */
    private void redirectToSetPasswordScreen(int mailCammandType, String url_TokenId, boolean canChangePassword) {
        LoggerOnlineOps.printLog("[Login]: ", "in redirectToSetPasswordScreen");
        Intent loginIntent = new Intent(SplashScreenActivity.this, InvitedSetpasswdActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        loginIntent.putExtra("COMMAND_TYPE", mailCammandType);
        loginIntent.putExtra("TOKENID", url_TokenId);
        loginIntent.putExtra("SPLASH_CAN_CHANGE_PWD", canChangePassword);
        startActivity(loginIntent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Passes the current commandType and tokenId; on a plain first launch these hold their
     * defaults, 0 and null.
     */
    private void startTour() {
        Intent intent = new Intent(SplashScreenActivity.this, TourActivity.class);
        intent.putExtra("COMMAND_TYPE", commandType);
        intent.putExtra("TOKENID", tokenId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Calls the server to check the set-password token, if a network is available.
     *
     * @param commandType This is used to decide Call forgot password or signUp, at server side also
     * @param tokenId     Unique Id to get corresponding UserEmail which used for forgot password or signup
     */
    private void performRequiredSetPasswordCall(int commandType, String tokenId) {
        // Offline nothing happens and no callback follows; the screen stays on the splash.
        if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            loading.setVisibility(View.VISIBLE);
            // With an empty token the wheel is shown but no request is sent.
            if (!TextUtils.isEmpty(tokenId)) {
                makeRequiredSetPasswordCall(commandType, tokenId);
            }
        }
    }

    /**
     * Sends the token check with this activity as callback; exceptions thrown while sending are
     * only logged.
     */
    private void makeRequiredSetPasswordCall(int commandType, String tokenID) {
        try {
            Authentication authentication = new Authentication();
            authentication.requiredSetPassword(tokenID, commandType, this);
        } catch (Exception e) {
            LoggerOnlineOps.printLog("[Login]: ", "SplashScreenActivity:makeRequiredSetPasswordCall:  Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }

    /**
     * Parses a ResetPassword response into setPasswordInfo. TokenDetails is optional and supplies
     * the login email, while TenantList is required. More than one tenant opens tenant selection;
     * otherwise the first entry fills the tenant id, setup state, invited token and invited flag.
     */
    private void getRequiredSetPasswordDetailsForForgotPassword(Object response) {
        try {
            // Set before parsing, so it stays true even if the response cannot be parsed.
            Utils.IS_FROM_FORGOT_PASSWORD = true;
            JSONObject inputObj = new JSONObject(response.toString());
            // Getting LoginEmail from Token JSONObject
            JSONArray tokenArray = inputObj.optJSONArray("TokenDetails");
            if (tokenArray != null) {
                BaseService baseService = new BaseService();
                String email = baseService.getValueFromKey(tokenArray, "LoginEmail");
                setPasswordInfo.setUserEmail(email);
            }

            //TenantArray JsonObject
            JSONArray tenantArray = inputObj.getJSONArray("TenantList");

            // Example: two entries open tenant selection; exactly one fills setPasswordInfo. An
            // empty list throws JSONException at index 0, which is logged and leaves the tenant
            // unset.
            if (tenantArray.length() > 1) {

                displayMultiTenantList(tenantArray);

            } else {

                String tenantID = tenantArray.getJSONObject(0).getString("TenantId");
                setPasswordInfo.setSelectedTenantID(tenantID);
                setPasswordInfo.setIsAccountSetUp(tenantArray.optJSONObject(0).optBoolean("AccountSetup"));
                setPasswordInfo.setInvitedTokenId(tenantArray.optJSONObject(0).optString("TokenId"));
                setPasswordInfo.setIsInvitedUser(tenantArray.optJSONObject(0).optBoolean("InvitedUser"));
            }

        } catch (JSONException e) {
            LoggerOnlineOps.printLog("[Login]: ", "SplashScreenActivity: getRequiredSetPasswordDetailsForForgotPassword:  Exception: " + EwpException.toString(e.getStackTrace()));
        }

    }

    /**
     * Parses an invite or sign-up response, a flat JSON array read by key through BaseService,
     * into setPasswordInfo's email and tenant id. PasswordSetup equal to "true" means the token
     * was already used: the invalid flag is set and an authentication error is reported.
     */
    private void getRequiredSetPasswordDetailsForInviteAndSignUp(Object response) {
        try {
            LoggerOnlineOps.printLog("[Login]: ", "getRequiredSetPasswordDetailsForInviteAndSignUp method");
            JSONArray inputObj = new JSONArray(response.toString());

            BaseService baseService = new BaseService();
            String email = baseService.getValueFromKey(inputObj, "LoginEmail");
            setPasswordInfo.setUserEmail(email);
            String tennatID = baseService.getValueFromKey(inputObj, "TenantId");
            setPasswordInfo.setSelectedTenantID(tennatID);

            String isPasswordSetUp = baseService.getValueFromKey(inputObj, "PasswordSetup");
            // An empty or missing PasswordSetup value leaves the flag false and the flow
            // continues.
            if (!TextUtils.isEmpty(isPasswordSetUp)) {
                if (isPasswordSetUp.equalsIgnoreCase("true")) {
                    isInValidLoginInfo = true;
                    Map<EnumsForExceptions.ErrorDataType, String[]> errorParts = new HashMap<>();
                    errorParts.put(EnumsForExceptions.ErrorDataType.INVALID_TOKEN_INFO, new String[]{});
                    List<String> fields = new ArrayList<>();
                    fields.add("");
                    try {
                        // The exception is thrown and caught at once only to build it; the catch
                        // hands it to ReportingError.checkResponse like a server error.
                        throw new EwpException(new EwpException(""), EnumsForExceptions.ErrorType.AUTHENTICATION_ERROR, fields, EnumsForExceptions.ErrorModule.DATA, errorParts, 0);
                    } catch (EwpException e) {
                        LoggerOnlineOps.printLog("[Login]: ", "SplashScreenActivity: getRequiredSetPasswordDetailsForInviteAndSignUp:  Exception: " + EwpException.toString(e.getStackTrace()));
                        ReportingError reportingError = new ReportingError(SplashScreenActivity.this);
                        reportingError.checkResponse(e);

                    }
                }
            }
        } catch (JSONException e) {
            LoggerOnlineOps.printLog("[Login]: ", "SplashScreenActivity: getRequiredSetPasswordDetailsForInviteAndSignUp:  Exception: " + EwpException.toString(e.getStackTrace()));
        }

    }

    /**
     * Builds one TenantRegister per entry with name, tenant id, invited token, setup state and
     * invited flag, then opens tenant selection with From_Splash true and clears the task. Because
     * the list ends non-empty, onSuccess opens no set-password screen afterwards.
     */
    private void displayMultiTenantList(JSONArray inputObject) {
        BaseLoginActivity.tenantRegisterList = new ArrayList<>();
        TenantRegister tenantRegister;
        for (int i = 0; i < inputObject.length(); i++) {
            tenantRegister = new TenantRegister();
            tenantRegister.setName(inputObject.optJSONObject(i).optString("Name"));
            // Each TenantId must be a UUID string; UUID.fromString throws IllegalArgumentException
            // otherwise.
            tenantRegister.setTenantId(UUID.fromString(inputObject.optJSONObject(i).optString("TenantId")));
            tenantRegister.setInvitedEmployeeTokenId(inputObject.optJSONObject(i).optString("TokenId"));
            tenantRegister.setIsAccountSetup(inputObject.optJSONObject(i).optBoolean("AccountSetup"));
            tenantRegister.setIsInvitedUSer(inputObject.optJSONObject(i).optBoolean("InvitedUser"));
            BaseLoginActivity.tenantRegisterList.add(tenantRegister);
        }

        Intent tenantSelectionIntent = new Intent(SplashScreenActivity.this, TenantSelectionActivity.class);
        tenantSelectionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        tenantSelectionIntent.putExtra("From_Splash", true);
        startActivity(tenantSelectionIntent);
        overridePendingTransition(0, 0);
        finish();
    }

    // Checks the database and, after an app version change, logs the user in again with the stored credentials
    private void initialization() {

        // Set again because this method also runs from onRequestPermissionsResult.
        ContextHelper.setContext(SplashScreenActivity.this);

        try {
            Log.v("[Login]: ", " In initialize() method");
            databaseOps = DatabaseOps.defaultDatabase();

            // Re-login runs only when the database exists and the app version changed; otherwise
            // nothing happens here.
            if (databaseOps.checkDataBase() && com.pelnevio.platform.utils.Utils.isAppVersionChange()) {
                LoggerOnlineOps.printLog("[Login]: ", "In initialize() IsVersionChanged:true");
                String usernameForUpdateVersion = EwpSession.getSharedInstance().getUserNameForUpdateVersion();
                LoggerOnlineOps.printLog("[Login]: ", "Auto Login process pref. values-> Email:" + usernameForUpdateVersion + "\nLength:" + EwpSession.getSharedInstance().getPasswordForUpdateVersion().length() + ", AuthType:" + EwpSession.getSharedInstance().getAuthTypeForUpdateVersion() + ", Social Token:" + (TextUtils.isEmpty(EwpSession.getSharedInstance().getTokenForUpdateVersion()) ? "empty" : "set") + ", TenantId :" + EwpSession.getSharedInstance().getTenantIdForUpdateVersion());
                // A stored username is required; without one the routing URL is cleared and
                // onStart's processDeepLink routes later.
                if (!TextUtils.isEmpty(usernameForUpdateVersion)) {

                    int authType = EwpSession.getSharedInstance().getAuthTypeForUpdateVersion();
                    // The routing URL is cleared before re-authentication in every auth type.
                    EwpSession.getSharedInstance().clearRoutingUrlVariableOnApplicationUpdate();
                    LoggerOnlineOps.printLog("[Login]: ", "username not empty and authtype: " + authType);
                    // Types 0 and 1 log in with the stored password and always send type 1; for
                    // example, type 0 with a stored password calls doingLogin with type 1 and an
                    // empty token. Types 2 and 3 send the stored social token with their own type,
                    // and any other value does nothing.
                    switch (authType) {
                        case 0:
                        case 1:
                            String password = EwpSession.getSharedInstance().getPasswordForUpdateVersion();
                            LoggerOnlineOps.printLog("[Login]: ", "In initialize() IsVersionChanged:true and Auth Type = " + authType);
                            // An empty stored password cannot re-authenticate, so the user is sent
                            // to login.
                            if (!TextUtils.isEmpty(password)) {
                                LoggerOnlineOps.printLog("[Login]: ", "if password not empty then from if -> doing Login");
                                doingLogin(usernameForUpdateVersion, password, 1, "");
                            } else {
                                LoggerOnlineOps.printLog("[Login]: ", "from else -> redirectToLoginPage()");
                                Utils.redirectToLoginPage(this);
                            }
                            break;
                        case 2:
                            String gmailToken = EwpSession.getSharedInstance().getTokenForUpdateVersion();
                            LoggerOnlineOps.printLog("[Login]: ", "In initialize() isAppVersionChange:case 2 for Gmail, gmail token: " + (TextUtils.isEmpty(gmailToken) ? "empty" : "set"));
                            doingLogin(usernameForUpdateVersion, "", authType, gmailToken);
                            break;
                        case 3:
                            String fbToken = EwpSession.getSharedInstance().getTokenForUpdateVersion();
                            LoggerOnlineOps.printLog("[Login]: ", "In initialize() isAppVersionChange:case 3 for Facebook, facebook token: " + (TextUtils.isEmpty(fbToken) ? "empty" : "set"));
                            doingLogin(usernameForUpdateVersion, "", authType, fbToken);
                            break;

                    }
                } else {
                    LoggerOnlineOps.printLog("[Login]: ", "In initialize() IsVersionChanged() = false, if username = empty");
                    LoggerOnlineOps.printLog("[Login]: ", "User will be redirect to respective page after onStart code running ");
                    EwpSession.getSharedInstance().clearRoutingUrlVariableOnApplicationUpdate();
                }
            }
        } catch (EwpException e) {
            LoggerOnlineOps.printLog("[Login]: ", "SplashScreenActivity: initialize:  Exception: " + EwpException.toString(e.getStackTrace()));

        }
    }

    /**
     * Stores the user details in the session and authenticates the user again.
     *
     * @param userEmail    this is user emailId itself we uses for doing the Authentication.
     * @param ewpPassword  this is user password which we used to do the authentication
     * @param new_authType authentication type
     * @param new_Token    token by social login, if authentication type not 0 then it will provide
     */

    public void doingLogin(String userEmail, String ewpPassword, int new_authType, String new_Token) {
        // Credentials go into BaseLoginActivity's static fields and the session before the
        // request, so the base class's reply handling can read them.
        BaseLoginActivity.tenantID = EwpSession.getSharedInstance().getTenantIdForUpdateVersion();
        BaseLoginActivity.userEmail = userEmail;
        BaseLoginActivity.password = ewpPassword;
        EwpSession.getSharedInstance().setSocialToken(new_Token);
        EwpSession.getSharedInstance().setLoginAuthType(new_authType);
        LoggerOnlineOps.printLog("[Login]: ", "In doingLogin method");
        // Offline, only a no-network alert is shown and no login is attempted.
        if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is created on the main thread because doingLogin may be called
                    // from elsewhere.
                    circleProgress = new ProgressDialog(SplashScreenActivity.this);
                    Utils.showProgress(circleProgress, getString(R.string.CommonUserAuthenticationMob));

                }
            });
            // Set before the request so its reply, success or failure, reaches the base class
            // handlers.
            isAuthenticationCallFromSplash = true;
            try {
                Authentication authentication = new Authentication();
                authentication.authenticateUser(userEmail, ewpPassword, 0.0, 0.0, new_authType, new_Token, this);
            } catch (Exception e) {
                LoggerOnlineOps.printLog("[Login]: ", "SplashScreenActivity: doingLogin:  Exception: " + EwpException.toString(e.getStackTrace()));
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.alertDialog(SplashScreenActivity.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 999 resumes normal routing; every other code finishes the splash, opening home
        // first only when HomeActivity is not already active.
        if (requestCode == 999) {
            normalFlow();
        } else {
            Intent intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
            if (!HomeActivity.active) {
                // Each known code adds one extra for home. Example: 791 with home inactive opens
                // it with ShowTask true; 795 also sets FRAGMENT_POSITION to 4; an unlisted code
                // such as 800 opens home with only the From extra.
                switch (requestCode) {
                    case 787:
                        intent.putExtra(Constants.SHOW_DIRECTORY, true);
                        break;
                    case 788:
                        intent.putExtra("ShowTeam", true);
                        break;
                    case 789:
                        intent.putExtra("ShowByDepartment", true);
                        break;
                    case 790:
                        intent.putExtra("showByLocation", true);
                        break;
                    case 791:
                        intent.putExtra("ShowTask", true);
                        break;
                    case 792:
                        intent.putExtra(Constants.SHOW_POST, true);
                        break;
                    case 793:
                        intent.putExtra(Constants.SHOW_TODAY, true);
                        break;
                    case 794:
                        intent.putExtra(Constants.SHOW_CHAT, true);
                        break;
                    case 795:
                        Utils.FRAGMENT_POSITION = 4;
                        intent.putExtra("ShowDocument", true);
                        break;
                }
                intent.putExtra("From", "DeepLink");
                startActivity(intent);
            }
            overridePendingTransition(0, 0);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 127 starts the app update only when the first permission was granted; code 129
        // reruns initialization whatever the result; other codes are ignored.
        switch (requestCode) {
            case 127:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Utils.updateApplication();
                } else {
                    LoggerOnlineOps.printLog("[Login]: ", "Permission Denied");
                }
                break;
            case 129:
                initialization();
                break;
        }
    }

    /**
     * Routes by launch cause. A PUSH extra uses the notification's link model, possibly after a
     * sync; intent data means a tapped link, processed now or after a sync; neither starts the app
     * version check when online, or normalFlow offline. Utils.isSplashLaunch separates a process
     * already past the splash from a first launch.
     */
    private void processDeepLink() {
        BranchDeepLinkUtility.activity = SplashScreenActivity.this;
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (intent.getStringExtra("FROM") != null && intent.getStringExtra("FROM").equalsIgnoreCase("PUSH")) {
            // The model is stored statically so LinkProcessor and later callbacks can read it
            // after the sync.
            DisplayNotification.deepLinkModel = (DeepLinkModel) intent.getSerializableExtra("DeepLinkModel");
            Log.v("SyncFlow", "At Splash isSplashLaunch" + Utils.isSplashLaunch);
            PushUtils.clearPushTray(SplashScreenActivity.this);
            // Process already past the splash: a running sync is awaited, except that a chat
            // message already stored locally opens at once.
            if (Utils.isSplashLaunch) {
                if (SyncHelperNew.isSyncWorking) {
                    Log.v("SyncFlow", "At Splash syncWorking true");
                    // Chat pushes are recognised by the first action being "chat", compared
                    // case-insensitively.
                    if (DisplayNotification.deepLinkModel != null && DisplayNotification.deepLinkModel.getAction().get(0).equalsIgnoreCase("chat")) {
                        String threadId = GCMIntentService.getValueFromParamters(DisplayNotification.deepLinkModel, Constants.THREAD_ID);
                        String messageId = GCMIntentService.getValueFromParamters(DisplayNotification.deepLinkModel, Constants.MESSAGE_ID);
                        try {
                            ChatMessageData chatMessageData = new ChatMessageData();
                            if (chatMessageData.isChatMessageExists(messageId, threadId)) {
                                LinkProcessor.processLink(DisplayNotification.deepLinkModel);
                            } else {
                                // The message is not stored yet, so the screen waits with the
                                // wheel and this activity as callback while the running sync
                                // continues.
                                SplashScreenActivity.splashScreenRequestCallBack = this;
                                showSplashLoading();
                            }
                        } catch (Exception e) {
                            Log.v("SyncFlow", "Exception loading");
                            LoggerOnlineOps.printLog("[Login]: ", "Exception at chat Push Click" + EwpException.toString(e.getStackTrace()));
                        }
                    } else {
                        Log.v("SyncFlow", "At Splash syncWorking true other then chat show loading");
                        SplashScreenActivity.splashScreenRequestCallBack = this;
                        showSplashLoading();
                    }
                } else {
                    // No sync running: a stored chat message opens now, a missing one forces a
                    // sync marked as a push operation, and any non-chat push opens directly.
                    if (DisplayNotification.deepLinkModel != null && DisplayNotification.deepLinkModel.getAction().get(0).equalsIgnoreCase("chat")) {
                        String threadId = GCMIntentService.getValueFromParamters(DisplayNotification.deepLinkModel, Constants.THREAD_ID);
                        String messageId = GCMIntentService.getValueFromParamters(DisplayNotification.deepLinkModel, Constants.MESSAGE_ID);
                        try {
                            ChatMessageData chatMessageData = new ChatMessageData();
                            if (chatMessageData.isChatMessageExists(messageId, threadId)) {
                                LinkProcessor.processLink(DisplayNotification.deepLinkModel);
                            } else {
                                SplashScreenActivity.splashScreenRequestCallBack = this;
                                showSplashLoading();
                                SyncHelperNew.getInstance().callForcefullySync();
                                Utils.operationType = "Push";
                            }
                        } catch (Exception e) {
                            Log.v("SyncFlow", "Exception loading");
                            LoggerOnlineOps.printLog("[Login]: ", "Exception at chat Push Click" + EwpException.toString(e.getStackTrace()));
                        }
                    } else {
                        Log.v("SyncFlow", "At Splash syncWorking false redirectToPush");
                        redirectPushLink();
                    }
                }
            } else {
                // First launch from a push: online with isAppMobileData true it forces a sync
                // before opening the link; otherwise it opens the link from local data at once.
                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                    if (NetworkConnectivityHandler.isAppMobileData()) {
                        DisplayNotification.deepLinkModel = (DeepLinkModel) intent.getSerializableExtra("DeepLinkModel");
                        LoggerFile.appendString("Dlink-P Chat Deeplink prepare DeeplinkModel");
                        SplashScreenActivity.splashScreenRequestCallBack = this;
                        showSplashLoading();
                        SyncHelperNew.getInstance().callForcefullySync();
                        Utils.operationType = "Push";
                    } else {
                        Log.v("SyncFlow", "when mobile data not redirectPushLink");
                        redirectPushLink();
                    }
                } else {
                    Log.v("SyncFlow", "when no network redirectPushLink");
                    redirectPushLink();
                }
                Log.v("SyncFlow", "set isSplashLaunch to true");
                // Set after the push is dispatched so later launches in this process take the
                // branch above.
                Utils.isSplashLaunch = true;
            }
        } else if (intent != null && data != null) {
            // Link tap with a running sync waits for it, with isEmailClick telling the ServerData
            // handler to process the link.
            if (Utils.isSplashLaunch) {
                if (SyncHelperNew.isSyncWorking) {
                    isEmailClick = true;
                    splashScreenRequestCallBack = this;
                    showSplashLoading();
                } else {
                    redirectEmailLink();
                }

            } else {
                // First launch from a link: a logged-in user syncs first through callSync, which
                // redirects the link directly when it does not sync; a logged-out user is
                // redirected at once.
                isEmailClick = true;
                try {
                    if (EwpSession.getSharedInstance().isUserLoggedIn()) {
                        showSplashLoading();
                        splashScreenRequestCallBack = this;
                        callSync();
                    } else {
                        redirectEmailLink();
                    }
                } catch (Exception e) {
                    LoggerOnlineOps.printLog("[Login]: ", "Exception when App launch from killed state and click on Email:" + EwpException.toString(e.getStackTrace()));
                }
                Utils.isSplashLaunch = true;
            }
        } else {
            // Plain launch: online shows the wheel and checks the app version, whose reply or
            // failure continues the routing; offline goes to normalFlow.
            if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                showSplashLoading();

                JSONObject versionJson = Utils.prepareVersionObject();
                edServices.checkAppVersion(versionJson, this);
            } else {
                LoggerOnlineOps.printLog("[Login]: ", "call normalFlow() if user launch app in offline mode");
                normalFlow();
            }
        }
    }

    /**
     * Re-reads the link model from the current intent, so it replaces any model stored earlier,
     * then processes it on the main thread; exceptions are logged and no screen is opened.
     */
    public void redirectPushLink() {
        DisplayNotification.deepLinkModel = (DeepLinkModel) getIntent().getSerializableExtra("DeepLinkModel");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkProcessor.processLink(DisplayNotification.deepLinkModel);
                } catch (Exception e) {
                    LoggerOnlineOps.printLog("[Login]: ", "SplashScreenActivity: processDeepLink(PushLinkClickWhenNoNetwork):  Exception: " + EwpException.toString(e.getStackTrace()));
                }
            }
        });
    }

    /**
     * Hands the tapped link to the deep-link utility on the main thread; offline it does nothing
     * and the splash stays.
     */
    public void redirectEmailLink() {
        if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            LoggerFile.appendString("Dlink-E Email Deeplink call");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BranchDeepLinkUtility.checkAndProcessBranchDeepLink();
                    } catch (Exception e) {
                        LoggerOnlineOps.printLog("[Login]: ", "SplashScreenActivity: processDeepLink(EmailLinkClick) :  Exception: " + EwpException.toString(e.getStackTrace()));
                    }
                }
            });
        }
    }

    /**
     * Posts to the main thread so worker threads can call it; only a hidden wheel is made visible.
     */
    public void showSplashLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loading != null) {
                        if (!loading.isShown())
                            loading.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    LoggerOnlineOps.printLog("[Login]: ", "SplashScreenActivity:showSplashLoading():  Exception: " + EwpException.toString(e.getStackTrace()));
                }
            }
        });
    }

    /**
     * Posts to the main thread; only a visible wheel is set to GONE, so repeated calls are
     * harmless.
     */
    public void hideSplashLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loading != null) {
                        if (loading.isShown())
                            loading.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    LoggerOnlineOps.printLog("[Login]: ", "SplashScreenActivity:hideSplashLoading():  Exception: " + EwpException.toString(e.getStackTrace()));
                }
            }
        });
    }

    /**
     * Created in onCreate before onStart's processDeepLink sends the app version check through it.
     */
    EDServices edServices;
}
