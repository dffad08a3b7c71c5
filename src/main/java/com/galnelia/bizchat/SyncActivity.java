package com.galnelia.bizchat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.common.EDPreferences;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;

/**
 * Sync settings: whether cellular data may be used, how often the data syncs on its own
 * (TimeToSyncActivity; the alarm of BaseAppCompatActivity.setAlarm) and a sync on demand.
 */
public class SyncActivity extends BaseAppCompatActivity implements View.OnClickListener, RequestCallback {

    private static final int PICK_INTERVAL = 1;
    private static final String USE_CELLULAR_DATA_KEY = "Connect-UseCellularData";
    /**
     * Set while a sync asked for here runs; SyncHelperNew reports its end to it.
     */
    public static RequestCallback syncActivityRequestCallback;
    private TextView tvTimeToSyncValue;
    private ProgressWheel loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        Utils.activity = this;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.label_sync)));

        Switch cellularData = (Switch) findViewById(R.id.swCellularData);
        cellularData.setTypeface(EdApplication.HELVETICA_NEUE);
        cellularData.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(USE_CELLULAR_DATA_KEY, false));
        cellularData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getDefaultSharedPreferences(SyncActivity.this).edit().putBoolean(USE_CELLULAR_DATA_KEY, isChecked).apply();
            }
        });
        tvTimeToSyncValue = (TextView) findViewById(R.id.tvTimeToSyncValue);
        tvTimeToSyncValue.setTypeface(EdApplication.HELVETICA_NEUE);
        loading = (ProgressWheel) findViewById(R.id.loading);
        findViewById(R.id.rlTimeToSync).setOnClickListener(this);
        findViewById(R.id.rlSyncNow).setOnClickListener(this);
        showInterval(new EDPreferences().getTimeToSync());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlTimeToSync) {
            startActivityForResult(new Intent(this, TimeToSyncActivity.class), PICK_INTERVAL);
        } else if (v.getId() == R.id.rlSyncNow) {
            if (!NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                Utils.alertDialog(this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                return;
            }
            if (!NetworkConnectivityHandler.isAppMobileData()) {
                // SyncHelperNew does not sync over cellular data unless the switch above allows it.
                Utils.alertDialog(this, "", getResources().getString(R.string.others_sync_cellular_off));
                return;
            }
            loading.setVisibility(View.VISIBLE);
            syncActivityRequestCallback = this;
            SyncHelperNew.getInstance().callForcefullySync();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_INTERVAL && data != null && data.hasExtra(TimeToSyncActivity.SELECTEDTIME)) {
            int interval = data.getIntExtra(TimeToSyncActivity.SELECTEDTIME, 0);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(EDPreferences.TIME_TO_SYNC_KEY, interval).apply();
            applyInterval(interval);
            showInterval(interval);
        }
    }

    /**
     * The interval code of TimeToSyncActivity as an alarm: -1 every 30 seconds, 0 no alarm (manual
     * sync), otherwise every so many minutes.
     */
    public static void applyInterval(int interval) {
        if (interval == 0) {
            cancelAlarm();
        } else {
            setAlarm(interval == -1 ? 30 * 1000 : interval * 60 * 1000);
        }
    }

    private void showInterval(int interval) {
        int label;
        switch (interval) {
            case -1:
                label = R.string.label_every_30_seconds;
                break;
            case 1:
                label = R.string.label_every_minute;
                break;
            case 2:
                label = R.string.label_every_2_minutes;
                break;
            case 5:
                label = R.string.label_every_5_minutes;
                break;
            case 30:
                label = R.string.label_every_30_minutes;
                break;
            default:
                label = R.string.label_manually;
                break;
        }
        tvTimeToSyncValue.setText(label);
    }

    @Override
    public void onSuccess(String requestPath, Object responseObject) {
        syncFinished(getResources().getString(R.string.others_sync_done));
    }

    @Override
    public void onFailure(String requestPath, Object errorObject) {
        syncFinished(getResources().getString(R.string.CommonGeneralError));
    }

    @Override
    public void updateProgress(String requestPath, String taskName, int progress) {
    }

    private void syncFinished(final String message) {
        syncActivityRequestCallback = null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
                Utils.alertDialog(SyncActivity.this, "", message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (syncActivityRequestCallback == this) {
            syncActivityRequestCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
