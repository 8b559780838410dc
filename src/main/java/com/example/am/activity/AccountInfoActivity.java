/*
 * Shows the logged-in vendor's account details, loaded from the server when the screen opens and
 * again on pull-to-refresh. initView binds the views and shows the boss-only block only when the
 * user's duty id is "3". afterInitView then calls getAccountInfo, whose observer fills the text
 * views and stops the refresh header in onFinish. For other duty ids the same check masks the
 * legal person's phone. The back button closes the screen and the more-accounts button opens
 * ShopListActivity.
 */
package com.example.am.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.RegisterQueryRequestBody;
import com.example.am.model.RegisterQueryResponseBody;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AccountInfoActivity extends MyBaseActivity {

    private TextView tvStoreName;
    private LinearLayout llBossSee;
    private TextView tvChannelCode;
    private Button btnMoreAlipay;
    private TextView tvAddress;
    private TextView tvEmail;
    private TextView tvCreditCode;
    private TextView tvLegalPersonName;
    private TextView tvLegalPersonPhone;
    private TextView tvAlipayAccount;
    private ImageButton ibBack;
    private TextView tv_prov;
    private SmartRefreshLayout srlRefresh;

    @Override
    protected int getContentView() {
        return R.layout.activity_account_info;
    }

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setStatusBarColor(this, R.color.color_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void initView() {
        btnMoreAlipay = findViewById(R.id.btn_more_alipay);
        btnMoreAlipay.setOnClickListener(this);
        srlRefresh = findViewById(R.id.srl_refresh);
        // Load-more is turned off, so only the pull-down gesture starts a new query.
        srlRefresh.setEnableLoadMore(false);
        srlRefresh.setOnRefreshListener(refreshLayout -> {
            getAccountInfo();
        });

        llBossSee = findViewById(R.id.ll_boss_see);

        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        tvAddress = findViewById(R.id.tv_address);

        tvStoreName = findViewById(R.id.tv_store_name);
        tvEmail = findViewById(R.id.tv_email);
        tvCreditCode = findViewById(R.id.tv_credit_code);
        tvLegalPersonName = findViewById(R.id.tv_person_name);
        tvLegalPersonPhone = findViewById(R.id.tv_person_phone);
        tvAlipayAccount = findViewById(R.id.tv_alipay);
        tvChannelCode = findViewById(R.id.tv_channel_code);
        tv_prov = findViewById(R.id.tv_prov);

        // Only duty id "3" shows the llBossSee block; any other value, including null, hides it.
        String dutyId = UserUtils.getLoginInfo().getUserInfo().getDutyId();
        if ("3".equals(dutyId)){
            llBossSee.setVisibility(View.VISIBLE);
        }else{
            llBossSee.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the query from the vendor id and legal person phone stored in the login info, then
     * writes each returned field into its text view.
     */
    private void getAccountInfo() {
        RegisterQueryRequestBody requestBody = new RegisterQueryRequestBody(
                UserUtils.getLoginInfo().getVendorinfo().getId(),
                UserUtils.getLoginInfo().getVendorinfo().getLegalPersonPhone());
        RxRetrofit.getInstance().getService().registerQuery(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<RegisterQueryResponseBody>>(this) {
                    @Override
                    public void onNext(CommonResponse<RegisterQueryResponseBody> commonResponse) {
                        super.onNext(commonResponse);
                        RegisterQueryResponseBody.VendorInfo data = commonResponse.getData().getVendorInfo();
                        // The region is the province, city and county names joined with no
                        // separator between them.
                        tv_prov.setText(data.getProvinceName() + data.getCityName() + data.getCountyName());
                        tvAddress.setText(data.getAddress());
                        tvStoreName.setText(data.getVendorName());
                        tvEmail.setText(data.getEmail());
                        tvCreditCode.setText(data.getLicenceCode());
                        tvLegalPersonName.setText(data.getLegalPersonName());
                        tvLegalPersonPhone.setText(data.getLegalPersonPhone());
                        tvChannelCode.setText(data.getChannelCode());
                        tvAlipayAccount.setText(data.getAlipayAccount());
                        // Both logs print pieces of the phone number, using the same index ranges
                        // as the masking below.
                        Log.i("shop", "onNext: ===" + data.getLegalPersonPhone().substring(0,3));
                        Log.i("shop", "onNext: ===" + data.getLegalPersonPhone().substring(7,11));

                        // For users whose duty id is not "3", the phone set above is replaced by a
                        // masked form that keeps characters 0–2 and 7–10. For example, 13812345678
                        // becomes 138****5678.
                        String legalPersonPhoneStr = data.getLegalPersonPhone();
                        String dutyId = UserUtils.getLoginInfo().getUserInfo().getDutyId();
                        if (!"3".equals(dutyId)){
                            tvLegalPersonPhone.setText(legalPersonPhoneStr.substring(0,3)+ "****" +legalPersonPhoneStr.substring(7,11));
                        }
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        srlRefresh.finishRefresh();
                    }
                });
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // The first load runs here, after initView has bound every text view the observer writes
        // into.
        getAccountInfo();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_more_alipay:
                Intent intent = new Intent(this, ShopListActivity.class);
                startActivity(intent);
                break;
        }
    }
}
