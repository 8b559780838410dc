/*
 * Shows the logged-in user's name, masked phone, duty name and 支付宝 account, all read from
 * UserUtils.getLoginInfo() in initDates, and routes taps to the screens that change them. initView
 * wires the phone row and the back button, initListener wires the logout button and the 支付宝 and
 * password rows, and onClick dispatches on the view id. The 支付宝 and password rows both open
 * UpdatePassWordActivity, told apart by updateType 2 or 1.
 */
package com.example.am.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.application.App;
import com.example.am.base.BaseActivity;
import com.example.am.model.LoginInfo;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;

public class PersonalInformationActivity extends BaseActivity {

    private Button btn_exitLogin;
    private TextView tv_userType,tv_userName,tv_userPhone;
    private RelativeLayout update_password_layout;
    private RelativeLayout update_alipay_layout;
    private RelativeLayout rlUpdatePhone;
    private ImageButton ibBack;
    private TextView tv_alipayNumber;
    private LoginInfo.UserInfo mUserInfo;

    @Override
    protected void initTopBar() {
        unableNav();
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_personal_information);
    }

    @Override
    protected void initView() {
        rlUpdatePhone =  findViewById(R.id.rl_update_phone);
        rlUpdatePhone.setOnClickListener(this);
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        tv_userType = findViewById(R.id.tv_userType);
        tv_userName = findViewById(R.id.tv_userName);
        tv_userPhone = findViewById(R.id.tv_userPhone);
        tv_alipayNumber = findViewById(R.id.tv_alipayNumber);
        btn_exitLogin = findViewById(R.id.btn_exitLogin);
        update_alipay_layout = findViewById(R.id.update_alipay_layout);
        update_password_layout =  findViewById(R.id.update_password_layout);
    }

    @Override
    protected void initListener() {
        btn_exitLogin.setOnClickListener(this);
        update_alipay_layout.setOnClickListener(this);
        update_password_layout.setOnClickListener(this);
    }

    @Override
    protected void initDates() {
        mUserInfo = UserUtils.getLoginInfo().getUserInfo();
        tv_userName.setText(mUserInfo.getUserName());
        // Keeps the first three and last four characters of an 11-character number, so 12345678901
        // becomes 123****8901. A phone shorter than 11 characters makes substring throw.
        tv_userPhone.setText(mUserInfo.getPhone().substring(0,3)+"****"+mUserInfo.getPhone().substring(7,11));
        tv_userType.setText(mUserInfo.getDutyName());
        tv_alipayNumber.setText(UserUtils.getLoginInfo().getThirdacntinfo().getAlipayAccount());
    }

    @Override
    protected void initStateBar() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_exitLogin:
                // The login screen is started from the application context, so
                // FLAG_ACTIVITY_NEW_TASK is required. FLAG_ACTIVITY_CLEAR_TASK removes the
                // activities already in that task, which leaves LoginActivity at its root. The
                // "logout" extra goes with it.
                Intent intent = new Intent(App.getInstance(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("logout", "logout");
                App.getInstance().startActivity(intent);
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_update_phone:
                Intent phoneInetnt = new Intent(this,UpdatePhoneActivity.class);
                // Passes the masked text shown on screen, not the full number.
                phoneInetnt.putExtra("phone",tv_userPhone.getText().toString());
                startActivity(phoneInetnt);
                break;
            case R.id.update_alipay_layout://修改支付盒支付宝收款码
                Intent intentAlipay = new Intent(this,UpdatePassWordActivity.class);
                intentAlipay.putExtra("updateType",2);
                startActivity(intentAlipay);
                break;
            case R.id.update_password_layout://修改支付盒密码
                // updateType 1 selects the password change, and 2 (above) selects the 支付宝 account.
                Intent intentPassWord = new Intent(this,UpdatePassWordActivity.class);
                intentPassWord.putExtra("updateType",1);
                startActivity(intentPassWord);
                break;
        }
    }
}
