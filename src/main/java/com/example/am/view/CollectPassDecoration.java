/*
 * Inserts a thin gap before every row except the first through getItemOffsets and paints that gap
 * in onDraw. For LinearLayoutManager.HORIZONTAL it is a vertical line left of each column;
 * otherwise it is a horizontal line above each row. Both methods skip positions at or below 0, so
 * the reserved space and the painted lines stay in step.
 */
package com.example.am.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 1px divider between rows. LinearLayoutManager.HORIZONTAL draws vertical lines between columns;
 * any other value is treated as a vertical list.
 */
public class CollectPassDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int dividerHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CollectPassDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // Half the density, truncated, but never below 1: density 1.5 gives 0.75, raised to 1, and
        // density 4 gives 2.
        this.dividerHeight = Math.max(1, (int) (context.getResources().getDisplayMetrics().density * 0.5f));
        paint.setColor(Color.parseColor("#E5E5E5"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Also catches RecyclerView.NO_POSITION (-1), for which no gap is reserved.
        if (position <= 0) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(dividerHeight, 0, 0, 0);
        } else {
            outRect.set(0, dividerHeight, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) <= 0) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The line ends at the child's left edge minus its left margin and spans the
                // list's height inside its paddings.
                int right = child.getLeft() - params.leftMargin;
                c.drawRect(right - dividerHeight, parent.getPaddingTop(), right,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            } else {
                int bottom = child.getTop() - params.topMargin;
                c.drawRect(parent.getPaddingLeft(), bottom - dividerHeight,
                        parent.getWidth() - parent.getPaddingRight(), bottom, paint);
            }
        }
    }
}
