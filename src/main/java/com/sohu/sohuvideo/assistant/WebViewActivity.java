/*
 * Loads the URL from the "key_url" intent extra into a WebView, falling back to a fixed page when
 * that extra is blank. Every link the page follows loads in the same view. The page's JavaScript
 * can call appCallback on the bridge object; act 4 makes the activity read a "title" field from
 * the JSON argument into the title text view, and other act values are only logged.
 */
package com.sohu.sohuvideo.assistant;

import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.sohu.sohuvideo.assistant.databinding.ActivityWebviewBinding;
import app.config.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the page named by "key_url" (the privacy agreement page when there is none) in a WebView
 * and exposes a small bridge for page callbacks.
 */
public class WebViewActivity extends AppCompatActivity {
    public static final String TAG = "WebViewActivity";
    private ActivityWebviewBinding binding;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityWebviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String url = getIntent().getStringExtra("key_url");
        // StringUtils.isNotBlank decides the choice, so a null, empty or whitespace-only extra
        // selects the fallback page.
        binding.webView.loadUrl(StringUtils.isNotBlank(url) ? url : "http://tv.example/s/m/agreement/helper_privacy.html");
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.addJavascriptInterface(new SohuJsBridge(), "SohuJsBridge");

        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps every navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });


    }

    /**
     * Blank input skips parsing. A JSONException is printed, not rethrown, and the result is the
     * "title" value, or the empty string when there is none.
     */
    private String exeJsTitle(String jsonDataString) {
        if (StringUtils.isNotBlank(jsonDataString)) {
            try {
                JSONObject jObject = new JSONObject(jsonDataString);
                // For {"title":"Help"} this returns Help; a non-string value comes back in
                // optString's string form, and a missing key gives the empty default.
                return jObject.optString("title", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    //自定义一个类，该类为Hybrid需要给JS提供的类
    class SohuJsBridge {
        @JavascriptInterface //JavascriptInterface给js提供的方法
        public void appCallback(int act, int status, String jsonDataString) {
            Log.d(TAG, "appCallback " + "收到h5发来的信息: " + "act = " + act + ", status = " + status + ", jsonDataString = " + jsonDataString);
            // JavaScript calls reach this method on a WebView thread, not the main thread; act 0,
            // 1 and unknown values only get the log line above.
            switch (act) {
                case 0:
                    break;
                case 1:
                    break;
                case 4: //改变html标题
                    // Posting through the view puts the title change on the main thread after 100
                    // ms, since views must not be touched from the bridge thread.
                    binding.webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String title = exeJsTitle(jsonDataString);
                            binding.titleText.setText(title);
                        }
                    }, 100);
                    break;
                default:
            }
        }

    }
}
