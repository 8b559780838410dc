/*
 * Shows a payment QR code for one trade and waits for the payment to complete. getIntentData
 * copies the launching intent's extras into fields. initView then draws the code, fills the amount
 * texts and starts polling the order-query service every 2 seconds. A reply with pay status "1"
 * opens PayResultActivity, posts a "finishCapture" event and closes this screen. The result button
 * runs the same query once, and the scan button asks for camera permission before opening
 * CaptureActivity with extras for the current flow. EventBus registration lasts from
 * afterInitContentView to onDestroy, so other screens can close this one with a "finishQrcode"
 * event.
 */
package com.example.am.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.camera.CaptureActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.Event;
import com.example.am.model.QueryOrderRequestBody;
import com.example.am.model.QueryOrderResponseBody;
import com.example.am.util.QrCodeUtils;
import com.example.am.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QrCodeActivity extends MyBaseActivity {

    /**
     * img_qrcode shows the generated code bitmap, and ivCardQrcode shows a card background picked
     * by the flow in initView.
     */
    private ImageView img_qrcode, ivCardQrcode;
    //llSeeCollectMoneyDetail收款详情所在的条目;btnSeeCollectMoneyDetail查看收款详情按钮;btnScanPay收款详情的扫码收款btn
    private Button btn_PaymentResults, btnSeeCollectMoneyDetail, btnScanPay, btnBackColletcMoney;
    /**
     * Hidden in the "cashCapture" flow, so the detail card cannot be opened there.
     */
    private LinearLayout llSeeCollectMoneyDetail;
    /**
     * Two cards that take turns on screen: showCardQrcode and showCardCollectMoneyDetail each make
     * one visible and hide the other.
     */
    private RelativeLayout rlCardQrcode, rlCardCollectMoneyDetail;
    //tv_benjin 本金文本框；tv_total_amount 收款总价
    private TextView tv_fq_content, tv_bc_amount, tv_user_phone, tvHbAmount,
            tv_benjin, tv_total_amount;

    /**
     * Flow tag read with from.equals(...) in several places, so it must not be null. "stagePay"
     * and "cashCapture" choose the card background and the scan branch. Any value other than
     * "cashCapture" is reported to the result screen as "stagePaySuccess".
     */
    private String from;

    /**
     * Text encoded into the QR bitmap in initView.
     */
    private String mQrCodeStr;

    private String mBcAmountStr;
    private String mUserPhoneStr;

    /**
     * Trade number sent with every order query, both polled and manual.
     */
    private String mTradeNoStr;

    /**
     * Request code used by both scan launches in onClick.
     */
    private static final int REQUEST_SCAN = 62451;

    /**
     * Total amount, shown in two text views and forwarded as "amount" to the result screen and as
     * "huabaiAmount" to the stage scan.
     */
    private String hbAmount;

    private String hbBenJinAmount;

    private String totalAmount;

    private ImageButton ibBack;

    /**
     * Forwarded unchanged to CaptureActivity in the "stagePay" flow only. The result screens get
     * the query response under the same key instead.
     */
    private Bundle payInfo;

    private String fqxinxi;

    /**
     * Passed through to PayResultActivity on success.
     */
    private String billId;

   private int sellerInterest;

   private  String sellerInterestMoney;

   /**
    * Starts as "" so the stage scan always forwards a non-null value, and is replaced only when
    * the extra is present.
    */
   private String passId = "";

   /**
    * EventBus handler: only an event whose message is "finishQrcode" closes this screen, and
    * getMsg() must be non-null for the comparison.
    */
   @Subscribe
    public void finish(Event event){
        if (event.getMsg().equals("finishQrcode")){
            finish();
        }
   }

   @Override
    public void onBackPressed() {
        // Posting "finishCapture" before leaving lets a capture screen that listens for it close
        // as well.
        EventBus.getDefault().post(new Event(-1,"finishCapture",null));
        // Stops the polling subscription so no further order queries are sent once the user goes
        // back.
        if (disposable != null)
        {
            disposable.dispose();
        }
        super.onBackPressed();
    }

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        // Screen brightness 1.0 is the window maximum, which helps a scanner read the code.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.screenBrightness = 1.0f;
        getWindow().setAttributes(attributes);
        // Registered here and unregistered in onDestroy, so the "finishQrcode" handler is live for
        // the whole visible life of the screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing an already disposed RxJava Disposable has no effect, so this is harmless after
        // onBackPressed or a paid reply.
        if (disposable != null){
            disposable.dispose();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_qr_code;
    }

    @Override
    protected void initView() {
        // Reads the fields set by getIntentData, so that method must have run before this one.
        ibBack= findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        llSeeCollectMoneyDetail = findViewById(R.id.ll_see_collect_money_detail);
        ivCardQrcode = findViewById(R.id.iv_card_qrcode);
        btnBackColletcMoney = findViewById(R.id.btn_back_collect_money);
        rlCardQrcode = findViewById(R.id.rl_card_qrcode);
        rlCardCollectMoneyDetail = findViewById(R.id.rl_card_collect_money_detail);
        btnSeeCollectMoneyDetail = findViewById(R.id.btn_see_collect_money_detail);

        img_qrcode = findViewById(R.id.img_qrcode);
        tvHbAmount = findViewById(R.id.tvHbAmount);
        tv_user_phone = findViewById(R.id.tv_user_phone);
        tv_fq_content = findViewById(R.id.tv_fq_content);
        tv_bc_amount = findViewById(R.id.tv_bc_amount);
        tv_benjin = findViewById(R.id.tv_benjin);
        tv_total_amount = findViewById(R.id.tv_total_amount);
        btn_PaymentResults = findViewById(R.id.btn_PaymentResults);
        tvSellerInterest = findViewById(R.id.tv_seller_interest);
        tvHuabaiMoney = findViewById(R.id.tv_huabai_money);
        btnScanPay = findViewById(R.id.btn_scan_pay);

        btn_PaymentResults.setOnClickListener(this);
        btnScanPay.setOnClickListener(this);
        btnSeeCollectMoneyDetail.setOnClickListener(this);
        btnBackColletcMoney.setOnClickListener(this);

        // Renders mQrCodeStr as a 500 by 500 pixel bitmap.
        Bitmap bitmap = QrCodeUtils.generateBitmap(mQrCodeStr, 500, 500);
        img_qrcode.setImageBitmap(bitmap);

        //设置数据
        tvHbAmount.setText(hbAmount);
        tv_user_phone.setText(mUserPhoneStr);
        // Amounts are shown with a "￥ " prefix, e.g. a bcAmount of "120.00" appears as "￥ 120.00".
        tvSellerInterest.setText("￥ " + sellerInterestMoney );
        tv_fq_content.setText(fqxinxi);
        tv_bc_amount.setText("￥ " + mBcAmountStr);
        tv_total_amount.setText("￥ " + totalAmount);
        tv_benjin.setText("￥ " + hbBenJinAmount);
        tvHuabaiMoney.setText("￥ " + hbAmount);

        // Neither tag matching leaves the card background as the layout defines it.
        if(from.equals("stagePay")){
            //代表花呗结算的分期
            ivCardQrcode.setImageResource(R.drawable.bg_card_qrcode);
        }else if (from.equals("cashCapture")) {
            //代表是闪付分期收款
            ivCardQrcode.setImageResource(R.drawable.bg_card_gather_pay);
            llSeeCollectMoneyDetail.setVisibility(View.GONE);
        }

        // Any value of the "isSellerInterest" extra shows the row; only its absence hides it.
        if(getIntent().getStringExtra("isSellerInterest") != null )
        {
            findViewById(R.id.ll_seller_interest).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.ll_seller_interest).setVisibility(View.GONE);
        }

        //每2秒轮询查询订单的支付结果
        Observable.interval(2000,TimeUnit.MILLISECONDS).subscribe(new BaseObserver<Long>(this) {

            // Holds the interval subscription so the reply handler can check and end polling; the
            // same handle is copied to the activity field below.
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                this.disposable = d;
                // Sharing the handle with the activity lets onBackPressed and onDestroy stop the
                // polling.
                QrCodeActivity.this.disposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                super.onNext(aLong);
               // Each tick sends a new query with type "hb" and the trade number.
               RxRetrofit.getInstance().getService()
                        .queryOrder(new QueryOrderRequestBody("hb",mTradeNoStr))
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<QueryOrderResponseBody>>(QrCodeActivity.this) {
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                            }

                            // Overridden without calling super, so a failed query is silent and
                            // the next tick simply tries again.
                            @Override
                            public void onError(Throwable e) {
                            }


                            @Override
                            public void onNext(CommonResponse<QueryOrderResponseBody> commonResponse) {
                                super.onNext(commonResponse);
                                Log.i("TAG", "onNext: ===");
                                QueryOrderResponseBody data = commonResponse.getData();
                                // Only status "1" counts as paid. Any other status leaves polling
                                // running, and no message is shown. A reply that comes after polling
                                // was stopped (an earlier paid reply, or the screen left) is ignored.
                                if (data.getPayStatus().equals("1") && !disposable.isDisposed()) {
                                    //支付成功
                                    Intent intent = new Intent(QrCodeActivity.this, PayResultActivity.class);
                                    // "cashCapture" maps to "cashPaySuccess"; every other flow
                                    // maps to "stagePaySuccess".
                                    if (from.equals("cashCapture")) {
                                        //标识作为启动支付成功的标识(已成功支付,待对账)
                                        intent.putExtra("from", "cashPaySuccess");
                                    } else {
                                        intent.putExtra("from", "stagePaySuccess");
                                    }
                                    // Read from the launching intent rather than the passId field,
                                    // so it is null when the extra was absent.
                                    intent.putExtra("passId",getIntent().getStringExtra("passId"));
                                    intent.putExtra("amount",hbAmount);
                                    // The result screen receives the query response here, not the
                                    // payInfo bundle field.
                                    intent.putExtra("payInfo",data);
                                    intent.putExtra("billId",billId);
                                    startActivity(intent);
                                    // Finishing and then disposing ends the polling, and the
                                    // isDisposed check above keeps a second paid reply from
                                    // opening another result screen.
                                    EventBus.getDefault().post(new Event(-1,"finishCapture",null));
                                    finish();
                                    disposable.dispose();
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void getIntentData(Intent intent) {
        // Copies each extra into a field for initView and for forwarding; a missing string extra
        // leaves its field null.
        from = intent.getStringExtra("from");

        //总的花呗金额
        hbAmount = intent.getStringExtra("huabaiAmount");
        mQrCodeStr = intent.getStringExtra("qrCode");
        mTradeNoStr = intent.getStringExtra("tradeNo");
        mBcAmountStr = intent.getStringExtra("bcAmount");
        mUserPhoneStr = intent.getStringExtra("userPhone");
        hbBenJinAmount = intent.getStringExtra("fq_source_amount");
        totalAmount = intent.getStringExtra("totalAmount");
        fqxinxi = intent.getStringExtra("fqxinxi");
        // Defaults to 0 when the extra is absent.
        sellerInterest = intent.getIntExtra("sellerInterest",0);
        sellerInterestMoney = intent.getStringExtra("sellerInterestMoney");
        payInfo = intent.getBundleExtra("payInfo");
        billId = intent.getStringExtra("billId");

        if(getIntent().getStringExtra("passId") != null ){
            passId = getIntent().getStringExtra("passId");
        }
    }
   /**
    * Declared here but assigned in initView.
    */
   private TextView tvSellerInterest;
   private TextView tvHuabaiMoney;

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches on the clicked view id among the back, scan, detail, return and result
        // buttons.
        switch (v.getId()) {

            case R.id.ib_back:
                finish();
                break;
            // Only the "cashCapture" and "stagePay" flows start a scan; any other flow ignores
            // this button.
            case R.id.btn_scan_pay:
                //发起扫码收款
                if (from.equals("cashCapture"))
                {
                    //代表是闪付的分期
                    //动态申请扫描所需要的权限
                    RxPermissions permissions = new RxPermissions(this);
                    // requestEach emits one Permission result per requested permission, here only
                    // CAMERA. It leads to one of three outcomes: granted, denied but askable
                    // again, or denied for good.
                    permissions.requestEach(Manifest.permission.CAMERA)
                            .subscribe(permission -> {
                                if (permission.granted){
                                    //给与了权限,打开摄像头进行扫码
                                    Intent intent = new Intent(this, CaptureActivity.class);
                                    //传递花呗的金额
                                    intent.putExtra("huabaiAmount",getIntent().getStringExtra("huabaiAmount"));

                                    // The cash flow forwards "clientPhone" and "vehicleSn"
                                    // straight from the launching intent; this screen does not
                                    // otherwise read them.
                                    intent.putExtra("from","cashQrcode");
                                    intent.putExtra("clientPhone",getIntent().getStringExtra("clientPhone"));
                                    intent.putExtra("vehicleSn",getIntent().getStringExtra("vehicleSn"));
                                    startActivityForResult(intent,REQUEST_SCAN);
                                }else if (permission.shouldShowRequestPermissionRationale){
                                    // Shown when the user denied but may still be asked; the
                                    // button only closes the dialog.
                                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                                            .setMessage("扫码收款需要相机权限,请点击同意授予权限")
                                            .setPositiveButton("确定", (dialog, which) -> {
                                            }).create();
                                    alertDialog.show();
                                }else {
                                    // Shown when the system will no longer prompt, so the user
                                    // must enable the permission elsewhere and retry.
                                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                                            .setMessage("扫码收款需要相机权限,请开启权限后重试")
                                            .setPositiveButton("确定", (dialog, which) -> {
                                            }).create();
                                    alertDialog.show();
                                }
                            });
                }else {
                   //动态申请权限扫码第三方平台的二维码
                    if (from.equals("stagePay")){
                        //代表是花呗的分期
                        //动态申请扫描所需要的权限
                        RxPermissions permissions = new RxPermissions(this);
                        permissions.requestEach(Manifest.permission.CAMERA)
                                .subscribe(permission -> {
                                    if (permission.granted){
                                        //给与了权限,打开摄像头进行扫码
                                        Intent intent = new Intent(this, CaptureActivity.class);
                                        // The presence of the seller-interest extra is passed on
                                        // as the string "true".
                                        boolean isSellerInterest = getIntent().getStringExtra("isSellerInterest") != null;
                                        if (isSellerInterest)
                                            intent.putExtra("isSellerInterest","true");
                                        //传递花呗的金额
                                        intent.putExtra("huabaiAmount",hbAmount);
                                        // The stage flow forwards every value needed to rebuild
                                        // this screen's data, plus the payInfo bundle and passId.
                                        intent.putExtra("from","stageQrcode");
                                        intent.putExtra("fqxinxi",fqxinxi);
                                        intent.putExtra("bcAmount",mBcAmountStr);
                                        intent.putExtra("totalAmount",totalAmount);
                                        intent.putExtra("fq_source_amount",hbBenJinAmount);
                                        intent.putExtra("payInfo",payInfo);
                                        intent.putExtra("sellerInterestMoney",sellerInterestMoney);
                                        intent.putExtra("userPhone",mUserPhoneStr);
                                        intent.putExtra("passId",passId);
                                        startActivityForResult(intent,REQUEST_SCAN);
                                    }else if (permission.shouldShowRequestPermissionRationale){
                                        AlertDialog alertDialog = new AlertDialog.Builder(this)
                                                .setMessage("扫码收款需要相机权限,请点击同意授予权限")
                                                .setPositiveButton("确定", (dialog, which) -> {
                                                }).create();
                                        alertDialog.show();
                                    }else {
                                        AlertDialog alertDialog = new AlertDialog.Builder(this)
                                                .setMessage("扫码收款需要相机权限,请开启权限后重试")
                                                .setPositiveButton("确定", (dialog, which) -> {
                                                }).create();
                                        alertDialog.show();
                                    }
                                });
                    }
                }
                break;
            // Swaps the QR card for the collection detail card.
            case R.id.btn_see_collect_money_detail:
                //查看收款详情
                showCardCollectMoneyDetail();
                break;
            // Returns from the detail card to the QR card.
            case R.id.btn_back_collect_money:
                showCardQrcode();
                break;
            case R.id.btn_PaymentResults:
                //调用花呗的结果查询接口
                RxRetrofit.getInstance().getService().queryOrder(new QueryOrderRequestBody("hb",mTradeNoStr))
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<QueryOrderResponseBody>>(this) {


                            @Override
                            public void onNext(CommonResponse<QueryOrderResponseBody> commonResponse) {
                                super.onNext(commonResponse);
                                QueryOrderResponseBody data = commonResponse.getData();
                                if (data.getPayStatus().equals("1")) {
                                    //支付成功
                                    Intent intent = new Intent(QrCodeActivity.this, PayResultActivity.class);
                                    if (from.equals("cashCapture")) {
                                        //标识作为启动支付成功的标识(已成功支付,待对账)
                                        intent.putExtra("from", "cashPaySuccess");
                                    } else {
                                        intent.putExtra("from", "stagePaySuccess");
                                    }
                                    intent.putExtra("passId",getIntent().getStringExtra("passId"));
                                    intent.putExtra("amount",hbAmount);
                                    intent.putExtra("billId",billId);
                                    intent.putExtra("payInfo",data);
                                    startActivity(intent);
                                    EventBus.getDefault().post(new Event(-1,"finishCapture",null));
                                    // Polling is not disposed here; finishing leads to onDestroy,
                                    // which disposes it.
                                    finish();
                                } else {
                                    //业务处理失败
                                    ToastUtils.showShort(data.getPayResult());
                                }
                            }
                        });

                break;
        }
    }

    /**
     * 显示收款信息的页面
     */
    public void showCardCollectMoneyDetail() {

        //属于台阶式的切换布局的操作
        rlCardQrcode.setVisibility(View.GONE);
        // makeOutAnimation with false slides the QR card out to the left, while makeInAnimation
        // with false brings the detail card in from the right.
        rlCardQrcode.setAnimation(AnimationUtils.makeOutAnimation(this, false));

        rlCardCollectMoneyDetail.setVisibility(View.VISIBLE);
        rlCardCollectMoneyDetail.setAnimation(AnimationUtils.makeInAnimation(this, false));
    }

    /**
     * 显示扫二维码支付的页面
     */
    public void showCardQrcode() {

        //属于台阶式的切换布局的操作
        rlCardQrcode.setVisibility(View.VISIBLE);
        // The reverse of showCardCollectMoneyDetail: the QR card enters from the left and the
        // detail card leaves to the right.
        rlCardQrcode.setAnimation(AnimationUtils.makeInAnimation(this, true));

        rlCardCollectMoneyDetail.setVisibility(View.GONE);
        rlCardCollectMoneyDetail.setAnimation(AnimationUtils.makeOutAnimation(this, true));
    }
}
