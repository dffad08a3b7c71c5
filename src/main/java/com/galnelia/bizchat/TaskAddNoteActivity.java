/*
 * Edits one task note and hands it back to the calling screen instead of storing it: the
 * "operationType" extra selects add, update, or, for any other value, delete, and in non-add modes
 * the note arrives as the serialized "tmTaskNote" extra. The Done menu item is enabled by a text
 * watcher and by onPrepareOptionsMenu, keyed on the typed text or the note's stored text. Tapping
 * it runs saveTaskNote, which stamps the note with an operation type and, for add and update, user
 * details and corrected UTC times, then returns it under "tmTaskNote" with result code 1. While
 * the progress wheel is visible, touches are swallowed.
 */
package com.galnelia.bizchat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.TMTask.TMTaskNoteModel;
import com.pelnevio.employeedirectory.employee.EmployeeData;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.Tuple1;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;

import java.util.Date;
import java.util.UUID;

public class TaskAddNoteActivity extends AppCompatActivity {
    private EditText addEditNote;
    private MenuItem done;
    private AlertDialog alertDialog = null;
    private ProgressWheel loading;
    private String operationType;
    private String taskId;
    private TextView tvNoDataMsg;
    private TMTaskNoteModel tmTaskNoteModel;
    /**
     * Only read by the Up handler.
     */
    private boolean isNoteUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_edit_note);

        // Model used in add mode; in other modes onCreate replaces it with the note from the
        // extras.
        tmTaskNoteModel = new TMTaskNoteModel();
        // On KitKat a separate status bar view is tinted through Utils; on other versions that
        // view is hidden and the outer layout's margins are zeroed.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(TaskAddNoteActivity.this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            LinearLayout ll = (LinearLayout) findViewById(R.id.id_status_outer_layout);
            if (ll.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) ll.getLayoutParams()).setMargins(0, 0, 0, 0);
                ll.requestLayout();
            }
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.CommonNote)));
        bindViews();

        Intent intent = getIntent();
        operationType = intent.getStringExtra("operationType");
        // A missing operationType extra makes this call throw; any value other than "ADD",
        // ignoring case, reads the note from the extras, so update and delete both need it.
        if (!operationType.equalsIgnoreCase("ADD")) {
            tmTaskNoteModel = (TMTaskNoteModel) getIntent().getSerializableExtra("tmTaskNote");
        }
        taskId = intent.getStringExtra("TaskId");
        addEditNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String stringText = addEditNote.getText().toString().trim();
                // done stays null until the menu is created after onCreate, and the setText below
                // fires this watcher before that, hence the check.
                if (done != null) {
                    // Empty input still leaves Done enabled when the note already has stored text,
                    // so an existing note can be submitted empty; saveTaskNote then alerts unless
                    // the mode is delete.
                    if (!TextUtils.isEmpty(stringText)) {
                        done.setEnabled(true);
                        done.setIcon(getResources().getDrawable(R.drawable.ic_action_accept));
                    } else {
                        //Check note is empty or not:
                        if (tmTaskNoteModel != null && !TextUtils.isEmpty(tmTaskNoteModel.getNoteText())) {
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
        // Update pre-fills the field and puts the cursor at its end; add and delete modes start
        // with an empty field.
        if (operationType.equalsIgnoreCase("Update")) {
            if (tmTaskNoteModel != null && !TextUtils.isEmpty(tmTaskNoteModel.getNoteText())) {
                addEditNote.setText(tmTaskNoteModel.getNoteText());
                addEditNote.setSelection(tmTaskNoteModel.getNoteText().length());
            }
        }
    }

    /**
     * Empty text shows an alert and returns no result, except for a delete.
     */
    private void saveTaskNote() {
        // Trimmed, so whitespace-only input counts as empty.
        String editedNoteText = addEditNote.getText().toString().trim();
        // Any operationType other than Add or Update, e.g. "Delete", is treated as a delete.
        boolean isDeleteOperation = !operationType.equalsIgnoreCase("Add") && !operationType.equalsIgnoreCase("Update");
        if (!TextUtils.isEmpty(editedNoteText) || isDeleteOperation) {
            if (operationType.equalsIgnoreCase("Add")) {
                // New notes carry the empty UUID as entity id and as task id.
                tmTaskNoteModel.setEntityId(com.pelnevio.platform.utils.Utils.emptyUUID());
                tmTaskNoteModel.setTaskId(com.pelnevio.platform.utils.Utils.emptyUUIDString());
                tmTaskNoteModel.setNoteOwnerId(EwpSession.getSharedInstance().getEmpID());
                tmTaskNoteModel.setOpType(DatabaseOperationType.ADD);
                // If the lookup throws EwpException, the trace is printed and the note is still
                // returned, with name, thumbnail and file name left unfilled.
                try {
                    EmployeeData data = new EmployeeData();
                    Tuple1.Tuple3<String, String, String, String> empolyeNameThumbnailId = data.getEmployeeNameAndThumbnail(EwpSession.getSharedInstance().getStringUserId());
                    tmTaskNoteModel.setFirstName(empolyeNameThumbnailId.getT1());
                    tmTaskNoteModel.setLastName(empolyeNameThumbnailId.getT2());
                    tmTaskNoteModel.setFullName(tmTaskNoteModel.getFirstName() + " " + tmTaskNoteModel.getLastName());
                    // A blank thumbnail value maps to the empty UUID instead of being passed to
                    // UUID.fromString, which would reject it.
                    if (TextUtils.isEmpty(empolyeNameThumbnailId.getT3())) {
                        tmTaskNoteModel.setThumbnailId(com.pelnevio.platform.utils.Utils.emptyUUID());
                    } else {
                        tmTaskNoteModel.setThumbnailId(UUID.fromString(empolyeNameThumbnailId.getT3()));
                    }
                    tmTaskNoteModel.setFileName(empolyeNameThumbnailId.getT4());
                } catch (EwpException e) {
                    e.printStackTrace();
                }
                // The mapper turns device time into a corrected UTC time, used for both created
                // and modified date so they match on a new note.
                Date accurateDate = DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
                tmTaskNoteModel.setCreatedBy(EwpSession.getSharedInstance().getStringUserId());
                tmTaskNoteModel.setCreatedDate(accurateDate);
                tmTaskNoteModel.setModifiedDate(accurateDate);
                tmTaskNoteModel.setNoteText(editedNoteText);
            } else if (operationType.equalsIgnoreCase("Update")) {
                tmTaskNoteModel.setOpType(DatabaseOperationType.UPDATE);
                Date accurateDate = DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
                // An empty-UUID entity id, as notes from the add branch carry, means the note has
                // no stored id yet, so it also gets a created date.
                if (tmTaskNoteModel.getEntityId().toString().equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString())) {
                    tmTaskNoteModel.setCreatedDate(accurateDate);
                }
                tmTaskNoteModel.setNoteText(editedNoteText);
                tmTaskNoteModel.setModifiedDate(accurateDate);

            } else {
                // This branch is reached for a delete whether or not the text is empty.
                tmTaskNoteModel.setOpType(DatabaseOperationType.DELETE);
            }
            // Clearing the field fires the text watcher once more before the activity finishes.
            addEditNote.setText("");
        } else {
            Utils.hideSoftKeyboard(TaskAddNoteActivity.this, getCurrentFocus());
            alertDialog("", getResources().getString(R.string.PFTaskNoteRequired));
            return;
        }
        Utils.hideSoftKeyboard(TaskAddNoteActivity.this, getCurrentFocus());
        Intent intent = new Intent();
        intent.putExtra("tmTaskNote", tmTaskNoteModel);
        // Result code 1 is used rather than RESULT_OK (-1), so the caller must check for 1.
        setResult(1, intent);
        finish();
    }

    private void bindViews() {
        tvNoDataMsg = (TextView) findViewById(R.id.tvNoDataMsgForNoTask);
        tvNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
        addEditNote = (EditText) findViewById(R.id.task_add_checklist);
        addEditNote.requestFocus();
        addEditNote.setTypeface(EdApplication.HELVETICA_NEUE);
        loading = (ProgressWheel) findViewById(R.id.loading);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared first so recreating it does not add a second Done item.
        if (menu != null) {
            menu.clear();
        }
        getMenuInflater().inflate(R.menu.menu_add_contact, menu);
        // The watcher and onPrepareOptionsMenu rely on done being set here.
        done = menu.findItem(R.id.add_contact_done);
        done.setVisible(true);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Only the note's stored text decides here, not the typed text; with an empty stored text
        // Done starts disabled until the watcher enables it.
        if (tmTaskNoteModel != null && !TextUtils.isEmpty(tmTaskNoteModel.getNoteText())) {
            done.setEnabled(true);
            done.setIcon(getResources().getDrawable(R.drawable.ic_action_accept));
        } else if (tmTaskNoteModel != null && !TextUtils.isEmpty(tmTaskNoteModel.getNoteText())) {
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

            case android.R.id.home:
                Utils.hideSoftKeyboard(TaskAddNoteActivity.this, getCurrentFocus());
                // When isNoteUpdate is set, Up returns result code 1 with no note extra; otherwise
                // the activity finishes without setting a result.
                if (isNoteUpdate) {
                    finishActivity();
                } else {
                    finish();
                }
                break;
            case R.id.add_contact_done:
                saveTaskNote();
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    private void finishActivity() {
        Intent intent = new Intent();
        setResult(1, intent);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the wheel is visible every touch is consumed here and never reaches the views.
        if (loading != null && loading.isShown()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void alertDialog(String title, String message) {
        SpannableString spnAlertMessage = Utils.actionBarTitle(message);
        SpannableString spnAlertTitle = Utils.actionBarTitle(title);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TaskAddNoteActivity.this);
        alertDialogBuilder.setTitle(spnAlertTitle);
        // Not cancelable, so only the OK button closes it.
        alertDialogBuilder.setMessage(spnAlertMessage).setCancelable(false).setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // The typeface is set after show() because the dialog's buttons exist only once it is
        // shown; before that getButton returns null.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);

    }
}
