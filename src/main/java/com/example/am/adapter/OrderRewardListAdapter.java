/*
 * Binds order reward records to list rows: bill id, maker, activity name, payment status, reward
 * amount and creation time. A click on a row's top section passes that row's order to an optional
 * listener, which is set through setOnContinuePaymentClickListener.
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

public class OrderRewardListAdapter extends CommonAdapter<HuaBeiOrderInfo> {

    /**
     * Null until a listener is set; it is shared by all rows and read only when a click happens.
     */
    private OnContinuePaymentClickListener mOnContinuePaymentClickListener;

    public OrderRewardListAdapter(Context context, List<HuaBeiOrderInfo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, HuaBeiOrderInfo item) {
        LinearLayout layoutTop = helper.getView(R.id.item_order_reward_list_top);
        helper.setText(R.id.item_order_reward_list_no, item.getBillId());
        helper.setText(R.id.item_order_reward_list_man, item.getMaker());
        helper.setText(R.id.item_order_reward_list_activity, item.getActivityName());
        helper.setText(R.id.item_order_reward_list_state, item.getPayStatusTxt());
        // A conversion failure is caught so the rest of the row still binds; the reward view is
        // then emptied, so a reused view shows no other order's reward.
        try {
            helper.setText(R.id.item_order_reward_list_reward, AmountUtils.changeF2Y(item.getAwardAmount()) + "元");
        } catch (Exception e) {
            e.printStackTrace();
            helper.setText(R.id.item_order_reward_list_reward, "");
        }
        helper.setText(R.id.item_order_reward_list_time, item.getCreateDate());
        // Reattached on each bind. Because setOnClickListener replaces the previous listener, a
        // rebound view reports its current order, not the one it showed before.
        layoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing. A listener set after binding is
                // still picked up, because the field is read here at click time.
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
