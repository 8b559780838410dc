/*
 * Binds an Alipay collection account by having the user pay through the Alipay SDK and then
 * checking that the paying account matches the one typed in. Pressing activate sends the typed
 * name and account, plus the legal person's name and phone from the login info, to aliAuthPay. The
 * reply's trade number is kept in mOutTradeNo and its pay string is passed to payV2. payV2 runs
 * the SDK on a worker thread and posts the result to mHandler, which on resultStatus 9000 asks the
 * server through updateCollectAlipay and compares the reported buyer account with the typed one.
 * The complete button repeats that query and, on a match, returns the account, name and trade
 * number to the caller. Editing either field clears mOutTradeNo, so an activation only counts for
 * the text that was paid with.
 */
package com.example.am.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alipay.sdk.app.PayTask;
import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AliAuthPayRequestBody;
import com.example.am.model.AliAuthPayResponseBody;
import com.example.am.model.AlipayQueryResponseBody;
import com.example.am.model.CommonResponse;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.OnlyChineseFilter;
import com.example.am.util.PayResult;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.SingleTextWatcher;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 功能：拉起支付页面
 */
public class ModifyStoreAlipayActivity extends MyBaseActivity {
    /**
     * 用于支付宝账号绑定
     */
    private String mOutTradeNo = "";

    /**
     * Both input fields share textWatcher, so editing either one cancels the current activation.
     */
    private EditText etAlipayName;
    private EditText etAlipayAccount;
    private Button btnActivate;
    private ImageButton ibBack;
    private Button btnComplete;

    /**
     * Created in afterInitContentView and attached to both fields in initView, so it must exist
     * before initView registers it.
     */
    private SingleTextWatcher textWatcher;

    @Override
    protected int getContentView() {
        return R.layout.activity_modify_store_alipay;
    }

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
        textWatcher = new SingleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the trade number makes the complete step ask for a new activation, and
                // re-enabling the button undoes the disabled "已激活" state set after a successful
                // check.
                mOutTradeNo = "";
                btnActivate.setEnabled(true);
                btnActivate.setText("激活");
            }
        };
    }

    @Override
    protected void initView() {
        btnActivate = findViewById(R.id.btn_activate);
        btnActivate.setOnClickListener(this);
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        etAlipayName = findViewById(R.id.et_alipay_name);
        // setFilters replaces the field's filter array, so these single-element arrays are the
        // only input filters on each field.
        etAlipayName.setFilters(new InputFilter[]{new OnlyChineseFilter()});
        etAlipayName.addTextChangedListener(textWatcher);
        etAlipayAccount = findViewById(R.id.et_alipay_account);
        etAlipayAccount.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etAlipayAccount.addTextChangedListener(textWatcher);
        btnComplete = findViewById(R.id.btn_complete);
        btnComplete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch routes the three buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_activate://支付宝激活
                // The name must be non-empty and the account must pass
                // RegularExpressionUtil.isAlipayAccount before any request is sent; otherwise a
                // toast explains which check failed.
                String alipayName = etAlipayName.getText().toString();
                String alipayAccount = etAlipayAccount.getText().toString();
                if (TextUtils.isEmpty(alipayName)) {
                    ToastUtils.showShort("支付宝认证人不能为空");
                } else if (!RegularExpressionUtil.isAlipayAccount(alipayAccount)) {
                    ToastUtils.showShort("支付宝账号格式不正确");
                } else {
                    // The request combines the typed account and holder name with the vendor's
                    // legal person name and phone from the stored login info.
                    AliAuthPayRequestBody requestBody = new AliAuthPayRequestBody(alipayAccount, alipayName, UserUtils.getLoginInfo().getVendorinfo().getLegalPersonName(), UserUtils.getLoginInfo().getVendorinfo().getLegalPersonPhone());
                    RxRetrofit.getInstance().getService()
                            .aliAuthPay(requestBody)
                            .compose(new RxRetrofit.CommonTransformer<CommonResponse<AliAuthPayResponseBody>>())
                            .subscribe(new BaseObserver<CommonResponse<AliAuthPayResponseBody>>(this) {
                                // Each subscription owns its loading dialog: it is opened in
                                // onSubscribe and closed in both onNext and onError, so it is
                                // dismissed whether the request succeeds or fails.
                                Dialog dialog;

                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                    dialog = CommonGrayDialog.createLoadingDialog(ModifyStoreAlipayActivity.this, "");
                                }

                                @Override
                                public void onNext(CommonResponse<AliAuthPayResponseBody> commonResponse) {
                                    super.onNext(commonResponse);
                                    CommonGrayDialog.closeDialog(dialog);
                                    final AliAuthPayResponseBody data = commonResponse.getData();
                                    // The trade number is stored before the payment starts,
                                    // because mHandler and the complete button both send it to
                                    // updateCollectAlipay later.
                                    mOutTradeNo = data.getOutTradeNo();
                                    payV2(data.getPayString());
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    CommonGrayDialog.closeDialog(dialog);
                                }
                            });
                }
                break;
            case R.id.btn_complete://完成绑定
                // Same field checks as activate, plus a non-empty mOutTradeNo, which only a
                // successful aliAuthPay reply sets and any later edit clears.
                String alipayNameAllow = etAlipayName.getText().toString();
                String alipayAccountAllow = etAlipayAccount.getText().toString();
                if (TextUtils.isEmpty(alipayNameAllow)) {
                    ToastUtils.showShort("支付宝认证人不能为空");
                } else if (!RegularExpressionUtil.isAlipayAccount(alipayAccountAllow)) {
                    ToastUtils.showShort("支付宝账号格式不正确");
                } else if (TextUtils.isEmpty(mOutTradeNo)) {
                    ToastUtils.showShort("请激活收款支付宝帐号");
                } else {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("outTradeNo", mOutTradeNo);
                    // The body is the JSON object {"outTradeNo": <stored trade number>} sent as
                    // application/json.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                    RxRetrofit.getInstance().getService()
                            .updateCollectAlipay(body)
                            .compose(new RxRetrofit.CommonTransformer<CommonResponse<AlipayQueryResponseBody>>())
                            .subscribe(new BaseObserver<CommonResponse<AlipayQueryResponseBody>>(this) {
                                Dialog dialog;

                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                    dialog = CommonGrayDialog.createLoadingDialog(ModifyStoreAlipayActivity.this, "");
                                }

                                @Override
                                public void onNext(CommonResponse<AlipayQueryResponseBody> commonResponse) {
                                    super.onNext(commonResponse);
                                    CommonGrayDialog.closeDialog(dialog);
                                    final AlipayQueryResponseBody data = commonResponse.getData();
                                    if (TextUtils.equals("1", data.getPayStatus())) {
                                        //支付状态1：支付成功
                                        String accountAuth = data.getBuyerLogonId();
                                        String accountStart = accountAuth.substring(0, accountAuth.indexOf("*")).toLowerCase();
                                        String accountEnd = accountAuth.substring(accountAuth.lastIndexOf("*") + 1).toLowerCase();
                                        // The typed account is trimmed and lowercased, so the
                                        // comparison ignores case and surrounding spaces.
                                        String account = etAlipayAccount.getText().toString().trim().toLowerCase();
                                        if (account.startsWith(accountStart) && account.endsWith(accountEnd)) {
                                            //支付宝账号没输错
                                            Intent intent = new Intent();
                                            // The returned account is the trimmed lowercase form,
                                            // not the raw field text.
                                            intent.putExtra("alipayAccount", account);
                                            intent.putExtra("alipayName", alipayNameAllow);
                                            intent.putExtra("outTradeNo", mOutTradeNo);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else {
                                            // On a mismatch the dialog shows the masked paying
                                            // account next to the typed one, and the activity
                                            // stays open.
                                            String message = "请填写正确的支付宝帐号" + accountAuth + "(实际付款账号)" + "\n" + account + "(填写的账号)";
                                            AlertDialog dialog = new AlertDialog.Builder(ModifyStoreAlipayActivity.this).setMessage(message).setPositiveButton("确定", (dialog1, which) -> {
                                                dialog1.dismiss();
                                            }).create();
                                            dialog.show();
                                        }
                                    } else {
                                        // Any pay status other than "1" means the stored trade
                                        // number has not been paid, so the user is asked to
                                        // activate again.
                                        ToastUtils.showShort("请激活支付宝账号");
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    CommonGrayDialog.closeDialog(dialog);
                                }
                            });
                }
                break;
            // Leaves without setting a result.
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * 在子线程中拉起支付宝支付，结果通过 mHandler 返回
     */
    public void payV2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ModifyStoreAlipayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                // what = 1 is the only case mHandler acts on; the map travels in obj.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // PayResult reads the SDK's result map; only resultStatus decides what happens
                    // next.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // A success from the SDK is not treated as final: the server is queried
                        // with the same trade number, and the same masked-prefix and suffix check
                        // as the complete button is applied.
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("outTradeNo", mOutTradeNo);
                        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                        RxRetrofit.getInstance().getService()
                                .updateCollectAlipay(body)
                                .compose(new RxRetrofit.CommonTransformer<CommonResponse<AlipayQueryResponseBody>>())
                                .subscribe(new BaseObserver<CommonResponse<AlipayQueryResponseBody>>(ModifyStoreAlipayActivity.this) {
                                    Dialog dialog;

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        super.onSubscribe(d);
                                        dialog = CommonGrayDialog.createLoadingDialog(ModifyStoreAlipayActivity.this, "");
                                    }

                                    @Override
                                    public void onNext(CommonResponse<AlipayQueryResponseBody> commonResponse) {
                                        super.onNext(commonResponse);
                                        CommonGrayDialog.closeDialog(dialog);
                                        final AlipayQueryResponseBody data = commonResponse.getData();
                                        //支付状态1：支付成功
                                        if (TextUtils.equals("1", data.getPayStatus())) {
                                            //激活校验
                                            String accountAuth = data.getBuyerLogonId();
                                            // Same masking rule as in the complete step:
                                            // "ab***@x.com" gives start "ab" and end "@x.com",
                                            // each compared lowercase with the trimmed typed
                                            // account.
                                            String accountStart = accountAuth.substring(0, accountAuth.indexOf("*")).toLowerCase();
                                            String accountEnd = accountAuth.substring(accountAuth.lastIndexOf("*") + 1).toLowerCase();
                                            String account = etAlipayAccount.getText().toString().trim().toLowerCase();
                                            if (account.startsWith(accountStart) && account.endsWith(accountEnd)) {
                                                //支付宝账号没输错
                                                btnActivate.setEnabled(false);
                                                btnActivate.setText("已激活");
                                                ToastUtils.showShort("激活成功");
                                            } else {
                                                // On a mismatch the button is re-enabled and
                                                // labelled "激活" again, so the user can fix the
                                                // account and pay again.
                                                btnActivate.setEnabled(true);
                                                btnActivate.setText("激活");
                                                String message = "请填写正确的支付宝帐号" + accountAuth + "(实际付款账号)" + "\n" + account + "(填写的账号)";
                                                AlertDialog dialog = new AlertDialog.Builder(ModifyStoreAlipayActivity.this).setMessage(message).setPositiveButton("确定", (dialog1, which) -> {
                                                }).create();
                                                dialog.show();
                                            }
                                        } else {
                                            // If the server does not report status "1", the button
                                            // is reset and the server's own message is shown
                                            // instead of a fixed text.
                                            btnActivate.setEnabled(true);
                                            btnActivate.setText("激活");
                                            ToastUtils.showShort(commonResponse.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On a network or server error the loading dialog is
                                        // closed and the button is reset, so activation can be
                                        // retried.
                                        super.onError(e);
                                        CommonGrayDialog.closeDialog(dialog);
                                        btnActivate.setEnabled(true);
                                        btnActivate.setText("激活");
                                    }
                                });
                    } else {
                        // Any SDK status other than 9000 skips the server query, and mOutTradeNo
                        // keeps its value until one of the fields is edited.
                        ToastUtils.showShort("支付未成功");
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
