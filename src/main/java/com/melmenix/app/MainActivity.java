/*
 * Adds an in-app browser toolbar over the Capacitor WebView. A task posted from onCreate finds the
 * WebView in the view tree, records its current URL as the home target, and builds back, forward,
 * reload and home buttons. A replacement bridge client shows the bar only after a page outside the
 * app's local origin finishes loading. The hardware back key steps through WebView history before
 * leaving the activity.
 */
package com.melmenix.app;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.BridgeWebViewClient;

public class MainActivity extends BridgeActivity {

    private WebView webView;
    private LinearLayout navBar;
    /**
     * Stays empty until the posted task runs. webView.getUrl() may then store null if nothing has
     * loaded yet, and the home button treats null the same as empty, loading the bundled
     * index.html.
     */
    private String selectorUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Obter WebView após Capacitor inicializar
        getWindow().getDecorView().post(() -> {
            try {
                webView = findWebView(getWindow().getDecorView());
                if (webView != null) {
                    selectorUrl = webView.getUrl();
                    createNavBar();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    
    /**
     * Depth-first, pre-order search that returns the first WebView met. It returns null when the
     * tree holds none, and in that case no bar is built.
     */
    private WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView wv = findWebView(group.getChildAt(i));
                if (wv != null) return wv;
            }
        }
        return null;
    }
    
    private void createNavBar() {
        // ── Barra de navegação no topo ──
        navBar = new LinearLayout(this);
        navBar.setOrientation(LinearLayout.HORIZONTAL);
        navBar.setBackgroundColor(Color.parseColor("#0F3460"));
        navBar.setGravity(Gravity.CENTER_VERTICAL);
        navBar.setPadding(dp(6), dp(4), dp(6), dp(4));
        navBar.setVisibility(View.GONE); // Oculta até detectar URL externa
        navBar.setElevation(dp(4));
        
        // Botão Voltar
        TextView btnBack = makeBtn("◀", v -> {
            if (webView.canGoBack()) webView.goBack();
        });
        
        // Botão Avançar
        TextView btnForward = makeBtn("▶", v -> {
            if (webView.canGoForward()) webView.goForward();
        });
        
        // Botão Recarregar
        TextView btnReload = makeBtn("↻", v -> {
            webView.reload();
        });
        
        // Espaço flexível
        View spacer = new View(this);
        // Zero width with weight 1 lets the spacer take all leftover width, which pushes the home
        // button to the right edge.
        LinearLayout.LayoutParams spacerLP = new LinearLayout.LayoutParams(0, 1, 1); // weight 1
        
        // Botão Voltar ao Selector
        TextView btnHome = makeBtn("⌂ Servidores", v -> {
            if (selectorUrl != null && !selectorUrl.isEmpty()) {
                webView.loadUrl(selectorUrl);
            } else {
                webView.loadUrl("file:///android_asset/public/index.html");
            }
        });
        btnHome.setPadding(dp(12), dp(6), dp(12), dp(6));
        btnHome.setTextSize(12);
        
        // Mudar background do botão Home para destaque
        GradientDrawable homeBg = new GradientDrawable();
        homeBg.setColor(Color.parseColor("#1A4FC3F7"));
        homeBg.setStroke(dp(1), Color.parseColor("#4D4FC3F7"));
        homeBg.setCornerRadius(dp(6));
        btnHome.setBackground(homeBg);
        
        // Montar barra
        navBar.addView(btnBack);
        navBar.addView(btnForward);
        navBar.addView(btnReload);
        navBar.addView(spacer, spacerLP);
        navBar.addView(btnHome);
        
        // Adicionar ao layout da MainActivity
        // Se o pai do WebView for um FrameLayout, adicionamos a barra por cima
        ViewGroup parent = (ViewGroup) webView.getParent();
        // Only a FrameLayout parent gets the bar, stacked at the top with a fixed 42 dp height.
        // With any other parent the bar is never attached, though its visibility is still toggled.
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                dp(42)
            );
            lp.gravity = Gravity.TOP;
            parent.addView(navBar, lp);
        }
        
        // Mostrar/ocultar a barra conforme a página carregada
        webView.setWebViewClient(new BridgeWebViewClient(getBridge()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false; // Deixar todas as URLs carregarem normalmente
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Mostrar barra de navegação APENAS em URLs externas (http/https fora da origem local do app)
                final boolean isExternal = url != null && url.startsWith("http")
                        && !url.startsWith(getBridge().getLocalUrl() + "/");
                // Both changes run on the UI thread. The 42 dp top padding matches the bar height
                // so page content does not sit under it.
                runOnUiThread(() -> {
                    navBar.setVisibility(isExternal ? View.VISIBLE : View.GONE);
                    // Ajustar padding do webview para não ficar por baixo da barra
                    webView.setPadding(0, isExternal ? dp(42) : 0, 0, 0);
                });
            }
        });
    }

    /**
     * Builds one bold white button on a rounded translucent background. At 34 dp tall it fits
     * inside the 42 dp bar after the bar's 4 dp vertical padding.
     */
    private TextView makeBtn(String text, View.OnClickListener listener) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(10), dp(6), dp(10), dp(6));
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#1AFFFFFF"));
        bg.setCornerRadius(dp(6));
        tv.setBackground(bg);
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            dp(34)
        );
        lp.setMargins(dp(3), 0, dp(3), 0);
        tv.setLayoutParams(lp);
        tv.setOnClickListener(listener);
        return tv;
    }

    private int dp(int dp) {
        // Converts dp to pixels by screen density and truncates, so at density 2.75, dp(42) gives
        // 115 px rather than 115.5.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press made before the posted task has found the WebView.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
