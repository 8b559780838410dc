/*
 * Builds a settings screen with three parts: the cache size with a clear-cache action, a "voice"
 * switch kept in shared preferences, and a version row that opens VersionInfoActivity. The version
 * row shows a red point when the remote update info reports a higher version code. Setup happens
 * in hooks overridden from MyBaseActivity, and clicks on the three registered views are routed to
 * onClick. Storage permission is requested once the layout is set, and refusing it closes the
 * screen. Cache clearing and the version check run on the io scheduler and only touch views after
 * observeOn has switched back to the main thread.
 */
package com.example.am.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.am.BuildConfig;
import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.constant.AppConfig;
import com.example.am.model.UpdateAppInfo;
import com.example.am.util.FileCacheUtils;
import com.example.am.util.SharedPreferencesUtils;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class SystemSettingsActivity extends MyBaseActivity {

    private ImageButton ibBack;
    private LinearLayout llVersionInfo;
    private LinearLayout llClearCache;
    private TextView tvCacheSize;
    private TextView tvVersionName;
    /**
     * Created lazily on the first clear-cache click and reused by later clicks, so repeated clears
     * do not stack dialogs.
     */
    private ProgressDialog dialog;
    private SwitchCompat switchVoice;
    /**
     * Hidden or shown only by the version check in afterInitView; until that responds it keeps its
     * layout visibility.
     */
    private ImageView ivRedPoint;

    @Override
    protected int getContentView() {
        return R.layout.activity_system_settings;
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(SystemSettingsActivity.this, R.color.color_primary_white);
        UIUtil.setLightStatusBar(SystemSettingsActivity.this);
        // Runs before initView reads the external "yintuimg" folder for the cache size.
        requestStoragePermission();
    }

    @SuppressLint("CheckResult")
    public void requestStoragePermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one Permission result for the single requested permission.
        rxPermissions
                .requestEach("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(permission -> {
                    // A grant needs no action and the screen carries on.
                    if (permission.granted) {
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // A rationale flag means the user denied without choosing never to be
                        // asked again. The dialog cannot be cancelled, so its only button, which
                        // finishes the activity, is the way out.
                        AlertDialog alertDialog = new AlertDialog.Builder(SystemSettingsActivity.this)
                                .setTitle("需要读写手机存储权限,请点击允许授予权限")
                                .setCancelable(false)
                                .setPositiveButton("确定", (dialog, which) -> {
                                    SystemSettingsActivity.this.finish();
                                }).create();
                        alertDialog.show();
                    } else {
                        // This branch covers a permanent denial, where the system will not ask
                        // again. The same non-cancellable dialog closes the screen.
                        AlertDialog alertDialog = new AlertDialog.Builder(SystemSettingsActivity.this)
                                .setTitle("需要读写手机存储权限,请开启权限后重试")
                                .setCancelable(false)
                                .setPositiveButton("确定", (dialog, which) -> {
                                    SystemSettingsActivity.this.finish();
                                }).create();
                        alertDialog.show();
                    }
                });

    }

    @Override
    protected void initView() {
        ivRedPoint = findViewById(R.id.iv_red_point);
        llVersionInfo = findViewById(R.id.ll_version_info);
        llVersionInfo.setOnClickListener(this);
        llClearCache = findViewById(R.id.ll_clear_cache);
        llClearCache.setOnClickListener(this);
        tvCacheSize = findViewById(R.id.tv_cache_size);
        try {
            // getCacheSize is given the internal cache, the external cache and the "yintuimg"
            // folder. If it throws, the stack trace is printed and the label keeps its layout
            // text.
            String cacheSize = FileCacheUtils.getCacheSize(getCacheDir(), getExternalCacheDir(), new File(Environment.getExternalStorageDirectory() + File.separator + "yintuimg"));
            tvCacheSize.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvVersionName = findViewById(R.id.tv_version_name);
        // The version label is a fixed string and is not read from BuildConfig.
        tvVersionName.setText("2.0.9");
        switchVoice = findViewById(R.id.switch_voice);
        // Stored as the string "yes" or "no". A missing key defaults to "yes", so the switch
        // starts on for a fresh install.
        String voice = (String) SharedPreferencesUtils.get(this,"voice","yes");
        switchVoice.setChecked(TextUtils.equals(voice,"yes"));
        // Each toggle writes through to preferences straight away. There is no separate save step.
        switchVoice.setOnCheckedChangeListener((compoundButton, open) -> {
            SharedPreferencesUtils.put(this,"voice",open ? "yes" :"no");
        });

        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // The request runs on the io scheduler. Results are delivered on the main thread, so
        // onNext can change ivRedPoint directly.
        RxRetrofit.getInstance().getService().getRemoteVersion(AppConfig.UPDATE_APP_URL)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UpdateAppInfo>(this) {
                    @Override
                    public void onNext(UpdateAppInfo updateAppInfo) {
                        super.onNext(updateAppInfo);
                        // VERSION_CODE is the installed version code; show the red point when a newer one exists
                        if (BuildConfig.VERSION_CODE < Integer.valueOf(updateAppInfo.getVercode())) {
                            ivRedPoint.setVisibility(View.VISIBLE);
                        } else {
                            ivRedPoint.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_version_info:
                Intent intent = new Intent(SystemSettingsActivity.this, VersionInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_clear_cache:
                // The three clean calls run in this order on an io thread. Then a single empty
                // string is emitted, only to trigger onNext.
                Observable.create((ObservableOnSubscribe<String>) e -> {
                    FileCacheUtils.cleanInternalCache(SystemSettingsActivity.this);
                    FileCacheUtils.cleanExternalCache(SystemSettingsActivity.this);
                    FileCacheUtils.cleanExternalImgCache(SystemSettingsActivity.this);
                    // The value itself is ignored. Its arrival tells the main thread that cleaning
                    // has finished, so the size can be measured again.
                    e.onNext("");
                    e.onComplete();
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<String>(this) {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // This runs on the clicking thread before the io work starts, so
                                // the progress dialog appears at once.
                                if (dialog == null) {
                                    dialog = new ProgressDialog(SystemSettingsActivity.this);
                                    dialog.setMessage("正在清理...");
                                }
                                dialog.show();
                            }

                            @Override
                            public void onNext(String s) {
                                super.onNext(s);
                                try {
                                    // The size is measured again over the same three locations
                                    // used in initView. For example, if internal files could not
                                    // be deleted, the label shows what is left rather than zero.
                                    String cacheSize = FileCacheUtils.getCacheSize(getCacheDir(), getExternalCacheDir(), new File(Environment.getExternalStorageDirectory() + File.separator + "yintuimg"));
                                    tvCacheSize.setText(cacheSize);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                // onComplete follows the single onNext, so the dialog closes and
                                // the toast appears only after the label has been updated.
                                if (dialog != null) {
                                    dialog.cancel();
                                }
                                ToastUtils.showShort("清理完成");
                            }
                        });
                break;
        }
    }

}
