/*
 * Shows a web page taken from the "url" and "title" extras that start puts in. onCreate enables
 * JavaScript, zoom and a wide viewport, then loads the URL. The chrome client toggles the progress
 * bar and fills in a missing toolbar title from the page. Back presses step through the WebView
 * history first. onDestroy hides and empties the WebView at once, and a Timer later posts message
 * 1 to handler, which destroys it.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.wifiapp.R;

import java.util.Timer;
import java.util.TimerTask;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    private String url;
    private String title;
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress of 85 or more hides the bar and below 20 shows it. Values in between keep
            // the current state, so a progress of 50 after 90 leaves the bar hidden.
            if (newProgress >= 85) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            } else if (newProgress < 20) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, final String tittle) {
            super.onReceivedTitle(view, tittle);
            // The page title is used only when the caller passed no title. "tittle" is the page's
            // title and "title" is the caller's.
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(tittle)) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        setToolbarTitle(tittle);
                    }
                });
            }
        }

    };
    /**
     * Created while the activity is constructed on the main thread, so message 1 destroys the
     * WebView on that thread, as WebView calls require.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mWebView != null) {
                        mWebView.destroy();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        setToolbarTitle(title);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);// 显示放大缩小
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URLs to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(chromeClient);
        mWebView.loadUrl(this.url);

    }

    public static void start(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }



    @Override
    // 设置回退
    // 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Back returns to the previous page while history exists, and only at the first page does
        // the default back handling run.
        if (keyCoder == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) { // 表示按返回键
            mWebView.goBack(); // 后退
            return true; // 已处理
        }
        return super.onKeyDown(keyCoder, event);
    }

    @Override
    public void finish() {
        if (getWindow() == null) {
            return;
        }

        ((ViewGroup) this.getWindow().getDecorView()).removeAllViews();

        // The decor view's children, the WebView among them, have been detached from the window
        // before the activity finishes.
        super.finish();
    }

    /**
     * Destroys the WebView once the zoom controls have timed out.
     */
    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    if (handler != null)
                        handler.sendMessage(message);
                    // Cancelling after the single post ends the timer's background thread.
                    timer.cancel();
                }
            };
            // If the timeout were 3000 ms, the destroy message would be posted about 4000 ms after
            // onDestroy.
            timer.schedule(task, timeout + 1000);
            // Hidden and emptied right away, so nothing shows while the delayed destroy waits.
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
        }

        super.onDestroy();
    }
}
