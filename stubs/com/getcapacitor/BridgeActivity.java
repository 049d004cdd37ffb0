// Stand-in for Capacitor's BridgeActivity, whose Android library needs Gradle and can't be built here.
// It only does what MainActivity relies on: a JavaScript WebView as the content view, with the
// bridge's web view client, showing the bundled start page at the bridge's local origin. No
// plugins, config or splash.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class BridgeActivity extends Activity {

    protected Bridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bridge = new Bridge(this);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new BridgeWebViewClient(bridge));
        // The WebView is the whole content view here, while Capacitor's BridgeActivity inflates a
        // layout that holds it.
        setContentView(webView);
        webView.loadUrl(bridge.getLocalUrl() + "/");
    }

    public Bridge getBridge() {
        return bridge;
    }
}
