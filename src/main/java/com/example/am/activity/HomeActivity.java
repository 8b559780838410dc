/*
 * Hosts three bottom-navigation tabs, a first-run guide overlay, a push-alias binding request and
 * notification-driven navigation. afterInitContentView binds the push client id to the user's
 * phone, marks the activity as started, and builds the fragment list and FragmentController. The
 * radio group listener indexes that list by positions 0 to 2, in the order initFragment adds the
 * fragments. getIntentData forwards launch extras to the matching detail screen. The back key goes
 * through a two-press exit that uses a static flag reset by a timer.
 */
package com.example.am.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.example.am.R;
import com.example.am.application.App;
import com.example.am.base.BaseFragment;
import com.example.am.base.FragmentController;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.fragment.HomeFragment;
import com.example.am.fragment.ManageCenterFragment;
import com.example.am.fragment.MineFragment;
import com.example.am.model.BindAliasRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.util.SharedPreferencesUtils;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends MyBaseActivity {
    private RelativeLayout rlMask1;
    private RelativeLayout rlMask2;
    private ImageButton ibHomeMaskNext;
    private ImageButton ibHomeMaskEnterHome;

    /**
     * Static flag, true from afterInitContentView until onDestroy, readable without an instance of
     * this activity.
     */
    public static boolean isStarted=false;
    private FragmentController fragmentController;
    List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void initView() {
        rlMask1 = findViewById(R.id.rl_mask1);
        // The "firstIn" preference defaults to 1, so the first overlay shows only on the first
        // run; it is stored as 0 at once, so later launches hide the overlay.
        int firstIn = (int) SharedPreferencesUtils.get(this, "firstIn", 1);
        if (firstIn == 1) {
            rlMask1.setVisibility(View.VISIBLE);
            SharedPreferencesUtils.put(this, "firstIn", 0);
        }else{
            rlMask1.setVisibility(View.GONE);
        }
        rlMask2 = findViewById(R.id.rl_mask2);
        ibHomeMaskNext = findViewById(R.id.ib_home_mask_next);
        ibHomeMaskNext.setOnClickListener(this);
        ibHomeMaskEnterHome = findViewById(R.id.ib_home_mask_enter_home);
        ibHomeMaskEnterHome.setOnClickListener(this);
        RadioGroup radioGroup = findViewById(R.id.rg_bottom_nav);
        // Each tab refreshes its fragment's data before showing it, so returning to a tab reloads
        // it. Positions 0, 1 and 2 are HomeFragment, ManageCenterFragment and MineFragment.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.rb_nav_home:
                    ((BaseFragment)fragmentList.get(0)).refreshCurrentPageData();
                    fragmentController.showFragment(0);
                    break;
                case R.id.rb_nav_manage_cneter:
                    getSupportFragmentManager().beginTransaction();
                    ((BaseFragment)fragmentList.get(1)).refreshCurrentPageData();
                    fragmentController.showFragment(1);
                    break;
                case R.id.rb_nav_mine:
                    ((BaseFragment)fragmentList.get(2)).refreshCurrentPageData();
                    fragmentController.showFragment(2);
                    break;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Enter-home hides both overlays at once, while next swaps the first overlay for the
            // second, giving a two-step guide.
            case R.id.ib_home_mask_enter_home:
                rlMask1.setVisibility(View.GONE);
                rlMask2.setVisibility(View.GONE);
                break;
            case R.id.ib_home_mask_next:
                rlMask1.setVisibility(View.GONE);
                rlMask2.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        //绑定别名
        BindAliasRequestBody bindAliasRequestBody = new BindAliasRequestBody(
                UserUtils.getLoginInfo().getUserInfo().getPhone(),
                PushManager.getInstance().getClientid(this));
        // Pairs the logged-in user's phone with the PushManager client id. getLoginInfo() is
        // dereferenced without a null check, so this screen needs a stored login. Only success is
        // handled here, by a log line; failures are left to BaseObserver.
        RxRetrofit.getInstance().getService().bindAlias(bindAliasRequestBody)
                .compose(new RxRetrofit.CommonTransformer<CommonResponse<String>>())
                .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                    @Override
                    public void onNext(CommonResponse<String> commonResponse) {
                        super.onNext(commonResponse);
                        Log.i("TAG", "onNext: ===bind success");
                    }
                });

        isStarted=true;
        initFragment();
    }

    private void initFragment(){
        // The order of these adds fixes the indexes used by the navigation listener;
        // FragmentController receives the list together with the container id.
        fragmentList.add(new HomeFragment());
        fragmentList.add(new ManageCenterFragment());
        fragmentList.add(new MineFragment());
        fragmentController = new FragmentController(this,R.id.flContentHome,fragmentList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitBy2Click();      //调用双击退出函数
                break;
        }
        return false;
    }

    /**
     * 双击退出函数
     */
    private static Boolean isExit = false;

    /**
     * The first press sets the static flag, shows a toast and schedules a task that clears the
     * flag after 2000 ms. A second press inside that window calls App.getInstance().exit(). For
     * example, presses at 0 and 1500 ms exit the app, while presses at 0 and 2500 ms only show the
     * toast twice.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            ToastUtils.showShort("再按一次退出程序");
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

        } else {
            App.getInstance().exit();
        }
    }
    @Override
    protected int getContentView() {
        return R.layout.activity_home;
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Only the "fromNotification" extra selects a target. "redpackage" and "shareBenefit" open
        // AssistantRewardActivity, "orderDetail" passes orderNo, and "notice" passes type (default
        // 0) and url. Null or any other value opens nothing.
        String extraStr = intent.getStringExtra("fromNotification");
        if(extraStr!=null){
            if(extraStr.equals("redpackage")||extraStr.equals("shareBenefit")){
                Intent rewardIntent = new Intent(this, AssistantRewardActivity.class);
                startActivity(rewardIntent);
            }else if(extraStr.equals("orderDetail")){
                Intent orderDetailIntent = new Intent(this, OrderDetailActivity.class);
                // The forwarded values are read from getIntent(), the intent the activity
                // currently holds, rather than from the intent parameter.
                orderDetailIntent.putExtra("orderNo",getIntent().getStringExtra("orderNo"));
                startActivity(orderDetailIntent);
            }else if (extraStr.equals("notice")){
                Intent noticeIntent = new Intent(this, CommonWebViewActivity.class);
                noticeIntent.putExtra("type",getIntent().getIntExtra("type",0));
                noticeIntent.putExtra("url",getIntent().getStringExtra("url"));
                startActivity(noticeIntent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that code reading isStarted sees this screen as gone.
        isStarted=false;
    }
}
