package com.galnelia.bizchat;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.galnelia.bizchat.utils.Utils;

/**
 * About the app: its name, the installed version and what it offers.
 */
public class AboutActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Utils.activity = this;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.label_about)));
        TextView version = (TextView) findViewById(R.id.tvVersion);
        ((TextView) findViewById(R.id.tvAppName)).setTypeface(EdApplication.HELVETICA_NEUE);
        ((TextView) findViewById(R.id.tvAbout)).setTypeface(EdApplication.HELVETICA_NEUE);
        version.setTypeface(EdApplication.HELVETICA_NEUE);
        try {
            version.setText(getResources().getText(R.string.PFAboutVersion) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            version.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
