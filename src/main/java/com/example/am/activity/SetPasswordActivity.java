/*
 * Lets a logged-in user set a new password, then sends them back to the login screen. initView
 * wires two password fields and a visibility toggle, and shows the password tips only for service
 * providers. onClick validates the input, hashes it and posts it as JSON. On success it restarts
 * at LoginActivity in a fresh task. The phone number shown and compared against comes from the
 * saved login info.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.util.MD5Utils;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SetPasswordActivity extends BaseActivity {

    private ImageButton ibBack;
    private TextView tvUserPhone;
    private Button btnCompleteSetPassword;
    private EditText etPassword;
    private EditText etPasswordConfirm;
    private CheckBox cbPasswordVisibility;
    private LinearLayout llPasswordTips;

    @Override
    protected void initStateBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_button_primary_default), 0);
    }

    @Override
    protected void initTopBar() {
        unableNav();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_set_password);
    }

    @Override
    protected void initView() {
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        tvUserPhone = findViewById(R.id.tv_user_phone);
        btnCompleteSetPassword = findViewById(R.id.btn_complete_set_password);
        btnCompleteSetPassword.setOnClickListener(this);
        etPassword = findViewById(R.id.et_password);
        // Both fields use NoSpaceFilter, and each setFilters call replaces any filters set
        // earlier, such as a maxLength from the layout.
        etPassword.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etPasswordConfirm = findViewById(R.id.et_password_confirm);
        etPasswordConfirm.setFilters(new InputFilter[]{new NoSpaceFilter()});

        cbPasswordVisibility = findViewById(R.id.cb_password_visibility);
        // Toggling switches both fields between plain and masked display together, so they always
        // match.
        cbPasswordVisibility.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                etPasswordConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                etPasswordConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves each cursor to the end so typing continues after the existing text once the
            // display mode changes.
            etPassword.setSelection(etPassword.getText().toString().length());
            etPasswordConfirm.setSelection(etPasswordConfirm.getText().toString().length());
        });


        llPasswordTips = findViewById(R.id.ll_password_tips);
        tvUserPhone.setText(UserUtils.getLoginInfo().getUserInfo().getPhone());
        // Only a value of exactly 1 shows the password tips; every other value hides them.
        int beSvcProvider = UserUtils.getLoginInfo().getBeSvcProvider();
        //服务供应商
        if (beSvcProvider == 1) {
            llPasswordTips.setVisibility(View.VISIBLE);
        } else {
            llPasswordTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; this switch then acts only on the two ids it
        // knows.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_complete_set_password:
                // Checks run in order and stop at the first failure: the fields must match after
                // trimming, then the length must be at least six, then the password must differ
                // from the user's phone.
                if (!etPassword.getText().toString().trim().equals(etPasswordConfirm.getText().toString()
                        .trim())) {
                    ToastUtils.showShort("两次输入的密码不一致，请修改后再次提交");
                    return;
                }
                // Length is taken untrimmed, so a password of exactly six characters passes and
                // five is refused.
                if (etPassword.getText().toString().length() < 6) {
                    ToastUtils.showShort("密码必须大于6位字符");
                    return;
                }
                if (TextUtils.equals(etPassword.getText().toString(),
                        UserUtils.getLoginInfo().getUserInfo().getPhone())) {
                    ToastUtils.showShort("密码不能跟手机号相同");
                    return;
                }
                String userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
                String pwd = etPassword.getText().toString().trim();
                // The trimmed password p is hashed twice: first MD5(p), then that hash with p
                // appended is hashed again, so only MD5(MD5(p) + p) is sent.
                pwd = MD5Utils.StringMD5(MD5Utils.StringMD5(pwd) + pwd);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("userId", userId);
                jsonObject.addProperty("pwd", pwd);
                // The body is a JSON object with the two fields userId and pwd, sent with the
                // application/json media type.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject
                        .toString());
                RxRetrofit.getInstance().getService()
                        .setPassword(requestBody)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                            Dialog dialog;

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                dialog = CommonGrayDialog.createLoadingDialog(SetPasswordActivity.this, "");
                            }

                            @Override
                            public void onNext(CommonResponse<String> commonResponse) {
                                super.onNext(commonResponse);
                                CommonGrayDialog.closeDialog(dialog);
                                // The toast text comes from the server response, so its wording is
                                // set there.
                                ToastUtils.showShort(commonResponse.getMessage());
                                Intent intent = new Intent(App.getInstance(), LoginActivity.class);
                                //内部调用startActivity 需addFlags。
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // Together with NEW_TASK, CLEAR_TASK empties the existing task,
                                // this screen included, so the user cannot go back to it after the
                                // password change.
                                intent.putExtra("logout", "logout");
                                App.getInstance().startActivity(intent);
                            }

                            @Override
                            protected void onFinish() {
                                super.onFinish();
                                CommonGrayDialog.closeDialog(dialog);
                            }
                        });


                break;
            // Back leaves without sending anything.
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
