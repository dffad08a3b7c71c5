package com.galnelia.bizchat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.TMTask.TMTaskNoteModel;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.enums.DatabaseOperationType;

import java.util.ArrayList;

/**
 * The notes of a task being added or edited: the list handed in ("noteList"), or the task's stored
 * notes ("TaskId"). Notes are added and edited through TaskAddNoteActivity; going back returns the
 * list under "noteList", with removed stored notes marked for deletion.
 */
public class TaskAddUpdateNoteActivity extends BaseAppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final int ADD_NOTE = 1;
    private static final int EDIT_NOTE = 2;
    private String taskId;
    private ArrayList<TMTaskNoteModel> notes;
    private final ArrayList<TMTaskNoteModel> removedNotes = new ArrayList<>();
    private TaskNoteAdapter adapter;
    private ListView noteListView;
    private TextView tvNoDataMsg;
    private int editedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_add_update_note);
        Utils.activity = this;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.CommonNote)));

        taskId = getIntent().getStringExtra("TaskId");
        notes = (ArrayList<TMTaskNoteModel>) getIntent().getSerializableExtra("noteList");
        if (notes == null) {
            notes = new ArrayList<>();
            if (!TextUtils.isEmpty(taskId)) {
                try {
                    notes.addAll(TMTaskNoteModel.getTaskNoteModelList(taskId));
                } catch (EwpException e) {
                    LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskAddUpdateNoteActivity: onCreate: Exception: " + EwpException.toString(e.getStackTrace()));
                }
            }
        }
        noteListView = (ListView) findViewById(R.id.taskNoteList);
        tvNoDataMsg = (TextView) findViewById(R.id.tvNoDataMsg);
        tvNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE);
        adapter = new TaskNoteAdapter(this, notes);
        noteListView.setAdapter(adapter);
        noteListView.setOnItemClickListener(this);
        findViewById(R.id.addButton).setOnClickListener(this);
        showNotes();
    }

    private void showNotes() {
        adapter.notifyDataSetChanged();
        noteListView.setVisibility(notes.isEmpty() ? View.GONE : View.VISIBLE);
        tvNoDataMsg.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, TaskAddNoteActivity.class);
        intent.putExtra("operationType", "ADD");
        intent.putExtra("TaskId", taskId);
        startActivityForResult(intent, ADD_NOTE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        editedPosition = position;
        Intent intent = new Intent(this, TaskAddNoteActivity.class);
        intent.putExtra("operationType", "Update");
        intent.putExtra("TaskId", taskId);
        intent.putExtra("tmTaskNote", notes.get(position));
        startActivityForResult(intent, EDIT_NOTE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TaskAddNoteActivity answers with result code 1 and the note under "tmTaskNote".
        TMTaskNoteModel note = data == null ? null : (TMTaskNoteModel) data.getSerializableExtra("tmTaskNote");
        if (resultCode != 1 || note == null) {
            return;
        }
        if (requestCode == ADD_NOTE) {
            notes.add(0, note);
        } else if (note.getOpType() == DatabaseOperationType.DELETE) {
            notes.remove(editedPosition);
            // A note never stored needs no deletion on the server.
            if (!com.pelnevio.platform.utils.Utils.emptyUUID().equals(note.getEntityId())) {
                removedNotes.add(note);
            }
        } else {
            notes.set(editedPosition, note);
        }
        showNotes();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        ArrayList<TMTaskNoteModel> result = new ArrayList<>(notes);
        result.addAll(removedNotes);
        Intent intent = new Intent();
        intent.putExtra("noteList", result);
        setResult(RESULT_OK, intent);
        finish();
    }
}
