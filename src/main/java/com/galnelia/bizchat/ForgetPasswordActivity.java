/*
 * Sends a forgotten-password request for a typed e-mail address within the tenant passed in
 * "TENANTID". Both the Send button and the keyboard's Done action go through
 * makeForgotPasswordCall. It validates the input, checks the network, shows the progress wheel and
 * calls Authentication with this activity as the RequestCallback. The success and failure
 * callbacks hide the wheel, log the response with the elapsed time between d1 and d2, and show a
 * confirmation or an error alert. While the wheel is visible, dispatchTouchEvent and onKeyDown
 * swallow all input.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.platform.authentication.Authentication;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.EmailSyntaxChecker;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Tuple;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener, RequestCallback {
    private final String TAG = "ForgetPasswordActivity";
    private Button btnSendLink;
    private EditText edEmail;

    /**
     * Tenant id from the "TENANTID" extra, sent unchanged with the request; it may be null if the
     * extra is absent.
     */
    String TenAntID;
    TextView tvForgetPasswddes, tvforgotpasswordDes;

    /**
     * Doubles as a busy flag: while it is shown, touches and key presses are swallowed.
     */
    ProgressWheel loading;

    /**
     * d1 is stamped when the request is sent and d2 when a response arrives. Their difference is
     * written to the logs.
     */
    public Date d1, d2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpasswd_activity);

        TenAntID = getIntent().getStringExtra("TENANTID");

        bindViews();
        setClickListener();

    }

    private void bindViews() {
        edEmail = (EditText) findViewById(R.id.edEmail);
        edEmail.setTypeface(EdApplication.HELVETICA_NEUE);

        tvForgetPasswddes = (TextView) findViewById(R.id.tvForgetPasswddes);
        tvForgetPasswddes.setTypeface(EdApplication.HELVETICA_NEUE);

        tvforgotpasswordDes = (TextView) findViewById(R.id.tvforgotpasswordDes);
        tvforgotpasswordDes.setTypeface(EdApplication.HELVETICA_NEUE);

        btnSendLink = (Button) findViewById(R.id.btnSendLink);
        btnSendLink.setOnClickListener(this);
        btnSendLink.setTypeface(EdApplication.HELVETICA_NEUE);

        loading = (ProgressWheel) findViewById(R.id.loading);

    }

    private void setClickListener() {
        edEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Done on the keyboard triggers the same call as the button. Returning false
                // leaves the action unconsumed, so the system's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    makeForgotPasswordCall();
                }
                return false;
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendLink:
                // The keyboard is hidden before the call on this path only; the Done path skips
                // this step.
                Utils.hideSoftKeyboardWithoutReq(ForgetPasswordActivity.this, btnSendLink);
                makeForgotPasswordCall();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void makeForgotPasswordCall() {
        String strEmail = edEmail.getText().toString().trim();

        try {
            if (!TextUtils.isEmpty(strEmail) && strEmail != null) {
                if (!EmailSyntaxChecker.check(strEmail))
                    Utils.alertDialog(ForgetPasswordActivity.this, "", (Utils.actionBarTitle(getString(R.string.CommonInvalidEmail))).toString());
                else {
                    if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                        loading.setVisibility(View.VISIBLE);

                        // Stamped just before the request, so the logged elapsed time covers only
                        // the network round trip.
                        d1 = new Date();

                        LoggerFile.appendString("[Login]:Request ForgotPassword: " + strEmail);
                        Authentication authentication = new Authentication();
                        authentication.forgotPassword(strEmail, TenAntID, this);
                    } else {//show alert
                        Utils.alertDialog(ForgetPasswordActivity.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                    }
                }

            } else {
                Utils.alertDialog(ForgetPasswordActivity.this, "", (Utils.actionBarTitle(getString(R.string.CommonEmailRequired))).toString());
            }
        } catch (Exception e) {
            // Any exception here hides the wheel again so the screen is not left blocking input.
            loading.setVisibility(View.GONE);
            Log.d("ForgetPasswordActivity", "ForgetPasswd" + e);
        }
    }

    @Override
    public void updateProgress(String requestName, String stage, int progress) {

    }

    @Override
    public void onSuccess(String requestName, Object response) {
        // The wheel is hidden for every request name, and this is posted to the UI thread before
        // the name is checked.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);

            }
        });


        if (requestName.equals("forgotPassword")) {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());

                d2 = new Date();
                // The elapsed time is the first element of the tuple returned for d1 and d2, cast
                // to String.
                Tuple.Tuple2 tuple2 = com.pelnevio.platform.utils.Utils.getTimeDifferenceInMillisecond(d1, d2);
                LoggerFile.appendString("[Login]:Response ForgotPassword Success " + (jsonObject.toString() + (" [Elapsed: " + ((String) tuple2.getT1()) + ";ResponseSize: " + jsonObject.length() + " Bytes]")));
                android.util.Log.d("Tag", "[Login]:Response ForgotPassword Success " + (jsonObject.toString() + (" [Elapsed: " + ((String) tuple2.getT1()) + ";ResponseSize: " + jsonObject.length() + " Bytes]")));

                // optBoolean gives false for a missing or non-true "Success" field. In that case
                // no confirmation appears and the screen stays open without a message.
                if (jsonObject.optBoolean("Success"))
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showConfirmationAlertDialog(ForgetPasswordActivity.this, "", getString(R.string.PFChangePasswordCheckYourEmailForLinkMob));
                        }
                    });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String requestName, Object response) {
        try {
            // Parsing here serves only the log lines. A JSONException is printed, and hiding the
            // wheel and the alert below still run.
            JSONObject jsonObject = new JSONObject(response.toString());

            d2 = new Date();
            Tuple.Tuple2 tuple2 = com.pelnevio.platform.utils.Utils.getTimeDifferenceInMillisecond(d1, d2);
            LoggerFile.appendString("[Login]:Response ForgotPassword " + (jsonObject.toString() + (" [Elapsed: " + ((String) tuple2.getT1()) + ";ResponseSize: " + jsonObject.length() + " Bytes]")));
            android.util.Log.d("Tag", "[Login]:Response ForgotPassword Success " + (jsonObject.toString() + (" [Elapsed: " + ((String) tuple2.getT1()) + ";ResponseSize: " + jsonObject.length() + " Bytes]")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);

            }
        });

        // Only an EwpException leads to an alert. INVALID_LOGIN_TOKEN and an empty message show
        // nothing.
        if (response instanceof EwpException) {
            EwpException ewpException = (EwpException) response;
            final String finalStrMessage = new ReportingError(ForgetPasswordActivity.this).checkResponse(ewpException);

            //Failed
            if (!"INVALID_LOGIN_TOKEN".equalsIgnoreCase(finalStrMessage)) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!finalStrMessage.equals(""))
                            Utils.alertDialog(ForgetPasswordActivity.this, "", (Utils.actionBarTitle(finalStrMessage)).toString());
                    }
                });
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super drops every touch while the wheel is visible, so a
        // second request cannot be started.
        if (loading != null)
            if (loading.isShown()) return true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The same guard applies to keys, so Back cannot close the screen while a request is in
        // flight.
        if (loading != null)
            if (loading.isShown()) return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Not cancelable, so only OK closes it. OK also finishes the activity and passes 0, 0 to
     * overridePendingTransition so no exit animation plays.
     */
    public void showConfirmationAlertDialog(Context contex, String title, String message) {
        SpannableString ssMsgErrorMessage = Utils.actionBarTitle(message);
        SpannableString ssTitle = Utils.actionBarTitle(title);
        AlertDialog.Builder builder = new AlertDialog.Builder(contex);
        builder.setTitle(ssTitle);
        builder.setMessage(ssMsgErrorMessage).setCancelable(
                false).setPositiveButton(getResources().getString(R.string.CommonOK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        ForgetPasswordActivity.this.finish();
                        ForgetPasswordActivity.this.overridePendingTransition(0, 0);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

        // The positive button is read after show(), once it exists, so the app font can be applied
        // to it.
        final Button okButton = alert
                .getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setTypeface(EdApplication.HELVETICA_NEUE);
    }
}
