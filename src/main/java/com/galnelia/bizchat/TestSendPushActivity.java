/*
 * Collects a title, message, count and delay from four text fields. Once all four are non-empty
 * and a network is connected, it starts a background send-push request and closes the screen. The
 * click handler copies the trimmed input into public static fields before validating, and the
 * request is started with only a request-type string, so the values are not passed as arguments.
 * Utils.activity points at this screen from onCreate and is cleared in onDestroy only if it still
 * points here.
 */
package com.galnelia.bizchat;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galnelia.bizchat.pushnotification.PushInstallationManager;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;

public class TestSendPushActivity extends AppCompatActivity {

    EditText edtMessage, edtTitle, edtCount, edtDelay;
    Button btnSend;

    /**
     * Static, so these keep the values from the last Send click after the activity finishes. They
     * are overwritten on every click, including clicks that then fail validation.
     */
    public static String strMessage;
    public static String strTitle;
    public static String strCount;
    public static String strDelay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_push_layout);
        Utils.activity = this;
        // On KitKat exactly, the statusbar view is tinted with the dark primary color. On every
        // other API level the outer layout's margins are zeroed and the statusbar view is hidden.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            LinearLayout linearOuterLayout = (LinearLayout) findViewById(R.id.id_status_outer_layout);
            // The margin reset only runs when the parent supplied MarginLayoutParams; otherwise
            // the layout is left unchanged.
            if (linearOuterLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) linearOuterLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
                linearOuterLayout.requestLayout();
            }
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle("Push Notification"));
        getSupportActionBar().setTitle(Utils.actionBarTitle("Push Notification"));

        // Must run before the listener is attached, because btnSend is null until bindViews
        // assigns it.
        bindViews();

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty in validate.
                strMessage = edtMessage.getText().toString().trim();
                strTitle = edtTitle.getText().toString().trim();
                strCount = edtCount.getText().toString().trim();
                strDelay = edtDelay.getText().toString().trim();
                if (validate(strTitle, strMessage, strCount, strDelay)) {
                    // With no network, an alert is shown and the activity stays open so Send can
                    // be tapped again.
                    if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                        Toast.makeText(TestSendPushActivity.this, "Sending...", Toast.LENGTH_LONG).show();
                        // finish() follows straight after the request is queued, so the toast is
                        // the only feedback this screen gives about the send.
                        PushInstallationManager.getInstance(TestSendPushActivity.this).performOperationInBackground("REQUEST_TYPE_SEND_PUSH");
                        finish();
                    } else {
                        Utils.alertDialog(TestSendPushActivity.this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
                    }
                }
            }
        });


    }

    /**
     * Maps the views to their IDs in the layout.
     */
    private void bindViews() {
        edtMessage = (EditText) findViewById(R.id.edtMessage);
        edtTitle = (EditText) findViewById(R.id.edtTitle);
        edtCount = (EditText) findViewById(R.id.edtCount);
        edtDelay = (EditText) findViewById(R.id.edtDelay);
        btnSend = (Button) findViewById(R.id.btnSend);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Checks title, message, count and delay in that order and stops at the first empty one, so
     * only one alert shows per click. For example, an empty title and an empty message give only
     * "Title is required." Count and delay are checked only for presence and are not parsed as
     * numbers.
     */
    private boolean validate(String strTitle, String strMessage, String strCount, String strDelay) {

        if (TextUtils.isEmpty(strTitle)) {
            Utils.alertDialog(this, "", Utils.actionBarTitle("Title is required.").toString());
            return false;
        }
        if (TextUtils.isEmpty(strMessage)) {
            Utils.alertDialog(this, "", Utils.actionBarTitle("Message is required.").toString());
            return false;
        }
        if (TextUtils.isEmpty(strCount)) {
            Utils.alertDialog(this, "", Utils.actionBarTitle("Count is required.").toString());
            return false;
        }
        if (TextUtils.isEmpty(strDelay)) {
            Utils.alertDialog(this, "", Utils.actionBarTitle("Delay time is required.").toString());
            return false;
        }

        return true;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared reference is cleared only if no newer activity has already replaced it, so a
        // newer screen keeps its registration.
        if (Utils.activity == this) {
            Utils.activity = null;
        }
    }
}
