/*
 * Runs a small form that triggers a weekly newsletter test on the server. The user types a weekday
 * and a time and picks a time zone ID from the device's list. Send builds a JSON request and hands
 * it to EDServices, with this activity as the RequestCallback. onSuccess hides the spinner and
 * closes the screen. onFailure hides it, shows a toast, and passes an EwpException to
 * ReportingError, showing the resulting message unless it is one of two token codes. UI work
 * inside the callbacks is posted through runOnUiThread, so the callbacks may be called from any
 * thread.
 */
package com.galnelia.bizchat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelia.bizchat.utils.ReportingError;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.common.EDServices;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import org.json.JSONObject;

public class NewsLetterTestActivity extends AppCompatActivity implements View.OnClickListener, RequestCallback{
    TextView txtTimeZone, txtTimeZoneValue;
    EditText edtDay, edtTime;
    RelativeLayout rlTimeZone;
    Button btnSend;
    /**
     * Holds the IANA ID chosen in the dialog and is null until the user picks one. The Send check
     * looks at the label text rather than this field.
     */
    String strTimeZone;
    /**
     * Filled once in onCreate from TimeZone.getAvailableIDs and used as the dialog's item list.
     */
    ArrayList<String> timeZoneIdList;
    EDServices edServices;
    public ProgressWheel loading;
    Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_letter_test);
        Utils.activity = this;
        edServices =  new EDServices();
        mContext = this;
        // On API 19 the status bar view is tinted. On other versions the outer layout's margins
        // are zeroed and the status bar view is hidden.
        if (Build.VERSION.SDK_INT == 19) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusbar), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            LinearLayout listLayout = (LinearLayout) findViewById(R.id.id_status_outer_layout);
            // Only MarginLayoutParams carry margins, so other layout params are left untouched.
            if (listLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) listLayout.getLayoutParams();
                p.setMargins(0, 0, 0, 0);
                listLayout.requestLayout();
            }
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.DevPFHelpAndSupportNewsLetterTestAnd)));
        bindViews();
        getDeviceTimeZoneList();
    }

    private void bindViews() {
        rlTimeZone = (RelativeLayout) findViewById(R.id.rlTimeZone);
        txtTimeZone = (TextView) findViewById(R.id.tvTimeZone);
        txtTimeZoneValue = (TextView) findViewById(R.id.tvTimeZoneValue);
        edtDay = (EditText) findViewById(R.id.edWeekDay);
        edtTime = (EditText) findViewById(R.id.edTime);
        loading = (ProgressWheel) findViewById(R.id.loading);
        btnSend = (Button) findViewById(R.id.btnSend);
        txtTimeZone.setTypeface(EdApplication.HELVETICA_NEUE);
        txtTimeZoneValue.setTypeface(EdApplication.HELVETICA_NEUE);
        edtDay.setTypeface(EdApplication.HELVETICA_NEUE);
        edtTime.setTypeface(EdApplication.HELVETICA_NEUE);
        btnSend.setTypeface(EdApplication.HELVETICA_NEUE);
        btnSend.setOnClickListener(this);
        rlTimeZone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two id checks are independent, and a click on any other view does nothing.
        if (v.getId() == R.id.rlTimeZone) {
            showTimeZoneDialog();
        }

        if (v.getId() == R.id.btnSend) {
            if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                // Emptiness is checked on the trimmed text, which is also what goes into the
                // request.
                if (!edtDay.getText().toString().trim().equalsIgnoreCase("") && !edtTime.getText().toString().trim().equalsIgnoreCase("")) {
                    // The zone counts as chosen once the label no longer reads "Select Time Zone".
                    // For example, picking "Europe/Paris" replaces the label and lets the request
                    // go out.
                    if (!txtTimeZoneValue.getText().toString().trim().equalsIgnoreCase("Select Time Zone")) {
                        // The spinner is shown before the request, and each callback hides it
                        // again.
                        loading.setVisibility(View.VISIBLE);
                        JSONObject requestObject = prepareRequestObject(edtDay.getText().toString().trim(), edtTime.getText().toString().trim(), strTimeZone);
                        edServices.testWeeklyNewsLetterAPI(requestObject, this);

                    } else {
                        Toast.makeText(this, "please Select Time Zone", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "please fill all fields", Toast.LENGTH_LONG).show();
                }
            } else {
                loading.setVisibility(View.GONE);
                Utils.alertDialog(this, "", getResources().getString(R.string.ServerNoNetworkConnectionMob));
            }
        }
    }

    /**
     * Any exception thrown while filling the object is only logged, and the partly filled object
     * is still returned and sent.
     */
    public JSONObject prepareRequestObject(String day, String time, String timezone) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The tenant comes from the shared session rather than from the form.
            jsonObject.put("TenantId", EwpSession.getSharedInstance().getTenantId());
            jsonObject.put("NewsletterWeekday", day);
            jsonObject.put("NewsletterExecutionTime", time);
            jsonObject.put("TenantIanaTimeZone", timezone);
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
        return jsonObject;
    }

    /**
     * A new builder and adapter are created on each tap. The list shows every available ID in the
     * order TimeZone returns them.
     */
    public void showTimeZoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.launcher_icon);
        builder.setTitle("Select Time Zone");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.select_dialog_single_choice, timeZoneIdList);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                // The picked ID is stored for the request and also copied into the label, and the
                // label is what the Send check reads.
                strTimeZone = arrayAdapter.getItem(which);
                txtTimeZoneValue.setText(strTimeZone);
            }
        });
        builder.show();


    }

    public void getDeviceTimeZoneList() {
        // The array is copied into an ArrayList so the adapter gets a list it can use directly.
        timeZoneIdList = new ArrayList<String>(Arrays.asList(TimeZone.getAvailableIDs()));
    }

    @Override
    public void onSuccess(String s, Object o) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
               loading.setVisibility(View.GONE);
                finish();
            }
        });

    }

    @Override
    public void onFailure(String s, Object o) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
                Toast.makeText(NewsLetterTestActivity.this,"on failure",Toast.LENGTH_LONG).show();
            }
        });

        Utils.ScreenName = "";
        // Only EwpException failures lead to a message dialog. Any other failure object gets just
        // the toast.
        if (o instanceof EwpException) {
            EwpException exception = (EwpException) o;
            ReportingError report = new ReportingError(mContext);
            final String finalStrMessage = report.checkResponse(exception);
            // The two token codes produce no dialog here. Every other message is shown, provided
            // it is not empty.
            if ("INVALID_LOGIN_TOKEN".equalsIgnoreCase(finalStrMessage) || "INVALID_TOKEN_INFO".equalsIgnoreCase(finalStrMessage)) {
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty message from checkResponse shows nothing.
                        if (!finalStrMessage.equals("")) {
                            Utils.alertDialog(mContext, "", Utils.actionBarTitle(finalStrMessage).toString());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void updateProgress(String s, String s1, int i) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // There is no break or return in the switch, so the home item finishes the activity and
        // then still falls through to the super result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only while it still points at this instance.
        if (Utils.activity == this) {
            Utils.activity = null;
        }
    }
}
