/*
 * Shows the details of one order and lets the user start a refund for it. initDates reads the
 * order number, and getData sends it to the server. Each response is stored in orderDetail and
 * written into the views by updateOrderDetailUI. The refund button passes that stored object to
 * RefundActivity under REQUEST_REFUND. When that screen returns RESULT_OK, getData runs again with
 * the same billId so the screen shows the order's new state. updateOrderDetailUI uses
 * llStageDetail and btnRefund, which initView finds.
 */
package com.example.am.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.OrderDetail;
import com.example.am.model.OrderDetailRequestBody;
import com.example.am.util.AmountUtils;
import com.example.am.util.UIUtil;

public class OrderDetailActivity extends BaseActivity {

    private LinearLayout llStageDetail;
    private Button btnRefund;
    /**
     * Order number from the "orderNo" intent extra. It becomes the request body of every getData
     * call, including the one made after a refund.
     */
    private String billId;
    /**
     * Latest detail from the server. It is null until the first response arrives, and each later
     * response replaces it. This is the object handed to RefundActivity.
     */
    private OrderDetail orderDetail;
    private ImageButton ibBack;
    private String inRtndayScope;
    /**
     * Request code that onActivityResult matches to know a result came from RefundActivity.
     */
    private static final int REQUEST_REFUND = 62451;// 线上退款

    @Override
    protected void initTopBar() {
        setTitle("花呗订单详情");
        unableNav();
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    protected void initView() {
        llStageDetail = findViewById(R.id.ll_stage_detail);

        ibBack =  findViewById(R.id.ib_back);
        // The click goes to this activity's onClick, whose ib_back case calls finish.
        ibBack.setOnClickListener(this);

        btnRefund = findViewById(R.id.btn_backFee);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The base listener setup runs first. The refund button's clicks then reach onClick under
        // the btn_backFee id.
        btnRefund.setOnClickListener(this);
    }


    @Override
    protected void initDates() {
        super.initDates();
        // billId has to be read before getData, because the request body is built from it.
        billId = getIntent().getStringExtra("orderNo");
        getData();

    }

    public void getData(){
        RxRetrofit.getInstance().getService()
                .orderDetail(new OrderDetailRequestBody(billId))
                .compose(new RxRetrofit.CommonTransformer<CommonResponse<OrderDetail>>())
                .subscribe(new BaseObserver<CommonResponse<OrderDetail>>(this) {

                    @Override
                    public void onNext(CommonResponse<OrderDetail> commonResponse) {
                        super.onNext(commonResponse);
                        final OrderDetail data = commonResponse.getData();
                        // Kept in the field so a later refund click sends the order currently on
                        // screen.
                        orderDetail = data;
                        // Any exception while filling the views is printed and swallowed. Views
                        // set before the failure keep their new values, and the rest keep their
                        // previous content.
                        try {
                            updateOrderDetailUI(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Copies each field of orderDetail into its view and decides which optional blocks are
     * visible. Money values are turned into strings by appending "" and converted with
     * AmountUtils.changeF2Y before display. It declares Exception, which getData's observer
     * catches.
     */
    public void updateOrderDetailUI(final OrderDetail orderDetail) throws Exception {


        /**分期详情，花呗分期显示，聚合支付不显示**/
        if (orderDetail.getFqType().equals("hb")) {
            // Only an fqType equal to "hb" shows the stage detail block. Any other value hides it.
            llStageDetail.setVisibility(View.VISIBLE);
        } else {
            llStageDetail.setVisibility(View.GONE);
        }


        // The refund button is visible only when payStatus is 1. Every other status removes it
        // with GONE.
        if (orderDetail.getPayStatus() == 1) {
            btnRefund.setVisibility(View.VISIBLE);
                // Calling equals on the "1" literal means a null inRtndayScope takes the else
                // branch. For example, payStatus 1 with inRtndayScope "0" gives a visible but
                // disabled button showing the out-of-period text.
                if ("1".equals(orderDetail.getInRtndayScope())) {
                    btnRefund.setEnabled(true);
                } else {
                    btnRefund.setEnabled(false);
                    btnRefund.setText("此订单超出退款期限,无法退款");
            }
        } else {
            btnRefund.setVisibility(View.GONE);
        }

/**加判断是否支付宝支付**/
        if (!TextUtils.isEmpty(orderDetail.getBuyerLogonId())) {
            ((TextView)findViewById(R.id.tv_customer_pay_account)).setText(orderDetail.getBuyerLogonId());
        } else {
            ((TextView)findViewById(R.id.tv_customer_pay_account)).setText("无");
        }
        ((TextView)findViewById(R.id.tv_finance_type)).setText(orderDetail.getFqShowName());
        ((TextView)findViewById(R.id.tv_phone)).setText(orderDetail.getBuyerLogonId());
        ((TextView)findViewById(R.id.tv_collect_money_amount)).setText(AmountUtils.changeF2Y(orderDetail.getFqAmount() + ""));
        ((TextView)findViewById(R.id.tv_pay_status)).setText(orderDetail.getPayResult());
        ((TextView)findViewById(R.id.tv_pay_type)).setText(orderDetail.getFqTypeDesc());
        ((TextView)findViewById(R.id.tv_order_detail_goods_model)).setText(orderDetail.getBrand());
        ((TextView)findViewById(R.id.tv_order_detail_goods_number)).setText(orderDetail.getVehicleSn());
        ((TextView)findViewById(R.id.tv_order_number)).setText(orderDetail.getBillId());
        ((TextView)findViewById(R.id.tv_alipay_order_number)).setText(orderDetail.getOutTradeNo());
        ((TextView)findViewById(R.id.tv_create_time)).setText(orderDetail.getCreateDate());
        ((TextView)findViewById(R.id.tv_assistant)).setText(orderDetail.getBssSalesMan());
        ((TextView)findViewById(R.id.tv_store_name)).setText(orderDetail.getStoreName());
        ((TextView)findViewById(R.id.tv_vendor_name)).setText(orderDetail.getVendorName());
        ((TextView)findViewById(R.id.tv_order_detail_customer_phone)).setText(orderDetail.getClientPhone());
        ((TextView)findViewById(R.id.tv_order_detail_stage_detail)).setText(orderDetail.getFqInfo());
        ((TextView)findViewById(R.id.tv_order_detail_huabai_pay_amount)).setText("￥ " + AmountUtils.changeF2Y(orderDetail.getFqAmount()+""));
        ((TextView)findViewById(R.id.tv_order_detail_buchong_amount)).setText("￥ " + AmountUtils.changeF2Y(orderDetail.getBcAmount()+""));
        ((TextView)findViewById(R.id.tv_pay_total_amount)).setText("￥ " + AmountUtils.changeF2Y(orderDetail.getTotalAmount()+""));
        ((TextView)findViewById(R.id.tv_daozhang_amount)).setText("￥ " + AmountUtils.changeF2Y(orderDetail.getFqSourceAmount()+""));
        ((TextView)findViewById(R.id.tv_service_provider)).setText(orderDetail.getBssServiceName());

        // The seller interest row appears only when fqActiveTypeKey is 2, and then shows txAmount
        // converted the same way as the other amounts.
        if (orderDetail.getFqActiveTypeKey() == 2) {
            findViewById(R.id.rl_seller_interest).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_seller_interest)).setText("￥ " + AmountUtils.changeF2Y(orderDetail.getTxAmount()+""));
        } else {
            findViewById(R.id.rl_seller_interest).setVisibility(View.GONE);
        }

        // A bonusStatus of -3 hides the whole reward block. Any other value shows the activity
        // name, dates and condition, and the nested check below decides on the claim rows.
        if (orderDetail.getBonusStatus() == -3) {
            findViewById(R.id.ll_reward_detail).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_reward_detail).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_activity_name)).setText(orderDetail.getBounsActiveName());
            ((TextView)findViewById(R.id.tv_activity_start_time)).setText(orderDetail.getBounsBeginDate());
            ((TextView)findViewById(R.id.tv_activity_end_time)).setText(orderDetail.getBounsEndDate());
            ((TextView)findViewById(R.id.tv_reward_condition)).setText(orderDetail.getBonusCondition());
            // bonusStatus 为 1 时显示奖励领取详情，否则隐藏
            if (orderDetail.getBonusStatus() == 1) {
                findViewById(R.id.ll_reward_get_detail).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.tv_reward_value)).setText("￥ " + AmountUtils.changeF2Y(orderDetail.getBonusMax() + ""));
                ((TextView)findViewById(R.id.tv_reward_actual_value)).setText("￥ " + AmountUtils.changeF2Y(orderDetail.getBounsValue() + ""));
                ((TextView)findViewById(R.id.tv_get_reward_time)).setText(orderDetail.getBonusGetdate());
                ((TextView)findViewById(R.id.tv_reward_alipay_account)).setText(orderDetail.getBonusAimAct());
            } else {
                findViewById(R.id.ll_reward_get_detail).setVisibility(View.GONE);
            }
        }
    }

    /**
     * startActivityForResult is used so RefundActivity's result comes back to onActivityResult
     * with REQUEST_REFUND. Because putExtra takes the object directly, OrderDetail must be
     * Serializable or Parcelable.
     */
    public void refund(OrderDetail orderDetail) {

        Intent intent = new Intent(OrderDetailActivity.this, RefundActivity.class);
        intent.putExtra("orderDetail", orderDetail);
        startActivityForResult(intent, REQUEST_REFUND);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The base class sees the click first. After that, only the refund button and the back
        // button have cases here.
        switch (view.getId()) {
            case R.id.btn_backFee:
                refund(orderDetail);
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on. A cancelled refund screen leaves the current data unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_REFUND:
                    // Refetches with the same billId so the pay status and refund button reflect
                    // the refund.
                    getData();
                    break;
            }
        }
    }
}
