/*
 * Second step of changing the phone number: the user enters a new number, requests a code for it,
 * and submits both codes so the account's number is updated. oldAuthCode arrives from the first
 * step through getIntentData. One shared TextWatcher keeps the complete button enabled only while
 * the new number passes RegularExpressionUtil.isPhone and the code has at least four characters. A
 * successful update shows a non-cancelable dialog whose button restarts the app at LoginActivity
 * in a cleared task.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.example.am.R;
import com.example.am.application.App;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AuthCodeRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.LoginCodeResponseBody;
import com.example.am.model.UpdatePhoneRequestBody;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.SingleTextWatcher;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.GetAuthCodeButton;

import io.reactivex.disposables.Disposable;

/**
 * 修改手机号--02
 */
public class UpdatePhoneActivity2 extends MyBaseActivity {

    private ImageButton ibBack;
    private EditText etNewPhone;
    private EditText etAuthCode;
    private GetAuthCodeButton btnGetAuthCode;
    private Button btnComplete;
    /**
     * getIntentData replaces the "" default. getStringExtra yields null when the extra is absent,
     * and that null is what the update request then carries.
     */
    private String oldAuthCode = "";//原手机验证码，第一步获得的
    /**
     * One instance is attached to both fields, so an edit in either one re-runs the same check.
     */
    private TextWatcher textWatcher;

    @Override
    protected int getContentView() {
        return R.layout.activity_update_phone2;
    }

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        oldAuthCode = intent.getStringExtra("oldAuthCode");
    }

    @Override
    protected void initView() {

        textWatcher = new SingleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Both conditions must hold. For example, code "1234" with a new number that fails
                // isPhone keeps the button disabled. The watcher reads btnComplete when it runs,
                // so that field must be assigned before either text field changes.
                UpdatePhoneActivity2.this.btnComplete.setEnabled(UpdatePhoneActivity2.this.etAuthCode.getText().toString().length() >= 4 && RegularExpressionUtil.isPhone(UpdatePhoneActivity2.this.etNewPhone.getText().toString()));
            }

        };

        etAuthCode = findViewById(R.id.et_auth_code);
        etAuthCode.addTextChangedListener(textWatcher);
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        etNewPhone = findViewById(R.id.et_new_phone);
        etNewPhone.addTextChangedListener(textWatcher);
        btnGetAuthCode = findViewById(R.id.btn_get_auth_code);
        btnGetAuthCode.setOnClickListener(this);
        btnComplete = findViewById(R.id.btn_complete);
        btnComplete.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_get_auth_code:
                // The number is validated before any request. An invalid one only shows a toast
                // and returns, leaving the button's state untouched.
                String phone = etNewPhone.getText().toString();
                if (!RegularExpressionUtil.isPhone(phone)) {
                    ToastUtils.showShort("请输入正确的手机号");
                    return;
                }
                String vId = UserUtils.getLoginInfo().getVendorinfo().getId();
                // The new number is requested with type "23", where step one used "22". The vendor
                // id again comes from the stored login info.
                AuthCodeRequestBody authCodeRequestBody = new AuthCodeRequestBody("23", phone, vId);
                RxRetrofit.getInstance().getService()
                        .getAuthCode(authCodeRequestBody)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<LoginCodeResponseBody>>(this) {
                            // Same button states as in step one: SENDING on subscribe, SENDED on a
                            // reply, and NOMAL on error so the user can retry.
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                btnGetAuthCode.setState(GetAuthCodeButton.State.SENDING);

                            }

                            @Override
                            public void onNext(CommonResponse<LoginCodeResponseBody> loginCodeResponseBodyCommonResponse) {
                                super.onNext(loginCodeResponseBodyCommonResponse);
                                ToastUtils.showShort("验证码已发送，请注意查收");
                                btnGetAuthCode.setState(GetAuthCodeButton.State.SENDED);

                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                btnGetAuthCode.setState(GetAuthCodeButton.State.NOMAL);
                            }


                        });
                break;
            case R.id.btn_complete:
                UpdatePhoneActivity2.this.hideKeyboard(btnComplete);
                String oldPhone = UserUtils.getLoginInfo().getUserInfo().getPhone();
                String newPhone = etNewPhone.getText().toString();
                String newCode = etAuthCode.getText().toString();
                // The body pairs the stored old phone with the step-one code, and the typed new
                // phone with its code. None of these is checked again here, so the watcher-enabled
                // button is the only gate.
                UpdatePhoneRequestBody body = new UpdatePhoneRequestBody(oldPhone, newPhone, oldAuthCode, newCode);
                RxRetrofit.getInstance().getService()
                        .updatePhone(body)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                            // Kept per request so that onNext and onFinish close the same loading
                            // dialog that onSubscribe opened.
                            Dialog dialog;

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                dialog = CommonGrayDialog.createLoadingDialog(UpdatePhoneActivity2.this, "");

                            }

                            @Override
                            public void onNext(CommonResponse<String> commonResponse) {
                                super.onNext(commonResponse);
                                // The loading dialog is closed here before the result dialog
                                // appears, and again in onFinish, both times through the same
                                // reference.
                                CommonGrayDialog.closeDialog(dialog);
                                AlertDialog.Builder builder = new AlertDialog.Builder(UpdatePhoneActivity2.this);
                                AlertDialog alertDialog = builder.create();
                                // A ColorDrawable built without a color is transparent, so only
                                // the inflated layout's own background shows.
                                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                                alertDialog.setCancelable(false);
                                // setContentView comes after show() because AlertDialog installs
                                // its own layout when it is first shown, which would otherwise
                                // replace the custom view. setCancelable(false) leaves the relogin
                                // button as the only way out.
                                alertDialog.show();
                                View view = LayoutInflater.from(UpdatePhoneActivity2.this).inflate(R.layout.dialog_update_phone_success, null);
                                view.findViewById(R.id.btn_relogin).setOnClickListener(v -> {
                                    alertDialog.dismiss();
                                    // The intent is started from the application context, which
                                    // requires FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK then removes
                                    // both update screens from that task, so back cannot return to
                                    // them.
                                    Intent intent = new Intent(App.getInstance(), LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra("logout", "logout");
                                    App.getInstance().startActivity(intent);
                                });
                                alertDialog.setContentView(view);


                            }

                            @Override
                            protected void onFinish() {
                                super.onFinish();
                                CommonGrayDialog.closeDialog(dialog);
                            }
                        });
                break;
        }

    }
}
