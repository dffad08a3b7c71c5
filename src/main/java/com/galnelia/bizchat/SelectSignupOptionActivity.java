/*
 * Offers three sign-up routes: create a new company, sign in to an existing one, or continue as an
 * invited user with a token. bindViews wires the three buttons to onClick, which starts
 * SignupCompanyActivity, LoginActivity or, through StartsetPasswordActivity,
 * InvitedSetpasswdActivity. Each time the screen resumes, it checks the session's first-time flag
 * and SplashScreenActivity.ifFromUrlSchema, and it closes itself when neither is set. Back simply
 * finishes.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnevio.platform.helper.EwpSession;

public class SelectSignupOptionActivity extends AppCompatActivity implements View.OnClickListener {

    Button btnNewCompany, btnExistingCmpny,btninviteUser;
    TextView tvCreateAcDes;
    /**
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signupoption);

        bindViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.btnNewCompany:
                Intent mContextIntent = new Intent(SelectSignupOptionActivity.this, SignupCompanyActivity.class);
                startActivity(mContextIntent);
                break;
            case R.id.btnExistingCmpny:
                Intent intent=new Intent(this, LoginActivity.class);
                startActivity(intent);

                break;

            case R.id.btninviteUser:
                // Clearing the shared static flag before leaving means that when this screen
                // resumes afterwards, onResume keeps it open only if the session still reports
                // first time.
                SplashScreenActivity.ifFromUrlSchema=false;
                StartsetPasswordActivity();
                break;


        }
    }
    @Override
    public void onBackPressed() {
        // Back ends the screen with finish alone; super is not called here.
        finish();

    }


    @Override
    protected void onResume() {
        super.onResume();
        EwpSession.getSharedInstance();
        boolean isFirstTime=EwpSession.getisForFirstTime();
        // The screen stays only if at least one flag is true; for example, first-time false and
        // URL flag false closes it, while first-time true keeps it whatever the URL flag says.
        if(!isFirstTime && !SplashScreenActivity.ifFromUrlSchema){
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    /**
     * This method is binding all objects from layout file
     */
    private void bindViews() {

        btnExistingCmpny = (Button) findViewById(R.id.btnExistingCmpny);
        // Each button gets the application's shared typeface in bold and this activity as its
        // click listener.
        btnExistingCmpny.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        btnExistingCmpny.setOnClickListener(this);

        btnNewCompany = (Button)findViewById(R.id.btnNewCompany);
        btnNewCompany.setOnClickListener(this);
        btnNewCompany.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
        btninviteUser=(Button)findViewById(R.id.btninviteUser);
        btninviteUser.setOnClickListener(this);
        btninviteUser.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

        tvCreateAcDes=(TextView)findViewById(R.id.tvCreateAcDes);
        tvCreateAcDes.setTypeface(EdApplication.HELVETICA_NEUE);
    }
    public int pos;
    /**
     * This method is used to start SetPassword activity
     */
    private void StartsetPasswordActivity() {
        Intent mTokkenintent=new Intent(SelectSignupOptionActivity.this, InvitedSetpasswdActivity.class);
        // Copies COMMAND_TYPE (0 when the starting intent lacks it) and TOKENID (null when absent)
        // from the intent that opened this screen, so the invitation data reaches the set-password
        // screen.
        mTokkenintent.putExtra("COMMAND_TYPE", getIntent().getIntExtra("COMMAND_TYPE", 0));
        mTokkenintent.putExtra("TOKENID", getIntent().getStringExtra("TOKENID"));
        startActivity(mTokkenintent);
    }
}
