/*
 * Collects a first name, last name, email and company name, validates them and sends a sign-up
 * request, then logs in with the credentials that come back. The button and the keyboard Done
 * action on the company field both run the same checks and then makesignUPCall, which calls
 * Authentication.signUp with this activity as the callback. A successful "SignUpUser" response in
 * onSuccess supplies the login email, system password and token, and performLogin then runs
 * makeAuthenticateUserCall. That call runs either at once, when location permission is already
 * held, or from onRequestPermissionsResult. While the loading wheel is visible, touch and key
 * input is swallowed.
 */
package com.galnelia.bizchat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelia.bizchat.Generic.BaseLoginActivity;
import com.galnelia.bizchat.utils.GPSTracker;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.platform.authentication.Authentication;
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
import org.json.JSONObject;

/**
 * Register Activity to register the user and account
 */
public class SignupCompanyActivity extends BaseLoginActivity implements View.OnClickListener, RequestCallback {

    /**
     * The four form values are read from the EditTexts and trimmed on each submit, and
     * makesignUPCall sends these stored copies rather than reading the views itself.
     */
    String firstName;
    String lastName;
    /**
     * Set only from the SystemPassword field of the sign-up response and used only as the password
     * in makeAuthenticateUserCall.
     */
    String password;
    String companyname;
    //UI
    private EditText edFname;
    private EditText edLname;
    private EditText edEmail;
    private EditText edCompanyName;
    private TextView tvCreateAc;
    private TextView tvCopyRight;
    private Button btnStartConnect;
    /**
     * Shown while the sign-up request is in progress, and checked by dispatchTouchEvent and
     * onKeyDown to block input.
     */
    private ProgressWheel loading;
    private LinearLayout llName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup_company);
        // Must run before the next lines and setClickListener, because they use the view fields
        // assigned in bindViews.
        bindViews();

        //Terms and conditions link
        tvCopyRight.setText(getTermConditionClickableText("SignupCompanyActivity"), TextView.BufferType.SPANNABLE);
        tvCopyRight.setMovementMethod(LinkMovementMethod.getInstance());
        Utils.getHeight(this);
        Utils.getStatusBarHeight(this);

        setClickListener();

    }

    //BindViews
    private void bindViews() {

        btnStartConnect = (Button) findViewById(R.id.btnStartConnect);
        btnStartConnect.setTypeface(EdApplication.HELVETICA_NEUE);
        btnStartConnect.setOnClickListener(this);

        loading = (ProgressWheel) findViewById(R.id.loading);

        edFname = (EditText) findViewById(R.id.edFname);
        edLname = (EditText) findViewById(R.id.edLname);
        edEmail = (EditText) findViewById(R.id.edEmail);
        edCompanyName = (EditText) findViewById(R.id.edCompanyName);

        edFname.setTypeface(EdApplication.HELVETICA_NEUE);
        edLname.setTypeface(EdApplication.HELVETICA_NEUE);
        edEmail.setTypeface(EdApplication.HELVETICA_NEUE);
        edCompanyName.setTypeface(EdApplication.HELVETICA_NEUE);


        tvCreateAc = (TextView) findViewById(R.id.tvCreateAc);
        tvCopyRight = (TextView) findViewById(R.id.tvCopyRightDes);
        tvCreateAc.setTypeface(EdApplication.HELVETICA_NEUE);
        tvCopyRight.setTypeface(EdApplication.HELVETICA_NEUE);

    }

    //Set click listener
    private void setClickListener() {

        // Submitting from the keyboard on the last field follows the same validation path as the
        // button in onClick.
        edCompanyName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    firstName = edFname.getText().toString().trim();
                    lastName = edLname.getText().toString().trim();
                    userEmail = edEmail.getText().toString().trim();
                    companyname = edCompanyName.getText().toString().trim();
                    // Checks run in a fixed order: all fields non-empty, then email syntax, then
                    // connectivity, and only the first failure shows a dialog. For example, a
                    // blank last name with a malformed email shows only the all-fields-required
                    // message.
                    if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(userEmail) && !TextUtils.isEmpty(companyname)) {
                        if (EmailSyntaxChecker.check(userEmail)) {
                            if (NetworkConnectivityHandler.IsAnyNetworkConnected())
                                makesignUPCall();
                            else {
                                Utils.alertDialog(SignupCompanyActivity.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                                // Clearing userEmail when offline leaves no stale address from
                                // this attempt.
                                userEmail = "";
                            }
                        } else
                            Utils.alertDialog(SignupCompanyActivity.this, "", getString(R.string.CommonInvalidEmail));
                    } else
                        Utils.alertDialog(SignupCompanyActivity.this, "", getString(R.string.PFRegisterCompanyAllFieldsRequired));

                }
                // Returning false means the Done action is not consumed, so the system's default
                // handling for it still runs.
                return false;
            }
        });
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnStartConnect:
                // Hides the keyboard before any alert dialog or the loading wheel appears.
                Utils.hideSoftKeyboardWithoutReq(SignupCompanyActivity.this, btnStartConnect);
                firstName = edFname.getText().toString().trim();
                lastName = edLname.getText().toString().trim();
                userEmail = edEmail.getText().toString().trim();
                companyname = edCompanyName.getText().toString().trim();
                if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(userEmail) && !TextUtils.isEmpty(companyname)) {
                    if (EmailSyntaxChecker.check(userEmail)) {
                        if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                            makesignUPCall();
                        } else {
                            Utils.alertDialog(SignupCompanyActivity.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                            userEmail = "";
                        }
                    } else {
                        Utils.alertDialog(SignupCompanyActivity.this, "", getString(R.string.CommonInvalidEmail));
                    }
                } else
                    Utils.alertDialog(SignupCompanyActivity.this, "", getString(R.string.PFRegisterCompanyAllFieldsRequired));
                break;
            default:
                break;
        }

    }


    //signup  call
    private void makesignUPCall() {

        try {

            // Connectivity is checked again here, so a network lost after validation still gives
            // the offline dialog and no request.
            if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                LoggerOnlineOps.printLog("[Login]: ", "At SignupCompany store AuthType for updateApp: " + AuthenticationType.EW_APPS.getId());
                // Marks the session as a plain EW_APPS login and blanks any social token before
                // the sign-up request goes out.
                EwpSession.getSharedInstance().setLoginAuthType(AuthenticationType.EW_APPS.getId());
                EwpSession.getSharedInstance().setSocialToken("");
                // Hidden again in onSuccess, in onFailure, or in the catch below if starting the
                // request throws.
                loading.setVisibility(View.VISIBLE);
                Authentication auth = new Authentication();
                //Sign up API
                auth.signUp(companyname, firstName, lastName, userEmail, this);
            } else {
                Utils.alertDialog(SignupCompanyActivity.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                userEmail = "";
            }

        } catch (Exception e) {
            // Any exception while starting sign-up is logged and the wheel is hidden, so input is
            // no longer blocked.
            LoggerOnlineOps.printLog("[Login]: ", "Exception in makesignUPCall Method in SignupCompanyActivity" + e.getMessage());
            Log.d(TAG, "signUp" + e);
            loading.setVisibility(View.GONE);
        }
    }

    //Override methods
    @Override
    public void onSuccess(String requestName, Object response) {

        // The view change is posted with runOnUiThread, so it runs on the UI thread whichever
        // thread delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
            }
        });
        // Only the sign-up response is parsed here, and responses for other request names, such as
        // AuthenticateUser, pass straight to super.
        if ("SignUpUser".equals(requestName)) {
            Log.d(TAG, "AuthenticateUser (onSuccess)");

            try {
                // optString returns an empty string for a missing key, so an absent field gives
                // empty credentials rather than an exception.
                JSONObject obj = new JSONObject(response.toString());
                userEmail = obj.optString("LoginEmail");
                password = obj.optString("SystemPassword");
                String primarytokenId = obj.optString("TokenId");

                //store PrimaryToken
                try {
                    // If storing the token fails, the error is only logged and login still goes
                    // ahead.
                    EwpSession.getSharedInstance().setPrimaryTokenId(primarytokenId);
                } catch (EwpException e) {
                    LoggerOnlineOps.printLog("[Login]: ", "Exception in onSuccess Callback  in SignupCompanyActivity" + e.getMessage());
                    e.printStackTrace();
                }

                // perform Login
                performLogin();

            } catch (JSONException e) {
                // A response that is not valid JSON skips login entirely, and the wheel has
                // already been hidden above.
                LoggerOnlineOps.printLog("[Login]: ", "Exception in onSuccess Callback  in SignupCompanyActivity" + e.getMessage());
                e.printStackTrace();
            }

        }
        // Runs for every request name after the local handling.
        super.onSuccess(requestName, response);
    }

    @Override
    public void onFailure(String requestName, final Object error) {
        // Runs for sign-up failures and also for the AuthenticateUser failures that
        // makeAuthenticateUserCall passes in, and clears the email in both cases.
        userEmail = "";
        // Hides the authentication progress that performLogin shows.
        Utils.hideProgress(circleProgress);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
            }
        });
        if ("SignUpUser".equals(requestName)) {
            Log.d(TAG, "Signup (onFailure)" + error);
        }
        super.onFailure(requestName, error);
    }

    @Override
    public void updateProgress(String requestName, String status, int progressPer) {
        super.updateProgress(requestName, status, progressPer);
    }

    //perform Login
    private void performLogin() {
        //show progress
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // performLogin is called from the onSuccess callback, so the progress view is
                // shown through runOnUiThread.
                Utils.showProgress(SignupCompanyActivity.this.circleProgress, SignupCompanyActivity.this.getString(R.string.CommonUserAuthenticationMob));
            }
        });

        //get the country code
        try {
            // The network country ISO code is stored in locale, and any exception, such as a
            // missing telephony service, sets it to an empty string.
            TelephonyManager tm = (TelephonyManager) SignupCompanyActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
            SignupCompanyActivity.this.locale = tm.getNetworkCountryIso();
        } catch (Exception e) {
            LoggerOnlineOps.printLog("[Login]: ", "Exception in performLogin Method  in SignupCompanyActivity" + e.getMessage());
            locale = "";
            e.printStackTrace();
        }


        // Check permission for >=23 API
        if (PermissionManager.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionManager.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

            // Both fine and coarse location must be granted to authenticate at once. This path
            // uses gpsTracker as it is, while the permission-result path creates a new GPSTracker
            // first.
            makeAuthenticateUserCall();


        } else {
            //request
            PermissionManager.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 122);
        }
    }

    //Authenticate User call
    private void makeAuthenticateUserCall() {
        try {
            Authentication auth = new Authentication();
            // Logs in with the email and system password from the sign-up response, the tracker's
            // coordinates, the EW_APPS type and an empty string, and reports back to this
            // activity.
            auth.authenticateUser(userEmail, password, gpsTracker.getLatitude(), gpsTracker.getLongitude(), AuthenticationType.EW_APPS.getId(), "", this);
        } catch (EwpException e) {
            LoggerOnlineOps.printLog("[Login]: ", "Exception in makeAuthenticateUserCall Method  in SignupCompanyActivity" + e.getMessage());
            Log.d(TAG, "EwpException (makeAuthenticateUser)" + e);
            // Each checked exception is turned into an "AuthenticateUser" failure through
            // onFailure, which clears the email and hides both progress indicators.
            onFailure("AuthenticateUser", EwpException.customEwpException(e, "Authentication in SignUpCompanyActivity"));
        } catch (JSONException e) {
            LoggerOnlineOps.printLog("[Login]: ", "Exception in makeAuthenticateUserCall Method  in SignupCompanyActivity" + e.getMessage());
            Log.d(TAG, "JSONException (makeAuthenticateUser)" + e);
            onFailure("AuthenticateUser", EwpException.customEwpException(e, "Authentication in SignUpCompanyActivity"));
        } catch (UnsupportedEncodingException e) {
            LoggerOnlineOps.printLog("[Login]: ", "Exception in makeAuthenticateUserCall Method  in SignupCompanyActivity" + e.getMessage());
            Log.d(TAG, "UnsupportedEncodingException (makeAuthenticateUser)" + e);
            onFailure("AuthenticateUser", EwpException.customEwpException(e, "Authentication in SignUpCompanyActivity"));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the touch, so nothing on screen reacts while the request runs.
        if (loading != null && loading.isShown())
            return true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (loading != null && loading.isShown())
            return true;
        // Keys, including Back, are passed on only when the wheel is not showing.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Matches the request code used in performLogin.
            case 122:
                // Request for location permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission has been granted
                    LoggerFile.appendString("Marshmallow: Location Permission is ALLOW");
                } else {
                    LoggerFile.appendString("Marshmallow: Location Permission is DENIED");
                }
                // Authentication goes ahead whether location was granted or denied, with progress
                // shown again and a newly created GPSTracker supplying the coordinates.
                Utils.showProgress(circleProgress, getString(R.string.CommonUserAuthenticationMob));
                gpsTracker = new GPSTracker(this);
                makeAuthenticateUserCall();
                break;
        }
    }
}
