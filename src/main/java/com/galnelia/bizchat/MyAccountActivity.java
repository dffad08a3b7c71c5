/*
 * Settings screen: each row opens its own activity, and a switch stores the international-call
 * preference in the shared EwpSession. onCreate must bind the views before it applies the switch
 * state and the Skype row visibility, because both use the bound fields. onResume relabels the
 * password row each time the screen comes back to the front, so the label is refreshed after
 * returning from another screen.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.SwitchButton;
import com.pelnevio.employeedirectory.common.EDPreferences;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.tenant.TenantUserDataService;

public class MyAccountActivity extends BaseAppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private final String TAG = "MyAccountActivity";
    EDPreferences edPreferences;
    private SwitchButton swbtnMakeI18NCall;
    TextView tvNotification, tvSync;
    private TextView tvMakei18nCall;
    TextView tvRegion, tvchngPasswd, tvUserProfile;
    View line;
    private RelativeLayout rlNotifications,
            rlSync,
            rlUserProfile, rlSkype, rlChngPasswd, rlRegion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaccount);
        Utils.activity = this;
        // Only on API 19 is the status bar coloured through the placeholder view; on other
        // versions the placeholder is hidden.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color
                    .colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
        // Hands this activity to ContextHelper before any data service in this screen is created.
        ContextHelper.setContext(this);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFLeftPanelSettings)));
        bindViews();
        edPreferences = new EDPreferences();
        // The switch starts from the session value, so its state carries across visits for as long
        // as the session lives.
        swbtnMakeI18NCall.setChecked(EwpSession.getSharedInstance().isInternationalCall());
        SkypeSettingShowOrNot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home finishes the screen, but the event is still passed on to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the rows and labels, registers this activity as their click listener and applies the
     * bold app typeface. rlSkype gets no listener, so taps on it never reach onClick.
     */
    private void bindViews() {
        rlNotifications = (RelativeLayout) findViewById(R.id.rlNotifications);
        rlSync = (RelativeLayout) findViewById(R.id.rlSync);
        rlChngPasswd = (RelativeLayout) findViewById(R.id.rlChngPasswd);
        rlUserProfile = (RelativeLayout) findViewById(R.id.rlUserProfile);
        rlSkype = (RelativeLayout) findViewById(R.id.rlSkype);
        line = findViewById(R.id.line);
        rlNotifications.setOnClickListener(this);
        rlSync.setOnClickListener(this);
        rlUserProfile.setOnClickListener(this);
        rlChngPasswd.setOnClickListener(this);
        swbtnMakeI18NCall = (SwitchButton) findViewById(R.id.swbtnMakei18nCall);
        swbtnMakeI18NCall.setOnCheckedChangeListener(this);
        tvMakei18nCall = (TextView) findViewById(R.id.tvMakei18nCall);
        tvNotification = (TextView) findViewById(R.id.tvNotifications);
        tvSync = (TextView) findViewById(R.id.tvSync);
        tvchngPasswd = (TextView) findViewById(R.id.tvChngPasswd);
        tvUserProfile = (TextView) findViewById(R.id.tvUserProfile);

        tvUserProfile.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvSync.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvchngPasswd.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvNotification.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvMakei18nCall.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

        rlRegion = (RelativeLayout) findViewById(R.id.rlRegion);
        tvRegion = (TextView) findViewById(R.id.tvRegion);
        tvRegion.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        rlRegion.setOnClickListener(this);
    }

    // Shows the Skype setting row when enabled; a "Skypecall" logger flag turns it on.
    public void SkypeSettingShowOrNot() {
        // The match ignores case. Clearing the value afterwards makes this switch-on happen once,
        // while the static SKYPE_ON_OFF_FLAG keeps the row visible on later visits in the same
        // process.
        if (Commons.APP_LOGGER_ON_OFF.equalsIgnoreCase("Skypecall")) {
            Commons.APP_LOGGER_ON_OFF = "";
            Commons.SKYPE_ON_OFF_FLAG = true;
            EwpSession.getSharedInstance().setInternationalCall(true);
            swbtnMakeI18NCall.setChecked(true);
        }
        // The divider line is shown or hidden together with the Skype row.
        if (Commons.SKYPE_ON_OFF_FLAG) {
            rlSkype.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            rlSkype.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TenantUserDataService tenantUserDataService = new TenantUserDataService();
        try {
            // When isSetPassword returns true the row is labelled for setting a password,
            // otherwise for changing it. On EwpException the label keeps its earlier text.
            if (tenantUserDataService.isSetPassword(EwpSession.getSharedInstance().getUserId())) {
                tvchngPasswd.setText(getString(R.string.CommonSetPassword));
            } else {
                tvchngPasswd.setText(getString(R.string.PFChangePasswordBtn));
            }
        } catch (EwpException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to exactly one activity; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.rlNotifications:
                Log.d(TAG, "Notification clicked");
                startActivity(new Intent(this, NotificationsActivity.class));
                break;
            case R.id.rlRegion:
                Log.d(TAG, "Region clicked");
                startActivity(new Intent(this, RegionActivity.class));
                break;
            case R.id.rlSync:
                Log.d(TAG, "Sync clicked");
                startActivity(new Intent(this, SyncActivity.class));
                break;
            case R.id.rlUserProfile:
                Log.d(TAG, "UserProfile clicked");
                startActivity(new Intent(this, UserProfileActivity.class));
                break;
            case R.id.rlChngPasswd:
                Log.d(TAG, "Changepasswd clicked");
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only the international-call switch is handled. Its new state goes straight into the
        // session, which onCreate reads back on the next visit.
        switch (buttonView.getId()) {
            case R.id.swbtnMakei18nCall:
                EwpSession.getSharedInstance().setInternationalCall(isChecked);
                break;
        }
    }
}
