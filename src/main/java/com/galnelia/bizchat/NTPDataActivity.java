/*
 * Shows a screen with two buttons that act on the shared DeviceToAccurateTimeMapperNew instance.
 * One button has the mapper log its time info, then opens a dialog that reads the static
 * deviceTimeInfoLog map and the isBaseTimeSet flag and shows them as text. The other button asks
 * the mapper to reset its NTP time, but only when a network is connected; otherwise it shows an
 * alert. The activity registers itself in the static Utils.activity when it is created and clears
 * that field when it is destroyed.
 */
package com.galnelia.bizchat;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.utils.DeviceToAccurateTimeMapperNew;
import com.pelnevio.platform.utils.NetworkConnectivityHandler;

import java.util.Date;

public class NTPDataActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both buttons are bound in onCreate and share this activity as their click listener.
     */
    Button btnLOGNTPData, btnResetNTPData;
    TextView ntpDataTitle;
    /**
     * These fields are assigned only inside showCustomDialogWindow, so they are null until the
     * first dialog is built. After that they point at the views of the most recent dialog.
     */
    TextView tvNTPTimeValue, tvDeviceTimeValue, tvSystemUpTimeValue, tvDeviceTimeDeltaValue, tvBaseNTPTimeValue, tvBaseSystemUpTimeValue, tvSystemUpTimeDeltaValue, tvIsBaseTimeSetValue;
    /**
     * These views get only a typeface and never any text here, so they keep whatever text the
     * dialog layout gives them.
     */
    TextView tvBaseNTPTime1, tvBaseNTPTimeValue1, tvBaseNTPTim, tvBaseNTPTimePlusDiffVal;
    TextView tvBaseNTPTime, tvBaseSystemUpTime, tvSystemUpTime, tvSystemUpTimeDelta, tvNTPTime, tvDeviceTime, tvDeviceTimeDelta, tvIsBaseTimeSet, tvDeltaMeaning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ntpdata);
        // Utils.activity is static, so any code that reads it now sees this activity. onDestroy
        // clears it again.
        Utils.activity = this;
        // Only on API 19 is the status bar background view tinted with the dark primary colour. On
        // every other version the view is hidden.
        if (Build.VERSION.SDK_INT == 19) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle("Misc Actions"));

        btnLOGNTPData = (Button) findViewById(R.id.btnLogNTPData);
        btnResetNTPData = (Button) findViewById(R.id.btnResetNTPData);

        btnLOGNTPData.setTypeface(EdApplication.HELVETICA_NEUE);
        btnResetNTPData.setTypeface(EdApplication.HELVETICA_NEUE);

        btnLOGNTPData.setOnClickListener(this);
        btnResetNTPData.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent ifs, and a view that matches neither id does nothing.
        if (v.getId() == R.id.btnLogNTPData) {

            // logTimeInfo is called before the dialog is built, and the dialog then reads the
            // static deviceTimeInfoLog map as it stands at that moment.
            DeviceToAccurateTimeMapperNew.getInstance(this).logTimeInfo();
            showCustomDialogWindow();
        }


        if (v.getId() == R.id.btnResetNTPData) {
            // Without a connection the reset is never attempted, and the user gets the no-network
            // alert instead.
            if (NetworkConnectivityHandler.IsAnyNetworkConnected()) {
                DeviceToAccurateTimeMapperNew.getInstance(this).resetNTPTime(false,false);
            } else {
               Utils.alertDialog(this,"",getResources().getString(R.string.ServerNoNetworkConnectionMob));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The super call's result is discarded here. For the home item the activity finishes and
        // returns true. Any other item calls super a second time and returns that result.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                Utils.hideKeyboard(this);
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Each call builds a new Dialog and re-points the view fields at it, so earlier dialogs are
     * not updated afterwards.
     */
    public void showCustomDialogWindow() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ntp_log_dialog_layout);

        // The window width is set to MATCH_PARENT after setContentView, so the dialog spans the
        // screen width instead of wrapping its content.
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        ntpDataTitle = (TextView) dialog.findViewById(R.id.ntpDataTitle);
        tvNTPTimeValue = (TextView) dialog.findViewById(R.id.tvNTPTimeValue);
        tvDeviceTimeValue = (TextView) dialog.findViewById(R.id.tvDeviceTimeValue);
        tvSystemUpTimeValue = (TextView) dialog.findViewById(R.id.tvSystemUpTimeValue);
        tvDeviceTimeDeltaValue = (TextView) dialog.findViewById(R.id.tvDeviceTimeDeltaValue);
        tvBaseNTPTimeValue = (TextView) dialog.findViewById(R.id.tvBaseNTPTimeValue);
        tvBaseSystemUpTimeValue = (TextView) dialog.findViewById(R.id.tvBaseSystemUpTimeValue);
        tvSystemUpTimeDeltaValue = (TextView) dialog.findViewById(R.id.tvSystemUpTimeDeltaValue);
        tvIsBaseTimeSetValue = (TextView) dialog.findViewById(R.id.tvIsBaseTimeSetValue);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

        ntpDataTitle.setTypeface(EdApplication.HELVETICA_NEUE);
        tvNTPTimeValue.setTypeface(EdApplication.HELVETICA_NEUE);
        tvDeviceTimeValue.setTypeface(EdApplication.HELVETICA_NEUE);
        tvSystemUpTimeValue.setTypeface(EdApplication.HELVETICA_NEUE);
        tvDeviceTimeDeltaValue.setTypeface(EdApplication.HELVETICA_NEUE);
        tvBaseNTPTimeValue.setTypeface(EdApplication.HELVETICA_NEUE);
        tvBaseSystemUpTimeValue.setTypeface(EdApplication.HELVETICA_NEUE);
        tvIsBaseTimeSetValue.setTypeface(EdApplication.HELVETICA_NEUE);
        btnOk.setTypeface(EdApplication.HELVETICA_NEUE);

        tvBaseNTPTime1 = (TextView) dialog.findViewById(R.id.tvBaseNTPTime1);
        tvBaseNTPTimeValue1 = (TextView) dialog.findViewById(R.id.tvBaseNTPTimeValue1);
        tvBaseNTPTime = (TextView) dialog.findViewById(R.id.tvBaseNTPTime);
        tvBaseSystemUpTime = (TextView) dialog.findViewById(R.id.tvBaseSystemUpTime);
        tvSystemUpTime = (TextView) dialog.findViewById(R.id.tvSystemUpTime);
        tvSystemUpTimeDelta = (TextView) dialog.findViewById(R.id.tvSystemUpTimeDelta);
        tvNTPTime = (TextView) dialog.findViewById(R.id.tvNTPTime);
        tvDeviceTime = (TextView) dialog.findViewById(R.id.tvDeviceTime);
        tvDeviceTimeDelta = (TextView) dialog.findViewById(R.id.tvDeviceTimeDelta);
        tvIsBaseTimeSet = (TextView) dialog.findViewById(R.id.tvIsBaseTimeSet);
        tvDeltaMeaning = (TextView) dialog.findViewById(R.id.tvDeltaMeaning);

        tvBaseNTPTim = (TextView) dialog.findViewById(R.id.tvBaseNTPTim);
        tvBaseNTPTimePlusDiffVal = (TextView) dialog.findViewById(R.id.tvBaseNTPTimePlusDiffVal);

        tvBaseNTPTime1.setTypeface(EdApplication.HELVETICA_NEUE);
        tvBaseNTPTimeValue1.setTypeface(EdApplication.HELVETICA_NEUE);
        tvBaseNTPTime.setTypeface(EdApplication.HELVETICA_NEUE);
        tvBaseSystemUpTime.setTypeface(EdApplication.HELVETICA_NEUE);
        tvSystemUpTime.setTypeface(EdApplication.HELVETICA_NEUE);
        tvSystemUpTimeDelta.setTypeface(EdApplication.HELVETICA_NEUE);
        tvNTPTime.setTypeface(EdApplication.HELVETICA_NEUE);
        tvDeviceTime.setTypeface(EdApplication.HELVETICA_NEUE);
        tvDeviceTimeDelta.setTypeface(EdApplication.HELVETICA_NEUE);
        tvIsBaseTimeSet.setTypeface(EdApplication.HELVETICA_NEUE);
        tvDeltaMeaning.setTypeface(EdApplication.HELVETICA_NEUE);

        tvBaseNTPTim.setTypeface(EdApplication.HELVETICA_NEUE);
        tvBaseNTPTimePlusDiffVal.setTypeface(EdApplication.HELVETICA_NEUE);

        // OK only dismisses the dialog and has no effect on the mapper.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The Log.v lines write the same values that are displayed below, under the tag
        // NTPTimeLog. Each value passed to new Date is a boxed map entry that gets unboxed to
        // long. If a key such as "BaseNTPTime" is missing, get returns null and the unboxing
        // throws a NullPointerException.
        Log.v("NTPTimeLog", "Base NTP Time : " + com.pelnevio.platform.utils.Utils.stringFromDate(new Date(DeviceToAccurateTimeMapperNew.deviceTimeInfoLog.get("BaseNTPTime"))));
        Log.v("NTPTimeLog", "Base SystemUp Time : " + DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getTimeString(DeviceToAccurateTimeMapperNew.deviceTimeInfoLog.get("BaseSystemTime")));
        Log.v("NTPTimeLog", "Current SystemUp Time: " + DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getTimeString(DeviceToAccurateTimeMapperNew.deviceTimeInfoLog.get("SystemUpTime")));
        // Delta values are printed raw through String.valueOf. A delta of 1500 logs as "1500 (In
        // msec.)", and a missing key prints "null".
        Log.v("NTPTimeLog", "SystemUp Time Delta: " + String.valueOf(DeviceToAccurateTimeMapperNew.deviceTimeInfoLog.get("SystemUpTimeDelta")) + " (In msec.)");
        Log.v("NTPTimeLog", "Current NTP Time: " + com.pelnevio.platform.utils.Utils.stringFromDate(new Date(DeviceToAccurateTimeMapperNew.deviceTimeInfoLog.get("CurrentNTPTime"))));
        Log.v("NTPTimeLog", "Current Device Time: " + com.pelnevio.platform.utils.Utils.stringFromDate(new Date(DeviceToAccurateTimeMapperNew.deviceTimeInfoLog.get("DeviceTime"))));
        Log.v("NTPTimeLog", "Difference in NTP and Device Time: " + String.valueOf(DeviceToAccurateTimeMapperNew.deviceTimeInfoLog.get("DeviceTimeDelta")) + " (In msec.)");

        // Wall-clock values (NTP, device and base NTP time) are formatted with stringFromDate.
        // System-uptime values are formatted by the mapper's getTimeString.
        tvNTPTimeValue.setText(com.pelnevio.platform.utils.Utils.stringFromDate(new Date(DeviceToAccurateTimeMapperNew.deviceTimeInfoLog.get("CurrentNTPTime"))));
        tvDeviceTimeValue.setText(com.pelnevio.platform.utils.Utils.stringFromDate(new Date(DeviceToAccurateTimeMapperNew.deviceTimeInfoLog.get("DeviceTime"))));
        tvSystemUpTimeValue.setText(DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getTimeString(DeviceToAccurateTimeMapperNew.deviceTimeInfoLog.get("SystemUpTime")));
        DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext());
        // The delta is shown as a plain millisecond count, for example "1500 msec".
        tvDeviceTimeDeltaValue.setText(String.valueOf(DeviceToAccurateTimeMapperNew.deviceTimeInfoLog.get("DeviceTimeDelta")) + " msec");
        tvBaseNTPTimeValue.setText(com.pelnevio.platform.utils.Utils.stringFromDate(new Date(DeviceToAccurateTimeMapperNew.deviceTimeInfoLog.get("BaseNTPTime"))));
        tvBaseSystemUpTimeValue.setText(DeviceToAccurateTimeMapperNew.getInstance(ContextHelper.getContext()).getTimeString(DeviceToAccurateTimeMapperNew.deviceTimeInfoLog.get("BaseSystemTime")));
        // Concatenating with "" turns the boolean flag into the text "true" or "false".
        tvIsBaseTimeSetValue.setText("" + DeviceToAccurateTimeMapperNew.isBaseTimeSet);
        tvSystemUpTimeDeltaValue.setText(String.valueOf(DeviceToAccurateTimeMapperNew.deviceTimeInfoLog.get("SystemUpTimeDelta")) + " msec");

        // The dialog is shown only after every text is set, so it never appears half filled.
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Utils.activity is cleared only if it still points at this instance, so a newer activity
        // that has replaced it keeps its registration.
        if (Utils.activity == this) {
            Utils.activity = null;
        }
    }
}
