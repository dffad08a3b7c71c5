/*
 * Shows LinkedIn's OAuth authorization page in a WebView and hands the callback URL back to the
 * caller through setResult under the extra "linkedInCallbackUrl". A request token must be stored
 * in the static liToken before this activity starts, because onCreate loads that token's
 * authorization URL. While the progress wheel is visible, touches and the back key are swallowed.
 * The Up button also returns RESULT_OK, but with the bare configured callback URL, so the caller
 * can tell a completed sign-in from a cancel only by the URL's content.
 */
package com.galnelia.bizchat.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.galnelia.bizchat.R;
import com.galnelia.bizchat.utils.Config;
import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;

public class LoginToLinkedInActivity extends AppCompatActivity {

    /**
     * Precondition for onCreate, which dereferences it directly.
     */
    public static LinkedInRequestToken liToken;
    public static LinkedInApiClientFactory factory;
    public static LinkedInOAuthService oAuthService;
    private ProgressWheel loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_to_linked_in);
        // Only on KitKat is the status-bar background view tinted through Utils; on every other
        // version the outer layout's margins are zeroed and that view is hidden.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
            Utils.setStatusBarColor(LoginToLinkedInActivity.this, findViewById(R.id.statusBarBackground),getResources().getColor(R.color.colorPrimaryDark),true);
        } else {
            LinearLayout outerLayout = (LinearLayout) findViewById(R.id.id_status_outer_layout);
            if (outerLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) outerLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
                outerLayout.requestLayout();
            }
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
        loading = (ProgressWheel)findViewById(R.id.loading);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WebView webView = (WebView) findViewById(R.id.webkitWebView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(liToken.getAuthorizationUrl());
        webView.setWebViewClient(new LinkedInWebViewClient());
    }

    class LinkedInWebViewClient extends WebViewClient {
        /**
         * Showing the wheel at construction keeps the screen blocked from client creation until
         * the first onPageFinished.
         */
        public LinkedInWebViewClient() {
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // A contains match catches the redirect to the callback together with the query
            // parameters LinkedIn appends, before the WebView tries to load it; the full URL is
            // returned so the caller can read them.
            if (url.contains(Config.OAUTH_LINKEDIN_CALLBACK_URL)) {
                Intent redirectIntent = new Intent();
                redirectIntent.putExtra("linkedInCallbackUrl", url);
                setResult(Activity.RESULT_OK, redirectIntent);
                finish();
            } else {
                // Loading every other URL in the same view keeps the whole flow inside the
                // WebView; returning true tells the WebView the navigation was handled here.
                view.loadUrl(url);
            }

            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Nothing shows the wheel again after it is hidden, so later page loads leave touches
            // and back enabled.
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Consuming the event here keeps every touch from reaching the WebView while the first
        // page loads.
        if (loading.isShown()) {
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }
    @Override
    public void onBackPressed() {
        // Back is ignored while loading, so the user cannot leave before the page appears.
        if (!loading.isShown()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login_to_linked_in, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent redirectIntent = new Intent();
            // Uses the same extra key as a successful redirect, but the URL carries no query
            // parameters from LinkedIn.
            redirectIntent.putExtra("linkedInCallbackUrl", Config.OAUTH_LINKEDIN_CALLBACK_URL);
            setResult(Activity.RESULT_OK, redirectIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
