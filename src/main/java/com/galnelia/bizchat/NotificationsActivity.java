package com.galnelia.bizchat;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.helper.EwpSession;

/**
 * Notification settings: which notifications arrive by push or email (SelectNotificationOption),
 * and whether in-app notifications sound, vibrate and with which tone.
 */
public class NotificationsActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private static final int PICK_RINGTONE = 1;
    private TextView tvRingtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        Utils.activity = this;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Utils.setStatusBarColor(this, findViewById(R.id.statusBarBackground), getResources().getColor(R.color.colorPrimaryDark), true);
        } else {
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utils.actionBarTitle(getResources().getString(R.string.PFMyAccountNotification)));

        final EwpSession session = EwpSession.getSharedInstance();
        Switch sound = (Switch) findViewById(R.id.swSound);
        sound.setChecked(session.isInAppSound());
        sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                session.setInAppSound(isChecked);
            }
        });
        Switch vibrate = (Switch) findViewById(R.id.swVibrate);
        vibrate.setChecked(session.isInAppVibrate());
        vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                session.setInAppVibrate(isChecked);
            }
        });
        tvRingtone = (TextView) findViewById(R.id.tvRingtone);
        findViewById(R.id.tvSetPreferences).setOnClickListener(this);
        findViewById(R.id.rlRingtone).setOnClickListener(this);
        showRingtone();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSetPreferences) {
            startActivity(new Intent(this, SelectNotificationOption.class));
        } else if (v.getId() == R.id.rlRingtone) {
            Intent picker = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            picker.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            String current = EwpSession.getSharedInstance().getRingTone();
            if (!TextUtils.isEmpty(current)) {
                picker.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(current));
            }
            startActivityForResult(picker, PICK_RINGTONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_RINGTONE && resultCode == RESULT_OK && data != null) {
            Uri picked = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            Uri defaultTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            EwpSession.getSharedInstance().setRingTone(picked == null ? "" : picked.toString(), picked == null || picked.equals(defaultTone));
            showRingtone();
        }
    }

    // The chosen tone's title; the default tone while none is chosen.
    private void showRingtone() {
        String tone = EwpSession.getSharedInstance().getRingTone();
        Ringtone ringtone = TextUtils.isEmpty(tone) ? null : RingtoneManager.getRingtone(this, Uri.parse(tone));
        tvRingtone.setText(ringtone == null ? getResources().getString(R.string.others_default_ringtone) : ringtone.getTitle(this));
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
