/*
 * Obtains a Google OAuth access token for an account the user picks, on behalf of a host activity
 * that must implement GoogleTokenListner. pickUserAccount opens the system account chooser under
 * REQUEST_CODE_PICK_ACCOUNT. The host takes the chosen email from that result and passes it to
 * getToken, which runs fetchToken on a background AsyncTask. A token, or null after a network or
 * non-recoverable auth failure, reaches the host through onFoundGoogleToken on that background
 * thread. Recoverable failures instead open a dialog or a resolution screen on the UI thread under
 * the same request code.
 */
package com.galnelia.bizchat.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;

public class GoogleUtil {

    /**
     * Shared by the account chooser and by the recovery screens that handleException starts, so
     * the host's onActivityResult sees all of them under 1000.
     */
    public static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
    private static final String EMAIL = "https://www.googleapis.com/auth/plus.profile.emails.read";
    private final String GPLUS_SCOPE = "";
    private final String PROGILE_SCOPE = "";
    /**
     * Passed unchanged to GoogleAuthUtil.getToken; the "oauth2:" prefix requests an OAuth2 access
     * token for the listed scope.
     */
    String SCOPE =  "oauth2:  " + "https://www.googleapis.com/auth/plus.profile.emails.read";

    /**
     * Limits the chooser to Google accounts.
     */
    String[] accountTypes = new String[]{"com.google"};
    Activity activity;
    GoogleTokenListner tokenListner;

    public GoogleUtil(Activity _activity) {
        // The cast throws ClassCastException when the activity does not implement
        // GoogleTokenListner, so a wrong host fails at construction rather than at the callback.
        tokenListner = (GoogleTokenListner) _activity;
        activity = _activity;
    }

    public void pickUserAccount() {
        try {
            // alwaysPromptForAccount is true, so the chooser appears even when the device has a
            // single Google account.
            Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes, true, null, null, null, null);
            activity.startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
        } catch (Exception e) {
            // A failure here is only printed; no callback fires, so the host never receives an
            // email for this attempt.
            e.printStackTrace();
        }
    }

    public void getToken(String _email){
        // Each call builds a new task because an AsyncTask instance can execute only once.
        new GetGoogleToken(_email).execute();
    }

    class GetGoogleToken extends AsyncTask {
        String email;
        GetGoogleToken(String _email){
            email = _email;
        }
        @Override
        protected Object doInBackground(Object[] params) {
            try {
                Log.v("Goggle Authentication", "Email:  " + email);
                String accessToken = fetchToken(email);
                // A null token means fetchToken already reported a fatal failure or handed a
                // recoverable one to the UI, so skipping the callback avoids a second report.
                if (accessToken != null) {
                    tokenListner.onFoundGoogleToken(email, accessToken);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A network failure is reported as a null token. Non-recoverable auth failures are
                // reported the same way from fetchToken.
                tokenListner.onFoundGoogleToken(email,null);
            }
            return null;
        }

        String mScope;
    }

    protected String fetchToken(String email) throws IOException {
        try {
            // GoogleAuthUtil.getToken blocks on the network, which is why it runs only from
            // doInBackground.
            return GoogleAuthUtil.getToken(activity, email, SCOPE);
        } catch (UserRecoverableAuthException userRecoverableException) {
            // After the recovery UI is posted the method falls through and returns null, with no
            // listener call.
            handleException(userRecoverableException);
        } catch (GoogleAuthException fatalException) {
            fatalException.printStackTrace();
            tokenListner.onFoundGoogleToken(email, null);
        }
        return null;
    }

    public void handleException(final Exception e) {
        // Reached from the background task, so the work is posted to the UI thread, where dialogs
        // and activities must be started.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // GooglePlayServicesAvailabilityException extends UserRecoverableAuthException, so
                // it has to be tested first or the second branch would take it.
                if (e instanceof GooglePlayServicesAvailabilityException) {
                    // The Google Play services APK is old, disabled, or not present.
                    // Show a dialog created by Google Play services that allows
                    // the user to update the APK
                    int statusCode = ((GooglePlayServicesAvailabilityException) e)
                            .getConnectionStatusCode();
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode,
                            activity,
                            REQUEST_CODE_PICK_ACCOUNT);
                    dialog.show();
                } else if (e instanceof UserRecoverableAuthException) {
                    // Unable to authenticate, such as when the user has not yet granted
                    // the app access to the account, but the user can fix this.
                    // Forward the user to an activity in Google Play services.
                    Intent intent = ((UserRecoverableAuthException) e).getIntent();
                    activity.startActivityForResult(intent,
                            REQUEST_CODE_PICK_ACCOUNT);
                }
            }
        });
    }
    public interface GoogleTokenListner{
        public void onFoundGoogleToken(String email, String tocket);
    }
}
