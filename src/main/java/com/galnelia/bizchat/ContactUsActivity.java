/*
 * Collects a name, email, phone number and feedback text and sends them as a contact-us request.
 * bindViews prefills the fields from the session and employee data. A tap on Send is debounced,
 * quote-escaped and checked in validateFields; if a network is available, makeContactUSCallForSend
 * shows the progress wheel and gives this activity to BaseService as the RequestCallback.
 * onSuccess and onFailure hide the wheel and report the outcome, and the screen finishes only when
 * the response's "Success" flag is true. While the wheel is visible, dispatchTouchEvent and
 * onKeyDown swallow all input, so nothing can be edited or resent until a callback hides it.
 */
package com.galnelia.bizchat;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galnelia.bizchat.utils.GenericTextWatcher;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.employee.EmployeeData;
import com.pelnevio.platform.authentication.BaseService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.EmailSyntaxChecker;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends BaseAppCompatActivity implements View.OnClickListener,RequestCallback {
    private EditText edFullName, edEmail, edPhoneNumber, edFeedBackDesc;
    private Button btnSend;
    /**
     * Quote-escaped copies of the inputs, refreshed on every click and read later by
     * makeContactUSCallForSend.
     */
    String flName, eMail, eFeedbackDesc;
    /**
     * Time of the last accepted Send tap, in elapsedRealtime milliseconds; the starting value of 0
     * lets the first tap through.
     */
    private long mLastClickTime = 0;
    /**
     * Its visibility acts as the busy flag checked by dispatchTouchEvent and onKeyDown.
     */
    ProgressWheel loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        Utils.activity  = this;
        // API level 19 gets a tinted status bar view; on other levels the outer layout's margins
        // are cleared and that view is hidden.
        if (Build.VERSION.SDK_INT == 19) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark),true);
        } else {
            LinearLayout mStatusOuterLayout = (LinearLayout) findViewById(R.id.id_status_outer_layout);
            if (mStatusOuterLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mStatusOuterLayout.getLayoutParams();
                p.setMargins(0, 0, 0, 0);
                mStatusOuterLayout.requestLayout();
            }
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFHelpAndSupportContactUs)));
        bindViews();
        // Focus starts on the feedback field, the one text field bindViews does not prefill.
        edFeedBackDesc.requestFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);

    }

    private void bindViews() {
        edFullName = (EditText) findViewById(R.id.edFullName);
        edEmail = (EditText) findViewById(R.id.edEmail);
        edPhoneNumber = (EditText) findViewById(R.id.edPhoneNumber);
        edFeedBackDesc = (EditText) findViewById(R.id.edFeedBackDesc);


        edFullName.addTextChangedListener(new GenericTextWatcher(edFullName, this));
        edEmail.addTextChangedListener(new GenericTextWatcher(edEmail, this));
        edPhoneNumber.addTextChangedListener(new GenericTextWatcher(edPhoneNumber, this));
        edFeedBackDesc.addTextChangedListener(new GenericTextWatcher(edFeedBackDesc, this));
        edFeedBackDesc.setTag("MSG");
        edFullName.setTypeface(EdApplication.HELVETICA_NEUE, -16777216);
        edEmail.setTypeface(EdApplication.HELVETICA_NEUE);
        edPhoneNumber.setTypeface(EdApplication.HELVETICA_NEUE);
        edFeedBackDesc.setTypeface(EdApplication.HELVETICA_NEUE);


        btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setTypeface(EdApplication.HELVETICA_NEUE);
        btnSend.setOnClickListener(this);

        loading = (ProgressWheel) findViewById(R.id.loading);
        loading.setBarColor(getResources().getColor(R.color.lightTeal));

        // Name and email come from the shared session, and phone from EmployeeData below.
        edFullName.setText(EwpSession.getSharedInstance().getUserName());
        edEmail.setText(EwpSession.getSharedInstance().getLoginUserEmail());

        // A null or empty phone number leaves the field blank; an EwpException is only logged,
        // leaving the layout's default text.
        EmployeeData employeeData = new EmployeeData();
        try {
            String mobile = employeeData.getEmployeePhoneNo();
            if (TextUtils.isEmpty(mobile)) {
                edPhoneNumber.setText("");
            } else {
                edPhoneNumber.setText(mobile);
            }
        } catch (EwpException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Values are read and single quotes doubled on every click, before the id check; for
        // example O'Neil becomes O''Neil.
        flName = edFullName.getText().toString().trim().replaceAll("'", "''");
        eMail = edEmail.getText().toString().trim().replaceAll("'", "''");
        eFeedbackDesc = edFeedBackDesc.getText().toString().trim().replaceAll("'", "''");
        switch (v.getId()) {
            case R.id.btnSend:
                // Drops a second tap within one second: if the last accepted tap was at 5000 ms
                // and a new tap comes at 5600 ms, the gap of 600 is under 1000, so it returns.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Utils.hideSoftKeyboardWithoutReq(this,btnSend);
                validateFields(flName, eMail, eFeedbackDesc);
                break;
        }
    }

    /**
     * This function is used to make webservice call for contact us
     */
    private void makeContactUSCallForSend() {
        // Read at send time, trimmed but not quote-escaped, unlike the other three values.
        String phoneNumber = edPhoneNumber.getText().toString().trim();
        try {
            // Shows the wheel before the request starts, so input blocking in dispatchTouchEvent
            // and onKeyDown begins at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.VISIBLE);
                }
            });
            BaseService baseService = new BaseService();
            // Passing this activity as the callback makes onSuccess or onFailure the place where
            // the wheel is hidden again.
            baseService.sendMailToContactUS(eMail, flName, phoneNumber, eFeedbackDesc, ContactUsActivity.this);
        }  catch (Exception e) {
            // Any exception thrown while starting the request is only logged.
            e.printStackTrace();
        }
    }

    /** This method is used to validate user data
     */
    public void validateFields(String flName, String eMail, String eFeedbackDesc) {
        // Checks run from most fields missing to fewest, so one dialog names every empty field;
        // with name and email empty and feedback filled, the second branch is the one taken. Focus
        // goes to the first empty field in the order name, email, feedback.
        if (TextUtils.isEmpty(flName) && TextUtils.isEmpty(eMail) && TextUtils.isEmpty(eFeedbackDesc)) {
            edFullName.requestFocus();
            ValidationAlertDialog(getResources().getString(R.string.PFContactUsNameEmailFeedbackRequiredMob));
        } else if (TextUtils.isEmpty(flName) && TextUtils.isEmpty(eMail)) {
            edFullName.requestFocus();
            ValidationAlertDialog(getResources().getString(R.string.PFContactUsNameAndEmailRequiredMob)); /*Please enter Name and Email*/
        } else if (TextUtils.isEmpty(eMail) && TextUtils.isEmpty(eFeedbackDesc)) {
            edEmail.requestFocus();
            ValidationAlertDialog(getResources().getString(R.string.PFContactUsEmailAndFeedbackRequiredMob));/*Please enter Email and Feedback*/
        } else if (TextUtils.isEmpty(flName) && TextUtils.isEmpty(eFeedbackDesc)) {
            edFullName.requestFocus();
            ValidationAlertDialog(getResources().getString(R.string.PFContactUsNameAndFeedbackRequiredMob));/*Please enter Name and Feedback*/
        } else if (TextUtils.isEmpty(flName)) {
            edFullName.requestFocus();
            ValidationAlertDialog(getResources().getString(R.string.CommonNameRequied)); /*Please enter Name*/
        } else if (TextUtils.isEmpty(eMail)) {
            edEmail.requestFocus();
            ValidationAlertDialog(getResources().getString(R.string.CommonEmailRequired));
        } else if (TextUtils.isEmpty(eFeedbackDesc)) {
            edFeedBackDesc.requestFocus();
            ValidationAlertDialog(getResources().getString(R.string.PFContactUsFeedbackRequired));/*Please enter Feedback*/
        } else if(!TextUtils.isEmpty(eMail) && !EmailSyntaxChecker.check(eMail)) {
            edEmail.requestFocus();
            ValidationAlertDialog(getResources().getString(R.string.CommonInvalidEmail));/*Please enter valid email.*/
        }else {
            // Without a network the request is never started and the wheel stays hidden.
            if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                    makeContactUSCallForSend();
            } else {
                Utils.alertDialog(this, "",getResources().getString(R.string.ServerNoNetworkConnectionMob));
            }
        }
    }
    /**
     * Shows a single-message dialog that back or an outside touch cannot dismiss; only OK closes
     * it.
     */
    public void ValidationAlertDialog(String value) {

        SpannableString spn = Utils.actionBarTitle(value);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(spn)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The dialog's buttons exist only after show(), so the typeface is set afterwards.
        Button btnTmp = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnTmp.setTypeface(EdApplication.HELVETICA_NEUE);
    }

    /**
     * Called when the contact-us request succeeds.
     */
    @Override
    public void onSuccess(String requestTag, Object response) {
        // post queues the hide on the wheel's UI thread, whichever thread delivers the callback.
        loading.post(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
            }
        });
        try {
            // The response is parsed from its toString() text; a body that is not a JSON object
            // throws JSONException and gets the same general error as a false flag.
            JSONObject jsonObject = new JSONObject(response.toString());
            // optBoolean gives false when "Success" is missing, which is treated as not delivered.
            boolean isSuccess = jsonObject.optBoolean("Success");
            if (isSuccess) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ContactUsActivity.this, getResources().getString(R.string.PFContactUsFeedbackSuccess), Toast.LENGTH_SHORT).show();
                        // The screen closes only here; on any other outcome it stays open with the
                        // inputs kept, so Send can be tapped again.
                        ContactUsActivity.this.finish();
                    }
                });
            } else {
                showFeedbackNotSent();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showFeedbackNotSent();
        }
    }

    /**
     * Posts the general error dialog to the UI thread so onSuccess can call it from any thread.
     */
    private void showFeedbackNotSent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.alertDialog(ContactUsActivity.this, "", getResources().getString(R.string.CommonGeneralError));
            }
        });
    }

    @Override
    public void onFailure(String requestTag, Object error) {
        // Clears the shared screen name held in Utils before anything else is handled.
        Utils.ScreenName = "";
        loading.post(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
            }
        });

        // Only an EwpException produces a message; any other error object just hides the wheel.
        if (error instanceof EwpException) {
            EwpException exc = (EwpException) error;
            ReportingError errorCheck = new ReportingError(this);
            // ReportingError turns the exception into a message string; the two token codes and an
            // empty string lead to no dialog.
            String checkedErrorResponse = errorCheck.checkResponse(exc);
            final String finalStrMessage = checkedErrorResponse;

            // These two token codes are handled by showing nothing here.
            if ("INVALID_LOGIN_TOKEN".equalsIgnoreCase(finalStrMessage) ||
                    "INVALID_TOKEN_INFO".equalsIgnoreCase(finalStrMessage)) {

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!finalStrMessage.equals("")) {
                            Utils.alertDialog(ContactUsActivity.this, "", Utils.actionBarTitle(finalStrMessage).toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * Required by RequestCallback; progress updates are ignored, and only the wheel shows that a
     * request is running.
     */
    @Override
    public void updateProgress(String requestId, String message, int progress) {

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true consumes every touch while the wheel is shown, so the fields, Send and
        // the home button cannot be used until a callback hides it.
        if (loading != null && loading.isShown()) {
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses, Back included, are consumed the same way while a request is pending.
        if (loading != null && loading.isShown()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
