/*
 * Shows a list of order reward rows and two totals, filtered by a start and end date and by a
 * store, bill and activity picked in a dialog. initDates reads the vendor, store, user and duty
 * ids from the login info and sets the date texts to the past month. It then sends one list query
 * and one activity-list request, and both answers come back through onSuccess by request tag.
 * query builds its time range from the two date texts on screen, so a newly picked date only
 * counts on the next query. The filter dialog receives listActivity; when it confirms, the
 * callback overwrites the filter fields and queries again.
 */
package com.example.am.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.adapter.OrderRewardListAdapter;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.AMHttpUtil;
import com.example.am.common.http.BaseResponse;
import com.example.am.common.http.HttpResponseListener;
import com.example.am.model.ActivityInfo;
import com.example.am.model.HeaderInfo;
import com.example.am.model.HuaBeiOrderInfo;
import com.example.am.model.OperationCenterResult;
import com.example.am.util.AmountUtils;
import com.example.am.util.DateUtils;
import com.example.am.util.GsonUtil;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.OrderRewardDialog;
import com.example.am.view.widget.CustomDatePicker;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**做单明细
 *
 */
public class OrderRewardListActivity extends BaseActivity implements HttpResponseListener{
    private TextView tvStartTime, tvEndTime;
    private CustomDatePicker customDatePicker1, customDatePicker2;
    private TextView tv_not_account;
    private TextView tv_lj_account;

    /**
     * Starts as the login's store and is replaced by the store chosen in the dialog. It is sent
     * with every query.
     */
    private int storeId;
    /**
     * billId starts empty and activityId starts at "0". Like storeId, they keep their values
     * between queries.
     */
    private String dutyId, billId,userId,activityId,createDate1,createDate2,vendorId;
    private ListView mListView;
    private OrderRewardListAdapter mAdapter;
    /**
     * Rows shown by the adapter. Each list answer refills this list in place.
     */
    private List<HuaBeiOrderInfo> dataList = new ArrayList<>();
    /**
     * 收款账户
     */
    private TextView tv_alipayNumber;
    private RelativeLayout update_alipay_layout;
    @Override
    protected void initTopBar() {
        setTitle("做单奖励");
        enableNavLeftImage();
        enableNavRightText("筛选");
        StatusBarUtil.setColor(this, getResources().getColor(R.color.com_green_light), 0);
        setRootTitleColor(R.color.com_green_light);
    }

    @Override
    protected void initLayout() {
       setContentView(R.layout.activity_order_reward_list);
    }

    @Override
    protected void initView() {
        tv_not_account = findViewById(R.id.tv_not_account);
        tv_lj_account = findViewById(R.id.tv_lj_account);
        tvStartTime = findViewById(R.id.order_reward_list_start_time);
        tvEndTime = findViewById(R.id.order_reward_list_end_time);
        tv_alipayNumber =  findViewById(R.id.tv_alipayNumber);
        update_alipay_layout = findViewById(R.id.update_alipay_layout);
        mListView = findViewById(R.id.lv_public);
        mAdapter = new OrderRewardListAdapter(this,dataList,R.layout.item_order_reward_list);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        update_alipay_layout.setOnClickListener(this);
    }

    @Override
    protected void initDates() {
        super.initDates();
        initDatePicker();
        vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        storeId = UserUtils.getLoginInfo().getUserAtStore().getStoreId();
        userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        dutyId = UserUtils.getLoginInfo().getUserInfo().getDutyId();
        billId = "";
        activityId = "0";
        // The account shown here is read once, when the screen is set up.
        tv_alipayNumber.setText("当前奖励收款账户:"+UserUtils.getLoginInfo().getThirdacntinfo().getAlipayAccount());
        // The query reads the dates set by initDatePicker, so that call must stay first.
        query(null);
        // The fixed date strings are passed as given. The answer is handled in onSuccess by its
        // request tag.
        AMHttpUtil.getInstance(this).activitylist(UserUtils.getLoginInfo().getVendorinfo().getId(),"2012-12-12 00:00:00","2012-12-12 00:00:00");
    }

    /**
     * Filter choices for the dialog: a "全部" entry with id "0", followed by the items parsed from
     * the server. Each activity-list answer appends to this list.
     */
    List<ActivityInfo> listActivity = new ArrayList<>();
    @Override
    protected void onClickNavRight() {
        // The dialog is handed listActivity as it stands when the button is pressed.
        OrderRewardDialog.showDialog(this, false,listActivity, new OrderRewardDialog.CallBack() {
            @Override
            public void callback(int pos, int storeId, String billId, String actId) {
                // Only pos 1 runs a query. The filter is kept so that a later query(View) reuses it.
                if(pos == 1) {
                    OrderRewardListActivity.this.storeId = storeId;
                    OrderRewardListActivity.this.billId = billId;
                    activityId = actId;
                    query(null);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // updateType 2 is the same value PersonalInformationActivity sends from its 支付宝 entry.
            case R.id.update_alipay_layout:
                Intent intent = new Intent(this,UpdatePassWordActivity.class);
                intent.putExtra("updateType",2);
                startActivity(intent);
                break;
        }
    }

    public void startTime(View v) {
        // Hands the picker the date text now shown. A picked date reaches the server only on the
        // next query call.
        customDatePicker1.show(tvStartTime.getText().toString());
    }

    public void endTime(View v) {
        customDatePicker2.show(tvEndTime.getText().toString());
    }

    /**
     * Both texts keep only the date part: the timestamp is split on its space and the first piece
     * is kept. The start is one month before now, as computed by DateUtils.getMonthAgo. Both
     * pickers are given now as their upper bound.
     */
    private void initDatePicker() {
        String now = DateUtils.getCurrentDate2();
        String monthAgo = DateUtils.getMonthAgo(DateUtils.stringToDate2(now, "yyyy-MM-dd HH:mm:ss"));
        tvStartTime.setText(monthAgo.split(" ")[0]);
        tvEndTime.setText(now.split(" ")[0]);

        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // 回调接口，获得选中的时间
                tvStartTime.setText(time.split(" ")[0]);
            }
        }, "2010-01-01 00:00", now);
        // 不显示时和分
        customDatePicker1.showSpecificTime(false);
        // 不允许循环滚动
        customDatePicker1.setIsLoop(false);

        customDatePicker2 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // 回调接口，获得选中的时间
                tvEndTime.setText(time.split(" ")[0]);
            }
        }, "2010-01-01 00:00", now);
        // 不显示时和分
        customDatePicker2.showSpecificTime(false);
        // 不允许循环滚动
        customDatePicker2.setIsLoop(false);
    }


    /**
     * The View argument is not read, so initDates and the dialog callback call this with null. The
     * current storeId, billId and activityId are sent unchanged, and "0" is passed as given.
     */
    public void query(View v) {
        // The query covers 00:00:00 of the start day shown to 23:59:59 of the end day shown.
        createDate1 = tvStartTime.getText().toString()+" 00:00:00";
        createDate2 = tvEndTime.getText().toString()+" 23:59:59";
        AMHttpUtil.getInstance(this).getAwardlist(vendorId,storeId,"0",userId,dutyId,billId,activityId,createDate1,createDate2);
    }
    @Override
    public void onStart(int requestTag) {

    }

    @Override
    public void onSuccess(BaseResponse response, int requestTag) {
        switch (requestTag){
            case 446:
                // The cast throws ClassCastException if the response data is not a String.
                String data = (String) response.getData();
                Log.i("devuser---",data);
                OperationCenterResult result = GsonUtil.getInstance().fromJson(data,OperationCenterResult.class);
                HeaderInfo hi = result.getHead();
                // A failure while converting or showing the totals is only printed. The rows below
                // are still refreshed.
                try {
                    tv_not_account.setText("未到账: "+ AmountUtils.changeF2Y(hi.getRewardAmountP0())+"元");
                    tv_lj_account.setText("累计到账: "+AmountUtils.changeF2Y(hi.getRewardAmountP1())+"元");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The list is cleared and refilled in place rather than reassigned, and then the
                // adapter is told to redraw. An answer with no rows leaves the list empty.
                dataList.clear();
                dataList.addAll(result.getList());
                mAdapter.notifyDataSetChanged();
                break;
            case 449:
                String activityData = (String) response.getData();
                Log.i("devuser---",activityData);
                // A TypeToken carries the generic List<ActivityInfo> type, which a plain class
                // literal cannot express to Gson.
                Type typeActivity = new TypeToken<List<ActivityInfo>>(){}.getType();
                ActivityInfo info = new ActivityInfo();
                info.setActivityName("全部");
                info.setActivityId("0");
                // The "全部" entry goes first, with id "0", the same as the initial activityId.
                // Choosing it therefore restores the starting activity filter.
                listActivity.add(info);
                listActivity.addAll(GsonUtil.getInstance().fromJson(activityData,typeActivity));
                break;
            default:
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
