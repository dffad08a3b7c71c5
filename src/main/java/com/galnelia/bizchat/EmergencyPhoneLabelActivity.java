package com.galnelia.bizchat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.galnelia.bizchat.adapter.EmergencyPhoneListAdapter;
import com.galnelia.bizchat.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the label of an emergency contact's phone number and returns it to the
 * caller under "message".
 */
public class EmergencyPhoneLabelActivity extends BaseAppCompatActivity {

    private ListView lvMain;
    private List<String> phoneLabels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_email_list);
        Utils.activity = this;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.EDAddPhonePlaceholder)));

        // The order sets the list positions; the returned value is the row's text.
        phoneLabels = new ArrayList<>();
        phoneLabels.add(getResources().getString(R.string.CommonWorkSubtypeMob));
        phoneLabels.add(getResources().getString(R.string.EDAddStatusMobileMob));
        phoneLabels.add(getResources().getString(R.string.others_home));
        phoneLabels.add(getResources().getString(R.string.EDAddStatusOtherMob));

        lvMain = (ListView) findViewById(R.id.list);
        lvMain.setAdapter(new EmergencyPhoneListAdapter(this, phoneLabels, getIntent().getStringExtra("selectedEmergencyPhn")));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_emergency_email_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_emergency_email:
                // Without a checked row the screen closes with no result.
                int position = lvMain.getCheckedItemPosition();
                if (position >= 0) {
                    Intent result = new Intent();
                    result.putExtra("message", phoneLabels.get(position));
                    setResult(RESULT_OK, result);
                }
                finish();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
