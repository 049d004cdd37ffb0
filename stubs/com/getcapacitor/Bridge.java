// Stand-in for Capacitor's Bridge: only the context and the local origin that the bundled app is
// served from (Capacitor's default, https://localhost).
package com.getcapacitor;

import android.content.Context;

public class Bridge {

    private final Context context;

    public Bridge(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Fixed here; Capacitor's Bridge builds this from the configured scheme and hostname.
     */
    public String getLocalUrl() {
        return "https://localhost";
    }
}
