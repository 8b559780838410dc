/*
 * Runs one screen in two modes chosen by the intent extra "updateType": 1 changes the login
 * password, and any other value changes the bound Alipay account. initDates sets the title and
 * decides which input rows are visible, and onClick dispatches the auth-code button and the submit
 * button according to the same mode. A password change is validated, hashed and sent through
 * RxRetrofit, and on success the app restarts at the login screen. An Alipay change is sent
 * through AMHttpUtil with a loading dialog. The HttpResponseListener callbacks close that dialog
 * and pick their action by request tag.
 */
package com.example.am.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.application.App;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.AMHttpUtil;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.BaseResponse;
import com.example.am.common.http.HttpResponseListener;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AuthCodeRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.LoginCodeResponseBody;
import com.example.am.model.LoginInfo;
import com.example.am.model.UpdatePasswordRequestBody;
import com.example.am.util.MD5Utils;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.OnlyChineseFilter;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.GetAuthCodeButton;

import io.reactivex.disposables.Disposable;

/**
 * 修改密码界面
 */

public class UpdatePassWordActivity extends BaseActivity implements HttpResponseListener {
    private TextView tvChangeType;
    private EditText etNewPassword;
    private EditText etPasswordConfirm;
    private CheckBox cbPasswordVisibility;
    private EditText etAlipayAccount;
    private EditText etAlipayName;

    private TextView tvUserPhone;
    private EditText etAuthCode;
    private GetAuthCodeButton btnGetAuthCode;
    private Button btnUpdatePsw;

    private TextView tvTitle;
    private TextView tvAlipayDescription;
    /**
     * Loading dialog opened after the Alipay request is sent; it is stored as a field so that the
     * listener callbacks can close it later.
     */
    private Dialog dialog;

    /**
     * 1 means password mode and any other value means Alipay mode; onClick branches on it again,
     * so it must not change after initDates.
     */
    private int mUpdateType;
    /**
     * Phone number of the account being changed. The auth code is sent to it, it is the user name
     * in the password request, and a new password may not equal it.
     */
    private String mUserPhone;
    private LinearLayout llPassword;
    private LinearLayout llAlipayAccount;
    private LinearLayout llPasswordConfirm;
    private LinearLayout llAlipayName;
    private ImageButton ibBack;


    @Override
    protected void initTopBar() {
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
        unableNav();
    }

    @Override
    protected void initStateBar() {
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_update_password);
    }

    @Override
    protected void initView() {
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        tvChangeType = findViewById(R.id.tv_change_type);
        etAlipayAccount = findViewById(R.id.et_alipay_account);
        etAlipayAccount.setFilters(new InputFilter[]{new NoSpaceFilter()});
        llPassword = findViewById(R.id.ll_password);
        llAlipayAccount = findViewById(R.id.ll_alipay_account);
        llPasswordConfirm = findViewById(R.id.ll_password_confirm);
        llAlipayName = findViewById(R.id.ll_alipay_name);

        etPasswordConfirm = findViewById(R.id.et_password_confirm);
        etPasswordConfirm.setFilters(new InputFilter[]{new NoSpaceFilter()});
        cbPasswordVisibility = findViewById(R.id.cb_password_visibility);
        // Swaps the masking on both password fields together, then puts the cursor back at the end
        // of each field's text.
        cbPasswordVisibility.setOnCheckedChangeListener((buttonView, isChecked) -> {
            etNewPassword.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            etNewPassword.setSelection(etNewPassword.getText().toString().length());
            etPasswordConfirm.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            etPasswordConfirm.setSelection(etPasswordConfirm.getText().toString().length());
        });
        tvTitle = findViewById(R.id.tv_title);
        tvUserPhone = findViewById(R.id.tv_userPhone);
        etAuthCode = findViewById(R.id.et_auth_code);
        tvAlipayDescription = findViewById(R.id.tv_alipay_description);
        btnGetAuthCode = findViewById(R.id.btn_get_auth_code);
        btnUpdatePsw = findViewById(R.id.btn_UpdatePsw);
        etAlipayName = findViewById(R.id.et_alipayName);
        etAlipayName.setFilters(new InputFilter[]{new NoSpaceFilter(), new OnlyChineseFilter()});
        etNewPassword = findViewById(R.id.et_new_password);
        etNewPassword.setFilters(new InputFilter[]{new NoSpaceFilter()});
    }

    @Override
    protected void initListener() {
        btnUpdatePsw.setOnClickListener(this);
        btnGetAuthCode.setOnClickListener(this);
    }

    @Override
    protected void initDates() {
        // With no "updateType" extra the screen defaults to password mode.
        mUpdateType = getIntent().getIntExtra("updateType", 1);
        mUserPhone = getIntent().getStringExtra("userPhone");
        // An empty or missing "userPhone" extra falls back to the logged-in user's phone, which
        // needs a saved login.
        if (TextUtils.isEmpty(mUserPhone)) {
            mUserPhone = UserUtils.getLoginInfo().getUserInfo().getPhone();
        }
        tvUserPhone.setText(mUserPhone);
        if (mUpdateType == 1) {
            tvTitle.setText("修改密码");
            tvChangeType.setText("的密码");
            llPassword.setVisibility(View.VISIBLE);
            llPasswordConfirm.setVisibility(View.VISIBLE);
            llAlipayAccount.setVisibility(View.GONE);
            llAlipayName.setVisibility(View.GONE);
            tvAlipayDescription.setVisibility(View.GONE);
        } else {
            tvTitle.setText("修改支付宝");
            tvChangeType.setText("的支付宝");
            llPassword.setVisibility(View.GONE);
            llPasswordConfirm.setVisibility(View.GONE);
            llAlipayAccount.setVisibility(View.VISIBLE);
            llAlipayName.setVisibility(View.VISIBLE);
            tvAlipayDescription.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_get_auth_code:
                String authCodeType = "";
                String phone = "";
                // The request type differs by mode ("9" for password, "4" otherwise), while the
                // phone is the same in both branches.
                if (mUpdateType == 1) {
                    authCodeType = "9";
                    phone = mUserPhone;
                } else {
                    authCodeType = "4";
                    phone = mUserPhone;
                }
                getAuthCode(authCodeType, phone);
                break;
            case R.id.btn_UpdatePsw:
                String newPassWord = etNewPassword.getText().toString().trim();
                String account = etAlipayAccount.getText().toString().trim();
                String authCode = etAuthCode.getText().toString().trim();
                // The password checks run in a fixed order and stop at the first failure: both
                // inputs non-empty, a length of at least 6 (so "abc12" is rejected), a match with
                // the confirmation after trimming, then the untrimmed input compared with the
                // phone.
                if (mUpdateType == 1) {
                    if (!newPassWord.isEmpty() && !authCode.isEmpty()) {
                        if (newPassWord.length() < 6) {
                            ToastUtils.showShort("密码长度不能小于6位数！");
                            return;
                        }
                        if (!etNewPassword.getText().toString().trim().equals(etPasswordConfirm.getText().toString().trim())) {
                            ToastUtils.showShort("两次输入的密码不一致！");
                            return;
                        }
                        if (TextUtils.equals(etNewPassword.getText().toString(), mUserPhone)) {
                            ToastUtils.showShort("密码不能跟手机号相同");
                            return;
                        }
                        String userName = mUserPhone;
                        updatePassword(newPassWord, authCode, userName);
                    } else {
                        ToastUtils.showShort("填写信息不能为空!");
                    }
                } else {
                    if (!account.isEmpty() && !authCode.isEmpty()) {
                        // The format check runs on the untrimmed field text, although the value
                        // sent is the trimmed account.
                        if (!RegularExpressionUtil.isAlipayAccount(etAlipayAccount.getText().toString())) {
                            ToastUtils.showShort("支付宝账号只能是手机号或邮箱");
                            return;
                        }
                        LoginInfo.Vendorinfo vendorinfo = UserUtils.getLoginInfo().getVendorinfo();
//                            取出门店信息
                        LoginInfo.StoreInfo userAtStore = UserUtils.getLoginInfo().getUserAtStore();
                        String userName = UserUtils.getLoginInfo().getUserInfo().getPhone();
                        int storeId = userAtStore.getStoreId();
                        String alipayName = etAlipayName.getText().toString().trim();
                        // The Alipay name is checked only after the format check and the login
                        // lookups, so an empty name is reported last.
                        if (TextUtils.isEmpty(alipayName)) {
                            ToastUtils.showShort("支付宝姓名不能为空!");
                            return;
                        }
                        // The result of this call is not handled here; the dialog opened just
                        // below is closed by onFinish or by the 424 branch of onSuccess.
                        AMHttpUtil.getInstance(this).
                                changezfbacnt(
                                        vendorinfo.getId(),
                                        storeId,
                                        userName,
                                        account,
                                        alipayName,
                                        authCode
                                );
                        dialog = CommonGrayDialog.createLoadingDialog(this,"");
                    } else {
                        ToastUtils.showShort("填写信息不能为空!");
                    }
                }
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * 修改密码
     *
     * @param newPassWord 登录密码
     * @param authCode    验证码
     */
    public void updatePassword(String newPassWord, String authCode, String userName) {
        // Repeats the emptiness checks because this public method can be called without the
        // onClick validation.
        if (!newPassWord.isEmpty() && !authCode.isEmpty() && !userName.isEmpty()) {
            // The password is sent as a double MD5 of the MD5 of the password followed by the
            // password itself; for "abc123" that means hashing MD5("abc123") + "abc123".
            UpdatePasswordRequestBody updatePasswordRequestBody = new UpdatePasswordRequestBody(
                    MD5Utils.StringMD5(MD5Utils.StringMD5(newPassWord) + newPassWord),
                    authCode,
                    userName
            );
            RxRetrofit.getInstance().getService().updatePassword(updatePasswordRequestBody)
                    .compose(new RxRetrofit.CommonTransformer<>())
                    .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // The submit button stays disabled from subscription until onFinish
                            // re-enables it, which stops a second submit while one is in flight.
                            btnUpdatePsw.setEnabled(false);
                        }

                        @Override
                        public void onNext(CommonResponse<String> commonResponse) {
                            super.onNext(commonResponse);
                            ToastUtils.showShort(commonResponse.getMessage());

                            // The login screen is started from the application context, which
                            // needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK also removes every activity
                            // in the current task, this one included.
                            Intent loginIntent = new Intent(App.getInstance(), LoginActivity.class);
                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // 添加登出标记；
                            loginIntent.putExtra("logout", "logout");
                            App.getInstance().startActivity(loginIntent);
                        }

                        @Override
                        protected void onFinish() {
                            super.onFinish();
                            btnUpdatePsw.setEnabled(true);
                        }
                    });

        } else {
            ToastUtils.showShort("请输入完整信息");
        }
    }

    /**
     * 获取验证码请求网络
     */
    public void getAuthCode(String authCodeType, String phone) {
        // With no saved login the vendor id is sent as "0"; this lets the code be requested before
        // anyone has logged in.
        AuthCodeRequestBody authCodeRequestBody = new AuthCodeRequestBody(authCodeType, phone, UserUtils.getLoginInfo() != null ? UserUtils.getLoginInfo().getVendorinfo().getId() : "0");
        RxRetrofit.getInstance().getService().getAuthCode(authCodeRequestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<LoginCodeResponseBody>>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The button moves from SENDING to SENDED on success and back to NOMAL on
                        // error, so the user can request a code again after a failure.
                        btnGetAuthCode.setState(GetAuthCodeButton.State.SENDING);
                    }

                    @Override
                    public void onNext(CommonResponse<LoginCodeResponseBody> commonResponse) {
                        super.onNext(commonResponse);
                        ToastUtils.showShort("验证码已发送，请注意查收");
                        btnGetAuthCode.setState(GetAuthCodeButton.State.SENDED);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        btnGetAuthCode.setState(GetAuthCodeButton.State.NOMAL);
                    }

                });
    }

    @Override
    public void onStart(int requestTag) {

    }

    @Override
    public void onSuccess(BaseResponse baseResponse, int requestTag) {
        // Each result is matched by its request tag; tags not listed here are ignored.
        switch (requestTag) {
            case 423:
                ToastUtils.showShort("修改成功");
                finish();
                break;

            case 424:
                CommonGrayDialog.closeDialog(dialog);
                String data = (String) baseResponse.getData();
                Log.i("devuser----",data);
                // The response data is cast to String and stored before RESULT_OK is set, so the
                // calling screen gets the result after the new account info is saved.
                UserUtils.saveThirdAcntinfo(data);
                ToastUtils.showShort("修改成功");
                setResult(Activity.RESULT_OK);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailed(BaseResponse baseResponse, int requestTag) {
       // Only tag 401 reacts to failure here, making the auth-code button clickable again with
       // retry text.
       switch(requestTag){
           case 401:
               btnGetAuthCode.setClickable(true);
               btnGetAuthCode.setText("重新获取");
               break;
       }
    }

    @Override
    public void onFinish(int requestTag) {
        // Runs for every tag, so the loading dialog is closed whether the request succeeded or
        // failed.
        CommonGrayDialog.closeDialog(dialog);
    }

}
