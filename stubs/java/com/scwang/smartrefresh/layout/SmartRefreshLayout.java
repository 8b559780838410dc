// Stand-in for the SmartRefreshLayout 1.x library: a small working replacement written for this
// project; only the members the app calls. Wraps one content child: pulling it down past the
// header height starts a refresh, pulling it up at the end starts a load-more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;
    /** The content follows the finger at half speed. */
    private static final float DRAG_RATE = 0.5f;

    private final TextView header;
    private final TextView footer;
    private final int headerHeight;
    private final int touchSlop;
    private boolean enableLoadMore = true;
    private OnRefreshListener refreshListener;
    private OnRefreshLoadMoreListener loadMoreListener;
    private int state = IDLE;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragDirection;
    private float downY;
    private float offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = Math.round(60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = makeLabel(context, Gravity.TOP);
        footer = makeLabel(context, Gravity.BOTTOM);
        moveTo(0);
    }

    private TextView makeLabel(Context context, int gravity) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setTextColor(0xFF666666);
        addView(label, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight, gravity));
        return label;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Sets both the refresh and the load-more listener. */
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    /** First id colours the header background, the optional second its text (white otherwise). */
    public void setPrimaryColorsId(int... colorIds) {
        if (colorIds.length > 0) {
            header.setBackgroundColor(ContextCompat.getColor(getContext(), colorIds[0]));
            header.setTextColor(colorIds.length > 1
                    ? ContextCompat.getColor(getContext(), colorIds[1]) : Color.WHITE);
        }
    }

    @Override
    public void finishRefresh() {
        // The content snaps back to rest as soon as this is called (finishLoadMore does the same),
        // unlike the library, which waits briefly and lets the header show a finished state before
        // sliding back.
        if (state == REFRESHING) {
            state = IDLE;
            moveTo(0);
        }
    }

    @Override
    public void finishLoadMore() {
        if (state == LOADING) {
            state = IDLE;
            moveTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfNeeded(ev.getY());
            default:
                return dragDirection != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Consumed so that the following moves reach this layout when no child takes them.
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfNeeded(ev.getY())) {
                    float dy = (ev.getY() - downY) * DRAG_RATE;
                    // The pull here is linear and has no upper bound, unlike the library, which
                    // damps the pull and caps it at a multiple of the header height.
                    moveTo(dragDirection > 0 ? Math.max(0, dy) : Math.min(0, dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
                release();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    moveTo(0);
                }
                dragDirection = 0;
                return true;
            default:
                return true;
        }
    }

    private boolean startDragIfNeeded(float y) {
        if (dragDirection != 0) {
            return true;
        }
        if (state != IDLE) {
            return false;
        }
        View content = getContent();
        float dy = y - downY;
        if (dy > touchSlop && (content == null || !content.canScrollVertically(-1))) {
            dragDirection = 1;
            downY += touchSlop;
            return true;
        }
        // Load-more starts here only after a pull past the footer height; the library by default
        // also starts it by itself when the content is scrolled to its end.
        if (dy < -touchSlop && enableLoadMore && (content == null || !content.canScrollVertically(1))) {
            dragDirection = -1;
            downY -= touchSlop;
            return true;
        }
        return false;
    }

    private void release() {
        if (dragDirection > 0 && offset >= headerHeight) {
            state = REFRESHING;
            moveTo(headerHeight);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            } else {
                finishRefresh();
            }
        } else if (dragDirection < 0 && -offset >= headerHeight) {
            state = LOADING;
            moveTo(-headerHeight);
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            } else {
                finishLoadMore();
            }
        } else if (dragDirection != 0) {
            moveTo(0);
        }
        dragDirection = 0;
    }

    /** The content child: the first child that is not the header or the footer. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private void moveTo(float newOffset) {
        offset = newOffset;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        header.setTranslationY(-headerHeight + Math.max(0, offset));
        footer.setTranslationY(headerHeight + Math.min(0, offset));
        if (state == REFRESHING) {
            header.setText("正在刷新...");
        } else {
            header.setText(offset >= headerHeight ? "释放立即刷新" : "下拉刷新");
        }
        if (state == LOADING) {
            footer.setText("正在加载...");
        } else {
            footer.setText(-offset >= headerHeight ? "释放立即加载" : "上拉加载更多");
        }
    }
}
