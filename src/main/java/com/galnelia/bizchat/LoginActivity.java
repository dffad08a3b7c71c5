/*
 * Signs the user in by one of three routes: email and password typed into the form, a token for a
 * Google account picked on the device, or a Facebook token. Each route records the authentication
 * type and social token in the shared session, runs a chain of runtime permission checks, and then
 * calls authenticateUser with this activity as the callback, so onSuccess and onFailure hide the
 * spinner and pass the result to the base class. Permission requests return later through
 * onRequestPermissionsResult, so loginType, userEmail, password and token are kept in fields and
 * read there to resume the matching call. While the loading wheel is visible, touch and key events
 * are swallowed so a second attempt cannot start.
 */
package com.galnelia.bizchat;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelia.bizchat.Generic.BaseLoginActivity;
import com.galnelia.bizchat.chat.ChatXMPPConnect;
import com.galnelia.bizchat.social.Facebook;
import com.galnelia.bizchat.social.GoogleUtil;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.platform.authentication.Authentication;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.EmailSyntaxChecker;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.enums.AuthenticationType;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * Acts as the click listener for its own buttons, the RequestCallback for authentication
 * responses, and the token listener for both the Google and Facebook helpers.
 */
public class LoginActivity extends BaseLoginActivity implements View.OnClickListener, RequestCallback,
        GoogleUtil.GoogleTokenListner, Facebook.FacebookTokenListner {
    private EditText edEmail, edPasswd;
    private TextView tvForgetPasswd, tvCopyRight, tvOr;
    private Button btnLogin, btnGlogin, btnFlogin;
    public GoogleUtil googleUtil;
    public Facebook facebook;
    /**
     * Static flag set true before leaving for Facebook login or the forgot-password screen;
     * onResume reads it once, clears the password field and resets it to false.
     */
    public static boolean passClr;
    private Boolean saveLogin;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static LoginActivity loginActivity;
    private ImageView iv_logo;
    ProgressWheel loading;
    /**
     * One of "Manual", "FBSocial" or "GMSocial"; the social buttons set it and
     * onRequestPermissionsResult reads it to decide which authentication call to resume after a
     * permission dialog.
     */
    private String loginType = "Manual";
    Context mContext;
    /**
     * Shared by the login, Google and Facebook buttons, so the 1500 ms guard spans all three: a
     * Google tap at 10000 ms followed by a Login tap at 11000 ms is ignored because 11000 - 10000
     * = 1000 < 1500.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Static helpers in Utils and the static loginActivity field point at this instance from
        // here on.
        Utils.activity = this;
        LoginActivity.loginActivity = this;
        Utils.isAppAlreadyInFG = false;
        mContext = this;

        Utils.resetBadgeCountOnAppIcon(this, 0);

        bindViews();
        tvCopyRight.setText(getTermConditionClickableText("LoginActivity"),
                TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod, the clickable spans in the terms text would be drawn but
        // would not respond to taps.
        tvCopyRight.setMovementMethod(LinkMovementMethod.getInstance());

        // Both helpers are given this activity, which implements their token listener interfaces
        // and so receives onFoundGoogleToken and onFoundFacebookToken.
        googleUtil = new GoogleUtil(this);
        facebook = new Facebook(this);
        setClickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the typed password once after returning from Facebook login or the
        // forgot-password screen.
        if (LoginActivity.passClr) {
            edPasswd.getText().clear();
            passClr = false;
        }
    }

    private void bindViews() {
        edEmail = (EditText) findViewById(R.id.edEmail);
        edPasswd = (EditText) findViewById(R.id.edPasswd);
        edEmail.setTypeface(EdApplication.HELVETICA_NEUE);
        edPasswd.setTypeface(EdApplication.HELVETICA_NEUE);
        tvForgetPasswd = (TextView) findViewById(R.id.tvForgetPasswd);
        tvCopyRight = (TextView) findViewById(R.id.tvCopyRightDes);
        tvOr = (TextView) findViewById(R.id.tvOr);
        tvOr.setTypeface(EdApplication.HELVETICA_NEUE);
        tvForgetPasswd.setTypeface(EdApplication.HELVETICA_NEUE);
        tvCopyRight.setTypeface(EdApplication.HELVETICA_NEUE);

        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        btnGlogin = (Button) findViewById(R.id.ivGlogin);
        btnGlogin.setOnClickListener(this);
        btnFlogin = (Button) findViewById(R.id.ivFlogin);
        btnFlogin.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        btnGlogin.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

        iv_logo = (ImageView) findViewById(R.id.bizchat_logo);

        btnFlogin.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvForgetPasswd.setOnClickListener(this);

        loading = (ProgressWheel) findViewById(R.id.loading);
        // Private preferences file; only the saveLogin boolean is read here, defaulting to false
        // when the key is absent.
        loginPreferences = getSharedPreferences("loginPrefs",
                MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        saveLogin = loginPreferences.getBoolean("saveLogin", false);
        // Long press on the logo copies the database to the app's own cache folder
        iv_logo.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                try {
                    Utils.copyDBToSDCard(LoginActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    private void setClickListener() {
        edPasswd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // Pressing Done on the keyboard logs in directly, without the 1500 ms guard or the
                // keyboard hiding that the Login button applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    performLogin();
                }
                // Returning false leaves the event unconsumed, so the default editor action
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Every click, including forgot-password, first drops any existing XMPP session before the
        // view is matched.
        ChatXMPPConnect.disconnectXMPPSession(LoginActivity.this);
        switch (viewId) {

            case R.id.ivFlogin:
            case R.id.ivGlogin:
                // Ignores a social button tap that comes within 1500 ms of the last accepted tap
                // on any guarded button.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                    switch (viewId) {

                        case R.id.ivFlogin:
                            loginType = "FBSocial";
                            // Only the Facebook path sets passClr, so the password is cleared when
                            // this screen resumes after the Facebook flow.
                            LoginActivity.passClr = true;
                            facebook.goToFacebookLogin();
                            break;

                        case R.id.ivGlogin:
                            loginType = "GMSocial";
                            // The account picker's result returns through onActivityResult with
                            // request code 1000.
                            googleUtil.pickUserAccount();
                            break;

                    }
                } else {
                    Utils.alertDialog(
                            this,
                            "",
                            getResources()
                                    .getString(
                                            R.string.ServerNoNetworkConnectionMob));
                }
                break;
            case R.id.btnLogin:

                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The keyboard is hidden before performLogin so any dialog or spinner it shows is
                // not covered.
                Utils.hideSoftKeyboardWithoutReq(this, btnLogin);
                performLogin();
                break;

            case R.id.tvForgetPasswd:
                Utils.hideSoftKeyboardWithoutReq(this, btnLogin);
                Intent forgetActivity = new Intent(this,
                        ForgetPasswordActivity.class);
                // Marks the password for clearing when the user comes back from the
                // forgot-password screen.
                LoginActivity.passClr = true;
                forgetActivity.putExtra("TENANTID", com.pelnevio.platform.utils.Utils.emptyUUID().toString());
                startActivity(forgetActivity);
                break;

        }

    }

    @Override
    public void onSuccess(String from, Object result) {
        // The visibility change is posted with runOnUiThread so it runs on the UI thread whichever
        // thread delivers the callback; it may run after super.onSuccess returns.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loading.setVisibility(View.GONE);
            }
        });
        super.onSuccess(from, result);

    }

    @Override
    public void onFailure(String from, Object error) {
        // The stored email is wiped at once on failure, so a later permission callback cannot
        // reuse it.
        BaseLoginActivity.userEmail = "";
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // After a tenant-selection attempt fails, the flag is reset and the password is
                // cleared so the user must type it again.
                if (Utils.isFromTenantSelection) {
                    Utils.isFromTenantSelection = false;
                    edPasswd.getText().clear();
                }
                loading.setVisibility(View.GONE);
            }
        });
        super.onFailure(from, error);
    }

    @Override
    public void updateProgress(String title, String message, int versionNumber) {
        // Only delegates to the base implementation.
        super.updateProgress(title, message, versionNumber);
    }

    private void performLogin() {

        // The email is trimmed but the password is kept exactly as typed, including surrounding
        // spaces.
        String email = edEmail.getText().toString().trim();
        // password and userEmail are inherited fields, read later by makeAuthenticateUserCall and
        // by onRequestPermissionsResult.
        password = edPasswd.getText().toString();

        userEmail = email;

        // Checked before validation: if the email field holds one of the downtime keywords, the
        // mode is toggled and no login is tried.
        if (validateInputForDownTime(email)) {
            return;
        }
        // validate returns false and has already shown its own dialog when any field is rejected.
        if (validate(email, password)) {

            if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                LoggerOnlineOps.printLog("[Login]: ", "At login store UpdateProcess pref. Authtype:" + AuthenticationType.EW_APPS.getId());
                // The session is switched to the manual type and the social token is emptied
                // before the permission checks, so an earlier social login's token is not carried
                // into this attempt.
                EwpSession.getSharedInstance().setLoginAuthType(AuthenticationType.EW_APPS.getId());
                EwpSession.getSharedInstance().setSocialToken("");

                // The permission chain runs in a fixed order: write storage (129), phone state
                // (124), coarse location (122), then authentication. Each missing permission is
                // requested and this method returns; onRequestPermissionsResult continues the
                // chain. For example, with storage granted and phone state missing, 124 is
                // requested; when its result arrives, the handler checks location and either
                // authenticates or requests 122.
                if (PermissionManager.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    if (PermissionManager.checkPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                        if (PermissionManager.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) && PermissionManager.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            // The request is started before the progress view is shown.
                            makeAuthenticateUserCall();
                            Utils.showProgress(circleProgress, getString(R.string.CommonUserAuthenticationMob));

                        } else {
                            PermissionManager.requestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, 122);
                        }
                    } else {
                        PermissionManager.requestPermission(this, Manifest.permission.READ_PHONE_STATE, 124);
                    }
                } else {
                    PermissionManager.requestPermission((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, 129);
                }
            } else {
                Utils.alertDialog(
                        this,
                        "",
                        getResources()
                                .getString(
                                        R.string.ServerNoNetworkConnectionMob));
                // Clears the email stored above, because no request was sent.
                userEmail = "";
            }
        }
    }

    /**
     * Checks run in order: empty email, then email syntax, then empty password, and only the first
     * failure is reported. "abc" with any password fails the syntax check and shows the
     * invalid-email message.
     */
    private boolean validate(String email, String password) {
        if (TextUtils.isEmpty(email)) {
            Utils.alertDialog(
                    this,
                    "",
                    Utils.actionBarTitle(getString(R.string.CommonEmailRequired))
                            .toString());
            return false;

        } else if (!EmailSyntaxChecker.check(email)) {
            Utils.alertDialog(
                    this,
                    "",
                    Utils.actionBarTitle(getString(R.string.CommonInvalidEmail))
                            .toString());
            return false;
        } else if (TextUtils.isEmpty(password)) {
            Utils.alertDialog(
                    this,
                    "",
                    Utils.actionBarTitle(
                            getString(R.string.CommonPasswordRequired))
                            .toString());
            return false;
        } else {
            return true;
        }

    }

    /**
     * Returns true only when the input matches one of the two downtime keywords, ignoring case,
     * which tells performLogin to stop; empty input and any other text return false.
     */
    private boolean validateInputForDownTime(String downtimeInput) {
        if (!TextUtils.isEmpty(downtimeInput)) {
            if (downtimeInput
                    .equalsIgnoreCase(PlatformConstants.DOWNTIME_TEST_MODE_ON)) {
                // The mode is set on the shared session and confirmed with a centered toast and a
                // logcat entry.
                EwpSession.getSharedInstance().setDowntimeTestMode(true);
                Toast toast = Toast.makeText(mContext,
                        "Your Downtime test mode is Active", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.v("DowntimeFlag",
                        "DowntimeFlag value:"
                                + EwpSession.getSharedInstance()
                                .isDowntimeTestMode());
                return true;

            } else if (downtimeInput
                    .equalsIgnoreCase(PlatformConstants.DOWNTIME_TEST_MODE_OFF)) {
                EwpSession.getSharedInstance().setDowntimeTestMode(false);
                Toast toast = Toast.makeText(mContext,
                        "Your Downtime test mode is inActive",
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.v("DowntimeFlag",
                        "DowntimeFlag value:"
                                + EwpSession.getSharedInstance()
                                .isDowntimeTestMode());
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        Log.v("InOnStart", "InOnStart Login");
        // If the inherited flag shows the app came back from the background, the flag is reset and
        // the user goes straight to the home screen before super.onStart runs.
        if (isAppOpenFromBG) {
            isAppOpenFromBG = false;
            goToHomeScreen();
        }
        super.onStart();
    }

    /**
     * Sends a social login: the password is empty and the provider token and authentication type
     * identify the user, with the location taken from the inherited gpsTracker.
     */
    private void makeAuthenticateUserCallSocial(String email,
                                                String socialaccesstoken, int authtype) {
        // Each of the three checked exceptions is written to the online log and to logcat and then
        // swallowed, so no exception leaves this method.
        try {
            Authentication authentication = new Authentication();
            authentication.authenticateUser(email, "",
                    gpsTracker.getLatitude(), gpsTracker.getLongitude(),
                    authtype, socialaccesstoken, this);
        } catch (EwpException e) {
            LoggerOnlineOps.printLog("[Login]: ", "Exception in makeAuthenticateUserCallSocial method in LoginActivity" + e.getMessage());
            Log.d(TAG, "EwpException (makeAuthenticateUser)" + e);
        } catch (JSONException e) {
            LoggerOnlineOps.printLog("[Login]: ", "Exception in makeAuthenticateUserCallSocial method in LoginActivity" + e.getMessage());
            Log.d(TAG, "JSONException (makeAuthenticateUser)" + e);
        } catch (UnsupportedEncodingException e) {
            LoggerOnlineOps.printLog("[Login]: ", "Exception in makeAuthenticateUserCallSocial method in LoginActivity" + e.getMessage());
            Log.d(TAG, "UnsupportedEncodingException (makeAuthenticateUser)"
                    + e);
        }
    }

    /**
     * Sends the manual login from the inherited userEmail and password fields with the manual
     * authentication type and an empty social token; its exception handling matches the social
     * variant.
     */
    private void makeAuthenticateUserCall() {
        try {
            Authentication authentication = new Authentication();
            authentication.authenticateUser(userEmail, password,
                    gpsTracker.getLatitude(), gpsTracker.getLongitude(),
                    AuthenticationType.EW_APPS.getId(), "", this);
        } catch (EwpException e) {
            LoggerOnlineOps.printLog("[Login]: ", "Exception in makeAuthenticateUserCall method in LoginActivity" + e.getMessage());
            Log.d(TAG, "EwpException (makeAuthenticateUser)" + e);
        } catch (JSONException e) {
            LoggerOnlineOps.printLog("[Login]: ", "Exception in makeAuthenticateUserCall method in LoginActivity" + e.getMessage());
            Log.d(TAG, "JSONException (makeAuthenticateUser)" + e);
        } catch (UnsupportedEncodingException e) {
            LoggerOnlineOps.printLog("[Login]: ", "Exception in makeAuthenticateUserCall method in LoginActivity" + e.getMessage());
            Log.d(TAG, "UnsupportedEncodingException (makeAuthenticateUser)"
                    + e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000: Google account picker result
        if (requestCode == 1000
                && resultCode == Activity.RESULT_OK) {
            // The picked account name becomes userEmail, and the spinner stays visible until a
            // Google token, or its absence, arrives in onFoundGoogleToken.
            userEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            loading.setVisibility(View.VISIBLE);
            googleUtil.getToken(userEmail);
        } else if (requestCode == 1000
                && resultCode == Activity.RESULT_CANCELED) {
            loading.setVisibility(View.GONE);

        } else if (resultCode == RESULT_OK && requestCode != 131) {
            loading.setVisibility(View.VISIBLE);
            facebook.onsuccessfulLogin(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The null check covers events that arrive before bindViews has assigned the loading
        // wheel.
        if (null != loading && loading.isShown())
            return true;// consume the event.
        else
            return super.dispatchTouchEvent(ev);// let system process the event.
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (null != loading && loading.isShown())
            return true;// consume the event.
        else
            return super.onKeyDown(keyCode, event);// let system process the keycode.
    }

    @Override
    public void onFoundGoogleToken(String email, String token) {
        // A null token means no token could be obtained; the spinner is hidden and the no-network
        // message is shown on the UI thread.
        if (token == null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loading.setVisibility(View.GONE);
                    Utils.alertDialog(
                            LoginActivity.this,
                            "",
                            getResources()
                                    .getString(
                                            R.string.ServerNoNetworkConnectionMob));
                }
            });
        } else {
            // The token is kept in the inherited field so the permission callback can resend it,
            // and it is also stored in the session.
            this.token = token;
            LoggerOnlineOps.printLog("[Login]: ", "At login store UpdateProcess pref. Authtype: Gmail" + AuthenticationType.O_AUTH_GMAIL.getId());
            LoggerOnlineOps.printLog("[Login]: ", "At login store UpdateProcess pref. token");
            EwpSession.getSharedInstance().setLoginAuthType(AuthenticationType.O_AUTH_GMAIL.getId());
            EwpSession.getSharedInstance().setSocialToken(this.token);
            // Only phone state is checked on this path; if it is missing, the spinner is hidden
            // and the request goes out with code 124, whose handler resumes the Google call using
            // userEmail and token.
            if (PermissionManager.checkPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                makeAuthenticateUserCallSocial(email, token, AuthenticationType.O_AUTH_GMAIL.getId());
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loading.setVisibility(View.GONE);
                    }
                });
                PermissionManager.requestPermission(this, Manifest.permission.READ_PHONE_STATE, 124);
            }
        }

    }

    @Override
    public void onFoundFacebookToken(String email, String token) {
        // A Facebook result is rejected when the token is null or when no email came back, each
        // with its own message on the UI thread.
        if (token == null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loading.setVisibility(View.GONE);
                    Utils.alertDialog(
                            LoginActivity.this,
                            "",
                            getResources()
                                    .getString(
                                            R.string.ServerNoNetworkConnectionMob));
                }
            });
        } else if (TextUtils.isEmpty(email)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loading.setVisibility(View.GONE);
                    Utils.alertDialog(
                            LoginActivity.this,
                            "",
                            getResources().getString(
                                    R.string.CommonInvalidEmail));
                }
            });
        } else {
            // Unlike the Google path, userEmail is set here from the Facebook result, so the
            // permission callback can resend it.
            userEmail = email;
            this.token = token;
            LoggerOnlineOps.printLog("[Login]: ", "At Login for UpdateProcess store AuthType for Facebook" + AuthenticationType.O_AUTH_FACEBOOK.getId());
            LoggerOnlineOps.printLog("[Login]: ", "At Login for UpdateProcess store Facebook token");
            EwpSession.getSharedInstance().setLoginAuthType(AuthenticationType.O_AUTH_FACEBOOK.getId());
            EwpSession.getSharedInstance().setSocialToken(this.token);
            if ((userEmail != null) && (!(userEmail.equalsIgnoreCase("")))) {
                if (PermissionManager.checkPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                    makeAuthenticateUserCallSocial(userEmail, token, AuthenticationType.O_AUTH_FACEBOOK.getId());
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            loading.setVisibility(View.GONE);
                        }
                    });
                    PermissionManager.requestPermission(this, Manifest.permission.READ_PHONE_STATE, 124);
                }
            } else {
                loading.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Public so that other code holding this activity can clear the password field.
     */
    public void clearPasswordCallback() {
        edPasswd.getText().clear();
    }


    // Request codes: 122 location, 124 phone state, 125 update storage, 129 write storage
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results arrive asynchronously; each case records the outcome in the log file and then
        // continues the chain that performLogin or a token callback started.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 124: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LoggerFile.appendString(PlatformConstants.MARSHMALLOW + "read phone state Permission is ALLOW");
                } else {
                    LoggerFile.appendString(PlatformConstants.MARSHMALLOW + "read phone state Permission is DENIED");
                }
                // After the phone-state result, whether it was granted or denied, login proceeds
                // if location is already granted; otherwise location is requested with code 122.
                if (PermissionManager.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) && PermissionManager.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // loginType selects the call to resume: manual uses the stored email and
                    // password, and the two social types resend the stored userEmail and token
                    // with their own authentication type.
                    if (loginType.equalsIgnoreCase("Manual")) {
                        Utils.showProgress(circleProgress, getString(R.string.CommonUserAuthenticationMob));
                        makeAuthenticateUserCall();
                    } else if (loginType.equalsIgnoreCase("FBSocial")) {
                        loading.setVisibility(View.VISIBLE);
                        makeAuthenticateUserCallSocial(userEmail, token, AuthenticationType.O_AUTH_FACEBOOK.getId());
                    } else if (loginType.equalsIgnoreCase("GMSocial")) {
                        loading.setVisibility(View.VISIBLE);
                        makeAuthenticateUserCallSocial(userEmail, token, AuthenticationType.O_AUTH_GMAIL.getId());
                    }
                } else {
                    PermissionManager.requestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, 122);
                }
                break;
            }
            case 122:
                // Login continues whether location was granted or denied; the outcome is only
                // logged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LoggerFile.appendString(PlatformConstants.MARSHMALLOW + "location Permission is ALLOW");
                } else {
                    LoggerFile.appendString(PlatformConstants.MARSHMALLOW + "location Permission is DENIED");
                }
                if (loginType.equalsIgnoreCase("Manual")) {
                    Utils.showProgress(circleProgress, getString(R.string.CommonUserAuthenticationMob));
                    makeAuthenticateUserCall();
                } else if (loginType.equalsIgnoreCase("FBSocial")) {
                    loading.setVisibility(View.VISIBLE);
                    makeAuthenticateUserCallSocial(userEmail, token, AuthenticationType.O_AUTH_FACEBOOK.getId());
                } else if (loginType.equalsIgnoreCase("GMSocial")) {
                    loading.setVisibility(View.VISIBLE);
                    makeAuthenticateUserCallSocial(userEmail, token, AuthenticationType.O_AUTH_GMAIL.getId());
                }
                break;
            case 125: {
                // The application update runs only when the permission is granted; a denial is
                // only logged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LoggerFile.appendString(PlatformConstants.MARSHMALLOW + "read extrenal storage Permission is ALLOW");
                    Utils.updateApplication();
                    Log.d("allow permission", "allow permission");
                } else {
                    LoggerFile.appendString(PlatformConstants.MARSHMALLOW + "read extrenal storage Permission is DENIED");
                    Log.d("DENIED permission", "DENIED permission");

                }
                break;
            }
            case 129: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LoggerFile.appendString(PlatformConstants.MARSHMALLOW + "read phone state Permission is ALLOW");
                } else {
                    LoggerFile.appendString(PlatformConstants.MARSHMALLOW + "read phone state Permission is DENIED");
                }
                // The next link in the chain, a phone-state request, is made whatever the storage
                // result was.
                PermissionManager.requestPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE, 124);
                break;
            }
        }

    }

}
