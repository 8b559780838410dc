/*
 * Shows a paged, pull-to-refresh list of message-center entries for the logged-in user's vendor
 * and store, fetched from the server ten at a time. initView wires up the refresh layout, the back
 * button and a multi-type RecyclerView adapter. onResume and the pull gesture request page 1,
 * while load-more requests the next page. Each response is added to the shared list before the
 * adapter is notified. Each entry's typeId picks one of four layouts, and its status and pay type
 * choose the icons, labels, colours and sign shown, while tapping a row or its header opens a
 * screen chosen by the same typeId.
 */
package com.example.am.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.commonadapter.BaseRecyclerViewAdapter;
import com.example.am.model.CommonResponse;
import com.example.am.model.MessageCenterRequestBody;
import com.example.am.model.MessageCenterResponseBody;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CollectNotificationItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is the click listener, but only for the back button; list and pageNumber are
 * shared between the network callback, the adapter and the row click handler.
 */
public class MessageCenterActivity extends MyBaseActivity implements View.OnClickListener {

    private ImageButton ibBack;

    private RecyclerView rvCollectMoneyNotification;
    /**
     * Kept in a field because the network callback must notify it after changing list, and the row
     * click handler asks it for each row's view type.
     */
    private BaseRecyclerViewAdapter<MessageCenterResponseBody> adapter;

    /**
     * Holds the rows the adapter shows and that the row click handler reads by position. Each
     * response's entries are added here, and a refresh response first empties it.
     */
    private List<MessageCenterResponseBody> list = new ArrayList<>();

    /**
     * Ends the refresh or load-more animation once a request finishes, so each request must call
     * the matching finish method.
     */
    private SmartRefreshLayout srlRefresh;
    /**
     * Holds the page that the next load-more asks for. It starts at 1 and is set back to 1 by each
     * refresh response.
     */
    private int pageNumber = 1;

    @Override
    protected int getContentView() {
        return R.layout.activity_collect_money_notification;
    }

    @Override
    protected void afterInitContentView() {
        // Runs once the content view is in place, tinting the status bar with the primary button
        // colour.
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
    }

    /**
     * Requests one page of up to ten entries: page 1 when isRefresh is true, otherwise the page in
     * pageNumber. The vendor, store and user ids come from the stored login info, so that info and
     * each nested part must be present; if any of them is null, the getter chain throws before any
     * request is sent.
     */
    public void getCollectNotificationList(boolean isRefresh) {
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        int storeId = UserUtils.getLoginInfo().getUserAtStore().getStoreId();
        String userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        // The constructor takes vendor, store, user, page size and page in that order; the page
        // size of 10 is sent with every request, refresh or load-more.
        MessageCenterRequestBody requestBody = new MessageCenterRequestBody(vendorId, storeId, userId, 10, isRefresh ? 1 : pageNumber);
        RxRetrofit.getInstance().getService().messageCenter(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<MessageCenterResponseBody>>>(this) {
                    @Override
                    public void onNext(CommonResponse<List<MessageCenterResponseBody>> commonResponse) {
                        super.onNext(commonResponse);

                        // The response must hold a non-null list, because ArrayList.addAll throws
                        // NullPointerException when given null.
                        List<MessageCenterResponseBody> data = commonResponse.getData();
                        // The list and the page number are reset when the refresh response arrives,
                        // not when the request is sent, so the old entries and their page stay
                        // until the new first page replaces them, or if the refresh fails.
                        if (isRefresh) {
                            list.clear();
                            pageNumber = 1;
                        }
                        list.addAll(data);
                        // A full notify is used because a refresh response can remove rows as well
                        // as add them, so no single range covers the change.
                        adapter.notifyDataSetChanged();
                        // The page number advances only after a response arrives, so a load-more
                        // that gets no response asks for the same page next time. For example, a
                        // refresh sends page 1 and leaves pageNumber at 2, and the next load-more
                        // sends page 2, even when an older load-more answered first.
                        pageNumber++;
                    }

                    @Override
                    protected void onFinish() {
                        // Stops only the indicator that matches this request's kind, so a
                        // load-more that finishes does not end a pull-to-refresh animation, and
                        // the reverse.
                        super.onFinish();
                        if (isRefresh) {
                            srlRefresh.finishRefresh();
                        } else {
                            srlRefresh.finishLoadMore();
                        }
                    }
                });
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 whenever the screen returns to the foreground, including its first
        // display and every return from the screens opened below.
        getCollectNotificationList(true);
    }

    @Override
    protected void initView() {
        srlRefresh = findViewById(R.id.srl_refresh);
        srlRefresh.setPrimaryColorsId(R.color.color_button_primary_default);
        srlRefresh.setOnRefreshListener(refreshLayout -> {

        });
        // The combined listener sends the pull gesture to a page-1 request and the load-more
        // gesture to a request for the next page, through the same method.
        srlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getCollectNotificationList(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getCollectNotificationList(true);
            }
        });

        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        rvCollectMoneyNotification = findViewById(R.id.rv_collect_money_notification);
        rvCollectMoneyNotification.setLayoutManager(new LinearLayoutManager(this));
        rvCollectMoneyNotification.addItemDecoration(new CollectNotificationItemDecoration(this, 10));
        // The adapter is built over the same list object that the network callback fills.
        // MultiItemTypeSupport maps each view type to a layout, and the anonymous subclass
        // supplies each row's type and its binding.
        rvCollectMoneyNotification.setAdapter(adapter = new BaseRecyclerViewAdapter<MessageCenterResponseBody>(
                this, list, new BaseRecyclerViewAdapter.MultiItemTypeSupport() {
            @Override
            public int getLayoutId(int viewType) {
                // Type 1, and any type other than 2, 3 or 4, gets this default layout.
                int layoutId = R.layout.item_collect_money_message;
                switch (viewType) {
                    case 2:
                        layoutId = R.layout.item_redpackage_message;
                        break;
                    case 3:
                        layoutId = R.layout.item_seller_share_benefit;
                        break;
                    case 4:
                        layoutId = R.layout.item_notice_message;
                        break;
                }
                return layoutId;
            }
        }) {
            @Override
            public int getItemViewType(int position) {
                // typeId arrives as a string and must hold a decimal integer; otherwise
                // Integer.valueOf throws NumberFormatException. The result is unboxed to int.
                return Integer.valueOf(dataList.get(position).getTypeId());
            }

            @Override
            public void setValueForItem(ViewHolder holder, int position) {
                MessageCenterResponseBody messageCenter = dataList.get(position);
                TextView tvMessageTitle = (TextView) holder.getViewById(R.id.tv_message_title);
                TextView tvMessageDate = (TextView) holder.getViewById(R.id.tv_message_date);

                tvMessageTitle.setText(messageCenter.getTitle());
                tvMessageDate.setText(messageCenter.getMsgDate());

                // Type 1 rows describe a payment: the amount, a status text, a pay type icon and a
                // row naming the other account.
                if (getItemViewType(position) == 1) {

                    LinearLayout llCollectMoneyHeader = (LinearLayout) holder.getViewById(R.id.ll_collect_money_header);
                    // The header opens a second-level notification screen, which is separate from
                    // the row click that opens the order detail.
                    llCollectMoneyHeader.setOnClickListener(v -> {
                        Intent intent = new Intent(MessageCenterActivity.this, SecondaryCollectMoneyNotificationActivity.class);
                        startActivity(intent);
                    });
                    TextView tvCollectMoneyAmount = (TextView) holder.getViewById(R.id.tv_collect_money_amount);
                    ImageView ivPayType = (ImageView) holder.getViewById(R.id.iv_pay_type);
                    TextView tvCollectMoneyStatus = (TextView) holder.getViewById(R.id.tv_collect_money_status);
                    ImageView ivFrom = (ImageView) holder.getViewById(R.id.iv_from);
                    TextView tvFromAccount = (TextView) holder.getViewById(R.id.tv_from_account);
                    TextView tvFromTo = (TextView) holder.getViewById(R.id.tv_from_to);
                    LinearLayout llFromTo = (LinearLayout) holder.getViewById(R.id.ll_from_to);
                    TextView tvPlus = (TextView) holder.getViewById(R.id.tv_plus);

                    tvFromAccount.setText(messageCenter.getFromTo());
                    // The amount colour is reset on every bind because status 4 below greys it,
                    // and a recycled row would otherwise keep that grey.
                    tvCollectMoneyAmount.setTextColor(getResources().getColor(R.color.color_text_primary));
                    tvCollectMoneyAmount.setText(messageCenter.getMsgTxt1());
                    tvCollectMoneyStatus.setText(messageCenter.getMsgTxt2());
                    // Statuses 0, 1 and 7 share the same icon setup and differ only in label, sign
                    // and row visibility; status 4 uses the failure icon set instead.
                    switch (messageCenter.getStatus()) {
                        case 0://下单
                        case 1://收款成功或者交易完成
                        case 7://退款
                            // The pay type code is matched exactly and case-sensitively, and it
                            // sets both the small source icon and the larger pay type icon.
                            switch (messageCenter.getPayType()) {
                                case "hb":
                                    ivFrom.setImageResource(R.drawable.icon_from_alipay);
                                    ivPayType.setImageResource(R.drawable.icon_collect_notification_huabaistage);
                                    break;
                                case "zfb":
                                    ivFrom.setImageResource(R.drawable.icon_from_alipay);
                                    ivPayType.setImageResource(R.drawable.icon_collect_money_alipay);
                                    break;
                                case "wx":
                                    ivFrom.setImageResource(R.drawable.icon_from_wx);
                                    ivPayType.setImageResource(R.drawable.icon_collect_money_wx);
                                    break;
                                case "ws":
                                    ivFrom.setImageResource(R.drawable.icon_from_ws);
                                    ivPayType.setImageResource(R.drawable.icon_collect_money_ws);
                                    break;
                            }
                            tvCollectMoneyStatus.setTextColor(getResources().getColor(R.color.color_text_third));

                            // Defaults come first and each status then overrides them. For
                            // example, status 7 changes the label, shows the sign as "-" and keeps
                            // the account row; status 1 keeps the label and shows "+"; status 0
                            // hides the sign and the whole account row and uses the waiting colour
                            // for the status text.
                            tvFromTo.setText("来自");
                            tvPlus.setVisibility(View.GONE);
                            if (messageCenter.getStatus() == 7) {//退款的样式
                                tvFromTo.setText("退往");
                                tvPlus.setVisibility(View.VISIBLE);
                                tvPlus.setText("-");
                            } else if (messageCenter.getStatus() == 1) {//收款成功的样式
                                tvPlus.setVisibility(View.VISIBLE);
                                tvPlus.setText("+");
                            }
                            llFromTo.setVisibility(View.VISIBLE);
                            if (messageCenter.getStatus() == 0) {
                                llFromTo.setVisibility(View.GONE);
                                tvCollectMoneyStatus.setTextColor(getResources().getColor(R.color.color_waiting_pay_text));
                            }

                            break;
                        case 4://收款失败
                            switch (messageCenter.getPayType()) {
                                case "hb":
                                    ivFrom.setImageResource(R.drawable.icon_from_alipay);
                                    ivPayType.setImageResource(R.drawable.icon_collect_notification_huabaistage_fail);
                                    break;
                                case "zfb":
                                    ivFrom.setImageResource(R.drawable.icon_from_alipay);
                                    ivPayType.setImageResource(R.drawable.icon_collect_money_alipay_fail);
                                    break;
                                case "wx":
                                    ivFrom.setImageResource(R.drawable.icon_from_wx);
                                    ivPayType.setImageResource(R.drawable.icon_collect_money_wx_fail);
                                    break;
                                case "ws":
                                    ivFrom.setImageResource(R.drawable.icon_from_ws);
                                    ivPayType.setImageResource(R.drawable.icon_collect_money_ws_fail);
                                    break;
                            }
                            // Failed payments grey the amount as well as the status text, and they
                            // show the account row only when fromTo is not empty.
                            tvCollectMoneyAmount.setTextColor(getResources().getColor(R.color.color_text_third));
                            if (TextUtils.isEmpty(messageCenter.getFromTo())) {
                                llFromTo.setVisibility(View.GONE);
                            } else {
                                llFromTo.setVisibility(View.VISIBLE);
                                tvFromTo.setText("来自");
                                tvFromAccount.setText(messageCenter.getFromTo());
                            }
                            tvPlus.setVisibility(View.GONE);
                            tvCollectMoneyStatus.setTextColor(getResources().getColor(R.color.color_text_third));
                            break;
                    }
                } else if (getItemViewType(position) == 2) {
                    TextView tvRedpackageInfo = (TextView) holder.getViewById(R.id.tv_redpackage_info);
                    TextView tvFrom = (TextView) holder.getViewById(R.id.tv_from);
                    ImageView ivFrom = (ImageView) holder.getViewById(R.id.iv_from);
                    TextView tvFromAccount = (TextView) holder.getViewById(R.id.tv_from_account);
                    LinearLayout llRedpackageStatus = (LinearLayout) holder.getViewById(R.id.ll_redpackage_status);
                    TextView tvRedpackageStatus = (TextView) holder.getViewById(R.id.tv_redpackage_status);
                    LinearLayout llRedpackageFrom = (LinearLayout) holder.getViewById(R.id.ll_redpackage_from);
                    TextView tvPlus = (TextView) holder.getViewById(R.id.tv_plus);

                    // Type 2 rows show msgTxt1 as the main text and fromTo as the source account.
                    tvRedpackageInfo.setText(messageCenter.getMsgTxt1());
                    tvFromAccount.setText(messageCenter.getFromTo());
                    // Statuses 0, -1 and -2 use the message icon and hide the sign; of these, only
                    // -1 and -2 show the status row filled from msgTxt2. Status 1 shows the sign,
                    // the transferred-in label, the other source icon and the status row.
                    switch (messageCenter.getStatus()) {
                        case 0:
                        case -1:
                        case -2:
                            tvPlus.setVisibility(View.GONE);
                            tvFrom.setText("来自");
                            ivFrom.setImageResource(R.drawable.icon_yintu_message);
                            llRedpackageStatus.setVisibility(View.GONE);

                            if (messageCenter.getStatus() == -1 || messageCenter.getStatus() == -2) {
                                llRedpackageStatus.setVisibility(View.VISIBLE);
                                tvRedpackageStatus.setText(messageCenter.getMsgTxt2());
                            }
                            tvPlus.setVisibility(View.GONE);
                            break;
                        case 1:
                            tvPlus.setVisibility(View.VISIBLE);
                            tvPlus.setVisibility(View.VISIBLE);
                            tvFrom.setText("已转入");
                            ivFrom.setImageResource(R.drawable.icon_from_alipay);
                            llRedpackageStatus.setVisibility(View.VISIBLE);
                            tvRedpackageStatus.setText(messageCenter.getMsgTxt2());
                            break;
                    }

                    // The source row's visibility depends only on whether fromTo is empty,
                    // whatever the status is, and it is set after the status switch has run.
                    if (TextUtils.isEmpty(messageCenter.getFromTo())) {
                        llRedpackageFrom.setVisibility(View.GONE);
                    } else {
                        llRedpackageFrom.setVisibility(View.VISIBLE);
                    }

                } else if (getItemViewType(position) == 3) {

                    TextView tvShareBenefitAmount = (TextView) holder.getViewById(R.id.tv_share_benefit_amount);
                    TextView tvShareBenefitStatus = (TextView) holder.getViewById(R.id.tv_share_benefit_status);
                    TextView tvFromTo = (TextView) holder.getViewById(R.id.tv_from_to);
                    ImageView ivFrom = (ImageView) holder.getViewById(R.id.iv_from);
                    TextView tvFromAccount = (TextView) holder.getViewById(R.id.tv_from_account);
                    LinearLayout llShareBenefitFrom = (LinearLayout) holder.getViewById(R.id.ll_share_benefit_from);
                    TextView tvPlus = (TextView) holder.getViewById(R.id.tv_plus);

                    // Type 3 rows take their amount from msgTxt1 and their status text from
                    // msgTxt2; the source row is shown only when fromTo is not empty.
                    tvShareBenefitAmount.setText(messageCenter.getMsgTxt1());
                    tvShareBenefitStatus.setText(messageCenter.getMsgTxt2());

                    if (TextUtils.isEmpty(messageCenter.getFromTo())) {
                        llShareBenefitFrom.setVisibility(View.GONE);
                    } else {
                        llShareBenefitFrom.setVisibility(View.VISIBLE);
                    }
                    // Statuses 1, 2 and 4 show the message icon and the "from" label without the
                    // sign, while status 3 shows the transferred-in label, the other source icon
                    // and the sign. In every status handled here, tvFromAccount ends up showing
                    // fromTo.
                    switch (messageCenter.getStatus()) {
                        case 1:
                        case 2:
                        case 4:
                            tvFromAccount.setText(messageCenter.getMsgTxt1());
                            tvShareBenefitStatus.setText(messageCenter.getMsgTxt2());

                            tvFromTo.setText("来自");
                            ivFrom.setImageResource(R.drawable.icon_yintu_message);
                            tvFromAccount.setText(messageCenter.getFromTo());
                            tvPlus.setVisibility(View.GONE);
                            break;
                        case 3:
                            tvFromTo.setText("已转入");
                            ivFrom.setImageResource(R.drawable.icon_from_alipay);
                            tvFromAccount.setText(messageCenter.getFromTo());
                            tvPlus.setVisibility(View.VISIBLE);
                            break;
                    }

                } else if (getItemViewType(position) == 4) {
                    // Type 4 rows show msgTxt1 as the notice title. Tapping the header opens a
                    // fixed notice-list page in the web view screen, whereas tapping the row opens
                    // the address carried in msgId.
                    LinearLayout llNoticeHeader = (LinearLayout) holder.getViewById(R.id.ll_notice_header);
                    TextView tvNoticeTitle = (TextView) holder.getViewById(R.id.tv_notice_title);
                    tvNoticeTitle.setText(messageCenter.getMsgTxt1());
                    llNoticeHeader.setOnClickListener(v -> {
                        Intent intent = new Intent(MessageCenterActivity.this, CommonWebViewActivity.class);
                        intent.putExtra("type", 0XF1F1);
                        intent.putExtra("url", "http://pda.notice-portal.example/pullnew/#/allNotice");
                        startActivity(intent);
                    });
                }

            }
        });
        // The row click chooses its target by the same typeId used for the layout, and rows of any
        // other type do nothing when tapped.
        adapter.setOnItemClickListener((holder, position) -> {
            if (adapter.getItemViewType(position) == 1) {
                Intent intent = new Intent(MessageCenterActivity.this, OrderDetailActivity.class);
                // For payment rows, msgId is passed as the order number extra. The row is looked
                // up in list by position, so list must still line up with the adapter's rows.
                intent.putExtra("orderNo", list.get(position).getMsgId());
                startActivity(intent);
            } else if (adapter.getItemViewType(position) == 2) {
                Intent intent = new Intent(MessageCenterActivity.this, AssistantRewardActivity.class);
                startActivity(intent);
            } else if (adapter.getItemViewType(position) == 3) {
                Intent intent = new Intent(MessageCenterActivity.this, ShareBenefitActivity.class);
                startActivity(intent);
            } else if (adapter.getItemViewType(position) == 4) {
                Intent intent = new Intent(MessageCenterActivity.this, CommonWebViewActivity.class);
                intent.putExtra("type", 0XF1F1);
                // For notice rows, the page address comes from msgId rather than from a fixed
                // address.
                intent.putExtra("url", list.get(position).getMsgId());
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener, and tapping it closes
        // the screen.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
