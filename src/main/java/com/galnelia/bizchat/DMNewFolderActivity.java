/*
 * Lets the user enter a folder name and send it through DocumentEdService, either for a new folder
 * or for the DMDocumentModel passed in under the "DM" extra. The menu's done item and the
 * keyboard's done action both run createDocument. It validates the name, debounces repeat taps,
 * shows the loader and passes the model on with this activity as the RequestCallback. onSuccess
 * applies the returned sync transactions locally and closes the screen, and onFailure may show an
 * alert. While the loader is visible, touches and key presses are swallowed, so no second save
 * starts mid-request.
 */
package com.galnelia.bizchat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galnelia.bizchat.utils.GenericTextWatcher;
import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.DocumentModule.DMDocumentModel;
import com.pelnevio.employeedirectory.common.DocumentEdService;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.dbsync.SyncTransaction;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.enums.EDEntityType;

import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;

public class DMNewFolderActivity extends BaseAppCompatActivity implements View.OnClickListener, RequestCallback {

    public final Logger log = Logger.getLogger(getClass());
    boolean isEditMode = false;
    String currentUserEmail = "";
    ProgressWheel loading;
    private EditText edUserEmailValue;
    /**
     * Folder being saved. It comes from the intent in onCreate, or bindViews creates it when the
     * extra is absent, so after onCreate it is not null; createDocument writes the typed name into
     * it.
     */
    private DMDocumentModel dmDocumentModel;
    GenericTextWatcher textWatcher;
    /**
     * Time, in SystemClock.elapsedRealtime milliseconds, of the last accepted save. createDocument
     * ignores saves within 1500 ms of it, and the home button is ignored within 1000 ms of it.
     */
    private long mLastClickTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_folder_activity);
        Utils.activity=this;
        // Only on API 19 is the layout's status bar view tinted with the primary dark colour; on
        // every other version that view is hidden.
        if (Build.VERSION.SDK_INT == 19) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_action_cancel));
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.DMNewFolder)));
        // Must run before bindViews, which fills the field from a non-null model and replaces a
        // null one with a new model.
        dmDocumentModel= (DMDocumentModel) getIntent().getSerializableExtra("DM");
        bindViews();
        textWatcher=new GenericTextWatcher(edUserEmailValue,this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_chat_add_room, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Blocks leaving the screen right after a save was started: with a save accepted
                // at 10000 ms, a home tap at 10800 ms gives 800 < 1000 and is dropped.
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                    return true;
                }
                Utils.hideKeyboard(this);
                onBackPressed();
                break;
            case R.id.add_contact_done:
                createDocument();
                break;
            default:
                break;
        }
        // Reached after home or done as well, so super still sees every selection.
        return super.onOptionsItemSelected(item);
    }

    private void createDocument()
    {
        // Whitespace-only names count as empty. The check runs before the debounce, so the alert
        // can reappear on every empty attempt.
        if (edUserEmailValue.getText().toString().trim().equalsIgnoreCase(""))
        {
            ValidationAlertDialog(getString(R.string.DMFolderNameReqMsg));
            return;
        }
        // Debounce: a save at 20000 ms followed by another tap at 21000 ms gives 1000 < 1500, so
        // the second tap is dropped before any dialog or request.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
            return;
        }
        Utils.hideKeyboard(this);
        // The stamp is taken before the network check, so an attempt without a connection still
        // opens the 1500 ms window.
        mLastClickTime = SystemClock.elapsedRealtime();
        try
        {
            showLoading();
            DocumentEdService service=new DocumentEdService();
            try
            {
                Utils.hideSoftKeyboardWithoutReq(DMNewFolderActivity.this, getCurrentFocus());
                if (NetworkConnectivityHandler.IsAnyNetworkConnected())
                {
                    com.pelnevio.platform.utils.Utils.logOperationStartTime("Update Task Service");
                    // An entity id equal to the empty UUID string sends true as the third
                    // argument, and any other id sends false. The trimmed name is set in both
                    // branches, and the activity is the callback that hears the result.
                    if (dmDocumentModel.getEntityId().toString().equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString()))
                    {
                        dmDocumentModel.setName(edUserEmailValue.getText().toString().trim());
                        service.addOrUpdateFolder(dmDocumentModel,EDEntityType.NEW_TASK, true, this);
                    }
                    else
                    {
                        dmDocumentModel.setName(edUserEmailValue.getText().toString().trim());
                        service.addOrUpdateFolder(dmDocumentModel,EDEntityType.NEW_TASK, false, this);
                    }
                } else {
                    // With no connection the loader goes away, and the alert's OK also finishes
                    // the activity, so nothing is sent.
                    hideLoading();
                    alertDialog("", this.getResources().getString(R.string.ServerNoNetworkConnectionMob));
                }
            }
            catch (Exception e)
            {
                // Errors here only hide the loader and log the stack trace; the user sees no
                // message and the screen stays open for another try.
                hideLoading();
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "EditTaskActivity: saveTask: Exception: Exception: " + EwpException.toString(e.getStackTrace()));
            }
            }
        catch (Exception e)
        {
            hideLoading();
            LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "EditTaskActivity: saveTask: Exception: Exception: "  + EwpException.toString(e.getStackTrace()));
        }
    }
    /**
     * Unlike alertDialog below, its OK button only closes the dialog and keeps the screen open so
     * the name can be corrected.
     */
    public void ValidationAlertDialog(String messages) {
        SpannableString msg = Utils.actionBarTitle(messages);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.CommonOK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }

                        });

        AlertDialog alert11 = alert.create();
        alert11.show();
        // The button can be styled only after show, because AlertDialog builds its buttons when it
        // is first shown.
        alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);
    }
    private void bindViews() {
        edUserEmailValue = (EditText) findViewById(R.id.edCompanyNameValue);
        edUserEmailValue.setTypeface(EdApplication.HELVETICA_NEUE);
        // showLoading, hideLoading and the touch and key guards all treat a null loader as nothing
        // to do.
        loading = (ProgressWheel) findViewById(R.id.loading);
        if (dmDocumentModel!=null)
        {
            edUserEmailValue.setText(dmDocumentModel.getName());
        }
        else
        {
            // No folder handed in: a new one is made, with the empty entity id that save adds.
            dmDocumentModel = new DMDocumentModel();
            edUserEmailValue.setHint(getResources().getString(R.string.DMNewFolder));
        }
        // Puts the cursor after any prefilled name so typing appends to it.
        edUserEmailValue.setSelection(edUserEmailValue.getText().toString().length());
        edUserEmailValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        // Keyboard done acts the same as the menu's done item; the other actions
                        // do nothing here.
                        createDocument();
                        break;
                    case EditorInfo.IME_ACTION_GO:
                        break;
                    case EditorInfo.IME_ACTION_NEXT:
                        break;
                    default:
                        break;

                }
                // Returning false lets the keyboard still handle the action itself after
                // createDocument runs.
                return false;
            }
        });
    }

    /**
     * Posts to the UI thread so callers on any thread can use it, and changes visibility only if
     * the wheel is not already shown.
     */
    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    if (!loading.isShown()) {
                        loading.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    /**
     * Also posted to the UI thread, so onSuccess, onFailure and createDocument can all call it
     * wherever they run.
     */
    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // finish comes first; the keyboard is still hidden during the same call.
        finish();
        Utils.hideKeyboard(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result from a launched activity clears the loader directly on the view.
        if (resultCode == RESULT_CANCELED) {
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes every touch while the request is pending, so no view receives
        // it.
        if (loading!=null && loading.isShown()) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The same guard applies to key presses reaching onKeyDown.
        if (loading != null && loading.isShown()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    private void alertDialog(String title, String message) {
        SpannableString msg = Utils.actionBarTitle(message);
        SpannableString titleSpnable = Utils.actionBarTitle(title);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(titleSpnable);
        alert.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(
                        getResources().getString(R.string.CommonOK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                                // This OK both dismisses the dialog and closes the activity; it is
                                // used for the no-network case.
                                finish();
                            }
                        });

        AlertDialog alert11 = alert.create();
        alert11.show();
        alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);
    }
    @Override
    public void onSuccess(String requestName, Object response) {
        // The loader is hidden first, so it clears even when the parsing below fails.
        hideLoading();
        try
        {
            // The response must be a string holding a JSON array of sync transactions. Any cast or
            // parse error is logged, and the activity stays open.
            String responceString=(String)response;
            List<SyncTransaction> syncTransactionArrayList=SyncTransaction.parseJson(new JSONArray(responceString));
            SyncService syncService=new SyncService();
            syncService.syncOnlineOpsResultWithLocal(syncTransactionArrayList);
            // Finishes only after local data has been synced with the returned transactions.
            finish();
        }catch (Exception e)
        {
            LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "EditTaskActivity: onSuccess: Exception: EwpException: " + EwpException.toString(e.getStackTrace()));
        }
    }

    @Override
    public void updateProgress(String requestName, String requestKey, int progress) {

    }

    @Override
    public void onFailure(String requestName, Object errorString) {
        hideLoading();
        if (errorString instanceof EwpException) {
            EwpException e = (EwpException) errorString;
            ReportingError reportingError = new ReportingError(this);
            final String finalStrMessage = reportingError.checkResponse(e);
            // Token errors get no alert here, and an empty message is also skipped. Errors that
            // are not an EwpException only hide the loader.
            if ("INVALID_LOGIN_TOKEN".equalsIgnoreCase(finalStrMessage) || "INVALID_TOKEN_INFO".equalsIgnoreCase(finalStrMessage)) {
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalStrMessage.equals("")) {

                        } else {
                            Utils.alertDialog(DMNewFolderActivity.this,"",Utils.actionBarTitle(finalStrMessage).toString());
                        }
                    }
                });
            }
        }
    }

}
