/*
 * Lets a user reset a forgotten password by phone. One text watcher on all three input fields
 * enables the complete button only when the form passes basic checks. The auth-code button
 * requests an SMS code, and the complete button hashes the new password and submits it with the
 * code and phone. Both network calls go through RxRetrofit with the shared CommonTransformer and a
 * BaseObserver bound to this activity. Their callbacks drive the auth-code button's state and a
 * loading dialog. The watcher and the click handler read the view fields directly, so initView
 * must have found them first.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AuthCodeRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.LoginCodeResponseBody;
import com.example.am.model.UpdatePasswordRequestBody;
import com.example.am.util.MD5Utils;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.SingleTextWatcher;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.GetAuthCodeButton;

import io.reactivex.disposables.Disposable;

public class ForgetPasswordActivity extends MyBaseActivity {
    private ImageButton ibBack;
    private EditText etPhone;
    private EditText etAuthCode;
    private EditText etNewPassWord;
    /**
     * Custom button whose state moves through sending, sent and normal as the auth-code request
     * starts, succeeds or fails.
     */
    private GetAuthCodeButton btnGetAuthCode;
    private Button btnComplete;

    @Override
    protected int getContentView() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setStatusBarColor(this,R.color.color_button_primary_default);
    }

    @Override
    protected void initView() {
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        etPhone = findViewById(R.id.et_phone);
        etPhone.addTextChangedListener(textWatcher);
        etAuthCode = findViewById(R.id.et_auth_code);
        etAuthCode.addTextChangedListener(textWatcher);
        etNewPassWord = findViewById(R.id.et_new_password);
        etNewPassWord.addTextChangedListener(textWatcher);
        // setFilters replaces the field's whole filter array, so NoSpaceFilter becomes its only
        // input filter.
        etNewPassWord.setFilters(new InputFilter[]{new NoSpaceFilter()});
        btnComplete = findViewById(R.id.btn_complete);
        btnComplete.setOnClickListener(this);
        btnGetAuthCode = findViewById(R.id.btn_get_auth_code);
        btnGetAuthCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_complete:
                // A new password equal to the phone field's text is rejected with a toast before
                // any request is made; otherwise the trimmed password, code and phone are
                // submitted.
                if(TextUtils.equals(etNewPassWord.getText().toString(),etPhone.getText().toString())){
                    ToastUtils.showShort("密码不能跟手机号相同");
                }else {
                    updatePassword(etNewPassWord.getText().toString().trim(),
                            etAuthCode.getText().toString().trim(),
                            etPhone.getText().toString().trim());
                }
                break;
            case R.id.btn_get_auth_code:
                getAuthCode();
                break;
            case R.id.ib_back:
                finish();
                break;

        }
    }

    /**
     * Every field change re-checks the whole form. The button is enabled only for a phone that
     * passes isPhone, a new password of at least 6 characters and a code of at least 4. For
     * example, a valid phone, code 1234 and a 5-character password leave it disabled.
     */
    TextWatcher textWatcher = new SingleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            boolean isBtnCompleteEnable = RegularExpressionUtil.isPhone(etPhone.getText().toString().trim());
            isBtnCompleteEnable = isBtnCompleteEnable && etNewPassWord.length() >= 6 && etAuthCode.length() >= 4;
            btnComplete.setEnabled(isBtnCompleteEnable);
        }
    };

    /**
     * An invalid phone shows a toast and returns before any request, leaving the button state
     * untouched.
     */
    public void getAuthCode(){
        if (!RegularExpressionUtil.isPhone(etPhone.getText().toString())) {
            ToastUtils.showShort("请填写正确的手机号码");
            return;
        }
        // The vendor id comes from the stored login info when one exists, otherwise "0" is sent;
        // the first argument is passed as is.
        AuthCodeRequestBody requestBody = new AuthCodeRequestBody("9",
                etPhone.getText().toString(),
                (UserUtils.getLoginInfo() !=null)?UserUtils.getLoginInfo().getVendorinfo().getId():"0");

        RxRetrofit.getInstance().getService().getAuthCode(requestBody)
                .compose(new RxRetrofit.CommonTransformer<CommonResponse<LoginCodeResponseBody>>())
                .subscribe(new BaseObserver<CommonResponse<LoginCodeResponseBody>>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The button switches to sending as soon as the request is subscribed,
                        // before any response arrives.
                        btnGetAuthCode.setState(GetAuthCodeButton.State.SENDING);
                    }

                    @Override
                    public void onNext(CommonResponse<LoginCodeResponseBody> commonResponse) {
                        super.onNext(commonResponse);
                        ToastUtils.showShort("验证码已发送，请注意查收");
                        // The sent state is set only on success; onError puts the button back to
                        // normal so the user can ask again.
                        btnGetAuthCode.setState(GetAuthCodeButton.State.SENDED);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        btnGetAuthCode.setState(GetAuthCodeButton.State.NOMAL);
                    }
                });
    }

    public void updatePassword(String newPassWord, String code, String phone){
        // The password is hashed twice: the outer hash covers StringMD5 of the plain password
        // followed by the plain password. For example, for abc123 the outer input is
        // StringMD5("abc123") + "abc123". Only this result is sent.
        String password = MD5Utils.StringMD5(MD5Utils.StringMD5(newPassWord) + newPassWord);
        UpdatePasswordRequestBody requestBody = new UpdatePasswordRequestBody(password, code, phone);
        RxRetrofit.getInstance().getService().updatePassword(requestBody)
                .compose(new RxRetrofit.CommonTransformer<CommonResponse<String>>())
                .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                    // Held per subscription so that onNext and onFinish close the same dialog that
                    // onSubscribe opened.
                    Dialog dialog ;
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(ForgetPasswordActivity.this,"");
                    }

                    @Override
                    public void onNext(CommonResponse<String> commonResponse) {
                        super.onNext(commonResponse);
                        CommonGrayDialog.closeDialog(dialog);
                        ToastUtils.showShort(commonResponse.getMessage());
                        // On success the dialog closes, the server's message is toasted and this
                        // screen finishes.
                        ForgetPasswordActivity.this.finish();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // The dialog is closed here as well as in onNext, so it is dismissed
                        // whichever of these callbacks BaseObserver invokes.
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }
}
