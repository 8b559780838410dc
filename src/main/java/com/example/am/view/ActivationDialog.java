/*
 * Builds and shows one modal dialog at a time from a shared static Dialog, and reports the user's
 * button choice through ResultCallback as an integer code. Each show method first dismisses any
 * dialog still held in the static field, then inflates a layout. It wires the buttons so that each
 * one dismisses the dialog and then calls back, and it records visibility in isShow. The phone
 * variant also sizes its window from the display, which needs an Activity context, while the
 * authorization variant keeps the size from its style.
 */
package com.example.am.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.am.R;

public class ActivationDialog {
    /**
     * Shared by every method, so each new show dismisses and replaces the previous dialog.
     */
    static Dialog dialog;
    /**
     * Set true after show, and set again by each dismiss listener from whichever dialog the static
     * field holds at that moment.
     */
    public static boolean isShow = false;

    /**
     * All state is static, so instances carry nothing.
     */
    public ActivationDialog(Context context) {}

    /**
     * Passes call through as the message text and differs from showPhoneDialog1 only in the title
     * string.
     */
    public  static  void showPhoneDialog(Context context, String call, ResultCallback callback){
        ActivationDialog.showMyDialog(context,"提示",call,"联系客服",callback);
    }

    public  static  void showPhoneDialog1(Context context, String call, ResultCallback callback){
        ActivationDialog.showMyDialog(context,"请确认是否拨打电话",call,"联系客服",callback);
    }

    /**
     * 显示提示对话框
     * @param context
     */
    public static void showMyDialog(Context context,String title,String content,String dialog_ok_text,ResultCallback resultCallback) {
        if (dialog != null)
            dialog.dismiss();
        dialog = new Dialog(context, R.style.dialog);
        //填充对话框的布局
        View v = dialog.getLayoutInflater().inflate(R.layout.assigned_call_phone, null);
        //初始化控件
        TextView tv_dialog_title = v.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText(title);
        TextView tv_dialog_content = v.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        TextView tv_dialog_cancel = v.findViewById(R.id.tv_dialog_cancel);
        TextView tv_dialog_ok = v.findViewById(R.id.tv_dialog_ok);
        tv_dialog_ok.setText(dialog_ok_text);
        // Cancel reports -1 and OK reports 1. Closing by the back key or an outside touch
        // dismisses the dialog without any callback.
        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                resultCallback.callback(-1);
            }
        });
        tv_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                resultCallback.callback(1);
            }
        });
        dialog.setContentView(v);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(d -> isShow = dialog.isShowing());
        dialog.show();
        // Runs after show, and the context must be an Activity because setDialogWindowAttr casts
        // it.
        setDialogWindowAttr(dialog, context);
        isShow = true;
    }

    /**
     * 显示授权对话框
     * @param context
     * @param resultCallback
     */
    public static void showAuthorizationDialog(Context context, ResultCallback resultCallback) {
        if (dialog != null)
            dialog.dismiss();
        dialog = new Dialog(context, R.style.dialog);
        //填充对话框的布局
        View v = dialog.getLayoutInflater().inflate(R.layout.dialog_authorization, null);
        //初始化控件
        TextView tv_dialog_ok = v.findViewById(R.id.tv_dialog_ok);
        // This is the only button, and it reports 1, the same code as OK in showMyDialog.
        tv_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                resultCallback.callback(1);
            }
        });
        dialog.setContentView(v);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(d -> isShow = dialog.isShowing());
        dialog.show();
        isShow = true;
    }
    /**
     * 关闭Dialog
     */
    public static void closeDialog(){
        // Leaves the field set, so isShow changes only through the dismiss listener.
        if (dialog!=null){
            dialog.dismiss();
        }
    }
    /**
     * 设置dialog 宽高
     * @param dlg
     * @param ctx
     */
    public static void setDialogWindowAttr(Dialog dlg, Context ctx) {
        WindowManager wm = ((Activity)ctx).getWindowManager();
        Display display = wm.getDefaultDisplay();
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity= Gravity.CENTER;
        // On a 1080 by 1920 display this gives a 720 by 384 window; integer conversion drops any
        // fraction.
        int width=(int)(display.getWidth()/1.5);
        int height = display.getHeight()/5;
        lp.width=width;
        lp.height=height;
        dlg.getWindow().setAttributes(lp);
    }
    public abstract static class ResultCallback {
        public abstract void callback(int position);
    }

}
