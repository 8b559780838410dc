/*
 * Shows a paged list of the logged-in salesperson's reward entries, lets the user claim an entry
 * whose status is 0, and shows or prompts for the linked Alipay account. initView wires the
 * pull-to-refresh layout, the row adapter, the claim click handler and the toolbar offset.
 * afterInitView then loads page one through getRewardData, which shares the list and pageNumber
 * fields with the adapter and the load-more callback. A successful claim opens an animated result
 * dialog, and closing it reloads page one. Returning from the account update screen with RESULT_OK
 * re-reads the cached login info and redraws the account section.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.application.App;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.commonadapter.BaseRecyclerViewAdapter;
import com.example.am.model.AssistantReward;
import com.example.am.model.AssistantRewardRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.GetRewardResponseBody;
import com.example.am.util.AmountUtils;
import com.example.am.util.ScreenUtils;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistantRewardActivity extends MyBaseActivity {
    private ImageButton ibAssistantRewardHelp;
    private ImageButton ibBack;
    private RecyclerView rvReward;
    /**
     * Backing data for the adapter, which receives this same instance. getRewardData clears it on
     * refresh and appends to it on load-more, and the item click handler indexes into it by
     * adapter position.
     */
    private List<AssistantReward.RewardBean> list = new ArrayList<>();
    private Button btnUnbind;
    private TextView tvReceieved;
    private SmartRefreshLayout srlRefresh;
    /**
     * Page to request next. getRewardData resets it to 1 on refresh and increments it after every
     * successful response. For example, a refresh fetches page 1 and leaves it at 2, so the next
     * load-more fetches page 2.
     */
    private int pageNumber = 1; //分页number，默认为1
    private RelativeLayout rlToolbar;
    private RelativeLayout rlAlipayInfo;
    private TextView tvAlipayAccount;
    private TextView tvRewardDescription;
    private LinearLayout llBindAlipay;
    private Button btnBindAlipay;
    /**
     * Shared by the bind button and the unbind button, which both open the same screen.
     * onActivityResult only checks the result code, so this value is never compared.
     */
    private static final int REQUEST_CODE_UPDATE_ALIPAY_ACCOUNT = 0xA1A1;
    private BaseRecyclerViewAdapter<AssistantReward.RewardBean> adapter;
    private LinearLayout llEmpty;

    @Override
    protected int getContentView() {
        return R.layout.activity_assistant_reward;
    }

    @Override
    protected void initView() {
        llEmpty = findViewById(R.id.ll_empty);
        //刷新
        srlRefresh = findViewById(R.id.srl_refresh);
        // Pull-to-refresh restarts from page one and replaces the list. Swiping up appends the
        // next page.
        srlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getRewardData(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getRewardData(true);
            }
        });
        rlToolbar = findViewById(R.id.rl_toolbar);
        btnUnbind = findViewById(R.id.btn_unbind);
        btnUnbind.setOnClickListener(this);
        tvReceieved = findViewById(R.id.tv_receieved);
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        ibAssistantRewardHelp = findViewById(R.id.ib_assistant_reward_help);
        ibAssistantRewardHelp.setOnClickListener(this);
        //支付宝信息
        rlAlipayInfo = findViewById(R.id.rl_alipay_info);
        tvAlipayAccount = findViewById(R.id.tv_alipay_account);
        tvRewardDescription = findViewById(R.id.tv_reward_description);
        //绑定支付宝
        llBindAlipay = findViewById(R.id.ll_bind_alipay);
        btnBindAlipay = findViewById(R.id.btn_bind_alipay);
        // Read from the cached login info. The chained getters require both the login info and its
        // third-account info to be non-null.
        String alipayAccount = UserUtils.getLoginInfo().getThirdacntinfo().getAlipayAccount();
        String alipayName = UserUtils.getLoginInfo().getThirdacntinfo().getAlipayName();
        // A null or empty account shows the bind prompt and hides both the account row and the
        // reward description.
        if (TextUtils.isEmpty(alipayAccount)) { //未绑定支付宝
            llBindAlipay.setVisibility(View.VISIBLE);
            tvRewardDescription.setVisibility(View.GONE);
            rlAlipayInfo.setVisibility(View.GONE);

            // This listener is attached only when the account is unbound at startup. It launches
            // the same screen, with the same updateType 0, as the unbind button.
            btnBindAlipay.setOnClickListener(v -> {
                Intent intent = new Intent(AssistantRewardActivity.this, UpdatePassWordActivity.class);
                intent.putExtra("updateType", 0);
                startActivityForResult(intent, REQUEST_CODE_UPDATE_ALIPAY_ACCOUNT);
            });
        } else { //显示支付宝信息
            rlAlipayInfo.setVisibility(View.VISIBLE);
            tvAlipayAccount.setText(alipayAccount);
            // The name is appended only when present, giving text such as "acct ( name )".
            // Otherwise the bare account is shown.
            if (!TextUtils.isEmpty(alipayName)) {
                tvAlipayAccount.setText(alipayAccount + " ( " + alipayName + " ) ");
            }
            llBindAlipay.setVisibility(View.GONE);
            tvRewardDescription.setVisibility(View.VISIBLE);
        }
        rvReward = findViewById(R.id.rv_reward);
        rvReward.setLayoutManager(new LinearLayoutManager(this));
        // Styles each row by its status code. 0 shows the maximum bonus as claimable, 1 shows the
        // bonus actually received, and -1 and -2 show the maximum bonus greyed out. The last two
        // differ only in their overlay image.
        adapter = new BaseRecyclerViewAdapter<AssistantReward.RewardBean>(this, list, R.layout.list_assistant_reward) {
            @Override
            public void setValueForItem(ViewHolder holder, int position) {
                AssistantReward.RewardBean assiatantReward = dataList.get(position);
                ((TextView) holder.getViewById(R.id.tv_order_number)).setText("订单 " + assiatantReward.getBillId());
                ((TextView) holder.getViewById(R.id.tv_activity_name)).setText("活动 " + assiatantReward.getActivityName());
                ((TextView) holder.getViewById(R.id.tv_expire_time)).setText("到期 " + assiatantReward.getEndTime());
                //过期图标
                ImageView ivRedpackageInvalid = (ImageView) holder.getViewById(R.id.iv_redpackage_invalid);
                // Amounts are passed to AmountUtils.changeF2Y as strings. If it throws, the
                // exception is only logged, and the amount view keeps whatever text it had before.
                if (assiatantReward.getStatus() == 0) { //可领取
                    ivRedpackageInvalid.setVisibility(View.GONE);
                    ((TextView) holder.getViewById(R.id.tv_reward_action)).setText("去领取");
                    ((TextView) holder.getViewById(R.id.tv_reward_action)).setTextColor(getResources().getColor(R.color.color_bg_primary_white));
                    ((TextView) holder.getViewById(R.id.tv_max_amount)).setTextColor(getResources().getColor(R.color.color_assistant_reward_getreward));
                    ((TextView) holder.getViewById(R.id.tv_rmb)).setTextColor(getResources().getColor(R.color.color_assistant_reward_getreward));
                    try {
                        ((TextView) holder.getViewById(R.id.tv_max_amount)).setText(AmountUtils.changeF2Y(assiatantReward.getBonusMax() + ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((TextView) holder.getViewById(R.id.tv_max)).setText("最高可领取");
                    ((ImageView) holder.getViewById(R.id.iv_reward_icon)).setImageResource(R.drawable.icon_reward_available);
                    holder.getViewById(R.id.ll_reward_action).setBackgroundColor(getResources().getColor(R.color.color_assistant_reward_getreward));
                } else if (assiatantReward.getStatus() == 1) { //已领取
                    ivRedpackageInvalid.setVisibility(View.GONE);
                    ((TextView) holder.getViewById(R.id.tv_reward_action)).setText("已领取");
                    ((TextView) holder.getViewById(R.id.tv_expire_time)).setText("已转入支付宝账户");
                    ((TextView) holder.getViewById(R.id.tv_reward_action)).setTextColor(getResources().getColor(R.color.color_text_primary));
                    ((TextView) holder.getViewById(R.id.tv_rmb)).setTextColor(getResources().getColor(R.color.color_text_primary));
                    try {
                        ((TextView) holder.getViewById(R.id.tv_max_amount)).setText(AmountUtils.changeF2Y(assiatantReward.getBonus() + ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((TextView) holder.getViewById(R.id.tv_max_amount)).setTextColor(getResources().getColor(R.color.color_text_primary));
                    ((TextView) holder.getViewById(R.id.tv_max)).setText("领到金额");
                    ((ImageView) holder.getViewById(R.id.iv_reward_icon)).setImageResource(R.drawable.icon_reward_received);
                    holder.getViewById(R.id.ll_reward_action).setBackgroundColor(getResources().getColor(R.color.color_assistant_reward_invalid));
                } else if (assiatantReward.getStatus() == -1) { //已作废
                    ivRedpackageInvalid.setVisibility(View.VISIBLE);
                    ivRedpackageInvalid.setImageResource(R.drawable.icon_redpackage_overdue);
                    ((TextView) holder.getViewById(R.id.tv_reward_action)).setText("已作废");
                    ((TextView) holder.getViewById(R.id.tv_rmb)).setTextColor(getResources().getColor(R.color.color_text_third));
                    ((TextView) holder.getViewById(R.id.tv_reward_action)).setTextColor(getResources().getColor(R.color.color_bg_primary_white));
                    ((TextView) holder.getViewById(R.id.tv_max_amount)).setTextColor(getResources().getColor(R.color.color_text_third));
                    try {
                        ((TextView) holder.getViewById(R.id.tv_max_amount)).setText(AmountUtils.changeF2Y(assiatantReward.getBonusMax() + ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((TextView) holder.getViewById(R.id.tv_max)).setText("最高可领取");
                    ((ImageView) holder.getViewById(R.id.iv_reward_icon)).setImageResource(R.drawable.icon_reward_liekai);
                    holder.getViewById(R.id.ll_reward_action).setBackgroundColor(getResources().getColor(R.color.color_assistant_reward_invalid));
                } else if (assiatantReward.getStatus() == -2) { //已作废
                    ivRedpackageInvalid.setVisibility(View.VISIBLE);
                    ivRedpackageInvalid.setImageResource(R.drawable.icon_redpackage_refunded);
                    ((TextView) holder.getViewById(R.id.tv_reward_action)).setText("已作废");
                    ((TextView) holder.getViewById(R.id.tv_rmb)).setTextColor(getResources().getColor(R.color.color_text_third));
                    ((TextView) holder.getViewById(R.id.tv_reward_action)).setTextColor(getResources().getColor(R.color.color_bg_primary_white));
                    ((TextView) holder.getViewById(R.id.tv_max_amount)).setTextColor(getResources().getColor(R.color.color_text_third));
                    try {
                        ((TextView) holder.getViewById(R.id.tv_max_amount)).setText(AmountUtils.changeF2Y(assiatantReward.getBonusMax() + ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((TextView) holder.getViewById(R.id.tv_max)).setText("最高可领取");
                    ((ImageView) holder.getViewById(R.id.iv_reward_icon)).setImageResource(R.drawable.icon_reward_liekai);
                    holder.getViewById(R.id.ll_reward_action).setBackgroundColor(getResources().getColor(R.color.color_assistant_reward_invalid));
                }
            }
        };
        rvReward.setAdapter(adapter);
        // Only rows with status 0 react to a click. The account is re-read here rather than taken
        // from initView, so an account bound after the screen opened is honoured. A missing
        // account stops the claim with a toast.
        adapter.setOnItemClickListener((holder, position) -> {
            if (list.get(position).getStatus() == 0) { //可领取
                AssistantReward.RewardBean assiatantReward = list.get(position);
                String currentAlipayAccount = UserUtils.getLoginInfo().getThirdacntinfo().getAlipayAccount();
                if (TextUtils.isEmpty(currentAlipayAccount)) {
                    ToastUtils.showShort("请先绑定支付宝账号");
                    return;
                }
                // Builds the claim body from the row's billId and the logged-in user id. A
                // JSONException is only logged, and the request is sent with whatever fields were
                // put.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("billId", assiatantReward.getBillId());
                    jsonObject.put("loginUserId", UserUtils.getLoginInfo().getUserInfo().getUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                RxRetrofit.getInstance().getService().getReward(requestBody)
                        .compose(new RxRetrofit.CommonTransformer<>())
                        .subscribe(new BaseObserver<CommonResponse<GetRewardResponseBody>>(this) {
                            Dialog dialog;

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                // Disables the tapped row while the claim is in flight so it
                                // cannot be claimed twice. onError and onFinish turn it back on.
                                holder.itemView.setClickable(false);
                                dialog = CommonGrayDialog.createLoadingDialog(AssistantRewardActivity.this, "");
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                holder.itemView.setClickable(true);
                                if (null != dialog) {
                                    CommonGrayDialog.closeDialog(dialog);
                                }
                            }

                            @Override
                            public void onNext(CommonResponse<GetRewardResponseBody> commonResponse) {
                                super.onNext(commonResponse);
                                if (null != dialog) {
                                    CommonGrayDialog.closeDialog(dialog);
                                }
                                // This local AlertDialog shadows the loading-dialog field. The
                                // close button's lambda below refers to this result dialog, not
                                // the loading one.
                                AlertDialog dialog = new AlertDialog.Builder(AssistantRewardActivity.this).create();
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                                // Called after show() because the window background is replaced
                                // with an empty ColorDrawable. This leaves only the inflated
                                // layout visible.
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                                //领取结果弹窗布局
                                View view = LayoutInflater.from(AssistantRewardActivity.this).inflate(R.layout.dialog_assistant_reward, null);
                                ((TextView) view.findViewById(R.id.tv_order_number)).setText("订单号 " + assiatantReward.getBillId());
                                // The amount comes from the server response's getBonus, not from
                                // the row, so the dialog shows the amount actually granted.
                                try {
                                    ((TextView) view.findViewById(R.id.tv_reward_amount)).setText(AmountUtils.changeF2Y("" + commonResponse.getData().getBonus()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                RelativeLayout rewardContent = view.findViewById(R.id.rl_reward_content);
                                ImageButton imageButton = view.findViewById(R.id.ib_close_dialog);
                                imageButton.setOnClickListener(v -> {
                                    //dialog关闭,dialog文字平移动画效果
                                    final Animation closeAnimation = new TranslateAnimation(0, 0, -ScreenUtils.dpToPx(AssistantRewardActivity.this, 78), -10);
                                    closeAnimation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            dialog.cancel();
                                            getRewardData(true);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }
                                    });
                                    closeAnimation.setDuration(1000);
                                    closeAnimation.setFillAfter(true);
                                    rewardContent.startAnimation(closeAnimation);
                                });
                                //dialog显示动画
                                final Animation animation = new TranslateAnimation(0, 0, 0, -ScreenUtils.dpToPx(AssistantRewardActivity.this, 78));
                                animation.setDuration(1000);
                                animation.setFillAfter(true);
                                rewardContent.startAnimation(animation);
                                // The inflated layout is set as the content after show() and after
                                // both animations are configured.
                                dialog.setContentView(view);
                            }

                            @Override
                            protected void onFinish() {
                                super.onFinish();
                                holder.itemView.setClickable(true);
                                if (null != dialog) {
                                    CommonGrayDialog.closeDialog(dialog);
                                }
                            }
                        });
            }
        });
        //让状态栏高度撑开布局，实现全屏效果
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(App.getInstance());
        // The cast requires rl_toolbar's parent to be a RelativeLayout. The toolbar is pushed down
        // by the status bar height so it sits below the status bar in the full-screen layout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlToolbar.getLayoutParams();
        lp.topMargin = statusBarHeight;
        rlToolbar.setLayoutParams(lp);
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // Runs after initView, so the adapter and refresh layout exist before the first response
        // arrives.
        getRewardData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_assistant_reward_help:
                Intent intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("type", 0xF6F6);
                startActivity(intent);
                break;
            case R.id.btn_unbind:
                Intent unbindIntent = new Intent(this, UpdatePassWordActivity.class);
                unbindIntent.putExtra("updateType", 0);
                // The unbind button reuses the bind flow. The result is handled in
                // onActivityResult.
                startActivityForResult(unbindIntent, REQUEST_CODE_UPDATE_ALIPAY_ACCOUNT);
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK triggers a redraw regardless of request code. The branches mirror the
        // display logic in initView, using the freshly cached account and name.
        if (resultCode == RESULT_OK) {
            String alipayAccount = UserUtils.getLoginInfo().getThirdacntinfo().getAlipayAccount();
            String alipayName = UserUtils.getLoginInfo().getThirdacntinfo().getAlipayName();
            if (TextUtils.isEmpty(alipayAccount)) { //未绑定支付宝
                llBindAlipay.setVisibility(View.VISIBLE);
                tvRewardDescription.setVisibility(View.GONE);
                rlAlipayInfo.setVisibility(View.GONE);
            } else { //显示支付宝信息
                rlAlipayInfo.setVisibility(View.VISIBLE);
                tvAlipayAccount.setText(alipayAccount);
                if (!TextUtils.isEmpty(alipayName)) {
                    tvAlipayAccount.setText(alipayAccount + " ( " + alipayName + " ) ");
                }
                llBindAlipay.setVisibility(View.GONE);
                tvRewardDescription.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requests one page of rewards, either replacing the list (isRefresh true) or appending to it.
     * isRefresh also selects which refresh-layout indicator is finished.
     */
    public void getRewardData(boolean isRefresh) {
        if (isRefresh) {
            pageNumber = 1;
        }
        //参数
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        String salesmanId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        // Requests a page size of 10 using the current pageNumber. The vendor id and user id come
        // from the cached login info.
        AssistantRewardRequestBody assistantRewardRequestBody = new AssistantRewardRequestBody(vendorId, salesmanId, 10, pageNumber);
        RxRetrofit.getInstance().getService().assistantReward(assistantRewardRequestBody).compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<AssistantReward>>(this) {
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(AssistantRewardActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<AssistantReward> commonResponse) {
                        super.onNext(commonResponse);
                        AssistantReward data = commonResponse.getData();
                        // On refresh the list is cleared only after a response arrives, so a
                        // failed refresh keeps the old rows.
                        if (isRefresh) {
                            list.clear();
                        }
                        list.addAll(data.getList());
                        adapter.notifyDataSetChanged();
                        try {
                            // getSum is the total already received. It is formatted the same way
                            // as the row amounts, and a formatting failure leaves the previous
                            // total.
                            tvReceieved.setText(AmountUtils.changeF2Y(data.getSum() + ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The empty view is updated only on refresh. An empty load-more page
                        // leaves it unchanged, since earlier rows are still shown.
                        if (isRefresh) {
                            if (data.getList().size() != 0) {
                                llEmpty.setVisibility(View.GONE);
                            } else {
                                llEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                        // Increments even when the page came back empty, so a further load-more
                        // asks for the page after it.
                        pageNumber++;
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // Closes the loading dialog and ends the indicator matching the call. The
                        // first load from afterInitView counts as a refresh, so it calls
                        // finishRefresh.
                        CommonGrayDialog.closeDialog(dialog);
                        if (isRefresh) {
                            srlRefresh.finishRefresh();
                        } else {
                            srlRefresh.finishLoadMore();
                        }
                    }
                });
    }

}
