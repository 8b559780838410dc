/*
 * Collects a new clerk's name, phone, store and role, checks them, and posts them to the server as
 * an AddClerkRequestBody. These overrides hook into BaseActivity's setup steps, and initDates
 * fills storeList from the cached login info so the store picker has rows to offer. Each picker
 * writes its choice both into a TextView and into a field (mStoreInfo, mClerkResign). checkData
 * judges the choice by the TextView text, and the save branch then reads the fields. When the
 * server responds, its message is shown and the activity closes.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AddClerkRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.LoginInfo;
import com.example.am.util.OnlyChineseFilter;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class AddClerkActivity extends BaseActivity {

    private ImageButton ibBack;
    private TextView tvStoreName;
    private EditText et_clerk_name;
    private TextView tvIdentity;
    private EditText et_clerk_phone;
    private Button btn_save_clerk;
    /**
     * Role labels offered by the identity picker, filled in initView. The picker is given this
     * same list, so the selected index maps straight to an element.
     */
    private List<String> data_list;
    /**
     * Rows for the store picker. It starts empty and is filled in initDates, and the picker's
     * options1 index points into it.
     */
    private List<LoginInfo.StoreInfo> storeList = new ArrayList<>();
    /**
     * Store picked by the user. It stays null until a selection is made, then supplies both the
     * store id and the store name to the request.
     */
    private LoginInfo.StoreInfo mStoreInfo;
    private LinearLayout llIdentity;
    private LinearLayout llStoreName;
    /**
     * mClerkName and mClerkPhone are set by checkData from trimmed input, and mClerkResign is set
     * by the identity picker. The save branch sends all three, so checkData must run before the
     * request body is built.
     */
    private String mClerkName;
    private String mClerkResign;
    private String mClerkPhone;
    private String mClerkPsd;

    @Override
    protected void initTopBar() {
        unableNav();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_add_clerk);
    }

    @Override
    protected void initView() {
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        llIdentity = findViewById(R.id.ll_identity);
        llIdentity.setOnClickListener(this);
        llStoreName = findViewById(R.id.ll_store_name);
        llStoreName.setOnClickListener(this);
        tvStoreName = findViewById(R.id.tv_store_name);
        et_clerk_name = findViewById(R.id.et_clerk_name);
        // setFilters replaces the whole filter array, so this is the only filter on the name
        // field.
        et_clerk_name.setFilters(new InputFilter[]{new OnlyChineseFilter()});
        tvIdentity = findViewById(R.id.tv_identity);
        et_clerk_phone = findViewById(R.id.et_clerk_phone);
        btn_save_clerk = findViewById(R.id.btn_save_clerk);
        data_list = new ArrayList<>();
        data_list.add("门店店长");
        data_list.add("门店营业员");
    }

    @Override
    protected void initDates() {
        super.initDates();
        // If the login info lists no stores, the store picker opens with nothing to choose.
        storeList.addAll(UserUtils.getLoginInfo().getStoreInfo());
    }

    @Override
    protected void initListener() {
        btn_save_clerk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_store_name:
                hideKeyboard(tvStoreName);
                // A fresh picker is built on each tap. Because setPicker receives storeList,
                // options1 is a direct index; picking the second row gives options1 = 1 and
                // mStoreInfo = storeList.get(1).
                OptionsPickerView<LoginInfo.StoreInfo> pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        mStoreInfo = storeList.get(options1);
                        tvStoreName.setText(mStoreInfo.getStoreName());
                    }
                }).build();
                pvOptions.setPicker(storeList);
                pvOptions.show();
                break;
            case R.id.ll_identity:
                hideKeyboard(tvIdentity);
                OptionsPickerView<String> pvIdentity = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        tvIdentity.setText(data_list.get(options1));
                        // The label text itself, not its index, is what gets sent as the role.
                        mClerkResign = data_list.get(options1);
                    }
                }).build();
                pvIdentity.setPicker(data_list);
                pvIdentity.show();
                break;
            case R.id.btn_save_clerk:
                // Besides validating, checkData refreshes mClerkName and mClerkPhone, which the
                // request body reads on the next line.
                if (checkData()) {
                    // Vendor id comes from the cached login info. The last two arguments are an
                    // empty string and a fixed status label.
                    AddClerkRequestBody addClerkRequestBody = new AddClerkRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(), mStoreInfo.getStoreId(), mStoreInfo.getStoreName(), mClerkName, mClerkResign, mClerkPhone, "", "在职");
                    RxRetrofit.getInstance()
                            .getService()
                            .addClerk(addClerkRequestBody)
                            .compose(new RxRetrofit.CommonTransformer<CommonResponse<String>>())
                            .subscribe(new BaseObserver<CommonResponse<String>>(this) {

                                // One dialog reference per request, so onNext and onFinish close
                                // the same instance.
                                Dialog dialog;

                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                    // The loading dialog is created when the subscription starts,
                                    // so it is visible while the call is in flight.
                                    dialog = CommonGrayDialog.createLoadingDialog(AddClerkActivity.this, "");
                                }

                                @Override
                                public void onNext(CommonResponse<String> commonResponse) {
                                    super.onNext(commonResponse);
                                    ToastUtils.showShort(commonResponse.getMessage());
                                    // The dialog is closed before finish(), and onFinish below
                                    // closes the same reference again.
                                    CommonGrayDialog.closeDialog(dialog);
                                    AddClerkActivity.this.finish();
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
    }

    /**
     * Returns true only if every check passes. It stops at the first failure and shows one toast,
     * checking name, phone, store and role in that order. For example, an empty name plus a bad
     * phone shows only the name toast. Store and role are judged by their TextViews, which in this
     * code only the pickers fill.
     */
    private boolean checkData() {
        mClerkName = et_clerk_name.getText().toString().trim();
        mClerkPhone = et_clerk_phone.getText().toString().trim();

        if (TextUtils.isEmpty(mClerkName)) {
            ToastUtils.showShort("员工姓名不能为空");
            return false;
        }

        // The phone format rule lives in RegularExpressionUtil.isPhone. This check only runs once
        // the name is non-empty.
        if (!RegularExpressionUtil.isPhone(mClerkPhone)) {
            ToastUtils.showShort("请输入正确的手机号");
            return false;
        }

        if (TextUtils.isEmpty(tvStoreName.getText().toString())){
            ToastUtils.showShort("请选择门店");
            return false;
        }

        if (TextUtils.isEmpty(tvIdentity.getText().toString())){
            ToastUtils.showShort("请选择职务");
            return false;
        }
        return true;
    }
}
