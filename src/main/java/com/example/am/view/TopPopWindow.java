package com.example.am.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.example.am.R;

/**
 * Drop-down menu under the top-right nav button of the store list. Its item (R.id.btn_add_store)
 * closes the menu and is passed to the activity's click listener.
 */
public class TopPopWindow extends PopupWindow {

    /**
     * @param width  window width in px
     * @param height window height in px
     */
    public TopPopWindow(Activity context, View.OnClickListener onClickListener, int width, int height) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_top_pop_window, null);
        view.findViewById(R.id.btn_add_store).setOnClickListener(v -> {
            dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
        setContentView(view);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
