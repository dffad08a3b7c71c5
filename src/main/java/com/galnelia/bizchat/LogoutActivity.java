/*
 * Logs the user out: it clears local app data, notifications and push registration, tears down the
 * shared chat connection and service, then shows a screen whose button leads back to login.
 * Everything happens in onCreate, and the process may exit there when the launching intent asks
 * for it.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnelia.bizchat.chat.Singleton;
import com.galnelia.bizchat.pushnotification.PushInstallationManager;
import com.galnelia.bizchat.pushnotification.PushUtils;
import com.galnelia.bizchat.utils.Utils;
import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.utils.LoggerFile;

public class LogoutActivity extends AppCompatActivity {
	TextView tvSuccfullMsg;
	TextView tvThnkMsg;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logout);


		Utils.isAppAlreadyInFG = false;
		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		Intent logoutIntent = getIntent();
		// The two true flags are passed through to Utils without further handling here.
		Utils.clearApplicationData(LogoutActivity.this, true, true);

		//Reset the Skype on/off flag
		Commons.SKYPE_ON_OFF_FLAG = false;
		
		//Clear all the notifications put in Push Notification drawer
		PushUtils.clearPushTray(LogoutActivity.this);
		
		if(Commons.APP_LOGGER){
			LoggerFile.appendString("\n----------Logout--------------------");
		}

		
		// The push installation is removed with a "DELETE" operation that runs in the background,
		// so onCreate does not wait for it.
		PushInstallationManager installationManager = PushInstallationManager
				.getInstance(LogoutActivity.this);
		installationManager
				.performOperationInBackground("DELETE");
		
        if(Singleton.getServiceintent()!=null){
        	stopService(Singleton.getServiceintent());
        }
		if(Singleton.getCon()!=null){

			Singleton.getCon().disconnect();
		}
		Singleton.setCon(null);
		Singleton.setServiceintent(null);
		// Together with the nulled connection and intent, this returns the Singleton chat state to
		// its starting values so a later login begins fresh.
		Singleton.setChkforlaoding(0);
		Utils.setComposeBarText("");
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The service intent was already nulled above, so this stop only acts if something
				// has set a new intent since this screen was created.
				if(Singleton.getInstance()!=null){
					if(Singleton.getServiceintent()!=null){
						stopService(Singleton.getServiceintent());
					}	
				}	
                // start the Activity
				Intent login = new Intent(LogoutActivity.this, LoginActivity.class);
                startActivity(login);
                finish();	
			}
		});
		// The value is compared case-insensitively, so "TRUE" also exits; any other value, or no
		// extra, keeps the screen open.
		if(logoutIntent.hasExtra("EXIT_APPLICATION")){
			String str=logoutIntent.getStringExtra("EXIT_APPLICATION");
			if(str.equalsIgnoreCase("true")){
				// Exiting here means the typeface setup below never runs for this case.
				System.exit(0);
			}
		}
		tvThnkMsg = (TextView) findViewById(R.id.tvThnkMsg);
    	tvSuccfullMsg = (TextView) findViewById(R.id.tvSuccfullMsg);
    	tvThnkMsg.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
    	tvSuccfullMsg.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);
    	btnLogin.setTypeface(EdApplication.HELVETICA_NEUE, Typeface.BOLD);

	}
}
