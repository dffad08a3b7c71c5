/*
 * Lets the user pick a sync interval from six options and returns the choice to the caller as an
 * int extra under SELECTEDTIME. On start it reads the stored interval from EDPreferences and marks
 * the matching check image. A tap on any row or its image clears all marks, marks the tapped
 * option, sets RESULT_OK with that option's code and finishes. The codes are -1 for 30 seconds, 0
 * for manual, and otherwise the number of minutes (1, 2, 5 or 30). This screen only reads the
 * preference; the new choice leaves only through the result intent.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.employeedirectory.common.EDPreferences;

public class TimeToSyncActivity extends AppCompatActivity implements View.OnClickListener {


    private RelativeLayout rl30sec;
    private RelativeLayout rl1min;
    private RelativeLayout rl2min;
    private RelativeLayout rl5min;
    private RelativeLayout rl30min;
    private RelativeLayout rlManual;


    private TextView tv30sec;
    private TextView tv1min;
    private TextView tv2min;
    private TextView tv5min;
    private TextView tv30min;
    private TextView tvManual;

    private ImageView iv30sec;
    private ImageView iv1min;
    private ImageView iv2min;
    private ImageView iv5min;
    private ImageView iv30min;
    private ImageView ivManual;
    /**
     * Extra key under which the chosen interval code goes back to the caller; the caller must read
     * the result with this same key.
     */
    public static final String SELECTEDTIME="Selectedtime";
    EDPreferences edPreferences;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_timetosync);
       Utils.activity  = this;
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground) , getResources().getColor(R.color.colorPrimaryDark) ,true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bindViews();
        edPreferences=new EDPreferences();
        // Maps the stored code to a check image: -1 is 30 seconds, 0 is manual, and 1, 2, 5 and 30
        // are that many minutes. Any other stored value matches no case and leaves all six images
        // unselected.
        int latest = edPreferences.getTimeToSync();
        switch (latest)
        {
            case -1:iv30sec.setSelected(true);
                break;
            case 0:
                ivManual.setSelected(true);
                break;
            case 1:
                iv1min.setSelected(true);
                break;
            case 2:
                iv2min.setSelected(true);
                break;
            case 5:
                iv5min.setSelected(true);
                break;
            case 30:
                iv30min.setSelected(true);
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each option gets a click listener on both its row and its image, and both views map to the
     * same code in onClick. For example, a tap on rl5min or on iv5min returns 5.
     */
    private void bindViews() {


        rl30sec = (RelativeLayout) findViewById(R.id.rl30sec);
        rl1min = (RelativeLayout) findViewById(R.id.rl1min);
        rl2min = (RelativeLayout) findViewById(R.id.rl2min);
        rl5min = (RelativeLayout) findViewById(R.id.rl5min);
        rl30min = (RelativeLayout) findViewById(R.id.rl30min);
        rlManual = (RelativeLayout) findViewById(R.id.rlManual);
        rl30sec.setOnClickListener(this);
        rl1min.setOnClickListener(this);
        rl2min.setOnClickListener(this);
        rl5min.setOnClickListener(this);
        rl30min.setOnClickListener(this);
        rlManual.setOnClickListener(this);
        tv30sec = (TextView) findViewById(R.id.tv30sec);
        tv1min = (TextView) findViewById(R.id.tv1min);
        tv2min = (TextView) findViewById(R.id.tv2min);
        tv5min = (TextView) findViewById(R.id.tv5min);
        tv30min = (TextView) findViewById(R.id.tv30min);
        tvManual = (TextView) findViewById(R.id.tvManual);


        iv30sec = (ImageView) findViewById(R.id.iv30sec);
        iv1min = (ImageView) findViewById(R.id.iv1min);
        iv2min = (ImageView) findViewById(R.id.iv2min);
        iv5min = (ImageView) findViewById(R.id.iv5min);
        iv30min = (ImageView) findViewById(R.id.iv30min);
        ivManual = (ImageView) findViewById(R.id.ivManual);

        iv30sec.setOnClickListener(this);
        iv1min.setOnClickListener(this);
        iv2min.setOnClickListener(this);
        iv5min.setOnClickListener(this);
        iv30min.setOnClickListener(this);
        ivManual.setOnClickListener(this);

        // All six labels use the application's Helvetica Neue typeface with the bold style
        // applied.
        tv30sec.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tv1min.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tv2min.setTypeface(EdApplication.HELVETICA_NEUE,  Typeface.BOLD);
        tv5min.setTypeface(EdApplication.HELVETICA_NEUE,Typeface.BOLD );
        tv30min.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvManual.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);


    }
    /**
     * All twelve views registered in bindViews appear as cases, so every click puts one code into
     * the intent, sets RESULT_OK and closes the screen.
     */
    @Override
    public void onClick(View v) {
        // Clearing first leaves only the tapped option's image selected, even though the activity
        // finishes right after.
        desellectAll();
        Intent intent=new Intent();
        switch (v.getId())
        {
            case R.id.rl30sec:
            case R.id.iv30sec:
                iv30sec.setSelected(true);
               intent.putExtra(SELECTEDTIME,-1);
                break;
            case R.id.rl1min:
            case R.id.iv1min:
                iv1min.setSelected(true);
                intent.putExtra(SELECTEDTIME,1);
                break;
            case R.id.rl2min:
            case R.id.iv2min:
                iv2min.setSelected(true);
                intent.putExtra(SELECTEDTIME,2);
                break;
            case R.id.rl5min:
            case R.id.iv5min:
                iv5min.setSelected(true);
                intent.putExtra(SELECTEDTIME,5);
                break;
            case R.id.rl30min:
            case R.id.iv30min:
                iv30min.setSelected(true);
                intent.putExtra(SELECTEDTIME,30);
                break;
            case R.id.rlManual:
            case R.id.ivManual:
                ivManual.setSelected(true);
                intent.putExtra(SELECTEDTIME,0);
                break;
        }
        // The result intent carries only the SELECTEDTIME extra, with one of -1, 0, 1, 2, 5 or 30.
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Resets the selected state of all six check images so that a single option can be marked.
     */
    private void desellectAll()
     {
         iv30sec.setSelected(false);
         iv1min.setSelected(false);
         iv2min.setSelected(false);
         iv5min.setSelected(false);
         iv30min.setSelected(false);
         ivManual.setSelected(false);
     }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared reference is cleared only if it still points here, so a newer activity that
        // registered itself keeps its entry.
        if (Utils.activity == this) {
            Utils.activity = null;
        }
    }
}
