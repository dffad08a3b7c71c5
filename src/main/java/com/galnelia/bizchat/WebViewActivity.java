/*
 * Shows a knowledge-base web page in a WebView with JavaScript on, keeping web link navigation
 * inside the view. The home and back buttons step back through page history before closing the
 * screen. The nested client hides the progress wheel when a page finishes and hands tel and mailto
 * links to other apps.
 */
package com.galnelia.bizchat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.galnelia.bizchat.utils.Utils;
import com.galnelia.bizchat.view.ProgressWheel;

public class WebViewActivity extends BaseAppCompatActivity {
    private WebView webView;
    private ProgressWheel loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        // On API 19 the layout's status bar view is tinted with the primary dark colour; on any
        // other level that view is hidden and the outer layout's margins are zeroed so no gap is
        // left.
        if(Build.VERSION.SDK_INT==19) {
            Utils.setStatusBarColor(WebViewActivity.this, (findViewById(R.id.statusbar)), getResources().getColor(R.color.colorPrimaryDark), true);
        }else {
            LinearLayout layout=( LinearLayout)findViewById(R.id.id_status_outer_layout);
            if( layout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
                ((ViewGroup.MarginLayoutParams) layout.getLayoutParams()).setMargins(0, 0, 0, 0);
                layout.requestLayout();
            }
            findViewById(R.id.statusbar).setVisibility(View.GONE);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(com.galnelia.bizchat.utils.Utils.actionBarTitle(getResources().getString(R.string.PFHelpAndSupportKnowledgeBase)));
        webView = (WebView) findViewById(R.id.webView);
        loading = (ProgressWheel) findViewById(R.id.loading);
        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The wheel is hidden only in onPageFinished.
        webView.loadUrl("https://www.helpdesk.example/knowledgebase/");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // go back in the page history, or finish activity
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();

                }
                break;
        }
        // The super call still runs after home is handled, so the returned value comes from the
        // base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        // Web links load in the view; tel: and mailto: links open the dialer or the mail app
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load http and https links itself, while true
            // consumes every other scheme, so schemes other than tel and mailto are dropped with
            // no action. A mailto link opens a send intent to one fixed address rather than the
            // one in the link.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@helpdesk.example"));
                    startActivity(intent);
                }
                return true;
            } else {
                return false;
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for every finished page, including later navigations, so the wheel is hidden
            // again each time.
            loading.setVisibility(View.GONE);

        }
    }
}
