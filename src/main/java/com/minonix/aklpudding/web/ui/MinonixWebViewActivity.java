/*
 * Shows the page given in the EXTRA_URL extra in a WebView with JavaScript enabled, and puts each
 * page's title into the title bar. Links load inside the same WebView. Both the on-screen back
 * button and system back therefore step through its history first, and close the activity only
 * when no history is left. The WebView is destroyed in onDestroy.
 */
package com.minonix.aklpudding.web.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.MLog;

/**
 * 网页页面：显示传入的 url
 */
public class MinonixWebViewActivity extends BaseActivity {

    private static final String TAG = "MinonixWebViewActivity";
    public static final String EXTRA_URL = "EXTRA_URL";

    private WebView webView;
    private TextView titleView;

    /**
     * 启动网页页面；context 不是 activity 时加 FLAG_ACTIVITY_NEW_TASK
     */
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, MinonixWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK; without it Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_minonix_webview);
        ImageView backIV = (ImageView) findViewById(R.id.butn_left);
        backIV.setImageResource(R.drawable.sel_butn_back);
        backIV.setVisibility(View.VISIBLE);
        backIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so that the on-screen button also steps back through
                // the web history.
                onBackPressed();
            }
        });
        titleView = (TextView) findViewById(R.id.title);

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps link navigation inside this
                // WebView instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each title the loaded page reports replaces the title bar text.
                titleView.setText(title);
            }
        });

        String url = getIntent().getStringExtra(EXTRA_URL);
        MLog.logd(TAG, "load url:" + url);
        // With a missing or empty URL the WebView stays blank, but the activity still opens.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy, and the field is cleared so the
            // null checks see that it is gone.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
