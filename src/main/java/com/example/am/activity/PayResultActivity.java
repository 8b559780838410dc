/*
 * Shows the outcome of a collection made with a code read from the customer. It either submits the
 * payment and waits for it, or displays a result the caller already has. initDates branches on the
 * "from" extra. The two capture flows send a payment request, bob the result card while waiting,
 * and poll the order status every two seconds until it reads paid. The two success flows show the
 * passed-in result at once. Every path that succeeds slides the card into place and then speaks
 * the amount. The shared disposable and animator fields link the request, the poll and onDestroy.
 */
package com.example.am.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.NetworkErrorException;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AlipayQrRequestBody;
import com.example.am.model.AlipayQrResponseBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.Event;
import com.example.am.model.LoginInfo;
import com.example.am.model.QueryOrderRequestBody;
import com.example.am.model.QueryOrderResponseBody;
import com.example.am.model.ScanpayRequestBody;
import com.example.am.model.ScanpayResponseBody;
import com.example.am.util.AmountUtils;
import com.example.am.util.DateUtils;
import com.example.am.util.ScreenUtils;
import com.example.am.util.UserUtils;
import com.example.am.util.VoiceUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.net.SocketException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * The layout starts in its waiting state; each success path hides the waiting views, fills the
 * result card and slides it down, while errors only show a dialog and leave the layout as it was.
 */
public class PayResultActivity extends BaseActivity {
    ImageView ivReward;
    TextView tvHelp;
    ImageView ivCancel;
    TextView tvPaying;//支付中
    TextView tvWaiting;//等待中
    ImageView ivPlaceholderPay;//占位符
    Button btnRecollect;//重新收款
    ImageView ivFailLeaf;//收款失败的图标
    LinearLayout llPayType;//支付类型
    LinearLayout llCollectAmount;//收款金额
    TextView tvPayStatus;//支付状态
    ImageView ivPayStatus;//支付状态
    ImageView ivPlaceholderCardPayResult;//卡片式占位符
    TextView tvCollectMoneyAmount;//收款金额
    TextView tvPayType;//支付类型
    private RelativeLayout rlWaitingPay;//准备收款时的view
    RelativeLayout rlPayResult;//动画使用的支付结果view
    Button btnCollectMoneyDetail;//查看收款详情
    Button btnCollectMoneyRecord;//收款记录
    Button btnContinueCollectingMoney;//继续收款
    /**
     * Read once in initDates to pick the flow; onClick reads the "from" extra again instead of
     * using this field.
     */
    private String from;
    /**
     * Holds whichever subscription was made last: first the payment request, then the polling
     * interval once the response arrives. The query reply checks and disposes it to stop polling,
     * and onDestroy disposes whatever it holds at that moment.
     */
    Disposable disposable;
    /**
     * Order number handed to OrderDetailActivity. It is set from the response in the installment
     * capture flow and from the extra in both success flows, and it stays null in the cash capture
     * flow.
     */
    String billId;
    private Bundle payInfo;
    /**
     * Defaults to empty so the request gets a non-null value when the extra is absent.
     */
    private String passId = "";
    private String goodsNumber;
    private String clientName;
    private String clientPhone;
    private Button btnBackHome;//返回首页
    /**
     * Music-stream level read in initDates and written back in onDestroy; it stays 0 when no
     * AudioManager is available.
     */
    int oldStreamVolume;
    /**
     * The waiting card's endless bobbing; the success branch of the query and onError stop it,
     * and onDestroy cancels it when the screen is left while waiting.
     */
    ObjectAnimator animator;

    @Override
    protected void initView() {
        // Looks up every view and makes the activity the click listener of the interactive ones;
        // onClick tells them apart by view id.
        tvPayType = findViewById(R.id.tv_pay_type);
        ivReward = findViewById(R.id.iv_reward);
        ivReward.setOnClickListener(this);
        tvHelp = findViewById(R.id.tv_help);
        tvHelp.setOnClickListener(this);
        ivCancel = findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(this);
        tvPaying = findViewById(R.id.tv_paying);
        tvWaiting = findViewById(R.id.tv_wating);
        ivPlaceholderPay = findViewById(R.id.iv_placeholder_pay);
        btnRecollect = findViewById(R.id.btn_recollect);
        btnRecollect.setOnClickListener(this);
        ivFailLeaf = findViewById(R.id.iv_fail_leaf);
        llPayType = findViewById(R.id.ll_pay_type);
        llCollectAmount = findViewById(R.id.ll_collect_amount);
        tvPayStatus = findViewById(R.id.tv_pay_status);
        ivPayStatus = findViewById(R.id.iv_pay_status);
        ivPlaceholderCardPayResult = findViewById(R.id.iv_placeholder_card_pay_result);
        tvCollectMoneyAmount = findViewById(R.id.tv_collect_money_amount);
        rlWaitingPay = findViewById(R.id.rl_waiting_pay);
        rlPayResult = findViewById(R.id.rl_pay_result);
        btnCollectMoneyDetail = findViewById(R.id.btn_collect_money_detail);
        btnCollectMoneyDetail.setOnClickListener(this);
        btnCollectMoneyRecord = findViewById(R.id.btn_collect_money_record);
        btnCollectMoneyRecord.setOnClickListener(this);
        btnContinueCollectingMoney = findViewById(R.id.btn_continue_collect_money);
        btnContinueCollectingMoney.setOnClickListener(this);
        btnBackHome = findViewById(R.id.btn_back_home);
        btnBackHome.setOnClickListener(this);
    }

    @Override
    protected void initDates() {
        super.initDates();
        // Saves the current music volume before anything can play, so onDestroy can put it back.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            oldStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // Selects one of four flows. Any other value makes no request and leaves the waiting
        // layout as inflated.
        from = getIntent().getStringExtra("from");
        if (from.equals("cashCapture")) {
            String amount = getIntent().getStringExtra("amount");//订单金额,元为单位
            // Vendor, store and employee ids all come from the cached login info; the amount extra
            // is converted with changeY2F for the request, but kept as the original string for
            // display and speech.
            LoginInfo.StoreInfo info = UserUtils.getLoginInfo().getUserAtStore();
            String authCode = getIntent().getStringExtra("authCode");
            ScanpayRequestBody body = new ScanpayRequestBody("zfb", //聚合支付的事件类型
                    UserUtils.getLoginInfo().getVendorinfo().getId(),//商户id
                    info.getStoreId(),//门店id
                    UserUtils.getLoginInfo().getUserInfo().getUserId(),//员工id
                    AmountUtils.changeY2F(amount),//订单金额,元转分
                    authCode,//auth_code ,二维码
                    getIntent().getStringExtra("clientPhone"),//客户手机号
                    getIntent().getStringExtra("vehicleSn"));//车架号
            // One request followed by a poll: onSubscribe starts the waiting animation, onNext
            // starts polling, and onError shows a dialog that closes the screen.
            RxRetrofit.getInstance().getService().createScanpay(body)
                    .compose(new RxRetrofit.CommonTransformer<>())
                    .subscribe(new BaseObserver<CommonResponse<ScanpayResponseBody>>(PayResultActivity.this) {
                        /**
                         * Provides the Observer with the means of cancelling (disposing) the
                         * connection (channel) with the Observable (in an asynchronous manner).
                         *
                         * @param d the Disposable instance whose {@link Disposable#dispose()} can
                         *          be called anytime to cancel the connection
                         */
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Lets onDestroy cancel the request if the screen closes before the
                            // reply; the poll's subscription later overwrites this field.
                            disposable = d;
                            //播放动画
                            animator = ObjectAnimator.ofFloat(new Wrapper(rlPayResult), "marginTop",
                                    -ScreenUtils.dpToPx(PayResultActivity.this, 410), -ScreenUtils.dpToPx(PayResultActivity.this, 400));
                            // With 200 ms per leg, REVERSE and INFINITE, the card moves between
                            // -410 dp and -400 dp and back every 400 ms. This is the waiting
                            // indicator, and it runs until end() is called on success or error,
                            // or onDestroy cancels it.
                            animator.setDuration(200);
                            animator.setRepeatCount(ValueAnimator.INFINITE);
                            animator.setRepeatMode(ValueAnimator.REVERSE);
                            animator.start();
                        }

                        /**
                         * Starts polling the order status every two seconds.
                         *
                         * @param response
                         */
                        @Override
                        public void onNext(CommonResponse<ScanpayResponseBody> response) {
                            // The response data is only needed for its outTradeNo, which every
                            // poll tick sends.
                            super.onNext(response);
                            ScanpayResponseBody body = response.getData();
                            // The first tick fires at once, then one every two seconds. Each tick
                            // starts its own query without waiting for the previous one, so
                            // replies can overlap or arrive after a paid reply has already been
                            // handled.
                            Observable.interval(0, 2, TimeUnit.SECONDS)
                                    .subscribe(new BaseObserver<Long>(PayResultActivity.this) {
                                        /**
                                         * Provides the Observer with the means of cancelling (disposing) the
                                         * connection (channel) with the Observable (in an asynchronous manner).
                                         *
                                         * @param d the Disposable instance whose {@link Disposable#dispose()} can
                                         *          be called anytime to cancel the connection
                                         */
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            super.onSubscribe(d);
                                            // Puts the poll's subscription into the shared field,
                                            // so that the paid check below, and onDestroy, stop
                                            // the polling rather than the finished request.
                                            disposable = d;

                                        }

                                        /**
                                         * Provides the Observer with a new item to observe.
                                         *
                                         * @param aLong {@link RxJavaPlugins} makes sure that calling this method is serialized.
                                         */
                                        @Override
                                        public void onNext(Long aLong) {
                                            super.onNext(aLong);
                                            // Each query sends the channel code "hb" together with
                                            // the scanpay response's outTradeNo.
                                            RxRetrofit.getInstance().getService().queryOrder(new QueryOrderRequestBody("hb", body.getOutTradeNo()))
                                                    .compose(new RxRetrofit.CommonTransformer<>())
                                                    .subscribe(new BaseObserver<CommonResponse<QueryOrderResponseBody>>(PayResultActivity.this) {
                                                        @Override
                                                        public void onNext(CommonResponse<QueryOrderResponseBody> baseResponse) {
                                                            super.onNext(baseResponse);
                                                            QueryOrderResponseBody body = baseResponse.getData();
                                                            // Only the exact string "1" counts as paid. Any
                                                            // other status, including null, leaves polling
                                                            // running. A reply that comes after polling was
                                                            // stopped (an earlier paid reply, or the screen
                                                            // left) is ignored.
                                                            if ("1".equals(body.getPayStatus()) && !disposable.isDisposed()) {
                                                                // Disposing before any UI work makes every later
                                                                // paid reply fail the isDisposed check, so the
                                                                // success layout, slide and voice run only once.
                                                                disposable.dispose();
                                                                // The reward icon appears only for bonus code "1";
                                                                // any other value, including null, hides it.
                                                                if ("1".equals(body.getBonusCode())) {
                                                                    ivReward.setVisibility(View.VISIBLE);
                                                                } else {
                                                                    ivReward.setVisibility(View.GONE);
                                                                }
                                                                // Switches the card to its success look: continue
                                                                // and record buttons shown; retry, help and fail
                                                                // icon hidden. The detail button stays hidden, and
                                                                // billId is never set in this flow.
                                                                tvHelp.setVisibility(View.GONE);
                                                                btnContinueCollectingMoney.setVisibility(View.VISIBLE);
                                                                btnRecollect.setVisibility(View.GONE);
                                                                btnCollectMoneyRecord.setVisibility(View.VISIBLE);
                                                                ivFailLeaf.setVisibility(View.GONE);
                                                                llPayType.setVisibility(View.VISIBLE);
                                                                btnCollectMoneyDetail.setVisibility(View.GONE);
                                                                llCollectAmount.setVisibility(View.VISIBLE);
                                                                tvPayStatus.setText("收款成功");
                                                                ivPayStatus.setImageResource(R.drawable.icon_pay_success);
                                                                ivPlaceholderCardPayResult.setImageResource(R.drawable.bg_pay_result_card);
                                                                rlPayResult.setVisibility(View.VISIBLE);
                                                                tvCollectMoneyAmount.setText(amount);
                                                                tvPayType.setText("聚合支付");
                                                                // The bob must stop before the slide starts; both
                                                                // animate the same margin through separate Wrappers,
                                                                // so a running bob would keep overwriting the
                                                                // slide's frames.
                                                                animator.end();
                                                                ivCancel.setVisibility(View.GONE);
                                                                tvPaying.setVisibility(View.GONE);
                                                                tvWaiting.setVisibility(View.GONE);
                                                                ivPlaceholderPay.setVisibility(View.GONE);
                                                                // Slides from whatever margin the bob left to 50 dp
                                                                // over one second; for example, from -400 dp the
                                                                // card travels 450 dp down.
                                                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(new Wrapper(rlPayResult), "marginTop",
                                                                        ((RelativeLayout.LayoutParams) rlPayResult.getLayoutParams()).topMargin, ScreenUtils.dpToPx(PayResultActivity.this, 50));
                                                                objectAnimator.addListener(new AnimatorListenerAdapter() {
                                                                    @Override
                                                                    public void onAnimationEnd(Animator animation) {
                                                                        super.onAnimationEnd(animation);
                                                                        // The voice waits for the slide to finish, so the
                                                                        // amount is announced only once the card is in
                                                                        // place.
                                                                        VoiceUtil.playMoney(PayResultActivity.this, amount);
                                                                    }
                                                                });
                                                                objectAnimator.setDuration(1000).start();
                                                            }
                                                        }

                                                        // A failed query is ignored: the interval keeps
                                                        // ticking, and the next tick simply queries again.
                                                        @Override
                                                        public void onError(Throwable e) {
                                                        }

                                                    });
                                        }
                                    });
                        }

                        /**
                         * Notifies the Observer that the {@link Observable} has experienced an error condition.
                         * <p>
                         * <p>If the {@link Observable} calls this method, it will not thereafter call {@link #onNext} or
                         * {@link #onComplete}.
                         *
                         * @param e the exception encountered by the Observable
                         */
                        @Override
                        public void onError(Throwable e) {
                            // Reached when the payment request itself fails; polling has not
                            // started, so the request subscription is the one held in the field.
                            super.onError(e);
                            // Ends the bob so the card stops moving behind the dialog.
                            animator.end();
                            //停止动画
                            //收款失败
                            String errorMsg = "未知异常";
                            // Network and socket failures get a fixed connection message, a
                            // BaseException gets its own display text, and anything else keeps the
                            // generic message.
                            if (e instanceof NetworkErrorException || e instanceof SocketException) {
                                errorMsg = "网络连接异常,请检查网络";
                            } else if (e instanceof BaseException) {
                                errorMsg = ((BaseException) e).getDisplayMessage();
                            }
                            // The dialog cannot be dismissed by back or by touching outside it, so
                            // its button, which finishes the activity, is the only way out.
                            AlertDialog dialog = new AlertDialog.Builder(PayResultActivity.this)
                                    .setMessage(errorMsg)
                                    .setCancelable(false)
                                    .setPositiveButton("确定", (dialogInterface, which) -> {
                                        finish();
                                    }).create();
                            dialog.show();
                        }
                    });

        } else if (from.equals("stageCapture")) {
            // All request amounts come from the payInfo bundle and are converted with changeY2F;
            // the top-level amount extra is used only for display and speech.
            Bundle outerBundle = getIntent().getBundleExtra("payInfo");
            String amount = getIntent().getStringExtra("amount");//订单金额,元为单位
            String authCode = getIntent().getStringExtra("authCode");
            // Overwrites the empty default only when the extra exists; an empty string passed in
            // is kept as it is.
            if (getIntent().getStringExtra("passId") != null) {
                passId = getIntent().getStringExtra("passId");
            }
            // Event type "aa", channel "hb" and the "bar_code" form are fixed; the date comes from
            // the device clock at send time.
            AlipayQrRequestBody body = new AlipayQrRequestBody(
                    "aa",//花呗分期支付 支付宝面对面事件类型
                    outerBundle.getString("clientPhone"),//客户手机号
                    outerBundle.getString("clientName"),//客户姓名
                    AmountUtils.changeY2F(outerBundle.getString("orderAmount")),//订单金额
                    AmountUtils.changeY2F(outerBundle.getString("huabaiAmount")),//花呗分期金额
                    AmountUtils.changeY2F(outerBundle.getString("huabaiPrincipalAmount")),//花呗分期本金
                    AmountUtils.changeY2F(outerBundle.getString("supplementaryAmount")),//用户补贴
                    AmountUtils.changeY2F(outerBundle.getString("serviceAmount")),//用户利息
                    AmountUtils.changeY2F(outerBundle.getString("totalAmount")),//总计
                    outerBundle.getString("stageId"),//支付宝的分期id
                    outerBundle.getString("stageDetailId"),//支付宝的分期详情id
                    AmountUtils.changeY2F(outerBundle.getString("huabaiQuota")),//花呗额度，分为单位
                    "hb",//支付宝支付通道
                    outerBundle.getString("stagePeriod"), //花呗分期的期数
                    outerBundle.getString("ratelx"),  //花呗补贴
                    UserUtils.getLoginInfo().getVendorinfo().getId(),//商户id
                    UserUtils.getLoginInfo().getUserAtStore().getStoreId(),//门店id
                    UserUtils.getLoginInfo().getUserInfo().getUserId(),//销售经理id
                    DateUtils.getCurrentDate(),//订单时间
                    outerBundle.getString("goodsBrand"),//商品品牌
                    outerBundle.getString("goodsNumber"),//品牌编码
                    "bar_code",//付款码形式
                    authCode,//auth_code ,二维码
                    passId
            );
            // Same request, bob, poll and error dialog sequence as the cash flow; it differs in
            // the request, the trade number it polls, and the success layout.
            RxRetrofit.getInstance().getService().alipayQr(body)
                    .compose(new RxRetrofit.CommonTransformer<>())
                    .subscribe(new BaseObserver<CommonResponse<AlipayQrResponseBody>>(PayResultActivity.this) {
                        /**
                         * Provides the Observer with the means of cancelling (disposing) the
                         * connection (channel) with the Observable (in an asynchronous manner).
                         *
                         * @param d the Disposable instance whose {@link Disposable#dispose()} can
                         *          be called anytime to cancel the connection
                         */
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // As in the cash flow, this is the request subscription, which the
                            // poll replaces once a response arrives.
                            disposable = d;
                            //播放动画
                            animator = ObjectAnimator.ofFloat(new Wrapper(rlPayResult), "marginTop",
                                    -ScreenUtils.dpToPx(PayResultActivity.this, 410), -ScreenUtils.dpToPx(PayResultActivity.this, 400));
                            // The same 400 ms round-trip bob between -410 dp and -400 dp as in the
                            // cash flow.
                            animator.setDuration(200);
                            animator.setRepeatCount(ValueAnimator.INFINITE);
                            animator.setRepeatMode(ValueAnimator.REVERSE);
                            animator.start();
                        }

                        @Override
                        public void onNext(CommonResponse<AlipayQrResponseBody> body) {
                            super.onNext(body);
                            AlipayQrResponseBody responseBody = body.getData();
                            // Saved so the detail button, which this flow shows on success, opens
                            // this order.
                            billId = responseBody.getBillId();
                            Observable.interval(0, 2, TimeUnit.SECONDS)
                                    .subscribe(new BaseObserver<Long>(PayResultActivity.this) {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            super.onSubscribe(d);
                                            // Same handover of the shared field as in the cash
                                            // flow, so the paid check stops this interval.
                                            disposable = d;
                                        }

                                        @Override
                                        public void onNext(Long aLong) {
                                            super.onNext(aLong);
                                            // This flow polls by the response's tradeNo, not by an
                                            // outTradeNo.
                                            RxRetrofit.getInstance().getService()
                                                    .queryOrder(new QueryOrderRequestBody("hb", responseBody.getTradeNo()))
                                                    .compose(new RxRetrofit.CommonTransformer<>())
                                                    .subscribe(new BaseObserver<CommonResponse<QueryOrderResponseBody>>(PayResultActivity.this) {
                                                        @Override
                                                        public void onNext(CommonResponse<QueryOrderResponseBody> body) {
                                                            super.onNext(body);
                                                            QueryOrderResponseBody queryOrderResponseBody = body.getData();
                                                            // Only the first reply that reads exactly "1" while
                                                            // polling is still running gets past this check.
                                                            if ("1".equals(queryOrderResponseBody.getPayStatus()) && !disposable.isDisposed()) {
                                                                disposable.dispose();
                                                                if ("1".equals(queryOrderResponseBody.getBonusCode())) {
                                                                    ivReward.setVisibility(View.VISIBLE);
                                                                } else {
                                                                    ivReward.setVisibility(View.GONE);
                                                                }
                                                                tvHelp.setVisibility(View.GONE);
                                                                btnContinueCollectingMoney.setVisibility(View.VISIBLE);
                                                                btnRecollect.setVisibility(View.GONE);
                                                                btnCollectMoneyRecord.setVisibility(View.VISIBLE);
                                                                ivFailLeaf.setVisibility(View.GONE);
                                                                llPayType.setVisibility(View.VISIBLE);
                                                                // Unlike the cash flow, the detail button is shown,
                                                                // because billId was stored from the response.
                                                                btnCollectMoneyDetail.setVisibility(View.VISIBLE);
                                                                llCollectAmount.setVisibility(View.VISIBLE);
                                                                tvPayStatus.setText("收款成功");
                                                                ivPayStatus.setImageResource(R.drawable.icon_pay_success);
                                                                ivPlaceholderCardPayResult.setImageResource(R.drawable.bg_pay_result_card);
                                                                rlPayResult.setVisibility(View.VISIBLE);
                                                                tvCollectMoneyAmount.setText(amount);
                                                                tvPayType.setText("花呗分期");
                                                                // Stops the bob before the slide for the same reason
                                                                // as in the cash flow.
                                                                animator.end();
                                                                ivCancel.setVisibility(View.GONE);
                                                                tvPaying.setVisibility(View.GONE);
                                                                tvWaiting.setVisibility(View.GONE);
                                                                ivPlaceholderPay.setVisibility(View.GONE);
                                                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(new Wrapper(rlPayResult), "marginTop",
                                                                        ((RelativeLayout.LayoutParams) rlPayResult.getLayoutParams()).topMargin, ScreenUtils.dpToPx(PayResultActivity.this, 50));
                                                                objectAnimator.addListener(new AnimatorListenerAdapter() {
                                                                    @Override
                                                                    public void onAnimationEnd(Animator animation) {
                                                                        super.onAnimationEnd(animation);
                                                                        VoiceUtil.playMoney(PayResultActivity.this, amount);
                                                                    }
                                                                });
                                                                objectAnimator.setDuration(1000).start();
                                                            }
                                                        }

                                                        // A failed query is ignored here as well; the next
                                                        // tick retries.
                                                        @Override
                                                        public void onError(Throwable e) {

                                                        }
                                                    });
                                        }

                                        @Override
                                        protected void onFinish() {
                                            super.onFinish();
                                        }
                                    });
                        }

                        /**
                         * Notifies the Observer that the {@link Observable} has experienced an error condition.
                         * <p>
                         * <p>If the {@link Observable} calls this method, it will not thereafter call {@link #onNext} or
                         * {@link #onComplete}.
                         *
                         * @param e the exception encountered by the Observable
                         */
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // The poll never started, so only the bob needs stopping before the
                            // dialog appears.
                            animator.end();
                            String errorMsg = "未知异常";
                            if (e instanceof NetworkErrorException || e instanceof SocketException) {
                                errorMsg = "网络连接异常,请检查网络";
                            } else if (e instanceof BaseException) {
                                errorMsg = ((BaseException) e).getDisplayMessage();
                            }
                            AlertDialog dialog = new AlertDialog.Builder(PayResultActivity.this)
                                    .setMessage(errorMsg)
                                    .setCancelable(false)
                                    .setPositiveButton("确定", (dialogInterface, which) -> {
                                        finish();
                                    }).create();
                            dialog.show();
                        }
                    });

        } else if (from.equals("cashPaySuccess")) {
            // The result is already known, so there is no request, no poll and no bob: the waiting
            // views are hidden and the card slides straight from its layout margin.
            billId = getIntent().getStringExtra("billId");
            QueryOrderResponseBody queryOrderResponseBody = getIntent().getParcelableExtra("payInfo");
            ivCancel.setVisibility(View.GONE);
            tvPaying.setVisibility(View.GONE);
            tvWaiting.setVisibility(View.GONE);
            ivPlaceholderPay.setVisibility(View.GONE);
            // Shows the reward icon only when the passed-in bonus code equals "1".
            if (queryOrderResponseBody.getBonusCode().equals("1")) {
                ivReward.setVisibility(View.VISIBLE);
            } else {
                ivReward.setVisibility(View.GONE);
            }
            String amount = getIntent().getStringExtra("amount");//订单金额,元为单位
            rlPayResult.setVisibility(View.VISIBLE);
            tvCollectMoneyAmount.setText(amount);
            // This cash success flow hides the detail button, even though billId was read from the
            // extra.
            btnCollectMoneyDetail.setVisibility(View.GONE);
            tvPayType.setText("聚合支付");
            // Same one-second slide to 50 dp and voice afterwards as the polled paths, starting
            // from the margin the layout gave the card.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(new Wrapper(rlPayResult), "marginTop",
                    ((RelativeLayout.LayoutParams) rlPayResult.getLayoutParams()).topMargin, ScreenUtils.dpToPx(this, 50));
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    VoiceUtil.playMoney(PayResultActivity.this, amount);
                }
            });
            objectAnimator.setDuration(1000).start();
        } else if (from.equals("stagePaySuccess")) {
            // Mirrors the cash success flow, except that the detail button is shown and the pay
            // type text differs.
            billId = getIntent().getStringExtra("billId");
            QueryOrderResponseBody queryOrderResponseBody = getIntent().getParcelableExtra("payInfo");
            if (queryOrderResponseBody.getBonusCode().equals("1")) {
                ivReward.setVisibility(View.VISIBLE);
            } else {
                ivReward.setVisibility(View.GONE);
            }
            ivCancel.setVisibility(View.GONE);
            tvPaying.setVisibility(View.GONE);
            tvWaiting.setVisibility(View.GONE);
            ivPlaceholderPay.setVisibility(View.GONE);
            String amount = getIntent().getStringExtra("amount");//订单金额,元为单位
            rlPayResult.setVisibility(View.VISIBLE);
            tvCollectMoneyAmount.setText(amount);
            btnCollectMoneyDetail.setVisibility(View.VISIBLE);
            tvPayType.setText("花呗分期");
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(new Wrapper(rlPayResult), "marginTop",
                    ((RelativeLayout.LayoutParams) rlPayResult.getLayoutParams()).topMargin, ScreenUtils.dpToPx(this, 50));
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    VoiceUtil.playMoney(PayResultActivity.this, amount);
                }
            });
            objectAnimator.setDuration(1000).start();
        }
    }


    @Override
    public void onBackPressed() {
        // "clearPass" is posted only when a non-empty passId came in; "clearText" is always
        // posted. Both go out before the default back handling closes the screen.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("passId")))
            EventBus.getDefault().post(new Event<>(-1, "clearPass", null));
        EventBus.getDefault().post(new Event<Void>(-1, "clearText", null));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click; the switch then routes by view id.
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_reward:
                // Opens the reward screen without closing this one.
                intent = new Intent(this, AssistantRewardActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_help:
                intent = new Intent(this, CollectFailHelpActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_cancel:
                // Posts both finish events so that whichever capture screen subscribes to them
                // closes as well, then closes this screen.
                EventBus.getDefault().post(new Event<Void>(-1, "finishCash", null));
                EventBus.getDefault().post(new Event<Void>(-1, "finishStage", null));
                finish();
                break;
            case R.id.btn_recollect:
                // Closes only this screen and posts no event, so earlier screens keep whatever
                // they had entered.
                finish();
                break;
            case R.id.btn_collect_money_detail:
                intent = new Intent(this, OrderDetailActivity.class);
                // Passes billId as the order number; it is null only in the cash capture flow,
                // where the detail button stays hidden.
                intent.putExtra("orderNo", billId);
                startActivity(intent);
                break;
            case R.id.btn_collect_money_record:
                intent = new Intent(this, BillListActivity.class);
                // Store id and name come from the cached login info, as in the requests.
                intent.putExtra("storeId", UserUtils.getLoginInfo().getUserAtStore().getStoreId());
                intent.putExtra("storeName", UserUtils.getLoginInfo().getUserAtStore().getStoreName());
                // The pay type follows the opening flow: both cash flows map to "zfb" and both
                // installment flows to "hb"; any other value adds no pay type.
                if ("cashCapture".equals(getIntent().getStringExtra("from")) || "cashPaySuccess".equals(getIntent().getStringExtra("from"))) {
                    intent.putExtra("payType", "zfb");//聚合支付zfb
                } else if ("stageCapture".equals(getIntent().getStringExtra("from")) || "stagePaySuccess".equals(getIntent().getStringExtra("from"))) {
                    intent.putExtra("payType", "hb");//花呗分期hb
                }
                startActivity(intent);
                break;
            case R.id.btn_continue_collect_money:
                // Posts the same events as onBackPressed, then closes, so the previous screen can
                // reset for another collection.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("passId")))
                    EventBus.getDefault().post(new Event<>(-1, "clearPass", null));
                EventBus.getDefault().post(new Event<Void>(-1, "clearText", null));
                finish();
                break;
            case R.id.btn_back_home:
                // Posts the same finish events as the cancel icon, then closes.
                EventBus.getDefault().post(new Event<Void>(-1, "finishCash", null));
                EventBus.getDefault().post(new Event<Void>(-1, "finishStage", null));
                finish();
        }
    }

    @Override
    protected void initTopBar() {
        unableNav();
    }

    @Override
    protected void initLayout() {
        // Inflates the layout whose views initView looks up.
        setContentView(R.layout.activity_pay_result);
    }

    /**
     * Lets ObjectAnimator drive a view's top margin: the property name "marginTop" makes it call
     * setMarginTop with each float frame value. The cast inside requires the view's layout params
     * to be RelativeLayout.LayoutParams.
     */
    static class Wrapper {
        RelativeLayout relativeLayout;

        Wrapper(RelativeLayout relativeLayout) {
            this.relativeLayout = relativeLayout;
        }

        public void setMarginTop(float marginTop) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            // The int cast drops the fraction, toward zero; for example -405.7 becomes -405.
            params.topMargin = (int) marginTop;
            // Setting the params again requests a new layout, which is what makes each frame's
            // margin change show.
            relativeLayout.setLayoutParams(params);
        }
    }

    @Override
    public void onDestroy() {
        // Releases what is left running, whichever flow and state the screen ends in.
        super.onDestroy();
        if (disposable != null) {
            // Disposes whatever the field holds at this point, either the pending request or the
            // poll, so no new ticks start after the screen is gone.
            disposable.dispose();
        }
        if (animator != null) {
            // Uses cancel rather than end, so the card is not snapped to the animation's end value
            // on a screen that is going away.
            animator.cancel();
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Sets the music stream back to the level saved in initDates; FLAG_PLAY_SOUND asks the
            // system to play its volume-change sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, oldStreamVolume, AudioManager.FLAG_PLAY_SOUND);
        }
    }
}
