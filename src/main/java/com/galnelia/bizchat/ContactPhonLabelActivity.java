/*
 * Lets the user pick a label for a phone number from a fixed list and returns the chosen label to
 * the activity that started it. onCreate reads the current label from the "selectedPhoneType"
 * extra, builds three label strings and binds them to the list through ContactTypeListAdapter.
 * When the menu action is pressed, the checked row's position is looked up in that same list. The
 * matching label is returned in the "message" result extra before the screen closes.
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

import com.galnelia.bizchat.adapter.ContactTypeListAdapter;
import com.galnelia.bizchat.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ContactPhonLabelActivity extends BaseAppCompatActivity {
    private ListView lvMain;
    private ContactTypeListAdapter contactTypeAdapter;
    private List<String> contactTypeData;
    /**
     * Holds the label last picked in onOptionsItemSelected; stays null until a row is checked and
     * the action is pressed.
     */
    private String contactType=null;
    /**
     * Label passed in by the caller; null when the extra is missing, and handed unchanged to the
     * adapter.
     */
    private String selectedLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_type);
        // Stores this activity in a static field of Utils, replacing whichever activity set it
        // before.
        Utils.activity  = this;

        // Only API level 19 keeps the status bar placeholder view and tints it; every other level
        // hides it.
        if (Build.VERSION.SDK_INT == 19) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark),true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        final View titleBar = LayoutInflater.from(this).inflate(R.layout.abs_title_layout, null);
        final TextView txtTitle = (TextView) titleBar.findViewById(R.id.abs_title);
        txtTitle.setTypeface(EdApplication.HELVETICA_NEUE);
        txtTitle.setGravity(Gravity.CENTER);
        txtTitle.setTypeface(EdApplication.HELVETICA_NEUE);
        txtTitle.setText(getResources().getString(R.string.EDAddPhonePlaceholder));

        final ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(titleBar, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent in = getIntent();
        if(in !=null){
            selectedLabel=in.getStringExtra("selectedPhoneType");
        }
        contactTypeData = new ArrayList<String>();
        // Must run before the adapter is built, because the adapter receives this list when it is
        // constructed.
        fillContactTypeData();

        contactTypeAdapter = new ContactTypeListAdapter(ContactPhonLabelActivity.this,contactTypeData, selectedLabel);
        lvMain = (ListView) findViewById(R.id.list);
        lvMain.setAdapter(contactTypeAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_contact_type, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Intent data;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_contact_type:
                data = new Intent();
                // ListView returns INVALID_POSITION (-1) when no row is checked, and then the
                // screen just closes with no result set.
                int contactTypeIndex = lvMain.getCheckedItemPosition();

                if (contactTypeIndex >= 0) {
                    // Row positions map one-to-one onto contactTypeData, so position 1 gives the
                    // second label added in fillContactTypeData.
                    contactType = contactTypeData.get(contactTypeIndex);

                    if (contactType != null) {
                        data.putExtra("message", contactType);
                        // Result code 0 is the value of RESULT_CANCELED, so a caller has to look
                        // for the "message" extra rather than test for RESULT_OK.
                        setResult(0, data);
                        finish();
                    }else{
                        finish();
                    }
                }else{
                    finish();
                }

                break;
            default:
                break;
        }
        // Also reached after finish(); finishing only schedules the close, so the superclass still
        // sees the item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The order of additions fixes the row order and the index read back in onOptionsItemSelected:
     * position 0 is the work label, 1 mobile and 2 other.
     */
    void fillContactTypeData() {

        contactTypeData.add(getResources().getString(R.string.CommonWorkSubtypeMob));/*Work*/
        contactTypeData.add(getResources().getString(R.string.EDAddStatusMobileMob));
        contactTypeData.add(getResources().getString(R.string.EDAddStatusOtherMob));
    }
}
