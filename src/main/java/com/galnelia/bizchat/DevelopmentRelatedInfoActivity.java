/*
 * Presents a screen of diagnostic entries, each row opening its own activity, plus a switch bound
 * to a session setting. onCreate sets the layout, the status bar for API 19 and the action-bar
 * title, then calls bindViews. bindViews looks up the eight rows and their labels, applies the
 * bold font, and registers this activity as the click listener of every row. onClick maps the
 * clicked row's id to the activity to start, and the home button closes the screen. The switch
 * takes the minimum-field-search flag from the shared EwpSession when the screen is built and
 * writes it back on each toggle.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.syncadapter.SyncInformationActivity;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.SwitchButton;
import com.pelnevio.platform.helper.EwpSession;

public class DevelopmentRelatedInfoActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Clickable rows; each id has its own case in onClick.
     */
    private RelativeLayout rlLogFiles, rlApplicationLogger, rlLastPushRegistrationDetail, rlsendLocalDatabase, rlNewsLetterTest, rlSyncHistory, rlNTPData, rlSyncInfo;
    /**
     * Labels of those rows, kept only so their typeface can be set.
     */
    private TextView tvLogFiles, tvApplicationLoggerFiles, tvPushRegistrationDetail, tvSendLocalDatabase, tvNewsLetterTest,tvSyncHistory,tvNTPData,tvrlSyncInfo;
    /**
     * Toggle that mirrors the minimum-field-search flag of the shared EwpSession.
     */
    private SwitchButton switchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.development_related_info_activty);

        Utils.activity = this;

        // Only API level 19 tints the statusBarBackground view with colorPrimaryDark through
        // Utils; every other level hides that view.
        if (Build.VERSION.SDK_INT == 19) {
            Utils.setStatusBarColor(DevelopmentRelatedInfoActivity.this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }

        // With home enabled and shown as up, a tap on it arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.DevPFHelpAndSupportDevelopmentRelatedInfo)));
        bindViews();
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated layout and would
     * return null before it.
     */
    protected void bindViews(){
        rlLogFiles = (RelativeLayout)findViewById(R.id.rlLogFiles);
        rlApplicationLogger = (RelativeLayout)findViewById(R.id.rlApplicationLogger);
        rlLastPushRegistrationDetail = (RelativeLayout)findViewById(R.id.rlLastPushRegistrationDetail);
        rlsendLocalDatabase = (RelativeLayout)findViewById(R.id.rlsendLocalDatabase);
        rlNewsLetterTest = (RelativeLayout)findViewById(R.id.rlNewsLetterTest);
        rlSyncHistory = (RelativeLayout)findViewById(R.id.rlSyncHistory);
        rlSyncInfo = (RelativeLayout) findViewById(R.id.rlSyncInfo);
        rlNTPData = (RelativeLayout)findViewById(R.id.rlNTPData);
        tvLogFiles = (TextView)findViewById(R.id.tvLogFiles);
        tvApplicationLoggerFiles = (TextView)findViewById(R.id.tvApplicationLoggerFiles);
        tvPushRegistrationDetail = (TextView)findViewById(R.id.tvPushRegistrationDetail);
        tvSendLocalDatabase = (TextView)findViewById(R.id.tvSendLocalDatabase);
        tvNewsLetterTest = (TextView)findViewById(R.id.tvNewsLetterTest);
        tvSyncHistory = (TextView)findViewById(R.id.tvSyncHistory);
        tvNTPData = (TextView)findViewById(R.id.tvNTPData);
        tvrlSyncInfo = (TextView) findViewById(R.id.tvrlSyncInfo);
        tvLogFiles.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvApplicationLoggerFiles.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvPushRegistrationDetail.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvSendLocalDatabase.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvNewsLetterTest.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvSyncHistory.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvNTPData.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvrlSyncInfo.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        // Label with no matching row, so it is only styled and not kept in a field.
        TextView tvlog = (TextView) findViewById(R.id.tvlog);
        tvlog.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

        switchButton = (SwitchButton) findViewById(R.id.switchfilebtn);
        // The initial state is set before the listener is attached below, so this sync does not
        // write the same value back to the session.
        if(EwpSession.getSharedInstance().isMinimumFieldSearch()){
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }

        rlLogFiles.setOnClickListener(this);
        rlApplicationLogger.setOnClickListener(this);
        rlLastPushRegistrationDetail.setOnClickListener(this);
        rlsendLocalDatabase.setOnClickListener(this);
        rlNewsLetterTest.setOnClickListener(this);
        rlSyncHistory.setOnClickListener(this);
        rlNTPData.setOnClickListener(this);
        rlSyncInfo.setOnClickListener(this);

        // Each toggle writes at once to the shared EwpSession instance, so any code reading that
        // instance sees the new value; there is no confirmation or undo step here.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EwpSession.getSharedInstance().setMinimumFieldSearch(isChecked);
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Each row id starts one activity with a plain Intent and no extras, leaving this screen
        // beneath it on the back stack; any other view id is ignored.
        switch (view.getId()){
            case R.id.rlLogFiles:
                startActivity(new Intent(DevelopmentRelatedInfoActivity.this,LogFilesActivity.class));
                break;

            case R.id.rlApplicationLogger:
                startActivity(new Intent(DevelopmentRelatedInfoActivity.this,ApplicationLogger.class));
                break;

            case R.id.rlLastPushRegistrationDetail:
                startActivity(new Intent(DevelopmentRelatedInfoActivity.this,LastPushRegistrationDetail.class));
                break;

            case R.id.rlsendLocalDatabase:
                startActivity(new Intent(DevelopmentRelatedInfoActivity.this,LocalDataBaseActivity.class));
                break;

            case R.id.rlNewsLetterTest:
                startActivity(new Intent(DevelopmentRelatedInfoActivity.this,NewsLetterTestActivity.class));
                break;

            case R.id.rlSyncHistory:
                startActivity(new Intent(DevelopmentRelatedInfoActivity.this,SyncHistoryActivity.class));
                break;

            case R.id.rlNTPData:
                startActivity(new Intent(DevelopmentRelatedInfoActivity.this,NTPDataActivity.class));
                break;
            case R.id.rlSyncInfo:
                startActivity(new Intent(DevelopmentRelatedInfoActivity.this, SyncInformationActivity.class));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home item is handled here, and every item, handled or not, is still passed on
        // to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
