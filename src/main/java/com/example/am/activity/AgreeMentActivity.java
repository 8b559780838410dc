package com.example.am.activity;

/**
 * The merchant service agreement, a page on AppConfig.WEB_HOST.
 */
public class AgreeMentActivity extends CommonWebViewActivity {
    @Override
    protected String pageTitle(int type) {
        return "服务协议";
    }

    @Override
    protected String pagePath(int type) {
        return "/pages/agreement";
    }
}
