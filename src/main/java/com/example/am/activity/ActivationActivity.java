/*
 * Activates a vendor account by having the user pay through Alipay and then checking that the
 * paying account matches the one entered earlier. The account, account name, legal person name and
 * phone arrive as intent extras. The activate button checks them and asks AMHttpUtil for a payment
 * order, whose reply onSuccess handles under tag 454. payV2 runs the Alipay SDK on a worker thread
 * and passes the result to mHandler. A success status there starts the query whose reply onSuccess
 * handles under tag 455. mOutTradeNo carries the order number from the first reply to that query.
 * Both the back button and the back key return to LoginActivity, clearing the screens above it.
 */
package com.example.am.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.AMHttpUtil;
import com.example.am.common.http.BaseResponse;
import com.example.am.common.http.HttpResponseListener;
import com.example.am.model.AlipayInfo;
import com.example.am.model.AuthInfo;
import com.example.am.util.GsonUtil;
import com.example.am.util.LogUtils;
import com.example.am.util.PayResult;
import com.example.am.util.ToastUtils;
import com.example.am.view.ActivationDialog;

import java.util.Map;

public class ActivationActivity extends BaseActivity implements HttpResponseListener {

    private ImageView iv_back;
    private Button btn_activation;
    private TextView tv_activation_content;
    private String alipayName;
    private String alipayAccount;
    private String legalPersonName;
    private String legalPersonPhone;
    /**
     * Holds the order number taken from the 454 reply and sent with the payment query; it stays
     * empty until an order has been created.
     */
    private String mOutTradeNo ="";
    @Override
    protected void initTopBar() {
        unableNav();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_activation);
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        btn_activation = findViewById(R.id.btn_activate);
        tv_activation_content = findViewById(R.id.tv_activation_content);
        // These four extras are the only source for what is shown, validated and sent.
        alipayName = getIntent().getStringExtra("alipayName");
        alipayAccount = getIntent().getStringExtra("alipayAccount");
        legalPersonName = getIntent().getStringExtra("legalPersonName");
        legalPersonPhone = getIntent().getStringExtra("legalPersonPhone");
        tv_activation_content.setText(alipayAccount+"  ("+alipayName+")");
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        btn_activation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_activate:
                if (checkAlipay()){
                    // Sent only when checkAlipay passes; the reply is handled in onSuccess under
                    // tag 454.
                    AMHttpUtil.getInstance(this).aliauthpay(alipayAccount,alipayName,legalPersonName,legalPersonPhone);
                }
                break;
            case R.id.iv_back:
                // CLEAR_TOP closes every activity above an existing LoginActivity in the task, and
                // finish removes this screen as well.
                Intent intent = new Intent(this,LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Passes only when all four values are non-empty. Otherwise it shows a toast and returns
     * false, so no order request is sent.
     */
    private boolean checkAlipay() {
        boolean pass = true;
        if (alipayAccount.isEmpty() || alipayName.isEmpty() || legalPersonName.isEmpty() ||legalPersonPhone.isEmpty()){
            pass = false;
            ToastUtils.showShort("请完填写完整信息");
        }
        return pass;
    }

    @Override
    public void onStart(int requestTag) {

    }

    @Override
    public void onSuccess(BaseResponse response, int requestTag) {
        switch (requestTag){
            // authorization payment order created
            case 454:
                LogUtils.i("activation---",(String)response.getData());
                // The data field is a JSON string. Its out trade number is kept for the later
                // query, and its pay string becomes the order info passed to the SDK.
                AuthInfo ai = GsonUtil.getInstance().fromJson((String)response.getData(),AuthInfo.class);
                mOutTradeNo = ai.getOutTradeNo();
                final String orderInfo = ai.getPayString();
                payV2(orderInfo);
                break;
            // payment query result
            case 455:
                LogUtils.i("activation---",(String)response.getData());
                AlipayInfo alipayInfo = GsonUtil.getInstance().fromJson((String)response.getData(),AlipayInfo.class);
                // Only pay status 1 counts as paid; any other status asks the user to activate the
                // receiving account.
                if (alipayInfo.getPayStatus() == 1){
                    String buyerLogonId = alipayInfo.getBuyerLogonId();
                    String accountStart = buyerLogonId.substring(0, buyerLogonId.indexOf("*"));
                    String accountEnd = buyerLogonId.substring(buyerLogonId.lastIndexOf("*") + 1);
                    Log.i("activation-----",accountStart+"===="+accountEnd);
                    if (alipayAccount.startsWith(accountStart) && alipayAccount.endsWith(accountEnd)) {
                        ToastUtils.showShort("激活成功");
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        // A mismatch means a different account paid. The dialog asks the user to
                        // pay with the entered account, and choosing item 1 opens the dialer with
                        // the number filled in.
                        ActivationDialog.showPhoneDialog(this, "请使用" + alipayAccount + "(" + alipayName + ")" + "支付一分钱激活账户", new ActivationDialog.ResultCallback() {
                            @Override
                            public void callback(int position) {
                                switch (position) {
                                    case 1:
                                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"));//跳转到拨号界面，同时传递电话号码
                                        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(dialIntent);
                                        break;
                                    default:
                                        break;
                                }

                            }
                        });
                    }
                }else{
                    ToastUtils.showShort("请激活收款支付宝帐号");
                }
                break;
        }

    }

    @Override
    public void onFailed(BaseResponse response, int requestTag) {
    }

    @Override
    public void onFinish(int requestTag) {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to doNext, which acts only on request code 1.
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        // When the first permission is granted it opens the dialer with the number; when it is
        // denied or the result is empty it closes the activation dialog.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:000-00000000");
                intent.setData(data);
                startActivity(intent);
            } else {
                ActivationDialog.closeDialog();
            }
        }
    }

    /**
     * 支付宝支付业务
     */
    public void payV2(final String orderInfo) {
        // PayTask.payV2 waits until the user finishes paying, so it runs on a new thread. The
        // result map is then posted to mHandler as message 1.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ActivationActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * A Handler made without a Looper uses the looper of the thread that creates it, which is the
     * thread building the activity. The pay result, its toasts and the follow-up query are
     * therefore handled there rather than on the pay thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                    String resultInfo = payResult.getResult();
                    // PayResult reads the status and result out of the map the SDK returned.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(ActivationActivity.this, "支付成功",
                                Toast.LENGTH_SHORT).show();
                        // The query sends the order number saved from the 454 reply together with
                        // the account and name; its reply is handled under tag 455.
                        AMHttpUtil.getInstance(ActivationActivity.this).alipayquery(mOutTradeNo,alipayAccount,alipayName);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(ActivationActivity.this, "支付失败",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                default:

                    break;


            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the back button and returns to LoginActivity; the method
        // returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        return false;
    }
}
