/*
 * Screen for adding a store or changing the Alipay collection account of an existing one.
 * initDates reads the "firstAdd" and "storeById" extras, starts the region download and fills the
 * form when a store is passed in. The region response is turned into three parallel nested lists
 * that feed a three-level picker, and a pick fills the region codes and the region text. Saving
 * runs checkData, posts an AddStoreWithAlipayRequestBody, and then either closes the screen or, on
 * a first add, refetches and saves the store list before returning to HomeActivity. A result from
 * ModifyStoreAlipayActivity replaces the account, name and outTradeNo that the next save sends.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AddStoreWithAlipayRequestBody;
import com.example.am.model.City;
import com.example.am.model.CommonResponse;
import com.example.am.model.County;
import com.example.am.model.GetStoreListRequestBody;
import com.example.am.model.LoginInfo;
import com.example.am.model.Province;
import com.example.am.model.StoreById;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class NewStoreActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult for ModifyStoreAlipayActivity;
     * onActivityResult accepts a result only when this code comes back.
     */
    private static final int REQUEST_MODIFY_SOTRE_ALIPAY = 0xa1a1;
    /**
     * 是否首次获取省市数据
     */
    private boolean isFirstIn = true;

    /**
     * 分店支付宝账号
     */
    private String alipayAccount = UserUtils.getLoginInfo().getVendorinfo().getAlipayAccount();
    /**
     * 支付宝关联的商户订单号
     */
    private String outTradeNo = "";
    /**
     * 支付宝账户名称
     */
    private String alipayName = UserUtils.getLoginInfo().getVendorinfo().getAlipayName();
    /**
     * 省份代码
     */
    private String provinceCode = "";
    /**
     * 城市代码
     */
    private String cityCode = "";
    /**
     * 区县代码
     */
    private String countyCode = "";

    /**
     * Progress dialog for the region download. It is created lazily on the first subscribe and
     * reused by later reloads, and onDestroy dismisses it. The save request uses its own local
     * Dialog with the same name.
     */
    private ProgressDialog dialog;
    /**
     * 省数据
     */
    private List<Province> provinceList = new ArrayList<>();
    /**
     * 城市数据
     */
    private List<List<City>> cityList = new ArrayList<>();
    /**
     * 区县数据
     */
    private List<List<List<County>>> countyList = new ArrayList<>();
    /**
     * 第一个选择框
     */
    private int option1;
    /**
     * 第二个选择框
     */
    private int option2;
    /**
     * 第三个选择框
     */
    private int option3;

    private Disposable disposable;
    private Disposable provinceDisposable;

    private ImageButton ibBack;
    private EditText etStoreName;
    private String provinceName;
    private String cityName;
    private String countyName;
    /**
     * Holds the concatenated region names. checkData treats empty text as a missing region, and
     * the save puts this text in front of the typed address.
     */
    protected TextView tvProvince;
    private EditText etStoreAddress;
    private Button btnSaveStore;
    private Button btnSample;
    private TextView tvCollectAlipayAccount;
    /**
     * Pull-to-refresh that only retries the region download while no region data is loaded.
     */
    private SwipeRefreshLayout srlProvince;

    /**
     * 是否首次添加门店
     */
    private boolean firstAdd;

    private LinearLayout llAlipay;
    private TextView tvAlipayDescription;
    private CheckBox cbAuthCert;
    private TextView tvAuthCert;
    private Button btnModifyAlipay;
    /**
     * Store passed in for editing. It is null when adding, and getStoreInfo keeps the same object
     * in mStore.
     */
    private StoreById storeById;

    @Override
    protected void initTopBar() {
        unableNav();
        //设置状态栏颜色
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        //设置白色状态栏
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_new_store);
    }

    @Override
    protected void initView() {
        llAlipay = findViewById(R.id.ll_alipay);
        tvAlipayDescription = findViewById(R.id.tv_alipay_description);
        cbAuthCert = findViewById(R.id.cb_auth_cert);
        tvAuthCert = findViewById(R.id.tv_auth_cert);
        tvAuthCert.setOnClickListener(this);
        btnModifyAlipay = findViewById(R.id.btn_modify);
        btnModifyAlipay.setOnClickListener(this);
        //门店收款支付宝账号信息
        tvCollectAlipayAccount = findViewById(R.id.tv_collect_alipay_account);
        //设置支付宝账号和姓名
        tvCollectAlipayAccount.setText(alipayAccount + "(" + alipayName + ")");

        srlProvince = findViewById(R.id.srl_province);
        srlProvince.setColorSchemeResources(R.color.color_button_primary_default);
        // Once provinces are loaded they are not fetched again. The spinner is stopped here
        // because no request will run to stop it in onFinish.
        srlProvince.setOnRefreshListener(() -> {
            if (provinceList.size() == 0) {
                getProvinceData();
            }else {
                srlProvince.setRefreshing(false);
            }
        });

        tvProvince = findViewById(R.id.tv_province);
        tvProvince.setOnClickListener(this);

        btnSample = findViewById(R.id.btn_sample);
        btnSample.setOnClickListener(this);

        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        etStoreName = findViewById(R.id.et_store_name);
        // setFilters replaces the whole filter array, so NoSpaceFilter is the only input filter on
        // both text fields.
        etStoreName.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etStoreAddress = findViewById(R.id.et_store_address);
        etStoreAddress.setFilters(new InputFilter[]{new NoSpaceFilter()});
        btnSaveStore = findViewById(R.id.btn_save_store);
    }

    @Override
    protected void initListener() {
        // The save button's listener is registered here; the other click listeners are set in
        // initView.
        btnSaveStore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_modify:
                //修改提交的支付宝信息
                Intent modifyAlipayIntent = new Intent(this, ModifyStoreAlipayActivity.class);
                // The result is handled in onActivityResult, which replaces the account, the name
                // and outTradeNo.
                startActivityForResult(modifyAlipayIntent, REQUEST_MODIFY_SOTRE_ALIPAY);
                break;
            case R.id.btn_sample:
                AlertDialog sampleDialog = new AlertDialog.Builder(this)
                        .create();
                sampleDialog.setCanceledOnTouchOutside(false);
                // The AlertDialog builds its window on show(), so the window background and
                // content view are set after that call. setContentView then replaces the default
                // dialog layout, and the colourless ColorDrawable leaves only the inflated
                // layout's own background.
                sampleDialog.show();
                sampleDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                View sampleView = LayoutInflater.from(this).inflate(R.layout.dialog_newstore_sample, null);
                ImageButton ibCloseDialog = sampleView.findViewById(R.id.ib_close_dialog);
                ibCloseDialog.setOnClickListener(view -> sampleDialog.cancel());
                sampleDialog.setContentView(sampleView);
                break;
            case R.id.btn_save_store:
                //检查数据
                if (checkData()) {
                    // The address sent is the region text followed directly by the typed detail.
                    // The store id is empty when adding, or mStore's id as a string when editing.
                    // outTradeNo stays empty unless ModifyStoreAlipayActivity returned one.
                    AddStoreWithAlipayRequestBody addStoreWithAlipayRequestBody = new AddStoreWithAlipayRequestBody(
                            UserUtils.getLoginInfo().getVendorinfo().getId(),
                            mStoreName,
                            tvProvince.getText().toString() + mStoreAddress,
                            alipayAccount,
                            alipayName,
                            outTradeNo,
                            mStore != null ? (mStore.getStoreId() + "") : "",
                            provinceCode,
                            cityCode,
                            countyCode
                    );
                    RxRetrofit.getInstance().getService().addStoreWithAlipay(addStoreWithAlipayRequestBody)
                            .compose(new RxRetrofit.CommonTransformer<>())
                            .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                                // Loading dialog for the save only. It is closed in onNext and
                                // again in onFinish.
                                Dialog dialog;

                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                    // Holds the save, then the store list refetch of a first
                                    // add; onDestroy disposes the one held.
                                    disposable = d;
                                    dialog = CommonGrayDialog.createLoadingDialog(NewStoreActivity.this, "");
                                }

                                @Override
                                public void onNext(CommonResponse<String> stringCommonResponse) {
                                    //成功提交
                                    super.onNext(stringCommonResponse);
                                    ToastUtils.showShort(stringCommonResponse.getMessage());
                                    CommonGrayDialog.closeDialog(dialog);
                                    // On a first add the store list is fetched with the vendor id
                                    // and user id and saved. The first entry becomes the current
                                    // store, and the app then goes back to HomeActivity.
                                    if (firstAdd == true) {
                                        //首次提交，此时需要重新刷新登录数据，包括门店列表，重新保存
                                        GetStoreListRequestBody getStoreListRequestBody = new GetStoreListRequestBody(
                                                UserUtils.getLoginInfo()
                                            .getVendorinfo()
                                            .getId(),
                                                UserUtils.getLoginInfo()
                                            .getUserInfo()
                                            .getUserId()
                                    );
                                        RxRetrofit.getInstance().getService().storeList(getStoreListRequestBody)
                                                .compose(new RxRetrofit.CommonTransformer<>())
                                                .subscribe(new BaseObserver<CommonResponse<List<LoginInfo.StoreInfo>>>(NewStoreActivity.this) {
                                                    @Override
                                                    public void onSubscribe(Disposable d) {
                                                        super.onSubscribe(d);
                                                        disposable = d;
                                                    }

                                                    @Override
                                                    public void onNext(CommonResponse<List<LoginInfo.StoreInfo>> loginInfoCommonResponse) {
                                                        super.onNext(loginInfoCommonResponse);
                                                        UserUtils.saveUserStoreList(loginInfoCommonResponse.getData());
                                                        //保存登录状态和默认的门店
                                                        if (UserUtils.getLoginInfo().getStoreInfo().size() > 0) {
                                                            UserUtils.saveUserAtStore(UserUtils.getLoginInfo().getStoreInfo().get(0));
                                                        }
                                                        Intent intent = new Intent(NewStoreActivity.this, HomeActivity.class);
                                                        // With FLAG_ACTIVITY_CLEAR_TOP, activities above an
                                                        // existing HomeActivity are removed so Back does not
                                                        // return here. finish() closes this screen in either
                                                        // case.
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                });

                                    }else {
                                        // An edit or a later add closes the screen without setting
                                        // a result for the caller.
                                        finish();
                                    }
                                }

                                @Override
                                protected void onFinish() {
                                    super.onFinish();
                                    CommonGrayDialog.closeDialog(dialog);
                                }
                            });

                }
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_auth_cert:
                //查看授权协议
                Intent authIntent = new Intent(this, CommonWebViewActivity.class);
                // Each value passes through Uri.encode, so names or accounts with spaces,
                // non-ASCII text or reserved characters such as & and = keep the query string
                // intact.
                authIntent.putExtra("type", 63479);
                authIntent.putExtra("url", "https://app.vendor.example/apppayment/#/authorization?" +
                        "vendorName=" + Uri.encode(UserUtils.getLoginInfo().getVendorinfo().getVendorName())
                        + "&legalPersonName=" + Uri.encode(UserUtils.getLoginInfo().getVendorinfo().getLegalPersonName())
                        + "&alipayAccount=" + Uri.encode(alipayAccount)
                        + "&alipayAuthenticator=" + Uri.encode(alipayName)
                );
                startActivity(authIntent);
                break;
            case R.id.tv_province:
                // The picker cannot open without region data. The user gets a toast instead, and
                // pulling the refresh layout retries the download.
                if (provinceList.size() == 0) {
                    //没有数据则无法显示
                    ToastUtils.showShort("\u65e0\u7701\u5e02\u6570\u636e,\u8bf7\u4e0b\u62c9\u4ee5\u5237\u65b0\u6570\u636e");
                }else {
                    // The keyboard is hidden so it does not cover the picker that opens at the
                    // bottom.
                    hideKeyboard(tvProvince);
                    setCitySelectorDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置三级联动选择器
     */
    private void setCitySelectorDialog() {
        // The listener gets the three chosen indexes. Every province has at least one City and
        // every city at least one County, counting placeholders, so each index path resolves. For
        // example, a province with no cities gives index path (i, 0, 0) and empty codes and names.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, option2, option3, v) -> {
            provinceCode = provinceList.get(options1).getProvinceCode();
            cityCode = cityList.get(options1).get(option2).getCityCode();
            countyCode = countyList.get(options1).get(option2).get(option3).getCountyCode();
            // The indexes are saved for setSelectOptions, so reopening the picker starts at the
            // last choice.
            this.option1 = options1;
            this.option2 = option2;
            this.option3 = option3;
            tvProvince.setText(provinceList.get(options1).getProvinceName()
                    + cityList.get(options1).get(option2).getCityName()
                    + countyList.get(options1).get(option2).get(option3).getCountyName());
            provinceName = provinceList.get(options1).getProvinceName();
            cityName = cityList.get(options1).get(option2).getCityName();
            countyName = countyList.get(options1).get(option2).get(option3).getCountyName();
        })
                .setDividerColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSelectOptions(option1, option2, option3)
                .build();
        // The lists are parallel: cityList.get(i) holds the cities of provinceList.get(i), and
        // countyList.get(i).get(j) holds the counties of cityList.get(i).get(j).
        pvOptions.setPicker(provinceList, cityList, countyList);
        pvOptions.show();
    }

    /**
     * 获取省数据，并且进行相关处理，以生成需要的适配数据
     */
    public void getProvinceData() {
        // Fetches all provinces with their nested cities and counties in one request and builds
        // the picker lists from them in onNext.
        RxRetrofit.getInstance().getService().getProvince()
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<Province>>>(this) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept apart from the save request's, so onDestroy disposes both.
                        provinceDisposable = d;
                        // The dialog is built once and then reused by later pull-to-refresh
                        // reloads.
                        if (dialog == null) {
                            dialog = new ProgressDialog(NewStoreActivity.this);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setMessage("\u6b63\u5728\u52a0\u8f7d\u6570\u636e");
                        }
                        // Only the first load shows the progress dialog; later reloads show just
                        // the refresh spinner.
                        if (isFirstIn == true) {
                            dialog.show();
                        }
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(CommonResponse<List<Province>> listCommonResponse) {
                        super.onNext(listCommonResponse);
                        List<Province> datas = listCommonResponse.getData();
                        // provinceList is replaced by the response data before the per-province
                        // lists are built from it.
                        provinceList.clear();
                        provinceList.addAll(datas);
                        // For each province this builds its city list and, for each city, that
                        // city's county list. A province with two cities where the second has no
                        // counties gives cities [c1, c2] and counties [c1's counties,
                        // [placeholder]].
                        for (int i = 0; i < provinceList.size(); i++) {
                            List<City> cities = new ArrayList<>();
                            List<List<County>> counties = new ArrayList<>();
                            for (int j = 0; j < provinceList.get(i).getCityList().size(); j++) {
                                List<County> cityCounties = new ArrayList<>();
                                if (provinceList.get(i).getCityList().size() == 0) {
                                    cities.add(new City("", ""));
                                }else {
                                    cities.add(provinceList.get(i).getCityList().get(j));
                                }
                                // A city without counties gets a placeholder County("", "") so the
                                // third picker column still has one entry at that position.
                                if (provinceList.get(i).getCityList().size() > 0 && provinceList.get(i).getCityList().get(j).getCountList().size() > 0) {
                                    cityCounties.addAll(provinceList.get(i).getCityList().get(j).getCountList());
                                }else {
                                    cityCounties.add(new County("", ""));
                                }
                                counties.add(cityCounties);
                            }

                            // For a province with zero cities the inner loop never runs, so one
                            // placeholder city with one placeholder county is added. Its lists
                            // become [City("", "")] and [[County("", "")]], keeping the same shape
                            // as the other provinces.
                            if (provinceList.get(i).getCityList().size() == 0) {
                                cities.add(new City("", ""));
                                List<County> cityCounties = new ArrayList<>();
                                cityCounties.add(new County("", ""));
                                counties.add(cityCounties);
                            }

                            // The lists are appended in province order, so index i here matches
                            // index i in provinceList.
                            cityList.add(cities);
                            countyList.add(counties);
                        }

                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // After the first completed load, later calls skip the progress dialog.
                        // The refresh spinner started by a pull is stopped here too.
                        isFirstIn = false;
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }
                        srlProvince.setRefreshing(false);
                    }
                });
    }
    @Override
    protected void initDates() {
        super.initDates();

        //是否首次添加
        firstAdd = getIntent().getBooleanExtra("firstAdd", false);
        //门店信息，添加时为null,修改时为拿到的数据
        storeById = getIntent().getParcelableExtra("storeById");
        if (firstAdd == true) {
            //首次添加,隐藏支付宝账号
            llAlipay.setVisibility(View.GONE);
            tvAlipayDescription.setVisibility(View.GONE);
        }else {
            //非首次添加
            llAlipay.setVisibility(View.VISIBLE);
            tvAlipayDescription.setVisibility(View.VISIBLE);
        }
        // The region download starts in both modes, since editing may open the picker as well.
        getProvinceData();
        // In edit mode the form is filled from the store. When adding, the vendor's account and
        // name are put back into the fields and the text.
        if (storeById != null) {
            //需要使用到已有数据
            getStoreInfo(storeById);
        }else {
            //不需要数据，但支付宝数据要设置为商户的支付宝信息
            alipayAccount = UserUtils.getLoginInfo().getVendorinfo().getAlipayAccount();
            alipayName = UserUtils.getLoginInfo().getVendorinfo().getAlipayName();
            tvCollectAlipayAccount.setText(alipayAccount + "(" + alipayName + ")");
        }
    }

    private StoreById mStore;
    /**
     * 设置所需数据数据
     */
    private void getStoreInfo(StoreById data) {
        // mStore being non-null marks edit mode. The save uses it for the store id, and checkData
        // uses it for the unchanged-account rule.
        mStore = data;
        etStoreName.setText(data.getStoreName());
        // Only the text is set here; option1 to option3 stay at their old values, so the picker
        // does not open at the stored region.
        tvProvince.setText(data.getProvinceName() + data.getCityName() + data.getCountyName());

        // The stored address starts with the region names because the save puts them there. They
        // are removed so only the detail can be edited. For example, names "P", "C", "D" and
        // address "PCDRoad 1" leave "Road 1".
        if (data.getStoreAddress().startsWith(data.getProvinceName() + data.getCityName() + data.getCountyName())) {
            etStoreAddress.setText(data.getStoreAddress().replace(data.getProvinceName() + data.getCityName() + data.getCountyName(), ""));
        }else {
            etStoreAddress.setText(data.getStoreAddress());
        }

        alipayAccount = data.getAlipayAccount();
        alipayName = data.getAlipayName();
        tvCollectAlipayAccount.setText(alipayAccount + "(" + alipayName + ")");

        // The stored codes are kept, so a save without reopening the picker sends the same region.
        provinceCode = data.getProvinceCode();
        cityCode = data.getCityCode();
        countyCode = data.getCountyCode();
    }

    /**
     * 所要检查的数据
     */
    private String mStoreName;
    private String mStoreAddress;
    /**
     * 判断数据，并进行错误提示
     */
    private boolean checkData() {
        mStoreName = etStoreName.getText().toString().trim();
        mStoreAddress = etStoreAddress.getText().toString().trim();
        // The region counts as filled once tvProvince has text, whether that text came from the
        // picker or from getStoreInfo.
        if (mStoreAddress.isEmpty() || mStoreName.isEmpty() || tvProvince.getText().toString().trim().isEmpty()) {
            ToastUtils.showShort("\u8bf7\u586b\u5199\u5b8c\u6574\u4fe1\u606f");
            return false;
        }else if (!RegularExpressionUtil.isAlipayAccount(alipayAccount)) {
            //支付宝账号格式校验
            ToastUtils.showShort("\u652f\u4ed8\u5b9d\u8d26\u53f7\u683c\u5f0f\u4e0d\u6b63\u786e");
            return false;
        }else if (!cbAuthCert.isChecked()) {
            //需要同意协议才能绑定
            ToastUtils.showShort("\u8bf7\u9605\u8bfb\u5e76\u540c\u610f\u4ee5\u4e0b\u6761\u6b3e");
            return false;

        }else if (mStore != null && TextUtils.equals(mStore.getAlipayAccount(), alipayAccount) && TextUtils.equals(mStore.getAlipayName(), alipayName)){
            //原账户未修改
            ToastUtils.showShort("\u8bf7\u4fee\u6539\u652f\u4ed8\u5b9d\u8d26\u53f7\u6216\u6237\u540d\u540e\u518d\u63d0\u4ea4");
            return false;
        }
        return true;
    }
    @Override
    public void onDestroy() {
        // Both subscriptions are disposed and the progress dialog is dismissed, so no callback
        // touches views after the activity is destroyed.
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
        if (provinceDisposable != null) {
            provinceDisposable.dispose();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling, or returning without data, keeps the current values. An accepted result also
        // sets outTradeNo, which the next save sends.
        if (requestCode == REQUEST_MODIFY_SOTRE_ALIPAY && resultCode == RESULT_OK && data != null) {
            //修改提交的支付宝信息
            alipayAccount = data.getStringExtra("alipayAccount");
            alipayName = data.getStringExtra("alipayName");
            tvCollectAlipayAccount.setText(alipayAccount + "(" + alipayName + ")");
            outTradeNo = data.getStringExtra("outTradeNo");
        }
    }
}
