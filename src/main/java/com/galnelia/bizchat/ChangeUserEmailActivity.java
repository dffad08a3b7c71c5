/*
 * Lets a signed-in user change their login email after re-entering their password, using two
 * chained server calls. The new address (userEmail) and the current one (currentEmail) arrive as
 * intent extras. The password is typed into a field and submitted by button or keyboard Done, and
 * must be non-empty before a confirmation dialog appears. Confirming first authenticates
 * currentEmail and password; that request's success callback takes an access token from the JSON
 * reply and then sends the email change with it. Both results come back through this activity's
 * RequestCallback methods, which dispatch on the action string, and a final success wipes local
 * app data and restarts at the login screen.
 */
package com.galnelia.bizchat;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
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
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.enums.AuthenticationType;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class ChangeUserEmailActivity extends BaseAppCompatActivity implements View.OnClickListener, RequestCallback{

    private final Logger log = Logger.getLogger(getClass());
    private TextView tvLblEmail;
    private TextView tvUserEmail,txtViewDelete;
    private EditText edCurrentPassword;
    Button btnChangeEmail;
    /**
     * userEmail is the new address, shown on screen and sent as the new email; currentEmail is the
     * address that authenticates and is being replaced.
     */
    private String userEmail,currentEmail;
    private ProgressWheel loading;
    /**
     * Captured on each submit and read later by the dialog's confirm button, so it holds the value
     * from the most recent submit.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        // Registers this activity in a static field of Utils, replacing whichever activity set it
        // before.
        Utils.activity = this;
        // Only on KitKat exactly is the separate status bar view tinted with the dark primary
        // colour; on every other version it is hidden.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
            Utils.setStatusBarColor(this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);
        }else{
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFChangeLoginEmail)));

        // Both extras must be read before bindViews, which displays userEmail; a missing extra
        // leaves the field null.
        userEmail = getIntent().getStringExtra("userEmail");
        currentEmail = getIntent().getStringExtra("currentEmail");

        bindViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up navigation hides the keyboard and closes the screen; the event is still passed to
        // super afterwards.
        if (item.getItemId() == android.R.id.home) {
            Utils.hideKeyboard(this);
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void bindViews() {
        tvLblEmail = (TextView) findViewById(R.id.tvLblEmail);
        tvUserEmail = (TextView) findViewById(R.id.tvUserEmail);
        txtViewDelete = (TextView) findViewById(R.id.txtViewDelete);
        edCurrentPassword = (EditText) findViewById(R.id.edCurrentPassword);
        btnChangeEmail = (Button) findViewById(R.id.btnChangeEmail);

        tvLblEmail.setTypeface(EdApplication.HELVETICA_NEUE);
        tvUserEmail.setTypeface(EdApplication.HELVETICA_NEUE);
        txtViewDelete.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        txtViewDelete.setOnClickListener(this);
        btnChangeEmail.setOnClickListener(this);
        edCurrentPassword.setTypeface(EdApplication.HELVETICA_NEUE);

        // The layout also carries a delete label; hiding it and showing the change button leaves
        // the button and the keyboard Done action as the only ways to submit.
        txtViewDelete.setVisibility(View.GONE);
        btnChangeEmail.setVisibility(View.VISIBLE);
        tvUserEmail.setText(userEmail);

        loading = (ProgressWheel) findViewById(R.id.loading);

        // Set Editor Action for edittext..
        edCurrentPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {

                // Done runs the same check as the button: an empty trimmed password, for example "
                // ", gives the password-required alert, and anything else opens the confirmation.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    password = edCurrentPassword.getText().toString().trim();
                    Utils.hideSoftKeyboardWithoutReq(ChangeUserEmailActivity.this, v);
                    if (TextUtils.isEmpty(password) || password == null){
                        Utils.alertDialog(ChangeUserEmailActivity.this, "", getResources().getString(R.string.CommonPasswordRequired));
                    }else{
                        confirmationAlertDialog(getString(R.string.PFChangeLoginEmail),getString(R.string.PFLoginEmailChangeConfirmation));
                    }
                }
                // Returning false leaves the event unconsumed, so the keyboard's default Done
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
         // Mirrors the Done-key path in bindViews; the trimmed password is stored in the field for
         // the dialog to read.
         if (view.getId() == R.id.btnChangeEmail){
            password = edCurrentPassword.getText().toString().trim();
             Utils.hideSoftKeyboardWithoutReq(ChangeUserEmailActivity.this, view);
             if (TextUtils.isEmpty(password) || password == null){
                    Utils.alertDialog(ChangeUserEmailActivity.this, "", getResources().getString(R.string.CommonPasswordRequired));
                }else{
                 confirmationAlertDialog(getString(R.string.PFChangeLoginEmail),getString(R.string.PFLoginEmailChangeConfirmation));
                }
        }
    }

    public void confirmationAlertDialog(String title, String message){
        SpannableString subtitle = Utils.actionBarTitle(message);
        SpannableString actionBarTitle = Utils.actionBarTitle(title);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ChangeUserEmailActivity.this);
        alertDialogBuilder.setTitle(actionBarTitle);
        // The dialog cannot be dismissed by back or an outside tap, so the user must choose Change
        // or Cancel.
        alertDialogBuilder.setMessage(subtitle).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.CommonChange), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        // Confirm starts the two-step chain with the stored password, passing this
                        // activity as the callback so its onSuccess receives the authentication
                        // reply.
                        dialog.cancel();
                        // Call for change Email...
                        callforauthenticationForChangeEmail(currentEmail, password, ChangeUserEmailActivity.this);
                    }
                });
        alertDialogBuilder.setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.CommonCancelBtn), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        // Cancel closes the whole screen, not just the dialog.
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Button styling comes after show(), because the dialog's buttons are only available from
        // getButton once it has been shown.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_dark_red));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(EdApplication.HELVETICA_NEUE);
    }

    private void callforauthenticationForChangeEmail(String currentEmail, String password, RequestCallback changeEmailCallBack) {
        // Offline, nothing is sent and the no-network alert appears; the spinner is hidden in case
        // it was left visible.
        if(NetworkConnectivityHandler.IsAnyNetworkConnected()){
            try {
                // The spinner turns on here and stays on through the second request; only the
                // ChangeEmail success or onFailure hide it, and while it shows onKeyDown swallows
                // every key.
                loading.setVisibility(View.VISIBLE);
                Authentication authentication = new Authentication();
                // An EwpException thrown here is routed to onFailure under the same action name,
                // so it hides the spinner and reports the error like a server failure.
                authentication.authenticationForDeleteTenant(currentEmail, password, AuthenticationType.EW_APPS.getId(), "", changeEmailCallBack);
            } catch (EwpException e) {
                e.printStackTrace();
                log.info("ChangeUserEmailActivity-> EwpException (makeAuthenticateUserforDelete)" + e);
                onFailure("AuthenticateUserForDeleteTenant", e);
            }
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.GONE);
                    Utils.alertDialog(ChangeUserEmailActivity.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }
            });
        }
    }

    /**
     * Second step, reached only from onSuccess after authentication; the spinner is not turned on
     * again because the first step left it visible.
     */
    private void callForChangeEmail(String currentEmail, String newEmail, String accessToken, RequestCallback deleteTenantCallBack) {
        if(NetworkConnectivityHandler.IsAnyNetworkConnected()){
            try {
                Authentication authentication = new Authentication();
                // currentEmail and newEmail
                authentication.changeEmail(currentEmail, newEmail, accessToken, deleteTenantCallBack);
            } catch (Exception e) {
                e.printStackTrace();
                log.info("ChangeUserEmailActivity-> EwpException (deleteTenant)" + e);
                // Any exception lands here, but onFailure only shows a message for EwpException,
                // so other exceptions just hide the spinner.
                onFailure("ChangeEmail", e);
            }
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.GONE);
                    Utils.alertDialog(ChangeUserEmailActivity.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }
            });
        }
    }

    @Override
    public void onSuccess(String action, Object response) {
        // The action string picks the step: authentication success leads to the email change, and
        // ChangeEmail success ends the flow.
        if (action.equalsIgnoreCase("AuthenticateUserForDeleteTenant")){
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                // optString returns an empty string instead of throwing when OpAccessToken is
                // missing; a reply that is not valid JSON throws and goes to onFailure, which
                // hides the spinner without a message.
                String accessToken = jsonObject.optString("OpAccessToken");
                callForChangeEmail(currentEmail, userEmail, accessToken, ChangeUserEmailActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(action, e);
            }
        } else if (action.equalsIgnoreCase("ChangeEmail")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.GONE);
                    // Local app data is cleared before the login screen opens; the three flags
                    // start LoginActivity as the root of a fresh task, dropping this screen and
                    // everything beneath it from the back stack.
                    Utils.clearApplicationData(ChangeUserEmailActivity.this, true, true);
                    Intent intent = new Intent(ChangeUserEmailActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    ChangeUserEmailActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void onFailure(String action, Object response) {
        // UI changes go through runOnUiThread so they work whichever thread delivers the callback.
        runOnUiThread(new Runnable() {
            public void run() {
                loading.setVisibility(View.GONE);
            }
        });
        // Only EwpException responses produce a message; ReportingError turns the exception into
        // text, and an empty result means no alert is shown.
        if (response instanceof EwpException){
            EwpException exception = (EwpException) response;
            ReportingError re = new ReportingError(this);
            String strMessage= re.checkResponse(exception);
            final String finalStrMessage = strMessage;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!finalStrMessage.equals(""))
                            Utils.alertDialog(ChangeUserEmailActivity.this, "", Utils.actionBarTitle(finalStrMessage).toString());
                }
            });
        }
    }
    /**
     * Progress reports from the request layer are ignored.
     */
    @Override
    public void updateProgress(String s, String s2, int i) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Utils.hideKeyboard(ChangeUserEmailActivity.this);
        // While the spinner is shown every key, including back, is consumed so the user cannot
        // leave mid-request; the keyboard is hidden first in every case.
        if (loading != null && loading.isShown())
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }
}
