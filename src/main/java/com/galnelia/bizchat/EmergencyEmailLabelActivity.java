/*
 * Shows a single list of labels and returns the one the user ticks. Two extras drive it:
 * "selectedType" is handed to the list adapter, and "intentFor" decides both the list contents and
 * the result code. In onCreate, the title bar is set up, one of two fill methods builds the list,
 * and the list is attached. When the menu action is pressed, onOptionsItemSelected reads the
 * checked row, returns its text under "message", and closes the screen.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelia.bizchat.adapter.EmergencyEmailListAdapter;
import com.galnelia.bizchat.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a label for an emergency contact's e-mail address or
 * the type of an emergency contact, and returns the chosen label to the caller.
 */
public class EmergencyEmailLabelActivity extends BaseAppCompatActivity {

    /**
     * Taken from the "selectedType" extra and passed to the adapter as-is; it stays null when the
     * extra or the intent is missing.
     */
    private String selectedLabel;
    private ListView lvMain;
    private EmergencyEmailListAdapter adapter;
    private List<String> emergencyEmailData;
    /**
     * Only the exact string "emailIntent" selects the e-mail labels and result code 8; null or any
     * other value selects contact types and code 11.
     */
    private String intentFor;

    private String emailLbl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_email_list);
        // Publishes this activity through the shared static field in Utils.
        Utils.activity = this;
        // Only API 19 exactly gets a tinted status bar background; every other API level hides
        // that view.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {

            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);

        /********
         * Setup custom Action Bar Title
         *********/
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customActionBarView = LayoutInflater.from(this).inflate(R.layout.abs_title_layout, null);

        TextView textViewTitle = (TextView) customActionBarView.findViewById(R.id.abs_title);
        textViewTitle.setGravity(Gravity.CENTER);
        textViewTitle.setTypeface(EdApplication.HELVETICA_NEUE);

        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(customActionBarView, layout);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        /*********
         * End: Setup custom Action Bar Title
         *********/

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        if (intent != null) {
            selectedLabel = intent.getStringExtra("selectedType");
            intentFor = intent.getStringExtra("intentFor");
        }

        // Starts empty and is filled once by exactly one of the two fill methods below, before the
        // adapter is built.
        emergencyEmailData = new ArrayList<>();

        if ("emailIntent".equals(intentFor)) {
            fillEmergEmailLabelData();
            textViewTitle.setText(getResources().getString(R.string.CommonEmail));
        } else {
            fillEmergContactTypeLabelData();
            textViewTitle.setText(getResources().getString(R.string.EDEditProfileEmergencyContactTypeMob));
        }

        adapter = new EmergencyEmailListAdapter(this, emergencyEmailData, selectedLabel);
        lvMain = (ListView) findViewById(R.id.list);
        lvMain.setAdapter(adapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_emergency_email_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_emergency_email:
                int pos;
                Intent mRetIntent = new Intent();

                // getCheckedItemPosition gives -1 (ListView.INVALID_POSITION) when no row is
                // checked. In that case the screen closes without calling setResult, so the caller
                // gets the default canceled result.
                pos = lvMain.getCheckedItemPosition();
                if (pos >= 0) {
                    emailLbl = emergencyEmailData.get(pos);
                    if (emailLbl != null) {
                        mRetIntent.putExtra("message", emailLbl);
                        // Codes 8 and 11 let the caller tell an e-mail label from a contact type.
                        // Both carry the label under the same "message" key.
                        if ("emailIntent".equals(intentFor)) setResult(8, mRetIntent);
                        else setResult(11, mRetIntent);
                        finish();
                    } else
                        finish();
                } else
                    finish();

                break;

            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Super still runs after finish(), so the return value comes from the base class for every
        // item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The order of the adds fixes list positions 0 to 2, which the checked position indexes into.
     */
    private void fillEmergEmailLabelData() {
        emergencyEmailData.add(getResources().getString(R.string.EDEditProfilePersonalMob));
        emergencyEmailData.add(getResources().getString(R.string.CommonWorkSubtypeMob));
        emergencyEmailData.add(getResources().getString(R.string.EDAddStatusOtherMob));
    }

    /**
     * Two entries, at positions 0 and 1, so a checked position can only be 0 or 1 here.
     */
    private void fillEmergContactTypeLabelData() {
        emergencyEmailData.add(getResources().getString(R.string.EDEditProfilePrimaryMob));
        emergencyEmailData.add(getResources().getString(R.string.EDEditProfileSecondaryMob));
    }
}
