// Stand-in for Capacitor's BridgeActivity, whose Android library needs Gradle and can't be built here.
// It only does what MainActivity relies on: a JavaScript WebView as the content view, showing the
// bundled start page. No bridge, plugins, config or splash.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class BridgeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/public/index.html");
    }
}
