/*
 * Shows and edits the logged-in user's home country code preference. onCreate loads the preference
 * items and fills the code and country name views; tapping the region row opens
 * CountryCodeListActivity with the current choice, and its result replaces selectedCountryCode and
 * the labels. Leaving by Up or back writes the chosen code and handler into the matching
 * preference items and then forces a sync. When selectedCountryCode or preferenceItemList is still
 * null, both leave paths skip saving.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelia.bizchat.syncadapter.SyncHelperNew;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.employee.EDUserPreferenceDataService;
import com.pelnevio.platform.commons.CountryCode;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.userpreference.PreferenceItem;

import java.util.List;

public class RegionActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView tvSetRegionTitle;
    private TextView tvSetRegionDes;
    private TextView tvCountryCode;

    private LinearLayout llRegion;

    private TextView tvSetCountryName;
    /**
     * Hold the displayed code and name and the resource handler, filled by setRegionCode and
     * replaced by onActivityResult and the save paths.
     */
    String countryName = "";
    String countryCode = "";
    String countryNameHandler = "";

    /**
     * Stays null if loading fails, and both leave paths check it before saving.
     */
    private CountryCode selectedCountryCode = null;
    private EDUserPreferenceDataService userPreferenceDataService;
    private List<PreferenceItem> preferenceItemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region);

        Utils.activity = this;

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }

        ContextHelper.setContext(this);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFMyAccountRegion)));

        bindViews();

        try {
            // An EwpException from the service constructor is only printed, leaving the screen
            // without loaded values.
            userPreferenceDataService = new EDUserPreferenceDataService();
            setRegionCode();
        } catch (EwpException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Without loaded data the screen just closes without saving.
            if (selectedCountryCode == null || preferenceItemList == null) {
                finish();
                return super.onOptionsItemSelected(item);
            }
            // resourceValue is the code and resourceKey the handler, the same way onActivityResult
            // reads them.
            String resourceValue = selectedCountryCode.getResourceValue();
            countryNameHandler = selectedCountryCode.getResourceKey();
            try {
                // An EwpException from the update or the sync is only printed, and the screen
                // still finishes.
                updateRegionCode(resourceValue, countryNameHandler);
                SyncHelperNew syncHelperNew = SyncHelperNew.getInstance();
                syncHelperNew.callForcefullySync();
            } catch (EwpException e) {
                e.printStackTrace();
            }
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same guard and save sequence as the Up path, followed by the normal back handling.
        if (selectedCountryCode == null || preferenceItemList == null) {
            super.onBackPressed();
            return;
        }
        String resourceValue = selectedCountryCode.getResourceValue();
        countryNameHandler = selectedCountryCode.getResourceKey();
        try {
            updateRegionCode(resourceValue, countryNameHandler);
            SyncHelperNew syncHelperNew = SyncHelperNew.getInstance();
            syncHelperNew.callForcefullySync();
        } catch (EwpException e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    private void bindViews() {

        tvSetRegionTitle = (TextView) findViewById(R.id.tvSetRegionTitle);
        tvSetRegionDes = (TextView) findViewById(R.id.tvSetRegionDes);
        tvCountryCode = (TextView) findViewById(R.id.countryCode);
        llRegion = (LinearLayout) findViewById(R.id.llRegion);
        llRegion.setOnClickListener(this);
        tvSetCountryName = (TextView) findViewById(R.id.countryName);
        tvSetCountryName.setTypeface(EdApplication.HELVETICA_NEUE);

        tvSetRegionTitle.setTypeface(EdApplication.HELVETICA_NEUE);
        tvSetRegionDes.setTypeface(EdApplication.HELVETICA_NEUE);
        tvCountryCode.setTypeface(EdApplication.HELVETICA_NEUE);
    }

    private void setRegionCode() {
        try {
            userPreferenceDataService = new EDUserPreferenceDataService();
            // Scans every item and compares keys ignoring case: "HomeCountryCode" gives the code
            // and "HomeCountryCodeResourceHandler" gives the handler and, through Utils, the
            // country name; other keys are ignored, a repeated key means the last one wins, and a
            // missing key leaves its string empty.
            preferenceItemList = userPreferenceDataService.getLoggedInUserHomeCountryCodeItem2();
            for (int i = 0; i < preferenceItemList.size(); i++) {
                String key = preferenceItemList.get(i).getKey2();
                if (key.equalsIgnoreCase("HomeCountryCode")) {
                    countryCode = preferenceItemList.get(i).getValue();
                } else if (key.equalsIgnoreCase("HomeCountryCodeResourceHandler")) {
                    countryNameHandler = preferenceItemList.get(i).getValue();
                    countryName = Utils.getCountryCodeByHandler(this, preferenceItemList.get(i).getValue());
                }
            }

            // The selection built here feeds the picker and the save paths, which read resourceKey
            // as the handler and resourceValue as the code.
            selectedCountryCode = new CountryCode(countryNameHandler, countryCode);
            tvCountryCode.setText(countryCode);
            tvSetCountryName.setText(countryName);
        } catch (EwpException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the matching items in place and calls the update once per matching item, so for
     * example a list holding both keys makes two update calls.
     */
    private void updateRegionCode(String resourceValue, String resourceValueCode) throws EwpException {

        for (int i = 0; i < preferenceItemList.size(); i++) {
            String key = preferenceItemList.get(i).getKey2();
            if (key.equalsIgnoreCase("HomeCountryCode")) {
                preferenceItemList.get(i).setValue(resourceValue);
                userPreferenceDataService.updateLoggedInUserHomeCountryCodeItem(preferenceItemList.get(i));
            } else if (key.equalsIgnoreCase("HomeCountryCodeResourceHandler")) {
                preferenceItemList.get(i).setValue(resourceValueCode);
                userPreferenceDataService.updateLoggedInUserHomeCountryCodeItem(preferenceItemList.get(i));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.llRegion) {
            selectRegionIntent();
        }
    }

    private void selectRegionIntent() {
        Intent intent = new Intent(RegionActivity.this, CountryCodeListActivity.class);
        // The current selection goes to the picker, and it may be null if loading failed.
        intent.putExtra("countryCode", selectedCountryCode);
        // Request code 123 is the value onActivityResult checks for.
        startActivityForResult(intent, 123);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // A null result intent leaves the selection unchanged; resultCode is not checked, so any
        // returned intent for request 123 replaces the selection and both labels.
        if (intent != null) {
            if (requestCode == 123) {
                selectedCountryCode = (CountryCode) intent.getSerializableExtra("countryCode");
                countryName = Utils.getCountryCodeByHandler(this, selectedCountryCode.getResourceKey());
                countryCode = selectedCountryCode.getResourceValue();
                tvCountryCode.setText(countryCode);
                tvSetCountryName.setText(countryName);
            }
        }
    }
}
