/*
 * Shows the event log of one task, whose id comes from the "TaskId" intent extra, as a list, or as
 * a no-data message when there are no entries. On creation it registers with Notifier for insert,
 * delete and update changes on the "TMTaskEventLog" table, then loads the log once on a
 * thread-pool AsyncTask. When updateUI receives a non-empty change list, a separate thread reloads
 * the log under logListLock and messages a Handler that rebinds the adapter. Such a change also
 * sets a flag, so leaving through home or back hands the caller a result saying the log changed.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.TaskActivityLogAdapter;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.TMTask.TMTaskEventLog;
import com.pelnevio.employeedirectory.TMTask.TMTaskEventLogData;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.UpdateUICallback;
import com.pelnevio.platform.utils.DatabaseObserverInfo;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.pelnevio.platform.utils.Notifier;
import com.pelnevio.platform.utils.enums.SyncTriggerType;

import java.util.ArrayList;
import java.util.List;

public class TaskActivityLog extends BaseAppCompatActivity implements UpdateUICallback {

    private ListView taskLogList;
    private TaskActivityLogAdapter logListAdapter;
    private ProgressWheel loading;
    /**
     * Replaced, never mutated, by background threads and read on the UI thread by setLogAdapter,
     * so volatile makes each new list visible across threads.
     */
    private volatile List<TMTaskEventLog> logList;
    /**
     * Serialises the initial AsyncTask load and each observer reload, so only one query-and-assign
     * of logList runs at a time.
     */
    private final Object logListLock = new Object();
    /**
     * Created with no Looper argument, so it is bound to the thread building the activity, which
     * is the main thread; the message content is ignored and it rebinds whatever logList holds at
     * that moment.
     */
    Handler handlerForObserver = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setLogAdapter(logList);
        }
    };
    private String taskId;
    private TextView tvNoDataMsg;
    /**
     * Time of the last accepted home tap, used to drop a second tap within 1000 ms.
     */
    private long mLastClickTime = 0;
    private ArrayList<String> tableNameList = null;
    private ArrayList<String> opTypeList = null;
    /**
     * Set once an observer notification carries changes and read by finishActivity to decide
     * whether to set a result.
     */
    private boolean isActivityLogUpdate = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_log);

        // The status-bar background view is tinted only on KitKat and hidden on every other
        // version.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(TaskActivityLog.this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFTaskActivityLog)));

        // Starts non-null and empty, so if the background query throws, doInBackground returns
        // this list and the no-data message appears.
        logList = new ArrayList<>();

        taskLogList = (ListView) findViewById(R.id.taskLogList);
        tvNoDataMsg = (TextView) findViewById(R.id.tvNoDataMsg);

        registerObserver();

        taskId = getIntent().getStringExtra("TaskId");

        GetActivityLog getActivityLog = new GetActivityLog();
        // Runs on the thread pool instead of the default serial executor, so this load does not
        // wait behind other queued AsyncTasks.
        getActivityLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void registerObserver() {
        tableNameList = new ArrayList<>();
        tableNameList.add("TMTaskEventLog");

        opTypeList = new ArrayList<>();
        opTypeList.add("insert");
        opTypeList.add("delete");
        opTypeList.add("update");

        try {
            // A registration failure is only logged, and the screen keeps its one-time load.
            Notifier.register(new DatabaseObserverInfo(TaskActivityLog.this, tableNameList, opTypeList, false, this.getClass().getName(), SyncTriggerType.POST));
        } catch (Exception ex) {
            LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskActivityLog: registerObserver: Exception: " + "Exception: " + EwpException.toString(ex.getStackTrace()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // With a tap accepted at 5000 ms, a tap at 5600 ms gives 600 < 1000 and is consumed
            // without closing the screen.
            if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                return true;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            Utils.hideKeyboard(TaskActivityLog.this);
            finishActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    private class GetActivityLog extends AsyncTask<Void, Void, List<TMTaskEventLog>> {

        @Override
        protected void onPreExecute() {
            showLoading();
            super.onPreExecute();
        }

        @Override
        protected List<TMTaskEventLog> doInBackground(Void... params) {
            try {
                synchronized (logListLock) {
                    // If the query throws, the field keeps its previous value, which is what
                    // doInBackground returns.
                    logList = new TMTaskEventLogData().getEventLogList(taskId);
                }
            } catch (Exception ex) {
                LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskActivityLog: doInBackground: Exception: " + "Exception: " + EwpException.toString(ex.getStackTrace()));
            }
            return logList;
        }

        @Override
        protected void onPostExecute(List<TMTaskEventLog> taskLogModelList) {
            super.onPostExecute(taskLogModelList);
            hideLoading();
            // Binds the shared field rather than the parameter, so a list already swapped in by an
            // observer reload wins.
            setLogAdapter(logList);
        }
    }

    /**
     * Only when a change was seen does it set result code 1 with ResultType "isActivityLogUpdate";
     * otherwise no result is set and the caller gets the platform default.
     */
    private void finishActivity() {
        if (isActivityLogUpdate) {
            Intent intent = new Intent();
            intent.putExtra("ResultType","isActivityLogUpdate");
            setResult(1, intent);
        }
        finish();
    }

    @Override
    public void updateUI(Object object) {
        // Unchecked cast: a non-ArrayList argument throws ClassCastException, while null passes
        // through to the check below.
        ArrayList changedOpList = (ArrayList) object;

        // A null or empty change list triggers no reload and leaves the update flag untouched.
        if (changedOpList != null && changedOpList.size() != 0) {
            updateUIForTagDetail();
            isActivityLogUpdate = true;
        }
    }

    private void updateUIForTagDetail() {

        // One new thread per notification; overlapping reloads queue on logListLock.
        final Thread t1 = new Thread(new Runnable() {

            List<TMTaskEventLog> taskLogModelList = null;

            @Override
            public void run() {

                synchronized (logListLock) {
                    try {
                        // The result goes into a local first, so a failed query leaves logList as
                        // it was.
                        taskLogModelList = new TMTaskEventLogData().getEventLogList(taskId);
                    } catch (Exception ex) {
                        LoggerOnlineOps.printLog(PlatformConstants.TASK_TAG, "TaskActivityLog: updateUIForTagDetail: Exception: " + "Exception: " + EwpException.toString(ex.getStackTrace()));
                    }

                    if (taskLogModelList != null) {
                        // Copied into a fresh ArrayList, so the adapter is handed a new list
                        // instance.
                        logList = new ArrayList<>(taskLogModelList);
                    }
                }

                // Sent outside the lock and even when the query failed, in which case the UI
                // simply rebinds the unchanged list.
                handlerForObserver.sendEmptyMessage(0);
            }
        });

        t1.start();
    }

    /**
     * The first call creates and attaches the adapter, and later calls only swap its data. A null
     * or empty list hides the ListView and shows tvNoDataMsg.
     */
    public void setLogAdapter(List<TMTaskEventLog> taskLogModelList) {
        if (logListAdapter == null) {
            logListAdapter = new TaskActivityLogAdapter(TaskActivityLog.this, taskLogModelList);
            taskLogList.setAdapter(logListAdapter);
        } else {
            logListAdapter.setData(taskLogModelList);
            logListAdapter.notifyDataSetChanged();
        }

        if (taskLogModelList != null && taskLogModelList.size() > 0) {
            taskLogList.setVisibility(View.VISIBLE);
            tvNoDataMsg.setVisibility(View.GONE);
        } else {
            taskLogList.setVisibility(View.GONE);
            tvNoDataMsg.setVisibility(View.VISIBLE);
        }
    }

    private void showLoading() {
        // Posting through runOnUiThread lets this be called from any thread; the isShown check
        // avoids re-setting an already visible wheel.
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
    public void onBackPressed() {
        // finishActivity records the result before super.onBackPressed finishes the activity.
        finishActivity();
        super.onBackPressed();
    }
}
