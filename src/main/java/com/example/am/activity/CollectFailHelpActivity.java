package com.example.am.activity;

/**
 * Help for a failed collection, a page on AppConfig.WEB_HOST.
 */
public class CollectFailHelpActivity extends CommonWebViewActivity {
    @Override
    protected String pageTitle(int type) {
        return "收款失败帮助";
    }

    @Override
    protected String pagePath(int type) {
        return "/pages/collectFailHelp";
    }
}
