/*
 * Drives a screen on which a user sets, resets or changes a password from an emailed link or
 * invitation, or signs in with a Facebook or Google account instead. onCreate copies the link data
 * held in SplashScreenActivity.setPasswordInfo into fields and lays out titles, hints and social
 * buttons for the command type. A submit, from the login button or the Done key, validates the
 * fields, checks phone-state and location permissions, and then starts one of three requests: a
 * password reset, an account setup, or an employee lookup by email. Request results come back
 * through onSuccess and onFailure. A lookup that finds several tenants opens
 * TenantSelectionActivity, and its result flows through handleTenantSelection. A successful setup
 * or reset is followed by a sign-in with the same credentials. While the shared Utils.loading
 * wheel is visible, all touches and key presses are swallowed.
 */
package com.galnelia.bizchat;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnelia.bizchat.Generic.BaseLoginActivity;
import com.galnelia.bizchat.social.Facebook;
import com.galnelia.bizchat.social.GoogleUtil;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.platform.authentication.Authentication;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.tenant.TenantRegister;
import com.pelnevio.platform.utils.EmailSyntaxChecker;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.PermissionManager;
import com.pelnevio.platform.utils.enums.AuthenticationType;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the request callback for every Authentication call it makes, and as the listener that
 * receives tokens from the Google and Facebook helpers. The fields userEmail, tenantID,
 * tenantRegisterList, selectedTenantIndex, circleProgress, gpsTracker and isAppOpenFromBG are
 * inherited from BaseLoginActivity and shared with it.
 */
public class InvitedSetpasswdActivity extends BaseLoginActivity implements View.OnClickListener,
        RequestCallback, GoogleUtil.GoogleTokenListner, Facebook.FacebookTokenListner {
    private EditText edEmail, edPasswd, edConfirmPasswde;
    private TextView tvForgetPasswdmsg, tvCopyRightDes, tvsetpasswd, tvInviteDes;
    private Button btnLogin;
    private TextView tvOr;
    private Button btnFlogin;
    private Button btnGlogin;
    /**
     * Tenant id used for requests. It comes from the link data, a single-tenant lookup result or a
     * picker entry, and is copied into the inherited tenantID before each password submit.
     */
    private String passwd, confirmPasswd, selectedTenantID;
    /**
     * Command type from the link data. It keeps the int default 0 when no link data exists, and 0
     * together with a null tokenId selects the employee-lookup-by-email path.
     */
    int commandtype;
    private boolean isInvitedUser;
    /**
     * Invitation token of the chosen tenant. It is passed to the setup request in the
     * ResetPassword-without-account branch, after a single-tenant lookup, and for social invited
     * users.
     */
    private String invitedTokenId;
    /**
     * Authentication type id sent to authenticateUser. It is set to EW_APPS on each password
     * submit and to the Gmail or Facebook id when a social token arrives.
     */
    private int authType;
    /**
     * Command type derived by handleTenantSelection from the chosen tenant's flags. Until that
     * branch runs, it holds the int default 0 and is still passed to the setup request in the
     * ResetPassword-without-account branch.
     */
    int mCommandType;
    /**
     * Token from the link URL. When it is non-null, the email field is locked, the titles switch
     * to set or change wording, and the token is sent with the reset and setup requests.
     */
    private String tokenId;
    /**
     * True when the account already exists. In the ResetPassword case, true selects the reset
     * request and change-password wording, and false selects an account setup.
     */
    private boolean isAccountSetUp;
    public Facebook facebook;
    public GoogleUtil googleUtil;
    /**
     * Set true when a social button is tapped. It is set false on a password submit or when an
     * activity result is cancelled. onSuccess and handleTenantSelection branch on it after a
     * tenant is known.
     */
    private boolean isSocialLogin;
    /**
     * Empty for a password login. After a social login it holds the Google or Facebook token that
     * makeAuthenticateUserCall forwards to authenticateUser.
     */
    private String socialOathAccessToken;
    /**
     * Records whether setHeightForChangePassword has hidden the social buttons. It lets
     * setscreenWithCommandType, after a tenant pick, change button visibility only when the state
     * actually differs.
     */
    boolean isMarginChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invited_login_activity);
        // When no link data is present, the fields keep their defaults: commandtype 0 and tokenId
        // null, so a later submit runs the employee lookup by email.
        if (SplashScreenActivity.setPasswordInfo != null) {
            userEmail = SplashScreenActivity.setPasswordInfo.getUserEmail();
            selectedTenantID = SplashScreenActivity.setPasswordInfo.getSelectedTenantID();
            invitedTokenId = SplashScreenActivity.setPasswordInfo.getInvitedTokenId();
            tokenId = SplashScreenActivity.setPasswordInfo.getUrlTokenId();
            isAccountSetUp = SplashScreenActivity.setPasswordInfo.isAccountSetUp();
            isInvitedUser = SplashScreenActivity.setPasswordInfo.isInvitedUser();
            commandtype = SplashScreenActivity.setPasswordInfo.getCommandType();
        }
        // Must run after tokenId is copied above, because bindViews reads tokenId to decide
        // whether the email field is locked and which field takes focus.
        bindViews();
        int selectedIndex;
        Intent intent = getIntent();
        if (intent != null) {
            // An index other than -1 means a tenant was already chosen before this screen opened.
            // handleTenantSelection then reads the inherited tenantRegisterList at that index, so
            // that list must already be filled.
            selectedIndex = intent.getIntExtra("SelectedIndex", -1);
        } else {
            selectedIndex = -1;
        }

        edEmail.setText(userEmail);

        // Sets the starting visibility only; setscreenWithCommandType or handleTenantSelection,
        // called below, sets the title's text and visibility again for the known command types.
        if (commandtype == AuthenticationType.EmailCommandType.PrimaryUserAccountSetup.getId()) {
            tvsetpasswd.setVisibility(View.INVISIBLE);
        } else {
            tvsetpasswd.setVisibility(View.VISIBLE);
        }

        // For a token link, the wording depends on isAccountSetUp. An existing account gets the
        // change-password title and new-password hint; a new one gets the set-password title and
        // plain password hint.
        if (tokenId != null) {
            if (isAccountSetUp) {
                tvInviteDes.setText(getString(R.string.PFChangePasswordTitle));
                edPasswd.setHint(getString(R.string.PFChangePasswordNewPassword));
            } else {
                tvInviteDes.setText(getString(R.string.PFSetPasswordTitle));
                edPasswd.setHint(getString(R.string.CommonPassword));
            }
        }
        // Builds clickable terms text as a spannable. LinkMovementMethod is what makes taps on its
        // spans reach their click handlers.
        tvCopyRightDes.setText(getTermConditionClickableText("InvitedSetpasswdActivity"), TextView.BufferType.SPANNABLE);
        tvCopyRightDes.setMovementMethod(LinkMovementMethod.getInstance());
        tvCopyRightDes.setTypeface(EdApplication.HELVETICA_NEUE);

        // Either applies the preselected tenant, which derives mCommandType and lays out for it,
        // or lays out directly from commandtype with isFromTenantSelection false so the social
        // buttons are set outright.
        if (selectedIndex != -1) {
            handleTenantSelection(selectedIndex);
        } else {
            setscreenWithCommandType(commandtype, false);
        }
        // Created after the views are bound. onClick calls these helpers, and they report back
        // through onFoundGoogleToken and onFoundFacebookToken.
        googleUtil = new GoogleUtil(InvitedSetpasswdActivity.this);
        facebook = new Facebook(InvitedSetpasswdActivity.this);
        setClickListener();
    }

    /**
     * Init
     */
    private void bindViews() {
        // Looks up every input, label and button, applies the shared typeface, and registers this
        // activity as the click listener for the login and both social buttons.
        edEmail = (EditText) findViewById(R.id.edEmail);
        edEmail.setHint(getString(R.string.CommonEmail));
        edPasswd = (EditText) findViewById(R.id.edPasswd);
        edPasswd.setHint(getString(R.string.CommonPassword));
        edConfirmPasswde = (EditText) findViewById(R.id.edConfirmPasswde);
        edEmail.setTypeface(EdApplication.HELVETICA_NEUE);
        edPasswd.setTypeface(EdApplication.HELVETICA_NEUE);
        edConfirmPasswde.setTypeface(EdApplication.HELVETICA_NEUE);

        tvForgetPasswdmsg = (TextView) findViewById(R.id.tvForgetPasswdmsg);
        tvCopyRightDes = (TextView) findViewById(R.id.tvCopyRightDes);
        tvInviteDes = (TextView) findViewById(R.id.tvInviteDes);
        tvsetpasswd = (TextView) findViewById(R.id.tvsetpasswd);
        tvForgetPasswdmsg.setTypeface(EdApplication.HELVETICA_NEUE);
        tvCopyRightDes.setTypeface(EdApplication.HELVETICA_NEUE);
        tvInviteDes.setTypeface(EdApplication.HELVETICA_NEUE);
        tvsetpasswd.setTypeface(EdApplication.HELVETICA_NEUE);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        btnLogin.setOnClickListener(this);
        tvOr = (TextView) findViewById(R.id.tvOr);
        tvOr.setTypeface(EdApplication.HELVETICA_NEUE);
        btnFlogin = (Button) findViewById(R.id.ivFlogin);
        btnFlogin.setOnClickListener(this);
        btnGlogin = (Button) findViewById(R.id.ivGlogin);
        btnGlogin.setOnClickListener(this);
        btnFlogin.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        btnGlogin.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

        // Utils.loading is a static shared across screens, so it is repointed at this screen's
        // wheel. hideLoading, dispatchTouchEvent and onKeyDown all act on whatever it references.
        Utils.loading = (ProgressWheel) findViewById(R.id.loading);

        /**
         * email is fixed when opened from a token link
         */
        if (tokenId != null) {
            // Greys out the locked email field, and focus moves straight to the password field.
            edEmail.setBackgroundResource(R.drawable.rounded_rectangle_shape_graysmall);
            edEmail.setEnabled(false);
            edPasswd.requestFocus();
        } else {
            edEmail.setEnabled(true);
            edEmail.requestFocus();
        }

    }

    /**
     * Runs the same submit sequence as the login button in onClick, but is triggered by the Done
     * action on the confirm field. It returns false so the action is not marked consumed.
     */
    TextView.OnEditorActionListener edittext_listener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Done action submits; other editor actions fall through to return false with
            // no effect.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Utils.hideSoftKeyboardWithoutReq(InvitedSetpasswdActivity.this, btnLogin);
                tenantID = selectedTenantID;
                isSocialLogin = false;
                authType = AuthenticationType.EW_APPS.getId();
                socialOathAccessToken = "";
                userEmail = edEmail.getText().toString().trim();
                passwd = edPasswd.getText().toString().trim();
                confirmPasswd = edConfirmPasswde.getText().toString().trim();
                // Checks run in order and only the first failure shows a dialog. Values are
                // trimmed, so " abcdefgh " counts as 8 characters and passes the length check. For
                // example, "abc1234" typed in both fields fails on length (7 < 8) before the match
                // check runs.
                if (TextUtils.isEmpty(userEmail)) {
                    Utils.alertDialog(InvitedSetpasswdActivity.this, "", getString(R.string.CommonEmailRequired));
                } else if (!EmailSyntaxChecker.check(userEmail)) {
                    Utils.alertDialog(InvitedSetpasswdActivity.this, "", getString(R.string.CommonInvalidEmail));
                } else if (TextUtils.isEmpty(passwd)) {
                    Utils.alertDialog(InvitedSetpasswdActivity.this, "", getString(R.string.CommonPasswordRequired));
                } else if (TextUtils.isEmpty(confirmPasswd)) {
                    Utils.alertDialog(InvitedSetpasswdActivity.this, "", getString(R.string.PFSetPasswordConfirmPasswordRequired));
                } else if (passwd.length() < 8) {
                    Utils.alertDialog(InvitedSetpasswdActivity.this, "", getString(R.string.CommonPasswordLength));
                } else if (!passwd.equals(confirmPasswd)) {
                    Utils.alertDialog(InvitedSetpasswdActivity.this, "", getString(R.string.PFSetPasswordPasswordNotMatchAnd));
                } else if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                    LoggerOnlineOps.printLog("[Login]: ", "At InvitedSetPassword store AppType for UpdateApp" +
                            AuthenticationType.EW_APPS.getId());
                    // The session auth type and empty social token are stored before the
                    // permission checks. They are therefore already set if the request is deferred
                    // to onRequestPermissionsResult.
                    EwpSession.getSharedInstance().setLoginAuthType(AuthenticationType.EW_APPS.getId());
                    EwpSession.getSharedInstance().setSocialToken("");
                    // A missing READ_PHONE_STATE permission is requested with code 124, and a
                    // missing location permission with code 122. Both result handlers repeat the
                    // dispatch below, so the submit continues after the dialog.
                    if (PermissionManager.checkPermission(InvitedSetpasswdActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                        if (PermissionManager.checkPermission(InvitedSetpasswdActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            if (PermissionManager.checkPermission(InvitedSetpasswdActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                Utils.loading.setVisibility(View.VISIBLE);
                                // Chooses the request. ResetPassword with an existing account
                                // sends a reset with the link tokenId. ResetPassword without an
                                // account sends a setup with invitedTokenId and mCommandType.
                                // Command type 0 with no token runs an employee lookup by email.
                                // Anything else sends a setup with the link tokenId and
                                // commandtype.
                                if (commandtype == AuthenticationType.EmailCommandType.ResetPassword.getId()) {
                                    if (isAccountSetUp) {
                                        makeForgetPasswordCall();
                                    } else {
                                        try {
                                            setupPrimaryUserOrInvitedEmployeePassword(userEmail, passwd, invitedTokenId, authType, mCommandType, InvitedSetpasswdActivity.this);
                                        } catch (Exception e) {
                                            LoggerOnlineOps.printLog("[Login]: ", "Exception in setupPrimaryUserOrInvitedEmployeePassword method in InvitedSetpasswdActivity" + e.getMessage());
                                            Log.d(TAG, "UnsupportedEncodingException (makeAuthenticateUser)" + e);
                                        }
                                    }
                                } else {
                                    if (commandtype == 0 && tokenId == null) {
                                        getEmployeeList(userEmail, false, true);
                                    } else {
                                        setupPrimaryUserOrInvitedEmployeePassword(userEmail, passwd, tokenId, authType, commandtype, InvitedSetpasswdActivity.this);
                                    }
                                }
                            } else {
                                PermissionManager.requestPermission(InvitedSetpasswdActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, 122);
                            }
                        } else {
                            PermissionManager.requestPermission(InvitedSetpasswdActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, 122);
                        }
                    } else {
                        PermissionManager.requestPermission(InvitedSetpasswdActivity.this, Manifest.permission.READ_PHONE_STATE, 124);
                    }
                } else {
                    Utils.alertDialog(InvitedSetpasswdActivity.this, "",
                            getResources().getString(R.string.ServerNoNetworkConnectionMob));
                    userEmail = "";
                }
            }
            // Returning false leaves the editor action unconsumed, even after a submit.
            return false;
        }
    };

    /**
     * set onEditor Keys
     */
    public void setClickListener() {

        edConfirmPasswde.setOnEditorActionListener(edittext_listener);

    }

    @Override
    public void onClick(View v) {
        // Social logins need a network. isSocialLogin is set before the helper starts, so the
        // later lookup result in onSuccess takes the social branch.
        if (v.getId() == R.id.ivFlogin || v.getId() == R.id.ivGlogin) {
            if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                switch (v.getId()) {
                    case R.id.ivFlogin:
                        isSocialLogin = true;
                        facebook.goToFacebookLogin();
                        break;
                    case R.id.ivGlogin:
                        isSocialLogin = true;
                        googleUtil.pickUserAccount();
                        break;
                    default:
                        break;
                }
            } else {
                Utils.alertDialog(this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
            }
        } else if (v.getId() == R.id.btnLogin) {
            Utils.hideSoftKeyboardWithoutReq(this, btnLogin);
            tenantID = selectedTenantID;
            isSocialLogin = false;
            authType = AuthenticationType.EW_APPS.getId();
            socialOathAccessToken = "";
            userEmail = edEmail.getText().toString().trim();
            passwd = edPasswd.getText().toString().trim();
            confirmPasswd = edConfirmPasswde.getText().toString().trim();
            if (TextUtils.isEmpty(userEmail)) {
                Utils.alertDialog(this, "", getString(R.string.CommonEmailRequired));
            } else if (!EmailSyntaxChecker.check(userEmail)) {
                Utils.alertDialog(this, "", getString(R.string.CommonInvalidEmail));
            } else if (TextUtils.isEmpty(passwd)) {
                Utils.alertDialog(this, "", getString(R.string.CommonPasswordRequired));
            } else if (TextUtils.isEmpty(confirmPasswd)) {
                Utils.alertDialog(this, "", getString(R.string.PFSetPasswordConfirmPasswordRequired));
            } else if (passwd.length() < 8) {
                Utils.alertDialog(this, "", getString(R.string.CommonPasswordLength));
            } else if (!passwd.equals(confirmPasswd)) {
                Utils.alertDialog(this, "", getString(R.string.PFSetPasswordPasswordNotMatchAnd));
            } else if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                EwpSession.getSharedInstance().setLoginAuthType(AuthenticationType.EW_APPS.getId());
                EwpSession.getSharedInstance().setSocialToken("");
                if (PermissionManager.checkPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                    if (PermissionManager.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        if (PermissionManager.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            LoggerOnlineOps.printLog("[Login]: ", "At InvitedSetPassword store AuthType for updateApp: " + AuthenticationType.EW_APPS.getId());
                            Utils.loading.setVisibility(View.VISIBLE);
                            if (commandtype == AuthenticationType.EmailCommandType.ResetPassword.getId()) {
                                if (isAccountSetUp) {
                                    makeForgetPasswordCall();
                                } else {
                                    try {
                                        setupPrimaryUserOrInvitedEmployeePassword(userEmail, passwd, invitedTokenId, authType, mCommandType, this);
                                    } catch (Exception e) {
                                        LoggerOnlineOps.printLog("[Login]: ", "Exception in onclick Method in InvitedSetpasswdActivity" + e.getMessage());
                                        Log.d(TAG, "UnsupportedEncodingException (makeAuthenticateUser)" + e);
                                    }
                                }
                            } else {
                                if (commandtype == 0
                                        && tokenId == null) {
                                    getEmployeeList(userEmail, false, true);
                                } else {
                                    setupPrimaryUserOrInvitedEmployeePassword(userEmail, passwd, tokenId, authType, commandtype, this);
                                }
                            }

                        } else {
                            PermissionManager.requestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, 122);

                        }
                    } else {
                        PermissionManager.requestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, 122);
                    }
                } else {
                    PermissionManager.requestPermission(this, Manifest.permission.READ_PHONE_STATE, 124);
                }

            } else {
                Utils.alertDialog(InvitedSetpasswdActivity.this, "",
                        getResources().getString(R.string.ServerNoNetworkConnectionMob));
                userEmail = "";
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            Utils.loading.setVisibility(View.VISIBLE);
            googleUtil.getToken(accountName);
        } else if (requestCode == 1000 && resultCode == Activity.RESULT_CANCELED) {
            Utils.loading.setVisibility(View.GONE);
            isSocialLogin = false;
        } else if (resultCode == RESULT_OK && requestCode != 131 && requestCode != 132) {
            Utils.loading.setVisibility(View.VISIBLE);
            facebook.onsuccessfulLogin(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK && requestCode == 132) {
            // The picker's index refers to positions in tenantRegisterList as built by
            // displayMultiTenantList, so that list's order must stay unchanged.
            int selectedIndex = data.getIntExtra("SelectedIndex", -1);
            handleTenantSelection(selectedIndex);
        } else if (resultCode == RESULT_CANCELED && requestCode == 132) {
            finish();
        } else if (resultCode == RESULT_CANCELED) {
            isSocialLogin = false;
        }
    }

    private void hideLoading() {
        // runOnUiThread runs the Runnable at once on the UI thread and posts it otherwise. This
        // lets request callbacks call hideLoading from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rebuilds the inherited tenantRegisterList from the lookup's TenantList, keeping the JSON
     * order, then opens the picker with request code 132. Each TenantId must be a UUID string for
     * UUID.fromString to parse.
     */
    private void displayMultiTenantList(JSONArray tenantList) {
        tenantRegisterList = new ArrayList<>();
        for (int i = 0; i < tenantList.length(); i++) {
            TenantRegister tenantRegister = new TenantRegister();
            tenantRegister.setName(tenantList.optJSONObject(i).optString("Name"));
            tenantRegister.setTenantId(UUID.fromString(tenantList.optJSONObject(i).optString
                    ("TenantId")));
            tenantRegister.setInvitedEmployeeTokenId(tenantList.optJSONObject(i).optString
                    ("TokenId"));
            tenantRegister.setIsAccountSetup(tenantList.optJSONObject(i).optBoolean("AccountSetup"));
            tenantRegister.setIsInvitedUSer(tenantList.optJSONObject(i).optBoolean("InvitedUser"));
            tenantRegisterList.add(tenantRegister);
        }
        Intent intent = new Intent(InvitedSetpasswdActivity.this, TenantSelectionActivity.class);
        startActivityForResult(intent, 132);
    }

    @Override
    public void onSuccess(String processName, Object data) {
        hideLoading();
        // With more than one tenant the user picks one on TenantSelectionActivity; for example, 3
        // entries open the picker. With exactly one, entry 0 is used directly. An empty array
        // makes getJSONObject(0) throw JSONException, which is reported through onFailure.
        if ("GetEmployeeList".equals(processName)) {
            try {
                JSONObject jsonObject = new JSONObject(data.toString());
                JSONArray tenantList = jsonObject.optJSONArray("TenantList");
                if (tenantList.length() > 1) {
                    displayMultiTenantList(tenantList);
                } else {
                    selectedTenantID = tenantList.getJSONObject(0).getString("TenantId");
                    invitedTokenId = tenantList.optJSONObject(0).optString("TokenId");
                    isAccountSetUp = tenantList.getJSONObject(0).getBoolean("AccountSetup");
                    isInvitedUser = tenantList.getJSONObject(0).getBoolean("InvitedUser");
                    tenantID = selectedTenantID;
                    if (isSocialLogin) {
                        setPasswordForSocialLogin();
                    } else {
                        setupPrimaryUserOrInvitedEmployeePassword(userEmail, passwd, invitedTokenId,
                                authType, AuthenticationType.EmailCommandType.InvitedEmployeeAccountSetup.getId(),
                                InvitedSetpasswdActivity.this);
                    }
                }
            } catch (JSONException e) {
                LoggerOnlineOps.printLog("[Login]: ", "Exception in onSuccess callback in InvitedSetpasswdActivity" + e.getMessage());
                e.printStackTrace();
                onFailure("GetEmployeeList",
                        EwpException.customEwpException(e, "Employee list in Invited set Password"));
            }
        }
        // After a successful setup or reset, the user is signed in with the same email, password,
        // auth type and token. A social invited user has passwd set to "" by
        // setPasswordForSocialLogin, so an empty password is sent.
        if ("SetPrimaryUserPassword".equals(processName)
                || "ResetPassword".equals(processName)
                || "SetupInvitedEmployeeAccount".equals(processName)) {

            if ("SetPrimaryUserPassword".equals(processName)) {
                // Only a primary-user setup clears application data before the sign-in request.
                Utils.clearApplicationData(this, true, true);
            }
            makeAuthenticateUserCall(userEmail, passwd, authType, socialOathAccessToken, this);
        }
        // Every process name, including the ones handled above, is also passed to the base class.
        super.onSuccess(processName, data);
    }

    @Override
    public void onFailure(final String processName, final Object errorMsg) {
        // Hides both progress indicators on the UI thread, then clears userEmail and the screen
        // name, so a retry re-reads the email from the field.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.hideProgress(circleProgress);
                Utils.loading.setVisibility(View.GONE);
            }
        });
        Utils.ScreenName = "";
        userEmail = "";
        // tenantID survives failures of the setup, reset and lookup requests, and is cleared for
        // any other process, such as AuthenticateUser.
        if (!"SetPrimaryUserPassword".equals(processName)
                && !"ResetPassword".equals(processName)
                && !"GetEmployeeList".equals(processName)
                && !"SetupInvitedEmployeeAccount".equals(processName)) {
            tenantID = "";
        }
        // When the lookup fails while commandtype is 0 or primary-account setup, ScreenName is set
        // to "SetupInvitedEmployeeAccount" before the base class handles the failure.
        if ("GetEmployeeList".equals(processName)) {
            if (commandtype == 0
                    || commandtype == AuthenticationType.EmailCommandType.PrimaryUserAccountSetup.getId()) {
                Utils.ScreenName = "SetupInvitedEmployeeAccount";
            }
        }
        LoggerFile.appendString(processName + "onFailure in " + errorMsg);
        super.onFailure(processName, errorMsg);
    }

    @Override
    public void updateProgress(final String processName, final String message, int progress) {
        super.updateProgress(processName, message, progress);

    }

    @Override
    public void onFoundGoogleToken(String prmEmailAddress, String token) {
        if (token == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.alertDialog(InvitedSetpasswdActivity.this, "",
                            getResources().getString(R.string.ServerNoNetworkConnectionMob));
                    Utils.loading.setVisibility(View.GONE);
                }
            });

        } else {
            LoggerOnlineOps.printLog("[Login]: ", "At InvitedSetPassword store AuthType for updateApp: " +
                    AuthenticationType.O_AUTH_GMAIL.getId());
            LoggerOnlineOps.printLog("[Login]: ", "At InvitedSetPassword store Gmail token");
            EwpSession.getSharedInstance().setLoginAuthType(AuthenticationType.O_AUTH_GMAIL.getId());
            EwpSession.getSharedInstance().setSocialToken(token);
            authType = AuthenticationType.O_AUTH_GMAIL.getId();
            userEmail = prmEmailAddress;
            socialOathAccessToken = token;
            getEmployeeList(prmEmailAddress, false, true);
        }
    }

    @Override
    public void onFoundFacebookToken(String prmEmailAddress, String token) {
        if (token == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.alertDialog(InvitedSetpasswdActivity.this, "",
                            getResources().getString(R.string.ServerNoNetworkConnectionMob));
                    Utils.loading.setVisibility(View.GONE);
                }
            });
        } else if (TextUtils.isEmpty(prmEmailAddress)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.loading.setVisibility(View.GONE);
                    Utils.alertDialog(InvitedSetpasswdActivity.this, "",
                            getResources().getString(R.string.CommonInvalidEmail));
                }
            });
        } else {
            LoggerOnlineOps.printLog("[Login]: ", "At InvitedSetPassword store AuthType for updateApp: " +
                    AuthenticationType.O_AUTH_FACEBOOK.getId());
            LoggerOnlineOps.printLog("[Login]: ", "At InvitedSetPassword store Facebook token");
            EwpSession.getSharedInstance().setLoginAuthType(AuthenticationType.O_AUTH_FACEBOOK.getId());
            EwpSession.getSharedInstance().setSocialToken(token);
            userEmail = prmEmailAddress;
            authType = AuthenticationType.O_AUTH_FACEBOOK.getId();
            socialOathAccessToken = token;
            getEmployeeList(prmEmailAddress, false, true);
        }
    }

    /**
     * Shows the authentication progress, reads the current location from the inherited gpsTracker,
     * and sends its latitude and longitude with the credentials. Any exception, including one
     * raised while reading the location, is reported as an AuthenticateUser failure, which also
     * clears tenantID in onFailure.
     */
    private void makeAuthenticateUserCall(String email, String password,
                                          int authType, String oauthAcessToken, RequestCallback listener) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.showProgress(circleProgress, getString(R.string.CommonUserAuthenticationMob));
                }
            });
            Location location = gpsTracker.getLocation();
            new Authentication().authenticateUser(email, password,
                    location.getLatitude(), location.getLongitude(), authType, oauthAcessToken,
                    listener);
        } catch (Exception e) {
            LoggerOnlineOps.printLog("[Login]: ", "Exception in makeAuthenticateUserCall method in InvitedSetpasswdActivity" + e.getMessage());
            Log.d(TAG, "EwpException (makeAuthenticateUser)" + e);
            onFailure("AuthenticateUser",
                    EwpException.customEwpException(e, "Authentication in Invited set Password"));
        }
    }

    /**
     * Shows the wheel only if it is not already visible, then sends the setup request, whose
     * result arrives as SetPrimaryUserPassword or SetupInvitedEmployeeAccount. An exception here
     * only hides the wheel and does not call onFailure, so userEmail and tenantID are kept.
     */
    private void setupPrimaryUserOrInvitedEmployeePassword(String email, String password,
                                                           String invitedEmployeeTokenId, int authType, int commandType,
                                                           RequestCallback callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Utils.loading != null && !Utils.loading.isShown()) {
                    Utils.loading.setVisibility(View.VISIBLE);
                }
            }
        });
        try {
            new Authentication().setupPrimaryUserOrInvitedEmployeePassword(email, password,
                    invitedEmployeeTokenId, authType, commandType, callback);
        } catch (Exception e) {
            LoggerOnlineOps.printLog("[Login]: ", "Exception in setupPrimaryUserOrInvitedEmployeePassword method in InvitedSetpasswdActivity" + e.getMessage());
            Log.d(TAG, "UnsupportedEncodingException (makeAuthenticateUser)" + e);
            hideLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the inherited horizontal progress indicator when this screen is destroyed.
        Utils.hideProgress(horizontalProgress);
    }

    private void makeForgetPasswordCall() {
        try {
            // Sends the new password with the link tokenId and the selected tenant. An exception
            // is routed to onFailure as ResetPassword, which keeps tenantID.
            new Authentication().resetPassword(userEmail, passwd, tokenId, selectedTenantID, this);
        } catch (Exception e) {
            LoggerOnlineOps.printLog("[Login]: ", "Exception in makeForgetPasswordCall method in InvitedSetpasswdActivity" + e.getMessage());
            Log.d(TAG, "Exception (makeResetPasswd)" + e);
            onFailure("ResetPassword",
                    EwpException.customEwpException(e, "Reset password in Invited set Password"));

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (Utils.loading != null) {
            if (Utils.loading.isShown())
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (Utils.loading != null) {
            if (Utils.loading.isShown())
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (tenantRegisterList == null) {
            super.onBackPressed();
        } else if (commandtype == AuthenticationType.EmailCommandType.ResetPassword.getId() &&
                tenantRegisterList.size() > 1) {
            Intent intent = new Intent(InvitedSetpasswdActivity.this, TenantSelectionActivity.class);
            startActivityForResult(intent, 132);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Passes false for the forget-password flag and true for retry. The reply arrives as
     * GetEmployeeList in onSuccess or onFailure.
     */
    private void getEmployeeList(String email, boolean isCommandFromForgetPassword,
                                 boolean enableRetry) {
        new Authentication().getEmployeeList(email, isCommandFromForgetPassword,
                enableRetry, this);
    }

    /**
     * An invited user gets an account setup with an empty password and the invitation token;
     * passwd is cleared so the sign-in after setup also sends "". A non-invited user is signed in
     * directly with the social token.
     */
    private void setPasswordForSocialLogin() {
        if (isInvitedUser) {
            passwd = "";
            setupPrimaryUserOrInvitedEmployeePassword(userEmail, "",
                    invitedTokenId, authType, AuthenticationType.EmailCommandType.InvitedEmployeeAccountSetup
                            .getId(), InvitedSetpasswdActivity.this);
        } else {
            makeAuthenticateUserCall(userEmail, "", authType, socialOathAccessToken, this);
        }
    }

    /**
     * Hides both social buttons and records that state in isMarginChange.
     */
    private void setHeightForChangePassword() {
        btnFlogin.setVisibility(View.GONE);
        btnGlogin.setVisibility(View.GONE);
        isMarginChange = true;
    }

    /**
     * Sets titles and hints for the three known command types; any other value, such as 0, leaves
     * the texts as they are. Social button visibility is then set outright on the first layout, or
     * toggled after a tenant pick only when isMarginChange disagrees with the type. For example,
     * an invited setup picked with isMarginChange true runs removeMargin in the first block, so
     * the second block then finds false and does nothing.
     */
    private void setscreenWithCommandType(int commandType, boolean isFromTenantSelection) {
        if (commandType == AuthenticationType.EmailCommandType.PrimaryUserAccountSetup.getId()) {
            tvsetpasswd.setText(getString(R.string.PFSetPasswordTitle));
            tvInviteDes.setVisibility(View.GONE);
            tvsetpasswd.setVisibility(View.VISIBLE);
        } else if (commandType == AuthenticationType.EmailCommandType.
                InvitedEmployeeAccountSetup.getId()) {
            tvInviteDes.setText(getString(R.string.PFInvitedEmployeeSetPasswordTitleAnd));
            tvsetpasswd.setText(getString(R.string.PFSetPasswordTitle));
            tvInviteDes.setVisibility(View.VISIBLE);
            tvsetpasswd.setVisibility(View.VISIBLE);
            removeMargin();
        } else if (commandType == AuthenticationType.EmailCommandType.ResetPassword.getId()) {
            if (isAccountSetUp) {
                tvsetpasswd.setText(getString(R.string.PFChangePasswordTitle));
                edPasswd.setHint(getString(R.string.PFChangePasswordNewPassword));
                edConfirmPasswde.setHint(getString(R.string.PFChangePasswordConfirmNewPassword));
            } else {
                tvsetpasswd.setText(getString(R.string.PFSetPasswordTitle));
                edPasswd.setHint(getString(R.string.CommonPassword));
                edConfirmPasswde.setHint(getString(R.string.CommonConfirmPassword));
            }
            tvInviteDes.setVisibility(View.GONE);
            tvsetpasswd.setVisibility(View.VISIBLE);
            setHeightForChangePassword();
        }
        if (!isFromTenantSelection) {
            if (commandType == AuthenticationType.EmailCommandType.ResetPassword.getId()) {
                setHeightForChangePassword();
            } else {
                btnFlogin.setVisibility(View.VISIBLE);
                btnGlogin.setVisibility(View.VISIBLE);
            }
        } else {
            if (commandType == AuthenticationType.EmailCommandType.ResetPassword.getId()) {
                if (!isMarginChange) {
                    setHeightForChangePassword();
                }
            } else {
                if (isMarginChange) {
                    removeMargin();
                }
            }
        }
    }

    /**
     * Shows both social buttons again and clears isMarginChange.
     */
    private void removeMargin() {
        btnFlogin.setVisibility(View.VISIBLE);
        btnGlogin.setVisibility(View.VISIBLE);
        isMarginChange = false;
    }

    /**
     * Copies the chosen tenant's id, token and flags from tenantRegisterList; selectedIndex must
     * be a valid position in that list. A social login continues straight to
     * setPasswordForSocialLogin. A link-less lookup sends an invited-employee setup with the typed
     * password. Otherwise no request is sent, and only mCommandType and the layout are derived.
     */
    private void handleTenantSelection(int selectedIndex) {
        this.selectedTenantIndex = selectedIndex;
        selectedTenantID = String.valueOf(tenantRegisterList.get(selectedIndex).getTenantId());
        invitedTokenId = tenantRegisterList.get(selectedIndex).getInvitedEmployeeTokenId();
        isAccountSetUp = tenantRegisterList.get(selectedIndex).isAccountSetup();
        isInvitedUser = tenantRegisterList.get(selectedIndex).isInvitedUSer();

        if (isSocialLogin) {
            if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                setPasswordForSocialLogin();
            } else {
                Utils.alertDialog(this, "", Utils.actionBarTitle(getResources().getString(R.string.ServerNoNetworkConnectionMob)).toString());
            }
        } else {
            if (commandtype == 0
                    && tokenId == null) {
                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                    setupPrimaryUserOrInvitedEmployeePassword(userEmail, passwd,
                            invitedTokenId, authType, AuthenticationType.EmailCommandType
                                    .InvitedEmployeeAccountSetup.getId(), InvitedSetpasswdActivity.this);
                } else {
                    Utils.alertDialog(this, "", Utils.actionBarTitle(getString(R.string.ServerNoNetworkConnectionMob)).toString());
                }
            } else {
                if (isAccountSetUp) {
                    tvInviteDes.setText(getString(R.string.PFChangePasswordTitle));
                    edPasswd.setHint(getString(R.string.PFChangePasswordNewPassword));
                    edConfirmPasswde.setHint(getString(R.string.PFChangePasswordConfirmNewPassword));
                    // An existing account keeps the link's command type. Otherwise the invited
                    // flag chooses the setup type. For example, ResetPassword with a tenant that
                    // is not set up and is invited gives InvitedEmployeeAccountSetup, which the
                    // next submit sends with invitedTokenId.
                    mCommandType = commandtype;
                } else {
                    if (!isInvitedUser) {
                        mCommandType = AuthenticationType.EmailCommandType.PrimaryUserAccountSetup.getId();
                    } else {
                        mCommandType = AuthenticationType.EmailCommandType
                                .InvitedEmployeeAccountSetup.getId();
                    }
                }
                setscreenWithCommandType(mCommandType, true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 125: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LoggerFile.appendString(PlatformConstants.MARSHMALLOW + "read extrenal storage Permission is ALLOW");
                    Utils.updateApplication();
                    Log.d("allow permission", "allow permission");
                } else {
                    LoggerFile.appendString(PlatformConstants.MARSHMALLOW + "read extrenal storage Permission is DENIED");
                    Log.d("DENIED permission", "DENIED permission");

                }
            }
            break;
            case 122: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LoggerFile.appendString(PlatformConstants.MARSHMALLOW + "location Permission is ALLOW");
                } else {
                    LoggerFile.appendString(PlatformConstants.MARSHMALLOW + "location Permission is DENIED");
                }
                // The dispatch here matches the one in onClick and edittext_listener and must be
                // kept in step with them.
                Utils.loading.setVisibility(View.VISIBLE);
                if (commandtype == AuthenticationType.EmailCommandType.ResetPassword.getId()) {
                    if (isAccountSetUp) {
                        makeForgetPasswordCall();
                    } else {
                        try {
                            setupPrimaryUserOrInvitedEmployeePassword(userEmail, passwd, invitedTokenId, authType, mCommandType, this);
                        } catch (Exception e) {
                            LoggerOnlineOps.printLog("[Login]: ", "Exception in onclick Method in InvitedSetpasswdActivity" + e.getMessage());
                            Log.d(TAG, "UnsupportedEncodingException (makeAuthenticateUser)" + e);
                        }
                    }
                } else {
                    if (commandtype == 0 && tokenId == null) {
                        getEmployeeList(userEmail, false, true);
                    } else {
                        setupPrimaryUserOrInvitedEmployeePassword(userEmail, passwd, tokenId, authType, commandtype, this);
                    }
                }
            }
            break;
            case 124: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LoggerFile.appendString(PlatformConstants.MARSHMALLOW + "read phone state Permission is ALLOW");
                } else {
                    LoggerFile.appendString(PlatformConstants.MARSHMALLOW + "read phone state Permission is DENIED");
                }
                // After the phone-state answer, the location permission decides whether to submit
                // now or request it with code 122 first.
                if (PermissionManager.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    if (PermissionManager.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        Utils.loading.setVisibility(View.VISIBLE);
                        if (commandtype == AuthenticationType.EmailCommandType.ResetPassword.getId()) {
                            if (isAccountSetUp) {
                                makeForgetPasswordCall();
                            } else {
                                try {
                                    setupPrimaryUserOrInvitedEmployeePassword(userEmail, passwd, invitedTokenId, authType, mCommandType, this);
                                } catch (Exception e) {
                                    LoggerOnlineOps.printLog("[Login]: ", "Exception in onclick Method in InvitedSetpasswdActivity" + e.getMessage());
                                    Log.d(TAG, "UnsupportedEncodingException (makeAuthenticateUser)" + e);
                                }
                            }
                        } else {
                            if (commandtype == 0 && tokenId == null) {
                                getEmployeeList(userEmail, false, true);
                            } else {
                                setupPrimaryUserOrInvitedEmployeePassword(userEmail, passwd, tokenId, authType, commandtype, this);
                            }
                        }
                    } else {
                        PermissionManager.requestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, 122);
                    }
                } else {
                    PermissionManager.requestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, 122);
                }
            }
            break;
        }
    }

    @Override
    protected void onStart() {
        Log.v("InOnStart", "InOnStart Login");
        if (isAppOpenFromBG) {
            isAppOpenFromBG = false;
            goToHomeScreen();
        }
        super.onStart();

    }

}
