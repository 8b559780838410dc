/*
 * Builds and shows a dialog where the user picks a store and an activity from two spinners and
 * types an order reward, then reports the result through CallBack. All state is static: builder
 * holds the one current dialog, and the spinner listeners write mStoreInfo and mActivityInfo,
 * which the OK handler reads. Each showDialog call dismisses any earlier dialog and rebuilds the
 * store list. The top layout is sized to two thirds of the screen width after the dialog is shown.
 */
package com.example.am.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.example.am.R;
import com.example.am.adapter.ActivitySpinnerAdapter;
import com.example.am.adapter.SpinnerAdapter;
import com.example.am.model.ActivityInfo;
import com.example.am.model.LoginInfo;
import com.example.am.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：用以选择门店和活动并填写订单奖励
 */
public class OrderRewardDialog {

	private static ActivitySpinnerAdapter activity_adapter;
	private static SpinnerAdapter store_adapter;
	public static Dialog builder;
	public static boolean isShow = false;
	private static ActivityInfo mActivityInfo;
	private static LoginInfo.StoreInfo mStoreInfo;
	/**
	 * Shared across calls; it is cleared and refilled on every showDialog, and it backs
	 * store_adapter, so spinner positions index it directly.
	 */
	private static List<LoginInfo.StoreInfo> store_list = new ArrayList<>();

	/**
	 * 
	 * 类描述：回调抽象类
	 */
	public static abstract class CallBack {
		/**
		 * 
		 * 方法描述：回调接口
		 * 
		 */
		public abstract void callback(int type,int storeId,String orderRewad,String activityId);
	}

	/**
	 * 
	 * 方法描述：显示Dialog，flag 为是否允许点击外部消失
	 * 
	 */
	public static void showDialog(Context ctx, boolean flag,final List<ActivityInfo> listActivity, final CallBack callBack) {
		// Keeps only one dialog open, since builder is reassigned below.
		if (builder != null) {
			builder.dismiss();
		}
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(R.layout.dialog_order_reward, null);
		Spinner mEdt1 = view.findViewById(R.id.dialog_order_reward_edt1);
		final EditText mEdt3 = view.findViewById(R.id.dialog_order_reward_edt3);
		Spinner mEdt4 = view.findViewById(R.id.dialog_order_reward_edt4);
		Button mCancel = view.findViewById(R.id.dialog_order_reward_cancel);
		Button mOk = view.findViewById(R.id.dialog_order_reward_ok);
		store_list.clear();
		// A store with id 0 is put at index 0 ahead of the logged-in user's stores, so choosing
		// the first row sends storeId 0.
		LoginInfo.StoreInfo info = new LoginInfo.StoreInfo();
		info.setStoreName("全部");
		info.setStoreId(0);
		store_list.add(info);
		store_list.addAll(UserUtils.getLoginInfo().getStoreInfo());
		store_adapter = new SpinnerAdapter(ctx,store_list,R.layout.spinner_item);
		mEdt1.setAdapter(store_adapter);
		activity_adapter = new ActivitySpinnerAdapter(ctx, listActivity, R.layout.spinner_item);
		mEdt4.setAdapter(activity_adapter);
		// Set again only when an activity is selected; with none listed OK sends "0" (全部).
		mActivityInfo = null;

		mEdt1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position is an index into store_list, the same list given to store_adapter.
				mStoreInfo = store_list.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mEdt4.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// listActivity is the same list given to activity_adapter, so positions line up.
				mActivityInfo = listActivity.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
				// Type 0 marks a cancel, with zero and empty values in the other arguments.
				callBack.callback(0,0,"","");
			}
		});
		mOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
				// Type 1 marks a confirm; the reward text is passed exactly as typed.
				callBack.callback(1,mStoreInfo.getStoreId(),mEdt3.getText().toString(),mActivityInfo == null ? "0" : mActivityInfo.getActivityId());
			}
		});

		// Any exception while building or showing the dialog is only printed, so no callback
		// follows.
		try {
			builder = new Dialog(ctx, R.style.dialogSupply);
			builder.setContentView(view);
			/*
			 * 是否允许触摸返回消失
			 */
			if (flag) {
				// The flag maps directly onto whether a touch outside closes the dialog.
				builder.setCanceledOnTouchOutside(true);
			} else {
				builder.setCanceledOnTouchOutside(false);
			}
			builder.show();
			LinearLayout linearLayout = view.findViewById(R.id.dialog_order_reward_top);
			setDialogWidth(ctx, linearLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * 方法描述：设置窗口大小
	 * 
	 */
	public static void setDialogWindowAttr(Dialog dlg, Context ctx) {

		// ctx must be an Activity, or this cast throws ClassCastException.
		WindowManager wm = ((Activity) ctx).getWindowManager();
		Display display = wm.getDefaultDisplay();
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		// The window takes the full display width and height, centred.
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		dlg.getWindow().setAttributes(lp);
	}

	/**
	 * 
	 * 方法描述：设置dialog宽度
	 * 
	 */
	public static void setDialogWidth(Context ctx, View v) {
		WindowManager wm = ((Activity) ctx).getWindowManager();
		Display display = wm.getDefaultDisplay();
		LinearLayout.LayoutParams linearParames = (LinearLayout.LayoutParams) v.getLayoutParams();
		// Multiplying before dividing keeps integer precision: a 1080 px display gives 1080 * 2 /
		// 3 = 720.
		linearParames.width = display.getWidth() * 2 / 3;
		linearParames.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		v.setLayoutParams(linearParames);
	}

}
