/*
 * Shows the terms-of-use page from a string-resource URL in a WebView with JavaScript enabled.
 * myWebViewClient shows the progress bar while a page loads, hides it when the page finishes, and
 * sends every link the user follows to an external app.
 */
package com.b2c.secretaire;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.b2c.secretaire.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;

public class TermsPageActivity extends BaseActivity {

    private ProgressBar progressBar;
    private WebView webview;
    private String title;

    public TermsPageActivity() {
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_use);
        initComponents();
        initToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Util.setAnalyticsEvent(TermsPageActivity.this, FirebaseAnalytics.getInstance(TermsPageActivity.this), "TermsOfUse");
    }

    private void initComponents() {
        webview = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressBar);
        webview.setWebChromeClient(new WebChromeClient());
        // The page is loaded through a WebChromeClient with JavaScript on, so scripts on the terms
        // page can run.
        webview.getSettings().setJavaScriptEnabled(true);
        // Must be set before loadUrl so that the first page load already updates the progress bar.
        webview.setWebViewClient(new myWebViewClient());
        webview.loadUrl(getString(R.string.terms_page_url));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        setToolBar(getString(R.string.toolbar_terms));
        ActionBar actionBar = getSupportActionBar();
        // Passing null keeps the theme's default up arrow instead of a custom icon.
        actionBar.setHomeAsUpIndicator(null);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public class myWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        // Links from the terms page open in an external app
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            // Returning true stops the WebView from loading the link itself, so only the initial
            // terms URL is ever displayed in it.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            // The WebView is made visible on every finished page, which includes the first load.
            webview.setVisibility(View.VISIBLE);
        }
    }
}
