/*
 * Lets a user request a refund for the order passed in the starting intent, after asking for a
 * verification code and typing it with a reason. Submitting posts a refund; a reply carrying a QR
 * code means the refund is blocked, so its out-trade number is kept in outTradeNo and a dialog
 * offers to open the QR code in another app. When the activity resumes with outTradeNo set,
 * onResume queries that trade and, if its pay status is "1", resends the same refund built from
 * the current inputs. A plain success on either path shows a toast, sets RESULT_OK and finishes.
 * The submit button is disabled while a request runs and restored in the observers' onFinish.
 */
package com.example.am.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.OrderDetail;
import com.example.am.model.QueryOrderRequestBody;
import com.example.am.model.QueryOrderResponseBody;
import com.example.am.model.RefundAuthCodeRequestBody;
import com.example.am.model.RefundAuthCodeResponseBody;
import com.example.am.model.RefundRequestBody;
import com.example.am.model.RefundResponseBody;
import com.example.am.util.AmountUtils;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.GetAuthCodeButton;

import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RefundActivity extends MyBaseActivity implements  View.OnClickListener{
    private ImageButton ibBack;
    private TextView tvBossPhone;
    private EditText etRefundReason;
    private EditText etAuthCode;
    private Button btnSubmit;
    private GetAuthCodeButton btnGetAuthCode;
    /**
     * Order read from the "orderDetail" parcelable extra; its bill id, store id and amount feed
     * every request this screen sends.
     */
    private OrderDetail orderDetail;
    private  TextView tvRefundAmount;
    /**
     * Out-trade number of a refund that came back with a QR code; it starts empty so onResume does
     * nothing until a submit sets it, and a later QR reply replaces it.
     */
    private  String outTradeNo="";
    private String storeId;

    private String billId;
    String  amount  ;
    @Override
    protected int getContentView() {
        return R.layout.activity_refund;
    }
    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this,R.color.color_primary_white);
        UIUtil.setLightStatusBar(this);
    }
    @Override
    protected void getIntentData(Intent intent) {
        orderDetail = intent.getParcelableExtra("orderDetail");
    }
    @Override
    public  void onResume(){
        super.onResume();
        // Resuming also happens when the user comes back from the app opened by the QR dialog,
        // which is when a pending trade gets checked; an empty outTradeNo skips the query.
        if(!this.outTradeNo.isEmpty()) {
            RxRetrofit.getInstance().getService().queryOrder(new QueryOrderRequestBody("hb", this.outTradeNo)).
                    compose(new RxRetrofit.CommonTransformer<>()).
                    subscribe(new BaseObserver<CommonResponse<QueryOrderResponseBody>>(this) {
                        // Set when the refund is resent; its own onFinish then enables the button.
                        private boolean retrying;

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Blocks another submit while the query, and any refund it resends, is
                            // running.
                            btnSubmit.setText("正在退款,请等待");
                            btnSubmit.setEnabled(false);
                        }


                        @Override
                        public void onNext(CommonResponse<QueryOrderResponseBody> commonResponse) {
                            super.onNext(commonResponse);
                            QueryOrderResponseBody data = commonResponse.getData();

                            // Only pay status "1" resends the refund; any other status shows the
                            // server's pay result text, and onFinish below restores the button.
                            if (data.getPayStatus().equals("1")) {
                                retrying = true;
                                // Rebuilt from the current fields, so the code and reason typed
                                // before leaving the screen are reused; the amount is
                                // orderDetail.getFqAmount(), as in the first submit.
                                RefundRequestBody refundRequestBody = new RefundRequestBody(
                                        UserUtils.getLoginInfo().getVendorinfo().getId(),
                                        UserUtils.getLoginInfo().getUserInfo().getUserId(),
                                        orderDetail.getBillId(),
                                        etAuthCode.getText().toString().trim(),
                                        etRefundReason.getText().toString().trim(),
                                        orderDetail.getFqAmount()
                                );
                                RxRetrofit.getInstance().getService().refund(refundRequestBody)
                                        .compose(new RxRetrofit.CommonTransformer<>())
                                        .subscribe(new BaseObserver<CommonResponse<RefundResponseBody>>(RefundActivity.this) {
                                            @Override
                                            public void onNext(CommonResponse<RefundResponseBody> commonResponse) {
                                                super.onNext(commonResponse);
                                                RefundResponseBody refund = commonResponse.getData();
                                                // A QR code again means the refund did not go
                                                // through: its trade is queried on the next resume.
                                                if (refund.getQrCode() != null && !refund.getQrCode().isEmpty()) {
                                                    // Replacing outTradeNo means the next resume queries
                                                    // the new trade rather than the old one.
                                                    outTradeNo = refund.getOutTradeNo();
                                                    ToastUtils.showShort("此订单已领取红包，需返还红包后才可退款");
                                                    return;
                                                }
                                                // RESULT_OK tells the caller the refund went through
                                                // before this activity closes.
                                                ToastUtils.showShort("退款成功");
                                                setResult(RESULT_OK);
                                                RefundActivity.this.finish();

                                            }

                                            @Override
                                            protected void onFinish() {
                                                super.onFinish();
                                                btnSubmit.setText("提交");
                                                btnSubmit.setEnabled(true);
                                            }

                                        });
                            }else{
                                ToastUtils.showShort(data.getPayResult());
                            }
                        }
                        @Override
                        protected void onFinish() {
                            super.onFinish();
                            if (!retrying) {
                                btnSubmit.setText("提交");
                                btnSubmit.setEnabled(true);
                            }
                        }
                    });
        }

    }
    @Override
    protected void initView() {
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        tvBossPhone = findViewById(R.id.tv_boss_phone);
        String bossPhone =  UserUtils.getLoginInfo().getVendorinfo().getLegalPersonPhone();

        // Masks the boss phone by keeping characters 0–2 and 7–10 around four asterisks, e.g.
        // "abcdefghijk" becomes "abc****hijk"; a value shorter than 11 characters makes substring
        // throw.
        tvBossPhone.setText(bossPhone.substring(0,3)+"****"+bossPhone.substring(7,11));
        etRefundReason = findViewById(R.id.et_refund_reason);
        // The verification code is entered in the view with id et_new_password.
        etAuthCode = findViewById(R.id.et_new_password);
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        btnGetAuthCode = findViewById(R.id.btn_get_auth_code);
        btnGetAuthCode.setOnClickListener(this);
        tvRefundAmount = findViewById(R.id.tv_refund_amount);
        // The amount is turned into a string and passed to AmountUtils.changeF2Y; if that throws,
        // the stack trace is printed and the view keeps its layout text.
        try {

            tvRefundAmount.setText(AmountUtils.changeF2Y(orderDetail.getFqAmount()+""));
        }catch (Exception e){
              e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_submit:

                // Only the code is required; an empty reason is sent as an empty string after
                // trim.
                if(TextUtils.isEmpty(etAuthCode.getText().toString())){
                    ToastUtils.showShort("验证码不能为空");
                    return;
                }

                // Same fields as the resend in onResume: vendor and user id from the login info,
                // the order's bill id, the trimmed code and reason, and the order amount.
                RefundRequestBody refundRequestBody = new RefundRequestBody(
                        UserUtils.getLoginInfo().getVendorinfo().getId(),
                        UserUtils.getLoginInfo().getUserInfo().getUserId(),
                        orderDetail.getBillId(),
                        etAuthCode.getText().toString().trim(),
                        etRefundReason.getText().toString().trim(),
                        orderDetail.getFqAmount()
                );
                RxRetrofit.getInstance().getService().refund(refundRequestBody)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<RefundResponseBody>>(RefundActivity.this) {
                            @Override
                            public void onError(Throwable e) {

                                super.onError(e);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                // Disabled from subscription until onFinish, so a second tap
                                // cannot send a duplicate refund while one is in flight.
                                btnSubmit.setEnabled(false);
                                btnSubmit.setText("正在提交数据");
                            }

                            @Override
                            protected void onFinish() {
                                super.onFinish();

                                btnSubmit.setText("提交");
                                btnSubmit.setEnabled(true);
                            }

                            @Override
                            public void onNext(CommonResponse<RefundResponseBody> commonResponse) {
                                super.onNext(commonResponse);

                                final RefundResponseBody data = commonResponse.getData();
                                 // A non-empty QR code means the refund did not complete; the
                                 // trade number is stored before the dialog so onResume checks it
                                 // whichever button the user presses, including cancel, which only
                                 // dismisses.
                                 if(data.getQrCode() != null && !data.getQrCode().isEmpty()) {
                                     outTradeNo = data.getOutTradeNo();
                                     new AlertDialog.Builder(RefundActivity.this).setMessage("此订单已领取红包，需返还红包后才可退款").setPositiveButton("确定", (dialog, which) -> {
                                         Intent intent = new Intent("android.intent.action.VIEW");
                                         Uri uri = null;
                                         try {
                                             // The QR code is URL-encoded as UTF-8 into the query
                                             // of a custom-scheme URI; the catch only prints,
                                             // leaving uri null if encoding fails.
                                             uri = Uri.parse("alipays://platformapi/startapp?saId=10000007&qrcode=" + URLEncoder.encode(data.getQrCode(), "UTF-8"));
                                         } catch (UnsupportedEncodingException e) {
                                             e.printStackTrace();
                                         }
                                         // NEW_TASK starts the target in its own task; when no
                                         // installed app handles the URI,
                                         // ActivityNotFoundException is caught and a toast is
                                         // shown instead.
                                         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                         intent.setData(uri);
                                         try {
                                             startActivity(intent);
                                         } catch (ActivityNotFoundException e) {
                                             ToastUtils.showShort("未找到可打开此链接的应用");
                                         }
                                     }).setNegativeButton("取消", (dialog, which) -> {

                                     }).create().show();
                                 }else {
                                     // Plain success mirrors the resend path in onResume: toast,
                                     // RESULT_OK, finish.
                                     ToastUtils.showShort("退款成功");
                                     setResult(RESULT_OK);
                                     RefundActivity.this.finish();
                                 }



                            }

                        });






                break;
            case R.id.btn_get_auth_code:
                String vendorId =UserUtils.getLoginInfo().getVendorinfo().getId();
                String userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
                // The code request names vendor, store (the order's store id turned into a
                // string), user and bill, so the code is tied to this one order.
                RefundAuthCodeRequestBody requestBody =
                        new RefundAuthCodeRequestBody(vendorId, orderDetail.getStoreId()+"", userId, orderDetail.getBillId());
                RxRetrofit.getInstance().getService().getRefundAuthCode(requestBody)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<RefundAuthCodeResponseBody>>(this) {
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                // Disabled while sending; only onError below re-enables it here,
                                // and on success the button is handed to startCount.
                                btnGetAuthCode.setText("发送中");
                                btnGetAuthCode.setEnabled(false);
                            }
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                btnGetAuthCode.setEnabled(true);
                                btnGetAuthCode.setText("获取验证码");
                            }
                            @Override
                            public void onNext(CommonResponse<RefundAuthCodeResponseBody> commonResponse) {
                                super.onNext(commonResponse);
                                ToastUtils.showShort("验证码发送成功,请注意查收");
                                btnGetAuthCode.startCount();
                                // Moves focus to the code field so the code can be typed right
                                // after it is sent.
                                etAuthCode.requestFocus();

                            }
                        });

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs; no request code or result is acted on.
        Log.i("TAG", "onActivityResult: ");


    }
}
