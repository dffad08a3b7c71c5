package com.galnelia.bizchat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.employee.EmployeeDataService;
import com.pelnevio.employeedirectory.employee.EmployeeModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.note.Note;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;

import java.util.UUID;

/**
 * The edit screen for someone else's profile ("employeeData" id) when the user may not change it:
 * only the user's own note on that person can be written. The note is stored locally, a sync sends
 * it, and the profile reloads.
 */
public class OtherEmployeeActivity extends BaseAppCompatActivity {

    private EmployeeModel employeeModel;
    private EditText noteText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_edit_note);
        Utils.activity = this;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.loading).setVisibility(View.GONE);
        findViewById(R.id.tvNoDataMsgForNoTask).setVisibility(View.GONE);
        noteText = (EditText) findViewById(R.id.task_add_checklist);
        noteText.setTypeface(EdApplication.HELVETICA_NEUE);
        try {
            employeeModel = new EmployeeDataService().getEmployee(UUID.fromString(getIntent().getStringExtra("employeeData")));
        } catch (EwpException | IllegalArgumentException | NullPointerException e) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "OtherEmployeeActivity: onCreate: Exception: " + e);
        }
        if (employeeModel == null) {
            finish();
            return;
        }
        getSupportActionBar().setTitle(Utils.actionBarTitle(employeeModel.getEmployee().getFirstName() + " " + employeeModel.getEmployee().getLastName()));
        noteText.setHint(R.string.CommonNote);
        // "~NULL~" is how an emptied note is stored.
        if (employeeModel.getNote() != null && !"~NULL~".equalsIgnoreCase(employeeModel.getNote().getNote().trim())) {
            noteText.setText(employeeModel.getNote().getNote().trim());
            noteText.setSelection(noteText.getText().length());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_contact, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_contact_done) {
            saveNote();
            Intent result = new Intent();
            result.putExtra("employeeData", employeeModel.getEmployee().getEntityId().toString());
            setResult(RESULT_OK, result);
            finish();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A changed note is updated, a first note is added; an unchanged or still empty one is not
     * written.
     */
    private void saveNote() {
        String text = noteText.getText().toString().trim();
        Note note = employeeModel.getNote();
        if (note != null) {
            if (text.equals(note.getNote()) || (text.isEmpty() && "~NULL~".equalsIgnoreCase(note.getNote().trim()))) {
                return;
            }
            note.setLastOperationType(DatabaseOperationType.UPDATE);
        } else {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            note = new Note();
            note.setLastOperationType(DatabaseOperationType.ADD);
            note.setTenantId(EwpSession.getSharedInstance().getTenantId());
            employeeModel.setNote(note);
        }
        note.setNote(text);
        try {
            EmployeeModel.updateUserNote(note, employeeModel.getEmployee().getEntityId());
            SyncHelperNew.getInstance().callForcefullySync();
        } catch (EwpException e) {
            LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG, "OtherEmployeeActivity: saveNote: Exception: " + EwpException.toString(e.getStackTrace()));
        }
    }
}
