/*
 * Shows one clerk's record on an edit form and sends the edited name, phone, role and employment
 * status back to the server. The record arrives as a serialized ClerkInfo in the intent extra
 * "clerInfo" and fills the fields in initDates, which needs the views that initView has already
 * found. The spinner listener and the switch listener keep mClerkResign and isWorkStatus current
 * as the user edits. On save, checkData reads the text fields into member strings and onClick then
 * builds the update request from them, shows a loading dialog and closes the screen once the
 * server answers.
 */
package com.example.am.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AddClerkRequestBody;
import com.example.am.model.ClerkInfo;
import com.example.am.model.CommonResponse;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class UpdateClerkActivity extends BaseActivity {
    private ImageButton ibBack;
    //        <!--门店名称-->
    private TextView tv_store_name;
    //        <!--店员姓名-->
    private TextView tv_clerk_name;
    /**
     * 状态
     */
    private SwitchCompat switchStatus;
    /**
     * Role picker; its two entries come from data_list, so position 0 is the store manager and
     * position 1 is the sales clerk.
     */
    private Spinner spinner;
    //        <!--手机号-->
    private TextView tv_clerk_phone;
    //        <!--密码-->
    private TextView et_clerk_password;
    //        <!--保存-->
    private Button btn_save_clerk;

    /**
     * 是否在职
     */
    private String isWorkStatus;


    private List<String> data_list;
    private ArrayAdapter<String> arr_adapter;
    /**
     * Role text sent on save, filled only by the spinner's selection listener from data_list at
     * the selected position.
     */
    private String mClerkResign;
    private String mClerkName;
    private String mClerkPhone;
    private String mClerkPsd;
    /**
     * Record passed in through the intent; initDates calls methods on it straight away, so the
     * extra has to be present.
     */
    private ClerkInfo mClerkInfo;

    @Override
    protected void initTopBar() {
        unableNav();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_update_clerk);
    }

    @Override
    protected void initView() {
//        <!--顶部导航栏-->
        ibBack= findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

//        <!--门店名称-->
        tv_store_name= findViewById(R.id.tv_store_name);

//        <!--店员姓名-->
        tv_clerk_name= findViewById(R.id.tv_clerk_name);

        /**
         * 状态
         */
        switchStatus= findViewById(R.id.switch_status);

        spinner= findViewById(R.id.spinner);

//        <!--手机号-->
        tv_clerk_phone= findViewById(R.id.tv_clerk_phone);

//        <!--密码-->
        et_clerk_password= findViewById(R.id.et_clerk_password);

//        <!--保存-->
        btn_save_clerk= findViewById(R.id.btn_save_clerk);

        data_list = new ArrayList<>();
        data_list.add("门店店长");
        data_list.add("门店营业员");

//适配器
        arr_adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,data_list);
//        下拉列表的菜单样式
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

//        加载适配器
        spinner.setAdapter(arr_adapter);

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initDates() {
        super.initDates();
        // The key "clerInfo" must match the one the starting activity used, or this returns null.
        mClerkInfo = (ClerkInfo) getIntent().getSerializableExtra("clerInfo");

//        给门店名称赋值
        tv_store_name.setText(mClerkInfo.getStoreName());
//        给用户名赋值
        tv_clerk_name.setText(mClerkInfo.getUserName());
//        给联系电话赋值
        tv_clerk_phone.setText(mClerkInfo.getPhone());

//        给密码赋值
        et_clerk_password.setText("******");

        //设置状态的选择
//        给在职状态赋值
        if (mClerkInfo.getStatus().equals("1")){
            isWorkStatus="在职";
            // The listener is removed before setChecked so that setting the initial state fires no
            // handler; the real listener is attached below, once the state is set.
            switchStatus.setOnCheckedChangeListener(null);
            switchStatus.setChecked(true);
        }else{
            isWorkStatus="离职";
            switchStatus.setOnCheckedChangeListener(null);
            switchStatus.setChecked(false);
        }

        // From here on each toggle rewrites isWorkStatus, so the value sent on save follows the
        // switch's last position.
        switchStatus.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isWorkStatus="在职";
            }else{
                isWorkStatus="离职";
            }
        });

//        给职位赋值
        if (mClerkInfo.getDutyName().equals("门店店长")){
            spinner.setSelection(0);
        }else{
            spinner.setSelection(1);
        }

    }

    @Override
    protected void initListener() {
        btn_save_clerk.setOnClickListener(this);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            //        这个变量为了获取选中口的值
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes data_list directly, which holds because the adapter was built
                // from that same list.
                mClerkResign = data_list.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
//            <!--顶部导航栏-->
            case R.id.ib_back:
                finish();
                break;
//            <!--保存-->
            case R.id.btn_save_clerk:

                //校验信息
                if(checkData()) {
                    // The vendor id comes from the logged-in user, the store id and name from the
                    // passed record and the rest from the form; the password slot is always sent
                    // as an empty string.
                    AddClerkRequestBody requestBody = new AddClerkRequestBody(
                            UserUtils.getLoginInfo().getVendorinfo().getId(),
                            mClerkInfo.getStoreId(),
                            mClerkInfo.getStoreName(),
                            mClerkName,
                            mClerkResign,
                            mClerkPhone,
                            "",
                            isWorkStatus
                    );
                    RxRetrofit.getInstance().getService().updateClerk(requestBody)
                            .compose(new RxRetrofit.CommonTransformer<>())
                            .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                                Dialog dialog;
                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                    // The loading dialog opens as soon as the request is
                                    // subscribed, and onNext and onFinish both close it.
                                    dialog = CommonGrayDialog.createLoadingDialog(UpdateClerkActivity.this, "");
                                }

                                @Override
                                public void onNext(CommonResponse<String> stringCommonResponse) {
                                    super.onNext(stringCommonResponse);
                                    ToastUtils.showShort(stringCommonResponse.getMessage());
                                    CommonGrayDialog.closeDialog(dialog);
                                    // The screen closes only on a successful response; on an error
                                    // it stays open with the user's edits intact.
                                    finish();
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
     * Besides validating, this stores the trimmed name, phone and password in the member fields
     * that onClick reads right after, so it must run before the request body is built. A record
     * that is absent, or any field that is empty after trimming, shows a toast and returns false.
     */
    private boolean checkData() {
        mClerkName = tv_clerk_name.getText().toString().trim();
        mClerkPhone = tv_clerk_phone.getText().toString().trim();
        mClerkPsd = et_clerk_password.getText().toString().trim();
        if (mClerkInfo==null || mClerkName.isEmpty() || mClerkPhone.isEmpty() || mClerkPsd.isEmpty()){
            ToastUtils.showShort("请填写完整信息");
            return false;
        }
        return true;
    }
}
