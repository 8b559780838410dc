/*
 * Binds a list of ActivityInfo entries to dropdown rows by setting each row's spinner_content text
 * to the entry's activity name. The row layout comes from the itemLayoutId passed to the
 * constructor.
 */
package com.example.am.adapter;

import android.content.Context;

import com.example.am.R;
import com.example.am.commonadapter.CommonAdapter;
import com.example.am.commonadapter.ViewHolder;
import com.example.am.model.ActivityInfo;

import java.util.List;

public class ActivitySpinnerAdapter extends CommonAdapter<ActivityInfo> {
    public ActivitySpinnerAdapter(Context context, List<ActivityInfo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, ActivityInfo item) {
        helper.setText(R.id.spinner_content, item.getActivityName());
    }
}
