package com.galnelia.bizchat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.galnelia.bizchat.fragment.TasksFragmentNew;
import com.galnelia.bizchat.utils.DateStyleEnum;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.TMTask.TMTaskDetailTagModel;
import com.pelnevio.employeedirectory.TMTask.TMTaskModel;
import com.pelnevio.employeedirectory.common.EDServices;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.dbsync.SyncService;
import com.pelnevio.platform.dbsync.SyncTransaction;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.enums.EDEntityType;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.UUID;

/**
 * One task ("TaskId"): title, description, status, priority, due date, owner, tags and the number
 * of checklist items, notes and attachments. Notes, attachments and the activity log open their
 * own screens; an open task is completed here and a completed one reactivated. A task that no
 * longer exists closes the screen with result code 2; a change seen here answers with
 * "ResultType" "task_add" so the list reloads.
 */
public class TaskDetailActivity extends BaseAppCompatActivity implements View.OnClickListener, RequestCallback {

    private static final int CHILD_SCREEN = 1;
    /** The task status id of a completed task (TasksFragmentNew.getStatusNameByEnumId). */
    private static final int STATUS_COMPLETED = 4;
    private String taskId;
    private boolean completed;
    private boolean changed;
    private ProgressWheel loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        Utils.activity = this;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFTaskTitle)));
        taskId = getIntent().getStringExtra("TaskId");
        loading = (ProgressWheel) findViewById(R.id.loading);
        for (int id : new int[]{R.id.tvTaskNotes, R.id.tvTaskAttachments, R.id.tvTaskActivityLog, R.id.tvTaskComplete}) {
            findViewById(id).setOnClickListener(this);
        }
        loadTask();
    }

    private void loadTask() {
        loading.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                TMTaskModel task = null;
                try {
                    task = TMTaskModel.getTasModelByTaskId(UUID.fromString(taskId));
                } catch (EwpException | IllegalArgumentException | NullPointerException e) {
                    LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskDetailActivity: loadTask: Exception: " + e);
                }
                final TMTaskModel loaded = task;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.GONE);
                        if (loaded == null) {
                            setResult(2);
                            finish();
                        } else {
                            showTask(loaded);
                        }
                    }
                });
            }
        }).start();
    }

    private void showTask(TMTaskModel task) {
        setText(R.id.tvTaskTitle, task.getTitle());
        setText(R.id.tvTaskDescription, task.getDescription());
        setText(R.id.tvTaskStatus, label(R.string.CommonStatus, TasksFragmentNew.getStatusNameByEnumId(this, task.getTaskStatus())));
        setText(R.id.tvTaskPriority, label(R.string.PFTaskPriority, TasksFragmentNew.getPriorityNameByEnumId(this, task.getTaskPriority())));
        String dueDate = "";
        if (!TextUtils.isEmpty(task.getDueDate())) {
            dueDate = getString(R.string.others_task_due, Utils.formatDate(this, com.pelnevio.platform.utils.Utils.dateFromStringAccordingUTCTimeZone(
                    com.pelnevio.platform.utils.Utils.convertSevenDigitMilliSecondtoThreeDigitMilliSecond(task.getDueDate())), DateStyleEnum.StyleType.MEDIUM));
        }
        setText(R.id.tvTaskCreatedDate, dueDate);
        setText(R.id.tvTaskOwner, getString(R.string.others_task_owner, task.getOwnerName()));
        StringBuilder tags = new StringBuilder();
        for (TMTaskDetailTagModel tag : task.getTaskTagDetail()) {
            tags.append(tags.length() == 0 ? "" : ", ").append(tag.getTagName());
        }
        setText(R.id.tvTaskTags, label(R.string.PFTaskTags, tags.toString()));
        setText(R.id.tvTaskChecklist, label(R.string.PFTaskChecklists, String.valueOf(task.getTaskCheckListItem().size())));
        setText(R.id.tvTaskNotes, label(R.string.CommonTaskNote, String.valueOf(task.getTaskNoteList().size())));
        setText(R.id.tvTaskAttachments, label(R.string.ChatAttachments, String.valueOf(task.getAttachmentList().size())));
        completed = task.getTaskStatus() == STATUS_COMPLETED;
        setText(R.id.tvTaskComplete, getString(completed ? R.string.tasks_reactivate : R.string.tasks_complete));
    }

    private String label(int name, String value) {
        return getString(R.string.others_label_value, getString(name), value);
    }

    private void setText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setTypeface(EdApplication.HELVETICA_NEUE);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvTaskComplete) {
            loading.setVisibility(View.VISIBLE);
            new EDServices().reActiveOrCompleteTask(UUID.fromString(taskId), EDEntityType.TASKS, completed, this);
            return;
        }
        Intent intent;
        if (v.getId() == R.id.tvTaskNotes) {
            intent = new Intent(this, TaskNoteListActivity.class);
            intent.putExtra("TaskId", taskId);
        } else if (v.getId() == R.id.tvTaskAttachments) {
            intent = new Intent(this, TaskAttachmentDetailsActivity.class);
            intent.putExtra("TaskID", taskId);
        } else {
            intent = new Intent(this, TaskActivityLog.class);
            intent.putExtra("TaskId", taskId);
        }
        startActivityForResult(intent, CHILD_SCREEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The note, attachment and log screens answer with result code 1 and a "ResultType" after
        // a change.
        if (requestCode == CHILD_SCREEN && resultCode == 1 && data != null && data.hasExtra("ResultType")) {
            changed = true;
            loadTask();
        }
    }

    /**
     * The reply to completing or reactivating is applied as the task list applies its task
     * replies, and the task is shown again.
     */
    @Override
    public void onSuccess(String tag, Object result) {
        try {
            new SyncService().syncOnlineOpsResultWithLocal(SyncTransaction.parseJson(new JSONArray((String) result)));
            changed = true;
        } catch (EwpException | JSONException e) {
            LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskDetailActivity: onSuccess: Exception: " + e);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadTask();
            }
        });
    }

    @Override
    public void onFailure(String tag, Object result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
                Utils.alertDialog(TaskDetailActivity.this, "", getResources().getString(R.string.CommonGeneralError));
            }
        });
    }

    @Override
    public void updateProgress(String tag, String message, int progress) {
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            Intent intent = new Intent();
            intent.putExtra("ResultType", "task_add");
            setResult(1, intent);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
