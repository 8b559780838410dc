/*
 * Binds ElectronicsInfo records to list rows. Each row shows the record's image, loaded from its
 * show URL into a Fresco SimpleDraweeView, along with the client name and the bill id.
 */
package com.example.am.adapter;

import android.content.Context;

import com.example.am.R;
import com.example.am.commonadapter.CommonAdapter;
import com.example.am.commonadapter.ViewHolder;
import com.example.am.model.ElectronicsInfo;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ElectronicsAdapter extends CommonAdapter<ElectronicsInfo> {
    public ElectronicsAdapter(Context context, List<ElectronicsInfo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, ElectronicsInfo item) {
        SimpleDraweeView sdv = helper.getView(R.id.iv_electronics);
        // Set on each bind before loading, so the image is scaled to fit entirely inside the view
        // with its aspect ratio kept.
        sdv.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        loadImage(sdv,item.getShowUrl());
        helper.setText(R.id.tvName,item.getClientName());
        helper.setText(R.id.tvNumber,item.getBillId());
    }


}
