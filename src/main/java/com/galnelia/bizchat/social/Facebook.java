package com.galnelia.bizchat.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galnelia.bizchat.utils.Utils;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Facebook sign-in for one activity, through the Facebook SDK: the login screen, then the
 * account's email with the access token handed to the activity (FacebookTokenListner). Also
 * opens a Facebook profile.
 */
public class Facebook {

    private static final String FACEBOOK_URL = "https://www.facebook.com/";
    private Activity activity;
    private FacebookTokenListner tokenListner;
    private CallbackManager callbackManager;

    public Facebook(Activity activity) {
        this.activity = activity;
        if (activity instanceof FacebookTokenListner) {
            tokenListner = (FacebookTokenListner) activity;
        }
    }

    /**
     * Starts the Facebook login asking for the email; the result comes back to the activity's
     * onActivityResult, which hands it to onsuccessfulLogin.
     */
    public void goToFacebookLogin() {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                requestEmail(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Utils.log(activity, "Facebook login cancelled");
                noToken();
            }

            @Override
            public void onError(FacebookException error) {
                Utils.log(activity, "Facebook login failed: " + error);
                noToken();
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
    }

    /**
     * Passes the login screen's result to the SDK; nothing happens unless a login was started.
     */
    public void onsuccessfulLogin(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A login that gives no token is handed on as one, so the activity hides its wheel and says
     * so.
     */
    private void noToken() {
        if (tokenListner != null) {
            tokenListner.onFoundFacebookToken(null, null);
        }
    }

    private void requestEmail(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (tokenListner != null && object != null) {
                    tokenListner.onFoundFacebookToken(object.optString("email"), accessToken.getToken());
                } else {
                    noToken();
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Opens the profile (a user name or id, or a whole address) in the Facebook app, or in the
     * browser without it.
     */
    public void openFacebookInUrl(String profileId) {
        String url = profileId.startsWith("http") ? profileId : FACEBOOK_URL + profileId;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + url)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Implemented by the activities that sign in with Facebook.
     */
    public interface FacebookTokenListner {
        void onFoundFacebookToken(String email, String token);
    }
}
