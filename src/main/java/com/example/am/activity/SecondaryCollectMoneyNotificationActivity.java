/*
 * Shows the store's collection messages as a paged list with pull-to-refresh and load-more.
 * initView wires the refresh layout and a RecyclerView whose adapter binds each message by its pay
 * status, and afterInitView starts the first load as a refresh. getCollectMessage posts vendor,
 * store and user ids with page size 10 and either page 1 or pageNumber; on success it replaces or
 * appends to the shared list and advances pageNumber, and its onFinish stops the matching
 * indicator. Tapping a row opens OrderDetailActivity for that message's bill id.
 */
package com.example.am.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.commonadapter.BaseRecyclerViewAdapter;
import com.example.am.model.CollectMessageRequestBody;
import com.example.am.model.CollectMessageResponseBody;
import com.example.am.model.CommonResponse;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CollectNotificationItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SecondaryCollectMoneyNotificationActivity extends MyBaseActivity {
    private ImageButton ibBack;
    RecyclerView rvCollectMoneyMessage;
    /**
     * Reads list directly, so each change to list has to be followed by notifyDataSetChanged, as
     * onNext does.
     */
    BaseRecyclerViewAdapter<CollectMessageResponseBody> adapter;
    /**
     * Rows shared by the adapter and the click listener; only onNext in getCollectMessage changes
     * it.
     */
    List<CollectMessageResponseBody> list = new ArrayList<>();

    private SmartRefreshLayout srlRefresh;


    /**
     * Next page to request, starting at 1. It advances, or goes back to 2 after a refresh, only
     * after a page arrives, so a failed load-more asks for the same page again and a failed refresh
     * keeps the page of the rows still shown.
     */
    private  int pageNumber = 1;

    @Override
    protected int getContentView() {
        return R.layout.activity_secondary_notification;
    }
    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setStatusBarColor(this,R.color.color_primary_white);
        UIUtil.setLightStatusBar(this);
    }
    @Override
    protected void initView() {
        srlRefresh = findViewById(R.id.srl_refresh);
        // Both gestures share one loader: the flag selects page 1 with a full replace for refresh,
        // and pageNumber with an append for load-more.
        srlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getCollectMessage(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getCollectMessage(true);
            }
        });

        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        rvCollectMoneyMessage = findViewById(R.id.rv_collect_money_message);
        rvCollectMoneyMessage.setLayoutManager(new LinearLayoutManager(this));
        rvCollectMoneyMessage.addItemDecoration(new CollectNotificationItemDecoration(this,  10));

        rvCollectMoneyMessage.setAdapter(adapter = new BaseRecyclerViewAdapter<CollectMessageResponseBody>(this, list, R.layout.recycler_item_secondary_collect_money) {
            @Override
            public void setValueForItem(ViewHolder holder, int position) {
                CollectMessageResponseBody collectMessageResponseBody = list.get(position);

                TextView   tvPayStatus = (TextView)holder.getViewById(R.id.tv_pay_status);
                TextView  tvPayDate = (TextView)holder.getViewById( R.id.tv_pay_date);
                ImageView   ivPayStatus = (ImageView)holder.getViewById( R.id.iv_pay_status);
                TextView   tvPayAmount = (TextView)holder.getViewById(R.id.tv_pay_amount);
                TextView   tvPayType = (TextView)holder.getViewById( R.id.tv_pay_type);
                TextView   tvFromTitle = (TextView)holder.getViewById( R.id.tv_from_title);
                TextView  tvFrom = (TextView)holder.getViewById( R.id.tv_from);
                TextView  tvGoodsModelTitle = (TextView)holder.getViewById( R.id.tv_goods_model_title);
                TextView  tvGoodsModel = (TextView)holder.getViewById( R.id.tv_goods_model);
                TextView  tvGoodsNumberTitle = (TextView)holder.getViewById( R.id.tv_goods_number_title);
                TextView  tvGoodsNumber = (TextView)holder.getViewById(R.id.tv_goods_number);
                TextView  tvRefundReasonTitle = (TextView)holder.getViewById( R.id.tv_refund_reason_title);
                TextView  tvRefundReason = (TextView)holder.getViewById( R.id.tv_refund_reason);
                TextView  tvPlus =(TextView) holder.getViewById( R.id.tv_plus);


                // These texts are set for every status; the rest of the row depends on the switch
                // below.
                tvPayStatus.setText(collectMessageResponseBody.getPayStatusTxt());
                tvPayDate.setText(collectMessageResponseBody.getCreateDate());
                tvPayAmount.setText(collectMessageResponseBody.getMsgTxt1());
                tvPayType.setText(collectMessageResponseBody.getFqName());
                tvFrom.setText(collectMessageResponseBody.getFromTo());
                // Hidden first on every bind because holders are reused, so only statuses 1 and 7
                // end up showing a sign.
                tvPlus.setVisibility(View.GONE);
                // Statuses 0, 1 and 4 use the goods layout and 7 swaps the goods rows for the
                // refund reason; any other status matches no case, so the views the switch would
                // set keep what the reused holder last showed.
                switch ( collectMessageResponseBody.getPayStatus()){
                    case 1:case 0:case 4:
                        tvRefundReasonTitle.setVisibility(View.GONE);
                        tvRefundReason.setVisibility(View.GONE);
                        tvGoodsModelTitle.setVisibility(View.VISIBLE);
                        tvGoodsModel.setVisibility(View.VISIBLE);
                        tvGoodsNumberTitle.setVisibility(View.VISIBLE);
                        tvGoodsNumber.setVisibility(View.VISIBLE);
                        tvFromTitle.setText("来自");
                        tvGoodsModel.setText(collectMessageResponseBody.getBrand());
                        tvGoodsNumber.setText(collectMessageResponseBody.getVehicleSn());
                        ivPayStatus.setVisibility(View.GONE);
                        tvPayStatus.setTextColor(getResources().getColor(R.color.color_text_primary));
                        tvPayAmount.setTextColor(getResources().getColor(R.color.color_text_primary));

                        // Inside the goods layout: 0 shows the waiting icon, 4 switches status and
                        // amount to color_text_third and shows the closed icon, 1 shows "+" before
                        // the amount.
                        if(collectMessageResponseBody.getPayStatus()==0){
                            ivPayStatus.setVisibility(View.VISIBLE);
                            ivPayStatus.setImageResource(R.drawable.icon_collect_message_waiting_pay);
                        }else  if( collectMessageResponseBody.getPayStatus()==4) {
                            tvPayStatus.setTextColor(getResources().getColor(R.color.color_text_third));
                            tvPayAmount.setTextColor(getResources().getColor(R.color.color_text_third));

                            ivPayStatus.setVisibility(View.VISIBLE);
                            ivPayStatus.setImageResource(R.drawable.icon_collect_message_pay_close);
                        }else  if( collectMessageResponseBody.getPayStatus()==1) {
                            tvPlus.setVisibility(View.VISIBLE);
                            tvPlus.setText("+");
                        }
                        break;

                    // Status 7 is drawn as money going out: the reason comes from msgTxt2, the
                    // from title changes, and a "-" sign is shown.
                    case 7:
                        ivPayStatus.setVisibility(View.GONE);
                        tvPayStatus.setTextColor(getResources().getColor(R.color.color_text_primary));
                        tvPayAmount.setTextColor(getResources().getColor(R.color.color_text_primary));
                        tvRefundReasonTitle.setVisibility(View.VISIBLE);
                        tvRefundReason.setVisibility(View.VISIBLE);
                        tvGoodsModelTitle.setVisibility(View.GONE);
                        tvGoodsModel.setVisibility(View.GONE);
                        tvGoodsNumberTitle.setVisibility(View.GONE);
                        tvGoodsNumber.setVisibility(View.GONE);
                        tvFromTitle.setText("退往");
                        tvRefundReason.setText(collectMessageResponseBody.getMsgTxt2());
                        tvPlus.setVisibility(View.VISIBLE);
                        tvPlus.setText("-");
                        break;
                }


            }
        });
        // The position indexes list, which matches the adapter rows because both use the same
        // list.
        adapter.setOnItemClickListener((holder, position) -> {
            Intent intent = new Intent(this,OrderDetailActivity.class);
            intent.putExtra("orderNo",list.get(position).getBillId());
            startActivity(intent);
        });
    }
    @Override
    protected void afterInitView() {
        super.afterInitView();

        // The first load goes through the refresh path, so it asks for page 1 and sets pageNumber
        // to 2 once rows arrive.
        getCollectMessage(true);
    }

    public void getCollectMessage(boolean isRefresh){


        String  vendorId =  UserUtils.getLoginInfo().getVendorinfo().getId();
        int   storeId =  UserUtils.getLoginInfo().getUserAtStore().getStoreId();
        String   userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        // Page size is fixed at 10, and refresh always asks for page 1 whatever pageNumber holds.
        // Example: the first refresh loads page 1 and leaves pageNumber at 2; a load-more requests
        // 2 and leaves 3; a later refresh requests 1 and resets pageNumber to 2 when it arrives.
        CollectMessageRequestBody requestBody = new  CollectMessageRequestBody(
                vendorId,
                storeId,userId,10,isRefresh ? 1 : pageNumber);

        RxRetrofit.getInstance().getService().receiptlist(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<CollectMessageResponseBody>>>(this){
                    @Override
                    public void onNext(CommonResponse<List<CollectMessageResponseBody>> commonResponse) {
                        super.onNext(commonResponse);
                        List<CollectMessageResponseBody> data = commonResponse.getData();

                        // The list and the page are reset only after new data arrives, so the old
                        // rows stay on screen while a refresh runs or if it fails.
                        if(isRefresh){
                            list.clear();
                            pageNumber = 1;
                        }
                        // An empty page still increments pageNumber, so the next load-more asks
                        // for the page after it.
                        list.addAll(data);
                        adapter.notifyDataSetChanged();
                        pageNumber++;
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        if(isRefresh){
                            srlRefresh.finishRefresh();
                        }else{
                            srlRefresh.finishLoadMore();
                        }

                    }
                });
    }




    @Override
    public void onClick(View v) {
        // ibBack's listener is this activity, so its click arrives here after the base handler and
        // finishes the screen.
        super.onClick(v);
        switch(v.getId()){
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
