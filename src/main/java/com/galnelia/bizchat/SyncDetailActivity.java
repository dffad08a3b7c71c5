package com.galnelia.bizchat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.dbsync.SyncHistory;
import com.pelnevio.platform.utils.LoggerFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Shows a log file (extra "filepath", from LogFilesActivity) or the sync history entries picked in
 * SyncHistoryActivity (its static checkedItem) as text, which can be sent by email.
 */
public class SyncDetailActivity extends BaseAppCompatActivity {

    private TextView tvDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_detail);
        Utils.activity = this;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvDetail = (TextView) findViewById(R.id.tvDetail);
        tvDetail.setTypeface(EdApplication.HELVETICA_NEUE);
        String fileName = getIntent().getStringExtra("filepath");
        if (fileName != null) {
            getSupportActionBar().setTitle(Utils.actionBarTitle(fileName));
            tvDetail.setText(readLogFile(fileName));
        } else {
            getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.DevPFSyncSettingSyncHistoryMob)));
            tvDetail.setText(describeHistory());
        }
    }

    private String readLogFile(String fileName) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(LoggerFile.getLogDirectoryPath(), fileName)))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                text.append(line).append('\n');
            }
            return text.toString();
        } catch (IOException e) {
            return getResources().getString(R.string.CommonGeneralError);
        }
    }

    // One block per entry: action, date, outcome and the data sizes.
    private String describeHistory() {
        StringBuilder text = new StringBuilder();
        if (SyncHistoryActivity.checkedItem != null) {
            for (SyncHistory history : SyncHistoryActivity.checkedItem) {
                text.append(history.getAction()).append('\n')
                        .append(Utils.FormattedDateSyncHistory(this, history)).append('\n')
                        .append(history.getStatusMessage()).append('\n')
                        .append(String.format(Locale.US, "%d / %d bytes", (long) history.getSyncRequestDataSize(), (long) history.getSyncReplyDataSize()))
                        .append("\n\n");
            }
        }
        return text.toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.action_email, Menu.NONE, Utils.actionBarTitle(getResources().getString(R.string.CommonEmail)));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_email) {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("text/plain");
            email.putExtra(Intent.EXTRA_SUBJECT, getSupportActionBar().getTitle());
            email.putExtra(Intent.EXTRA_TEXT, tvDetail.getText().toString());
            startActivity(Intent.createChooser(email, getResources().getString(R.string.PFLogEmailVia)));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
