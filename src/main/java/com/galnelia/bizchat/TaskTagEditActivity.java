/*
 * Lets the user rename, remove and add task tags, then sends all the changes in one request.
 * GetAllTags loads the tags on a worker thread, sorts them by creation date and builds one
 * editable row per tag. Each row finds its model in tagList by the entity id kept as the view tag
 * of its EditText. Removed loaded tags move to deletedTagList marked DELETE. The done item first
 * adds any typed tag, then saveTag checks the names and sends tagList plus deletedTagList through
 * TaskEDService; the result comes back to this activity in onSuccess or onFailure.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.TMTask.TMTaskTagModel;
import com.pelnevio.employeedirectory.common.TaskEDService;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.dbsync.SyncTransaction;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;
import com.pelnevio.platform.utils.enums.EDEntityType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives the save result as the RequestCallback given to TaskEDService.addOrUpdateTag in
 * saveTag.
 */
public class TaskTagEditActivity extends AppCompatActivity implements RequestCallback {

    private EditText addTag;
    private LayoutInflater lInflater;
    private LinearLayout dynamicLayout;
    private TextView tvNoDataMsg;
    /**
     * Holds the tags that are shown. Loaded tags keep the sorted row order, and new tags are
     * appended with op ADD. A removed tag leaves this list. GetAllTags replaces the whole list
     * from a worker thread.
     */
    private List<TMTaskTagModel> tagList;
    /**
     * Holds loaded tags the user removed, each marked DELETE, so that saveTag can send them with
     * tagList. A new tag removed before saving never enters this list, because it was never
     * stored.
     */
    private List<TMTaskTagModel> deletedTagList;
    // alert dialog
    private AlertDialog alertDialog = null;
    /**
     * The menu's done item. It is null until onCreateOptionsMenu runs, which is why the field
     * watcher checks it first.
     */
    private MenuItem done;
    /**
     * Number of tags loaded. It keeps done enabled after every loaded tag was removed, so the
     * deletions can still be saved.
     */
    private int originalTagListSize = 0;
    /**
     * While this wheel is visible, dispatchTouchEvent consumes every touch.
     */
    private ProgressWheel loading;
    private ScrollView scrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_tag_edit);

        // API 19 gets a coloured status bar view. On every other level that view is hidden and the
        // outer layout's margins are set to zero.
        if (Build.VERSION.SDK_INT == 19) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            LinearLayout status_outer_layout = (LinearLayout) findViewById(R.id.id_status_outer_layout);
            if (status_outer_layout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) status_outer_layout.getLayoutParams();
                p.setMargins(0, 0, 0, 0);
                status_outer_layout.requestLayout();
            }
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        lInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFTaskTags)));

        tagList = new ArrayList<>();
        deletedTagList = new ArrayList<>();
        bindViews();
        // Loads the tags on the shared thread pool. Rows are built only in onPostExecute, so until
        // then tagList is the empty list created above.
        new GetAllTags().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // For keyboard done event
        addTag.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME Done action adds the typed tag and its row, and only then is the
                // field cleared, also when a duplicate was rejected. The event is always consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateTagList("keyboard_done");
                    addTag.setText("");
                }
                return true;
            }
        });

        //listener for EditText Change
        addTag.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Done is enabled whenever there is typed text or at least one tag. For example,
                // an empty field with 2 tags leaves it enabled; only an empty field with no tags
                // disables it.
                String strTxtTag = addTag.getText().toString().trim();
                if (done != null) {
                    if (!TextUtils.isEmpty(strTxtTag)) {
                        done.setEnabled(true);
                        done.setIcon(getResources().getDrawable(R.drawable.ic_action_accept));
                    } else {
                        if(tagList.size() > 0){
                            done.setEnabled(true);
                            done.setIcon(getResources().getDrawable(R.drawable.ic_action_accept));
                        } else {
                            done.setIcon(getResources().getDrawable(R.drawable.ic_action_accept_disable));
                            done.setEnabled(false);
                        }
                    }
                }
            }
        });


    }

    /**
     * Builds one row per loaded tag and inserts it at index i, so the rows follow the sorted
     * tagList. The EditText of each row carries the tag's entity id as its view tag, which both
     * listeners use to find the model. The cross icon carries its own row view, so a click knows
     * which view to remove.
     */
    public void setViewList(List<TMTaskTagModel> getTagList) {

        for (int i = 0; i < getTagList.size();i++) {

            final View addView = lInflater.inflate(R.layout.task_tag_edit_listrow, null);
            final EditText edtLayout = (EditText)addView.findViewById(R.id.singleitemId);
            edtLayout.setTypeface(EdApplication.HELVETICA_NEUE);
            final ImageView crossClick = (ImageView)addView.findViewById(R.id.cross_click);
            edtLayout.setTag(getTagList.get(i).getEntityId().toString());
            edtLayout.setText(getTagList.get(i).getTagName());

            edtLayout.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Renaming a loaded tag marks it UPDATE and stores the raw, untrimmed text;
                    // blank names are caught later by tagIsRequired. If the row's tag was already
                    // removed from tagList, no model matches and nothing changes.
                    if (edtLayout != null && edtLayout.getTag() != null) {
                        for (int z = 0; z < tagList.size(); z++) {
                            TMTaskTagModel data = tagList.get(z);
                            if (data.getEntityId().toString().equalsIgnoreCase(edtLayout.getTag().toString())) {
                                data.setOpType(DatabaseOperationType.UPDATE);
                                data.setTagName(s.toString());
                                tagList.set(z, data);
                            }
                        }
                    }
                }
            });

            crossClick.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The cross icon's tag is its whole row view, set further down before the row
                    // is added.
                    View removingView = (View) v.getTag();
                    dynamicLayout.removeView(removingView);
                    if (edtLayout != null && edtLayout.getTag() != null) {
                        for (int z = 0; z < tagList.size(); z++) {
                            TMTaskTagModel data = tagList.get(z);
                            if (data.getEntityId().toString().equalsIgnoreCase(edtLayout.getTag().toString())) {
                                data.setOpType(DatabaseOperationType.DELETE);
                                // This tag was stored before, so it moves to deletedTagList and is
                                // sent as a delete on save. The break stops the loop right after
                                // the list was changed by the remove.
                                deletedTagList.add(data);
                                tagList.remove(z);
                                break;
                            }
                        }
                    }

                    // Posting runs the refresh on a later pass of the main thread's message queue,
                    // after the view removal has taken effect.
                    final Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Refresh layout and focus after the row is removed
                            scrollView.requestLayout();
                            scrollView.requestFocus();
                            scrollView.invalidate();
                            dynamicLayout.requestLayout();
                            dynamicLayout.requestFocus();
                            dynamicLayout.invalidate();
                        }
                    });
                }
            });


            // Makes onPrepareOptionsMenu run again, so the done item reflects the loaded tags.
            invalidateOptionsMenu();
            crossClick.setTag(addView);
            dynamicLayout.addView(addView, i);
        }
    }

    // Add a new row.
    public void addView(TMTaskTagModel data) {
        // Builds the row for a tag that updateTagList has just created. Unlike a loaded row, edits
        // keep the op at ADD, and removal simply drops the tag from tagList without adding it to
        // deletedTagList, since nothing was stored yet.
        final View addView = lInflater.inflate(R.layout.task_tag_edit_listrow, null);
        final EditText edtLayout = (EditText) addView.findViewById(R.id.singleitemId);
        final ImageView crossClick = (ImageView) addView.findViewById(R.id.cross_click);
        edtLayout.setTypeface(EdApplication.HELVETICA_NEUE);
        edtLayout.setText(data.getTagName());
        edtLayout.setTag(data.getEntityId().toString());
        edtLayout.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edtLayout != null && edtLayout.getTag() != null) {
                    for (int z = 0; z < tagList.size(); z++) {
                        TMTaskTagModel data = tagList.get(z);
                        if (data.getEntityId().toString().equalsIgnoreCase(edtLayout.getTag().toString())) {
                            data.setOpType(DatabaseOperationType.ADD);
                            data.setTagName(s.toString());
                            tagList.set(z, data);
                        }
                    }
                }
            }
        });

        crossClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View removingView = (View) v.getTag();
                dynamicLayout.removeView(removingView);
                if (edtLayout != null && edtLayout.getTag() != null) {
                    for (int z = 0; z < tagList.size(); z++) {
                        TMTaskTagModel data = tagList.get(z);
                        if (data.getEntityId().toString().equalsIgnoreCase(edtLayout.getTag().toString())) {
                            tagList.remove(z);
                            invalidateOptionsMenu();
                            break;
                        }
                    }
                }
            }
        });

        crossClick.setTag(addView);
        // Counts the tags not marked DELETE. tagObj is already in tagList, so the new row goes at
        // that count minus one. Example: 3 loaded tags plus the new one give 4, so the row is
        // inserted at index 3, after the three existing rows.
        List<TMTaskTagModel> visibleTagList = new ArrayList<>();
        for(int i =0 ; i  < tagList.size(); i++){
            if(! (tagList.get(i).getOpType() == DatabaseOperationType.DELETE)){
                visibleTagList.add(tagList.get(i));
            }
        }
        dynamicLayout.addView(addView, visibleTagList.size() - 1);
        invalidateOptionsMenu();
    }

    private void bindViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        dynamicLayout = (LinearLayout) findViewById(R.id.dynamicLayout);
        tvNoDataMsg = (TextView) findViewById(R.id.tvNoDataMsgForNoTask);
        tvNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
        addTag = (EditText) findViewById(R.id.task_add_tag);
        addTag.requestFocus();
        addTag.setTypeface(EdApplication.HELVETICA_NEUE);
        loading = (ProgressWheel) findViewById(R.id.loading);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first leaves the menu with only the items inflated here.
        if (menu != null) {
            menu.clear();
        }
        getMenuInflater().inflate(R.menu.menu_add_new_status, menu);
        done = menu.findItem(R.id.action_done);
        done.setVisible(true);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Done is enabled while at least one tag remains, or when none remain but tags were
        // loaded, so removing every tag can still be saved. Example: 2 tags loaded and both
        // removed give a size of 0 and an original size of 2, so done stays enabled.
        if (tagList != null && tagList.size() > 0) {
            done.setEnabled(true);
            done.setIcon(getResources().getDrawable(R.drawable.ic_action_accept));
        } else if (tagList != null && tagList.size() == 0 && originalTagListSize > 0) {
            done.setEnabled(true);
            done.setIcon(getResources().getDrawable(R.drawable.ic_action_accept));
        } else {
            done.setIcon(getResources().getDrawable(R.drawable.ic_action_accept_disable));
            done.setEnabled(false);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Up closes the screen without saving, so any pending edits and removals are
                // dropped.
                Utils.hideSoftKeyboard(this, getCurrentFocus());
                finish();
                break;
            }
            case R.id.action_done: {
                Utils.hideSoftKeyboard(this, getCurrentFocus());

                // Typed text is added to tagList with its row and the field is cleared, so a failed
                // save can be retried. A duplicate returns false, so saveTag is not reached.
                if (updateTagList("keyboard_done")) {
                    addTag.setText("");
                    saveTag();
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the tags load or save, every touch is consumed, so no row can change during the
        // request.
        if (loading != null && loading.isShown()) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    private class GetAllTags extends AsyncTask<Void, Void, List<TMTaskTagModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected List<TMTaskTagModel> doInBackground(Void... voids) {
            try {
                // Runs on the worker thread and replaces the field directly. onPostExecute reads
                // the field and not its argument, which here is the same list.
                tagList = new TMTaskTagModel().getTagList();
                originalTagListSize = tagList.size();
                // For sorting ascending
                Collections.sort(tagList, new Comparator<TMTaskTagModel>() {
                    @Override
                    public int compare(TMTaskTagModel lhs, TMTaskTagModel rhs) {
                        if(lhs.getCreatedDate()!= null && rhs.getCreatedDate()!= null){
                            return lhs.getCreatedDate().compareTo(rhs.getCreatedDate());
                        } else {
                            return lhs.getCreatedDate() == rhs.getCreatedDate() ? 0 : (lhs.getCreatedDate() == null ? -1 : 1);
                        }
                    }
                });
            } catch (Exception e) {
                // On failure the error is only logged. The rows are then built from whatever
                // tagList holds, which may still be the empty list from onCreate.
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskTagEditActivity: doInBackground: Exception: EwpException: " + EwpException.toString(e.getStackTrace()));
            }
            return tagList;
        }

        @Override
        protected void onPostExecute(List<TMTaskTagModel> allTagList) {
            super.onPostExecute(allTagList);
            hideLoading();
            setViewList(tagList);
        }
    }

    // this method is used to update list
    private boolean updateTagList(String action) {

        // Empty or blank text adds nothing and still returns true, so the done action goes on to
        // save. The duplicate check compares the trimmed input with the existing names, ignoring
        // case: typing "urgent" next to an existing "Urgent" shows the alert and returns false.
        String tag = addTag.getText().toString().trim();
        if (!TextUtils.isEmpty(tag)) {
            for (int i = 0; i < tagList.size(); i++) {
                if (tagList.get(i).getTagName().equalsIgnoreCase(tag)) {
                    alertDialog("", getResources().getString(R.string.PFTaskTagAlreadyExist), false);
                    return false;
                }
            }
            TMTaskTagModel tagObj = new TMTaskTagModel();
            tagObj.setTagName(tag);
            // A fresh random id ties the new row to this model, because addView stores this id as
            // the row's view tag.
            tagObj.setEntityId(UUID.randomUUID());
            tagObj.setSourceEntityType(EDEntityType.NEW_TASK.getId());
            tagObj.setOpType(DatabaseOperationType.ADD);

            tagList.add(tagObj);
            // Each call in this class passes this action, so every new tag also gets its row.
            if("keyboard_done".equalsIgnoreCase(action)){
                addView(tagObj);
            }
        }
        return true;
    }

    private boolean isTagAlreadyExist(List<TMTaskTagModel> tagList) {
        // Trims and lower-cases the names into a set. A set smaller than the list means two names
        // collide. Example: "Urgent" and " urgent " give a set of size 1 against 2 tags, so the
        // method returns true.
        Set<String> checkDupTags = new HashSet<String>();
        int originalSize = tagList.size();
        for (int i = 0; i < originalSize; i++) {
            checkDupTags.add(tagList.get(i).getTagName().trim().toLowerCase());
        }
        return (checkDupTags.size() != originalSize);
    }

    private boolean tagIsRequired() {
        boolean isTagEmpty = false;
        for (int i = 0; i < tagList.size(); i++) {
            // A missing, empty or whitespace-only name counts as empty.
            if (TextUtils.isEmpty(tagList.get(i).getTagName()) || TextUtils.getTrimmedLength(tagList.get(i).getTagName()) == 0) {
                isTagEmpty = true;
                break;
            }
        }
        return isTagEmpty;
    }

    private void saveTag() {

        // Empty names are checked first, so isTagAlreadyExist never sees a null name.
        if (tagIsRequired()) {
            alertDialog("", getResources().getString(R.string.PFTaskTagRequired), false);
        } else if (isTagAlreadyExist(tagList)) {
            alertDialog("", getResources().getString(R.string.PFTaskTagAlreadyExist), false);
        } else {

            // A single request carries the current tags, including the new and renamed ones,
            // followed by the removed ones marked DELETE.
            List<TMTaskTagModel> saveList = new ArrayList<>(tagList);
            saveList.addAll(deletedTagList);
            TMTaskTagModel model = new TMTaskTagModel();
            model.setTaskTagList(saveList);
            try {
                showLoading();
                TaskEDService taskEDService = new TaskEDService();
                Utils.hideSoftKeyboardWithoutReq(this, getCurrentFocus());
                // When offline, no request is sent. The wheel is hidden and both lists keep their
                // contents, so the user can try again.
                if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {

                    LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, " Start task tag creation/updation");
                    com.pelnevio.platform.utils.Utils.logOperationStartTime("Add Task Tag Service");
                    // The result arrives in onSuccess or onFailure, and the wheel stays up until
                    // one of them hides it.
                    taskEDService.addOrUpdateTag(model, EDEntityType.TAG, true, this);

                } else {
                    // Hide loading Bar
                    hideLoading();
                    alertDialog("", getResources().getString(R.string.ServerNoNetworkConnectionMob), false);
                }
            } catch (Exception e) {
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskTagEditActivity: saveTag: Exception: Exception: " + EwpException.toString(e.getStackTrace()));
            }
        }
    }

    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null && !loading.isShown()) {
                    loading.setVisibility(View.VISIBLE);
                }
            }
        });
    }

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
    public void updateProgress(String requestType, String bytesEvaluated, int progress) {

    }

    @Override
    public void onSuccess(String requestType, Object result) {
        String strResponse = "";
        // Handles only the tag save request. Its response is a JSON array of sync transactions,
        // which is applied to the local store before the screen closes with result code 1.
        if ("task_tag_add".equalsIgnoreCase(requestType)) {
            try {
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "Task tag created/updated");
                strResponse = (String) result;
                List<SyncTransaction> lstSyncTransaction = SyncTransaction.parseJson(new JSONArray(strResponse));
                SyncService syncService = new SyncService();
                syncService.syncOnlineOpsResultWithLocal(lstSyncTransaction);
                Intent intent = new Intent();
                intent.putExtra("ResultType", requestType);
                setResult(1);
                finish();
            } catch (EwpException e) {
                // After a parse or sync error the screen stays open, and hideLoading below still
                // runs.
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskTagEditActivity: onSuccess: Exception: EwpException: " + EwpException.toString(e.getStackTrace()));
            } catch (JSONException e) {
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskTagEditActivity: onSuccess: Exception: JSONException: " + EwpException.toString(e.getStackTrace()));
            }
        }
        // Runs for every request type, and also after a caught error.
        hideLoading();
    }

    @Override
    public void onFailure(String requestType, Object result) {
        hideLoading();
        Utils.ScreenName = "";
        if (result instanceof EwpException) {
            EwpException ex = (EwpException) result;
            ReportingError rptError = new ReportingError(this);
            final String finalStrMessage = rptError.checkResponse(ex);
            // Token errors show nothing here. Any other message from ReportingError is shown on
            // the UI thread if it is not empty. A result that is not an EwpException only hides
            // the wheel.
            if ("INVALID_LOGIN_TOKEN".equalsIgnoreCase(finalStrMessage) || "INVALID_TOKEN_INFO".equalsIgnoreCase(finalStrMessage)) {
            } else {

                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!finalStrMessage.equals("")) {
                            Utils.alertDialog(TaskTagEditActivity.this, "", Utils.actionBarTitle(finalStrMessage).toString());
                        }
                    }
                });
            }

        }
    }

    /**
     * Shows a dialog that can't be cancelled, with a single OK button that only closes it. The
     * dialog is kept in the alertDialog field and replaces any earlier one.
     */
    private void alertDialog(String title, String message, final boolean flag) {
        SpannableString spannableMessage = Utils.actionBarTitle(message);
        SpannableString spannableTitle = Utils.actionBarTitle(title);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(spannableTitle);
        builder.setMessage(spannableMessage).setCancelable(false).setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
        // The dialog's buttons exist only once it is shown, so the typeface is set after show().
        Button buttonOk = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonOk.setTypeface(EdApplication.HELVETICA_NEUE);

    }
}
