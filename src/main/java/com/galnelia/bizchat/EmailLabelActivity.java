/*
 * Lets the user pick an email label from a fixed list and returns the picked text to the calling
 * screen. onCreate builds the centred custom title and reads the current label from the
 * "selectedEmailType" extra. It fills emailTypeData with two strings from resources and gives both
 * to the adapter. The menu's email action takes the checked row, returns its text lowercased in
 * "message" with result code 2, and closes. The home button, or no checked row, closes the screen
 * without a result.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.EmailTypeListAdapter;
import com.galnelia.bizchat.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class EmailLabelActivity extends BaseAppCompatActivity {

    /**
     * Labels in row order; a checked row's position indexes straight into this list.
     */
    private List<String> emailTypeData;
    private ListView lvMain;
    private EmailTypeListAdapter emailTypeAdapter;
    private SharedPreferences contactTypePrefs;
    private String emailType = null;
    private String selectedEmailLabel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_type);
        Utils.activity = this;

        // Only API level 19 tints the statusBarBackground view through Utils; every other level
        // hides it.
        if (Build.VERSION.SDK_INT == 19) {
            Utils.setStatusBarColor(EmailLabelActivity.this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.abs_title_layout, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.abs_title);

        mTitleTextView.setGravity(Gravity.CENTER);
        mTitleTextView.setTypeface(EdApplication.HELVETICA_NEUE);
        mTitleTextView.setText(getResources().getString(R.string.CommonEmail));

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        actionBar.setCustomView(mCustomView, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if(intent != null) {
            // Null when the extra is absent; passed to the adapter as is.
            selectedEmailLabel = intent.getStringExtra("selectedEmailType");
        }
        contactTypePrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Created before fillEmailTypeData, which only appends to it.
        emailTypeData = new ArrayList<String>();
        fillEmailTypeData();

        emailTypeAdapter = new EmailTypeListAdapter(EmailLabelActivity.this, emailTypeData, selectedEmailLabel);

        lvMain = (ListView) findViewById(R.id.list);
        lvMain.setAdapter(emailTypeAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_email_type, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_email:
                Intent intent = new Intent();

                // -1, which is ListView.INVALID_POSITION, when nothing is checked; that case falls
                // through to the plain finish below.
                int position = lvMain.getCheckedItemPosition();

                if(position>=0) {

                    emailType = emailTypeData.get(position);
                    if (emailType != null) {
                        // The label comes from resources, so the returned value is the lowercased
                        // text for the current language, and toLowerCase() uses the device's
                        // default locale.
                        intent.putExtra("message", emailType.toLowerCase());
                        // Code 2 here, while DepartmentListActivity returns 1 with its result.
                        setResult(2, intent);
                        EmailLabelActivity.this.finish();
                    } else {
                        finish();
                    }

                } else {
                    finish();
                }

                break;

            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Two entries in fixed order, CommonWorkSubtypeMob at position 0 and EDAddStatusOtherMob at 1;
     * these are the positions the menu action reads back.
     */
    void fillEmailTypeData(){
        emailTypeData.add(getResources().getString(R.string.CommonWorkSubtypeMob));
        emailTypeData.add(getResources().getString(R.string.EDAddStatusOtherMob));
    }

}
