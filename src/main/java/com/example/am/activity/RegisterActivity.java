/*
 * Collects a vendor's registration details and verifies the payout account before moving on to the
 * photo step. initDates optionally loads an existing registration when the firstRegister extra is
 * "0", and it always loads the region tree that feeds the three-level picker. Activation runs
 * checkAlipay, then aliAuthPay, then payV2 on a worker thread, and the result comes back through
 * mHandler, which confirms it with alipayquery. The next button re-runs the form checks, requires
 * a non-empty mOutTradeNo, queries the same order again and starts RegisterPhotoActivity.
 * mOutTradeNo ties the payment to both queries and is cleared whenever the account or account-name
 * text changes; channelCodeAvailable records the result of the channel-code lookup.
 */
package com.example.am.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AliAuthPayRequestBody;
import com.example.am.model.AliAuthPayResponseBody;
import com.example.am.model.AlipayQueryRequestBody;
import com.example.am.model.AlipayQueryResponseBody;
import com.example.am.model.ChannelCodeResponseBody;
import com.example.am.model.City;
import com.example.am.model.CommonResponse;
import com.example.am.model.County;
import com.example.am.model.FileInfo;
import com.example.am.model.Province;
import com.example.am.model.RegisterInfoRequestBody;
import com.example.am.model.VendorInfo;
import com.example.am.model.VendorResult;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.OnlyChineseFilter;
import com.example.am.util.PayResult;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.SingleTextWatcher;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnFocusChangeListener {

    /**
     * Trimmed snapshots of the form, refilled by checkFormInfo (and partly by checkAlipay) each
     * time it runs. The intent for the next screen reads them, except mAddressStr and
     * mProvinceStr, which are only checked for emptiness; the intent takes the address straight
     * from etAddress.
     */
    private String mAddressStr;
    private String mBusinessesName;
    private String mEmailStr;
    private String mCreditCodeStr;
    private String mLegalPersonName;
    private String mLegalPersonPhone;
    /**
     * Account type sent onward as "1" for personal or "2" for organization. It starts as personal
     * and is changed only by the radio-group listener in initView.
     */
    private String mTypeStr = "1";
    private String mAlipayAccount;
    private String mAlipayName;
    /**
     * Order number of the most recent activation payment, where empty means not activated. It is
     * set from the aliAuthPay reply before the payment UI opens, used by both alipayquery calls,
     * and reset to empty by the text watchers on the account and account-name fields.
     */
    private String mOutTradeNo = "";
    private String mProvinceStr;
    private ImageButton ibBack;
    private Button btnNext;
    private Button btnActivate;
    private EditText etAddress;
    private TextView tvProvince;
    private EditText etVendorName;
    private RadioGroup rgAccountType;
    private RadioButton rbAccountTypePersonal;
    private RadioButton rbAccountTypeOrganization;
    private SmartRefreshLayout srlRefresh;
    private EditText etEmail;
    private EditText etCreditCode;
    private EditText etLegalPersonPhone;
    private EditText etAlipayAccount;
    private EditText etAlipayName;
    private EditText etLegalPersonName;
    private EditText etChannelCode;
    private TextView tvChannelName;
    /**
     * Region names and codes, set either by the picker callback or by updateText from loaded
     * vendor data, and passed unchanged as intent extras. They start empty, so a region that was
     * never picked sends empty strings.
     */
    private String provinceName = "";
    private String provinceCode = "";
    private String cityName = "";
    private String cityCode = "";
    private String countyName = "";
    private String countyCode = "";
    /**
     * Trimmed channel code captured by checkFormInfo and forwarded as the "mChannelCode" extra.
     */
    private String mChannelCode;
    private LinearLayout llChannelCode;
    /**
     * True only after a lookup for the code currently in etChannelCode has succeeded. It is
     * cleared when a lookup starts, when a lookup for the current code fails, and whenever the
     * field does not hold exactly six characters.
     */
    private boolean channelCodeAvailable;
    /**
     * Shows the blocking ProgressDialog only on the first province load. After onFinish clears it,
     * pull-to-refresh loads rely on the refresh header alone.
     */
    private boolean isFirstIn = true;

    /**
     * Receives the payment SDK result on the main thread. payV2 posts the result map here with
     * what == 1, because PayTask runs on a worker thread and views must be touched from the UI
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1: {
                    // The raw map from PayTask.payV2 is wrapped so that its status field can be
                    // read by key.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        // A success reported by the SDK is not trusted alone. The server is asked
                        // about the order using mOutTradeNo plus the current account and name, and
                        // only its reply changes the activate button.
                        AlipayQueryRequestBody reuestBody = new AlipayQueryRequestBody(mOutTradeNo, etAlipayAccount.getText().toString().trim(), etAlipayName.getText().toString().trim());
                        RxRetrofit.getInstance()
                                .getService().alipayquery(reuestBody)
                                .compose(new RxRetrofit.CommonTransformer<>())
                                .subscribe(new BaseObserver<CommonResponse<AlipayQueryResponseBody>>(RegisterActivity.this) {
                                    // Loading dialog for this query, created in onSubscribe and
                                    // closed on both the success and error paths.
                                    Dialog dialog;

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        super.onSubscribe(d);
                                        // 刷新提交中
                                        dialog = CommonGrayDialog.createLoadingDialog(RegisterActivity.this, "");
                                    }

                                    @Override
                                    public void onNext(CommonResponse<AlipayQueryResponseBody> commonResponse) {
                                        super.onNext(commonResponse);

                                        CommonGrayDialog.closeDialog(dialog);
                                        AlipayQueryResponseBody data = commonResponse.getData();

                                        // 支付状态 1 已支付
                                        if(TextUtils.equals("1", data.getPayStatus())){

                                            String buyerLogonId = data.getBuyerLogonId();
                                            // 实际付款账号被*号隐去中间部分, 只比对首尾
                                            String buyerLogonStart = buyerLogonId.substring(0, buyerLogonId.indexOf("*")).toLowerCase();
                                            String buyerLogonEnd = buyerLogonId.substring(buyerLogonId.lastIndexOf("*") + 1).toLowerCase();
                                            String alipayAccount = etAlipayAccount.getText().toString().trim().toLowerCase();
                                            if (!(alipayAccount.startsWith(buyerLogonStart) && alipayAccount.endsWith(buyerLogonEnd))) { // 支付宝账号错误
                                                // On a mismatch the button is turned back on, so the
                                                // user can correct the account and pay again.
                                                btnActivate.setEnabled(true);
                                                btnActivate.setText("激活");
                                                String message = "请填写正确的支付宝帐号"+ buyerLogonId + "(实际付款账号)\n" +  alipayAccount +  "(填写的账号)";
                                                AlertDialog dialog = new AlertDialog.Builder(RegisterActivity.this)
                                                        .setMessage(message)
                                                        .setPositiveButton("确定", (dialog1, which) -> {
                                                            // 点击"确认"后的操作
                                                        })
                                                        .create();
                                                dialog.show();
                                            }else{ // 支付宝账号正确
                                                // Disabling the button marks the account as
                                                // activated. Editing the account or the name later
                                                // re-enables it through the text watchers set in
                                                // initView.
                                                btnActivate.setEnabled(false);
                                                btnActivate.setText("已激活");
                                                ToastUtils.showShort("激活成功");
                                            }
                                        }else{
                                            // The server reports the order as not paid. The button
                                            // is restored and the server's message is shown.
                                            btnActivate.setEnabled(true);
                                            btnActivate.setText("激活");
                                            ToastUtils.showShort(commonResponse.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A failed query leaves activation open: the dialog is
                                        // closed and the button is usable again.
                                        super.onError(e);
                                        CommonGrayDialog.closeDialog(dialog);
                                        btnActivate.setEnabled(true);
                                        btnActivate.setText("激活");
                                    }
                                });
                    } else {
                        // 支付失败
                        ToastUtils.showShort("支付未成功");
                    }
                }

                default:
                    break;


            }
        }
    };
    /**
     * Parallel lists for the three-level picker. cityList.get(i) holds the cities of
     * provinceList.get(i), and countyList.get(i).get(j) holds the counties of that city.
     * Placeholder entries keep each level non-empty so that the picker indexes always resolve.
     */
    private List<Province> provinceList = new ArrayList<>();
    private List<List<City>> cityList = new ArrayList<>();
    private List<List<List<County>>> countyList = new ArrayList<>();
    /**
     * Taken from the "firstRegister" intent extra in initDates. "0" means an existing registration
     * is being edited; the comparisons put the literal first, so a missing extra (null) falls
     * through to the new-registration path.
     */
    private String firstRegister = "1";
    /**
     * Data of an existing registration, loaded only when firstRegister is "0" and forwarded to the
     * photo screen with registerType 2.
     */
    private VendorInfo vendorInfo;
    private List<FileInfo> mFileList;
    /**
     * Holds only the subscription of the latest province request, so onDestroy can dispose it.
     */
    private Disposable disposable;
    /**
     * ProgressDialog created once on the first province request and reused afterwards.
     */
    ProgressDialog dialog;
    @Override
    protected void initTopBar() {
        unableNav();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void initView() {
        llChannelCode = findViewById(R.id.ll_channel_code);
        rbAccountTypePersonal = findViewById(R.id.rb_account_type_personal);
        rbAccountTypeOrganization = findViewById(R.id.rb_account_type_organization);
        srlRefresh = findViewById(R.id.srl_refresh);
        // Pull-to-refresh is used only to retry loading the region tree. If provinces are already
        // present, the refresh is ended right away without a request.
        srlRefresh.setEnableLoadMore(false);
        srlRefresh.setOnRefreshListener(refreshLayout -> {
            if (provinceList.size() == 0) {
                getProvinceData();
            } else {
                srlRefresh.finishRefresh();
            }
        });


        rgAccountType = findViewById(R.id.rg_account_type);

        // Keeps mTypeStr in step with the radio buttons. It also fires when updateText checks a
        // button programmatically.
        rgAccountType.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_account_type_personal) { // 1 个人
                mTypeStr = "1";
            } else if (checkedId == R.id.rb_account_type_organization) { // 2 组织
                mTypeStr = "2";
            }
        });
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        tvChannelName = findViewById(R.id.tv_channel_name);
        etAddress = findViewById(R.id.et_address);
        // setFilters replaces the whole filter array of the field, so any filters set in the
        // layout (such as a max length) no longer apply to these fields.
        etAddress.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etEmail = findViewById(R.id.et_email);
        etEmail.setFilters(new InputFilter[]{new NoSpaceFilter()});

        btnActivate = findViewById(R.id.btn_activate);
        etCreditCode = findViewById(R.id.et_credit_code);
        etCreditCode.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etLegalPersonName = findViewById(R.id.et_legal_person_name);
        etLegalPersonName.setFilters(new InputFilter[]{new NoSpaceFilter(), new OnlyChineseFilter()});
        etLegalPersonPhone = findViewById(R.id.et_legal_person_phone);
        // Both fields are checked when they lose focus, in onFocusChange. That check only shows a
        // toast; blocking happens in checkAlipay and checkFormInfo.
        etLegalPersonPhone.setOnFocusChangeListener(this);
        etChannelCode = findViewById(R.id.et_channel_code);
        etAlipayAccount = findViewById(R.id.et_alipay_account);
        etAlipayAccount.setOnFocusChangeListener(this);
        // Any edit to the account invalidates the earlier activation: the button returns to its
        // "activate" state and the order number is dropped, so the next button will demand a new
        // payment.
        etAlipayAccount.addTextChangedListener(new SingleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                btnActivate.setEnabled(true);
                btnActivate.setText("激活");
                mOutTradeNo = "";
            }
        });
        etAlipayAccount.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etAlipayAccount.setOnFocusChangeListener(this);
        etVendorName = findViewById(R.id.et_vendor_name);
        etVendorName.setFilters(new InputFilter[]{new NoSpaceFilter(), new OnlyChineseFilter()});

        etAlipayName = findViewById(R.id.et_alipay_name);
        etAlipayName.setFilters(new InputFilter[]{new NoSpaceFilter(), new OnlyChineseFilter()});
        // The same invalidation for the account-name field, because the name is also sent with the
        // payment and the later queries.
        etAlipayName.addTextChangedListener(new SingleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                btnActivate.setEnabled(true);
                btnActivate.setText("激活");
                mOutTradeNo = "";
            }
        });
        btnNext = findViewById(R.id.btn_next);


        tvProvince = findViewById(R.id.et_province);
        if("yintu".equals("yintu")) {
            llChannelCode.setVisibility(View.VISIBLE);
            findViewById(R.id.divider_channel_code).setVisibility(View.VISIBLE);
        } else {
            llChannelCode.setVisibility(View.GONE);
            etChannelCode.setText("222222");
            findViewById(R.id.divider_channel_code).setVisibility(View.GONE);
        }
    }
    /**
     * Requests the province tree and rebuilds the picker data from it. It is called from initDates
     * and from pull-to-refresh when provinceList is still empty.
     */
    public void getProvinceData() {
        RxRetrofit.getInstance()
                .getService().getProvince()
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<Province>>>(this) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The dialog is created lazily here and shown only on the first load.
                        // super.onSubscribe runs after the dialog is set up.
                        disposable = d;
                        if (dialog == null) {
                            dialog = new ProgressDialog(RegisterActivity.this);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setMessage("正在加载数据");
                        }
                        if (isFirstIn) {
                            dialog.show();
                        }
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(CommonResponse<List<Province>> commonResponse) {
                        super.onNext(commonResponse);
                        List<Province> data = commonResponse.getData();
                        // provinceList is replaced with the response, while cityList and
                        // countyList get one entry appended per province in the same order, so the
                        // index i stays aligned across all three lists.
                        provinceList.clear();
                        provinceList.addAll(data);

                        // 没有市或县数据时补一条空数据, 保证三级联动器各级对齐
                        for (int i = 0; i < provinceList.size(); i++) {
                            List<City> cities = new ArrayList<>();
                            List<List<County>> counties = new ArrayList<>();
                            for (int j = 0; j < provinceList.get(i).getCityList().size(); j++) {

                                List<County> cityCounties = new ArrayList<>();

                                if (provinceList.get(i).getCityList().size() == 0) {
                                    cities.add(new City("", ""));
                                } else {
                                    cities.add(provinceList.get(i).getCityList().get(j));
                                }

                                // A city without counties still gets a one-element list holding an
                                // empty County, so options3 = 0 is always valid for it.
                                if (provinceList.get(i).getCityList().size() > 0 && provinceList.get(i).getCityList().get(j).getCountList().size() > 0) {
                                    cityCounties.addAll(provinceList.get(i).getCityList().get(j).getCountList());
                                } else {
                                    cityCounties.add(new County("", ""));
                                }

                                counties.add(cityCounties);
                            }
                            // Guarantees at least one city, and one county under it, for a
                            // province with no cities; without this, the picker indexes would go
                            // out of range for such a province.
                            if (provinceList.get(i).getCityList().size() == 0) {
                                cities.add(new City("", ""));
                                List<County> list = new ArrayList<>();
                                list.add(new County("", ""));
                                counties.add(list);
                            }
                            cityList.add(cities);
                            countyList.add(counties);
                        }
                    }

                    // Cleanup after the request ends. It clears isFirstIn, stops the refresh
                    // animation and cancels the progress dialog if it is showing.
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        isFirstIn = false;
                        srlRefresh.finishRefresh();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }
                    }
                });
    }
    @Override
    protected void initDates() {
        super.initDates();
        // In edit mode, the saved registration is requested with the logged-in vendor's id and the
        // user's phone, and the form is filled from the reply.
        firstRegister = getIntent().getStringExtra("firstRegister");
        if ("0".equals(firstRegister)) {
            RegisterInfoRequestBody requestBody = new RegisterInfoRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(),
                    UserUtils.getLoginInfo().getUserInfo().getPhone());
            RxRetrofit.getInstance()
                    .getService().getRegisterInfo(requestBody)
                    .compose(new RxRetrofit.CommonTransformer<>())
                    .subscribe(new BaseObserver<CommonResponse<VendorResult>>(RegisterActivity.this) {
                        @Override
                        public void onNext(CommonResponse<VendorResult> vendorInfoCommonResponse) {
                            super.onNext(vendorInfoCommonResponse);
                            // The file list and vendor info are kept only to be forwarded to the
                            // photo screen with registerType 2.
                            mFileList = vendorInfoCommonResponse.getData().getFilelist();
                            vendorInfo = vendorInfoCommonResponse.getData().getVendorInfo();
                            updateText(vendorInfo);

                        }
                    });
        }
        // The region tree is loaded in both modes, independently of the registration-info request.
        getProvinceData();
    }
    /**
     * Copies a loaded registration into the fields and region state. Setting the account and name
     * text fires their watchers, which clear mOutTradeNo, so a loaded registration must still be
     * activated again before the next button will proceed.
     */
    private void updateText(VendorInfo info) {

        etAddress.setText(info.getAddress());
        etVendorName.setText(info.getVendorName());
        etEmail.setText(info.getEmail());
        etCreditCode.setText(info.getLicenceCode());
        etLegalPersonName.setText(info.getLegalPersonName());
        etLegalPersonPhone.setText(info.getLegalPersonPhone());
        etAlipayAccount.setText(info.getAlipayAccount());
        etAlipayName.setText(info.getAlipayName());
        etChannelCode.setText(info.getChannelCode());
        // The region label is the plain concatenation of province, city and county names, matching
        // the format the picker writes.
        tvProvince.setText(info.getProvinceName() + info.getCityName() + info.getCountyName());

        provinceName = info.getProvinceName();
        cityName = info.getCityName();
        countyName = info.getCountyName();
        provinceCode = info.getProvinceCode();
        cityCode = info.getCityCode();
        countyCode = info.getCountyCode();
        // The stored type codes are the same "1" and "2" used by mTypeStr. Checking a radio button
        // fires the group listener, which updates mTypeStr.
        if (info.getVendorType().equals("1")) {
            rbAccountTypePersonal.setChecked(true);
        } else if (info.getVendorType().equals("2")) {
            rbAccountTypeOrganization.setChecked(true);
        }

    }
    @Override
    protected void initListener() {
        tvProvince.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnActivate.setOnClickListener(this);
        // Looks up the channel code once the field holds exactly six characters; any other length
        // clears the shown name and the availability flag.
        etChannelCode.addTextChangedListener(new SingleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (etChannelCode.length() == 6) {
                    String channelCode = etChannelCode.getText().toString().trim();
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("channelCode", channelCode);
                    // Sends the JSON body {"channelCode": code} with content type
                    // application/json.
                    RequestBody requestBody =
                            RequestBody.create
                                    (MediaType.parse("application/json"), jsonObject.toString());

                    RxRetrofit.getInstance().getService().channelInfo(requestBody)
                            .compose(new RxRetrofit.CommonTransformer<>())
                            .subscribe(new BaseObserver<CommonResponse<ChannelCodeResponseBody>>(RegisterActivity.this) {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                    // The flag is cleared while the lookup is in flight, so
                                    // checkFormInfo cannot accept a code whose lookup has not
                                    // finished.
                                    channelCodeAvailable = false;
                                }

                                @Override
                                public void onNext(CommonResponse<ChannelCodeResponseBody> commonResponse) {
                                    super.onNext(commonResponse);
                                    // A reply for a code the user has since changed is ignored.
                                    if (!channelCode.equals(etChannelCode.getText().toString().trim())) {
                                        return;
                                    }
                                    ChannelCodeResponseBody data = commonResponse.getData();
                                    tvChannelName.setText(data.getSpName());
                                    channelCodeAvailable = true;
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // The same staleness guard on failure, so an error for an
                                    // older code cannot clear the result of the code now in the
                                    // field.
                                    if (!channelCode.equals(etChannelCode.getText().toString().trim())) {
                                        return;
                                    }
                                    tvChannelName.setText("");
                                    channelCodeAvailable = false;
                                }
                            });
                } else {
                    tvChannelName.setText("");
                    channelCodeAvailable = false;
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Activation first validates the payment fields. When the legal person's name differs
            // from the account name (compared untrimmed), a dialog asks for confirmation before
            // paying; "return to edit" only closes it.
            case R.id.btn_activate: // 激活
                if(!checkAlipay()){
                    return;
                }
                if(!TextUtils.equals(etLegalPersonName.getText().toString(), etAlipayName.getText().toString())){
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setMessage("法人姓名与支付宝账户名不一致,是否继续激活")
                            .setPositiveButton("激活", (dialog1, which) -> {
                                // Reads the fields again when the button is pressed, since they
                                // can change while the dialog is open.
                                String alipayAccount = etAlipayAccount.getText().toString().trim();
                                String alipayName = etAlipayName.getText().toString().trim();
                                String legalPersonName = etLegalPersonName.getText().toString().trim();
                                String legalPersonPhone = etLegalPersonPhone.getText().toString().trim();
                                AliAuthPayRequestBody requestBody = new AliAuthPayRequestBody(alipayAccount, alipayName, legalPersonName, legalPersonPhone);
                                RxRetrofit.getInstance()
                                        .getService().aliAuthPay(requestBody)
                                        .compose(new RxRetrofit.CommonTransformer<>())
                                        .subscribe(new BaseObserver<CommonResponse<AliAuthPayResponseBody>>(this) {
                                            Dialog dialog;

                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                super.onSubscribe(d);
                                                dialog = CommonGrayDialog.createLoadingDialog(RegisterActivity.this, "");
                                            }

                                            @Override
                                            public void onNext(CommonResponse<AliAuthPayResponseBody> commonResponse) {
                                                super.onNext(commonResponse);
                                                CommonGrayDialog.closeDialog(dialog);
                                                AliAuthPayResponseBody data = commonResponse.getData();
                                                // The order number is stored before the payment UI
                                                // opens, so both the handler's query and the next
                                                // button can find this order.
                                                mOutTradeNo = data.getOutTradeNo();
                                                payV2(data.getPayString());
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                                CommonGrayDialog.closeDialog(dialog);
                                            }
                                        });
                            })
                            .setNegativeButton("返回修改", (dialog1, which) -> {
                                dialog1.dismiss();
                            })
                            .create();
                    dialog.show();
                } else {

                    // When the names match, the same request is sent without a confirmation
                    // dialog.
                    String alipayAccount = etAlipayAccount.getText().toString().trim();
                    String alipayName = etAlipayName.getText().toString().trim();
                    String legalPersonName = etLegalPersonName.getText().toString().trim();
                    String legalPersonPhone = etLegalPersonPhone.getText().toString().trim();
                    AliAuthPayRequestBody requestBody = new AliAuthPayRequestBody(alipayAccount, alipayName, legalPersonName, legalPersonPhone);
                    RxRetrofit.getInstance()
                            .getService().aliAuthPay(requestBody)
                            .compose(new RxRetrofit.CommonTransformer<>())
                            .subscribe(new BaseObserver<CommonResponse<AliAuthPayResponseBody>>(this) {
                                Dialog dialog;

                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                    dialog = CommonGrayDialog.createLoadingDialog(RegisterActivity.this, "");
                                }

                                @Override
                                public void onNext(CommonResponse<AliAuthPayResponseBody> commonResponse) {
                                    super.onNext(commonResponse);
                                    CommonGrayDialog.closeDialog(dialog);
                                    AliAuthPayResponseBody data = commonResponse.getData();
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
            case R.id.btn_next: // 下一步
                // The next step needs a valid form and a finished activation. The order is then
                // queried again rather than trusting the button state.
                if (checkFormInfo()) { // 验证form表信息

                    if (TextUtils.isEmpty(mOutTradeNo)) {
                        ToastUtils.showShort("请激活收款支付宝帐号");
                        return;
                    }
                    // The query uses the current field values, which must still match the paid
                    // account for the payer check below to pass.
                    AlipayQueryRequestBody reuestBody = new AlipayQueryRequestBody(mOutTradeNo, etAlipayAccount.getText().toString().trim(), etAlipayName.getText().toString().trim());
                    RxRetrofit.getInstance()
                            .getService().alipayquery(reuestBody)
                            .compose(new RxRetrofit.CommonTransformer<>())
                            .subscribe(new BaseObserver<CommonResponse<AlipayQueryResponseBody>>(RegisterActivity.this) {

                                // 刷新提交中
                                Dialog dialog;

                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                    dialog = CommonGrayDialog.createLoadingDialog(RegisterActivity.this, "");
                                }


                                @Override
                                public void onNext(CommonResponse<AlipayQueryResponseBody> commonResponse) {
                                    super.onNext(commonResponse);
                                    CommonGrayDialog.closeDialog(dialog);
                                    AlipayQueryResponseBody data = commonResponse.getData();
                                    // 支付状态 1 已支付
                                    if("1".equals(data.getPayStatus())){
                                        String buyerLogonId = data.getBuyerLogonId();
                                        // 实际付款账号被*号隐去中间部分, 只比对首尾
                                        String buyerLogonStart = buyerLogonId.substring(0, buyerLogonId.indexOf("*")).toLowerCase();
                                        String buyerLogonEnd = buyerLogonId.substring(buyerLogonId.lastIndexOf("*") + 1).toLowerCase();
                                        String alipayAccount = etAlipayAccount.getText().toString().trim().toLowerCase();
                                        if (alipayAccount.startsWith(buyerLogonStart) && alipayAccount.endsWith(buyerLogonEnd)) { // 支付宝账号正确
                                            // Carries every form value and region code to the
                                            // photo step. The address is read from the field here,
                                            // while the other values come from the snapshots taken
                                            // by checkFormInfo.
                                            Intent intent = new Intent(RegisterActivity.this, RegisterPhotoActivity.class); // 跳转照片页面
                                            intent.putExtra("provinceName", provinceName);
                                            intent.putExtra("provinceCode", provinceCode);
                                            intent.putExtra("cityName", cityName);
                                            intent.putExtra("cityCode", cityCode);
                                            intent.putExtra("countyName", countyName);
                                            intent.putExtra("countyCode", countyCode);
                                            intent.putExtra("mOutTradeNo", mOutTradeNo);// 支付单号
                                            intent.putExtra("address", etAddress.getText().toString().trim());// 详细地址
                                            intent.putExtra("mBusinessesName", mBusinessesName);// 商户名称
                                            intent.putExtra("mEmailStr", mEmailStr);// 电子邮件
                                            intent.putExtra("mCreditCodeStr", mCreditCodeStr);// 社会信用代码
                                            intent.putExtra("mLegalPersonName", mLegalPersonName);// 法人姓名
                                            intent.putExtra("mLegalPersonPhone", mLegalPersonPhone);// 法人电话
                                            intent.putExtra("mTypeStr", mTypeStr);// 账户类型
                                            intent.putExtra("businessCategoryId", "1");
                                            intent.putExtra("mAlipayAccount", mAlipayAccount);// 支付宝账号
                                            intent.putExtra("mAlipayName", mAlipayName);// 支付宝认证人
                                            intent.putExtra("mChannelCode", mChannelCode);// 渠道号
                                            // Edit mode sends registerType 2 together with the
                                            // stored files and vendor info; a new registration
                                            // sends registerType 1 and no stored data.
                                            if ("0".equals(firstRegister)) {
                                                intent.putExtra("registerType",2);
                                                intent.putExtra("fileList", (Serializable) mFileList);
                                                intent.putExtra("vendorInfo", vendorInfo);
                                            } else {
                                                intent.putExtra("registerType",1);
                                            }
                                            startActivity(intent);
                                        }else{ // 支付宝账号错误
                                            // Shows the masked payer account next to the typed
                                            // account, so the user can see which one differs.
                                            String msg = "请填写正确的支付宝帐号"+ buyerLogonId + "(实际付款账号)\n" +  alipayAccount +  "(填写的账号)";
                                            AlertDialog dialog = new AlertDialog.Builder(RegisterActivity.this)
                                                    .setMessage(msg)
                                                    .setPositiveButton("确定", (dialog1, which) -> {
                                                        dialog1.dismiss();
                                                    })
                                                    .create();
                                            dialog.show();
                                        }
                                    }else{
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
            case R.id.et_province: // 选择省份
                // The picker is opened only when region data has loaded; otherwise the user is
                // told to pull down to load it again.
                if (provinceList.size()==0) {
                    ToastUtils.showShort("无省市数据,请下拉以刷新数据");
                    return;
                }
                hideKeyboard(tvProvince);
                setCitySelectorDialog();
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }

    // 省市县三级联动器
    private void setCitySelectorDialog() {
        // Builds and shows the three-level picker over the parallel lists. The selection callback
        // indexes all three lists with the picked positions, which always resolve because
        // getProbinceData leaves at least one entry at each level. Picking an empty placeholder
        // adds an empty name, so the label then shows only the higher levels.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            tvProvince.setText(provinceList.get(options1) .getProvinceName() + cityList.get(options1).get(options2).getCityName() + countyList.get(options1).get(options2).get(options3).getCountyName());
            // 保存选择的省市县数据 以及 编号
            provinceName = provinceList.get(options1) .getProvinceName();
            provinceCode = provinceList.get(options1) .getProvinceCode();
            cityName = cityList.get(options1).get(options2).getCityName();
            cityCode = cityList.get(options1).get(options2).getCityCode();
            countyName = countyList.get(options1).get(options2).get(options3).getCountyName();
            countyCode = countyList.get(options1).get(options2).get(options3).getCountyCode();
        })
                .setDividerColor(0xff000000)
                .setCancelColor(0xff000000)
                .setSubmitColor(0xff000000)
                .setTextColorCenter(0xff000000)
                .setContentTextSize(20)
                .build();
        // Passing all three lists lets the picker refresh the city and county columns from the
        // chosen province and city.
        pvOptions.setPicker(provinceList, cityList, countyList);//三级选择器
        pvOptions.show();
    }

    // 检查支付form表信息 return false/true
    private boolean checkAlipay() {
        // Validation for activation, which also refreshes four snapshot fields. The checks run in
        // order (account name present, legal person name present, account format, phone format),
        // and the first failure shows its toast and returns false.
        mAlipayAccount = etAlipayAccount.getText().toString().trim();
        mAlipayName = etAlipayName.getText().toString().trim();
        mLegalPersonName = etLegalPersonName.getText().toString().trim();
        mLegalPersonPhone = etLegalPersonPhone.getText().toString().trim();
        if (mAlipayName.isEmpty()) {
            ToastUtils.showShort("请输入支付宝认证人");
            return false;
        } else if (mLegalPersonName.isEmpty()){
            ToastUtils.showShort("请输入法人姓名");
            return false;
        }else if (!RegularExpressionUtil.isAlipayAccount(mAlipayAccount)) {
            ToastUtils.showShort("请输入正确的支付宝账号");
            return false;
        }else if (!RegularExpressionUtil.isPhone(mLegalPersonPhone)) {
            ToastUtils.showShort("请输入正确的法人手机号");
            return false;
        }
            return true;
    }

    // 检查form表信息 return false/true
    private boolean checkFormInfo() {
        // Validation for the next step. Every field is first copied into its snapshot, then
        // checked in order; the first failure shows a toast and returns false, so later problems
        // are reported only after earlier ones are fixed.
        mAddressStr = etAddress.getText().toString().trim();
        mBusinessesName = etVendorName.getText().toString().trim();
        mEmailStr = etEmail.getText().toString().trim();
        mCreditCodeStr = etCreditCode.getText().toString().trim();
        mLegalPersonName = etLegalPersonName.getText().toString().trim();
        mLegalPersonPhone = etLegalPersonPhone.getText().toString().trim();
        mAlipayAccount = etAlipayAccount.getText().toString().trim();
        mAlipayName = etAlipayName.getText().toString().trim();
        mChannelCode = etChannelCode.getText().toString().trim();
        mProvinceStr = tvProvince.getText().toString().trim();
        if (mProvinceStr.isEmpty()) {
            ToastUtils.showShort("请选择省份");
            return false;
        } else if (mAddressStr.isEmpty()) {
            ToastUtils.showShort("请输入详细地址");
            return false;
        } else if (mBusinessesName.isEmpty()) {
            ToastUtils.showShort("请输入商户名称");
            return false;
        } else if (mCreditCodeStr.isEmpty()) {
            ToastUtils.showShort("请输入社会信用代码");
            return false;
        } else if (mLegalPersonName.isEmpty()) {
            ToastUtils.showShort("请输入法人姓名");
            return false;
        } else if (mLegalPersonPhone.isEmpty()) {
            ToastUtils.showShort("请输入法人手机");
            return false;
        } else if (mAlipayAccount.isEmpty()) {
            ToastUtils.showShort("请输入支付宝账号");
            return false;
        } else if (mAlipayName.isEmpty()) {
            ToastUtils.showShort("请输入支付宝认证人");
            return false;
        } else if (mTypeStr.isEmpty()) {
            ToastUtils.showShort("请选择账号类型");
            return false;
        } else if (!TextUtils.isEmpty(etEmail.getText().toString())
                && !RegularExpressionUtil.isEmail(etEmail.getText().toString())) {
            ToastUtils.showShort("请输入正确的邮箱");
            return false;
        } else if (!RegularExpressionUtil.isPhone(mLegalPersonPhone)) {
            ToastUtils.showShort("请填写正确的法人手机号");
            return false;
        } else if (!RegularExpressionUtil.isAlipayAccount(etAlipayAccount.getText().toString().trim())) {
            ToastUtils.showShort("请填写正确的支付宝账号");
            return false;
        } else if (!channelCodeAvailable && !TextUtils.isEmpty(mChannelCode) && !"222222".equals(mChannelCode)) { // 默认渠道
            ToastUtils.showShort("请输入6位有效的渠道码");
            return false;
        }
            return true;
    }

    /** 
     * 支付宝支付业务
     */
    public void payV2(final String orderInfo) {
        // PayTask.payV2 blocks until the payment UI returns, so it runs on a new thread. The
        // result map is posted to mHandler with what = 1 to be handled on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RegisterActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Only the province request is disposed here; the other requests are not stored in a field.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_alipay_account:
                if (!hasFocus) {
                    if (!RegularExpressionUtil.isAlipayAccount(etAlipayAccount.getText().toString())) {
                        ToastUtils.showShort("支付宝账号格式不正确,请重新填写");
                    }
                }
                break;
            case R.id.et_legal_person_phone:
                if (!hasFocus) {
                    if (!RegularExpressionUtil.isPhone(etLegalPersonPhone.getText().toString())) {
                        ToastUtils.showShort("手机号格式不正确,请重新填写");
                    }
                }
                break;
        }
    }
}
