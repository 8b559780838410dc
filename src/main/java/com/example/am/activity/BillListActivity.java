package com.example.am.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.commonadapter.BaseRecyclerViewAdapter;
import com.example.am.model.CommonResponse;
import com.example.am.model.LoginInfo;
import com.example.am.model.Order;
import com.example.am.model.OrderRequestBody;
import com.example.am.util.DateUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.CollectPassDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BillListActivity extends BaseActivity {

    private SmartRefreshLayout srlRefresh;
    private Button btnFilter;
    private RecyclerView rvOrderList;
    private BaseRecyclerViewAdapter<Order.ListBean> adapter;
    private LinearLayout llEmpty;
    private ImageButton ibBack;
    private int pageNumber = 1;

    private String payType = "";
    private String payTypeName = "全部";
    /**
     * The temp values hold the popup's unconfirmed choice and are copied to payType and payStatus
     * only on Confirm. The display names are written directly by each chip click.
     */
    private String payTypeTemp = "";
    /**
     * 100 means all statuses. Otherwise the value is one of 0, 1, 4 or 7, the same codes used by
     * the popup chips and by item rendering.
     */
    private int payStatus = 100;
    private String payStatusName = "全部";
    private int payStatusTemp = 100;
    private List<Order.ListBean> list = new ArrayList<>();
    private PopupWindow filterWindow;
    private List<LoginInfo.StoreInfo> storeInfoList = new ArrayList<>();
    private TextView tvChangeStore;
    /**
     * This is evaluated when the activity object is constructed, before initDates. A storeName
     * extra replaces it.
     */
    private String intentStoreName = UserUtils.getLoginInfo().getUserAtStore().getStoreName();
    private int intentStoreId ;
    private String vendorId;
    private int storeId;
    private String userId;
    private static final int REQUEST_SELECT_DATE = 0xf1f1;
    private Button btnDate;
    private String month = "";
    /**
     * These defaults are used when no dateType extra is given. A null endDate is sent as the time
     * of the last refresh (refreshEnd), so newer bills show on refresh and pages after it stay put.
     */
    private String startDate = "2018-01-01 00:00:00";
    private String endDate = null;
    private String refreshEnd;
    private String dateType = "";
    private TextView mLjAmount;


    @Override
    protected void initTopBar() {
        //不显示导航栏
        unableNav();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_bill_list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This reloads page one on every resume, so the list is refetched after returning from
        // order details or the date picker, as well as on first display.
        getData(month,startDate,endDate,true);
    }

    @Override
    protected void initDates() {
        super.initDates();
        if (getIntent().getStringExtra("payType")!=null){
            payType = getIntent().getStringExtra("payType");
        }
        // Without a storeId extra, the list defaults to the logged-in user's current store.
        intentStoreId = getIntent().getIntExtra("storeId", UserUtils.getLoginInfo().getUserAtStore().getStoreId());
        if (getIntent().getStringExtra("storeName")!=null){
            intentStoreName = getIntent().getStringExtra("storeName");
        }
        tvChangeStore.setText(intentStoreName);
        // A synthetic "全店" entry with store id 0 is placed at index 0, so picker index 0 selects
        // all stores. The logged-in user's stores follow.
        LoginInfo.StoreInfo storeInfo = new LoginInfo.StoreInfo();
        storeInfo.setStoreName("全店");
        storeInfo.setStoreId(0);
        storeInfoList.add(storeInfo);
        storeInfoList.addAll(UserUtils.getLoginInfo().getStoreInfo());
        if (getIntent().getStringExtra("dateType")!=null){
            dateType=getIntent().getStringExtra("dateType");
        }
        //今日
        if (dateType.equals("today")){
            DateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
            Calendar c=Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY,0);
            c.set(Calendar.MINUTE,0);
            c.set(Calendar.SECOND,0);
            startDate=format.format(c.getTime());
            //当前最大时间
            c.set(Calendar.HOUR_OF_DAY,23);
            c.set(Calendar.MINUTE,59);
            c.set(Calendar.SECOND,59);
            endDate=format.format(c.getTime());
            //月份传空
            month="";
            btnDate.setText("今日");
            //本月
        }
        else if (dateType.equals("month")){
            // This sends the current month as "yyyy-MM", for example "2019-03". startDate and
            // endDate keep their defaults and are sent along with it.
            Calendar c = Calendar.getInstance();
            DateFormat format = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
            month=format.format(c.getTime());
            btnDate.setText("本月");
        }
        //初始化PayType
        if (payType.equals("hb")) {
            btnFilter.setText("花呗-全部");
        }
        else if (payType.equals("zfb")){
            btnFilter.setText("支付宝-全部");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_DATE && data != null) {
            String  selectedDate = data.getStringExtra("month");
            //月份选择
            if (null!=selectedDate){
                btnDate.setText(selectedDate);
                String year = selectedDate.split("年")[0];
                String month = selectedDate.split("年")[1].split("月")[0];
                // The local month shadows the field, so this.month is needed here. Example:
                // "2019年3月" becomes "2019-3"; unlike the range branch below, the month number is
                // not zero-padded.
                this.month=year+"-"+month;
                //时间段全部传空
                startDate="";
                endDate="";
                // onResume, called next, reloads page one with these values.
                //日期范围
            }else{
                String dayOfAll = data.getStringExtra("day");
                btnDate.setText(dayOfAll);
                String yearBegin = dayOfAll.split("至")[0].split("年")[0];
                String monthBegin = dayOfAll.split("至")[0].split("年")[1].split("月")[0];
                // Each part comes from splitting the picker text on 至, 年, 月 and 日, and
                // Integer.valueOf throws NumberFormatException if a part isn't digits. Example:
                // "2019年3月5日至2019年4月12日" gives start "2019-03-05 00:00:00" and end "2019-04-12
                // 23:59:59".
                if (Integer.valueOf(monthBegin) < 10) {
                    monthBegin = "0" + monthBegin;
                }
                String dayBigin = dayOfAll.split("至")[0].split("年")[1].split("月")[1].split("日")[0];
                if (Integer.valueOf(dayBigin) < 10) {
                    dayBigin = "0" + dayBigin;
                }
                String yearEnd = dayOfAll.split("至")[1].split("年")[0];
                String monthEnd = dayOfAll.split("至")[1].split("年")[1].split("月")[0];
                if (Integer.valueOf(monthEnd) < 10) {
                    monthEnd = "0" + monthEnd;
                }
                String dayEnd = dayOfAll.split("至")[1].split("年")[1].split("月")[1].split("日")[0];
                if (Integer.valueOf(dayEnd) < 10) {
                    dayEnd = "0" + dayEnd;
                }
                startDate = yearBegin + "-" + monthBegin + "-" + dayBigin+" 00:00:00";
                endDate = yearEnd + "-" + monthEnd + "-" + dayEnd+" 23:59:59";
                //月份传空
                this.month="";
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_date:
                Intent intent = new Intent(this, SelectDateActivity.class );
                startActivityForResult(intent, REQUEST_SELECT_DATE);
                break;
            case R.id.btn_filter:
                if (filterWindow == null) {
                    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The window is
                    // created once and reused across opens.
                    filterWindow = new PopupWindow(-1, -2);
                }
                // The popup content is inflated again on each open, so every listener below is
                // bound to fresh views. The content root is passed only for layout params, and
                // attachToRoot is false.
                final View contentView = LayoutInflater.from(this)
                        .inflate(R.layout.window_item_paytype_and_paystatus,
                                (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0),
                                false);
                TextView tvTypeAll = contentView.findViewById(R.id.tv_type_all);
                TextView tvTypeHuabaiStage = contentView.findViewById(R.id.tv_type_huabai_stage);
                TextView tvTypeAlipay = contentView.findViewById(R.id.tv_type_alipay);
                TextView tvTypeWxpay = contentView.findViewById(R.id.tv_type_wxpay);
                TextView tvTypeWspay=contentView.findViewById(R.id.tv_type_netbank);
                TextView tvStatusAll = contentView.findViewById(R.id.tv_status_all);
                TextView tvStatusSuccess = contentView.findViewById(R.id.tv_status_pay_success);
                TextView tvStatusWaitingPay = contentView.findViewById(R.id.tv_status_waiting_pay);
                TextView tvStatusPayClosed = contentView.findViewById(R.id.tv_status_pay_closed);
                TextView tvStatusRefunded = contentView.findViewById(R.id.tv_status_refunded);
                Button btnCancel = contentView.findViewById(R.id.btn_cancel);
                Button btnConfirm = contentView.findViewById(R.id.btn_confirm);
                tvTypeAll.setOnClickListener(v -> {
                    clearAllType(contentView);
                    tvTypeAll.setSelected(true);
                    payTypeTemp = "";
                    payTypeName = "全部";
                });
                tvTypeHuabaiStage.setOnClickListener(v -> {
                    clearAllType(contentView);
                    tvTypeHuabaiStage.setSelected(true);
                    payTypeTemp = "hb";
                    payTypeName = "花呗分期";
                });
                tvTypeAlipay.setOnClickListener(v -> {
                    clearAllType(contentView);
                    tvTypeAlipay.setSelected(true);
                    payTypeTemp = "zfb";
                    payTypeName = "支付宝";
                });
                tvTypeWxpay.setOnClickListener(v -> {
                    clearAllType(contentView);
                    tvTypeWxpay.setSelected(true);
                    payTypeTemp = "wx";
                    payTypeName = "微信支付";
                });

                tvTypeWspay.setOnClickListener(v -> {
                    clearAllType(contentView);
                    tvTypeWspay.setSelected(true);
                    payTypeTemp = "ws";
                    payTypeName = "网商银行";
                });
                tvStatusAll.setOnClickListener(v -> {
                    clearAllStatus(contentView);
                    tvStatusAll.setSelected(true);
                    payStatusTemp = 100;
                    payStatusName = "全部";
                });
                tvStatusWaitingPay.setOnClickListener(v -> {
                    clearAllStatus(contentView);
                    tvStatusWaitingPay.setSelected(true);
                    payStatusTemp = 0;
                    payStatusName = "待支付";
                });
                tvStatusSuccess.setOnClickListener(v -> {
                    clearAllStatus(contentView);
                    tvStatusSuccess.setSelected(true);
                    payStatusTemp = 1;
                    payStatusName = "收款成功";
                });
                tvStatusPayClosed.setOnClickListener(v -> {
                    clearAllStatus(contentView);
                    tvStatusPayClosed.setSelected(true);
                    payStatusTemp = 4;
                    payStatusName = "交易关闭";
                });
                tvStatusRefunded.setOnClickListener(v -> {
                    clearAllStatus(contentView);
                    tvStatusRefunded.setSelected(true);
                    payStatusTemp = 7;
                    payStatusName = "退款成功";
                });
                btnCancel.setOnClickListener(v -> filterWindow.dismiss());
                btnConfirm.setOnClickListener(v -> {
                    payType = payTypeTemp;
                    payStatus = payStatusTemp;
                    // When both type and status are "all", a single combined label is shown
                    // instead of "全部-全部".
                    if (payType.equals("") && payStatus == 100) {
                        btnFilter.setText("全部分类");
                    } else {
                        btnFilter.setText(payTypeName + "-" + payStatusName);
                    }
                    getData(month,startDate,endDate,true);
                    filterWindow.dismiss();
                });
                filterWindow.setContentView(contentView);
                filterWindow.setOutsideTouchable(false);
                // Replaying the applied filter through performClick preselects the matching chips
                // and resets the temp values. Confirming without touching anything therefore keeps
                // the current filter, and Cancel leaves payType and payStatus unchanged.
                if(payType.equals("")){
                    tvTypeAll.performClick();
                }else if(payType.equals("hb")){
                    tvTypeHuabaiStage.performClick();
                }else if(payType.equals("zfb")){
                    tvTypeAlipay.performClick();
                }else if(payType.equals("wx")){
                    tvTypeWxpay.performClick();
                }else if(payType.equals("ws")){
                    tvTypeWspay.performClick();
                }
                if(payStatus == 100){
                    tvStatusAll.performClick();
                }else if(payStatus == 0){
                    tvStatusWaitingPay.performClick();
                }else if(payStatus == 1){
                    tvStatusSuccess.performClick();
                }else if(payStatus == 4){
                    tvStatusPayClosed.performClick();
                }else if(payStatus == 7){
                    tvStatusRefunded.performClick();
                }
                filterWindow.showAtLocation((View) findViewById(R.id.content_view), Gravity.TOP, 0, 0);
                break;
            case R.id.tv_change_store:
                OptionsPickerView<LoginInfo.StoreInfo> optionsPickerView = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
                        // options1 indexes storeInfoList, so the entry chosen in the picker must
                        // be the one at that position in the list.
                        tvChangeStore.setText(storeInfoList.get(options1).getStoreName());
                        intentStoreId = storeInfoList.get(options1).getStoreId();
                        vendorId = UserUtils.getLoginInfo().getVendorinfo().getId() ;
                        userId = UserUtils.getLoginInfo().getUserInfo().getUserId() ;
                    getData(month,startDate,endDate,true);
                }).build();
                optionsPickerView.setPicker(storeInfoList);
                optionsPickerView.show();

            default:
                break;
        }
    }

    public void clearAllStatus(View contentView) {
        contentView.findViewById(R.id.tv_status_all).setSelected(false);
        contentView.findViewById(R.id.tv_status_waiting_pay).setSelected(false);
        contentView.findViewById(R.id.tv_status_pay_success).setSelected(false);
        contentView.findViewById(R.id.tv_status_pay_closed).setSelected(false);
        contentView.findViewById(R.id.tv_status_refunded).setSelected(false);
    }

    public void clearAllType(View contentView) {
        contentView.findViewById(R.id.tv_type_all).setSelected(false);
        contentView.findViewById(R.id.tv_type_huabai_stage).setSelected(false);
        contentView.findViewById(R.id.tv_type_alipay).setSelected(false);
        contentView.findViewById(R.id.tv_type_wxpay).setSelected(false);
        contentView.findViewById(R.id.tv_type_netbank).setSelected(false);
    }

    @Override
    protected void initView() {
        srlRefresh = findViewById(R.id.srl_refresh);
        srlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getData(month,startDate,endDate,false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData(month,startDate,endDate,true);
            }
        });
        llEmpty = findViewById(R.id.ll_empty);
        tvChangeStore = findViewById(R.id.tv_change_store);
        tvChangeStore.setOnClickListener(this);
        btnFilter = findViewById(R.id.btn_filter);
        btnFilter.setOnClickListener(this);
        btnDate=  findViewById(R.id.btn_date) ;
        btnDate.setOnClickListener(this);
        rvOrderList = findViewById(R.id.rv_order_list);
        rvOrderList.setLayoutManager(new LinearLayoutManager(this));
        rvOrderList.addItemDecoration(new CollectPassDecoration(this, LinearLayoutManager.VERTICAL));
        rvOrderList.setAdapter(adapter = new BaseRecyclerViewAdapter<Order.ListBean>(this, list, R.layout.recycler_item_bill_list) {

            @Override
            public void setValueForItem(ViewHolder holder, int position) {
                // This reads the activity's list, which is the same instance handed to the
                // adapter, so positions match.
                Order.ListBean bean = BillListActivity.this.list.get(position);
                ImageView ivPayType = (ImageView) holder.getViewById(R.id.iv_pay_type);
                TextView tvPayType = (TextView) holder.getViewById(R.id.tv_pay_type);
                TextView tvAmount = (TextView) holder.getViewById(R.id.tv_amount);
                TextView tvPayStatus = (TextView) holder.getViewById(R.id.tv_pay_status);
                TextView tvDate = (TextView) holder.getViewById(R.id.tv_date);
                TextView tvClientName = (TextView) holder.getViewById(R.id.tv_client_name);
                ImageView ivUserPayType = (ImageView) holder.getViewById(R.id.iv_user_pay_type);
                TextView tvUserAccount = (TextView) holder.getViewById(R.id.tv_user_account);
                tvDate.setText(bean.getCreateDate());
                tvPayStatus.setText(bean.getPayStatusTxt());
                tvPayType.setText(bean.getShowTitle());
                tvUserAccount.setText(TextUtils.isEmpty(bean.getBuyerLogonId())?"无付款人信息":bean.getBuyerLogonId());
                // Holders are recycled, so each handled status sets visibility, colors and the
                // amount sign itself. Success hides the status text, closed shows the amount
                // unsigned in the tertiary color, and refunded prefixes "- ".
                switch (bean.getPayStatus()){
                    //待支付
                    case 0:
                        tvPayStatus.setVisibility(View.VISIBLE);
                        tvPayStatus.setTextColor(ContextCompat.getColor(context, R.color.color_waiting_pay_text));
                        tvAmount.setTextColor(ContextCompat.getColor(context, R.color.color_text_primary));
                        tvPayType.setTextColor(BillListActivity.this.getResources().getColor(R.color.color_text_primary));
                        tvUserAccount.setTextColor(BillListActivity.this.getResources().getColor(R.color.color_text_primary));
                        tvAmount.setText("+ " + bean.getAmount());
                        break;
                    //收款成功
                    case 1:
                        tvPayStatus.setVisibility(View.GONE);
                        tvAmount.setTextColor(ContextCompat.getColor(context, R.color.color_text_primary));
                        tvPayType.setTextColor(BillListActivity.this.getResources().getColor(R.color.color_text_primary));
                        tvUserAccount.setTextColor(BillListActivity.this.getResources().getColor(R.color.color_text_primary));
                        tvAmount.setText("+ " + bean.getAmount());
                        break;

                    //交易关闭
                    case 4:
                        tvPayStatus.setVisibility(View.VISIBLE);
                        tvPayStatus.setTextColor(ContextCompat.getColor(context, R.color.color_text_third));
                        tvAmount.setTextColor(ContextCompat.getColor(context, R.color.color_text_third));
                        tvPayType.setTextColor(BillListActivity.this.getResources().getColor(R.color.color_text_third));
                        tvUserAccount.setTextColor(BillListActivity.this.getResources().getColor(R.color.color_text_third));
                        tvAmount.setText("" + bean.getAmount());
                        break;
                    //退款成功
                    case 7:
                        tvPayStatus.setVisibility(View.VISIBLE);
                        tvPayStatus.setTextColor(ContextCompat.getColor(context, R.color.color_text_primary));
                        tvPayType.setTextColor(BillListActivity.this.getResources().getColor(R.color.color_text_primary));
                        tvUserAccount.setTextColor(BillListActivity.this.getResources().getColor(R.color.color_text_primary));
                        tvAmount.setText("- " + bean.getAmount());
                        tvAmount.setTextColor(BillListActivity.this.getResources().getColor(R.color.color_text_primary));
                        break;
                }
               switch (bean.getPayType()){
                   case "hb":
                       ivPayType.setImageResource(R.drawable.icon_manage_center_pay_type_huabai);
                       ivUserPayType.setImageResource(R.drawable.icon_manage_center_alipay_small);
                       break;
                   case "zfb":
                       ivPayType.setImageResource(R.drawable.icon_manage_center_alipay);
                       ivUserPayType.setImageResource(R.drawable.icon_manage_center_alipay_small);
                       break;
                   case "wx":
                       ivPayType.setImageResource(R.drawable.icon_manage_center_wx);
                       ivUserPayType.setImageResource(R.drawable.icon_manage_center_wx_small);
                       break;
                   case "ws":
                       ivPayType.setImageResource(R.drawable.icon_manage_center_ws);
                       ivUserPayType.setImageResource(R.drawable.icon_manage_center_ws_small);
                       break;
               }
                // The buyer row is hidden when there is no logon id, while the account text above
                // shows a placeholder in that case.
                if(TextUtils.isEmpty(bean.getBuyerLogonId())){
                    tvClientName.setVisibility(View.GONE);
                    ivUserPayType.setVisibility(View.GONE);
                }else {
                    tvClientName.setVisibility(View.VISIBLE);
                    ivUserPayType.setVisibility(View.VISIBLE);
                }
            }
        });
        adapter.setOnItemClickListener((holder, position) -> {
            Intent intent = new Intent(BillListActivity.this,OrderDetailActivity.class);
            // The bill id is passed under the "orderNo" key.
            intent.putExtra("orderNo",list.get(position).getBillId());
            startActivity(intent);
        });
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        //累计交易额
        mLjAmount = findViewById(R.id.tv_ljAmount) ;
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * A refresh restarts at page one, and the page size is fixed at 10. The store filter sent is
     * intentStoreId, not the logged-in store.
     */
    public void getData(String month,String startDate,String enddate,boolean isRefresh) {
        if (isRefresh) {
            pageNumber = 1;
            refreshEnd = DateUtils.getYMDHMDate(new Date().getTime());
        }
        vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        storeId = UserUtils.getLoginInfo().getUserAtStore().getStoreId();
        userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        OrderRequestBody orderRequestBody = new OrderRequestBody(month,vendorId, startDate, enddate == null ? refreshEnd : enddate, payType,payStatus,intentStoreId, userId, 10, pageNumber);
        RxRetrofit.getInstance().getService()
                .orderList(orderRequestBody).compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<Order>>(this) {
                    @Override
                    public void onNext(CommonResponse<Order> commonResponse) {
                        super.onNext(commonResponse);
                        Order data = commonResponse.getData();
                        if (isRefresh) {
                            // The list is cleared only on refresh, so load-more pages append to
                            // what is already shown.
                            list.clear();
                        }
                        list.addAll(data.getList());
                        adapter.notifyDataSetChanged();
                        // The cumulative amount comes from the response head and is overwritten by
                        // every page, including load-more pages.
                        mLjAmount.setText(data.getHead().getReceiveAll());
                        // The empty view is only toggled on refresh. An empty load-more page
                        // leaves it as it was.
                        if (isRefresh) {
                            if (data.getList().size() != 0) {
                                llEmpty.setVisibility(View.GONE);
                            } else {
                                llEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                        // The page number only advances after a successful response, so a failed
                        // load-more asks for the same page again.
                        pageNumber++;
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        if (isRefresh) {
                            srlRefresh.finishRefresh();
                        } else {
                            srlRefresh.finishLoadMore();
                        }
                    }
                });
    }
}
