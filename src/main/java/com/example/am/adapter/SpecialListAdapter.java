package com.example.am.adapter;

import android.content.Context;

import com.example.am.R;
import com.example.am.commonadapter.CommonAdapter;
import com.example.am.commonadapter.ViewHolder;
import com.example.am.model.HuaBeiOrderInfo;
import com.example.am.util.AmountUtils;

import java.util.List;

public class SpecialListAdapter extends CommonAdapter<HuaBeiOrderInfo> {

    public SpecialListAdapter(Context context, List<HuaBeiOrderInfo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, HuaBeiOrderInfo item) {
        helper.setText(R.id.tv_special_type, item.getRewardType());
        // If conversion fails, the time below is still bound and the amount view is emptied, so it
        // shows no other row's amount.
        try {
            helper.setText(R.id.tv_special_amount, AmountUtils.changeF2Y(item.getDealMoney()) + "元");
        } catch (Exception e) {
            e.printStackTrace();
            helper.setText(R.id.tv_special_amount, "");
        }
        helper.setText(R.id.tv_special_time, item.getDealTime());
    }
}
