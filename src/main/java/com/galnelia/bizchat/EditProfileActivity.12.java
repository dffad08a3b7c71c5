package com.galnelia.bizchat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.galnelia.bizchat.social.LoginToLinkedInActivity;
import com.galnelia.bizchat.utils.Config;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.pelnevio.employeedirectory.employee.EmployeeGroupDataService;
import com.pelnevio.employeedirectory.employee.EmployeeQuickView;
import com.pelnevio.platform.commons.PlatformConstants;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.pelnevio.platform.utils.LoggerFile;
import com.pelnevio.platform.utils.LoggerOnlineOps;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.schema.Person;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * Screen for editing a profile and linking social accounts. It starts background fetches for the
 * chosen network and blocks input while the loading wheel is shown.
 */
public class EditProfileActivity extends BaseAppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener,RequestCallback {

    /**
     * Static, so it outlives this instance. It holds the option to retry after the storage
     * permission request returns.
     */
    public static String selectedOption = "";


    private CallbackManager callbackManager;

    private int totalTeamsCount = 0;
    private boolean flag;
    private ArrayList<String> selectedSocialList;
    private String currentSocialType = null;
    private ProgressWheel loading;

    /** for getting twitter access token */
    private class GetTwitterAccessTokenTask extends
            AsyncTask<String, Void, User> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected User doInBackground(String... params) {
            User user = null;

            String oauthVerifier = params[0];

            try {
                AccessToken accessToken = SocialOrPersonalPhoneLabelActivity.twitter
                        .getOAuthAccessToken(oauthVerifier);
                user = SocialOrPersonalPhoneLabelActivity.twitter.showUser(accessToken
                        .getUserId());
            } catch (Exception e) {
                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG,
                        "EditProfileActivity: GetTwitterAccessTokenTask: "
                                + "doInBackground: Exception: "
                                + EwpException.toString(e.getStackTrace()));

            }
            return user;
        }

        @Override
        protected void onPostExecute(User result) {
            super.onPostExecute(result);
            hideLoading();
            if (result != null) {
                // Clears the token and drops the shared client so the next Twitter link starts a
                // new OAuth flow.
                if (SocialOrPersonalPhoneLabelActivity.twitter != null) {
                    SocialOrPersonalPhoneLabelActivity.twitter
                            .setOAuthAccessToken(null);
                    SocialOrPersonalPhoneLabelActivity.twitter = null;
                }
                addSocialProfileView(currentSocialType,null,result.getScreenName());
            } else {
                // On failure the type is taken out of the selection so the user can pick it again.
                selectedSocialList.remove(currentSocialType);
            }
        }
    }



    /** for getting linked access token */
    private class GetLinkedInAccessTokenTask extends
            AsyncTask<String, Void, Person> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Person doInBackground(String... params) {
            Person profile = null;
            Uri uri = Uri.parse(params[0]);
            String oauthVerifier = uri.getQueryParameter("oauth_verifier");
            LinkedInOAuthServiceFactory
                    .getInstance().createLinkedInOAuthService(
                            Config.LINKEDIN_CONSUMER_KEY,
                            Config.LINKEDIN_CONSUMER_SECRET);
            LinkedInApiClientFactory factory = LinkedInApiClientFactory
                    .newInstance(Config.LINKEDIN_CONSUMER_KEY,
                            Config.LINKEDIN_CONSUMER_SECRET);

            try {
                LinkedInAccessToken accessToken = LoginToLinkedInActivity.oAuthService
                        .getOAuthAccessToken(LoginToLinkedInActivity.liToken,
                                oauthVerifier);
                LinkedInApiClient client = LoginToLinkedInActivity.factory
                        .createLinkedInApiClient(accessToken);
                client = factory.createLinkedInApiClient(accessToken);
                profile = client
                        .getProfileForCurrentUser(EnumSet
                                .of(ProfileField.SITE_STANDARD_PROFILE_REQUEST,
                                        ProfileField.FIRST_NAME,
                                        ProfileField.PHONE_NUMBERS,
                                        ProfileField.LAST_NAME,
                                        ProfileField.HEADLINE,
                                        ProfileField.INDUSTRY,
                                        ProfileField.PICTURE_URL,
                                        ProfileField.DATE_OF_BIRTH,
                                        ProfileField.LOCATION_NAME,
                                        ProfileField.MAIN_ADDRESS,
                                        ProfileField.MEMBER_URL_URL,
                                        ProfileField.MEMBER_URL_NAME,
                                        ProfileField.TWITTER_ACCOUNTS,
                                        ProfileField.LOCATION_COUNTRY,
                                        ProfileField.PUBLIC_PROFILE_URL));
            } catch (Exception e) {
                LoggerOnlineOps.printLog(PlatformConstants.PEOPLE_TAG,
                        "EditProfileActivity: GetLinkedInAccessTokenTask: "
                                + "doInBackground: Exception: "
                                + EwpException.toString(e.getStackTrace()));

            }
            return profile;
        }

        @Override
        protected void onPostExecute(Person person) {
            super.onPostExecute(person);
            hideLoading();
            if (person != null) {
                String profileUrl = person.getPublicProfileUrl();
                if (profileUrl != null) {
                    // Keeps only the last path segment of the public profile URL. For example,
                    // ".../in/jdoe" gives "jdoe". With no "/" at all, lastIndexOf gives -1 and the
                    // whole string is kept.
                    int index = profileUrl.lastIndexOf("/");
                    profileUrl = profileUrl.substring(index + 1,
                            profileUrl.length());
                    addSocialProfileView(currentSocialType, null,profileUrl);
                } else {
                    // With no public URL, the "LinkedIn" entry itself is removed rather than
                    // currentSocialType.
                    if (selectedSocialList.contains("LinkedIn")) {
                        selectedSocialList.remove("LinkedIn");
                    }
                }

            } else {
                selectedSocialList.remove(currentSocialType);
            }
        }
    }

    /**
     * Counts employee groups off the main thread. On EwpException totalTeamsCount keeps its
     * previous value.
     */
    class GetDataTask extends AsyncTask<Void, Void, Void> {

        String type;

        public GetDataTask(String type) {
            this.type = type;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                EmployeeGroupDataService helper = new EmployeeGroupDataService();
                ArrayList departmentList = (ArrayList) helper.getList();

                totalTeamsCount = departmentList.size();

            } catch (EwpException e) {
                LoggerOnlineOps
                        .printLog(
                                PlatformConstants.PEOPLE_TAG,
                                "EditProfileActivity: GetDataTask: "
                                        + "doInBackground: Exception: "
                                        + EwpException
                                        .toString(e.getStackTrace()));

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }

    /**
     * Resolves the output file Uri off the main thread. Cropping starts only when a Uri was
     * returned.
     */
    public class LoadImage extends AsyncTask<Void, Void, Uri> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected Uri doInBackground(Void... params) {
            Uri outUri = Utils.getOutputMediaFileUri();
            return outUri;
        }

        @Override
        protected void onPostExecute(Uri result) {
            if (result != null) {
                beginToCrop(result);
            }
            super.onPostExecute(result);
        }

    }

    /** notifies the listing screens that the given employee was deleted */
    private void deleteIntentAcrossFragments(EmployeeQuickView view) {
        Intent allEmployeesIntent = Utils.getRefreshIntent("refreshAllEmployees", view);
        allEmployeesIntent.putExtra("info", "Delete");
        allEmployeesIntent.putExtra("type", "Refresh");
        sendBroadcast(allEmployeesIntent);

        Intent favoritesIntent = Utils.getRefreshIntent("refreshFavorites", view);
        favoritesIntent.putExtra("info", "Delete");
        favoritesIntent.putExtra("type", "Refresh");
        sendBroadcast(favoritesIntent);

        Intent myTeamsIntent = Utils.getRefreshIntent("refreshMyTeams", view);
        myTeamsIntent.putExtra("info", "Delete");
        myTeamsIntent.putExtra("type", "Refresh");
        sendBroadcast(myTeamsIntent);

        Intent moreIntent = Utils.getRefreshIntent("refreshMore", view);
        moreIntent.putExtra("info", "Delete");
        moreIntent.putExtra("type", "Refresh");
        sendBroadcast(moreIntent);

        Intent viewGroupIntent = Utils.getRefreshIntent("refreshViewGroup", view);
        viewGroupIntent.putExtra("info", "Delete");
        viewGroupIntent.putExtra("type", "Refresh");
        sendBroadcast(viewGroupIntent);

        sendBroadcast(new Intent("refreshMore").putExtra("type", "Status Info"));
    }

    /** asks every listing screen to reload after the profile was updated */
    private void sendUpdateIntent() {
        sendBroadcast(new Intent("refreshAllEmployees"));
        sendBroadcast(new Intent("refreshFavorites"));
        sendBroadcast(new Intent("refreshMyTeams"));
        sendBroadcast(new Intent("refreshMore").putExtra("type", "Team"));
        sendBroadcast(new Intent("refreshMore").putExtra("type", "Department"));
        sendBroadcast(new Intent("refreshMore").putExtra("type", "Location"));
        sendBroadcast(new Intent("refreshMore").putExtra("type", "followup"));
        sendBroadcast(new Intent("refreshMore").putExtra("type", "Status Info"));
        sendBroadcast(new Intent("refreshViewGroup").putExtra("type", "groupMemberRefresh"));
    }

    /** starts fetching the account of the chosen social type */
    private void getAccessToken(String url, String socialType, String value) {
        if ("Twitter".equals(socialType)) {
            String oauthVerifier = Uri.parse(url).getQueryParameter("oauth_verifier");
            new GetTwitterAccessTokenTask().execute(new String[]{oauthVerifier});
        } else if ("LinkedIn".equals(socialType)) {
            new GetLinkedInAccessTokenTask().execute(new String[]{url});
        } else if ("Facebook".equals(socialType)) {
            goToFacebookLogin();
        } else if ("Skype".equals(socialType)) {
            // The keyboard is raised only when flag is false.
            if (!flag) {
                Utils.showKeyboardForDynamicField(this);
            }
            addSocialProfileView(socialType, null, null);
        }
    }

    /**
     * While the loading wheel is visible every touch is consumed, so nothing can start a second
     * fetch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (loading != null && loading.isShown()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses, including Back, are swallowed while loading so the screen cannot be left
        // mid-fetch.
        if (loading != null && loading.isShown()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hideLoading() {

        // Posted to the UI thread so this may be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
            }

        });

    }

    private LoginManager manager = null;

    private ProfileTracker profileTracker;

    /**
     * Counts non-null profile changes. Only the first one adds a view.
     */
    private int facebookCounter = 0;

    /** to connect facebook and get access token */
    private void goToFacebookLogin() {
        // Callbacks must be registered before the login call, or the result has no receiver.
        setUpCallbacks();
        manager = LoginManager.getInstance();
        // WEB_ONLY forces the web login dialog instead of the native app.
        manager.setLoginBehavior(LoginBehavior.WEB_ONLY);
        List<String> permissionNeeds = Arrays.asList("public_profile");
        manager.logInWithReadPermissions(this, permissionNeeds);
    }

    /**
     * Creates a new CallbackManager on each call and registers the login callback on the shared
     * LoginManager.
     */
    private void setUpCallbacks() {
        callbackManager = CallbackManager.Factory.create();
        final LoginManager manager = LoginManager.getInstance();
        manager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // The view is not added here. The ProfileTracker below adds it once the fetched
                // profile arrives.
                Profile.fetchProfileForCurrentAccessToken();
            }

            @Override
            public void onCancel() {
                // A cancelled or failed login drops the selection so the network can be chosen
                // again. The logout clears any partial session.
                if (selectedSocialList.contains(currentSocialType)) {
                    selectedSocialList.remove(currentSocialType);
                }
                manager.logOut();
            }

            @Override
            public void onError(FacebookException exception) {
                if (selectedSocialList.contains(currentSocialType)) {
                    selectedSocialList.remove(currentSocialType);
                }
                manager.logOut();
            }
        });

        // The ProfileTracker starts tracking as soon as it is constructed.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile != null) {
                    facebookCounter++;
                    // facebookCounter is not reset in this class, so only the first profile seen
                    // while this activity lives adds a view.
                    if (facebookCounter == 1) {
                        addSocialProfileView(currentSocialType, null,currentProfile.getId());
                    }
                }
            }
        };
        // Logging out first clears any earlier session, so the login asks again and the profile
        // change fires.
        manager.logOut();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // This is the storage permission request. When it is granted, the pending option
            // stored in selectedOption is run again.
            case 124: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    selectOption(selectedOption);
                    LoggerFile.appendString("Marshmallow: read external storage Permission is ALLOW");
                } else {
                    // permission denied
                    LoggerFile.appendString("Marshmallow: read external storage Permission is DENIED");
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        if (isFromOnPause) {

            isFromOnPause = false;
        }
        super.onResume();
    }
    private boolean isFromOnPause = false;

    @Override
    protected void onPause() {
        super.onPause();


        isFromOnPause = true;
    }

    @Override
    public void onDateCancel() {

    }

    @Override
    public void updateProgress(String title, String progress, int error) {

    }


}
