/*
 * Shows, read-only, the push-registration state held in the shared EwpSession. onCreate sets the
 * layout and action bar, then initialize looks up the value and label TextViews and applies the
 * typeface, and setData copies each session value into its value view. setData relies on
 * initialize having run first, and the values are read once and are not refreshed while the screen
 * stays open.
 */
package com.galnelia.bizchat;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.helper.EwpSession;

public class LastPushRegistrationDetail extends BaseAppCompatActivity {

    /**
     * Value views that setData fills from EwpSession.
     */
    TextView txtUserId, txtPushChannel, txtNHInstallationID, txtPNSCancellationPending, txtAzureCancellationPending, txtStatus, txtLastAzureRequestTime, txtEmail;
    /**
     * Label views; only their typeface is set, and their text comes from the layout.
     */
    TextView txtUserIdLabel, txtPushChannelLabel, txtNHInstallationIDLabel, txtPNSCancellationPendingLabel, txtAzureCancellationPendingLabel, txtStatusLabel, txtLastAzureRequestTimeLabel, txtEmailLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_push_registration_detail);

        // Replaces the shared static Utils.activity with this screen.
        Utils.activity = this;
        // Only on API level 19 is the status-bar background coloured; on other levels it is
        // hidden.
        if (Build.VERSION.SDK_INT == 19) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFHelpAndSupportPushRegistration)));

        // initialize must precede setData, which writes into the views that initialize looks up.
        initialize();
        setData();
    }

    public void initialize() {

        //Values(UI) of fields
        txtUserId = (TextView) findViewById(R.id.tvUserIdValue);
        txtPushChannel = (TextView) findViewById(R.id.tvPushChannelValue);
        txtNHInstallationID = (TextView) findViewById(R.id.tvNHInstallationIdValue);
        txtPNSCancellationPending = (TextView) findViewById(R.id.tvPNSCancellationPendingValue);
        txtAzureCancellationPending = (TextView) findViewById(R.id.tvAzureCancellationPendingValue);
        txtStatus = (TextView) findViewById(R.id.tvRegisterStatusValue);
        txtLastAzureRequestTime = (TextView) findViewById(R.id.tvLastRequestTimeValue);
        txtEmail = (TextView) findViewById(R.id.tvEmailValue);

        // Unlike the help screen, these views get the typeface without a bold style.
        txtUserId.setTypeface(EdApplication.HELVETICA_NEUE);
        txtPushChannel.setTypeface(EdApplication.HELVETICA_NEUE);
        txtNHInstallationID.setTypeface(EdApplication.HELVETICA_NEUE);
        txtPNSCancellationPending.setTypeface(EdApplication.HELVETICA_NEUE);
        txtAzureCancellationPending.setTypeface(EdApplication.HELVETICA_NEUE);
        txtStatus.setTypeface(EdApplication.HELVETICA_NEUE);
        txtLastAzureRequestTime.setTypeface(EdApplication.HELVETICA_NEUE);
        txtEmail.setTypeface(EdApplication.HELVETICA_NEUE);

        //Label of fields
        txtUserIdLabel = (TextView) findViewById(R.id.tvUserId);
        txtPushChannelLabel = (TextView) findViewById(R.id.tvPushChannel);
        txtNHInstallationIDLabel = (TextView) findViewById(R.id.tvNHInstallationId);
        txtPNSCancellationPendingLabel = (TextView) findViewById(R.id.tvPNSCancellationPending);
        txtAzureCancellationPendingLabel = (TextView) findViewById(R.id.tvAzureCancellationPending);
        txtStatusLabel = (TextView) findViewById(R.id.tvRegisterStatus);
        txtLastAzureRequestTimeLabel = (TextView) findViewById(R.id.tvLastRequestTime);
        txtEmailLabel = (TextView) findViewById(R.id.tvEmail);

        txtUserIdLabel.setTypeface(EdApplication.HELVETICA_NEUE);
        txtPushChannelLabel.setTypeface(EdApplication.HELVETICA_NEUE);
        txtNHInstallationIDLabel.setTypeface(EdApplication.HELVETICA_NEUE);
        txtPNSCancellationPendingLabel.setTypeface(EdApplication.HELVETICA_NEUE);
        txtAzureCancellationPendingLabel.setTypeface(EdApplication.HELVETICA_NEUE);
        txtStatusLabel.setTypeface(EdApplication.HELVETICA_NEUE);
        txtLastAzureRequestTimeLabel.setTypeface(EdApplication.HELVETICA_NEUE);
        txtEmailLabel.setTypeface(EdApplication.HELVETICA_NEUE);

    }

    /**
     * Each value is read from EwpSession.getSharedInstance() at call time; the two
     * cancellation-pending booleans appear as the text true or false, and the user id is shown
     * through its toString().
     */
    public void setData() {

        //User id
        txtUserId.setText(EwpSession.getSharedInstance().getUserId().toString());

        //Push channel
        txtPushChannel.setText(EwpSession.getSharedInstance().getGCMRegistrationID());

        //NH Installation id
        txtNHInstallationID.setText(EwpSession.getSharedInstance().getInstallationIdForGCM());

        //PNS cancellation pending
        txtPNSCancellationPending.setText(String.valueOf(EwpSession.getSharedInstance().isPnsCancellationPending()));

        //Azure cancellation pending
        txtAzureCancellationPending.setText(String.valueOf(EwpSession.getSharedInstance().isNhCancellationPending()));

        //Status
        txtStatus.setText(EwpSession.getSharedInstance().getAzureResponseStatus());

        //Last azure request time
        txtLastAzureRequestTime.setText(EwpSession.getSharedInstance().getAzureRequestTime());

        //Email
        txtEmail.setText(EwpSession.getSharedInstance().getLoginUserEmail());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes this screen, and the item is then handed to super, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
