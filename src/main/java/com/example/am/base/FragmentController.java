/*
 * Manages a fixed set of tab fragments in one container. The constructor adds them all in a single
 * transaction, and showFragment commits a transaction that shows the chosen fragment and hides
 * every other. Since none is removed or replaced, each tab keeps its view and state while hidden.
 */
package com.example.am.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Adds all tab fragments to one container and shows one at a time; the first is shown at once.
 */
public class FragmentController {
    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments;

    public FragmentController(FragmentActivity activity, int containerId, List<Fragment> fragments) {
        this.fragmentManager = activity.getSupportFragmentManager();
        this.fragments = fragments;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(containerId, fragment);
        }
        transaction.commit();
        // Queued after the add commit, and transactions run in commit order, so the show and hide
        // calls apply to fragments that are already added.
        showFragment(0);
    }

    /**
     * An index outside the list shows nothing and hides every fragment.
     */
    public void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commit();
    }
}
