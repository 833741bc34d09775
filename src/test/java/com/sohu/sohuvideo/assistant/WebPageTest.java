/*
 * Starts SplashActivity from the launcher intent and clicks the single clickable span in its
 * consent text. It then opens WebViewActivity from the recorded intent and checks the loaded URL,
 * JavaScript, the registered bridge and that link navigation stays in the WebView. A second test
 * calls the bridge's appCallback directly and reads the title view after the looper runs. Each
 * test destroys the activities it builds.
 */
package com.sohu.sohuvideo.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.sohu.sohuvideo.assistant.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The privacy link in the splash consent opens WebViewActivity on that page, with its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void privacyLinkInTheConsentOpensThePageWithItsBridge() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();

        TextView consent = splash.get().findViewById(R.id.contentTv);
        // Exactly one ClickableSpan must cover the text, so links[0] is the privacy link; a second
        // span fails the count.
        ClickableSpan[] links = ((Spanned) consent.getText()).getSpans(0, consent.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(consent);
        // The shadow only records the start, so this intent is passed to buildActivity below to
        // open the page.
        Intent page = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = "https://www.videoportal.example/s/m/agreement/assistant_privacy.html";
        assertEquals(url, page.getStringExtra("key_url"));

        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, page).setup();
        WebView view = web.get().findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertNotNull(shadow.getJavascriptInterface("SohuJsBridge"));
        // A link in the page stays in this WebView.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://www.videoportal.example/next.html"));
        // true means the client handled the URL itself, and the last loaded URL shows it was
        // loaded in this same view.
        assertEquals("https://www.videoportal.example/next.html", shadow.getLastLoadedUrl());

        web.pause().stop().destroy();
        splash.pause().stop().destroy();
    }

    @Test
    public void thePagesTitleCallbackSetsTheTitle() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("key_url", "https://www.videoportal.example/s/m/agreement/assistant_privacy.html");
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, page).setup();
        WebView view = web.get().findViewById(R.id.webView);
        // The bridge is fetched as the object the activity registered on its WebView, so calls on
        // it reach the activity's code.
        WebViewActivity.SohuJsBridge bridge =
                (WebViewActivity.SohuJsBridge) shadowOf(view).getJavascriptInterface("SohuJsBridge");
        // act 4: the page names itself
        bridge.appCallback(4, 0, "{\"title\":\"Privacy policy\"}");
        // Advancing 100 ms runs what the callback posted to the main thread before the title is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Privacy policy", ((TextView) web.get().findViewById(R.id.titleText)).getText().toString());
        web.pause().stop().destroy();
    }
}
