/*
 * Shows one payment channel's details and lets the user apply to open it. getIntentData copies the
 * four extras sent by CollectPassActivity into fields. initView reads these fields to set the
 * title, icon, description and which action widgets are visible. The action button either opens
 * StagesActivity, for type "22", or sends an apply request. During that request the button is
 * disabled, and its label changes when the request succeeds.
 */
package com.example.am.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.ApplyPassRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;

import io.reactivex.disposables.Disposable;

public class CollectPassDetailActivity extends MyBaseActivity {
    private ImageButton ibBack;
    private LinearLayout llWaiting;
    private TextView tvContent;
    private LinearLayout llAction;
    private Button btnAction;
    /**
     * Filled from the intent in getIntentData and then read in initView and onClick; they stay
     * unchanged afterwards.
     */
    private String passName, passStatus, passType, passDescription;
    private ImageView ivPassType;
    private TextView tvPassName;

    @Override
    protected int getContentView() {
        return R.layout.activity_collect_pass_detail;
    }

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setStatusBarColor(this, R.color.color_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // These keys match the extras put by CollectPassActivity when a channel row is tapped.
        passName = intent.getStringExtra("passName");
        passStatus = intent.getStringExtra("passStatus");
        passType = intent.getStringExtra("passType");
        passDescription = intent.getStringExtra("passDescription");
    }

    @Override
    protected void initView() {
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        llWaiting = findViewById(R.id.ll_watiting);
        tvContent = findViewById(R.id.tv_content);
        llAction = findViewById(R.id.ll_action);
        btnAction = findViewById(R.id.btn_action);
        btnAction.setOnClickListener(this);
        ivPassType = findViewById(R.id.iv_pass_type);
        tvPassName = findViewById(R.id.tv_pass_name);
        tvPassName.setText(passName);
        // passStatus and passType are called on directly here and below, so both extras must be
        // non-null.
        if (passStatus.equals("0")) {
            // Type "22" gets its own button label, and onClick sends it to StagesActivity instead
            // of applyPass.
            if ("22".equals(passType)) {
                btnAction.setText("去做单开通(大于500元的花呗分期收款)");
            } else {
                btnAction.setText("申请开通");

            }
            llAction.setVisibility(View.VISIBLE);
            llWaiting.setVisibility(View.GONE);
            btnAction.setVisibility(View.VISIBLE);
        } else if (passStatus.equals("1")) {
            // Status "1" hides the whole action area, so no button or waiting view is shown.
            llAction.setVisibility(View.GONE);
        } else if (passStatus.equals("2")) {
            // Status "2" shows the waiting view in place of the button. Any other status leaves
            // the layout's default visibility.
            llAction.setVisibility(View.VISIBLE);
            btnAction.setVisibility(View.GONE);
            llWaiting.setVisibility(View.VISIBLE);
        }
        // The detail icons follow the same type-id grouping as the list icons in
        // CollectPassActivity.
        if (passType.equals("11") || passType.equals("12") || passType.equals("13")) {
            ivPassType.setImageResource(R.drawable.icon_collect_pass_detail_huabai);
        } else if ("21".equals(passType)) {
            ivPassType.setImageResource(R.drawable.icon_collect_pass_detail_alipay);
        } else if ("22".equals(passType)) {
            ivPassType.setImageResource(R.drawable.icon_collect_pass_detail_huabai_small);
        } else if ("31".equals(passType)) {
            ivPassType.setImageResource(R.drawable.icon_collect_pass_detail_wx);
        } else if ("41".equals(passType)) {
            ivPassType.setImageResource(R.drawable.icon_collect_pass_detail_ws);
        }
        tvContent.setText(passDescription);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_action:
                if ("22".equals(passType)) {
                    Intent intent = new Intent(CollectPassDetailActivity.this, StagesActivity.class);
                    // StagesActivity receives "primary" under the key "stageType".
                    intent.putExtra("stageType", "primary");
                    startActivity(intent);
                } else {
                    applyPass(passType);
                }
                break;
            default:
                break;
        }
    }

    /*
     * 申请开通
     * */
    public void applyPass(String typeId) {
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        ApplyPassRequestBody requestBody = new ApplyPassRequestBody(vendorId, typeId, UserUtils.getLoginInfo().getUserInfo().getUserId());
        RxRetrofit.getInstance().getService().applyPass(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The button is disabled before the request goes out, so repeated taps
                        // cannot send a second apply while the first one is pending.
                        btnAction.setEnabled(false);
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(CommonResponse<String> commonResponse) {
                        super.onNext(commonResponse);
                        // After a successful apply the button keeps its disabled state and shows
                        // the submitted label, so the user cannot apply twice.
                        btnAction.setText("申请已提交");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The button is enabled again only on error, so the user can retry.
                        btnAction.setEnabled(true);

                    }
                });
    }
}
