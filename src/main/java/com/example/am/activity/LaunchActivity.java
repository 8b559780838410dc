/*
 * Splash screen that routes the user onward. afterInitView first finishes a duplicate launcher
 * instance, then uses the "FisrtLaunch" preference to choose a timed path. The first run goes to
 * LoginActivity after 2000 ms; later runs call goHomeActivity after 1000 ms. goHomeActivity parses
 * the saved login JSON, and dealUserLogin then picks HomeActivity, NewStoreActivity,
 * ActivationActivity or AuditActivity from the vendor check status and store count, forwarding
 * notification extras. The single timer field is cancelled in onDestroy.
 */
package com.example.am.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.model.LoginInfo;
import com.example.am.util.GsonUtil;
import com.example.am.util.SharedPreferencesUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LaunchActivity extends MyBaseActivity{
    LinearLayout llZhiqiLaunch;
    ImageView ivYintu;
    /**
     * Holds whichever of the two timers afterInitView created, so onDestroy can cancel it.
     */
    private Timer timer;

    @Override
    protected int getContentView() {
        return R.layout.activity_launch;
    }

    @Override
    protected void initView() {
        llZhiqiLaunch = findViewById(R.id.ll_zhili_launch);
        ivYintu = findViewById(R.id.iv_yintu);
        if ("yintu".equals("yintu")){
            ivYintu.setVisibility(View.VISIBLE);
            llZhiqiLaunch.setVisibility(View.GONE);
        }else {
            ivYintu.setVisibility(View.GONE);
            llZhiqiLaunch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // 如果当前Task存在，请直接return，直接结束Activity.
        if (!this.isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                // Only an intent with both the launcher category and the MAIN action counts as a
                // repeated icon launch; a non-root instance started any other way goes on to the
                // timers.
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // The key's presence, not its value, decides the path. It is written on the first run, so
        // every later launch takes the 1000 ms branch.
        if (SharedPreferencesUtils.contains(this, "FisrtLaunch")) {
            TimerTask task = new TimerTask() {
                public void run() {
                    goHomeActivity();
                }
            };
            timer = new Timer();
            // The task runs on the Timer's own background thread, not on the main thread.
            timer.schedule(task, 1000);
        }else {
            SharedPreferencesUtils.put(this, "FisrtLaunch", "FisrtLaunch");
            TimerTask guideTask = new TimerTask() {
                public void run() {
                    Intent mainIntent = new Intent(LaunchActivity.this, LoginActivity.class);
                    LaunchActivity.this.startActivity(mainIntent);
                    LaunchActivity.this.overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
                    LaunchActivity.this.finish();
                }
            };
            timer = new Timer();
            timer.schedule(guideTask, 2000);
        }
    }

    private void goHomeActivity() {
        // The empty-string default means that both a missing key and a stored empty value send the
        // user to login.
        String sharedPreferencesLoginInfo = (String) SharedPreferencesUtils.get(this,"USER_LOGIN_INFO","");
        if(TextUtils.isEmpty(sharedPreferencesLoginInfo)){
            Intent loginIntent = new Intent(this,LoginActivity.class);
            startActivity(loginIntent);
            LaunchActivity.this.overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
            finish();
            return;
        }
        LoginInfo loginInfo = GsonUtil.getInstance().fromJson(sharedPreferencesLoginInfo,LoginInfo.class);
        // A parse that yields null also falls back to the login screen.
        if(loginInfo==null){
            Intent loginIntent = new Intent(this,LoginActivity.class);
            startActivity(loginIntent);
            LaunchActivity.this.overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
            finish();
            return;
        }
        dealUserLogin(loginInfo);
    }

    private void dealUserLogin(LoginInfo loginInfo){
        LoginInfo.VendorCheckResult vendorCheckResult = loginInfo.getVendorCheckResult();
        SharedPreferencesUtils.put(this, "USER_LOGIN_NAME",
                loginInfo.getUserInfo().getPhone());
        // If no store is selected yet and the login has at least one store, the first store
        // becomes the current one.
        if((UserUtils.getLoginInfo().getUserAtStore()==null)&&(UserUtils.getLoginInfo().getStoreInfo().size()>0)){
            UserUtils.saveUserAtStore(UserUtils.getLoginInfo().getStoreInfo().get(0));
        }
        // Status "1" leads to home when storeInfo is non-empty, otherwise to NewStoreActivity with
        // firstAdd set. Status "0" with alipayAppAuthStatus other than 1 opens activation with the
        // vendor's payment and legal-person fields. Anything else, including "0" with auth status
        // 1, opens AuditActivity with the status and the check remark.
        if(loginInfo.getVendorinfo().getCheckStatus().equals("1")){
            if(loginInfo.getStoreInfo().size()>0){
                Intent intent = new Intent(this,HomeActivity.class);
                // orderNo is copied only for "orderDetail", and type and url only for "notice";
                // other values forward just fromNotification.
                String fromNotification = getIntent().getStringExtra("fromNotification");
                if(fromNotification!=null){
                    intent.putExtra("fromNotification",fromNotification);
                    if(fromNotification.equals("orderDetail")){
                        intent.putExtra("orderNo",getIntent().getStringExtra("orderNo"));
                    }else if(fromNotification.equals("notice")){
                        intent.putExtra("type",getIntent().getIntExtra("type",0));
                        intent.putExtra("url",getIntent().getStringExtra("url"));
                    }
                }
                startActivity(intent);
            }else {
                Intent intent = new Intent(this,NewStoreActivity.class);
                intent.putExtra("firstAdd",true);
                startActivity(intent);
            }
        }else if (loginInfo.getVendorinfo().getCheckStatus().equals("0")&&(loginInfo.getAlipayAppAuthStatus()!=1)){
            Intent intent = new Intent(this, ActivationActivity.class);
            intent.putExtra("alipayAccount",loginInfo.getVendorinfo().getAlipayAccount());
            intent.putExtra("alipayName",loginInfo.getVendorinfo().getAlipayName());
            intent.putExtra("legalPersonName",loginInfo.getVendorinfo().getLegalPersonName());
            intent.putExtra("legalPersonPhone",loginInfo.getVendorinfo().getLegalPersonPhone());
            startActivity(intent);
        }else {
            Intent intent = new Intent(this,AuditActivity.class);
            intent.putExtra("checkStatus",loginInfo.getVendorinfo().getCheckStatus());
            intent.putExtra("content",vendorCheckResult.getRemark());
            startActivity(intent);
        }
        // Every branch ends by finishing the splash, so pressing back on the next screen does not
        // return here.
        finish();
    }
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because timer stays null when afterInitView returned early for a duplicate
        // launch.
        if (timer != null) {
            timer.cancel();
        }
    }
}
