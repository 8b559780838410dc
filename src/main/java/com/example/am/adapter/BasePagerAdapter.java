/*
 * Turns a list of items into ViewPager pages. getCount follows the list, and an absent list means
 * no pages. instantiateItem inflates the fixed layout, lets the subclass bind the item at that
 * position and adds the view to the container; destroyItem removes it again. The page view itself
 * serves as the page's key object, which is why isViewFromObject compares by identity.
 */
package com.example.am.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager adapter inflating one layout per page; subclasses fill a page in setValueForItem.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

    protected Context context;
    protected List<T> dataList;
    private final int layoutId;

    public BasePagerAdapter(Context context, List<T> dataList, int layoutId) {
        this.context = context;
        this.dataList = dataList;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout is inflated with attachToRoot false and added by hand, so the returned object
        // is the page view and not the container.
        View itemView = LayoutInflater.from(context).inflate(layoutId, container, false);
        setValueForItem(itemView, position);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public abstract void setValueForItem(View itemView, int position);
}
