/*
 * Shows two tappable rows, one for email and one for push notifications, and each row opens the
 * same preference screen with a different notification type. onCreate sets up the layout, status
 * bar and action bar, then bindViews looks up the rows and registers this activity as their click
 * listener, so onClick chooses a branch by the tapped view's id. The up arrow finishes the
 * activity.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.userpreference.NotificationTypePreferenceEnum;

public class SelectNotificationOption extends BaseAppCompatActivity implements View.OnClickListener {
    RelativeLayout rlEmail, rlPush;
    EwpSession edPreferences;
    private TextView tvPushNotification, tvEmailNotification, tvPushNotifDes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_option);
        // Utils.activity is a shared static reference, pointed at this screen each time it is
        // created.
        Utils.activity = this;
        // Only on API level 19 is the status bar background view tinted with the dark primary
        // color; on every other level that view is hidden.
        if (Build.VERSION.SDK_INT == 19) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFNotificationsSetPreferences)));
        edPreferences=EwpSession.getSharedInstance();

        bindViews();
    }

    private void bindViews() {
        tvPushNotification = (TextView) findViewById(R.id.tvPushNotification);
        tvEmailNotification = (TextView) findViewById(R.id.tvEmailNotification);
        tvPushNotifDes = (TextView) findViewById(R.id.tvPushNotifDes);
        rlPush = (RelativeLayout) findViewById(R.id.rlPushNotification);
        rlEmail = (RelativeLayout) findViewById(R.id.rlEmailNotification);
        tvPushNotification.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvEmailNotification.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        tvPushNotifDes.setTypeface(EdApplication.HELVETICA_NEUE);
        // Both rows send clicks to onClick, so the listener can only be attached after the rows
        // are found in the layout; earlier, the fields would still be null.
        rlPush.setOnClickListener(this);
        rlEmail.setOnClickListener(this);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Up finishes the screen, and the item is still passed to super, whose return value is
        // used.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.rlEmailNotification:
                // Both branches start SetpreferenceActivity; only the "type" extra, taken from the
                // enum constant's getId, tells the two requests apart.
                Intent emailSetting = new Intent(SelectNotificationOption.this,SetpreferenceActivity.class);
                emailSetting.putExtra("type", NotificationTypePreferenceEnum.EMAIL.getId());
                startActivity(emailSetting);
                break;
            case R.id.rlPushNotification:
                Intent pushSetting = new Intent(SelectNotificationOption.this,SetpreferenceActivity.class);
                pushSetting.putExtra("type", NotificationTypePreferenceEnum.PUSH.getId());
                startActivity(pushSetting);
                break;

        }
    }


}
