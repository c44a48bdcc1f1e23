/*
 * Shows the page named by the "url" extra in a WebView that fills the whole screen, with no status
 * bar.
 */
package com.quatador.cloudplay.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 全屏播放intent中"url"的页面
 */
public class FullScreenActivity extends Activity {
    public WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set before setContentView, so the window is full screen from its first
        // layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webview = new WebView(this);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // With a client set, links open inside this WebView instead of being handed to another
        // app.
        webview.setWebViewClient(new WebViewClient());
        setContentView(webview);
        webview.loadUrl(getIntent().getStringExtra("url"));
    }
}
