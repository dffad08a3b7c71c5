/*
 * Shows the company settings screen: rows that open other settings screens, and a switch for the
 * tenant's weekly newsletter preference. bindViews wires the views, loads the stored preference
 * into the switch, and only then attaches the change listener, so the initial setChecked is not
 * treated as a user change. Each toggle is either refused during downtime, with a dialog and the
 * switch flipped back, or written to the preference service and followed by a forced sync. A
 * failed write also flips the switch back.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.SwitchButton;
import com.pelnevio.employeedirectory.employee.EDUserPreferenceDataService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.userpreference.PreferenceItem;

public class CompanyActivity extends BaseAppCompatActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    private RelativeLayout rlMngInvites;
    private RelativeLayout rlCustomFields;
    private RelativeLayout rlProfile;
    private RelativeLayout rlReports;
    private TextView tvMngInvites;
    private TextView tvCustomFields;
    private TextView tvProfile;
    private TextView tvReports;
    private TextView tvCustomStatus;
    private TextView tvWklyNewsletter;
    private TextView tvWklyNwsletterPreference;
    private TextView tvWeeklyDes;
    private SwitchButton swbtnWeeklyNotif;
    private Button btnSendBrodcast;
    /**
     * Loaded once in setPreferenceValues and reused by every toggle; it stays null if loading
     * failed.
     */
    PreferenceItem weeklyNewsLetterPreference;
    EDUserPreferenceDataService userPreferenceDataService;
    RelativeLayout rlWeekleNewsPref;
    /**
     * Kept for the downtime dialog, which is shown from inside the listener method.
     */
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
        Utils.activity = this;
        mContext=this;
        // Only on KitKat exactly is the status bar background view tinted; on other versions it is
        // hidden.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        }else{
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFLeftPanelConfigurations)));

        bindViews();
    }

    private void bindViews() {
        swbtnWeeklyNotif = (SwitchButton)findViewById(R.id.swbtnWeeklyNotif);
        tvWklyNewsletter = (TextView)findViewById(R.id.tvWklyNewsletter);
        tvWklyNwsletterPreference = (TextView)findViewById(R.id.tvWklyNwsletterPreference);

        rlMngInvites = (RelativeLayout) findViewById(R.id.rlMngInvites);
        rlCustomFields = (RelativeLayout) findViewById(R.id.rlCustomFields);
        rlProfile = (RelativeLayout) findViewById(R.id.rlProfile);
        rlReports = (RelativeLayout) findViewById(R.id.rlReports);

        rlMngInvites.setOnClickListener(this);
        rlCustomFields.setOnClickListener(this);
        rlProfile.setOnClickListener(this);
        rlReports.setOnClickListener(this);

        tvWklyNewsletter.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvWklyNwsletterPreference.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

        tvWeeklyDes = (TextView) findViewById(R.id.tvWeeklyDes);
        tvReports = (TextView) findViewById(R.id.tvReports);
        tvCustomFields = (TextView) findViewById(R.id.tvCustomFields);
        tvMngInvites = (TextView) findViewById(R.id.tvMngInvites);
        tvCustomStatus = (TextView) findViewById(R.id.tvCustomStatus);
        tvProfile = (TextView) findViewById(R.id.tvProfile);

        tvWeeklyDes.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
        tvMngInvites.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
        tvCustomFields.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
        tvCustomStatus.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
        tvProfile.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
        tvReports.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);

        rlWeekleNewsPref = (RelativeLayout) findViewById(R.id.rlWeekleNewsPref);
        rlWeekleNewsPref.setOnClickListener(this);
        btnSendBrodcast = (Button) findViewById(R.id.btnSendBrodcast);
        btnSendBrodcast.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);

        // set the preference values...
        setPreferenceValues();
        // Attached after setPreferenceValues so that applying the stored value does not reach
        // onCheckedChanged and write it straight back.
        swbtnWeeklyNotif.setOnCheckedChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each handled row starts its screen on top of this one, so back returns here.
        switch (id){
            case R.id.rlWeekleNewsPref:
                Intent weekleyNewsIntent=new Intent(CompanyActivity.this,WeeklyNewsletterPrefActivity.class);
                startActivity(weekleyNewsIntent);
                break;
            case R.id.rlMngInvites:
                startActivity(new Intent(CompanyActivity.this,ManageInvitesActivity.class));
                break;
            case R.id.rlReports:
                break;
            case R.id.rlProfile:
                Intent intent=new Intent(CompanyActivity.this,CompanyProfileActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void setPreferenceValues() {
        try {
            userPreferenceDataService = new EDUserPreferenceDataService();
            weeklyNewsLetterPreference = userPreferenceDataService.getLoginTenantWeeklyNewsLatter();
            // The stored value is a string parsed as an int; only 1 turns the switch on, so "0" or
            // any other number leaves it off.
            int finalvalue = Integer.parseInt(weeklyNewsLetterPreference.getValue());
            if (finalvalue == 1) {
                swbtnWeeklyNotif.setChecked(true);
            } else {
                swbtnWeeklyNotif.setChecked(false);
            }
        }catch (EwpException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
        int id = compoundButton.getId();
        // A downtime record blocks the change: the dialog is shown and the switch is reverted
        // instead of saved.
        if (EwpSession.getSharedInstance().isDownTimeRecordExist()) {
            showDowntimeDialogAndResetCheckbox(id,isOn);
        }else{
            switch (id) {
                case R.id.swbtnWeeklyNotif:
                    try {
                        // On maps to "1" and off to "0", matching what setPreferenceValues reads;
                        // if loading failed earlier, the null preference throws here and the
                        // revert below runs.
                        weeklyNewsLetterPreference.setValue(isOn ? "1" : "0");
                        userPreferenceDataService.updateLoginTenantPreferenceValue(weeklyNewsLetterPreference);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Nothing was saved, so the switch goes back to its previous state.
                        swbtnWeeklyNotif.removeCheckedChangeListener(null);
                        swbtnWeeklyNotif.setChecked(!isOn);
                        swbtnWeeklyNotif.setOnCheckedChangeListener(this);
                        break;
                    }
                    try {
                        // Reached only after a successful update; a failing sync is printed and
                        // the saved value is kept.
                        SyncHelperNew.getInstance().callForcefullySync();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
    // Show Downtime dialog box
    public void showDowntimeDialogAndResetCheckbox(int id,boolean isOn){
        // The dialog is shown first, then the switch is reset.
        Utils.downtimeDialog(mContext, null);
        switch (id){
            case R.id.swbtnWeeklyNotif:
                swbtnWeeklyNotif.removeCheckedChangeListener(null);
                // The switch already shows the user's new state, so inverting isChecked() restores
                // the old one; the listener is detached around setChecked so the revert is not
                // handled as another toggle.
                swbtnWeeklyNotif.setChecked(!swbtnWeeklyNotif.isChecked());
                swbtnWeeklyNotif.setOnCheckedChangeListener(this);
        }
    }// End showDowntimeDialogAndResetCheckbox...
}
