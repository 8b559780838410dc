/*
 * Shows the stores available to the logged-in user and lets them switch the store they are bound
 * to. initView sets up the list with an adapter over storeInfoList. afterInitView fetches the list
 * from the server and refills that same list. A tap on a row sends a bind request for that row's
 * store. On a successful bind the store is saved through UserUtils and the activity closes with
 * RESULT_OK, sliding out with the same animation used by the back button and the back key.
 */
package com.example.am.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.commonadapter.BaseRecyclerViewAdapter;
import com.example.am.model.BindStoreRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.GetStoreListRequestBody;
import com.example.am.model.LoginInfo;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择门店Activity
 */
public class SelectStoreActivity extends MyBaseActivity implements View.OnClickListener {

    private ImageButton ibBack;
    private RecyclerView rvStoreList;
    /**
     * Shared by the adapter and the network callbacks; adapter positions index into this list.
     */
    private List<LoginInfo.StoreInfo> storeInfoList = new ArrayList<>();
    private BaseRecyclerViewAdapter<LoginInfo.StoreInfo> adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_select_store;
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
    }

    @Override
    protected void getIntentData(Intent intent) {

    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // The list request is keyed by the vendor id and user id taken from the saved login info.
        RxRetrofit.getInstance().getService()
                .storeList(new GetStoreListRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(),UserUtils.getLoginInfo().getUserInfo().getUserId()))
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<LoginInfo.StoreInfo>>>(this) {
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // A loading dialog covers the screen from subscription until onFinish
                        // closes it.
                        dialog = CommonGrayDialog.createLoadingDialog(SelectStoreActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<List<LoginInfo.StoreInfo>> commonResponse) {
                        super.onNext(commonResponse);
                        List<LoginInfo.StoreInfo> data = commonResponse.getData();
                        // The existing list is cleared and refilled rather than replaced, and the
                        // notify call relies on the adapter having been created in initView.
                        storeInfoList.clear();
                        storeInfoList.addAll(data);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }

    @Override
    protected void initView() {
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        rvStoreList = findViewById(R.id.rv_store_list);
        rvStoreList.setLayoutManager(new LinearLayoutManager(this));
        rvStoreList.setAdapter(adapter = new BaseRecyclerViewAdapter<LoginInfo.StoreInfo>(this, storeInfoList, R.layout.recycler_item_select_store) {
            @Override
            public void setValueForItem(ViewHolder holder, final int position) {
                LoginInfo.StoreInfo storeInfo = dataList.get(position);
                TextView tvCurrentStore = (TextView) holder.getViewById(R.id.tv_current_store);
                ImageView ivStoreSign = (ImageView) holder.getViewById(R.id.iv_store_sign);
                // A beBind value of exactly "1" marks the currently bound store with the visible
                // label and colored icon; any other value, null included, gets the hidden label
                // and gray icon.
                if (TextUtils.equals(storeInfo.getBeBind(), "1")) {
                    tvCurrentStore.setVisibility(View.VISIBLE);
                    ivStoreSign.setImageResource(R.drawable.icon_store_select);
                } else {
                    tvCurrentStore.setVisibility(View.GONE);
                    ivStoreSign.setImageResource(R.drawable.icon_store_select_gray);
                }
                ((TextView) holder.getViewById(R.id.tv_store_name)).setText(storeInfoList.get(position).getStoreName());
                ((TextView) holder.getViewById(R.id.tv_store_address)).setText(storeInfoList.get(position).getStoreAddress());
            }
        });

        // The tapped position is captured by the callback and used again in onNext to pick the
        // store that gets saved.
        adapter.setOnItemClickListener((holder, position) -> {
            //设置当前门店
            String userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
            RxRetrofit.getInstance().getService()
                    .bindStore(new BindStoreRequestBody(userId, storeInfoList.get(position).getStoreId()))
                    .compose(new RxRetrofit.CommonTransformer<>())
                    .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                        Dialog dialog;

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            dialog = CommonGrayDialog.createLoadingDialog(SelectStoreActivity.this, "");
                        }

                        @Override
                        public void onNext(CommonResponse<String> commonResponse) {
                            super.onNext(commonResponse);
                            // The local save and the close happen only in onNext, so a bind that
                            // never delivers a response leaves the saved store and this screen as
                            // they were.
                            CommonGrayDialog.closeDialog(dialog);
                            //保存当前门店信息
                            UserUtils.saveUserAtStore(storeInfoList.get(position));

                            // The result carries no extras; the chosen store is recorded only
                            // through UserUtils.
                            Intent intent = new Intent();
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            // overridePendingTransition is called right after finish() so the
                            // slide animation replaces the default closing transition.
                            overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
                        }

                        @Override
                        protected void onFinish() {
                            super.onFinish();
                            CommonGrayDialog.closeDialog(dialog);
                        }
                    });

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
                break;
        }
    }

    /**
     * The default back handling closes the activity; finish() and the transition after it apply
     * the same slide animation as the back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }
}
