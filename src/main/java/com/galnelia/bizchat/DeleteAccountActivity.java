/*
 * Deletes the session's tenant after the user re-enters the password. The password comes from the
 * field through either the delete text or the keyboard's done action, and a non-empty value opens
 * a confirmation dialog. Confirming starts a two-step chain with this activity as callback: an
 * authentication request answered under AuthenticateUserForDeleteTenant, whose OpAccessToken feeds
 * a DeleteTenant request for the session's tenant id. When DeleteTenant succeeds, app data is
 * cleared and LogoutActivity starts in a new, cleared task. Any failure hides the loader and may
 * show the error, and key presses are swallowed while the loader shows.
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
import android.widget.EditText;
import android.widget.TextView;

import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.platform.authentication.Authentication;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.enums.AuthenticationType;

import java.util.UUID;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class DeleteAccountActivity extends BaseAppCompatActivity implements View.OnClickListener, RequestCallback {
    private final Logger log = Logger.getLogger(getClass());
    private ProgressWheel loading;
    private TextView tvLblEmail, tvUserEmail, txtViewDelete;
    private EditText edCurrentPassword;
    /**
     * The email is shown on screen, and the password is read on each delete attempt. The
     * confirmation dialog sends these stored values.
     */
    private String useremail, passwd;
    /**
     * Read from the session once in bindViews and sent as a string in the DeleteTenant request.
     */
    private UUID tenantId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        Utils.activity = this;
        if (Build.VERSION.SDK_INT == 19) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFCompanyProfileDelete)));
        bindViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Utils.hideKeyboard(DeleteAccountActivity.this);
                // Up only closes the screen; no request is started from here.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // Binds all the views of view
    private void bindViews() {
        tvLblEmail = (TextView) findViewById(R.id.tvLblEmail);
        tvUserEmail = (TextView) findViewById(R.id.tvUserEmail);
        txtViewDelete = (TextView) findViewById(R.id.txtViewDelete);
        edCurrentPassword = (EditText) findViewById(R.id.edCurrentPassword);
        tvLblEmail.setTypeface(EdApplication.HELVETICA_NEUE);
        tvUserEmail.setTypeface(EdApplication.HELVETICA_NEUE);
        txtViewDelete.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        txtViewDelete.setOnClickListener(this);
        edCurrentPassword.setTypeface(EdApplication.HELVETICA_NEUE);
        // Read once here; the email is both displayed and sent with the password for
        // authentication.
        useremail = Utils.getUserEmail();
        tvUserEmail.setText(useremail);
        loading = (ProgressWheel) findViewById(R.id.loading);
        tenantId = EwpSession.getSharedInstance().getTenantId();
        edCurrentPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        // Whitespace-only passwords trim to empty and get the password-required
                        // alert instead of the confirmation.
                        passwd = edCurrentPassword.getText().toString().trim();
                        Utils.hideSoftKeyboardWithoutReq(DeleteAccountActivity.this, v);
                        if (TextUtils.isEmpty(passwd) || passwd == null) {
                            Utils.alertDialog(DeleteAccountActivity.this, "", getResources().getString(R.string.CommonPasswordRequired));
                        } else {
                            confirmationAlertDialog(getString(R.string.PFCompanyProfileDelete), getString(R.string.PFComanyProfileDeleteConfirmation));
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the keyboard's own handling of done in place.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Read before the switch, so every click stores the current trimmed text that the
        // confirmation dialog later sends.
        passwd = edCurrentPassword.getText().toString().trim();
        switch (id) {
            case R.id.txtViewDelete: {
                // Hides the keyboard before any dialog appears, whichever branch follows.
                Utils.hideSoftKeyboardWithoutReq(DeleteAccountActivity.this, v);
                if (TextUtils.isEmpty(passwd) || passwd == null) {
                    Utils.alertDialog(DeleteAccountActivity.this, "", getResources().getString(R.string.CommonPasswordRequired));
                } else {
                    confirmationAlertDialog(getString(R.string.PFCompanyProfileDelete), getString(R.string.PFComanyProfileDeleteConfirmation));
                }
            }
            break;
            default:
                break;
        }

    }

    @Override
    public void updateProgress(String progressName, String progressMessage, int progress) {

    }

    /**
     * The positive button is the delete action and starts authentication. The negative button
     * cancels and also closes the whole screen.
     */
    public void confirmationAlertDialog(String title, String messages) {
        SpannableString msg = Utils.actionBarTitle(messages);
        SpannableString titleSpnable = Utils.actionBarTitle(title);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(titleSpnable);
        alert.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.CommonDeleteBtn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Sends the email and password stored at validation, with this
                                // activity receiving both request results.
                                callforauthenticationForDeleteTenantSocial(useremail, passwd, DeleteAccountActivity.this);

                            }

                        });
        alert.setCancelable(false).setNegativeButton(
                getResources().getString(R.string.CommonCancelBtn),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Cancelling leaves the screen, so the user must reopen it to retry.
                        finish();
                    }
                });

        AlertDialog alert11 = alert.create();
        alert11.show();
        // Styled after show, once AlertDialog's buttons exist; the delete button is tinted dark
        // red.
        alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_dark_red));
        alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);

        alert11.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(EdApplication.HELVETICA_NEUE);
    }


    /**
     * Asks Authentication to verify the credentials for tenant deletion, passing the EW_APPS type
     * id and an empty string argument. onSuccess expects the result under the name
     * AuthenticateUserForDeleteTenant.
     */
    private void callforauthenticationForDeleteTenantSocial(String userEmail, String password, RequestCallback callback) {
        if (NetworkConnectivityHandler
                .IsAnyNetworkConnected()) {
            try {
                // Visibility is set directly, so this path must run on the UI thread, as it does
                // from the dialog's click listener.
                loading.setVisibility(View.VISIBLE);
                Authentication auth = new Authentication();
                auth.authenticationForDeleteTenant(userEmail, password, AuthenticationType.EW_APPS.getId(), "", callback);
            } catch (EwpException e) {
                e.printStackTrace();
                log.info("DeleteAccountActivity-> EwpException (makeAuthenticateUserforDelete)" + e);
                // Passes the error to onFailure under the same name, so the loader is hidden and
                // the message shown as for a failed request.
                onFailure("AuthenticateUserForDeleteTenant", e);
            }
        } else {
            // Posted to the UI thread. The loader was not shown on this path, so hiding it changes
            // nothing visible.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.GONE);
                    Utils.alertDialog(DeleteAccountActivity.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }
            });
        }
    }

    /**
     * The loader is not shown again here, because it is still visible from the authentication step
     * and is hidden by the DeleteTenant success, by onFailure, or when no network is connected.
     */
    private void callfordeleteTenant(String tenantIdString, String oPAccessToken, RequestCallback callback) {
        if (NetworkConnectivityHandler
                .IsAnyNetworkConnected()) {
            try {
                Authentication auth = new Authentication();
                // onSuccess expects a successful result under the name DeleteTenant. Any exception
                // here, not only an EwpException, goes to onFailure.
                auth.deleteTenant(tenantIdString, oPAccessToken, callback);
            } catch (Exception e) {
                e.printStackTrace();
                log.info("DeleteAccountActivity-> EwpException (deleteTenant)" + e);
                onFailure("DeleteTenant", e);
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.GONE);
                    Utils.alertDialog(DeleteAccountActivity.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }
            });
        }
    }

    @Override
    public void onSuccess(String requestName, Object response) {
        // Names are compared case-insensitively. Any other request name is ignored and leaves the
        // loader as it is.
        if (requestName.equalsIgnoreCase("AuthenticateUserForDeleteTenant")) {
            try {
                JSONObject jobj = new JSONObject(response.toString());
                // optString gives an empty string when the key is missing, so DeleteTenant is
                // still sent with an empty token rather than failing here.
                String oPAccToken = jobj.optString("OpAccessToken");
                callfordeleteTenant(tenantId.toString(), oPAccToken, this);
            } catch (Exception e) {
                e.printStackTrace();
                // A parse error or any other exception ends the chain here through onFailure,
                // which hides the loader.
                onFailure(requestName, e);
            }
        } else if (requestName.equalsIgnoreCase("DeleteTenant")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.GONE);
                    // App data is cleared before LogoutActivity is started.
                    Utils.clearApplicationData(DeleteAccountActivity.this, true, true);
                    Intent deletetenant = new Intent(DeleteAccountActivity.this, LogoutActivity.class);
                    deletetenant.putExtra("EXIT_APPLICATION", "true");
                    // NEW_TASK with CLEAR_TASK starts LogoutActivity in a fresh task and drops
                    // every activity of the old one, so back cannot return here. EXIT_APPLICATION
                    // is passed as the string "true".
                    deletetenant.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(deletetenant);
                }
            });
        }
    }

    @Override
    public void onFailure(String requestName, Object errorString) {
        // The loader is hidden for every failure, even one that shows no alert.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
            }
        });
        // Only an EwpException is turned into a message; any other error just stops the loader.
        if (errorString instanceof EwpException) {
            EwpException e = (EwpException) errorString;

            ReportingError reportingError = new ReportingError(this);
            final String finalStrMessage = reportingError.checkResponse(e);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty message from ReportingError means no alert is shown.
                    if (finalStrMessage.equals("")) {

                    } else {
                        Utils.alertDialog(DeleteAccountActivity.this, "", Utils.actionBarTitle(finalStrMessage).toString());
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The keyboard is hidden on every key press, before the loading check decides whether the
        // key is consumed.
        Utils.hideKeyboard(this);

        // While the loader shows, key presses are consumed, so keys cannot act mid-deletion.
        if (loading != null && loading.isShown()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }


}
