/*
 * Binds the stores of a LoginInfo to dropdown rows by setting each row's spinner_content text to
 * the store name. The row layout comes from the itemLayoutId passed to the constructor.
 */
package com.example.am.adapter;

import android.content.Context;

import com.example.am.R;
import com.example.am.commonadapter.CommonAdapter;
import com.example.am.commonadapter.ViewHolder;
import com.example.am.model.LoginInfo;

import java.util.List;

public class SpinnerAdapter extends CommonAdapter<LoginInfo.StoreInfo> {
    public SpinnerAdapter(Context context, List<LoginInfo.StoreInfo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, LoginInfo.StoreInfo item) {
        helper.setText(R.id.spinner_content,item.getStoreName());
    }
}
