/*
 * Final registration screen that offers to invite people or to continue; both buttons start
 * HomeActivity and finish this screen. onCreate also clears the session's can-change-password
 * flag.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelnevio.platform.helper.EwpSession;

public class RegDoneActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private Button btnInvite;
    private Button ivNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_reg);

        bindViews();

        // Turned off as soon as this screen is created, before either button is pressed.
        EwpSession.getSharedInstance().setCanChangedPassword(false);
    }

    private void bindViews() {

        btnInvite = (Button) findViewById(R.id.btnInvite);
        btnInvite.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

        ivNext = (Button) findViewById(R.id.ivNext);

        btnInvite.setOnClickListener(this);
        ivNext.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {

            case R.id.btnInvite:

                Intent intent = new Intent(RegDoneActivity.this, HomeActivity.class);
                // The OPENINVITE extra set to true is the only difference from the continue path.
                intent.putExtra("OPENINVITE", true);
                startActivity(intent);
                // Finishing removes this screen, so back from HomeActivity does not come here
                // again.
                finish();

            break;

            case R.id.ivNext:
                startActivity(new Intent(RegDoneActivity.this, HomeActivity.class));
                finish();

                break;

            default:
                break;
        }

    }

}
