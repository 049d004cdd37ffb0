/*
 * Robolectric tests for MainActivity. Each test launches the activity, takes the WebView and the
 * navigation bar from the content frame, and drives them through WebViewClient callbacks, bar
 * button clicks or back key events. The tests then check the URL, history position, reload count,
 * bar visibility, WebView padding and whether the activity is finishing. Entries pushed onto the
 * shadow WebView's history supply the pages the buttons walk through.
 */
package com.melmenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The bridge's local origin plus a trailing slash, which is the first URL the activity loads.
     */
    private static final String START = "https://localhost/";

    private MainActivity activity;
    private WebView webView;
    private LinearLayout bar;

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks posted to the main looper, so work queued during setup has finished before
        // the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Tests rely on this child order: the WebView at index 0 and the bar at index 1.
        webView = (WebView) content.getChildAt(0);
        bar = (LinearLayout) content.getChildAt(1);
    }

    private String label(int i) {
        return ((TextView) bar.getChildAt(i)).getText().toString();
    }

    private void click(int i) {
        bar.getChildAt(i).performClick();
    }

    /**
     * Every method on this proxy returns the parsed Uri, so only getUrl gives a usable answer.
     */
    private WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    private void pressBack() {
        // Sends a full press, down then up, as the system does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void startsOnTheBundledSelectorWithTheBarHidden() throws Exception {
        launch();
        assertEquals(START, webView.getUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // For START the client serves the bundled index page, so a first byte of '<' shows that
        // HTML came back.
        try (InputStream page = client.shouldInterceptRequest(webView, request(START)).getData()) {
            assertEquals('<', page.read());
        }
        assertSame(webView.getParent(), bar.getParent());
        // Index 3 is never read by these tests; home is the fifth child, at index 4.
        assertEquals(5, bar.getChildCount());
        assertEquals("◀", label(0));
        assertEquals("▶", label(1));
        assertEquals("↻", label(2));
        assertEquals("⌂ Servidores", label(4));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void barShowsOnlyOverExternalPages() {
        launch();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, "https://example.com/");
        int barHeight = bar.getLayoutParams().height;
        // The bar is 42 dp tall in pixels, so a density of 2 gives 84.
        assertEquals((int) (42 * activity.getResources().getDisplayMetrics().density), barHeight);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The top padding matches the bar height, so the page starts below the bar.
        assertEquals(barHeight, webView.getPaddingTop());

        client.onPageFinished(webView, START);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(0, webView.getPaddingTop());
        // A null request must not be overridden.
        assertFalse(client.shouldOverrideUrlLoading(webView, (WebResourceRequest) null));
    }

    @Test
    public void backAndForwardWalkTheHistory() {
        launch();
        shadowOf(webView).pushEntryToHistory("https://a.example/");
        shadowOf(webView).pushEntryToHistory("https://b.example/");
        click(0);
        assertEquals("https://a.example/", webView.getUrl());
        click(1);
        assertEquals("https://b.example/", webView.getUrl());
        click(0);
        // The history holds only a and b, so a second back from a leaves the URL unchanged.
        click(0);
        assertEquals("https://a.example/", webView.getUrl());
    }

    @Test
    public void reloadReloadsOnce() {
        launch();
        click(2);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void homeReturnsToTheStartPage() {
        launch();
        shadowOf(webView).pushEntryToHistory("https://a.example/");
        // Finishing an external page shows the bar before home is clicked.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://a.example/");
        click(4);
        assertEquals(START, webView.getUrl());
    }

    @Test
    public void systemBackWalksTheHistoryThenLeaves() {
        launch();
        shadowOf(webView).pushEntryToHistory("https://a.example/");
        shadowOf(webView).pushEntryToHistory("https://b.example/");
        pressBack();
        assertEquals("https://a.example/", webView.getUrl());
        assertFalse(activity.isFinishing());
        pressBack();
        // With no history left, back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
