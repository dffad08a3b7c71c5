/*
 * Base screen class that registers each created activity with the platform ContextHelper, marks
 * when it stops, releases the static Utils.activity on destroy, and handles the storage permission
 * result for request code 127. Its static helpers schedule and cancel the database sync alarm,
 * both built from the same broadcast PendingIntent so cancel matches what setAlarm registered.
 * setStatusBG lets subclasses adapt the status bar to the API level.
 */
package com.galnelia.bizchat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galnelia.bizchat.dbsynctimer.DBSyncAlarmManagerBroadcastReceiver;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.utils.LoggerFile;

import java.util.Calendar;

public abstract class BaseAppCompatActivity extends AppCompatActivity {

    boolean isExit = false;



    public static void cancelAlarm() {

        try {
            Intent intent = new Intent(EdApplication.getInstance(), DBSyncAlarmManagerBroadcastReceiver.class);
            // AlarmManager.cancel only finds the alarm if this PendingIntent matches the one from
            // setAlarm: same receiver class and request code 1.
            PendingIntent sender = PendingIntent.getBroadcast(EdApplication.getInstance(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) EdApplication.getInstance().getSystemService(Context.ALARM_SERVICE);

            // And cancel the alarm.
            am.cancel(sender);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // interval is in milliseconds
    public static void setAlarm(int interval) {
        Intent intent = new Intent(EdApplication.getInstance(), DBSyncAlarmManagerBroadcastReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(EdApplication.getInstance(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) EdApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        // The first trigger is interval milliseconds from now and repeats follow at the same
        // spacing; for example, interval 60000 first fires one minute after the call.
        long now = Calendar.getInstance().getTimeInMillis();
        long offset = interval;

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,now+offset,offset,sender);
        // On API 19 and above an exact alarm is set for the same PendingIntent and trigger time;
        // below that the repeating form is set again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,Calendar.getInstance().getTimeInMillis()+offset,sender);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis()+offset, offset, sender);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so the most recently created screen becomes the context held
        // by ContextHelper.
        ContextHelper.setContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        // Nothing in this class resets the flag to false, so once the screen has stopped it stays
        // true.
        isExit = true;

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static Utils.activity, set by each screen in onCreate, lets go of this screen once
        // it is destroyed.
        if (Utils.activity == this) {
            Utils.activity = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 127:
                // An empty grantResults, as when the request is interrupted, is treated as denied;
                // other request codes are ignored here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    LoggerFile.appendString("Marshmallow: read extrenal storage Permission is ALLOW");
                    Utils.processUpdateApplication();
                }
                else
                {
                    LoggerFile.appendString("Marshmallow: read extrenal storage Permission is DENIED");
                }
                return;

        }

    }

    protected void setStatusBG()
    {
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
            findViewById(R.id.statusbar).setVisibility(View.VISIBLE);
        else
        {
            findViewById(R.id.statusbar).setVisibility(View.GONE);
            if(Build.VERSION.SDK_INT >= 21)
            {
                Window window = getWindow();

                // The draws-system-bar-backgrounds flag is required on API 21 and above for
                // setStatusBarColor to take effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// clear FLAG_TRANSLUCENT_STATUS flag:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            }

        }

    }
}
