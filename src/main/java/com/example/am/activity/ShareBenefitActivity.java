/*
 * Shows a pull-to-refresh list of share benefit records for the logged-in user's vendor, store and
 * user. initView wires the views and the adapter, then afterInitView loads page 1, and each swipe
 * loads page 1 again. getShareBenefitData posts the request, and its observer refills the one list
 * instance that the adapter also holds, then notifies the adapter. Each row's layout is picked
 * from the record's pay status, and the toolbar is pushed below the status bar.
 */
package com.example.am.activity;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.example.am.R;
import com.example.am.application.App;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.commonadapter.BaseRecyclerViewAdapter;
import com.example.am.model.CollectMessageRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.ShareBenefitResponseBody;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CollectNotificationItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ShareBenefitActivity extends MyBaseActivity {
    private SwipeRefreshLayout srlRefresh;
    private RecyclerView rvContent;
    /**
     * The adapter is given this list by reference. Responses clear and refill it in place instead
     * of replacing it, so the adapter keeps reading the same object.
     */
    private List<ShareBenefitResponseBody> list = new ArrayList<>();
    private BaseRecyclerViewAdapter<ShareBenefitResponseBody> adapter;
    private Toolbar toolbar;
    @Override
    protected int getContentView() {
        return R.layout.activity_share_benefit;
    }

    @Override
    protected void initView() {
        ImageButton ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        srlRefresh = findViewById(R.id.srl_refresh);
        srlRefresh.setColorSchemeResources(R.color.color_button_primary_default);
        // Both this listener and afterInitView ask for page 1, so a refresh always restarts from
        // the first page.
        srlRefresh.setOnRefreshListener(() -> getShareBenefitData(1));
        rvContent = findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.addItemDecoration(new CollectNotificationItemDecoration(this,10));
        // The lambda maps a view type to a layout. 2 gives the no-income layout, 3 gives the
        // confirmed layout, and any other value, such as 0 or 1, gives the no-bill layout.
        rvContent.setAdapter(adapter = new BaseRecyclerViewAdapter<ShareBenefitResponseBody>(this, list, viewType -> {
            int layoutId = R.layout.recycler_item_share_benefit_no_bill;
            switch (viewType){
                case 2:
                    layoutId = R.layout.recycler_item_share_benefit_no_income;
                    break;
                case 3:
                    layoutId = R.layout.recycler_item_share_benefit_confirmed;
                    break;
                default:
                    break;
            }
            return layoutId;
        }) {
            @Override
            public int getItemViewType(int position) {
                // The view type is the record's pay status, which feeds the layout switch above.
                // For example, a record with pay status 3 is drawn with the confirmed layout.
                return list.get(position).getPayStatus();
            }

            @Override
            public void setValueForItem(ViewHolder holder, int position) {

            }
        });

        // The height is read through the application context and becomes the toolbar's top margin
        // below.
        int mStatusBarHeight = StatusBarUtil.getStatusBarHeight(App.getInstance());
        toolbar = findViewById(R.id.toolbar);
        CollapsingToolbarLayout.LayoutParams toolbarLayouts = (CollapsingToolbarLayout
                .LayoutParams) toolbar.getLayoutParams();
        // 为状态栏预留空间
        toolbarLayouts.topMargin = mStatusBarHeight;
        toolbar.setLayoutParams(toolbarLayouts);
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        getShareBenefitData(1);
    }

    public void getShareBenefitData(int currentPage) {
        // The three IDs are read from the stored login info on every call, so this needs a
        // logged-in user whose vendor, store and user info are all present.
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        int storeId = UserUtils.getLoginInfo().getUserAtStore().getStoreId();
        String userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        // 10 is passed as the page size, together with the requested page number.
        CollectMessageRequestBody body = new CollectMessageRequestBody(vendorId, storeId, userId, 10, currentPage);
        RxRetrofit.getInstance().getService().shareBenefit(body)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<ShareBenefitResponseBody>>>(this) {
                    @Override
                    public void onNext(CommonResponse<List<ShareBenefitResponseBody>> listCommonResponse) {
                        super.onNext(listCommonResponse);
                        List<ShareBenefitResponseBody> data = listCommonResponse.getData();
                        // The list is cleared before the new data is added, so each response
                        // replaces every row and a refresh never duplicates entries.
                        list.clear();
                        list.addAll(data);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // This runs when the request ends, so a spinner started by a swipe is
                        // stopped whether or not data arrived.
                        srlRefresh.setRefreshing(false);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here, and it closes the screen.
        super.onClick(v);
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            default:
        }
    }
}
