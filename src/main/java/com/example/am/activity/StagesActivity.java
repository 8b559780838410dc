/*
 * Runs an installment-payment order screen that loads the vendor's installment packages, selects
 * one matching the "stageType" extra, recomputes the fees whenever the amounts or the period
 * change, validates the form, and posts an order request whose response opens QrCodeActivity.
 * mHuabaiStage and mHuabaiStageDetail hold the chosen package and period, setAmountTxt writes the
 * computed amount strings, and onClick reads them to build the request and the next screen's
 * extras. The order of calls matters: initDates triggers getStageList, amounts stay uncomputed
 * until a period is selected, and confirm runs checkFormInfo, then setAmountTxt, then the request.
 * The EventBus subscription is opened in initTopBar and closed in onDestroy, so events can clear
 * or close the form from elsewhere.
 */
package com.example.am.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.camera.CaptureActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AlipayQrcodeRequestBody;
import com.example.am.model.AlipayQrcodeResponseBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.Event;
import com.example.am.model.HuabaiStage;
import com.example.am.model.HuabaiStageDetail;
import com.example.am.util.AmountUtils;
import com.example.am.util.BigDecimalUtils;
import com.example.am.util.DateUtils;
import com.example.am.util.DecimalDigitsInputFilter;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.SingleTextWatcher;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.ActionSheetDialog;
import com.example.am.view.CommonGrayDialog;
import com.google.gson.JsonObject;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StagesActivity extends BaseActivity {
    private LinearLayout llSelectPeriod;
    private ImageButton ibBack;
    private TextView tvSelectPeriod;
    private TextView tvSelectPackage;
    private TextView tvTitle;
    private Button btn_next;
    private EditText etUserName;
    private EditText etUserPhone;
    private EditText etBrand;
    private EditText etGoodsNumber;
    private EditText etOrderMoney;
    private EditText etStageQuota;
    private ImageView ibScan;
    private RelativeLayout rlOrderDetail;
    private TextView tv_hbAmount;
    /**
     * Request code for CaptureActivity, which is the only case that onActivityResult acts on; a
     * result for REQUEST_QRCODE goes to the default branch and is ignored.
     */
    private final static int REQUEST_SCAN = 62451;
    private final static int REQUEST_QRCODE = 62965;
    private TextView tvCollectRecord;
    private SwipeRefreshLayout srlLoadData;

    //计算出来的数据
    private String mOrderMoney;
    /**
     * These m-prefixed input strings are trimmed snapshots of the form fields, taken by
     * checkFormInfo just before the order request, so they may lag behind what is on screen until
     * confirm is pressed.
     */
    private String mStagesQuota;
    private String mUserName;
    private String mUserPhone;
    private String mBrand;
    private String mGoodsNumber;


    /**
     * These fields are outputs of setAmountTxt. mBcAmount starts empty, so checkFormInfo rejects
     * confirm until setAmountTxt has run at least once with a period selected and both amounts
     * filled.
     */
    private String mServiceFee = "0";
    private String mBcAmount= "";
    private String totalAmount= "";
    private String hbAmoungFee = "";
    private String hbBenjinFee = "";
    /**
     * Per-period repayment amount that setAmountTxt folds into the cbEachReturn label text, and
     * that text is forwarded as "fqxinxi".
     */
    private String mEachReturn = "0.00";

    //---------------------花呗信息保存--------------------------
    private List<HuabaiStage> mHuabaiStageList = new ArrayList<>();
    /**
     * Holds the detail list of the first package returned by the server; setAmountTxt only checks
     * whether it is empty, which shows whether the vendor has any plan configured.
     */
    private List<HuabaiStageDetail> mHuabaiStageDetailList = new ArrayList<>();
    /**
     * Currently selected package. It stays null until getStageList finds one whose fqActiveTypeKey
     * matches stageType or the user picks one, and while it is null the period picker does
     * nothing.
     */
    private HuabaiStage mHuabaiStage;
    /**
     * Currently selected period. setAmountTxt returns early while this is null, so no amounts are
     * computed before a period is chosen.
     */
    private HuabaiStageDetail mHuabaiStageDetail;
    private TextView tv_bcAmount;
    private TextView tvTotalAmount;
    private TextView tvHuabaiPrincipal;
    private TextView tvSellerInterest;
    private LinearLayout llStageInfo;
    private CheckBox cbEachReturn;
    private String goodsModel = "";
    private String customerName = "";
    private String phoneNumber = "";
    private String goodsNumber = "";

    /**
     * Read from the intent in initDates. getStageList maps "primary" to fqActiveTypeKey 1,
     * "sellerDiscount" to 2 and "sellerGift" to 3.
     */
    String stageType = "";
    /**
     * Stays empty unless the intent carries a "passId" extra. When set, it is sent with the order,
     * forwarded to QrCodeActivity, and pins the period to the first detail; a "clearPass" event
     * resets it.
     */
    private String passId = "";


    @Override
    protected void initTopBar() {
        unableNav();
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
        // Registers the @Subscribe handler clearText. It must be paired with the unregister in
        // onDestroy, or the bus keeps a reference to a finished activity.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void clearText(Event event){
        // "clearText" clears the amounts, brand, goods number, phone and customer name.
        // "clearPass" drops passId and unlocks the period row that getStageList locked.
        if (event.getMsg().equals("clearText")){
            etOrderMoney.setText("");
            etStageQuota.setText("");
            etBrand.setText("");
            etGoodsNumber.setText("");
            etUserPhone.setText("");
            etUserName.setText("");
        }else if(event.getMsg().equals("finishStage")){
            finish();
        }else if (event.getMsg().equals("clearPass")){
            passId = "";
            llSelectPeriod.setClickable(true);
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_stages_layout);
    }

    @Override
    protected void initView() {
        llSelectPeriod = findViewById(R.id.ll_select_period);
        llSelectPeriod.setOnClickListener(this);

        rlOrderDetail = findViewById(R.id.rl_order_detail);
        cbEachReturn = findViewById(R.id.cb_each_return);
        // Only toggles whether the order detail block is shown; the checkbox's own text is the
        // per-period summary that setAmountTxt rewrites.
        cbEachReturn.setOnCheckedChangeListener((buttonView,isChecked)->{
            if (isChecked) {
                rlOrderDetail.setVisibility(View.VISIBLE);
            }else {
                rlOrderDetail.setVisibility(View.GONE);
            }
        });
        llStageInfo = findViewById(R.id.ll_stage_info);
        tvCollectRecord = findViewById(R.id.tv_collect_record);
        tvCollectRecord.setOnClickListener(this);
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        srlLoadData = findViewById(R.id.srl_load_data);
        srlLoadData.setColorSchemeResources(R.color.color_button_primary_default);
        // A pull reloads only while no packages have been loaded. Otherwise the spinner is stopped
        // at once, and in the loading case getStageList's onFinish stops it.
        srlLoadData.setOnRefreshListener(()->{
            if (mHuabaiStageList.size() == 0) {
                getStageList();
            }else {
                srlLoadData.setRefreshing(false);
            }
        }
        );
        btn_next = findViewById(R.id.btn_confirm);
        tv_hbAmount = findViewById(R.id.tv_hbAmount);
        tvTotalAmount = findViewById(R.id.tv_totalAmount);
        tv_bcAmount = findViewById(R.id.tv_bcAmount);

        etOrderMoney = findViewById(R.id.et_order_money);
        etOrderMoney.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(10, 2)});
        // Every edit recomputes the amounts. When setAmountTxt clamps the order amount with
        // setText, this watcher fires again with the clamped value, which then passes the maximum
        // check.
        etOrderMoney.addTextChangedListener(new SingleTextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
                setAmountTxt();
            }
        });
        etStageQuota = findViewById(R.id.et_stages_quota);
        etStageQuota.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(10, 2)});
        // Same recompute as for the order amount; setAmountTxt needs both fields non-empty before
        // it calculates anything.
        etStageQuota.addTextChangedListener(new SingleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                setAmountTxt();
            }
        });
        tvSelectPackage = findViewById(R.id.tv_select_package);
        tvSelectPackage.setOnClickListener(this);
        tvSelectPeriod = findViewById(R.id.tv_select_period);
        tvHuabaiPrincipal = findViewById(R.id.tv_huabaiPrincipal);
        tvSellerInterest = findViewById(R.id.tv_seller_interest);
        etUserName = findViewById(R.id.et_user_name);
        // Name, brand and goods number reject spaces while typing; the phone field has no filter
        // and is only trimmed and pattern-checked in checkFormInfo.
        etUserName.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etUserPhone = findViewById(R.id.et_user_phone);
        etBrand = findViewById(R.id.et_brand);
        etBrand.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etGoodsNumber = findViewById(R.id.et_goods_number);
        etGoodsNumber.setFilters(new InputFilter[]{new NoSpaceFilter()});
        ibScan = findViewById(R.id.ib_scan);
    }

    @Override
    protected void initListener() {
        btn_next.setOnClickListener(this);
        ibScan.setOnClickListener(this);
    }

    @Override
    protected void initDates() {
        // passId keeps its empty default when the extra is absent, so later code can send it
        // without a null check.
        if (getIntent().getStringExtra("passId") != null) {
            passId = getIntent().getStringExtra("passId");
        }
        stageType = getIntent().getStringExtra("stageType");
        // The seller-interest row is shown only for "sellerDiscount"; any other or missing
        // stageType gets the plain title with the row hidden.
        if ("sellerGift".equals(stageType)) {
            tvTitle.setText("商家赠礼购");
            findViewById(R.id.rl_seller_interest).setVisibility(View.GONE);
        }else if ("sellerDiscount".equals(stageType)) {
            tvTitle.setText("商家贴息购");
            findViewById(R.id.rl_seller_interest).setVisibility(View.VISIBLE);
        }else {
            tvTitle.setText("花呗分期");
            findViewById(R.id.rl_seller_interest).setVisibility(View.GONE);
        }
        //加载数据
        getStageList();
    }

    @Override
    protected void initStateBar() {

    }

    public void getStageList() {
        // The request body is a JSON object carrying only the logged-in vendor's id, sent as
        // application/json.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("vendorId", UserUtils.getLoginInfo().getVendorinfo().getId());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RxRetrofit.getInstance().getService()
                .stageList(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())//线程切换，数据解析，异常处理
                .subscribe(new BaseObserver<CommonResponse<List<HuabaiStage>>>(this) {
                    @Override
                    public void onNext(CommonResponse<List<HuabaiStage>> commonResponse) {
                        super.onNext(commonResponse);
                        List<HuabaiStage> data = commonResponse.getData();
                        // Both lists are cleared before being refilled so a reload never
                        // duplicates packages.
                        mHuabaiStageDetailList.clear();
                        // Only the first package's details are kept in this list (none when the
                        // vendor has no package). setAmountTxt uses it solely to check that a plan
                        // exists.
                        if (!data.isEmpty()) mHuabaiStageDetailList.addAll(data.get(0).getDetail());

                        mHuabaiStageList.clear();
                        mHuabaiStageList.addAll(data);
                        // Takes the first package whose fqActiveTypeKey matches stageType and
                        // stops. mHuabaiStage is not reset beforehand, so when nothing matches it
                        // keeps whatever value it already had.
                        for (HuabaiStage huabaiStage : mHuabaiStageList) {
                            if (TextUtils.equals(stageType, "primary")){
                                if (huabaiStage.getFqActiveTypeKey() == 1) {
                                    mHuabaiStage = huabaiStage;
                                    break;
                                }
                            }else if (TextUtils.equals(stageType,"sellerDiscount")){
                                if (huabaiStage.getFqActiveTypeKey() == 2) {
                                    mHuabaiStage = huabaiStage;
                                    break;
                                }
                            }else if (TextUtils.equals(stageType,"sellerGift")){
                                if (huabaiStage.getFqActiveTypeKey() == 3) {
                                    mHuabaiStage = huabaiStage;
                                    break;
                                }
                            }

                        }

                        // A missing seller-discount or seller-gift package produces a
                        // non-cancelable dialog: the positive button opens CollectPassActivity and
                        // finishes this screen, and the negative button just finishes. A "primary"
                        // request with no match shows no dialog and leaves the pickers empty.
                        if (stageType.equals("sellerDiscount") && mHuabaiStage == null){
                            //弹出窗口
                            AlertDialog dialog = new AlertDialog.Builder(StagesActivity.this)
                                    .setMessage("贴息购暂未开通")
                                    .setCancelable(false)
                                    .setPositiveButton("开通", (dialogInterface, which) -> {
                                        Intent intent = new Intent(StagesActivity.this, CollectPassActivity.class);
                                        StagesActivity.this.startActivity(intent);
                                        StagesActivity.this.finish();

                                    })
                                    .setNegativeButton("取消", (dialogInterface, which) -> {
                                        StagesActivity.this.finish();
                                    })
                                    .create();
                            dialog.show();
                        }else if (stageType.equals("sellerGift") && mHuabaiStage == null){
                            //弹出窗口
                            AlertDialog dialog = new AlertDialog.Builder(StagesActivity.this)
                                    .setMessage("赠礼购暂未开通")
                                    .setCancelable(false)
                                    .setPositiveButton("开通", (dialogInterface, which) -> {
                                        Intent intent = new Intent(StagesActivity.this, CollectPassActivity.class);
                                        StagesActivity.this.startActivity(intent);
                                        StagesActivity.this.finish();
                                    })
                                    .setNegativeButton("取消", (dialogInterface, which) -> {
                                        StagesActivity.this.finish();
                                    })
                                    .create();
                            dialog.show();
                        }else if (mHuabaiStage != null){
                            tvSelectPackage.setText(mHuabaiStage.getFqShowName());
                            // Selects the first detail flagged beDefault == 1, shows its period
                            // name and computes the amounts for it.
                            for (HuabaiStageDetail huabaiStageDetail : mHuabaiStage.getDetail()) {
                                if (huabaiStageDetail.getBeDefault() == 1) {
                                    mHuabaiStageDetail = huabaiStageDetail;
                                    tvSelectPeriod.setText(huabaiStageDetail.getFqNumName());
                                    setAmountTxt();
                                    break;
                                }
                            }

                            //带 passId 进入时固定使用第一个分期期数
                            if (getIntent().getStringExtra("passId") != null && mHuabaiStage.getDetail().size() > 0) {
                                mHuabaiStageDetail = mHuabaiStage.getDetail().get(0);
                                setAmountTxt();
                                tvSelectPeriod.setText(mHuabaiStageDetail.getFqNumName());
                                llSelectPeriod.setClickable(false);
                            }
                            // Falls back to the first detail when none is flagged default.
                            // setAmountTxt is not called on this path, so the labels update on the
                            // next amount edit.
                            if (mHuabaiStageDetail == null && mHuabaiStage.getDetail().size() > 0){
                                mHuabaiStageDetail = mHuabaiStage.getDetail().get(0);
                            }
                        }
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        srlLoadData.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_confirm: {
                // checkFormInfo snapshots the fields, then setAmountTxt recomputes, so the fee
                // strings sent match the amounts currently typed.
                if (checkFormInfo()) {
                    setAmountTxt();
                    // The rate type is fixed at "1" both in the request and in the payInfo bundle
                    // below.
                    String ratelx = "1";
                    String vendorId =  UserUtils.getLoginInfo().getVendorinfo().getId();
                    int storeId =  UserUtils.getLoginInfo().getUserAtStore().getStoreId();
                    String userId =  UserUtils.getLoginInfo().getUserInfo().getUserId();

                    // The constructor is positional; the money arguments are yuan strings run
                    // through AmountUtils.changeY2F, and the period ids come from the selected
                    // detail, so their order must match the request body's fields.
                    AlipayQrcodeRequestBody requestBody = new AlipayQrcodeRequestBody(
                            "aa",
                            mUserPhone,
                            mUserName,
                            AmountUtils.changeY2F(mOrderMoney),
                            AmountUtils.changeY2F(hbAmoungFee),
                            AmountUtils.changeY2F(hbBenjinFee),
                            AmountUtils.changeY2F(mBcAmount),
                            AmountUtils.changeY2F(mServiceFee),
                            AmountUtils.changeY2F(totalAmount),
                            mHuabaiStageDetail.getFqId(),
                            mHuabaiStageDetail.getFqDetailId(),
                            AmountUtils.changeY2F(mStagesQuota),
                            "hb",
                            mHuabaiStageDetail.getFqNum(),
                            ratelx,
                            vendorId,
                            storeId,
                            userId,
                            DateUtils.getCurrentDate(),
                            mBrand,
                            mGoodsNumber,
                            passId);
                    RxRetrofit.getInstance().getService()
                            .alipayQrcode(requestBody)
                            .compose(new RxRetrofit.CommonTransformer<>())
                            .subscribe(new BaseObserver<CommonResponse<AlipayQrcodeResponseBody>>(this) {
                                // The loading dialog is created when the subscription starts and
                                // closed in onFinish, so it is held in this observer rather than
                                // in the activity.
                                Dialog dialog;
                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                    dialog = CommonGrayDialog.createLoadingDialog(StagesActivity.this, "正在创建订单");
                                }

                                @Override
                                public void onNext(CommonResponse<AlipayQrcodeResponseBody> commonResponse) {
                                    super.onNext(commonResponse);

                                    AlipayQrcodeResponseBody info = commonResponse.getData();
                                        // isSellerInterest depends on the intent's stageType,
                                        // while sellerInterest below depends on the selected
                                        // package's fqActiveTypeKey; the two differ if the user
                                        // picked another package type.
                                        Intent intent = new Intent(StagesActivity.this, QrCodeActivity.class);
                                        if ("sellerDiscount".equals(getIntent().getStringExtra("stageType")))
                                            intent.putExtra("isSellerInterest", "true");
                                        intent.putExtra("qrCode", info.getQrCode());
                                        intent.putExtra("brand", mBrand);
                                        intent.putExtra("tradeNo", info.getTradeNo());
                                        intent.putExtra("fqxinxi", cbEachReturn.getText().toString());
                                        intent.putExtra("billId", info.getBillId());
                                        intent.putExtra("bcAmount", mBcAmount);
                                        intent.putExtra("totalAmount", totalAmount);
                                        intent.putExtra("fq_source_amount", hbBenjinFee);
                                        intent.putExtra("userName", mUserName);
                                        intent.putExtra("huabaiAmount", hbAmoungFee);
                                        intent.putExtra("userPhone", mUserPhone);
                                        // For type 2, the interest money is read from the
                                        // tvSellerInterest label, which setAmountTxt fills with
                                        // mServiceFee; other types send 0 and "0.00".
                                        if (mHuabaiStage.getFqActiveTypeKey() == 2){
                                            intent.putExtra("sellerInterest",1);
                                            intent.putExtra("sellerInterestMoney",tvSellerInterest.getText().toString());
                                        }else {
                                            intent.putExtra("sellerInterest",0);
                                            intent.putExtra("sellerInterestMoney","0.00");
                                        }
                                        // payInfo repeats the order values as one bundle. Phone,
                                        // name, brand and goods number are read again from the
                                        // fields here rather than from the snapshots.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("clientPhone", etUserPhone.getText().toString().trim());
                                        bundle.putString("clientName", etUserName.getText().toString().trim());
                                        bundle.putString("orderAmount", mOrderMoney);
                                        bundle.putString("huabaiAmount", hbAmoungFee);
                                        bundle.putString("huabaiPrincipalAmount", hbBenjinFee);

                                        bundle.putString("supplementaryAmount", mBcAmount);
                                        bundle.putString("serviceAmount", mServiceFee);
                                        bundle.putString("totalAmount", totalAmount);
                                        bundle.putString("stageId", mHuabaiStageDetail.getFqId());
                                        bundle.putString("stageDetailId", mHuabaiStageDetail.getFqDetailId());
                                        bundle.putString("huabaiQuota", mStagesQuota);
                                        bundle.putString("stagePeriod", mHuabaiStageDetail.getFqNum());//分期期数
                                        String ratelx = "1";
                                        bundle.putString("ratelx", ratelx);
                                        bundle.putString("goodsBrand", etBrand.getText().toString().trim());
                                        bundle.putString("goodsNumber", etGoodsNumber.getText().toString().trim());
                                        intent.putExtra("payInfo", bundle);
                                        intent.putExtra("from", "stagePay");
                                        intent.putExtra("passId",passId);
                                        // Started for a result under REQUEST_QRCODE, with "from"
                                        // set to "stagePay" so QrCodeActivity can tell where it
                                        // was opened from.
                                        startActivityForResult(intent,REQUEST_QRCODE);
                                    }

                                @Override
                                protected void onFinish() {
                                    super.onFinish();
                                    CommonGrayDialog.closeDialog(dialog);
                                }

                            });

                }
                break;
            }
            case R.id.ib_back: {
                finish();
                break;
            }
            case R.id.ll_select_period: {
                // Lists every period of the current package; each item's listener captures its own
                // detail, and picking one recomputes the amounts before relabelling the row.
                if (mHuabaiStage != null) {
                    ActionSheetDialog periodActionSheetDialog = new ActionSheetDialog(StagesActivity.this).builder().setCancelable(true);
                    for (HuabaiStageDetail fqInfo : mHuabaiStage.getDetail()) {
                        periodActionSheetDialog.addSheetItem(fqInfo.getFqNumName(),
                                ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onSheetItemClick(int which) {
                                        mHuabaiStageDetail = fqInfo;
                                        setAmountTxt();
                                        tvSelectPeriod.setText(fqInfo.getFqNumName());
                                    }
                                });
                    }
                    periodActionSheetDialog.show();
                }
                break;
            }
            case R.id.ib_scan: {
                // requestEach emits one result for the camera permission: granted opens the
                // scanner, a denial that may still be re-asked explains why, and a permanent
                // denial asks the user to enable it in settings.
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions
                        .requestEach(Manifest.permission.CAMERA)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                Intent intent = new Intent(StagesActivity.this, CaptureActivity.class);
                                // The "getCode" extra tells CaptureActivity to return the scanned
                                // text, which onActivityResult puts into the goods number field.
                                intent.putExtra("from", "getCode");
                                startActivityForResult(intent, REQUEST_SCAN);
                            } else if (permission.shouldShowRequestPermissionRationale) {

                                AlertDialog dialog = new AlertDialog.Builder(StagesActivity.this)
                                        .setTitle("扫描条码需要相机权限,请点击允许授予权限")
                                        .setPositiveButton("确定", (dialogInterface, which) -> { })
                                        .create();
                                dialog.show();

                            } else {
                                AlertDialog dialog = new AlertDialog.Builder(StagesActivity.this)
                                        .setTitle("扫描条码需要相机权限,请开启权限后重试")
                                        .setPositiveButton("确定", (dialogInterface, which) -> { })
                                        .create();
                                dialog.show();
                            }
                        });
                break;
            }

            case R.id.tv_collect_record: {
                Intent intent = new Intent(StagesActivity.this, BillListActivity.class);
                // Opens the bill list filtered by pay type "hb".
                intent.putExtra("payType", "hb");
                startActivity(intent);
                break;
            }
            case R.id.tv_select_package: {
                // Lists all loaded packages. Picking one replaces mHuabaiStage and selects its
                // first beDefault period; if the new package has no default, mHuabaiStageDetail
                // keeps the previous period.
                ActionSheetDialog packageActionSheetDialog = new ActionSheetDialog(StagesActivity.this).builder().setCancelable(true);
                for (HuabaiStage huabaiStage : mHuabaiStageList) {
                    packageActionSheetDialog.addSheetItem(huabaiStage.getFqShowName(),
                            ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onSheetItemClick(int which) {
                                    mHuabaiStage = huabaiStage;
                                    tvSelectPackage.setText(huabaiStage.getFqShowName());

                                    //选择默认
                                    for (HuabaiStageDetail fqInfo : huabaiStage.getDetail()) {
                                        if (fqInfo.getBeDefault() == 1) {
                                            mHuabaiStageDetail = fqInfo;
                                            setAmountTxt();
                                            tvSelectPeriod.setText(fqInfo.getFqNumName());
                                            break;
                                        }
                                    }

                                }
                            });
                }
                packageActionSheetDialog.show();
                break;
            }
            default:
                break;
        }

    }

    private boolean checkFormInfo() {
        // Copies the trimmed fields into the m-prefixed snapshots first, then checks in a fixed
        // order; the first failure shows a toast and returns false.
        boolean checkOk = false;
        mOrderMoney = etOrderMoney.getText().toString().trim();
        mStagesQuota = etStageQuota.getText().toString().trim();
        mUserName = etUserName.getText().toString().trim();
        mUserPhone = etUserPhone.getText().toString().trim();
        mBrand = etBrand.getText().toString().trim();
        mGoodsNumber = etGoodsNumber.getText().toString().trim();
        if (mOrderMoney.isEmpty()) {
            ToastUtils.showShort("收款金额不能为空");
        } else if (new BigDecimal(mOrderMoney).compareTo(BigDecimal.ZERO) == 0) {
            ToastUtils.showShort("收款金额不能为0");
        } else if (mStagesQuota.isEmpty()) {
            ToastUtils.showShort("花呗额度不能为空");
        }
        else if (mServiceFee.isEmpty() || mBcAmount.isEmpty()) {
            ToastUtils.showShort("请重新选择分期期数");
        }
        else if (!RegularExpressionUtil.isPhone(mUserPhone)) {
            ToastUtils.showShort("请填写正确的顾客手机号码");
        } else if (mBrand.isEmpty()) {
            ToastUtils.showShort("请填写商品型号");
        } else if (mGoodsNumber.isEmpty()) {
            ToastUtils.showShort("请填写商品编号");
        } else {
            checkOk = true;
        }
        return checkOk;
    }

    private void setAmountTxt() {
        // With no period selected, nothing is computed or reset, and earlier results stay in the
        // fields.
        if (mHuabaiStageDetail != null) {
            Double rate = mHuabaiStageDetail.getRate();
            String orderMoney = etOrderMoney.getText().toString().trim();
            String huabaiMoney = etStageQuota.getText().toString().trim();
            // An empty first-package detail list means the vendor has no plan configured, so only
            // a toast is shown.
            if (mHuabaiStageDetailList.size() <= 0) {
                ToastUtils.showShort("请在管理后台配置分期方案");
            }else if (!orderMoney.isEmpty() && !huabaiMoney.isEmpty()) {
                BigDecimal maxMoney = null;
                try {
                    // The detail's capitalMax is converted by AmountUtils.changeF2Y before
                    // comparison with the yuan amount typed.
                    maxMoney = new BigDecimal(AmountUtils.changeF2Y(mHuabaiStageDetail.getCapitalMax()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BigDecimal orderAmount = new BigDecimal(orderMoney);
                // A zero maximum means no cap. Example: with a cap of 5000 and 6000 typed, a toast
                // is shown and the field is set to 5000; the watcher reruns, 5000 is not greater
                // than 5000, and the fees are then computed.
                if (!(maxMoney.equals(BigDecimal.ZERO)) && (orderAmount.compareTo(maxMoney) > 0)) {
                    ToastUtils.showShort("订单金额不能超过" + maxMoney + "元");
                    etOrderMoney.setText(maxMoney.toString());
                } else {

                    // Type 2 (seller discount) uses the ZeroRate helpers; the service fee is shown
                    // as seller interest and the monthly fee in the summary is fixed at 0.00.
                    if (mHuabaiStage.getFqActiveTypeKey() == 2){
                        mServiceFee = AmountUtils.getServiceFeeZeroRate(orderMoney,huabaiMoney,
                                Double.toString(rate));
                        mBcAmount = AmountUtils.getCompensationPriceZeroRate(orderMoney,huabaiMoney,
                                Double.toString(rate));
                        totalAmount = AmountUtils.getTotalAmountZeroRate(orderMoney,huabaiMoney,
                                Double.toString(rate));
                        hbAmoungFee = AmountUtils.getHbAmountZeroRate(orderMoney,huabaiMoney,
                                Double.toString(rate));
                        hbBenjinFee = AmountUtils.getHbBenjinZeroRate(orderMoney,huabaiMoney,
                                Double.toString(rate));
                        mEachReturn = AmountUtils.getEachReturnZeroRate(orderMoney,huabaiMoney,
                                Double.toString(rate),mHuabaiStageDetail.getFqNum());
                        tvSellerInterest.setText(mServiceFee);
                        cbEachReturn.setText("￥ "+ mEachReturn + "/期 x " + mHuabaiStageDetail.getFqNum() + "(含月手续费 ￥ 0.00)");

                    }else {
                        // Other types compute base values first; when isUserBear is 1, the
                        // UserBear helpers overwrite principal, amount, total, compensation and
                        // service fee using isvContractPrice, so those later values win.
                        mServiceFee = AmountUtils.getServiceFee(orderMoney,huabaiMoney,
                                Double.toString(rate));
                        mBcAmount = AmountUtils.getCompensationPrice(orderMoney,huabaiMoney,
                                Double.toString(rate));
                        totalAmount = AmountUtils.getTotalAmount(orderMoney,huabaiMoney,
                                Double.toString(rate));
                        hbBenjinFee = AmountUtils.getHbBenjin(orderMoney,huabaiMoney,
                                Double.toString(rate));
                        if(mHuabaiStageDetail.getIsUserBear()==1){
                            hbBenjinFee = AmountUtils.getHbBenjinTempUserBear(orderMoney, huabaiMoney,
                                    Double.toString(rate),Double.toString(mHuabaiStageDetail.getIsvContractPrice().doubleValue()));
                            hbAmoungFee = AmountUtils.getHbAmountUserBear(orderMoney, huabaiMoney,
                                    Double.toString(rate),Double.toString(mHuabaiStageDetail.getIsvContractPrice().doubleValue()));
                            totalAmount = AmountUtils.getTotalAmountUserBear(orderMoney, huabaiMoney,
                                    Double.toString(rate),Double.toString(mHuabaiStageDetail.getIsvContractPrice().doubleValue()));
                            mBcAmount = AmountUtils.getCompensationPriceUserBear(orderMoney, huabaiMoney,
                                    Double.toString(rate),Double.toString(mHuabaiStageDetail.getIsvContractPrice().doubleValue()));
                            mServiceFee = AmountUtils.getServiceFeeUserBear(orderMoney, huabaiMoney,
                                    Double.toString(rate),Double.toString(mHuabaiStageDetail.getIsvContractPrice().doubleValue()));
                            mEachReturn =  AmountUtils.getEachReturnUserBear(orderMoney, huabaiMoney,
                                    Double.toString(rate),Double.toString(mHuabaiStageDetail.getIsvContractPrice().doubleValue()), mHuabaiStageDetail.getFqNum());
                        }else{
                            hbAmoungFee = AmountUtils.getHbAmount(orderMoney, huabaiMoney,
                                    Double.toString(rate));
                            mEachReturn =  AmountUtils.getEachReturn(orderMoney, huabaiMoney,
                                    Double.toString(rate), mHuabaiStageDetail.getFqNum());
                        }
                        tvSellerInterest.setText("0.00");
                        // The monthly fee is the service fee divided by the period count at 2
                        // decimals, e.g. 36.00 over 12 periods gives 3.00.
                        String yFee=  BigDecimalUtils.div(mServiceFee,mHuabaiStageDetail.getFqNum(),2);
                        cbEachReturn.setText("￥ "+ mEachReturn + "/期 x " + mHuabaiStageDetail.getFqNum() + "(含月手续费 ￥ " + yFee + ")");
                    }

                    // Both calculation branches end by refreshing these four labels from the
                    // freshly computed strings.
                    tv_bcAmount.setText(mBcAmount);
                    tvTotalAmount.setText(totalAmount);
                    tv_hbAmount.setText(hbAmoungFee);
                    tvHuabaiPrincipal.setText(hbBenjinFee);
                }
            }else {
                // With either amount empty, the labels reset to zero but the computed strings keep
                // their last values; confirm still uses fresh ones, because checkFormInfo demands
                // both amounts and onClick recomputes.
                cbEachReturn.setText("￥ 0.00/期 x " + mHuabaiStageDetail.getFqNum()+ " (含月手续费 ￥ 0.00)");
                tvTotalAmount.setText("￥ 0.00");
                tv_bcAmount.setText("￥ 0.00");
                tv_hbAmount.setText("￥ 0.00");
                tvSellerInterest.setText("￥ 0.00");
                tvHuabaiPrincipal.setText("￥ 0.00");

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scanner results are handled; data is null when the scan screen returns without a
        // result.
        switch (requestCode) {
            case REQUEST_SCAN:
            {
                if (data != null) {
                        // Scanned text starting with "http" is rejected with a toast instead of
                        // being used as a goods number; anything else replaces the field's
                        // content.
                        if (data.getExtras().getString("result").startsWith("http")) {
                            ToastUtils.showShort("请扫描正确的商品编号");
                        } else {
                            etGoodsNumber.setText(data.getExtras().getString("result"));
                        }
                }
                break;
            }
            default:
                break;
        }
    }


}
