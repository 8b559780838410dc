/*
 * Searches the vendor's electronic records and lists them. The query button calls
 * AMHttpUtil.queryElectronics with this activity as the response listener. onSuccess parses the
 * JSON data of the tag-416 response into ElectronicsInfo objects, refills the list and refreshes
 * the adapter. A tap on a row remembers the item's showUrl and opens PreviewActivity with the
 * item. mHandler and DownloadThread form a separate path: the thread loads the bitmap at the
 * remembered URL and the handler shows it in a pop-up dialog.
 */
package com.example.am.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.example.am.R;
import com.example.am.adapter.ElectronicsAdapter;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.AMHttpUtil;
import com.example.am.common.http.BaseResponse;
import com.example.am.common.http.HttpResponseListener;
import com.example.am.model.ElectronicsInfo;
import com.example.am.util.FileUtils;
import com.example.am.util.GsonUtil;
import com.example.am.util.LogUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CustomPopDialog;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ElectronicsActivity extends BaseActivity implements HttpResponseListener {
	private ImageButton ibBack;
	private EditText actv_Search;
	private Button btn_query;
	private ListView lvElectronics;
	private ElectronicsAdapter mElectronicsAdapter;
	private List<ElectronicsInfo> mElectronicsData =new ArrayList<ElectronicsInfo>();
	/**
	 * Set to the showUrl of the last row tapped; DownloadThread reads it to choose which image to
	 * load.
	 */
	private String ImagUrl="";


	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can show a dialog. Message what 1 carries the bitmap to display.
	 */
	Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					Bitmap bitMap = (Bitmap) msg.obj;
					CustomPopDialog.Builder dialogBuild = new CustomPopDialog.Builder(ElectronicsActivity.this);
					dialogBuild.setImage(bitMap);
					CustomPopDialog dialog = dialogBuild.create();
					// Touching outside the image closes the pop-up.
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
					break;
			}
		}
	};




	@Override
	protected void initTopBar() {
		unableNav();
		UIUtil.setStatusBarColor(this,R.color.color_button_primary_default);

	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_electronics);
	}

	@Override
	protected void initView() {
		ibBack = findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		actv_Search =findViewById(R.id.actv_Search);
		btn_query =findViewById(R.id.btn_query);
		lvElectronics =findViewById(R.id.lvElectronics);
		mElectronicsAdapter =new ElectronicsAdapter(this,mElectronicsData,R.layout.item_electronics_layout);
		lvElectronics.setAdapter(mElectronicsAdapter);
		// The position indexes mElectronicsData directly, which is the list the adapter was built
		// with.
		lvElectronics.setOnItemClickListener((parent, view , position, id) -> {
			ElectronicsInfo mElectronicsInfo = mElectronicsData.get(position);
			ImagUrl =mElectronicsInfo.getShowUrl();
			Intent mIntent =new Intent(ElectronicsActivity.this,PreviewActivity.class);
			mIntent.putExtra("info",mElectronicsInfo);
			startActivity(mIntent);
			LogUtils.i("jdoe---",ImagUrl);
		});
	}



	@Override
	protected void initListener() {
		btn_query.setOnClickListener(this);
	}

	@Override
	protected void initDates() {

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()){
			case R.id.btn_query:
				// Sends the vendor id, the raw search text (it may be empty) and the fixed
				// argument 1. The response comes back through onSuccess.
				AMHttpUtil.getInstance(this).queryElectronics(UserUtils.getLoginInfo().getVendorinfo().getId(),actv_Search .getText().toString(),1);
				break;
			case R.id.ib_back:
				finish();
				break;
		}
	}

	@Override
	protected void initStateBar() {

	}

	@Override
	public void onStart(int requestTag) {

	}

	@Override
	public void onSuccess(BaseResponse response, int requestTag) {
		switch (requestTag) {
			// Only request tag 416 is handled; other tags fall through unchanged.
			case 416:
				LogUtils.i("jdoe---",(String)response.getData());
				mElectronicsData.clear();
				// The anonymous TypeToken subclass keeps the List<ElectronicsInfo> generic type,
				// which Gson needs to build ElectronicsInfo elements.
				Type listType = new TypeToken<List<ElectronicsInfo>>() {
				}.getType();
				// The response data is a JSON string cast from Object, so a non-String payload
				// would fail at this cast.
				List<ElectronicsInfo> list =GsonUtil.getInstance().fromJson((String)response.getData(), listType);
				mElectronicsData.addAll(list);
				mElectronicsAdapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public void onFailed(BaseResponse response, int requestTag) {

	}

	@Override
	public void onFinish(int requestTag) {

	}

	// Loads the image at ImagUrl and hands it to mHandler for display
	class DownloadThread extends Thread{
		@Override
		public void run() {
			// Runs on the worker thread, so the image load stays off the main thread. The result
			// goes to mHandler, which builds the dialog on the main thread.
			Bitmap bitmap = FileUtils.getBitmap(ImagUrl);
			Message msg =new Message();
			// what 1 matches the only case in mHandler's handleMessage; any other value would be
			// ignored.
			msg.what=1;
			msg.obj=bitmap;
			mHandler.sendMessage(msg);
		}
	}
}
