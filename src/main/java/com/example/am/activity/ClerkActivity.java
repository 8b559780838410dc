/*
 * Lists the current vendor's clerks and links to screens for adding a clerk or editing one.
 * initView builds a RecyclerView adapter over mClerkListData, and onResume fetches the clerk list
 * again on each resume. The response is copied into that same list and the adapter is notified. A
 * loading dialog is opened when the request subscribes and closed in the observer's onFinish. Taps
 * on the add and back buttons come into onClick, which dispatches on view id; taps on a row are
 * handled by the adapter's item-click listener.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.commonadapter.BaseRecyclerViewAdapter;
import com.example.am.model.ClerkInfo;
import com.example.am.model.ClerkRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CollectNotificationItemDecoration;
import com.example.am.view.CommonGrayDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ClerkActivity extends BaseActivity {
    private ImageButton ibBack;
    private RecyclerView rvClerk;
    /**
     * Backing list for the adapter. onNext refills this same object with clear and addAll instead
     * of replacing it, so the adapter and setValueForItem always read current data.
     */
    private List<ClerkInfo> mClerkListData = new ArrayList<>();
    private Button btnAddEmployee;
    private BaseRecyclerViewAdapter<ClerkInfo> mClerkAdapter;

    @Override
    protected void initTopBar() {
        unableNav();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_button_primary_default), 0);
    }

    @Override
    protected void onClickNavRight() {
        super.onClickNavRight();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_clerk);
    }

    @Override
    protected void initView() {
        btnAddEmployee = findViewById(R.id.btn_add_employee);
        // Both buttons register this activity as their listener, so their taps reach onClick
        // below, which switches on the view id.
        btnAddEmployee.setOnClickListener(this);
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        rvClerk = findViewById(R.id.lvClerk);
        //分割线
        rvClerk.addItemDecoration(new CollectNotificationItemDecoration(this, 10));
        // The adapter is stored in the field within the same expression, so the item-click setup
        // below and notifyDataSetChanged in onResume both use this instance.
        rvClerk.setAdapter(mClerkAdapter = new BaseRecyclerViewAdapter<ClerkInfo>(this, mClerkListData, R.layout.item_clerk_layout) {
            @Override
            public void setValueForItem(ViewHolder holder, int position) {
                ClerkInfo clerkInfo = mClerkListData.get(position);
                ((TextView) holder.getViewById(R.id.tvClerkName)).setText(clerkInfo.getUserName());
                ((TextView) holder.getViewById(R.id.tvClerkPhone)).setText(clerkInfo.getPhone());
                ((TextView) holder.getViewById(R.id.tvStoreName)).setText(clerkInfo.getStoreName());
                ImageView ivMore = (ImageView) holder.getViewById(R.id.iv_more);
                // Duty id "3" gets icon_adminstrator with the iv_more arrow hidden, while "5" and
                // "6" get their own icons with the arrow shown. The hidden arrow matches the click
                // rule below, which opens nothing for duty id 3.
                if ("3".equals(clerkInfo.getDutyId())) {

                    ivMore.setVisibility(View.GONE);
                    ((ImageView) holder.getViewById(R.id.iv_identity)).setImageResource(R.drawable.icon_adminstrator);
                } else if ("5".equals(clerkInfo.getDutyId())) {
                    ((ImageView) holder.getViewById(R.id.iv_identity)).setImageResource(R.drawable.icon_store_master);
                    ivMore.setVisibility(View.VISIBLE);
                } else if ("6".equals(clerkInfo.getDutyId())) {
                    ((ImageView) holder.getViewById(R.id.iv_identity)).setImageResource(R.drawable.icon_employee);
                    ivMore.setVisibility(View.VISIBLE);
                }
            }
        });
        rvClerk.setLayoutManager(new LinearLayoutManager(this));

        mClerkAdapter.setOnItemClickListener((holder, position) -> {
            // Rows with duty id "3" ignore taps; any other row opens UpdateClerkActivity.
            if (!"3".equals(mClerkListData.get(position).getDutyId())) {
                Intent intent = new Intent(ClerkActivity.this, UpdateClerkActivity.class);
                // The whole ClerkInfo goes in through Intent.putExtra under the key "clerInfo", so
                // ClerkInfo must be Serializable or Parcelable.
                intent.putExtra("clerInfo", mClerkListData.get(position));
                startActivity(intent);
            }

        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initDates() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is requested on every resume, not only once. A clerk added in AddClerkActivity
        // or edited in UpdateClerkActivity is therefore shown when the user returns here.
        ClerkRequestBody body = new ClerkRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId());
        RxRetrofit.getInstance().getService().clerkList(body)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<ClerkInfo>>>(this) {
                    // Kept per request so that onFinish closes the same dialog that onSubscribe
                    // opened.
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(ClerkActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<List<ClerkInfo>> listCommonResponse) {
                        super.onNext(listCommonResponse);
                        List<ClerkInfo> data = listCommonResponse.getData();
                        // Clearing before addAll makes a reload replace the rows; without it, each
                        // resume would append a duplicate copy of the list.
                        mClerkListData.clear();
                        mClerkListData.addAll(data);
                        mClerkAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();

                        // Runs in the observer's finish hook, so the loading dialog opened at
                        // subscription is dismissed here.
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_add_employee:
                Intent intent = new Intent(ClerkActivity.this, AddClerkActivity.class);
                startActivity(intent);
                break;
            case R.id.ib_back:
                // Back only finishes this screen; nothing is saved, since edits happen in other
                // activities.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initStateBar() {

    }
}
