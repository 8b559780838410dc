/*
 * Adapts a caller-owned list to a RecyclerView. onCreateViewHolder picks a layout, inflates it and
 * wires one click listener per row; onBindViewHolder hands each position to the subclass's
 * setValueForItem. Each constructor sets only one layout source: either the single layoutId or a
 * MultiItemTypeSupport that maps view types to layouts. The list is held by reference, so changes
 * the caller makes appear once the adapter is notified.
 */
package com.example.am.commonadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over the caller's list. Single layout, or one layout per view type
 * through MultiItemTypeSupport.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.ViewHolder> {

    protected Context context;
    protected List<T> dataList;
    private int layoutId;
    /**
     * Set only by the second constructor. When it is non-null it wins over layoutId, which then
     * stays 0.
     */
    private MultiItemTypeSupport multiItemTypeSupport;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerViewAdapter(Context context, List<T> dataList, int layoutId) {
        this.context = context;
        this.dataList = dataList;
        this.layoutId = layoutId;
    }

    public BaseRecyclerViewAdapter(Context context, List<T> dataList, MultiItemTypeSupport multiItemTypeSupport) {
        this.context = context;
        this.dataList = dataList;
        this.multiItemTypeSupport = multiItemTypeSupport;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which returns 0 unless a subclass overrides it. A
        // subclass using MultiItemTypeSupport overrides it so that getLayoutId receives more than
        // one type.
        int id = multiItemTypeSupport != null ? multiItemTypeSupport.getLayoutId(viewType) : layoutId;
        View itemView = LayoutInflater.from(context).inflate(id, parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        // Position is read at click time through getAdapterPosition rather than taken from the
        // bind. That keeps it correct after items move. NO_POSITION, meaning the row is being
        // removed or is not laid out yet, is ignored. The listener field is also read at click
        // time, so setOnItemClickListener may be called after rows exist.
        itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(holder, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        setValueForItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return dataList == null ? 0 : dataList.size();
    }

    public abstract void setValueForItem(ViewHolder holder, int position);

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface MultiItemTypeSupport {
        int getLayoutId(int viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The first call for an id runs findViewById and stores the result; later calls for that
         * id return the stored view. The tree search is therefore paid about once per holder, not
         * once per bind.
         */
        public View getViewById(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
