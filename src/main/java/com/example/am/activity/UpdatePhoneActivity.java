/*
 * First step of changing the account's phone number: it shows the current number, requests a
 * verification code for it, and passes the code the user types on to UpdatePhoneActivity2.
 * initView finds the views, attaches the click handlers and adds a text watcher to the code field.
 * onClick routes the taps. Back closes the screen, and the code button requests a code for the
 * logged-in user's phone while driving the button's SENDING, SENDED and NOMAL states. Next step
 * opens step two, and the customer-service text asks for CALL_PHONE before dialing.
 * nextStepAllowedAt is the only state this class keeps between clicks.
 */
package com.example.am.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AuthCodeRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.LoginCodeResponseBody;
import com.example.am.util.SingleTextWatcher;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.GetAuthCodeButton;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 修改手机号--01
 */
public class UpdatePhoneActivity extends MyBaseActivity {

    private ImageButton ibBack;
    private TextView tvCustomService;
    /**
     * Shows the "phone" intent extra exactly as given. The code request below reads the number
     * from UserUtils, not from this view, so the two can differ.
     */
    private TextView tvOldPhone;


    private EditText etAuthCode;
    private GetAuthCodeButton btnGetAuthCode;
    /**
     * Its enabled state changes only through the watcher on etAuthCode; until the first edit it
     * keeps whatever the layout sets.
     */
    private Button btnNextStep;
    /** Uptime before which a tap on next step opens nothing. */
    private long nextStepAllowedAt;

    @Override
    protected int getContentView() {
        return R.layout.activity_update_phone;
    }

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);


    }

    @Override
    protected void initView() {

        tvCustomService = findViewById(R.id.tv_custom_service);
        tvCustomService.setOnClickListener(this);

        etAuthCode = findViewById(R.id.et_auth_code);
        // Re-checked on every edit. For example, "123" leaves next step disabled, while "1234" or
        // anything longer enables it. There is no upper limit or digit check here.
        etAuthCode.addTextChangedListener(new SingleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                UpdatePhoneActivity.this.btnNextStep.setEnabled(UpdatePhoneActivity.this.etAuthCode.getText().toString().length() >= 4);
            }
        });
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        tvOldPhone = findViewById(R.id.tv_old_phone);
        tvOldPhone.setText(getIntent().getStringExtra("phone"));
        btnGetAuthCode = findViewById(R.id.btn_get_auth_code);
        btnGetAuthCode.setOnClickListener(this);

        btnNextStep = findViewById(R.id.btn_next_step);
        btnNextStep.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_get_auth_code:
                // Both the phone and the vendor id come from the stored login info. The request
                // uses type "22" with this user's own number.
                String phone = UserUtils.getLoginInfo().getUserInfo().getPhone();
                String vId = UserUtils.getLoginInfo().getVendorinfo().getId();
                AuthCodeRequestBody authCodeRequestBody = new AuthCodeRequestBody("22", phone, vId);
                RxRetrofit.getInstance().getService()
                        .getAuthCode(authCodeRequestBody)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<LoginCodeResponseBody>>(this) {
                            // SENDING is set as soon as the request is subscribed, before any
                            // reply arrives. What each state looks like is up to
                            // GetAuthCodeButton.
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

                            // On failure the button goes back to NOMAL so the user can ask again.
                            // A successful reply leaves it in SENDED.
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                btnGetAuthCode.setState(GetAuthCodeButton.State.NOMAL);
                            }


                        });
                break;
            case R.id.btn_next_step:
                // Opens step two with the entered code as "oldAuthCode". Step two sends it with
                // the new number's code to complete the change. Taps within 2 s of the last
                // opening are ignored.
                if (SystemClock.uptimeMillis() < nextStepAllowedAt) {
                    break;
                }
                nextStepAllowedAt = SystemClock.uptimeMillis() + 2000;
                // The single item is delivered on the main thread, where the intent is built from
                // the field's text at that moment and started.
                Observable.just(1)
                        .throttleFirst(2, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> {
                            Intent intent = new Intent(this, UpdatePhoneActivity2.class);
                            intent.putExtra("oldAuthCode", etAuthCode.getText().toString());
                            startActivity(intent);
                        });

                break;
            case R.id.tv_custom_service:
                // requestEach emits one Permission per name requested, so the lambda runs once
                // here with the CALL_PHONE result.
                RxPermissions rxPermissions = new RxPermissions(UpdatePhoneActivity.this);

                rxPermissions.requestEach(Manifest.permission.CALL_PHONE)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                // `permission.name` is granted !
                                Intent intent = new Intent(Intent.ACTION_CALL);


                                // ACTION_CALL dials straight away, which is why the granted
                                // permission is needed before this intent is started.
                                Uri data = Uri.parse("tel:00000000000");
                                intent.setData(data);
                                startActivity(intent);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                // Denied permission without ask never again
                                AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("需要拨打电话权限,请点击同意授予权限").setPositiveButton("确定", (dialog, which) -> {
                                }).create();
                                alertDialog.show();
                            } else {
                                // Denied permission with ask never again
                                // Need to go to the settings
                                AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("需要拨打电话权限,请开启权限后重试").setPositiveButton("确定", (dialog, which) -> {
                                }).create();
                                alertDialog.show();
                            }
                        });
                break;
        }


    }
}
