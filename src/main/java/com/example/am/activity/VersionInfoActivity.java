/*
 * About screen: it shows the logo and version text, then fetches a remote version descriptor and
 * marks whether a newer build exists. The check runs in afterInitView, once the views have been
 * found. Its result decides whether the update row gets a click listener, while the ll_comment row
 * always has one. Both rows open this package's page through a market: link.
 */
package com.example.am.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.am.BuildConfig;
import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.constant.AppConfig;
import com.example.am.model.UpdateAppInfo;
import com.example.am.util.UIUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class VersionInfoActivity extends MyBaseActivity implements View.OnClickListener {

    private ImageButton ibBack;
    private LinearLayout llUpdate;
    private LinearLayout llComment;
    private ImageView ivLogo;
    private ImageView ivRedPoint;
    private TextView tvNewVersion;
    private TextView tvVersionName;


    @Override
    protected int getContentView() {
        return R.layout.activity_version_info;
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }


    @Override
    protected void initView() {
        ivLogo = findViewById(R.id.iv_logo);
        if ("yintu".equals("yintu")) {
            ivLogo.setImageResource(R.drawable.icon_version_info_logo);
        } else {
            ivLogo.setImageResource(R.drawable.icon_zhiqi_launch);
        }
        ivRedPoint = findViewById(R.id.iv_red_point);
        llUpdate = findViewById(R.id.ll_update);
        tvNewVersion = findViewById(R.id.tv_new_version);

        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        llComment = findViewById(R.id.ll_comment);
        llComment.setOnClickListener(this);

        tvVersionName = findViewById(R.id.tv_version_name);
        tvVersionName.setText("2.0.9");
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // The request runs on an io thread and is observed on the main thread, so onNext can
        // change the views directly.
        RxRetrofit.getInstance().getService()
                .getRemoteVersion(AppConfig.UPDATE_APP_URL)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UpdateAppInfo>(this) {
                    @Override
                    public void onNext(UpdateAppInfo updateAppInfo) {
                        super.onNext(updateAppInfo);
                        // VERSION_CODE is the local version code
                        if (BuildConfig.VERSION_CODE < Integer.valueOf(updateAppInfo.getVercode())) {
                            tvNewVersion.setText("有新版本");
                            ivRedPoint.setVisibility(View.VISIBLE);
                            // This is the only place llUpdate gets a listener. Before the reply,
                            // on an error, or when no newer version exists, the row does nothing.
                            llUpdate.setOnClickListener(VersionInfoActivity.this);
                        } else {
                            tvNewVersion.setText("当前没有更新版本");
                            ivRedPoint.setVisibility(View.GONE);
                        }
                    }

                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_comment:
            case R.id.ll_update:
                try {
                    // Both rows share this path. FLAG_ACTIVITY_NEW_TASK launches the store in a
                    // separate task when its affinity differs from this app's.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) { // 当手机没有安装Android应用市场时会抛出异常
                    Toast.makeText(VersionInfoActivity.this,
                            "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
        }
    }
}
