/*
 * Gives every subclass screen the shared nav bar by wrapping its layout. setContentView inflates
 * the nav layout, places the screen's layout inside base_content and wires the bar's left and
 * right views to overridable handlers. Subclasses call setContentView from initLayout. The nav
 * helpers (setTitle, enableNavLeftImage and the rest) use fields that are set there, so they only
 * work from initTopBar onward.
 */
package com.example.am.base;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.util.UIUtil;

/**
 * Base of the screens that sit under the shared nav bar. onCreate runs initStateBar(),
 * initLayout(), initTopBar(), initView(), initListener() and initDates() in that order; the layout
 * given to setContentView is placed below the bar.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private View navBar;
    private TextView tvNavLeft;
    private TextView tvNavTitle;
    private TextView tvNavRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStateBar();
        initLayout();
        initTopBar();
        initView();
        initListener();
        initDates();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so this root becomes the activity's content view; the screen's
        // layout is then attached under base_content.
        ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_base_nav, null);
        getLayoutInflater().inflate(layoutResID, root.findViewById(R.id.base_content), true);
        super.setContentView(root);
        navBar = findViewById(R.id.base_nav_bar);
        tvNavLeft = findViewById(R.id.base_nav_left);
        tvNavTitle = findViewById(R.id.base_nav_title);
        tvNavRight = findViewById(R.id.base_nav_right);
        // By default the left view finishes the screen through onClickNavLeft, while the right
        // view does nothing until a subclass overrides onClickNavRight.
        tvNavLeft.setOnClickListener(v -> onClickNavLeft());
        tvNavRight.setOnClickListener(v -> onClickNavRight());
    }

    protected abstract void initLayout();

    protected abstract void initTopBar();

    protected abstract void initView();

    protected void initListener() {
    }

    protected void initDates() {
    }

    /**
     * Tints the status bar with the primary colour; screens override it to keep their own.
     */
    protected void initStateBar() {
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
    }

    /**
     * Uses GONE so the content takes over the bar's space. navBar is null before setContentView,
     * so this must not be called earlier.
     */
    protected void unableNav() {
        navBar.setVisibility(View.GONE);
    }

    protected void setTitle(String title) {
        tvNavTitle.setText(title);
    }

    protected void enableNavLeftImage() {
        tvNavLeft.setVisibility(View.VISIBLE);
    }

    /**
     * The text is set before the view is shown, so the right item appears already labelled.
     */
    protected void enableNavRightText(String text) {
        tvNavRight.setText(text);
        tvNavRight.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a colour resource id and resolves it, not a colour value.
     */
    protected void setRootTitleColor(int colorRes) {
        navBar.setBackgroundColor(ContextCompat.getColor(this, colorRes));
    }

    protected void onClickNavLeft() {
        finish();
    }

    protected void onClickNavRight() {
    }

    @Override
    public void onClick(View v) {
    }

    public void hideKeyboard(View v) {
        UIUtil.hideKeyboard(this, v);
    }
}
