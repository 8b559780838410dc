/*
 * Shows a management dashboard made of three parts: a horizontally paging carousel of per-store
 * collection totals, an assistant reward total, and rows of shortcuts that open other activities.
 * initView binds the views and the adapter. afterInitView then fills the carousel from a JSON
 * cache in SharedPreferences and asks the server for fresh data. onResume and
 * refreshCurrentPageData repeat both network requests. Store totals replace the contents of
 * dataList, which the adapter reads directly, and each non-empty reply overwrites the cache. One
 * shared preference flag decides whether amounts are shown or masked on every carousel page.
 */
package com.example.am.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.activity.AssistantRewardActivity;
import com.example.am.activity.BillListActivity;
import com.example.am.activity.CollectPassActivity;
import com.example.am.activity.OrderDetailListActivity;
import com.example.am.activity.OrderRewardListActivity;
import com.example.am.activity.SpecialListActivity;
import com.example.am.application.App;
import com.example.am.base.BaseFragment;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.commonadapter.BaseRecyclerViewAdapter;
import com.example.am.model.AssistantRewardRequestBody;
import com.example.am.model.CollectionSumInfo;
import com.example.am.model.CommonResponse;
import com.example.am.model.ManageCenterHeaderRequestBody;
import com.example.am.model.ManageCenterRedPackageBonus;
import com.example.am.util.AmountUtils;
import com.example.am.util.GsonUtil;
import com.example.am.util.SharedPreferencesUtils;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its shortcut rows, and onClick dispatches on the view id.
 */
public class ManageCenterFragment extends BaseFragment {

    private RelativeLayout rlTitle;
    private TextView tvTitle;
    private RecyclerView rvCollectionInfo;
    private BaseRecyclerViewAdapter<CollectionSumInfo> adapter;
    /**
     * The fragment owns this list and the adapter reads it by reference. It is only ever cleared
     * and refilled in place, so the adapter sees new data after notifyDataSetChanged without being
     * recreated.
     */
    private List<CollectionSumInfo> dataList = new ArrayList<>();
    private List<View> viewList = new ArrayList<>();
    /**
     * Shows the formatted assistant reward sum set by getRewardAmount.
     */
    private TextView tvTotalAssistantReward;

    private LinearLayout llCollectPass, llSellerProfit;

    private LinearLayout fragment_operation_center_bill;
    /*初始化组件*/
    private TextView tvBossName,tvStoreName;//用户名
    private TextView tvVendorName;//供应商
    private TextView tvAlipayNumber;//账号名
    private LinearLayout layoutSpecialBuys;//特定买单
    private LinearLayout layoutOrderDetail;//订单明细
    private LinearLayout layoutBackGoodsOrFee;//退货款/现金
    private LinearLayout layoutOrderReward;//订单奖励
    private TextView tvTodayFee;// 今日
    private TextView tvTotalReward;// 累计
    /**
     * llSpecialRecord may be hidden in initView depending on the login's reward config.
     */
    private LinearLayout llAssistantReward,llSpecialRecord;
    private TextView tv_special;

    @Override
    protected int getContentView() {
        return R.layout.fragment_manage_center;
    }

    @Override
    protected void initView() {
        rlTitle = findViewById(R.id.rl_title);
        tvTitle = findViewById(R.id.tv_title);
        tvTotalAssistantReward = findViewById(R.id.tv_total_reward);//总助手奖励金额
        llCollectPass = findViewById(R.id.ll_collect_money_pass);
        llCollectPass.setOnClickListener(this);

        llSellerProfit = findViewById(R.id.ll_seller_profit);
        llSellerProfit.setOnClickListener(this);


        /*初始化视图控件*/
        rvCollectionInfo = findViewById(R.id.vp_collection_info);
        // The horizontal layout puts store cards side by side, and the snap helper below makes the
        // carousel settle on one card at a time.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvCollectionInfo.setLayoutManager(linearLayoutManager);
        //其中pagerhelper是android-support-v7-recyclerview中自带的一个工具类，看一下类名也能知道这个类的作用，
        //实现RecyclervView的item一个一个居中滚动效果
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        //绑定recyclerview
        pagerSnapHelper.attachToRecyclerView(rvCollectionInfo);

        // The adapter is assigned to the field in the same expression so that the checkbox
        // listener inside the item binder can call notifyDataSetChanged on it.
        rvCollectionInfo.setAdapter(adapter = new BaseRecyclerViewAdapter<CollectionSumInfo>(getActivity(), dataList, R.layout.page_item_manage_center) {
            @Override
            public void setValueForItem(ViewHolder holder, int position) {
                // position indexes straight into dataList, and each card's views are looked up by
                // id inside the recycled holder.
                final CollectionSumInfo sumInfo = dataList.get(position);
                TextView tvTotalCollection = (TextView) holder.getViewById(R.id.tv_total_collection);//收款总额
                TextView tvTodayCollection = (TextView) holder.getViewById(R.id.tv_today_collection);//今日收款金额
                TextView tvMonthCollection = (TextView) holder.getViewById(R.id.tv_month_collection);//本月收款金额
                TextView tvCurrentStore = (TextView) holder.getViewById(R.id.tv_current_store);//当前门店
                TextView tvStoreName = (TextView) holder.getViewById(R.id.tv_store_name);//店名
                RelativeLayout rlTodayAmount = (RelativeLayout) holder.getViewById(R.id.rl_today_amount);
                RelativeLayout rlMonthAmount = (RelativeLayout) holder.getViewById(R.id.rl_month_amount);
                RelativeLayout rlTotalAmount = (RelativeLayout) holder.getViewById(R.id.rl_total_amount);
                CheckBox cbAmountVisibility = (CheckBox) holder.getViewById(R.id.cb_amount_visibility);


                // The flag is stored as the string "true" or "false" and defaults to "true", so
                // amounts are visible until the user unchecks the box. One flag covers every store
                // card.
                String visibility = (String) SharedPreferencesUtils.get(getActivity(), "manage_center_visibility", "true");
                // In both branches the listener is cleared before setChecked. A recycled holder
                // may still carry the previous card's listener, and without this, binding would
                // fire it, rewrite the preference and call notifyDataSetChanged from inside a
                // bind.
                if ("true".equals(visibility)) {
                    //选中,明文显示金额
                    cbAmountVisibility.setOnCheckedChangeListener(null);
                    cbAmountVisibility.setChecked(true);
                    tvTotalCollection.setText(sumInfo.getSumInfo().getReceiveAll());
                    tvTodayCollection.setText(sumInfo.getSumInfo().getReceiveToday());
                    tvMonthCollection.setText(sumInfo.getSumInfo().getReceiveMonth());
                } else {
                    //未选中,密文显示金额

                    cbAmountVisibility.setOnCheckedChangeListener(null);
                    cbAmountVisibility.setChecked(false);
                    tvTotalCollection.setText("******");
                    tvTodayCollection.setText("******");
                    tvMonthCollection.setText("******");
                }

                // Toggling stores the new flag and rebinds all cards, so every page switches
                // between real amounts and the six-asterisk mask together.
                cbAmountVisibility.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        SharedPreferencesUtils.put(getActivity(), "manage_center_visibility", "true");
                    } else {
                        SharedPreferencesUtils.put(getActivity(), "manage_center_visibility", "false");
                    }
                    adapter.notifyDataSetChanged();
                });

                tvStoreName.setText(sumInfo.getHeadTxt());
                // beBind equal to "1" marks the card as the current store and shows the label. A
                // null value, or any other value, hides it.
                if (sumInfo.getBeBind() != null && sumInfo.getBeBind().equals("1")) {
                    tvCurrentStore.setVisibility(View.VISIBLE);
                } else {
                    tvCurrentStore.setVisibility(View.GONE);
                }

                // The three amount rows open the same bill list with the card's storeId parsed to
                // an Integer and its head text as the store name. Only the dateType extra differs:
                // "today", "month" or "total".
                rlTodayAmount.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), BillListActivity.class);
                    intent.putExtra("storeId", Integer.valueOf(sumInfo.getStoreId()));
                    intent.putExtra("storeName", sumInfo.getHeadTxt());
                    intent.putExtra("dateType", "today");
                    startActivity(intent);
                });

                rlMonthAmount.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), BillListActivity.class);
                    intent.putExtra("storeId", Integer.valueOf(sumInfo.getStoreId()));
                    intent.putExtra("storeName", sumInfo.getHeadTxt());
                    intent.putExtra("dateType", "month");
                    startActivity(intent);
                });

                rlTotalAmount.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), BillListActivity.class);
                    intent.putExtra("storeId", Integer.valueOf(sumInfo.getStoreId()));
                    intent.putExtra("storeName", sumInfo.getHeadTxt());
                    intent.putExtra("dateType", "total");
                    startActivity(intent);
                });

            }
        });

        llAssistantReward = findViewById(R.id.ll_assistant_reward);
        llAssistantReward.setOnClickListener(this);

        // tv_special is looked up here, but this class never sets its text.
        tv_special = findViewById(R.id.tv_special);

        /*初始化组件*/
        tvBossName = findViewById(R.id.fragment_boss_name);
        tvStoreName = findViewById(R.id.fragment_store_name);
        tvVendorName = findViewById(R.id.fragment_vendor_name);
        tvAlipayNumber = findViewById(R.id.fragment_alipay_number);

        tvTodayFee = findViewById(R.id.fragment_operation_center_todayfee);
        tvTotalReward = findViewById(R.id.fragment_operation_center_totalrewardfee);

        layoutSpecialBuys = findViewById(R.id.fragment_operation_center_buys);
        layoutOrderDetail = findViewById(R.id.fragment_operation_center_orderdetail);
        layoutBackGoodsOrFee = findViewById(R.id.fragment_operation_center_backGoodsOrFee);
        layoutOrderReward = findViewById(R.id.fragment_operation_center_orderReward);
        fragment_operation_center_bill = findViewById(R.id.fragment_operation_center_bill);
        llSpecialRecord = findViewById(R.id.ll_special_reward);
        // The special reward row is hidden when the login's reward config list is empty or when
        // its first entry's status is false. If the login info or the config list is null, the row
        // keeps its layout visibility.
        if (UserUtils.getLoginInfo() != null && UserUtils.getLoginInfo().getRewardCnfg() != null) {
            if (UserUtils.getLoginInfo().getRewardCnfg().size() > 0) {
                if (!UserUtils.getLoginInfo().getRewardCnfg().get(0).isStatus()) {
                    llSpecialRecord.setVisibility(View.GONE);
                }
            } else {
                llSpecialRecord.setVisibility(View.GONE);
            }
        }
        /*设置监听*/
        layoutSpecialBuys.setOnClickListener(this);
        layoutOrderDetail.setOnClickListener(this);
        layoutBackGoodsOrFee.setOnClickListener(this);
        layoutOrderReward.setOnClickListener(this);
        fragment_operation_center_bill.setOnClickListener(this);

        llSpecialRecord.setOnClickListener(this);

        // The title bar's top margin is set to the status bar height so the title is laid out
        // below it. The cast requires rlTitle's parent to be a RelativeLayout.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(App.getInstance());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTitle.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        rlTitle.setLayoutParams(layoutParams);

    }

    @Override
    public void afterInitView() {
        super.afterInitView();



        /*设置数据*/
        String cache = (String) SharedPreferencesUtils.get(getActivity(), "MANAGE_CENTER_CACHE", "");
        // An empty string is the default when nothing has been cached. A cached list is shown at
        // once so the carousel is filled before the network reply arrives.
        if (!TextUtils.isEmpty(cache)) {
            // The local dataList shadows the field, which is why the refill below uses
            // this.dataList explicitly.
            List<CollectionSumInfo> dataList = GsonUtil.getInstance().fromJson(cache, new TypeToken<List<CollectionSumInfo>>() {
            }.getType());
            this.dataList.clear();
            this.dataList.addAll(dataList);
            adapter.notifyDataSetChanged();
            // Scrolls to the first card whose beBind is "1". For example, cached stores A with
            // "0", B with "1" and C with "1" scroll to position 1 and stop there.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getBeBind() != null && dataList.get(i).getBeBind().equals("1")) {
                    rvCollectionInfo.scrollToPosition(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        // Both requests run after the cache is shown, and their replies overwrite the carousel and
        // the reward label.
        getManageCenterHeader();
        getRewardAmount();

    }

    public void getManageCenterHeader() {
        // The request carries the vendor id, the store the user is attached to and the user id,
        // all read from the stored login info, so that info and its nested objects must be present
        // when this runs.
        ManageCenterHeaderRequestBody requestBody = new ManageCenterHeaderRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(), UserUtils.getLoginInfo().getUserAtStore().getStoreId(), UserUtils.getLoginInfo().getUserInfo().getUserId());
        RxRetrofit.getInstance()
                .getService()
                .manageCenterHeader(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<CollectionSumInfo>>>(getActivity()) {

                    @Override
                    public void onNext(CommonResponse<List<CollectionSumInfo>> commonResponse) {
                        super.onNext(commonResponse);
                        // A reply can arrive after the fragment is detached. Returning here keeps
                        // it from using getActivity and views that no longer belong to an attached
                        // fragment.
                        if (!isAdded()) return;
                        List<CollectionSumInfo> data = commonResponse.getData();
                        // Only a non-empty list is cached. An empty reply therefore clears the
                        // carousel on screen but leaves the last non-empty list in the cache for
                        // the next afterInitView.
                        if (data.size() > 0) {
                            SharedPreferencesUtils.put(getActivity(), "MANAGE_CENTER_CACHE", GsonUtil.getInstance().toJson(data));
                        }
                        dataList.clear();
                        dataList.addAll(data);
                        adapter.notifyDataSetChanged();
                        // Uses the same current-store scroll as the cached path, applied to the
                        // fresh list so the carousel lands on the bound store after each refresh.
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getBeBind() != null && data.get(i).getBeBind().equals("1")) {
                                rvCollectionInfo.scrollToPosition(i);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                });
    }

    public void getRewardAmount() {
        // Built from the vendor id and user id in the login info plus the fixed values 10 and 1.
        AssistantRewardRequestBody rewardRequestBody = new AssistantRewardRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(), UserUtils.getLoginInfo().getUserInfo().getUserId(), 10, 1);
        RxRetrofit.getInstance()
                .getService()
                .manageRedPackage(rewardRequestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<ManageCenterRedPackageBonus>>(getActivity()) {

                    @Override
                    public void onNext(CommonResponse<ManageCenterRedPackageBonus> commonResponse) {
                        // Unlike the header request, this reply does not check isAdded before
                        // touching the label and resources.
                        super.onNext(commonResponse);
                        ManageCenterRedPackageBonus data = commonResponse.getData();
                        try {
                            // sumBonus is turned into a string, passed through
                            // AmountUtils.changeF2Y and inserted into the total_get_redpackage
                            // format string. Any exception along the way is printed, and the label
                            // keeps its previous text.
                            tvTotalAssistantReward.setText(String.format(getString(R.string.total_get_redpackage), AmountUtils.changeF2Y(data.getSumBonus() + "")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first, then the switch handles ids registered in initView.
        super.onClick(view);
        Intent intent;
        // Each shortcut opens its activity with no extras, so the bill list opened here gets no
        // storeId or dateType, unlike the carousel rows.
        switch (view.getId()) {
            case R.id.fragment_operation_center_bill:       //账单
                intent = new Intent(getActivity(), BillListActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_operation_center_orderReward:    //订单奖励
                intent = new Intent(getActivity(), OrderRewardListActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_operation_center_orderdetail:    //订单明细
                intent = new Intent(getActivity(), OrderDetailListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_assistant_reward:
                intent = new Intent(getActivity(), AssistantRewardActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_collect_money_pass:
                intent = new Intent(getActivity(), CollectPassActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_special_reward:
                intent = new Intent(getActivity(), SpecialListActivity.class);
                startActivity(intent);
                break;
            // The seller profit row opens nothing and only shows a short toast.
            case R.id.ll_seller_profit:
                ToastUtils.showShort("已开通营业员奖励,商户分润暂不可用!");
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both data sets are requested each time the fragment resumes, so the figures are
        // refreshed on return from the activities opened here.
        getManageCenterHeader();
        getRewardAmount();
    }

    @Override
    public void refreshCurrentPageData() {
        super.refreshCurrentPageData();
        // Sends the same pair of requests as onResume, triggered when the host asks for a page
        // refresh.
        getManageCenterHeader();
        getRewardAmount();
    }
}
