/*
 * Builds a bottom-anchored dialog whose rows are made from the items queued by addSheetItem.
 * builder() inflates the layout and creates the dialog, so it must run before setTitle,
 * setCancelable, setCanceledOnTouchOutside or show, which all use what it assigns. Items wait in a
 * list until show(), which rebuilds the rows from that list and then opens the dialog. A row tap
 * dismisses the dialog and passes the row's number to its listener, while the cancel row only
 * dismisses.
 */
package com.example.am.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.am.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing items and a cancel row. Usage:
 * new ActionSheetDialog(ctx).builder().setTitle(..).addSheetItem(..).show().
 * Item numbers handed to the listener start at 1.
 */
public class ActionSheetDialog {

    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private View titleDivider;
    private ScrollView scrollContent;
    private LinearLayout layoutContent;
    private final List<SheetItem> sheetItemList = new ArrayList<>();
    /**
     * Read once in the constructor; it supplies the screen width for the sheet, the half-height
     * cap for long lists and the density for dp().
     */
    private final DisplayMetrics displayMetrics;

    public ActionSheetDialog(Context context) {
        this.context = context;
        this.displayMetrics = context.getResources().getDisplayMetrics();
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
        // Makes the content at least as wide as the screen, so the sheet spans the full width.
        view.setMinimumWidth(displayMetrics.widthPixels);
        txtTitle = view.findViewById(R.id.action_sheet_title);
        titleDivider = view.findViewById(R.id.action_sheet_title_divider);
        scrollContent = view.findViewById(R.id.action_sheet_scroll);
        layoutContent = view.findViewById(R.id.action_sheet_content);
        TextView txtCancel = view.findViewById(R.id.action_sheet_cancel);
        // The lambda reads dialog only when tapped, so it sees the dialog created just below.
        txtCancel.setOnClickListener(v -> dialog.dismiss());

        dialog = new Dialog(context);
        // Window features must be requested before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Bottom-left gravity with zero x and y offsets and a full-width layout pin the sheet
            // to the bottom edge of the screen.
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        titleDivider.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param color    text colour, Blue if null
     * @param listener called with the 1-based item number after the sheet closes; may be null
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        setSheetItems();
        dialog.show();
    }

    private void setSheetItems() {
        // Clearing first lets show() run again on the same instance without duplicating rows.
        layoutContent.removeAllViews();
        int size = sheetItemList.size();
        if (size == 0) {
            return;
        }
        // Long lists scroll inside half of the screen height.
        if (size >= 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollContent.getLayoutParams();
            params.height = displayMetrics.heightPixels / 2;
            scrollContent.setLayoutParams(params);
        }
        // 50 dp per row, e.g. 150 px at density 3.
        int itemHeight = dp(50);
        for (int i = 0; i < size; i++) {
            // Copied into a final local so each click lambda keeps its own 1-based number.
            final int index = i + 1;
            final SheetItem sheetItem = sheetItemList.get(i);
            // Dividers go only between rows: n items give n - 1 one-pixel lines.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
                layoutContent.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.WHITE);
            SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
            textView.setTextColor(Color.parseColor(color.getName()));
            textView.setOnClickListener(v -> {
                dialog.dismiss();
                if (sheetItem.itemClickListener != null) {
                    sheetItem.itemClickListener.onSheetItemClick(index);
                }
            });
            layoutContent.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    /**
     * Rounds to the nearest pixel: 50 dp at density 2.625 is 131.25 + 0.5, truncated to 131.
     */
    private int dp(int value) {
        return (int) (value * displayMetrics.density + 0.5f);
    }

    public interface OnSheetItemClickListener {
        void onSheetItemClick(int which);
    }

    /**
     * Holds one addSheetItem call's arguments; list order is display order and decides each item's
     * number.
     */
    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener itemClickListener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Each constant's string goes through Color.parseColor, so a new constant needs a colour
     * string that call accepts, or setSheetItems throws.
     */
    public enum SheetItemColor {
        Blue("#037BFF"), Green("#1AAD19");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
