/*
 * Reserves a strip of spacePx above each row through getItemOffsets and paints that strip in
 * onDraw, across the list's width inside its paddings.
 */
package com.example.am.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gap of space dp above every row of a vertical list, filled with a light grey.
 */
public class CollectNotificationItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacePx;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CollectNotificationItemDecoration(Context context, int space) {
        // dp to px rounded to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, truncated to
        // 28.
        this.spacePx = (int) (space * context.getResources().getDisplayMetrics().density + 0.5f);
        paint.setColor(Color.parseColor("#F2F2F2"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applied to every row, the first included, so the list also starts with a gap.
        outRect.set(0, spacePx, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip ends at the child's top minus its top margin, which is where the reserved
            // offset lies.
            int bottom = child.getTop() - params.topMargin;
            c.drawRect(left, bottom - spacePx, right, bottom, paint);
        }
    }
}
