/*
 * Lists the logged-in vendor's orders, filtered by store, date range, pay type and pay status, and
 * shows the summed amounts above the list. initView builds the store spinner from a synthetic "全部"
 * entry with id 0 followed by the login's stores. It then sets default dates through
 * initDatePicker and makes a first request with store 0, pay type "" and status "100". Later
 * requests take the store from mStoreInfo, the dates from the two text views, and pt/ps from the
 * filter dialog. getData hands these to AMHttpUtil with this activity as listener, and onSuccess
 * handles tag 443 by showing totals and replacing the list. Tapping an order's continue-payment
 * action opens OrderDetailActivity for that bill.
 */
package com.example.am.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.adapter.OrderListAdapter;
import com.example.am.adapter.SpinnerAdapter;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.AMHttpUtil;
import com.example.am.common.http.BaseResponse;
import com.example.am.common.http.HttpResponseListener;
import com.example.am.model.HeaderInfo;
import com.example.am.model.HuaBeiOrderInfo;
import com.example.am.model.LoginInfo;
import com.example.am.model.OperationCenterResult;
import com.example.am.util.AmountUtils;
import com.example.am.util.BigDecimalUtils;
import com.example.am.util.DateUtils;
import com.example.am.util.GsonUtil;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.OrderDetailDialog;
import com.example.am.view.widget.CustomDatePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表界面
 */
public class OrderDetailListActivity extends BaseActivity implements HttpResponseListener {
    private TextView mLjAmount;
    private TextView mJhAmount;
    private TextView mHbAmount;
    private ListView mListView;
    private OrderListAdapter mAdapter;
    /**
     * The same instance is given to mAdapter. onSuccess clears and refills it in place, so
     * notifyDataSetChanged is enough to redraw.
     */
    private List<HuaBeiOrderInfo> dataList = new ArrayList<>();
    private Spinner sp_store_name;
    /**
     * Index 0 is always the synthetic all-stores entry. The login's stores follow in order, so a
     * spinner position indexes straight into this list.
     */
    private List<LoginInfo.StoreInfo> store_list = new ArrayList<>();
    private TextView tvStartTime;// 筛选订单的开始时间
    private TextView tvEndTime; // 筛选订单的结束时间
    private SpinnerAdapter store_adapter;

    /**
     * Parameters of the most recent request. Each getData call overwrites them.
     */
    private String vendorId;
    private int storeId;
    private String userId;
    private String createDate1;
    private String createDate2;
    private String payType;
    private String payStatus;

    /**
     * Store chosen in the spinner. query and the filter dialog callback read its id.
     */
    private LoginInfo.StoreInfo mStoreInfo;
    private CustomDatePicker customDatePicker1;
    private CustomDatePicker customDatePicker2;

    @Override
    protected void initTopBar() {
        setTitle("订单列表");
        enableNavLeftImage();

        //过滤的字段
        enableNavRightText("筛选");
        StatusBarUtil.setColor(this, getResources().getColor(R.color.com_green_light), 0);
        setRootTitleColor(R.color.com_green_light);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_order_list);
    }

    @Override
    protected void initView() {
        mLjAmount = findViewById(R.id.tv_ljAmount);
        mJhAmount = findViewById(R.id.tv_jhAmount);
        mHbAmount = findViewById(R.id.tv_hbAmount);
        sp_store_name = findViewById(R.id.sp_store_name);
        tvStartTime = findViewById(R.id.order_list_start_time);
        tvEndTime = findViewById(R.id.order_list_end_time);
        mListView = findViewById(R.id.lv_public);
        mAdapter = new OrderListAdapter(this, dataList, R.layout.item_order_list);
        mListView.setAdapter(mAdapter);

        LoginInfo.StoreInfo allStore = new LoginInfo.StoreInfo();
        allStore.setStoreName("全部");
        // Id 0 matches the store id used by the first request in this method.
        allStore.setStoreId(0);
        store_list.add(allStore);
        store_list.addAll(UserUtils.getLoginInfo().getStoreInfo());

        store_adapter = new SpinnerAdapter(OrderDetailListActivity.this, store_list, R.layout.spinner_item);
        sp_store_name.setAdapter(store_adapter);

        mAdapter.setOnContinuePaymentClickListener(new OrderListAdapter.OnContinuePaymentClickListener() {
            @Override
            public void onContinerPaymentClick(HuaBeiOrderInfo huaBeiOrderInfo) {
                Intent intent = new Intent(OrderDetailListActivity.this, OrderDetailActivity.class);
                // The bill number is sent under "orderNo", the key OrderDetailActivity reads in
                // initDates.
                intent.putExtra("orderNo",huaBeiOrderInfo.getBillId());
                intent.putExtra("fqAmount", huaBeiOrderInfo.getFqAmount());
                startActivity(intent);
            }
        });

        // This must run before getData. getData builds its date range from the text views that
        // initDatePicker fills, and without them the strings would be only the time suffixes.
        initDatePicker();
        getData(0, "", "100");
    }

    @Override
    protected void initListener() {
        super.initListener();
        sp_store_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes store_list because the spinner adapter was built from that
                // same list.
                mStoreInfo = store_list.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    protected void onClickNavRight() {
        OrderDetailDialog.showDialog(this, true, new OrderDetailDialog.CallBack() {
            @Override
            public void callback(String payType, String payStatus) {
                // The choices are saved in pt and ps so a later query call reuses them. The
                // request then runs at once with the selected store.
                pt = payType;
                ps = payStatus;
                getData(mStoreInfo.getStoreId(), payType, payStatus);
            }
        });
    }

    /**
     * 查询订单列表
     *
     * @param v
     */
    public void query(View v) {
        // Uses the last dialog choices. Until the dialog is used, these are the same defaults as
        // the first request, "" and "100".
        getData(mStoreInfo.getStoreId(), pt, ps);
    }

    private String pt = "";
    private String ps = "100";

    public void getData(int sId, String payType, String payStatus) {

        // Vendor and user ids are read again from the login info on every call rather than cached.
        vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        storeId = sId;
        userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        // The range runs from the start of the start day to 23:59:59 on the end day; the text
        // views hold dates only.
        createDate1 = tvStartTime.getText().toString() + " 00:00:00";
        createDate2 = tvEndTime.getText().toString() + " 23:59:59";
        this.payType = payType;
        this.payStatus = payStatus;
        // The reply comes back through this activity's HttpResponseListener callbacks, and
        // onSuccess handles tag 443.
        AMHttpUtil.getInstance(this).getHuaBeiOrderList(vendorId, storeId, "0", userId, createDate1, createDate2, payType, payStatus);
    }

    public void startTime(View v) {
        // The picker opens on the date currently shown in the text view.
        customDatePicker1.show(tvStartTime.getText().toString());
    }

    public void endTime(View v) {
        customDatePicker2.show(tvEndTime.getText().toString());
    }

    /**
     * 初始化时间选择器
     */
    private void initDatePicker() {
        // now uses the "yyyy-MM-dd HH:mm:ss" pattern, which is why it is parsed with that same
        // pattern before going back one month.
        String now = DateUtils.getCurrentDate2();
        // The value one month before now becomes the start date.
        String monthAgo = DateUtils.getMonthAgo(DateUtils.stringToDate2(now, "yyyy-MM-dd HH:mm:ss"));
        // split(" ")[0] keeps only the text before the first space, the date, dropping the time
        // part.
        tvStartTime.setText(monthAgo.split(" ")[0]);
        tvEndTime.setText(now.split(" ")[0]);

        // Both pickers are bounded from the fixed lower date up to now, so a date after today
        // cannot be chosen.
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tvStartTime.setText(time.split(" ")[0]);
            }
        }, "2010-01-01 00:00", now);
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(false); // 不允许循环滚动

        customDatePicker2 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tvEndTime.setText(time.split(" ")[0]);
            }
        }, "2010-01-01 00:00", now);
        customDatePicker2.showSpecificTime(false); // 不显示时和分
        customDatePicker2.setIsLoop(false); // 不允许循环滚动

    }


    @Override
    public void onStart(int requestTag) {

    }

    @Override
    public void onSuccess(BaseResponse response, int requestTag) {
        // Only request tag 443 is handled. Responses with any other tag are ignored.
        switch (requestTag) {
            case 443:
                String data = (String) response.getData();
                Log.i("devtag---", data);
                // Old rows are dropped first so each response replaces the list rather than adding
                // to it.
                dataList.clear();
                OperationCenterResult result = GsonUtil.getInstance().fromJson(data, OperationCenterResult.class);
                HeaderInfo hi = result.getHead();

                // The try covers only the three amount labels. A conversion failure there is
                // printed, and the list below is still filled.
                try {
                    mJhAmount.setText("聚合支付: " + AmountUtils.changeF2Y(hi.getJhAmount()) + "元");
                    mHbAmount.setText("花呗分期: " + AmountUtils.changeF2Y(hi.getHbAmount()) + "元");
                    // The total adds the two already-converted yuan amounts through
                    // BigDecimalUtils.add. It does not convert a summed fen value.
                    mLjAmount.setText(BigDecimalUtils.add(AmountUtils.changeF2Y(hi.getJhAmount()), AmountUtils.changeF2Y(hi.getHbAmount()), 2) + "元");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dataList.addAll(result.getList());
                mAdapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    public void onFailed(BaseResponse response, int requestTag) {

    }

    @Override
    public void onFinish(int requestTag) {

    }
}
