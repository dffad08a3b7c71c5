/*
 * Lets the user write, edit or delete a comment and returns it to the caller as a DMCommentsModel.
 * The "operationType" extra picks the mode. For any value other than "ADD", compared ignoring
 * case, the model comes from the "tmTaskNote" extra, and "Update" fills the field with its text. A
 * text watcher and onPrepareOptionsMenu enable the done item only while the field or the model
 * holds text. Done runs saveDocumentComment, which fills the model for the mode, sets result code
 * 1 with the model under "tmTaskNote" and finishes.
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
import com.pelnevio.employeedirectory.DocumentModule.DMCommentsModel;
import com.pelnevio.employeedirectory.employee.EmployeeData;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.Tuple1;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;

import java.util.Date;
import java.util.UUID;

public class DMAddCommentsActivity extends AppCompatActivity {

    private EditText addEditNote;
    private MenuItem done;

    private TextView tvNoDataMsg;
    /**
     * Compared ignoring case with "Add" and "Update", and any other value means delete; it must be
     * present in the intent, because it is read without a null check.
     */
    private String operationType;
    private String documentId;
    /**
     * A fresh model in Add mode, otherwise the "tmTaskNote" extra; this same object is filled in
     * and returned.
     */
    private DMCommentsModel dmCommentsModel;
    private ProgressWheel loading;

    private AlertDialog alertDialog = null;
    private boolean isNoteUpdate = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_edit_note);
        dmCommentsModel = new DMCommentsModel();
        // On KitKat the custom status bar view is colored; elsewhere it is hidden and the outer
        // layout's margins are set to zero, so no gap remains above it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            LinearLayout idOuterLayout = (LinearLayout) findViewById(R.id.id_status_outer_layout);
            if (idOuterLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) idOuterLayout.getLayoutParams();
                p.setMargins(0, 0, 0, 0);
                idOuterLayout.requestLayout();
            }
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFFeedbackComments)));
        bindViews();
        operationType= getIntent().getStringExtra("operationType");
        // Because the check ignores case, "Add" and "add" both keep the fresh model created above.
        if (!operationType.equalsIgnoreCase("ADD"))
            dmCommentsModel=(DMCommentsModel) getIntent().getSerializableExtra("tmTaskNote");

        documentId = getIntent().getStringExtra("DocumentId");


        addEditNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String noteText = addEditNote.getText().toString().trim();
                // Mirrors onPrepareOptionsMenu so the done item follows each edit; done is null
                // until the menu exists, hence the guard.
                if (done != null) {
                    if (!TextUtils.isEmpty(noteText)) {
                        done.setEnabled(true);
                        done.setIcon(getResources().getDrawable(R.drawable.ic_action_accept));
                    } else if (dmCommentsModel != null && !TextUtils.isEmpty(dmCommentsModel.getCommentText())) {
                        done.setEnabled(true);
                        done.setIcon(getResources().getDrawable(R.drawable.ic_action_accept));

                    } else {
                        done.setIcon(getResources().getDrawable(R.drawable.ic_action_accept_disable));
                        done.setEnabled(false);
                    }
                }
            }
        });
        // Setting the text fires the watcher above, which skips the done item if the menu does not
        // exist yet; the cursor is then moved to the end.
        if (operationType.equalsIgnoreCase("Update")) {
            if (dmCommentsModel != null && !TextUtils.isEmpty(dmCommentsModel.getCommentText())) {
                addEditNote.setText(dmCommentsModel.getCommentText());
                addEditNote.setSelection(dmCommentsModel.getCommentText().length());
            }
        }

    }


    /**
     * Blank trimmed text, such as "   ", is refused only in Add and Update modes: the alert shows,
     * and the method returns without a result and without closing.
     */
    private void saveDocumentComment() {
        String noteText = addEditNote.getText().toString().trim();
        if (!TextUtils.isEmpty(noteText) || (!operationType.equalsIgnoreCase("Add") && !operationType.equalsIgnoreCase("Update"))) {
            if (operationType.equalsIgnoreCase("Add")) {
                // A new comment gets empty-UUID entity and document ids; the author id comes from
                // the session.
                dmCommentsModel.setEntityId(com.pelnevio.platform.utils.Utils.emptyUUID());
                dmCommentsModel.setDocumentId(com.pelnevio.platform.utils.Utils.emptyUUIDString());
                dmCommentsModel.setAuthorId(EwpSession.getSharedInstance().getEmpID());
                dmCommentsModel.setOpType(DatabaseOperationType.ADD);
                EmployeeData employeeData = new EmployeeData();
                try {
                    // T1 is the first name, T2 the last name, T3 the thumbnail id and T4 the file
                    // name, looked up for the current user. If the lookup throws, the trace is
                    // printed and the model keeps none of these fields.
                    Tuple1.Tuple3<String, String, String, String> employeeNameAndThumbnail = employeeData.getEmployeeNameAndThumbnail(EwpSession.getSharedInstance().getStringUserId());
                    dmCommentsModel.setFirstName(employeeNameAndThumbnail.getT1());
                    dmCommentsModel.setLastName(employeeNameAndThumbnail.getT2());
                    // The full name is the first and last names joined by one space.
                    dmCommentsModel.setFullName(dmCommentsModel.getFirstName() + " " + dmCommentsModel.getLastName());
                    // An empty T3 maps to the empty UUID, because UUID.fromString cannot parse an
                    // empty string.
                    if (TextUtils.isEmpty(employeeNameAndThumbnail.getT3())) {
                        dmCommentsModel.setThumbnailId(com.pelnevio.platform.utils.Utils.emptyUUID());
                    } else {
                        dmCommentsModel.setThumbnailId(UUID.fromString(employeeNameAndThumbnail.getT3()));
                    }
                    dmCommentsModel.setFileName(employeeNameAndThumbnail.getT4());
                } catch (EwpException e) {
                    e.printStackTrace();
                }

                // Created and modified dates share one UTC time, mapped from the device clock.
                Date utcDate = DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
                dmCommentsModel.setCreatedBy(EwpSession.getSharedInstance().getStringUserId());
                dmCommentsModel.setCreatedDate(utcDate);
                dmCommentsModel.setModifiedDate(utcDate);
                dmCommentsModel.setCommentText(noteText);
            } else if (operationType.equalsIgnoreCase("Update")) {
                dmCommentsModel.setOpType(DatabaseOperationType.UPDATE);
                Date utcDate = DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getAccurateUTCTimeFromDeviceTime(new Date());
                // When the entity id is the empty UUID, as for a comment made in Add mode, the
                // created date is also reset to now.
                if (dmCommentsModel.getEntityId().toString().equalsIgnoreCase(com.pelnevio.platform.utils.Utils.emptyUUIDString())) {
                    dmCommentsModel.setCreatedDate(utcDate);
                }
                dmCommentsModel.setCommentText(noteText);
                dmCommentsModel.setModifiedDate(utcDate);
            } else {
               // Any operationType other than Add or Update marks the comment for deletion. This
               // runs whether or not the field is blank.
               dmCommentsModel.setOpType(DatabaseOperationType.DELETE);
            }
            // Clearing the field fires the text watcher, which updates the done item before the
            // screen closes.
            addEditNote.setText("");
        } else {
            Utils.hideSoftKeyboard(this, getCurrentFocus());
            alertDialog("", "" + getResources().getString(R.string.PFTaskNoteRequired));
            return;
        }
        Utils.hideSoftKeyboard(this, getCurrentFocus());
        // Result 1 with the model is set on every path that does not show the alert.
        Intent data = new Intent();
        data.putExtra("tmTaskNote",dmCommentsModel);
        setResult(1, data);
        DMAddCommentsActivity.this.finish();
    }

    /**
     * Focus goes to the input field so typing can begin at once; the loading wheel is kept for
     * dispatchTouchEvent.
     */
    private void bindViews() {


        tvNoDataMsg = (TextView) findViewById(R.id.tvNoDataMsgForNoTask);
        tvNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
        addEditNote = (EditText) findViewById(R.id.task_add_checklist);
        addEditNote.requestFocus();

        addEditNote.setTypeface(EdApplication.HELVETICA_NEUE);
        addEditNote.setHint(getString(R.string.PFActivityStreamPostAddAComment));
        loading = (ProgressWheel) findViewById(R.id.loading);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps the items from being added twice if the menu is created again.
        if (menu != null) {
            menu.clear();
        }
        getMenuInflater().inflate(R.menu.menu_add_contact, menu);
        done = menu.findItem(R.id.add_contact_done);
        done.setVisible(true);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Done state comes from the typed text or the existing comment text. A new comment starts
        // with done disabled.
        if (!TextUtils.isEmpty(addEditNote.getText().toString().trim())) {
            done.setEnabled(true);
            done.setIcon(getResources().getDrawable(R.drawable.ic_action_accept));
        } else if (dmCommentsModel != null && !TextUtils.isEmpty(dmCommentsModel.getCommentText())) {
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
                // The keyboard is hidden before the screen closes.
                Utils.hideSoftKeyboard(this, getCurrentFocus());
                if (isNoteUpdate) {
                    finishActivity();
                } else {
                    DMAddCommentsActivity.this.finish();
                }
                break;
            case R.id.add_contact_done:
                saveDocumentComment();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets result code 1 with an empty intent, so the caller receives no model.
     */
    private void finishActivity() {
        Intent data = new Intent();
        setResult(1, data);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the loading wheel is shown, every touch is consumed here and never reaches the
        // screen's views.
        if (loading != null && loading.isShown()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /***
     * The method is to show AlertDialog
     *
     * @param title
     * @param message
     */
    private void alertDialog(String title, String message) {
        SpannableString s = Utils.actionBarTitle(message);
        SpannableString t = Utils.actionBarTitle(title);

        // Both strings are passed through Utils.actionBarTitle. The dialog can only be closed with
        // OK, and the button typeface is set after show because the button does not exist before
        // then.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(t);
        alertDialogBuilder
                .setMessage(s)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.CommonOK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(EdApplication.HELVETICA_NEUE);

    }
}
