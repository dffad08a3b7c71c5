/*
 * Shows a Twitter OAuth authorization page in a WebView and hands the callback URL back to the
 * caller through setResult. The caller supplies the authorization URL in the intent extra keyed
 * "ro.octa.twittersample.extra.authUrlKey", and the result is put under the key ending in
 * callbackUrlKey. Touches and the back key are swallowed while the progress wheel is visible. The
 * Up button returns RESULT_OK with the bare configured callback URL, so the caller must judge
 * success by the URL's content.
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

public class LoginToTwitterActivity extends AppCompatActivity {

    private ProgressWheel loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_twitter);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only on KitKat is the status-bar background view tinted through Utils; on every other
        // version the outer layout's margins are zeroed and that view is hidden.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
            Utils.setStatusBarColor(LoginToTwitterActivity.this, findViewById(R.id.statusBarBackground),getResources().getColor(R.color.colorPrimaryDark),true);
        } else {
            LinearLayout outerLayout = (LinearLayout) findViewById(R.id.id_status_outer_layout);
            if (outerLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) outerLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
                outerLayout.requestLayout();
            }
            findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
        }
        loading = (ProgressWheel) findViewById(R.id.loading);
        Intent intent = getIntent();
        String authUrl = intent.getStringExtra("ro.octa.twittersample.extra.authUrlKey");

        WebView webView = (WebView) findViewById(R.id.webViewLoginToTwitter);
        webView.getSettings().setJavaScriptEnabled(true);
        LoginToTwitterWebViewClient webViewClient = new LoginToTwitterWebViewClient();
        // The client is attached before the first loadUrl, so the initial page and its redirects
        // go through it.
        webView.setWebViewClient(webViewClient);
        // Parameters are appended with "&", so the supplied URL must already carry a query string;
        // force_login=true asks Twitter for the login form even with a live session, and the empty
        // screen_name leaves the username field blank.
        String newUrl = authUrl+ "&force_login=true&screen_name=";
        webView.loadUrl(newUrl);

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Consuming the event keeps every touch from reaching the WebView until the first page
        // finishes.
        if (loading.isShown()) {
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }
    @Override
    public void onBackPressed() {
        // Back is ignored while loading.
        if (!loading.isShown()) {
            super.onBackPressed();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login_to_twitter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent redirectIntent = new Intent();
            // Uses the same key as a real redirect, but the URL carries none of the parameters
            // Twitter appends.
            redirectIntent.putExtra("ro.octa.twittersample.extra.callbackUrlKey", Config.OAUTH_TWITTER_CALLBACK_URL);
            setResult(Activity.RESULT_OK, redirectIntent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class LoginToTwitterWebViewClient extends WebViewClient{
        public LoginToTwitterWebViewClient() {
            // Showing the wheel at construction blocks the screen from this point until the first
            // onPageFinished.
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only URLs that begin with the callback are intercepted; the full URL is returned so
            // the caller keeps the token and verifier query parameters.
            if(url.startsWith(Config.OAUTH_TWITTER_CALLBACK_URL)) {
                Intent redirectIntent = new Intent();
                redirectIntent.putExtra("ro.octa.twittersample.extra.callbackUrlKey", url);
                setResult(Activity.RESULT_OK, redirectIntent);
                finish();
            } else {
                // Loading everything else in the same view keeps navigation inside the WebView;
                // returning true tells the WebView it was handled.
                view.loadUrl(url);
            }
                return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Nothing shows the wheel again, so later page loads leave touches and back enabled.
            loading.setVisibility(View.GONE);
        }
    }
}
