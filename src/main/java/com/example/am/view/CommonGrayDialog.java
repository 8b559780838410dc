package com.example.am.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.am.R;

/**
 * Grey loading dialog: a spinner with an optional message.
 */
public class CommonGrayDialog {

    /**
     * Creates and shows the loading dialog. An empty msg shows the spinner only.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_common_gray_dialog, null);
        TextView tipText = view.findViewById(R.id.gray_dialog_tip);
        if (TextUtils.isEmpty(msg)) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setText(msg);
        }
        Dialog loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(view);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        Window window = loadingDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.2f);
        }
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            loadingDialog.show();
        }
        return loadingDialog;
    }

    /**
     * Dismisses the dialog; null or already closed dialogs are ignored.
     */
    public static void closeDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // the window was already detached (activity gone)
            e.printStackTrace();
        }
    }
}
