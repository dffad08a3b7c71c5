/*
 * A screen that collects a first name, last name and email for one new employee, checks them, and
 * sends an add request through EDServices. The result comes back later through the RequestCallback
 * methods. The menu's done item or the keyboard's done action calls inviteEmployeeCall, which
 * shows the progress wheel and runs makeInviteEmployeeAPICall. That method builds the request with
 * employeeModel, which relies on validateFields to set shouldGoForCall. While the wheel is
 * visible, touches and the back key are swallowed, so each path that ends or abandons the request
 * hides the wheel again. On success, returned sync transactions are applied locally and a Yes/No
 * dialog offers to add another employee or close.
 */
package com.galnelia.bizchat;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.utils.GenericTextWatcher;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.common.EDServices;
import com.pelnevio.employeedirectory.employee.AddEmployeeAction;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.dbsync.SyncTransaction;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.tenant.TenantUser;
import com.pelnevio.platform.utils.EmailSyntaxChecker;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.Tuple;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.EDEntityType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddEmployees extends BaseAppCompatActivity implements RequestCallback {

    /**
     * The three input fields are bound in addNewRow, and their trimmed, quote-escaped text becomes
     * the AddEmployeeAction sent to the service.
     */
    EditText firstName, lastName, email;
    /**
     * Set to lightGrey in initializeWidgets and read in addNewRow as the background tint, so
     * initializeWidgets has to run first or the tint would be 0.
     */
    int color;
    private LinearLayout.LayoutParams params;
    /**
     * Its visibility doubles as the busy flag: dispatchTouchEvent and onBackPressed both check
     * isShown() to block input while a request is pending.
     */
    private ProgressWheel loading;
    /**
     * Written on every validateFields call and returned by it; makeInviteEmployeeAPICall sends the
     * request only when it is true.
     */
    private boolean shouldGoForCall = false;
    private boolean isDialogShowing = false;
    /**
     * Holds 10dp converted to pixels in onCreate and is used as the right padding of the fields;
     * for example, at density 2.0 it is 20 px.
     */
    int bottomMargin;
    Tuple.Tuple2<List<TenantUser>, EwpException, String> tuple;

    private List<AddEmployeeAction> employeeActionList;


    private Context mContext = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        this.mContext = this;
        Utils.activity = this;

        // Only on API 19 is the status bar background view painted colorPrimaryDark; on every
        // other level the outer layout's margins are zeroed and that view is hidden.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else{
            RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.id_status_outer_layout);
            if (relativeLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) relativeLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
                relativeLayout.requestLayout();
            }
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }

        employeeActionList = new ArrayList<AddEmployeeAction>();
        //To convert dp into px
        bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10, getResources().getDisplayMetrics());
        // The order matters: initializeWidgets sets color before addNewRow reads it, and
        // setClickListener attaches listeners to the views that addNewRow looks up.
        initializeWidgets();
        addNewRow();
        setClickListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_contact, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // getCurrentFocus() returns null when no view has focus, so the keyboard call can
            // throw; the catch only logs it, so finish() still runs.
            try {
                //to hide keyboard while going back
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "AddEmployees: onOptionsItemSelected: home: Exception: " + EwpException.toString(e.getStackTrace()));
            }
            finish();
        }
        else if (id == R.id.add_contact_done) {
            // The done item starts the same invite flow as the keyboard's done action on the email
            // field.
            inviteEmployeeCall();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true consumes every touch while the wheel is shown, so the fields and menu
        // cannot change the data during a request.
        if (loading.isShown())
            return true;
        else
            return super.dispatchTouchEvent(event);

    }
    @Override
    public void onBackPressed() {
        // Back is ignored while a request is in progress; otherwise it behaves as usual.
        if (!loading.isShown()) {
            super.onBackPressed();
        }
    }

    /**
     * The wheel is shown before any checks. Validation failure, no network and handled exceptions
     * hide it again inside makeInviteEmployeeAPICall. Anything else that escapes, such as a null
     * current focus while hiding the keyboard, is caught here, where the wheel is hidden.
     */
    private void inviteEmployeeCall(){
        try {
            loading.setVisibility(View.VISIBLE);
            makeInviteEmployeeAPICall();
        } catch (Exception e) {
            loading.setVisibility(View.GONE);
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "AddEmployees: goForCall: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }
    private void initializeWidgets() {

        // Sets up the action bar with a cancel icon as the up indicator, so home acts as cancel in
        // onOptionsItemSelected.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_action_cancel));
        String title = getResources().getString(R.string.PFManageInviteEmployee);

        getSupportActionBar().setTitle(Utils.actionBarTitle(title));
        color = getResources().getColor(R.color.lightGrey);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(40, 0, 0, 0);
    }

    /**
     * Looks up the three fields and the wheel from the inflated layout rather than creating views.
     * Later code reads firstName, lastName, email and loading, so this must run before any of it.
     */
    private void addNewRow() {
        firstName = (EditText) findViewById(R.id.invite_first_name);
        lastName = (EditText) findViewById(R.id.invite_last_name);
        email = (EditText) findViewById(R.id.invite_email);
        loading = (ProgressWheel) findViewById(R.id.loading);

        firstName.setTypeface(EdApplication.HELVETICA_NEUE);
        lastName.setTypeface(EdApplication.HELVETICA_NEUE);
        email.setTypeface(EdApplication.HELVETICA_NEUE);

        Utils.setCursor(firstName);
        Utils.setCursor(lastName);
        Utils.setCursor(email);


        // Left padding is 20 px, top padding of 20 px is given only to the first field, right
        // padding is the 10dp value, and bottom padding is 20 px.
        firstName.setPadding(20, 20, bottomMargin, 20);
        lastName.setPadding(20, 0, bottomMargin, 20);
        email.setPadding(20, 0, bottomMargin, 20);

        // SRC_IN recolours every opaque pixel of each field's background drawable to the grey
        // tint.
        firstName.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        lastName.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        email.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private void setClickListener() {

        firstName.addTextChangedListener(new GenericTextWatcher(firstName, this));
        lastName.addTextChangedListener(new GenericTextWatcher(lastName, this));
        email.addTextChangedListener(new GenericTextWatcher(email, this));

        email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_DONE starts the invite. Returning false leaves the event
                // unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    inviteEmployeeCall();
                }
                return false;
            }
        });

    }

    /**
     * Shows a non-cancelable message with a single OK that only closes it; validateFields uses it
     * for every validation error.
     */
    public void ValidationAlertDialog(String message) {
        SpannableString spannedMessage = Utils.actionBarTitle(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(spannedMessage).setCancelable(false)
                .setPositiveButton(getResources().getString(com.galnelia.bizchat.R.string.CommonOK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        // AlertDialog only returns its buttons once the dialog has been shown, so the typeface is
        // applied after show().
        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTypeface(EdApplication.HELVETICA_NEUE);
    }

    private void makeInviteEmployeeAPICall() throws EwpException, UnsupportedEncodingException {
        //to hide keyboard while making call
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() can be null here too; the exception then propagates to
        // inviteEmployeeCall, which hides the wheel.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        EDServices inviteEmployeeService = new EDServices();
        try {
            // A null result means validation failed; employeeModel has already hidden the wheel
            // and validateFields has shown a message or finished the screen.
            AddEmployeeAction inviteEmployeeAction = employeeModel();
            if (shouldGoForCall && inviteEmployeeAction != null) {
                // When offline, no request is made: the wheel is hidden and a no-network alert is
                // shown.
                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                    LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "AddEmployees: makeACall: Start Add Employee ");
                    com.pelnevio.platform.utils.Utils.logOperationStartTime("Invite Employee Service");
                    // Passing this as the callback routes the outcome to onSuccess or onFailure,
                    // which act only when the caller is "EMPLOYEEAdd".
                    inviteEmployeeService.addOrUpdate(inviteEmployeeAction, EDEntityType.EMPLOYEE, DatabaseOperationType.ADD, this, PlatformConstants.PEOPLE_TAG);
                } else {
                    loading.setVisibility(View.GONE);
                    Utils.alertDialog(this, "", getResources().getString(com.galnelia.bizchat.R.string.ServerNoNetworkConnectionMob));
                }
            }
        } catch (EwpException ewpException) {
            // handleEwpException hides the wheel itself and chooses the message to show.
            handleEwpException(ewpException);
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "AddEmployees: makeACall: Exception: EwpException: " + EwpException.toString(ewpException.getStackTrace()));
        }catch (JSONException ex) {
            loading.setVisibility(View.GONE);
            Utils.alertDialog(this, "", ex.getLocalizedMessage());
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "AddEmployees: makeACall: Exception: JSONException: " + EwpException.toString(ex.getStackTrace()));
        }

    }

    private AddEmployeeAction employeeModel() {

        // Values are trimmed and each single quote is doubled, so "O'Neil" becomes "O''Neil".
        // Validation runs on these escaped strings, so input of only spaces counts as empty.
        String strFirstName = firstName.getText().toString().trim().replaceAll("'", "''");
        String strLastName = lastName.getText().toString().trim().replaceAll("'", "''");
        String strEmail = email.getText().toString().trim().replaceAll("'", "''");

        if ( validateFields(strFirstName, strLastName, strEmail) ) {
            AddEmployeeAction addEmployeeAction = new AddEmployeeAction();

            addEmployeeAction.setFirstName(strFirstName);
            addEmployeeAction.setLastName(strLastName);
            addEmployeeAction.setEmail(strEmail);

            return addEmployeeAction;
        } else {
            // Hides the wheel on validation failure, because no callback will arrive to hide it.
            loading.setVisibility(View.GONE);
        }
        return null;
    }

    /**
     * Branches are checked in order, and only the first match applies. If all three fields are
     * empty, the screen closes without a message. If two are empty, one combined message is shown.
     * Then single empty fields are checked, and finally email syntax. Focus moves to the first
     * failing field. For example, with first name and email empty and last name "Lee", the second
     * pair branch matches, showing the first name and email message and focusing firstName.
     */
    private boolean validateFields( String firstName, String lastName, String email) {

        if ( "".equals(firstName) && "".equals(lastName) && "".equals(email) ) {
            shouldGoForCall = false;
            // An entirely empty form is treated as a cancel, so the screen closes instead of
            // showing an error.
            finish();
        } else if ( "".equals(firstName) && "".equals(lastName) ) {
            shouldGoForCall = false;
            this.firstName.requestFocus();
            ValidationAlertDialog(getResources().getString(R.string.EDAddEmployeeFNameLNameRequiredMob));
        } else if ( "".equals(firstName) && "".equals(email) ) {
            shouldGoForCall = false;
            this.firstName.requestFocus();
            ValidationAlertDialog(getResources().getString(R.string.EDAddEmployeeFNameEmailRequiredMob));
        } else if ( "".equals(lastName) && "".equals(email) ) {
            shouldGoForCall = false;
            this.lastName.requestFocus();
            ValidationAlertDialog(getResources().getString(R.string.EDAddEmployeeLNameEmailRequiredMob));
        } else if ( "".equals(firstName) ) {
            shouldGoForCall = false;
            this.firstName.requestFocus();
            ValidationAlertDialog(getResources().getString(R.string.CommonFirstNameRequired));
        } else if ( "".equals(lastName) ) {
            shouldGoForCall = false;
            this.lastName.requestFocus();
            ValidationAlertDialog(getResources().getString(R.string.CommonLastNameRequired));
        } else if ( "".equals(email) ) {
            shouldGoForCall = false;
            this.email.requestFocus();
            ValidationAlertDialog(getResources().getString(R.string.CommonEmailRequired));
        } else if ( !"".equals(email) && !EmailSyntaxChecker.check(email) ) {
            shouldGoForCall = false;
            this.email.requestFocus();
            ValidationAlertDialog(getResources().getString(R.string.CommonInvalidEmail));
        } else {
            // Only a form with all three fields filled and a valid email address gets here, making
            // the method return true.
            isDialogShowing = false;
            shouldGoForCall = true;
        }
        return shouldGoForCall;
    }


    /**
     * Duplicates show the exception's own localized message. Any other error is turned into text
     * by ReportingError.checkResponse, and an empty result shows no dialog. Dialogs are posted
     * with runOnUiThread so they are shown on the main thread.
     */
    public void handleEwpException(final EwpException ex) {
        loading.setVisibility(View.GONE);
        String strMessage = "";
        if ( ex != null && ex.errorType == EnumsForExceptions.ErrorType.DUPLICATE ) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.alertDialog(AddEmployees.this, "", ex.getLocalizedMessage());
                }
            });
        } else {
            strMessage =  new ReportingError(this).checkResponse(ex);
            final String strDialogMsg = strMessage;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ( !strDialogMsg.equals("") ) {
                        Utils.alertDialog(AddEmployees.this, "", strDialogMsg);
                    }
                }
            });
        }
        Log.d("GroupAddNew", "EWPException-> "+ex);
    }

    @Override
    public void onSuccess(String caller, Object object) {
        // Responses for any other caller are ignored, and the wheel stays visible for them.
        if ( caller.equalsIgnoreCase("EMPLOYEEAdd") ) {
            // The response is a JSON array string of sync transactions that is parsed and applied
            // to the local store. A failure there is only logged, and the success dialog is still
            // shown.
            String objRes = (String) object;
            try {
                List<SyncTransaction> listTrans = SyncTransaction.parseJson(new JSONArray(objRes));
                SyncService syncService = new SyncService();
                syncService.syncOnlineOpsResultWithLocal(listTrans);
            } catch (Exception ex) {
                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "AddEmployees: onSuccess: Exception: " + EwpException.toString(ex.getStackTrace()));
            }
            // View changes are posted with runOnUiThread so they run on the main thread whichever
            // thread delivers the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideToProgressWheel();
                    alertDialogForSuccess(getResources().getString(R.string.CommonSuccess),getResources().getString(R.string.PFManageInviteSuccess));
                }
            });
        }

    }

    @Override
    public void onFailure(String caller, Object exdata) {
        // The wheel is hidden for every failure, even for other callers or data that is not an
        // EwpException; those cases show no message.
        hideToProgressWheel();
        if (caller.equalsIgnoreCase("EMPLOYEEAdd") && exdata instanceof EwpException) {
            EwpException ex = (EwpException) exdata;
            String strMessage =  new ReportingError(this).checkResponse(ex);
            final String finalStrMessage = strMessage;
            // When checkResponse yields "INVALID_LOGIN_TOKEN", no dialog is shown, and an empty
            // message is skipped as well.
            if ( "INVALID_LOGIN_TOKEN".equalsIgnoreCase(finalStrMessage) ) {
                //do nothing
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ( !finalStrMessage.equals("") ) {
                            alertDialog("", finalStrMessage.toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * Posts the change to the UI thread, so it can be called from callback threads.
     */
    private void hideToProgressWheel() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loading.setVisibility(View.GONE);
    }

    /**
     * The OK button closes the dialog and also finishes the screen only when the title, ignoring
     * case, equals the CommonSuccess string. onFailure passes "" as the title, so there it just
     * closes.
     */
    private void alertDialog(String title, String content) {
        final Spanned finalmContent = Utils.actionBarTitle(content);
        final Spanned finalmTitle   = Utils.actionBarTitle(title);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddEmployees.this);

                ActionBar.LayoutParams lparams = new ActionBar.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lparams.setMargins(200, 200, 0, 0);

                TextView alertTitle = new TextView(AddEmployees.this);
                alertTitle.setTextSize(20);
                alertTitle.setLayoutParams(lparams);
                alertTitle.setText(finalmTitle);
                alertTitle.setTextColor(getResources().getColor(R.color.lightTeal));

                // The plain setTitle text is used; the styled alertTitle view built above is not
                // attached to the dialog.
                builder.setTitle(finalmTitle);
                builder.setMessage(finalmContent).setCancelable(false)
                        .setPositiveButton(getResources().getString(com.galnelia.bizchat.R.string.CommonOK), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                dialog.cancel();
                                if ( finalmTitle != null
                                        && getResources().getString(R.string.CommonSuccess).equalsIgnoreCase(finalmTitle.toString()) ) {
                                    finish();
                                }
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                pbutton.setTypeface(EdApplication.HELVETICA_NEUE);
            }
        });
    }

    /**
     * Shows a custom title with 25dp padding on the left, top and right (75 px at density 3.0).
     * Yes clears all three fields and refocuses the first name so another employee can be entered
     * on the same screen. No hides the wheel and closes the screen.
     */
    private void alertDialogForSuccess(final String title, String content) {

        final Spanned finalmContent = Utils.actionBarTitle(content);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddEmployees.this);

                ActionBar.LayoutParams lparams = new ActionBar.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,25, getResources().getDisplayMetrics());
                int bottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10, getResources().getDisplayMetrics());

                TextView alertTitle = new TextView(AddEmployees.this);
                alertTitle.setTextSize(20);
                alertTitle.setPadding(padding, padding, padding, 0);
                alertTitle.setLayoutParams(lparams);
                alertTitle.setTypeface(EdApplication.HELVETICA_NEUE);
                alertTitle.setText(title);
                alertTitle.setTextColor(getResources().getColor(R.color.lightTeal));

                builder.setCustomTitle(alertTitle);
                builder.setMessage(finalmContent).setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.CommonYes), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {

                                // Clearing the fields here leaves the screen ready for another
                                // entry; the wheel was already hidden before this dialog opened.
                                firstName.setText("");
                                lastName.setText("");
                                email.setText("");
                                firstName.requestFocus();
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.CommonNo), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                dialog.cancel();
                                loading.setVisibility(View.GONE);
                                finish();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                pbutton.setTypeface(EdApplication.HELVETICA_NEUE);
                Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                nbutton.setTypeface(EdApplication.HELVETICA_NEUE);
            }
        });
    }

    @Override
    public void updateProgress(String name, String mess, int totalcalls) {

    }
}
