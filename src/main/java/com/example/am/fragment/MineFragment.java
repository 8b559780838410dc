/*
 * Builds the user's profile screen. initView binds the views, fills the name, phone and role icon
 * from the login info held by UserUtils, shows the store and employee management rows only for
 * duty id "3", and moves the toolbar below the status bar. getClerkList and getStoreList each
 * fetch a list for the current vendor and show only its size in a count label. afterInitView,
 * onResume and refreshCurrentPageData each fire both requests again. onClick routes every
 * registered row to an activity, except the invoice tile, which only shows a toast.
 */
package com.example.am.fragment;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.activity.AccountInfoActivity;
import com.example.am.activity.ClerkActivity;
import com.example.am.activity.CommonWebViewActivity;
import com.example.am.activity.PersonalInformationActivity;
import com.example.am.activity.ShopListActivity;
import com.example.am.activity.SystemSettingsActivity;
import com.example.am.application.App;
import com.example.am.base.BaseFragment;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.ClerkInfo;
import com.example.am.model.ClerkRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.GetStoreListRequestBody;
import com.example.am.model.LoginInfo;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;

import java.util.List;

/**
 * 我的
 */
public class MineFragment extends BaseFragment {

    /**
     * Four tiles whose clicks go to onClick: the invoice tile only shows a toast, and the other
     * three open activities.
     */
    private LinearLayout clerk_layout;
    private LinearLayout store_layout;
    private LinearLayout invoice_layout;
    private LinearLayout open_store_layout;

    /**
     * Rows that also use this fragment as click listener; rlStoreManage and rlEmployeeManage are
     * hidden unless the user's duty id is "3".
     */
    private RelativeLayout rlCustomService;
    private RelativeLayout rlUserInfo;
    private RelativeLayout rlSystemSettings;
    private RelativeLayout rlAccountInfo;
    private RelativeLayout rlStoreManage;
    private RelativeLayout rlEmployeeManage;
    /**
     * Count labels filled later by getStoreList and getClerkList from the size of the returned
     * list, not set in initView.
     */
    private TextView tvStoreAmount;
    private TextView tvEmployeeAmount;
    private Toolbar toolbarMine;

    /**
     * Header views filled once in initView from the stored login info, so a later change to that
     * info shows only when the view is built again.
     */
    private ImageView ivIdentity;
    private TextView tvUserName;
    private TextView tvUserPhone;
    private LinearLayout llBossPermission;

    /**
     * Layout that must contain every id that initView looks up with findViewById.
     */
    @Override
    protected int getContentView() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        tvStoreAmount = findViewById(R.id.tv_store_amount);
        tvEmployeeAmount = findViewById(R.id.tv_employee_amount);
        toolbarMine = findViewById(R.id.toolbar_mine);

        ivIdentity = findViewById(R.id.iv_identity);
        // The role icon is chosen by the duty id string: "3", "5" and "6" each pick their own
        // drawable, and any other value keeps the layout's default image. Putting the literal
        // first means a null duty id just falls through.
        if ("3".equals(UserUtils.getLoginInfo().getUserInfo().getDutyId())) {
            ivIdentity.setImageResource(R.drawable.icon_adminstrator);
        } else if ("5".equals(UserUtils.getLoginInfo().getUserInfo().getDutyId())) {
            ivIdentity.setImageResource(R.drawable.icon_store_master);
        } else if ("6".equals(UserUtils.getLoginInfo().getUserInfo().getDutyId())) {
            ivIdentity.setImageResource(R.drawable.icon_employee);
        }

        tvUserName = findViewById(R.id.tv_user_name);
        tvUserName.setText(UserUtils.getLoginInfo().getUserInfo().getUserName());

        tvUserPhone = findViewById(R.id.tv_user_phone);
        tvUserPhone.setText(UserUtils.getLoginInfo().getUserInfo().getPhone());

        rlCustomService = findViewById(R.id.rl_custom_service);
        // The fragment is the listener for every clickable row, and onClick tells them apart by
        // view id.
        rlCustomService.setOnClickListener(this);

        llBossPermission = findViewById(R.id.ll_boss_permission);

        rlUserInfo = findViewById(R.id.rl_user_info);
        rlUserInfo.setOnClickListener(this);

        rlSystemSettings = findViewById(R.id.rl_system_settings);
        rlSystemSettings.setOnClickListener(this);

        rlAccountInfo = findViewById(R.id.rl_account_info);
        rlAccountInfo.setOnClickListener(this);

        rlStoreManage = findViewById(R.id.rl_store_manage);
        rlStoreManage.setOnClickListener(this);

        rlEmployeeManage = findViewById(R.id.rl_employee_manage);
        rlEmployeeManage.setOnClickListener(this);

        clerk_layout = findViewById(R.id.clerk_layout);
        store_layout = findViewById(R.id.store_layout);
        invoice_layout = findViewById(R.id.invoice_layout);
        open_store_layout = findViewById(R.id.open_store_layout);

        // Only duty id "3" sees the store and employee management rows; any other value sets them
        // to GONE, so they take no space in the layout.
        if (UserUtils.getLoginInfo().getUserInfo().getDutyId().equals("3")) {
            rlStoreManage.setVisibility(View.VISIBLE);
            rlEmployeeManage.setVisibility(View.VISIBLE);
        } else {
            rlStoreManage.setVisibility(View.GONE);
            rlEmployeeManage.setVisibility(View.GONE);
        }

        store_layout.setOnClickListener(this);
        clerk_layout.setOnClickListener(this);
        open_store_layout.setOnClickListener(this);
        invoice_layout.setOnClickListener(this);

        // Push the toolbar down by the status bar height so it is not drawn under the status bar.
        // The cast needs the toolbar's parent to be a RelativeLayout, or it throws
        // ClassCastException.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(App.getInstance());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolbarMine.getLayoutParams();
        lp.topMargin = statusBarHeight;
        toolbarMine.setLayoutParams(lp);
    }

    /**
     * Requests the clerk list for the logged-in vendor and shows only its count; the list itself
     * is not kept.
     */
    public void getClerkList() {
        RxRetrofit.getInstance().getService()
                .clerkList(new ClerkRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId()))
                .compose(new RxRetrofit.CommonTransformer<CommonResponse<List<ClerkInfo>>>())
                .subscribe(new BaseObserver<CommonResponse<List<ClerkInfo>>>(getActivity()) {
                    @Override
                    public void onNext(CommonResponse<List<ClerkInfo>> listCommonResponse) {
                        super.onNext(listCommonResponse);
                        // The response can arrive after the fragment is detached, and getString
                        // needs an attached fragment, so the update is skipped in that case.
                        if (!isAdded()) return;
                        List<ClerkInfo> clerkInfoList = listCommonResponse.getData();

                        // The list size fills the employee_amount format string; for example, 4
                        // clerks format that template with 4.
                        tvEmployeeAmount.setText(String.format(getString(R.string.employee_amount), clerkInfoList.size()));
                    }
                });
    }

    /**
     * Works like getClerkList, but the request also carries the logged-in user's id next to the
     * vendor id, and the result fills the store count.
     */
    public void getStoreList() {
        RxRetrofit.getInstance().getService()
                .storeList(new GetStoreListRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(), UserUtils.getLoginInfo().getUserInfo().getUserId()))
                .compose(new RxRetrofit.CommonTransformer<CommonResponse<List<LoginInfo.StoreInfo>>>())
                .subscribe(new BaseObserver<CommonResponse<List<LoginInfo.StoreInfo>>>(getActivity()) {
                    @Override
                    public void onNext(CommonResponse<List<LoginInfo.StoreInfo>> listCommonResponse) {
                        super.onNext(listCommonResponse);
                        if (!isAdded()) return;

                        // The store count is the size of the returned list, put into the
                        // store_amount format string in the same way as the employee count.
                        List<LoginInfo.StoreInfo> storeList = listCommonResponse.getData();
                        tvStoreAmount.setText(String.format(getString(R.string.store_amount), storeList.size()));
                    }
                });
    }

    /**
     * Once the views are bound, load both counts for the first time.
     */
    @Override
    public void afterInitView() {
        super.afterInitView();
        getClerkList();
        getStoreList();
    }

    /**
     * Reload both counts each time the fragment resumes, so changes made on the store or clerk
     * screens show up when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        getClerkList();
        getStoreList();
    }

    /**
     * Manual refresh path that repeats the same two requests.
     */
    @Override
    public void refreshCurrentPageData() {
        super.refreshCurrentPageData();
        getClerkList();
        getStoreList();
    }

    /**
     * Several ids lead to the same screen: the store tile and the store-manage row both open
     * ShopListActivity, the clerk tile and the employee-manage row both open ClerkActivity, and
     * the open-store tile and the account-info row both open AccountInfoActivity.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.store_layout:
                Intent store_intent = new Intent(getActivity(), ShopListActivity.class);
                startActivity(store_intent);
                break;
            case R.id.clerk_layout:
                Intent clerk_intent = new Intent(getActivity(), ClerkActivity.class);
                startActivity(clerk_intent);
                break;
            // The invoice tile opens no screen and only shows a short toast.
            case R.id.invoice_layout://开票
                ToastUtils.showShort("暂未开放");
                break;
            case R.id.open_store_layout:
                Intent open_Store_int = new Intent(getActivity(), AccountInfoActivity.class);
                startActivity(open_Store_int);
                break;
            case R.id.rl_custom_service:
                Intent customService = new Intent(getActivity(), CommonWebViewActivity.class);
                // The customer-service row uses the shared web view screen, and only the int
                // stored under the "type" extra sets it apart.
                customService.putExtra("type", 0xf3f3);
                startActivity(customService);
                break;
            case R.id.rl_user_info:
                Intent userInfo = new Intent(getActivity(), PersonalInformationActivity.class);
                startActivity(userInfo);
                break;
            case R.id.rl_system_settings:
                Intent intent = new Intent(getActivity(), SystemSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_account_info:
                Intent account = new Intent(getActivity(), AccountInfoActivity.class);
                startActivity(account);
                break;
            case R.id.rl_store_manage:
                Intent storeManageIntent = new Intent(getActivity(), ShopListActivity.class);
                startActivity(storeManageIntent);
                break;
            case R.id.rl_employee_manage:
                Intent clerk = new Intent(getActivity(), ClerkActivity.class);
                startActivity(clerk);
                break;
            // Ids with no case, such as clicks the base class also handles, do nothing here.
            default:

                break;
        }
    }

}
