/*
 * Shows the current tenant's company name, lets the user rename it, and runs the account deletion
 * flow. The name is read from the local tenant record and shown in a disabled field. Edit mode,
 * switched from the action bar, enables the field; saving sends an update request, and onSuccess
 * writes the confirmed name to the local record. Deletion picks a path from the login type: a
 * password check, or a Facebook or Google token whose callback fills accesstoken, userEmail and
 * authType. A confirmation dialog then starts a chain of requests whose replies arrive in
 * onSuccess by name and end in logout, while the loading wheel blocks all touches and keys.
 */
package com.galnelia.bizchat;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galnelia.bizchat.social.Facebook;
import com.galnelia.bizchat.social.GoogleUtil;
import com.galnelia.bizchat.utils.GenericTextWatcher;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.platform.authentication.Authentication;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.tenant.TenantData;
import com.pelnevio.platform.tenant.TenantUserDataService;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.enums.AuthenticationType;
import com.pelnevio.platform.utils.enums.SyncTriggerType;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class CompanyProfileActivity extends BaseAppCompatActivity implements  View.OnClickListener,
        RequestCallback,GoogleUtil.GoogleTokenListner,Facebook.FacebookTokenListner,UpdateUICallback {
    /**
     * Logs failures raised while sending the delete-related requests.
     */
    public final Logger log = Logger.getLogger(getClass());
    private TextView tvCompanyName, tvDeleteAccont;
    private EditText edCompanyNameValue;
    ProgressWheel loading;
    MenuItem menuEdit;
    /**
     * isEditMode decides the menu icon and what home, back and the edit item do. isSetPassword is
     * loaded in onCreate and picks the branch in performDeleteAccount and in the confirmation
     * dialog's Delete handler.
     */
    boolean isEditMode = false, isSetPassword = Boolean.FALSE;
    TenantData tenantData;
    GenericTextWatcher textWatcher;
    private GoogleUtil googleUtil;
    private Facebook facebook;
    /**
     * Set just before the confirmation dialog, by a token callback or the password branch, and
     * read later when the delete requests are sent. On the password path accesstoken is the empty
     * string.
     */
    String accesstoken, userEmail;
    /**
     * Holds an AuthenticationType id, passed on to authenticationForDeleteTenant.
     */
    int authType;
    /**
     * Keeps the trimmed name that was sent, so onSuccess can store that same value locally once
     * the server accepts it.
     */
    String compnaname;
    /**
     * Passed to Notifier with opTypeList so changes to the pftenant table for insert, delete or
     * update are reported to this activity.
     */
    private ArrayList<String> tableNameList = null;
    private ArrayList<String> opTypeList = null;
    /**
     * Read from the session in setCompanyName and used by both the rename request and the delete
     * request.
     */
    UUID tenantId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_profile);
        Utils.activity = this;

        // Only on KitKat is the separate statusbar view tinted; on other versions that view is
        // hidden.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);// For status bar background
        } else {
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFCompanyProfile)));

        // bindViews must run first, because setCompanyName writes into the field and the watcher
        // wraps that field.
        bindViews();
        setCompanyName();
        textWatcher = new GenericTextWatcher(edCompanyNameValue,this);

        googleUtil = new GoogleUtil(this);
        facebook = new Facebook(this);

        tableNameList = new ArrayList<>();
        tableNameList.add("pftenant");

        opTypeList = new ArrayList<>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");

        // If the lookup throws, isSetPassword stays FALSE, so an EW_APPS user is then sent to
        // DeleteAccountActivity.
        TenantUserDataService tenantuserData =new TenantUserDataService();
        try {
            isSetPassword = tenantuserData.isSetPassword(EwpSession.getSharedInstance().getUserId());
        } catch (EwpException e) {
            e.printStackTrace();
        }

        // Register for tenant table change notifications
        try {
            // A failure to register is only printed, and onCreate goes on.
            Notifier.register(new DatabaseObserverInfo(this,tableNameList, opTypeList, false, getClass().getName(), SyncTriggerType.POST));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        // Kept so onPrepareOptionsMenu can swap its icon. It is set here before
        // onPrepareOptionsMenu uses it.
        menuEdit = menu.findItem(R.id.edit_Item);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Shows the accept icon while editing and the pencil otherwise. Each invalidateOptionsMenu
        // call in the edit toggles runs this again.
        if (isEditMode)
            menuEdit.setIcon(R.drawable.ic_action_accept);
        else
            menuEdit.setIcon(R.drawable.ic_edit_white_36dp);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In edit mode, home acts as cancel: endEditMode reloads the stored name, which drops any
        // text the user typed.
        if (item.getItemId() == android.R.id.home) {
            if (isEditMode) {
                isEditMode = !isEditMode;
                invalidateOptionsMenu();
                endEditMode();
            } else {
                finish();
            }
        } else if (item.getItemId() == R.id.edit_Item) {
            // A second press of the edit item saves the name.
            if (isEditMode) {
                tenAntUpdateCall();
            } else {
                startEditMode();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the name from the first row of the local tenant record for the session tenant id and
     * leaves the field disabled. It runs from onCreate, endEditMode and updateUI, so it always
     * replaces whatever is on screen.
     */
    private void setCompanyName() {
        tenantData = new TenantData();
        tenantId = EwpSession.getSharedInstance().getTenantId();
        Cursor cursor = null;
        try {
            cursor = tenantData.getEntityAsResultSet(tenantId);
            cursor.moveToFirst();
            final String name = cursor.getString(cursor.getColumnIndex("Name"));
            // The view change is posted with runOnUiThread, so callers on any thread can use this
            // method.
            CompanyProfileActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    edCompanyNameValue.setText(name, TextView.BufferType.EDITABLE);
                    edCompanyNameValue.setEnabled(false);
                    edCompanyNameValue.setEllipsize(TextUtils.TruncateAt.END);
                }
            });
            Utils.hideKeyboard(CompanyProfileActivity.this);
        } catch (EwpException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    private void bindViews() {
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        edCompanyNameValue = (EditText) findViewById(R.id.edCompanyNameValue);
        tvDeleteAccont = (TextView) findViewById(R.id.tvDeleteAccont);
        tvCompanyName.setTypeface(EdApplication.HELVETICA_NEUE);
        edCompanyNameValue.setTypeface(EdApplication.HELVETICA_NEUE);
        tvDeleteAccont.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvDeleteAccont.setOnClickListener(this);
        loading = (ProgressWheel) findViewById(R.id.loading);
        // The field starts disabled; only startEditMode enables it.
        edCompanyNameValue.setEnabled(false);
        edCompanyNameValue.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done key saves just like the accept item. Returning false leaves
                // the action unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    tenAntUpdateCall();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the delete label is registered with this listener.
        if (id == R.id.tvDeleteAccont) {
            performDeleteAccount();
        }
    }

    /**
     * With EW_APPS login and a password set, this goes straight to confirmation with an empty
     * token. With no password, it opens DeleteAccountActivity. Facebook and Google first fetch a
     * token, which comes back through onFoundFacebookToken or onFoundGoogleToken. Any other login
     * type does nothing.
     */
    private void performDeleteAccount() {
        // This local authType hides the field of the same name. The field is set by the token
        // callbacks or the password branch below, and only the field is used by the confirmation dialog.
        int authType = EwpSession.getSharedInstance().getLoginAuthType();
        if (authType == AuthenticationType.EW_APPS.getId()) {
            if (isSetPassword) {
                userEmail = Utils.getUserEmail();
                this.authType = authType;
                accesstoken = "";
                showConfirmationDialogToDelete();
            } else
                startActivity(new Intent(CompanyProfileActivity.this, DeleteAccountActivity.class));
        } else if (authType == AuthenticationType.O_AUTH_FACEBOOK.getId()) {
            // A social login is tried only with a network; without one, an alert is shown instead.
            if (NetworkConnectivityHandler.IsAnyNetworkConnected())
                facebook.goToFacebookLogin();
            else
                Utils.alertDialog(CompanyProfileActivity.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
        } else if (authType == AuthenticationType.O_AUTH_GMAIL.getId()) {
            if (NetworkConnectivityHandler.IsAnyNetworkConnected())
                googleUtil.pickUserAccount();
            else
                Utils.alertDialog(CompanyProfileActivity.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the home button: it cancels edit mode if active, or else closes the screen.
        if (isEditMode) {
            isEditMode = !isEditMode;
            invalidateOptionsMenu();
            endEditMode();
        } else {
            finish();
        }
        Utils.hideKeyboard(CompanyProfileActivity.this);
    }

    /**
     * Sends the rename. The text is trimmed first, so "   " becomes "" and shows the name-required
     * alert. With no network an alert is shown and edit mode stays on.
     */
    private void tenAntUpdateCall() {
        compnaname = edCompanyNameValue.getText().toString().trim();
        if (!TextUtils.isEmpty(compnaname) && compnaname != null) {
            if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                try {
                    // The flag flips before the reply arrives, so the menu shows the pencil while
                    // waiting. endEditMode runs only from onSuccess or onFailure.
                    isEditMode = !isEditMode;
                    invalidateOptionsMenu();
                    loading.setVisibility(View.VISIBLE);
                    Authentication authentication = new Authentication();
                    // This activity is the callback, so the reply reaches onSuccess as
                    // "UpdateTenant" or reaches onFailure.
                    authentication.updateTenant(tenantId, compnaname, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Utils.hideKeyboard(CompanyProfileActivity.this);
                Utils.alertDialog(CompanyProfileActivity.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
            }
        } else {
            Utils.alertDialog(CompanyProfileActivity.this, "", getResources().getString(R.string.PFCompanyNameRequired));
        }
    }

    /**
     * Dispatches on the request name, ignoring case, to advance either the rename or the steps of
     * the delete chain.
     */
    @Override
    public void onSuccess(String s, Object o) {
        if (s.equalsIgnoreCase("UpdateTenant")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    loading.setVisibility(View.GONE);
                    try {
                        // The local row changes only after the server accepts. endEditMode then
                        // reloads from that row, so the field shows the saved name.
                        tenantData.updateTenant(compnaname, tenantId);
                        endEditMode();
                    } catch (EwpException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (s.equalsIgnoreCase("AuthenticateUserForDeleteTenant")) {
            // This local shadows the field. deleteTenant is given the OpAccessToken from this
            // reply, not the social token, and optString yields "" when the key is absent.
            String accesstoken = "";
            try {
                JSONObject object = new JSONObject(o.toString());
                accesstoken = object.optString("OpAccessToken");
                callfordeleteTenant(tenantId.toString(), accesstoken, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (s.equalsIgnoreCase("DeleteTenant")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    loading.setVisibility(View.GONE);
                    // App data is cleared before LogoutActivity starts. The flags start a new task
                    // and clear the old one, so no earlier screen is left on the back stack.
                    Utils.clearApplicationData(CompanyProfileActivity.this, true, true);
                    Intent logout = new Intent(CompanyProfileActivity.this, LogoutActivity.class);
                    logout.putExtra("EXIT_APPLICATION", "true");
                    logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(logout);
                }
            });
        }else if (s.equalsIgnoreCase("RequiredSetPassword")) {
            // Defaults to "false", so a parse error or a missing key falls through to a direct
            // delete.
            String isSuccess="false";
            try {
                JSONObject object=new JSONObject(o.toString());
                isSuccess=object.getString("Success");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When Success is "true", the user is authenticated first and the chain goes on at
            // "AuthenticateUserForDeleteTenant". Otherwise the tenant is deleted at once with an
            // empty op token.
            if (isSuccess.equalsIgnoreCase("true"))
                callforauthenticationForDeleteTenantSocial(userEmail, authType, accesstoken, this);
            else
                callfordeleteTenant(tenantId.toString(),"",this);
        }
    }

    @Override
    public void onFailure(String s, Object o) {
        // For every request, the wheel is hidden and edit mode is ended, which also reloads the
        // stored name.
        runOnUiThread(new Runnable() {
            public void run() {
                loading.setVisibility(View.GONE);
                endEditMode();
            }
        });
        // A message is shown only for an EwpException for which ReportingError returns non-empty
        // text.
        if (o instanceof EwpException) {
            String msg = "";
            EwpException e = (EwpException) o;
            ReportingError er = new ReportingError(CompanyProfileActivity.this);
            msg = er.checkResponse(e);
            if (!msg.equals("")) {
                showDialogOnUIThread("", Utils.actionBarTitle(msg).toString());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1000 is handled as the Google account picker. The "authAccount" extra names
        // the account, and getToken then reports back through onFoundGoogleToken.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            String accountName = data.getStringExtra("authAccount");
            loading.setVisibility(View.VISIBLE);
            googleUtil.getToken(accountName);
        } else if (requestCode == 1000 && resultCode == RESULT_CANCELED) {
            loading.setVisibility(View.GONE);
        } else if (resultCode == RESULT_OK) {
            loading.setVisibility(View.VISIBLE);
            facebook.onsuccessfulLogin(requestCode, resultCode, data);
        } else if (resultCode == RESULT_CANCELED) {
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the wheel is visible, every touch is consumed, so nothing can be tapped during a
        // request.
        if (loading != null) {
            if (loading.isShown()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are swallowed the same way while the wheel is shown.
        if (loading != null) {
            if (loading.isShown()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Enables editing. The watcher added here is removed in endEditMode, so repeated toggles do
     * not stack copies of it.
     */
    private void startEditMode() {
        edCompanyNameValue.setEnabled(true);
        edCompanyNameValue.addTextChangedListener(textWatcher);
        edCompanyNameValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                edCompanyNameValue.setCursorVisible(true);
                edCompanyNameValue.setSelection(edCompanyNameValue.getText().toString().length());
            }
        });
        edCompanyNameValue.setText(edCompanyNameValue.getText().toString());
        // Puts the cursor at the end of the text, e.g. for "Acme" the selection is 4.
        edCompanyNameValue.setSelection(edCompanyNameValue.getText().toString().length());
        edCompanyNameValue.setCursorVisible(true);
        Utils.showKeyboardForDynamicField(CompanyProfileActivity.this);
        isEditMode = !isEditMode;
        edCompanyNameValue.setTextColor(getResources().getColor(R.color.black));
        // The home icon becomes a cancel icon, matching how home behaves in edit mode.
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_action_cancel));
        invalidateOptionsMenu();
    }

    /**
     * Undoes startEditMode: restores the back arrow, detaches the watcher, clears compound
     * drawables, greys the text, hides the keyboard and reloads the stored name.
     */
    private void endEditMode() {
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back));
        edCompanyNameValue.removeTextChangedListener(textWatcher);
        edCompanyNameValue.setEnabled(false);
        edCompanyNameValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        edCompanyNameValue.setTextColor(getResources().getColor(R.color.darkGrey));
        Utils.hideKeyboard(CompanyProfileActivity.this);
        setCompanyName();
    }

    @Override
    public void updateProgress(String s, String s1, int i) {

    }

    @Override
    public void updateUI(Object o) {
        // Each notification reloads the name, so the field follows the local tenant row.
        setCompanyName();
    }

    @Override
    public void onFoundFacebookToken(String email, String token) {
        // The token is accepted only when the email matches the logged-in user's email, ignoring
        // case. The token, type and email are then kept for the confirmation dialog.
        if (Utils.getUserEmail().equalsIgnoreCase(email)) {
            accesstoken = token;
            authType = AuthenticationType.O_AUTH_FACEBOOK.getId();
            userEmail = email;
            showConfirmationDialogToDelete();
        } else {
            CompanyProfileActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    showDialogOnUIThread("", getString(R.string.CommonInvalidEmail));
                }
            });
        }
    }

    @Override
    public void onFoundGoogleToken(String email, String token) {
        // Same rule as the Facebook callback, but with the Gmail auth type.
        if (Utils.getUserEmail().equalsIgnoreCase(email)) {
            accesstoken = token;
            authType = AuthenticationType.O_AUTH_GMAIL.getId();
            userEmail = email;
            showConfirmationDialogToDelete();
        } else {
            showDialogOnUIThread("", getString(R.string.CommonInvalidEmail));
        }
    }

    /**
     * Shows an alert and also hides the wheel, so a pending request's spinner does not keep
     * blocking input.
     */
    private void showDialogOnUIThread(final String title, final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                Utils.alertDialog(CompanyProfileActivity.this, title, message);
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the wheel first, because the token fetch had shown it.
     */
    private void showConfirmationDialogToDelete() {
        runOnUiThread(new Runnable() {
            public void run() {
                loading.setVisibility(View.GONE);
                confirmationAlertDialog(getString(R.string.PFCompanyProfileDelete), getString(R.string.PFComanyProfileDeleteConfirmation));
            }
        });
    }

    /**
     * Sends the authentication step of deletion, with an empty second argument. Its reply is named
     * "AuthenticateUserForDeleteTenant". A thrown EwpException is sent to onFailure under that
     * same name.
     */
    private void callforauthenticationForDeleteTenantSocial(String email,int type,String accessToken,RequestCallback callback) {
        if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            try {
                loading.setVisibility(View.VISIBLE);
                Authentication authentication = new Authentication();
                authentication.authenticationForDeleteTenant(email, "", type, accessToken, callback);
            } catch (EwpException e) {
                e.printStackTrace();
                log.info("CompanyProfileActivity-> EwpException (makeAuthenticateUserforDelete)" + e);
                onFailure("AuthenticateUserForDeleteTenant", e);
            }
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    Utils.alertDialog(CompanyProfileActivity.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }
            });
        }
    }

    /**
     * Sends the final delete. Success reaches onSuccess as "DeleteTenant", and any exception
     * thrown here goes to onFailure.
     */
    private void callfordeleteTenant(String tenantId, String opAccessToken, RequestCallback callback) {
        if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
            try {
                loading.setVisibility(View.VISIBLE);
                Authentication authentication = new Authentication();
                authentication.deleteTenant(tenantId, opAccessToken, callback);
            } catch (Exception e) {
                e.printStackTrace();
                log.info("CompanyProfileActivity-> EwpException (deleteTenant)" + e);
                onFailure("DeleteTenant", e);
            }
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    Utils.alertDialog(CompanyProfileActivity.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }
            });
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. On Delete, password users first send
     * canChangePassword with the session tenant id and userEmail, whose reply is
     * "RequiredSetPassword". Social users go straight to authentication with the stored token.
     */
    public void confirmationAlertDialog(String title, String message) {
        SpannableString msg = Utils.actionBarTitle(message);
        SpannableString tle = Utils.actionBarTitle(title);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(tle);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.CommonDeleteBtn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                if (isSetPassword){
                                    if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                                        loading.setVisibility(View.VISIBLE);
                                        Authentication authentication = new Authentication();
                                        authentication.canChangePassword(EwpSession
                                                .getSharedInstance().getTenantId(), userEmail,CompanyProfileActivity.this);
                                    }else {
                                        loading.setVisibility(View.GONE);
                                        Utils.alertDialog(CompanyProfileActivity.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                                    }
                                }else
                                    callforauthenticationForDeleteTenantSocial(userEmail, authType, accesstoken, CompanyProfileActivity.this);
                            }
                        });
        builder.setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.CommonCancelBtn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Button styling is applied after show(), because AlertDialog buttons are not created
        // until the dialog is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(
                        getResources().getColor(
                                R.color.color_dark_red));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(EdApplication.HELVETICA_NEUE);
    }
}
