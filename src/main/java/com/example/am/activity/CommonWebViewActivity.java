/*
 * Loads a web page into a WebView under the shared nav bar, picking the title and the address from
 * the intent's extras. It depends on BaseActivity's fixed onCreate order. initLayout sets the
 * layout and initTopBar reads "type" for the title. initView configures webView, and initDates,
 * which runs last, loads the page, so webView exists before loadUrl is called. The subclasses
 * shown override pageTitle and pagePath to return one fixed page, whatever the type.
 */
package com.example.am.activity;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.constant.AppConfig;

/**
 * Shows a web page under the nav bar. The "type" extra (int) names the page and its title; a
 * "url" extra, when given, is the address, otherwise the type's page on AppConfig.WEB_HOST.
 */
public class CommonWebViewActivity extends BaseActivity {
    protected WebView webView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_common_web_view);
    }

    @Override
    protected void initTopBar() {
        setTitle(pageTitle(getIntent().getIntExtra("type", 0)));
        enableNavLeftImage();
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser, which gives onBackPressed a history to walk back through.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initDates() {
        super.initDates();
        String url = getIntent().getStringExtra("url");
        // An empty or missing "url" falls back to host plus path. For example, type 0xF3F3 with no
        // url loads AppConfig.WEB_HOST + "/pages/service". A missing "type" reads as 0, which
        // gives "/pages/index".
        webView.loadUrl(TextUtils.isEmpty(url) ? AppConfig.WEB_HOST + pagePath(getIntent().getIntExtra("type", 0)) : url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Types with no case here, 0xF2F2 and 0xE2E2 included, get the default title even though
     * pagePath gives them their own pages.
     */
    protected String pageTitle(int type) {
        switch (type) {
            case 0xF1F1:
                return "公告";
            case 0xF3F3:
                return "客服中心";
            case 0xF4F4:
                return "支付宝拉新";
            case 0xF5F5:
                return "淘宝拉新";
            case 0xF6F6:
                return "奖励说明";
            case 0xF7F7:
                return "支付宝授权";
            default:
                return "活动";
        }
    }

    protected String pagePath(int type) {
        switch (type) {
            case 0xF1F1:
                return "/pages/notice";
            case 0xF2F2:
                return "/pages/banner1";
            case 0xE2E2:
                return "/pages/banner2";
            case 0xF3F3:
                return "/pages/service";
            case 0xF4F4:
                return "/pages/alipayFresh";
            case 0xF5F5:
                return "/pages/taobaoFresh";
            case 0xF6F6:
                return "/pages/rewardHelp";
            default:
                return "/pages/index";
        }
    }
}
