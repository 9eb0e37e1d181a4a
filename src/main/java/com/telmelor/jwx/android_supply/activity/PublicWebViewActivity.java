/*
 * Shows a web page, named by the launching intent's "title" and "url" extras, in a WebView under a
 * title bar with a back button. initView styles the status bar, binds the views and reads the
 * extras. It then calls setWebView to apply the settings and clients, and startLoad to add a
 * timestamp query parameter and load the page. The back button and the hardware back key both step
 * back through the WebView history first; the back button closes the activity only when there is
 * no history left. The progress bar follows each load and hides once it reaches 100.
 */
package com.telmelor.jwx.android_supply.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.R;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 公共WebView(有返回按钮)
 *
 */
public class PublicWebViewActivity extends Activity implements View.OnClickListener {

    View back;
    TextView txt_title_name;
    WebView public_webview;
    ProgressBar public_progressbar;
    private ImmersionBar immersionBar;
    /**
     * Filled from the intent extras in initView; startLoad later overwrites url with the
     * timestamped form.
     */
    private String title = "";
    private String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_webview_layout);
        initView();
    }

    void initView() {
        immersionBar = ImmersionBar.with(this);
        // Tints the status bar with the title bar colour and uses dark icons. fitsSystemWindows
        // keeps the layout from drawing under the status bar. The bar is released in onDestroy.
        immersionBar.statusBarColor(R.color.title_bg_color).fitsSystemWindows(true).statusBarDarkFont(true).init();
        public_progressbar = (ProgressBar) findViewById(R.id.public_progressbar);
        public_webview = (WebView) findViewById(R.id.public_webview);
        txt_title_name = (TextView) findViewById(R.id.txt_title_name);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        //获取传入的参数
        Intent data = getIntent();
        if(data!=null) {
            title = data.getStringExtra("title");
            url = data.getStringExtra("url");
        }
        //设置WebView 属性 并加载URL
        setWebView();
        startLoad();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.back: /* 返回按钮 */
                // Steps back one page while the WebView has history, and closes the screen only
                // when it has none.
                if(public_webview.canGoBack()) {
                    public_webview.goBack();
                }
                else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards destroy for the case where onCreate never created the bar.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    /*
    * 加载页面(附加时间戳参数)
    */
    void startLoad(){
        String addUrl = "currentTime="+System.currentTimeMillis();
        url = url.contains("?") ? url+"&"+addUrl : url+"?"+addUrl;
        public_webview.loadUrl(url);
    }


    void setWebView() {
        //设置标题
        txt_title_name.setText(title);

        WebSettings ws = public_webview.getSettings();
        // 安卓5.0以上 加载http和https混合页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode only exists from API 21, hence the version check.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 不使用缓存
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //启用JS脚本
        ws.setJavaScriptEnabled(true);
        //不使用宽视口
        ws.setUseWideViewPort(false);
        //允许缩放
        ws.setSupportZoom(true);
        //支持多窗口
        ws.supportMultipleWindows();
        //允许使用文件协议
        ws.setAllowFileAccess(true);
        //需要初始焦点
        ws.setNeedInitialFocus(true);
        //显示缩放按钮
        ws.setBuiltInZoomControls(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLoadWithOverviewMode(true);
        ws.setLoadsImagesAutomatically(true);
        public_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在当前WebView中打开链接
                view.loadUrl(url);
                // Returning true after loading the link here keeps navigation inside this WebView
                // instead of passing it to another app.
                return true;
            }
        });
        public_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any value below 100 shows the bar again and updates it, so the bar reappears for
                // each new page load and hides when that load completes.
                if(newProgress==100){
                    public_progressbar.setVisibility(View.GONE);
                }else{
                    public_progressbar.setProgress(newProgress);
                    public_progressbar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        public_webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Acting only on ACTION_DOWN moves back one page per key press. When there is no
                // history, handled stays false and the key goes on to the activity's normal back
                // handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){ // 表示按返回键
                    if (public_webview.canGoBack()){
                        public_webview.goBack(); // 切换到上一个页面
                        handled = true;
                    }

                }
                return handled;
            }
        });

    }
}
