/*
 * Binds order records to list rows, filling in the name, phone, bill id, payment plan name,
 * amount, creation time, store, user and status texts. A click on a row's top section passes that
 * row's order to an optional listener, which is set through setOnContinuePaymentClickListener.
 */
package com.example.am.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.example.am.R;
import com.example.am.commonadapter.CommonAdapter;
import com.example.am.commonadapter.ViewHolder;
import com.example.am.model.HuaBeiOrderInfo;
import com.example.am.util.AmountUtils;

import java.util.List;

public class OrderListAdapter extends CommonAdapter<HuaBeiOrderInfo> {

    /**
     * Null until setOnContinuePaymentClickListener is called; one listener serves every row.
     */
    private OnContinuePaymentClickListener mOnContinuePaymentClickListener;

    public OrderListAdapter(Context context, List<HuaBeiOrderInfo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, HuaBeiOrderInfo item) {
        LinearLayout layoutTop = helper.getView(R.id.item_order_list_top);
        helper.setText(R.id.item_order_list_name, item.getClientName());
        helper.setText(R.id.item_order_list_phone, item.getClientPhone());
        helper.setText(R.id.item_order_list_no, item.getBillId());
        helper.setText(R.id.item_order_list_paytype, item.getFqName());
        helper.setText(R.id.item_order_list_fee, AmountUtils.changeF2Y2(item.getFqAmount()) + "元");
        helper.setText(R.id.item_order_list_time, item.getCreateDate());
        helper.setText(R.id.item_order_list_storename, item.getStoreName());
        helper.setText(R.id.item_order_list_trader, item.getUserName());
        helper.setText(R.id.item_order_list_status, item.getPayStatusTxt());

        // setOnClickListener replaces whatever listener the view already had, so a click reports
        // the order from the latest bind even after the view is rebound for another row.
        layoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, not at bind time, so a listener set or cleared
                // after the rows are bound still takes effect. With none set, the click is
                // ignored.
                if (mOnContinuePaymentClickListener != null) {
                    mOnContinuePaymentClickListener.onContinerPaymentClick(item);
                }
            }
        });
    }

    public void setOnContinuePaymentClickListener(OnContinuePaymentClickListener onContinuePaymentClickListener) {
        mOnContinuePaymentClickListener = onContinuePaymentClickListener;
    }

    public interface OnContinuePaymentClickListener {
        void onContinerPaymentClick(HuaBeiOrderInfo huaBeiOrderInfo);
    }
}
