/*
 * Runs the sign-in screen, where a user logs in with a phone number and either a password or an
 * SMS code, then routes them by vendor status. initView wires the inputs to one shared text
 * watcher that enables the login button, and onClick dispatches each button. A login click copies
 * the inputs into fields through checkLoginInfo, then login sends the request, and dealUserLogin
 * stores the result and opens the next screen. getIntentData handles arrival after a logout,
 * either clearing the stored login at once or first offering a dialog.
 */
package com.example.am.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AuthCodeRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.LoginCodeResponseBody;
import com.example.am.model.LoginInfo;
import com.example.am.model.LoginRequestBody;
import com.example.am.util.GsonUtil;
import com.example.am.util.MD5Utils;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.SharedPreferencesUtils;
import com.example.am.util.SingleTextWatcher;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.GetAuthCodeButton;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

/**
 * Activity whose isCodeLogin flag decides which credential field is read and which loginType code
 * is sent.
 */
public class LoginActivity extends MyBaseActivity {
    private EditText etAuthCode;
    private EditText etPhone;
    private EditText etPassword;
    private CheckBox ibPasswordVisibility;
    private Button btnLogin;
    private Button btnRegister;
    private Button btnForgetPassword;
    private Button btnChangeLoginType;
    private GetAuthCodeButton btnGetAuthCode;
    private LinearLayout llPasswordLayout;
    private LinearLayout llAuthCodeLayout;
    private TextWatcher textWatcher;
    private ImageView ivLoginHeader;
    private Button btnService;
    /**
     * True while the SMS-code form is shown; only the change-login-type button flips it.
     */
    private boolean isCodeLogin = false;
    /**
     * Sent with the login request and saved under USER_LOGIN_TYPE: "1" for password login, "2" for
     * code login.
     */
    private String loginType = "1";
    private static final int REQUEST_WRITE_EXTERNAL = 255;
    /**
     * Set from the "logout" intent extra; null means a normal launch, so the stored login is left
     * alone.
     */
    private String logout;
    /**
     * Holds the trimmed inputs copied by checkLoginInfo, read later by the login click and by
     * dealUserLogin.
     */
    private String phoneName;
    private String passWord;
    private String codePsw;

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        logout = getIntent().getStringExtra("logout");
        if (logout != null) {
            // A password change started from the logout dialog clears the login before it returns
            // here, so the stored login may be gone.
            LoginInfo loginInfo = UserUtils.getLoginInfo();
            // The phone is read before either dialog button clears the login, so the password
            // screen still gets it afterwards.
            String phone = loginInfo == null ? null : loginInfo.getUserInfo().getPhone();
            // Only "logoutWithDialog" defers clearing until the user picks an option; any other
            // non-null value clears the login immediately.
            if (logout.equals("logoutWithDialog")) {
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                // The dialog is not cancelable, so the user must choose either to log in again or
                // to change the password.
                dialog.setCancelable(false);
                dialog.show();
                View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_logout, null);
                TextView tvChangePwd = contentView.findViewById(R.id.tv_change_pwd);
                TextView tvLogin = contentView.findViewById(R.id.tv_login);
                tvLogin.setOnClickListener(v -> {
                    dialog.dismiss();
                    UserUtils.clearLoginInfo();
                });
                tvChangePwd.setOnClickListener(v -> {
                    dialog.dismiss();
                    Intent updatePasswordIntent = new Intent(this, UpdatePassWordActivity.class);
                    updatePasswordIntent.putExtra("updateType", 1);
                    updatePasswordIntent.putExtra("userPhone", phone);
                    startActivity(updatePasswordIntent);
                    UserUtils.clearLoginInfo();
                });
                // The custom layout is set after show(), so it replaces the AlertDialog's own
                // content once the window exists.
                dialog.setContentView(contentView);
            } else {
                UserUtils.clearLoginInfo();
            }
        }
    }

    @Override
    protected void initView() {
        btnService = findViewById(R.id.btn_service);
        btnService.setOnClickListener(this);
        ivLoginHeader = findViewById(R.id.iv_login_header);
        if ("yintu".equals("yintu")) {
            ivLoginHeader.setBackgroundResource(R.drawable.bg_login);
        } else {
            ivLoginHeader.setBackgroundResource(R.drawable.bg_login_zhiqi);
        }
        // One watcher is shared by the phone, password and code fields, so any edit re-checks the
        // same rule.
        textWatcher = new SingleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Login is enabled only for a valid phone plus a visible password of at least 6
                // characters or a visible code of at least 4; e.g. a valid phone with the
                // 5-character password "abcde" stays disabled.
                btnLogin.setEnabled(RegularExpressionUtil.isPhone(etPhone.getText().toString().trim()) && ((etPassword.getVisibility() == View.VISIBLE && etPassword.length() >= 6) || (etAuthCode.getVisibility() == View.VISIBLE && etAuthCode.length() >= 4)));
            }
        };
        ibPasswordVisibility = findViewById(R.id.cb_password_visibility);
        ibPasswordVisibility.setOnCheckedChangeListener((buttonView, isChecked) -> {
            etPassword.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            // Swapping the transformation method moves the cursor, so it is put back at the end of
            // the text.
            etPassword.setSelection(etPassword.getText().toString().length());
        });
        etPhone = findViewById(R.id.et_phone);
        etPhone.addTextChangedListener(textWatcher);
        etPassword = findViewById(R.id.et_password);
        etPassword.addTextChangedListener(textWatcher);
        // NoSpaceFilter is applied to the password field only; the phone field has spaces stripped
        // later in checkLoginInfo.
        etPassword.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etAuthCode = findViewById(R.id.et_auth_code);
        etAuthCode.addTextChangedListener(textWatcher);
        btnChangeLoginType = findViewById(R.id.btn_change_login_type);
        btnChangeLoginType.setOnClickListener(this);
        btnRegister = findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
        llPasswordLayout = findViewById(R.id.login_psw_layout);
        llAuthCodeLayout = findViewById(R.id.ll_auth_code_layout);
        btnGetAuthCode = findViewById(R.id.btn_get_auth_code);
        btnGetAuthCode.setOnClickListener(this);
        btnForgetPassword = findViewById(R.id.btn_forget_password);
        btnForgetPassword.setOnClickListener(this);
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        String userName = (String) SharedPreferencesUtils.get(this, "USER_LOGIN_NAME", "");
        // Prefills the last saved login name, or "" if none. This fires the watcher, which already
        // needs btnLogin and both credential fields assigned, so the line must stay below them.
        etPhone.setText(userName);
        final LinearLayout contentView = (LinearLayout) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        // Moves the content up when the soft keyboard covers the bottom view rl_bottom, and back
        // down when it closes.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {

            Rect rect = new Rect();
            //判断加载的View所在窗体的可视区域
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            //获取屏幕的高度
            int screenHeight = getWindow().getDecorView().getHeight();
            // The gap between the decor view's bottom and the visible frame's bottom is taken as
            // the keyboard height.
            int softHeight = screenHeight - rect.bottom;
            //计算软键盘弹出后需要滑动的距离
            int shouldScrollDistance = softHeight - (getWindow().getDecorView().getHeight() - findViewById(R.id.rl_bottom).getBottom() + 0);
            // Worked example: decor height 1920, visible bottom 1100 and rl_bottom ending at 1500
            // give softHeight 820 and a scroll of 820 - 420 = 400. A gap of 200 or less is not
            // treated as a keyboard.
            if (softHeight > 200 && shouldScrollDistance > 0) {
                //通过scrollTo实现View的移动
                contentView.scrollTo(0, shouldScrollDistance);
            } else {
                contentView.scrollTo(0, 0);
            }

        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    /**
     * Sends the login request. password is the hashed password or the raw SMS code, and loginType
     * says which one it is.
     */
    public void login(final String userName, String password, final String loginType) {
        LoginRequestBody requestBody = new LoginRequestBody(userName, password, loginType);
        RxRetrofit.getInstance().getService()
                .login(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<LoginInfo>>(this) {
                    Dialog mWeiboDialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The loading dialog opens on subscription and is closed in both onNext
                        // and onFinish, so it goes away on success and on termination.
                        mWeiboDialog = CommonGrayDialog.createLoadingDialog(LoginActivity.this, "登录中...");
                    }

                    @Override
                    public void onNext(CommonResponse<LoginInfo> commonResponse) {
                        super.onNext(commonResponse);
                        CommonGrayDialog.closeDialog(mWeiboDialog);
                        LoginInfo data = commonResponse.getData();
                        // Only a successful response reaches dealUserLogin, which saves the login
                        // and leaves this screen.
                        dealUserLogin(data);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        CommonGrayDialog.closeDialog(mWeiboDialog);
                    }
                });
    }

    /**
     * Asks the server to send an SMS code and drives the get-code button through its states.
     */
    public void getLoginCode(final String authType, String phone) {
        // The vendor id comes from a stored login if one exists, otherwise "0" is sent.
        AuthCodeRequestBody requestBody = new AuthCodeRequestBody(authType, phone, UserUtils.getLoginInfo() == null ? "0" : UserUtils.getLoginInfo().getVendorinfo().getId());
        RxRetrofit.getInstance().getService()
                .getAuthCode(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<LoginCodeResponseBody>>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The button shows SENDING while the request runs. On success it moves to
                        // SENDED and focuses the code field, and on error it resets to NOMAL so
                        // the user can retry.
                        btnGetAuthCode.setState(GetAuthCodeButton.State.SENDING);
                    }

                    @Override
                    public void onNext(CommonResponse<LoginCodeResponseBody> commonResponse) {
                        super.onNext(commonResponse);
                        ToastUtils.showShort("验证码已发送，请注意查收");
                        btnGetAuthCode.setState(GetAuthCodeButton.State.SENDED);
                        etAuthCode.requestFocus();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        btnGetAuthCode.setState(GetAuthCodeButton.State.NOMAL);
                    }
                });
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // checkLoginInfo returns true after copying the inputs, so this branch is always
                // taken. The watcher, by enabling the button, is what gates the input.
                boolean check = checkLoginInfo(etPhone, etPassword);
                if (check) {
                    String login;
                    if (isCodeLogin) {
                        // The code is sent as entered, and loginType is updated here so
                        // dealUserLogin saves the mode that was used.
                        loginType = "2";
                        login = codePsw;
                    } else {
                        loginType = "1";
//            加密
                        login = MD5Utils.StringMD5(MD5Utils.StringMD5(passWord) + passWord);
                    }
                    login(phoneName, login, loginType);
                }
                break;
            case R.id.btn_register:
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("firstRegister", "1");
                startActivity(intent);
                break;
            case R.id.btn_get_auth_code:
                // The phone is trimmed and checked here before requesting a code; an invalid
                // number only shows a toast.
                if (RegularExpressionUtil.isPhone(etPhone.getText().toString().trim())) {
                    // Auth type "1" is used for login codes.
                    getLoginCode("1", etPhone.getText().toString().trim());
                } else {
                    ToastUtils.showShort("请输入正确的手机号码");
                }
                break;
            case R.id.btn_forget_password:
                Intent forgetPasswordIntent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(forgetPasswordIntent);
                break;
            case R.id.btn_change_login_type:
                // Switching modes clears the hidden field. Its length becomes 0, which fires the
                // watcher, and that field can no longer meet its minimum, so only the shown form
                // can enable login.
                if (!isCodeLogin) {
                    isCodeLogin = true;
                    llAuthCodeLayout.setVisibility(View.VISIBLE);
                    llPasswordLayout.setVisibility(View.GONE);
                    btnChangeLoginType.setText("密码登录");
                    etPassword.setText("");
                } else {
                    isCodeLogin = false;
                    llAuthCodeLayout.setVisibility(View.GONE);
                    llPasswordLayout.setVisibility(View.VISIBLE);
                    btnChangeLoginType.setText("验证码登录");
                    etAuthCode.setText("");
                }
                break;
            case R.id.btn_service:
                RxPermissions rxPermissions = new RxPermissions(this);
                // Requests CALL_PHONE before dialing the service number directly with ACTION_CALL.
                rxPermissions.requestEach(Manifest.permission.CALL_PHONE)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:02000000000");
                                callIntent.setData(data);
                                startActivity(callIntent);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                AlertDialog dialog = new AlertDialog.Builder(this).setMessage("需要拨打电话权限,请点击同意授予权限").setPositiveButton("确定", (dialog1, which) -> {

                                }).create();
                                dialog.show();
                            } else {
                                AlertDialog dialog = new AlertDialog.Builder(this).setMessage("需要拨打电话权限,请开启权限后重试").setPositiveButton("确定", (dialog1, which) -> {

                                }).create();
                                dialog.show();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Copies the phone with all spaces removed, plus the trimmed password and code, into the
     * fields used by the click handler and dealUserLogin.
     */
    private boolean checkLoginInfo(EditText et_phoneLogin, EditText et_pswLogin) {

        phoneName = et_phoneLogin.getText().toString().replaceAll(" ", "").trim();
        passWord = et_pswLogin.getText().toString().trim();
        codePsw = etAuthCode.getText().toString().trim();
        return true;
    }

    /**
     * Saves the login to shared preferences, picks a default store, then opens one screen chosen
     * by vendor status and finishes this activity.
     */
    private void dealUserLogin(LoginInfo loginInfo) {
//        存储登录信息
        SharedPreferencesUtils.put(LoginActivity.this, "USER_LOGIN_NAME", phoneName);
        SharedPreferencesUtils.put(LoginActivity.this, "USER_LOGIN_TYPE", loginType);
        SharedPreferencesUtils.put(LoginActivity.this, "USER_LOGIN_INFO", GsonUtil.getInstance().toJson(loginInfo));
        LoginInfo.VendorCheckResult vendorCheckResult = loginInfo.getVendorCheckResult();
        //如果用户首门店不存在，用户首门店则为第一个门店
        if (UserUtils.getLoginInfo().getUserAtStore() == null && UserUtils.getLoginInfo().getStoreInfo().size() > 0) {
            UserUtils.saveUserAtStore(UserUtils.getLoginInfo().getStoreInfo().get(0));
        }
        // Status "1" means approved. With at least one store the user goes home; with none,
        // NewStoreActivity opens with firstAdd set.
        if (loginInfo.getVendorinfo().getCheckStatus().equals("1")) {
            //审核通过

            //判断当前供应商是否是未绑门店 未绑门店不跳转到主页
            if (loginInfo.getStoreInfo().size() > 0) {
                //主页
                Intent homeIntent = new Intent(LoginActivity.this, HomeActivity.class);
                startActivity(homeIntent);
            } else {
                //绑定门店
                Intent newStoreIntent = new Intent(LoginActivity.this, NewStoreActivity.class);
                newStoreIntent.putExtra("firstAdd", true);
                startActivity(newStoreIntent);
            }
        } else if (loginInfo.getVendorinfo().getCheckStatus().equals("0") && loginInfo.getAlipayAppAuthStatus() != 1) {
            // 未激活

            //激活页
            Intent activationIntent = new Intent(LoginActivity.this, ActivationActivity.class);
            activationIntent.putExtra("alipayAccount", loginInfo.getVendorinfo().getAlipayAccount());
            activationIntent.putExtra("alipayName", loginInfo.getVendorinfo().getAlipayName());
            activationIntent.putExtra("legalPersonName", loginInfo.getVendorinfo().getLegalPersonName());
            activationIntent.putExtra("legalPersonPhone", loginInfo.getVendorinfo().getLegalPersonPhone());
            startActivity(activationIntent);
        } else {
            //审核状态页
            Intent auditIntent = new Intent(LoginActivity.this, AuditActivity.class);
            auditIntent.putExtra("checkStatus", loginInfo.getVendorinfo().getCheckStatus());
            auditIntent.putExtra("content", vendorCheckResult.getRemark());
            startActivity(auditIntent);
        }
        // Finishing means Back from the next screen does not return to the login form.
        LoginActivity.this.finish();
    }


}
