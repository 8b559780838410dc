/*
 * Shows a filter dialog with two rows of radio buttons and returns the chosen pay type and pay
 * status strings through CallBack when OK is pressed. showDialog inflates the layout, binds the
 * buttons into static fields and checks the first button of each row. It then installs listeners
 * that keep each row to one checked button by unchecking the siblings, and each listener writes
 * its row's value into payType or payStatus. Reset unchecks every button and sets pos to -1, and
 * OK then refuses to close until a button is checked again. All state is static and shared, so
 * each showDialog discards the previous dialog and its bindings.
 */
package com.example.am.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.am.R;
import com.example.am.util.ToastUtils;

public class OrderDetailDialog {

    /**
     * 自定义dialog
     */
    public static Dialog builder;
    // 提交类型
    public static String payType = "";
    //提交状态
    private static String payStatus = "100";
    //切换选择指令
    private static int pos;
    //*********************************************
    /**
     * 信息类型选择
     */
    public static RadioButton radioButton1_1;//全部
    /**
     * Together with radioButton1_1 these form the first row, and their listeners write payType.
     */
    public static RadioButton radioButton1_2;//红包
    public static RadioButton radioButton1_3;//支付宝
    public static RadioButton radioButton1_4;//微信


    /**
     * Second-row buttons, bound in showDialog; each one's listener writes one payStatus value.
     */
    public static RadioButton radioButton2_1;
    public static RadioButton radioButton2_2;
    public static RadioButton radioButton2_3;
    public static RadioButton radioButton2_4;
    public static RadioButton radioButton2_5;
    public static RadioButton radioButton2_6;
    public static RadioButton radioButton2_7;


    public static RadioGroup radioRroup;

    /**
     * 展示dialog
     *
     * @param context context
     */
    public static void showDialog(Context context, boolean isOutsideable, final CallBack callBack) {
        // Dismisses the prior dialog. The radio fields are overwritten below, so listeners and
        // reset act only on the new view.
        if (builder != null) {
            builder.dismiss();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_order_detail, null);
        radioRroup = view.findViewById(R.id.dialog_order_detail_radiogroup);
        radioButton1_1 = view.findViewById(R.id.dialog_order_detail_checkbox1_1);//全部
        radioButton1_2 = view.findViewById(R.id.dialog_order_detail_checkbox1_2);//红包
        radioButton1_3 = view.findViewById(R.id.dialog_order_detail_checkbox1_3);//支付宝
        radioButton1_4 = view.findViewById(R.id.dialog_order_detail_checkbox1_4);//微信

        radioButton2_1 = view.findViewById(R.id.dialog_order_detail_checkbox2_1);
        radioButton2_2 = view.findViewById(R.id.dialog_order_detail_checkbox2_2);
        radioButton2_3 = view.findViewById(R.id.dialog_order_detail_checkbox2_3);
        radioButton2_4 = view.findViewById(R.id.dialog_order_detail_checkbox2_4);
        radioButton2_5 = view.findViewById(R.id.dialog_order_detail_checkbox2_5);
        radioButton2_6 = view.findViewById(R.id.dialog_order_detail_checkbox2_6);
        radioButton2_7 = view.findViewById(R.id.dialog_order_detail_checkbox2_7);


        //初始化
        radioButton1_1.setChecked(true);
        radioButton2_1.setChecked(true);
        payType = "";
        payStatus = "100";
        pos = 0;
        // Must run after the fields are bound, because it calls methods on every radio field.
        setCheckedChangeListener();

        Button btnReset = view.findViewById(R.id.dialog_order_detail_reset);
        Button btnOk = view.findViewById(R.id.dialog_order_detail_ok);

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only unchecks everything; the dialog stays open.
                clearChecked();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // pos is -1 only after reset, until some option is checked again or the dialog is
                // opened anew, so OK is refused in that state.
                if (pos < 0) {
                    ToastUtils.showLong("请选择一个类型");
                    return;
                }

                // Closing by the back key or an outside touch skips this handler, so callBack runs
                // only from an accepted OK.
                builder.dismiss();
                callBack.callback(payType, payStatus);
            }
        });

        // Exceptions from creating, showing or sizing the dialog are printed and not passed on to
        // the caller.
        try {
            builder = new Dialog(context, R.style.dialogSupply);
            builder.setContentView(view);

            // isOutsideable controls only outside touches; the back key still follows Dialog's
            // default cancelable setting.
            if (isOutsideable) {
                builder.setCanceledOnTouchOutside(true);
            } else {
                builder.setCanceledOnTouchOutside(false);
            }

            builder.show();
            //背景不变暗
            builder.getWindow().setDimAmount(0);
            LinearLayout linearLayout_top1 = view.findViewById(R.id.dialog_order_detail_top1);


            // Runs after show. The context must be an Activity and this view's layout params must
            // be LinearLayout params, because setDialogWidth casts both.
            setDialogWidth(context, linearLayout_top1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置宽高
     */
    public static void setDialogWindowAttr(Dialog dlg, Context ctx) {
        // Sizes the dialog window to the full default display, with the same Activity cast as
        // setDialogWidth.
        WindowManager wm = ((Activity) ctx).getWindowManager();
        Display display = wm.getDefaultDisplay();
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        dlg.getWindow().setAttributes(lp);
    }

    /**
     * 根据窗口大小设置视图宽高
     *
     * @param context    上下文环境
     * @param v          视图
     */
    public static void setDialogWidth(Context context, View v) {
        WindowManager wm = ((Activity) context).getWindowManager();
        Display display = wm.getDefaultDisplay();
        // 设置自定义Dialog的布局大小
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) v.getLayoutParams();
        // Gives v the display's full width and height, such as 1080 by 1920. The parent of v must
        // supply LinearLayout.LayoutParams, or the cast throws ClassCastException.
        linearParams.width = display.getWidth();
        linearParams.height = display.getHeight();
        v.setLayoutParams(linearParams);
    }

    /**
     * 清空check
     */
    public static void clearChecked() {
        // Set first. The setChecked(false) calls below fire the listeners with isChecked false,
        // which changes nothing, so pos stays -1.
        pos = -1;
        // After a reset, a row the user leaves unchecked returns these defaults. For example,
        // checking only radioButton1_3 sets pos to 13 and payType to "zfb", and OK then returns
        // "zfb" with "100".
        payType = "";
        payStatus = "100";
        radioButton1_1.setChecked(false);
        radioButton1_2.setChecked(false);
        radioButton1_3.setChecked(false);
        radioButton1_4.setChecked(false);

        radioButton2_1.setChecked(false);
        radioButton2_2.setChecked(false);
        radioButton2_3.setChecked(false);
        radioButton2_4.setChecked(false);
        radioButton2_5.setChecked(false);
        radioButton2_6.setChecked(false);
        radioButton2_7.setChecked(false);
    }


    /**
     * checkbox选择监听
     */
    public static void setCheckedChangeListener() {
        // Each listener acts only when its own button becomes checked. Unchecking a sibling fires
        // that sibling's listener with false, which returns at once, so the listeners do not loop.
        radioButton1_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pos = 11;
                    // The first button clears payType to "" instead of storing a code.
                    payType = "";
                    radioButton1_2.setChecked(false);
                    radioButton1_3.setChecked(false);
                    radioButton1_4.setChecked(false);
                }
            }
        });
        radioButton1_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pos = 12;
                    payType = "hb";//hb:红包
                    radioButton1_1.setChecked(false);
                    radioButton1_3.setChecked(false);
                    radioButton1_4.setChecked(false);
                }
            }
        });
        radioButton1_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pos = 13;
                    payType = "zfb";//zfb:支付宝
                    radioButton1_1.setChecked(false);
                    radioButton1_2.setChecked(false);
                    radioButton1_4.setChecked(false);
                }
            }
        });
        radioButton1_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pos = 14;
                    payType = "wx";//wx：微信
                    radioButton1_1.setChecked(false);
                    radioButton1_2.setChecked(false);
                    radioButton1_3.setChecked(false);
                }
            }
        });

        // The second row works the same way, with each button writing its own payStatus string.
        // The first button writes "100", which equals the default.
        radioButton2_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pos = 21;
                    payStatus = "100";
                    radioButton2_2.setChecked(false);
                    radioButton2_3.setChecked(false);
                    radioButton2_4.setChecked(false);
                    radioButton2_5.setChecked(false);
                    radioButton2_6.setChecked(false);
                    radioButton2_7.setChecked(false);
                }
            }
        });
        radioButton2_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pos = 22;
                    payStatus = "1";
                    radioButton2_1.setChecked(false);
                    radioButton2_3.setChecked(false);
                    radioButton2_4.setChecked(false);
                    radioButton2_5.setChecked(false);
                    radioButton2_6.setChecked(false);
                    radioButton2_7.setChecked(false);
                }
            }
        });
        radioButton2_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pos = 23;
                    payStatus = "4";
                    radioButton2_1.setChecked(false);
                    radioButton2_2.setChecked(false);
                    radioButton2_4.setChecked(false);
                    radioButton2_5.setChecked(false);
                    radioButton2_6.setChecked(false);
                    radioButton2_7.setChecked(false);
                }
            }
        });
        radioButton2_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pos = 24;
                    payStatus = "0";
                    radioButton2_1.setChecked(false);
                    radioButton2_2.setChecked(false);
                    radioButton2_3.setChecked(false);
                    radioButton2_5.setChecked(false);
                    radioButton2_6.setChecked(false);
                    radioButton2_7.setChecked(false);
                }
            }
        });
        radioButton2_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pos = 25;
                    payStatus = "-5";
                    radioButton2_1.setChecked(false);
                    radioButton2_2.setChecked(false);
                    radioButton2_3.setChecked(false);
                    radioButton2_4.setChecked(false);
                    radioButton2_6.setChecked(false);
                    radioButton2_7.setChecked(false);
                }
            }
        });
        radioButton2_6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pos = 26;
                    payStatus = "-6";
                    radioButton2_1.setChecked(false);
                    radioButton2_2.setChecked(false);
                    radioButton2_3.setChecked(false);
                    radioButton2_4.setChecked(false);
                    radioButton2_5.setChecked(false);
                    radioButton2_7.setChecked(false);
                }
            }
        });
        radioButton2_7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pos = 27;
                    payStatus = "7";
                    radioButton2_1.setChecked(false);
                    radioButton2_2.setChecked(false);
                    radioButton2_3.setChecked(false);
                    radioButton2_4.setChecked(false);
                    radioButton2_5.setChecked(false);
                    radioButton2_6.setChecked(false);
                }
            }
        });
    }


    /**
     * Receives payType and payStatus as they stand when OK is accepted.
     */
    public abstract static class CallBack {
        public abstract void callback(String payTpye, String payStatus);
    }


}
