// Stand-in for Capacitor's BridgeWebViewClient: it serves the bundled public/ assets at the
// bridge's local origin, as Capacitor's local server does. No plugins, listeners or navigation rules.
package com.getcapacitor;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;

public class BridgeWebViewClient extends WebViewClient {

    private final Bridge bridge;

    public BridgeWebViewClient(Bridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        if (!url.toString().startsWith(bridge.getLocalUrl() + "/")) return null;
        String path = "/".equals(url.getPath()) ? "/index.html" : url.getPath();
        String type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
        try {
            return new WebResourceResponse(type, "UTF-8", bridge.getContext().getAssets().open("public" + path));
        } catch (IOException e) {
            return null;
        }
    }
}
