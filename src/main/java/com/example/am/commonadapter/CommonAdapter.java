/*
 * Backs a ListView or Spinner with a caller-owned list. getView gets a recycled or newly inflated
 * ViewHolder for the row, passes it with the row's item to the subclass's convert, and returns the
 * holder's row view. A null list counts as empty, and item ids are simply positions.
 */
package com.example.am.commonadapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * ListView / Spinner adapter over the caller's list; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // Unlike getCount this has no null check, so the list must be non-null whenever getCount
        // reported rows.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ViewHolder.get also refreshes the holder's position before convert runs.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item);

    /**
     * Loads url into the drawee through Fresco; an empty url clears it.
     */
    public void loadImage(SimpleDraweeView view, String url) {
        if (TextUtils.isEmpty(url)) {
            // Casting null to Uri selects the Uri overload. Clearing here also drops the previous
            // image of a recycled row.
            view.setImageURI((Uri) null);
        } else {
            view.setImageURI(Uri.parse(url));
        }
    }
}
