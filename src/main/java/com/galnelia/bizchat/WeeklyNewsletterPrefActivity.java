/*
 * Shows four switches for weekly newsletter preferences and keeps them in step with the logged-in
 * tenant's stored preference items. onCreate binds the views, loads the items and sets switches 0
 * to 3 by position, and only then attaches the change listener, so the initial setChecked calls
 * are not handled as user edits. A toggle writes "true" or "false" into the matching item, saves
 * it and forces a sync. If a downtime record exists, or if saving throws, the switch is flipped
 * back instead.
 */
package com.galnelia.bizchat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.SwitchButton;
import com.pelnevio.employeedirectory.employee.EDUserPreferenceDataService;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.userpreference.PreferenceItem;

import java.util.ArrayList;

public class WeeklyNewsletterPrefActivity extends BaseAppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Each switch maps to one preference item by position: birthdays 0, work anniversaries 1,
     * recent new employees 2, employee status 3.
     */
    private SwitchButton swBtnBirthdays,swBtnWorkAnniversaries,swBtnRecentNewEmployees,swBtnEmployeeStatus;
    private TextView tvBirthdays,tvWorkAnniversaries, tvRecentNewEmployees, tvWeeklyPrefTitle, tvEmployeeStatus;
    Context mContext;
    EDUserPreferenceDataService userPreferenceDataService;
    /**
     * Stays null if loading the preferences throws; every later access is inside a try that
     * catches Exception.
     */
    ArrayList<PreferenceItem> preferenceItems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_newsletter_pref);
        Utils.activity=WeeklyNewsletterPrefActivity.this;
        mContext=this;
        // Only API level 19 gets the status bar background view tinted with colorPrimaryDark; on
        // every other version that view is hidden.
        if (Build.VERSION.SDK_INT == 19){
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else{
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFCompanyWeeklyNewsletterPreferences)));
        bindViews();
        setPreferenceValues();
        setSwitchListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }


    private void bindViews() {
        swBtnBirthdays=(SwitchButton)findViewById(R.id.swbtnBirthdays);
        swBtnWorkAnniversaries=(SwitchButton)findViewById(R.id.swbtnWorkAniverSaries);
        swBtnRecentNewEmployees =(SwitchButton)findViewById(R.id.swbtnRecentNewEmployees);
        swBtnEmployeeStatus =(SwitchButton)findViewById(R.id.swbtnEmployeeStatus);
        tvBirthdays=(TextView)findViewById(R.id.tvBirthdays);
        tvWorkAnniversaries=(TextView)findViewById(R.id.tvWorkAnniversaries);
        tvRecentNewEmployees=(TextView)findViewById(R.id.tvRecentNewEmployees);
        tvWeeklyPrefTitle=(TextView)findViewById(R.id.tvWeeklyPrefTitle);
        tvWeeklyPrefTitle.setTypeface(EdApplication.HELVETICA_NEUE);
        // Only three of the labels are given the bold face.
        tvBirthdays.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
        tvWorkAnniversaries.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
        tvRecentNewEmployees.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD);
    }
    private void setSwitchListener(){
        swBtnBirthdays.setOnCheckedChangeListener(this);
        swBtnWorkAnniversaries.setOnCheckedChangeListener(this);
        swBtnRecentNewEmployees.setOnCheckedChangeListener(this);
        swBtnEmployeeStatus.setOnCheckedChangeListener(this);

    }

    /**
     * The load and the switch setup are in separate try blocks. A failed load leaves
     * preferenceItems null, the second block throws and is caught, and the switches keep their
     * layout state.
     */
    private void setPreferenceValues() {

        try {
            userPreferenceDataService = new EDUserPreferenceDataService();
            preferenceItems = userPreferenceDataService.getLoginTenantAllPreferences();
        } catch (EwpException e) {
            e.printStackTrace();
        }
        try {
            // Items are read by position, so the stored list must be in switch order. With only
            // two items, the first two switches are set and get(2) throws, leaving the last two
            // switches unchanged.
            String birthdayValue = preferenceItems.get(0).getValue();
            // Boolean.parseBoolean returns true only for "true" in any case; any other value,
            // including null, unchecks the switch.
            swBtnBirthdays.setChecked(Boolean.parseBoolean(birthdayValue));

            String workAnniversariesValue = preferenceItems.get(1).getValue();
            swBtnWorkAnniversaries.setChecked(Boolean.parseBoolean(workAnniversariesValue));

            String recentNewEmployeesValue = preferenceItems.get(2).getValue();
            swBtnRecentNewEmployees.setChecked(Boolean.parseBoolean(recentNewEmployeesValue));

            String employeeStatusValue = preferenceItems.get(3).getValue();
            swBtnEmployeeStatus.setChecked(Boolean.parseBoolean(employeeStatusValue));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int btnId = buttonView.getId();
        // The downtime check comes before any write, so no preference changes or sync starts while
        // downtime is recorded.
        if(EwpSession.getSharedInstance().isDownTimeRecordExist()) {

            showDowntimeDialogAndResetCheckbox(btnId,isChecked);
            return;
        }
        String tickStatus=isChecked?"true":"false";
        try {
            switch (btnId) {

                case R.id.swbtnBirthdays:
                    preferenceItems.get(0).setValue(tickStatus);
                    userPreferenceDataService.updateLoginTenantPreferenceValue(preferenceItems.get(0));
                    break;
                case R.id.swbtnWorkAniverSaries:
                    preferenceItems.get(1).setValue(tickStatus);
                    userPreferenceDataService.updateLoginTenantPreferenceValue(preferenceItems.get(1));
                    break;
                case R.id.swbtnRecentNewEmployees:
                    preferenceItems.get(2).setValue(tickStatus);
                    userPreferenceDataService.updateLoginTenantPreferenceValue(preferenceItems.get(2));

                    break;
                case R.id.swbtnEmployeeStatus:
                    preferenceItems.get(3).setValue(tickStatus);
                    userPreferenceDataService.updateLoginTenantPreferenceValue(preferenceItems.get(3));
                    break;
            }
            // The sync runs only after the update call returns without throwing.
            SyncHelperNew.getInstance().callForcefullySync();

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the switch is set back to its previous state. This happens between
            // removing and re-adding the listener, so the revert is not handled as a new user
            // toggle.
            SwitchButton switchButton = (SwitchButton) buttonView;
            switchButton.removeCheckedChangeListener(null);
            switchButton.setChecked(!isChecked);
            switchButton.setOnCheckedChangeListener(this);
        }
    }

    /**
     * By the time this runs the switch already shows the new state, so negating isChecked()
     * restores the old one, e.g. turning Birthdays on sets it back to off. The isChecked argument
     * is not read.
     */
    public void showDowntimeDialogAndResetCheckbox(int id,boolean isChecked){
        Utils.downtimeDialog(mContext,null);
        switch (id){

            case R.id.swbtnBirthdays:
                // The switch is flipped between removing and re-adding the listener, so the reset
                // does not call onCheckedChanged again.
                swBtnBirthdays.removeCheckedChangeListener(null);
                swBtnBirthdays.setChecked(!swBtnBirthdays.isChecked());
                swBtnBirthdays.setOnCheckedChangeListener(this);
                break;
            case R.id.swbtnWorkAniverSaries:
                swBtnWorkAnniversaries.removeCheckedChangeListener(null);
                swBtnWorkAnniversaries.setChecked(!swBtnWorkAnniversaries.isChecked());
                swBtnWorkAnniversaries.setOnCheckedChangeListener(this);
                break;
            case R.id.swbtnRecentNewEmployees:
                swBtnRecentNewEmployees.removeCheckedChangeListener(null);
                swBtnRecentNewEmployees.setChecked(!swBtnRecentNewEmployees.isChecked());
                swBtnRecentNewEmployees.setOnCheckedChangeListener(this);
                break;
            case R.id.swbtnEmployeeStatus:
                swBtnEmployeeStatus.removeCheckedChangeListener(null);
                swBtnEmployeeStatus.setChecked(!swBtnEmployeeStatus.isChecked());
                swBtnEmployeeStatus.setOnCheckedChangeListener(this);
                break;
        }
    }
}
