/*
 * Shows special reward records for the logged-in user's store over a date range, with an account
 * balance above the list. initDates sets up the two date pickers (the default range runs from one
 * month ago to today), reads the vendor, store and user IDs from the login info, and sends the
 * first request. Each picked date sends the request again. Results arrive through the
 * HttpResponseListener callbacks, where onSuccess parses a JSON string into a header and a list
 * and refills the shared dataList. The shopping view only shows a toast.
 */
package com.example.am.activity;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.adapter.SpecialListAdapter;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.AMHttpUtil;
import com.example.am.common.http.BaseResponse;
import com.example.am.common.http.HttpResponseListener;
import com.example.am.model.HeaderInfo;
import com.example.am.model.HuaBeiOrderInfo;
import com.example.am.model.OperationCenterResult;
import com.example.am.util.AmountUtils;
import com.example.am.util.DateUtils;
import com.example.am.util.GsonUtil;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.widget.CustomDatePicker;

import java.util.ArrayList;
import java.util.List;

public class SpecialListActivity extends BaseActivity implements HttpResponseListener {

    /**
     * These IDs are filled in initDates before the first getSpecial call and are reused for every
     * later request.
     */
    private String userId;
    private String vendorId;
    private int storeId;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private ListView mListView;
    private SpecialListAdapter mAdapter;
    /**
     * The adapter is given this list. It is cleared and refilled in place on each successful
     * response.
     */
    private List<HuaBeiOrderInfo> dataList = new ArrayList<>();
    private TextView tv_Balance;
    private TextView tv_shopping;

    @Override
    protected void initTopBar() {
        setTitle("专项奖励");
        enableNavLeftImage();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.com_green_light), 0);
        setRootTitleColor(R.color.com_green_light);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_special_list);
    }

    @Override
    protected void initView() {
        tv_Balance = findViewById(R.id.tv_Balance);
        tv_shopping = findViewById(R.id.tv_shopping);
        tvStartTime = findViewById(R.id.order_reward_list_start_time);
        tvEndTime = findViewById(R.id.order_reward_list_end_time);

        mListView = findViewById(R.id.lv_public);
        mAdapter = new SpecialListAdapter(SpecialListActivity.this, dataList, R.layout.item_special_list);
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void initListener() {
        super.initListener();
        tv_shopping.setOnClickListener(this);//购物券暂未接通
    }

    @Override
    protected void initDates() {
        super.initDates();
        // This must run before getSpecial because it fills the date views that getSpecial reads.
        initDatePicker();
        vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        storeId = UserUtils.getLoginInfo().getUserAtStore().getStoreId();
        userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        getSpecial();
    }

    // Sent when the screen's data is initialised and after each picked date.
    private void getSpecial() {
        // Widens the dates to whole days: start at 00:00:00 and end at 23:59:59 of the chosen
        // days.
        createDate1 = tvStartTime.getText().toString() + " 00:00:00";
        createDate2 = tvEndTime.getText().toString() + " 23:59:59";
        // The two widened date strings are sent as the range bounds, together with the cached
        // vendor, store and user IDs.
        AMHttpUtil.getInstance(SpecialListActivity.this).getSpecial(vendorId, storeId, "0", userId, "", "100", createDate1, createDate2);
    }

    @Override
    public void onStart(int actionId) {

    }

    @Override
    public void onSuccess(final BaseResponse response, int actionId) {
        switch (actionId) {
            // Only action ID 453 is handled, and success callbacks for any other ID are ignored.
            case 453:
                // For this action the payload is a raw JSON string, which Gson parses into a
                // header holding the balance sum and a list of records.
                String vo = (String) response.getData();
                Log.i("devuser---", vo);
                // The list is cleared first, so each response replaces the rows instead of
                // appending to them.
                dataList.clear();
                OperationCenterResult operate = GsonUtil.getInstance().fromJson(vo, OperationCenterResult.class);
                HeaderInfo hi = operate.getHead();
                // If the amount conversion throws, the error is only printed and the balance text
                // keeps its previous value, but the list below is still refreshed.
                try {
                    tv_Balance.setText("账户余额: " + AmountUtils.changeF2Y(hi.getSumAmount()) + "元");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dataList.addAll(operate.getList());
                mAdapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    public void onFailed(BaseResponse response, int actionId) {

    }

    @Override
    public void onFinish(int actionId) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_shopping:
                ToastUtils.showShort("暂未开通");
                break;
        }
    }

    private CustomDatePicker customDatePicker1, customDatePicker2;
    private String createDate1;
    private String createDate2;

    public void startTime(View v) {
        // The picker opens on the date currently shown in the start view.
        customDatePicker1.show(tvStartTime.getText().toString());
    }

    public void endTime(View v) {
        customDatePicker2.show(tvEndTime.getText().toString());
    }

    private void initDatePicker() {
        String now = DateUtils.getCurrentDate2();
        // The month-ago date is computed from the current timestamp string. Both views then keep
        // only the date part before the first space.
        String monthAgo = DateUtils.getMonthAgo(DateUtils.stringToDate2(now, "yyyy-MM-dd HH:mm:ss"));
        tvStartTime.setText(monthAgo.split(" ")[0]);
        tvEndTime.setText(now.split(" ")[0]);

        // Each picker allows dates from a fixed lower bound up to the moment the screen was set
        // up. Picking a date writes its date part to the view and fetches again.
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                tvStartTime.setText(time.split(" ")[0]);
                getSpecial();
            }
        }, "2010-01-01 00:00", now);
        // Only the date is offered, since getSpecial adds the time of day itself.
        customDatePicker1.showSpecificTime(false);
        customDatePicker1.setIsLoop(false);

        // This picker works like the start picker but sets the end date, and it also triggers a
        // new request.
        customDatePicker2 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                tvEndTime.setText(time.split(" ")[0]);
                getSpecial();
            }
        }, "2010-01-01 00:00", now);
        customDatePicker2.showSpecificTime(false);
        customDatePicker2.setIsLoop(false);
    }
}
