/*
 * Shows one ElectronicsInfo record passed in the intent extra "info": title, customer name, phone,
 * creation time and an image. The image is loaded twice into the same ImageView, once by Glide and
 * once by DownloadThread, which fetches a Bitmap off the main thread and posts it through
 * mHandler. Whichever load finishes later is the one left on screen. The code button asks for a
 * verification code for the customer's phone through RxRetrofit and updates the button's state.
 * The submit button sends both entered fields and the record's ids through AMHttpUtil, and the tag
 * 430 answer closes the screen.
 */
package com.example.am.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.AMHttpUtil;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.BaseResponse;
import com.example.am.common.http.HttpResponseListener;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AuthCodeRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.ElectronicsInfo;
import com.example.am.model.LoginCodeResponseBody;
import com.example.am.model.LoginInfo;
import com.example.am.util.FileUtils;
import com.example.am.util.GlideApp;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.GetAuthCodeButton;

import io.reactivex.disposables.Disposable;

public class PreviewActivity extends BaseActivity implements HttpResponseListener {

    /**
     * Set in initView from the intent. initDates and both click paths read it.
     */
    private ElectronicsInfo info;
    private String imagUrl;
    private Button btnElectronics;
    private EditText etCode;
    private EditText etDianjihao;
    private GetAuthCodeButton btnGetCodeForElectronics;
    private ImageView imgPreviewImg;

    private TextView tvCustomerTime;
    private TextView tvCustomerName;
    private TextView tvCustomerPhone;


    private ImageButton ibBack;

    public PreviewActivity() {
    }

    TextView tvTitle;

    @Override
    protected void initTopBar() {
        unableNav();
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_preview);
    }

    @Override
    protected void initView() {

        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        // If the "info" extra is missing, the next line fails on a null info. If the extra holds
        // another type, this cast throws.
        info = (ElectronicsInfo) getIntent().getSerializableExtra("info");
        tvTitle.setText(info.getClientName() + " - " + info.getBillId());
        tvCustomerTime = findViewById(R.id.tv_customer_time);
        tvCustomerName = findViewById(R.id.tv_customer_name);
        tvCustomerPhone = findViewById(R.id.tv_customer_phone);

        btnGetCodeForElectronics = findViewById(R.id.btn_getCodeForElectronics);
        etCode = findViewById(R.id.et_code);
        etDianjihao = findViewById(R.id.et_dianjihao);
        imgPreviewImg = findViewById(R.id.img_preview_img);
        btnElectronics = findViewById(R.id.btn_Electronics);
    }

    @Override
    protected void initListener() {
        btnElectronics.setOnClickListener(this);//质保完成
        btnGetCodeForElectronics.setOnClickListener(this);//获取验证码
    }

    @Override
    protected void initDates() {
        imagUrl = info.getShowUrl();
        tvCustomerName.setText("客户姓名:" + info.getClientName());
        tvCustomerPhone.setText("客户电话:" + info.getClientPhone());
        tvCustomerTime.setText("三联单创建时间:" + info.getCreateDate());
        // The thread reads imagUrl, so it must start after imagUrl is set above.
        DownloadThread downloadThread = new DownloadThread();
        downloadThread.start();
        GlideApp.with(this).load(imagUrl).into(imgPreviewImg);
    }

    @Override
    protected void initStateBar() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.btn_Electronics://质保完成
                String code = etCode.getText().toString().trim();
                String dianjihao = etDianjihao.getText().toString().trim();
                // Both fields are trimmed first, so input made only of spaces counts as empty and
                // nothing is sent.
                if (code.isEmpty() || dianjihao.isEmpty()){
                    ToastUtils.showShort("车架号或验证码不能为空!");
                    return;
                }else{
                    LoginInfo loginInfo = UserUtils.getLoginInfo();
                    // The answer comes back through onSuccess, where the 430 case shows a toast
                    // and finishes.
                    AMHttpUtil.getInstance(this)
                            .quality_firstupload(
                                    UserUtils.getLoginInfo().getVendorinfo().getId(),
                                    info.getBillId(),
                                    dianjihao,
                                    code ,
                                    info.getClientPhone(),
                                    info.getStoreId(),
                                    loginInfo.getUserInfo().getUserId());
                }

                break;

            case R.id.ib_back://返回
                finish();
                break;
            case R.id.btn_getCodeForElectronics://获取验证码
                // The vendor id falls back to "0" when there is no login info. "6" and the
                // customer phone are passed as given.
                AuthCodeRequestBody requestBody =
                        new AuthCodeRequestBody
                                ("6",
                        info.getClientPhone(),
                        UserUtils.getLoginInfo()==null?"0":UserUtils.getLoginInfo().getVendorinfo().getId());
                // CommonTransformer is applied before subscribing, and the observer is created
                // with this activity.
                RxRetrofit.getInstance().getService().getAuthCode(requestBody).
                        compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<LoginCodeResponseBody>>(this){
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                btnGetCodeForElectronics.setState(GetAuthCodeButton.State.SENDING);
                            }

                            @Override
                            public void onNext(CommonResponse<LoginCodeResponseBody> commonResponse) {
                                super.onNext(commonResponse);
                                btnGetCodeForElectronics.setState(GetAuthCodeButton.State.SENDED);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                btnGetCodeForElectronics.setState(GetAuthCodeButton.State.NOMAL);
                            }
                        } );
                break;
        }
    }

    @Override
    public void onStart(int requestTag) {

    }

    @Override
    public void onSuccess(BaseResponse response, int requestTag) {
        switch (requestTag) {
            case 401://获取验证码
                // Sets the same SENDED state that the Rx observer sets on a response.
                btnGetCodeForElectronics.setState(GetAuthCodeButton.State.SENDED);
                break;
            case 430://质保完成
                ToastUtils.showShort("质保完成");
                finish();
                break;
        }
    }

    @Override
    public void onFailed(BaseResponse response, int requestTag) {

    }

    @Override
    public void onFinish(int requestTag) {

    }

    /**
     * Created while the activity is being constructed on the main thread, so it binds to that
     * thread's Looper and handleMessage may touch views. Messages with what 1 carry the Bitmap
     * from DownloadThread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Bitmap bitMap = (Bitmap) msg.obj;
                    imgPreviewImg.setImageBitmap(bitMap);
                    break;
                default:
                    break;
            }
        }
    };
    //开启线程下载图片
    class DownloadThread extends Thread {

        @Override
        public void run() {
            // FileUtils.getBitmap runs here, off the main thread. The result is not put on the
            // view directly but is sent to mHandler.
            Bitmap bitmap = FileUtils.getBitmap(imagUrl);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = bitmap;
            mHandler.sendMessage(msg);
        }
    }
}
