/*
 * Shows the rows from SyncLogData in a list, or a no-logs message when there are none. onCreate
 * loads the list once and builds SyncInformationAdapter. Afterwards the list is reloaded on two
 * paths: the action_update menu item and any broadcast with the "RefreshSyncLog" action. Both
 * paths share syncLogList, syncInformationAdapter and the two views. Each creates the adapter if
 * none exists yet, or hands it the new list and calls notifyDataSetChanged, then switches which of
 * the list and the message is visible. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.galnelia.bizchat.syncadapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.BaseAppCompatActivity;
import com.galnelia.bizchat.EdApplication;
import com.galnelia.bizchat.R;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.platform.dbsync.SyncLog;
import com.pelnevio.platform.dbsync.SyncLogData;
import com.pelnevio.platform.exception.EwpException;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity showing the sync log entries
 */
public class SyncInformationActivity extends BaseAppCompatActivity {
    /**
     * Replaced wholesale on each reload; if getList throws, the previous contents stay and are
     * shown again.
     */
    List<SyncLog> syncLogList;
    TextView tvNoDataMsg;
    private ListView lvLogFiles;
    public ProgressWheel loading;

    /**
     * Held so onDestroy can unregister this same instance; it is set to null afterwards so a
     * second pass does not unregister twice.
     */
    private RefreshSyncLogReceiver refreshSyncLogReceiver;

    /**
     * Stays null until a load finds at least one row; both reload paths create it lazily in that
     * case.
     */
    private SyncInformationAdapter syncInformationAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_files);
        Utils.activity = this;

        // The statusbar view is coloured only on API level 19 and hidden on every other level.
        if (Build.VERSION.SDK_INT == 19) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle("Sync Information"));

        // Any broadcast with this action reloads the list while the activity exists. onReceive
        // runs on the main thread, so it cannot run before onCreate has assigned the views below.
        IntentFilter filter = new IntentFilter("RefreshSyncLog");
        refreshSyncLogReceiver = new RefreshSyncLogReceiver();
        registerReceiver(refreshSyncLogReceiver, filter);

        lvLogFiles = (ListView) findViewById(R.id.lvLogFiles);
        tvNoDataMsg = (TextView) findViewById(R.id.tvNoDataMsg);
        loading = (ProgressWheel) findViewById(R.id.progressWheel);

        tvNoDataMsg.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvNoDataMsg.setText(getResources().getString(R.string.PFLogNoLogFilesMob));

        // Starts empty so the size check below still works when getList throws.
        syncLogList = new ArrayList<SyncLog>();

        try {
            syncLogList = new SyncLogData().getList();
        } catch (EwpException e) {
            e.printStackTrace();
        }
        // With no rows the adapter stays null, and the list is hidden behind the no-logs message.
        if (syncLogList.size() > 0) {
            syncInformationAdapter = new SyncInformationAdapter(SyncInformationActivity.this, syncLogList);
        } else {
            lvLogFiles.setVisibility(View.GONE);
            tvNoDataMsg.setVisibility(View.VISIBLE);
        }

        // The adapter is still null here when the list was empty.
        lvLogFiles.setAdapter(syncInformationAdapter);

        Log.d("File List: ", syncLogList.toString());
    }

    @Override
    protected void onDestroy() {
        // The null check makes a repeated onDestroy a no-op.
        if (refreshSyncLogReceiver != null) {
            unregisterReceiver(refreshSyncLogReceiver);
            refreshSyncLogReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Home finishes the activity, but the call still falls through to the checks below and to
        // super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.action_update) {
            // deleteSyncLogData runs before the reload, so the view shows whatever getList returns
            // afterwards.
            new SyncLogData().deleteSyncLogData();

            try {
                syncLogList = new SyncLogData().getList();
            } catch (EwpException e) {
                e.printStackTrace();
            }
            // For example, three rows reloaded into an existing adapter go through setSyncLogData
            // and notifyDataSetChanged, and all three are redrawn; zero rows hide the list
            // instead.
            if (syncLogList.size() > 0) {
                if(syncInformationAdapter == null){
                    syncInformationAdapter = new SyncInformationAdapter(SyncInformationActivity.this, syncLogList);
                    lvLogFiles.setAdapter(syncInformationAdapter);
                }else {
                    syncInformationAdapter.setSyncLogData(syncLogList);
                    syncInformationAdapter.notifyDataSetChanged();
                }
                lvLogFiles.setVisibility(View.VISIBLE);
                tvNoDataMsg.setVisibility(View.GONE);
            } else {
                lvLogFiles.setVisibility(View.GONE);
                tvNoDataMsg.setVisibility(View.VISIBLE);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.sync_information, menu);
        return true;
    }

    /**
     * Closes the screen directly with finish.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Repeats the action_update reload steps without the delete.
     */
    public class RefreshSyncLogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
                try {
                syncLogList = new SyncLogData().getList();
            } catch (EwpException e) {
                e.printStackTrace();
            }
            if (syncLogList.size() > 0) {
                if(syncInformationAdapter == null){
                    syncInformationAdapter = new SyncInformationAdapter(SyncInformationActivity.this, syncLogList);
                    lvLogFiles.setAdapter(syncInformationAdapter);
                }else {
                    syncInformationAdapter.setSyncLogData(syncLogList);
                    syncInformationAdapter.notifyDataSetChanged();
                }
                lvLogFiles.setVisibility(View.VISIBLE);
                tvNoDataMsg.setVisibility(View.GONE);
            } else {
                lvLogFiles.setVisibility(View.GONE);
                tvNoDataMsg.setVisibility(View.VISIBLE);
            }
            // Re-attaches the adapter after the branch on both outcomes, including when none was
            // created.
            lvLogFiles.setAdapter(syncInformationAdapter);
        }
    }
}
