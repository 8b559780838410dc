/*
 * Shows a list of strings, each with a close icon that removes that string from the held list and
 * requests a redraw.
 */
package com.example.am.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.example.am.R;
import com.example.am.commonadapter.CommonAdapter;
import com.example.am.commonadapter.ViewHolder;

import java.util.List;

public class TriplicateAdapter extends CommonAdapter<String> {
    private List<String> mData;


    public TriplicateAdapter(Context context, List<String> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        mData = mDatas;
    }

    @Override
    public void convert(ViewHolder helper, String item) {
        helper.setText(R.id.item_number, item);
        ImageView closeIv = helper.getView(R.id.iv_close);
        closeIv.setOnClickListener(v -> {
            // remove(Object) deletes the first equal string. With duplicates such as ["A", "B",
            // "A"], closing the third row removes the first "A".
            mData.remove(item);
            notifyDataSetChanged();
        });
    }
}
