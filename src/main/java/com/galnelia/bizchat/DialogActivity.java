/*
 * Dialog-style screen that shows one message with OK and cancel views, both of which just close
 * it. onCreate drops the title bar and binds the views. It then swaps in the deep-link message
 * when any of the seven From...Link extras is true; otherwise the layout's own text stays.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class DialogActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_message, tv_ok, tv_cancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting one after the
        // content is set throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog);

        // Must come before the extras are read, since tv_message is assigned here.
        bindViews();
        Intent intent = getIntent();
        // Every branch sets the same PFDeepLinkMsgMob text, so the flags only decide whether the
        // text changes at all; the first true flag in this order ends the chain.
        if (intent.hasExtra("FromEmployeeLink") && intent.getBooleanExtra("FromEmployeeLink", false)) {
            tv_message.setText(getString(R.string.PFDeepLinkMsgMob));
        } else if (intent.hasExtra("FromDepartmentLink") && intent.getBooleanExtra("FromDepartmentLink", false)){
            tv_message.setText(getString(R.string.PFDeepLinkMsgMob));
        } else if (intent.hasExtra("FromLocationLink") && intent.getBooleanExtra("FromLocationLink", false)){
            tv_message.setText(getString(R.string.PFDeepLinkMsgMob));
        } else if (intent.hasExtra("FromTeamLink") && intent.getBooleanExtra("FromTeamLink", false)){
            tv_message.setText(getString(R.string.PFDeepLinkMsgMob));
        } else if (intent.hasExtra("FromTaskLink") && intent.getBooleanExtra("FromTaskLink", false)){
            tv_message.setText(getString(R.string.PFDeepLinkMsgMob));
        } else if (intent.hasExtra("FromPostLink") && intent.getBooleanExtra("FromPostLink", false)) {
            tv_message.setText(getString(R.string.PFDeepLinkMsgMob));
        } else if (intent.hasExtra("FromChatLink") && intent.getBooleanExtra("FromChatLink", false)) {
            tv_message.setText(getString(R.string.PFDeepLinkMsgMob));
        }

    }

    /**
     * Finds the three text views, routes taps on OK and cancel to onClick, and gives all three the
     * app's font.
     */
    private void bindViews() {
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_message.setTypeface(EdApplication.HELVETICA_NEUE);
        tv_ok.setTypeface(EdApplication.HELVETICA_NEUE);
        tv_cancel.setTypeface(EdApplication.HELVETICA_NEUE);
    }

    @Override
    public void onClick(View v) {
        // Both the OK and the cancel views close the dialog.
        if (v.getId() == R.id.tv_ok || v.getId() == R.id.tv_cancel){
            finish();
        }
    }
}
