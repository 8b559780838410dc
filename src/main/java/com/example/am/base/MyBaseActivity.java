/*
 * Base for screens that set their own full layout, without the nav bar. getIntentData runs after
 * the layout is set and before initView, so subclasses can read extras there and use them while
 * building the views.
 */
package com.example.am.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.am.util.UIUtil;

import io.reactivex.disposables.Disposable;

/**
 * Base of the screens that own their whole layout. onCreate runs setContentView(getContentView()),
 * afterInitContentView(), getIntentData(getIntent()), initView() and afterInitView() in that order.
 */
public abstract class MyBaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * A handle subclasses can keep a subscription in; nothing in this class reads or disposes it.
     */
    protected Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        afterInitContentView();
        getIntentData(getIntent());
        initView();
        afterInitView();
    }

    protected abstract int getContentView();

    protected abstract void initView();

    protected void afterInitContentView() {
    }

    protected void getIntentData(Intent intent) {
    }

    protected void afterInitView() {
    }

    @Override
    public void onClick(View v) {
    }

    public void hideKeyboard(View v) {
        UIUtil.hideKeyboard(this, v);
    }
}
