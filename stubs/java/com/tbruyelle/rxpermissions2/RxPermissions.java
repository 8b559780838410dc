// Stand-in for the RxPermissions (rxpermissions2) library: a small working replacement written
// for this project; only the members the app calls. Already granted permissions are answered at
// once; the others are requested from Android through a headless fragment.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

public class RxPermissions {

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /** Emits one Permission per name, in order, once each is known. The request starts on subscribe. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            Context context = activity != null ? activity : fragment.getActivity();
            List<Observable<Permission>> results = new ArrayList<>();
            List<String> toRequest = new ArrayList<>();
            List<ReplaySubject<Permission>> subjects = new ArrayList<>();
            for (String name : permissions) {
                if (ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED) {
                    results.add(Observable.just(new Permission(name, true, false)));
                } else {
                    // Every permission that is not granted is sent to the system here, including
                    // one revoked by device policy, which the library answers at once as denied
                    // without asking.
                    ReplaySubject<Permission> subject = ReplaySubject.create();
                    toRequest.add(name);
                    subjects.add(subject);
                    results.add(subject);
                }
            }
            if (!toRequest.isEmpty()) {
                @SuppressWarnings("unchecked")
                ReplaySubject<Permission>[] array = subjects.toArray(new ReplaySubject[0]);
                headlessFragment().request(toRequest.toArray(new String[0]), array);
            }
            return Observable.concat(results);
        });
    }

    private RxPermissionsFragment headlessFragment() {
        FragmentManager manager = activity != null
                ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
        RxPermissionsFragment headless =
                (RxPermissionsFragment) manager.findFragmentByTag(RxPermissionsFragment.TAG);
        if (headless == null) {
            headless = new RxPermissionsFragment();
            manager.beginTransaction().add(headless, RxPermissionsFragment.TAG).commitNowAllowingStateLoss();
        }
        return headless;
    }
}
