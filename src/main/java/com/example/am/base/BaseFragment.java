/*
 * Lets each tab fragment supply a layout id and set itself up in fixed steps. onAttach keeps the
 * host as activity, onCreateView inflates the layout into rootView and calls the setup hooks, and
 * onViewCreated calls afterInitView. The class's own findViewById searches rootView, so it works
 * inside initView but must not be called before onCreateView, while rootView is still null.
 */
package com.example.am.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the home tabs: inflates getContentView(), then runs afterInitContentView() and
 * initView(); afterInitView() runs once the view is created.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Activity activity;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the fragment to be attached to an Activity context.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getContentView(), container, false);
        afterInitContentView();
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterInitView();
    }

    protected abstract int getContentView();

    protected abstract void initView();

    protected void afterInitContentView() {
    }

    protected void afterInitView() {
    }

    /**
     * Called when the tab is selected again; tabs reload their data here.
     */
    public void refreshCurrentPageData() {
    }

    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }
}
