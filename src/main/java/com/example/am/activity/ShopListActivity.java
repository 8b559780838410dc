/*
 * Lists the vendor's stores with their review status and bound payment account, and shows totals
 * for stores and employees. Each onResume refetches the store list, saves it through UserUtils,
 * refills storeInfoList in place and recomputes both totals, so returning from NewStoreActivity
 * shows fresh data. Rows with check status -1 get a resubmit button that calls getStoreById, which
 * loads the full store record and opens NewStoreActivity with it. The add button opens
 * NewStoreActivity with no extra. An app-bar offset listener swaps between the expanded header and
 * a compact toolbar title.
 */
package com.example.am.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.commonadapter.BaseRecyclerViewAdapter;
import com.example.am.model.CommonResponse;
import com.example.am.model.GetStoreListRequestBody;
import com.example.am.model.LoginInfo;
import com.example.am.model.StoreById;
import com.example.am.util.UserUtils;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.TopPopWindow;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ShopListActivity extends BaseActivity {

    private ImageButton ibBack;
    private TextView tvVendorName;
    private TextView tvEmployeeAmount;
    private TextView tvStoreAmount;
    private Button btn_add_store;
    private RecyclerView rvShopList;
    /**
     * This is the adapter's data list. It is cleared and refilled in place in onResume, so the
     * adapter always reads this same instance.
     */
    private List<LoginInfo.StoreInfo> storeInfoList = new ArrayList<>();
    private BaseRecyclerViewAdapter<LoginInfo.StoreInfo> adapter;
    private AppBarLayout appBarLayout;
    private ImageView ivStorePlaceholder;
    private TextView tvToolbarCurrentStore;

    @Override
    protected void initTopBar() {
        unableNav();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_shop_list);
    }

    @Override
    protected void initView() {

        tvToolbarCurrentStore = findViewById(R.id.tv_toolbar_current_store);
        ivStorePlaceholder = findViewById(R.id.iv_store_placeholder);
        appBarLayout = findViewById(R.id.appbar_layout);
        // Any offset other than 0 means the header has left its fully expanded position. The
        // compact title then shows, and the placeholder image and vendor name are hidden. Only at
        // offset 0 is the expanded header restored.
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            int offset = Math.abs(verticalOffset);
            if (offset > 0) {
                tvToolbarCurrentStore.setVisibility(View.VISIBLE);
                ivStorePlaceholder.setVisibility(View.GONE);
                tvVendorName.setVisibility(View.GONE);
            } else {
                tvToolbarCurrentStore.setVisibility(View.GONE);
                ivStorePlaceholder.setVisibility(View.VISIBLE);
                tvVendorName.setVisibility(View.VISIBLE);
            }
        });
        tvVendorName = findViewById(R.id.tv_vendor_name);
        tvVendorName.setText(UserUtils.getLoginInfo().getVendorinfo().getVendorName());
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        tvEmployeeAmount = findViewById(R.id.tv_employee_amount);
        tvStoreAmount = findViewById(R.id.tv_store_amount);
        btn_add_store = findViewById(R.id.btn_add_store);
        rvShopList = findViewById(R.id.rvShopList);

        rvShopList.setLayoutManager(new LinearLayoutManager(this));
        // Every row uses the single item_shop_layout. No view-type switching is done here.
        rvShopList.setAdapter(adapter = new BaseRecyclerViewAdapter<LoginInfo.StoreInfo>(this, storeInfoList, R.layout.item_shop_layout) {

            @Override
            public void setValueForItem(ViewHolder holder, int position) {
                LoginInfo.StoreInfo storeInfo = dataList.get(position);
                TextView tvCurrent = (TextView) holder.getViewById(R.id.tv_current);
                TextView tv_status = (TextView) holder.getViewById(R.id.tv_status);
                TextView tv_alipay_warning = (TextView) holder.getViewById(R.id.tv_alipay_warning);
                Button btn_resubmit = (Button) holder.getViewById(R.id.btn_resubmit);
                TextView tv_alipay_account = (TextView) holder.getViewById(R.id.tv_alipay_account);
                tv_alipay_account.setText(storeInfo.getBuyerLogonId());
                // A bind flag of "1" shows the current-store label, and any other value, including
                // null, hides it.
                if (TextUtils.equals(storeInfo.getBeBind(), "1")) {
                    tvCurrent.setVisibility(View.VISIBLE);
                } else {
                    tvCurrent.setVisibility(View.GONE);
                }
                ((TextView) holder.getViewById(R.id.tvStoreName)).setText(storeInfo.getStoreName());
                ((TextView) holder.getViewById(R.id.tvAddress)).setText(storeInfo.getStoreAddress());
                // The check status is turned into text before comparing. 0 selects the
                // under-review branch, -1 selects the rejected branch, and every other value hides
                // the status, warning and resubmit views. Every branch sets the visibility of all
                // three views because a recycled holder keeps the state of the row it showed
                // before.
                if (TextUtils.equals(storeInfo.getCheckStatus() + "", "0")) {
                    tv_status.setVisibility(View.VISIBLE);
                    btn_resubmit.setVisibility(View.GONE);
                    tv_alipay_warning.setVisibility(View.GONE);
                    tv_status.setText("审核中");
                    tv_status.setTextColor(ContextCompat.getColor(ShopListActivity.this, R.color.color_waiting_pay_text));
                } else if (TextUtils.equals(storeInfo.getCheckStatus() + "", "-1")) {
                    tv_status.setVisibility(View.VISIBLE);
                    tv_alipay_warning.setVisibility(View.VISIBLE);
                    btn_resubmit.setVisibility(View.VISIBLE);
                    tv_status.setText("被驳回");
                    // In the rejected branch, the warning line shows the server's message for that
                    // store.
                    tv_alipay_warning.setText(storeInfo.getMessage());
                    tv_status.setTextColor(ContextCompat.getColor(ShopListActivity.this, R.color.color_alipay_warning));
                    // The listener captures this row's store ID, so resubmitting fetches that
                    // store's full record.
                    btn_resubmit.setOnClickListener(v -> getStoreById(storeInfo.getStoreId() + ""));
                } else {
                    btn_resubmit.setVisibility(View.GONE);
                    tv_status.setVisibility(View.GONE);
                    tv_alipay_warning.setVisibility(View.GONE);
                }
            }
        });
    }

    public void getStoreById(String storeId) {
        // The request body is a JSON object holding the store ID as a string and the vendor ID
        // from the login info.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("storeId",storeId);
        jsonObject.addProperty("vendorId",UserUtils.getLoginInfo().getVendorinfo().getId());

        // The body is sent as raw JSON rather than as form fields.
        RequestBody requestBody =  RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RxRetrofit.getInstance().getService().getStoreById(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<StoreById>>(this) {
                    // The dialog is held as an observer field so that onSubscribe, onNext and
                    // onFinish all reach the same loading dialog.
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(ShopListActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<StoreById> commonResponse) {
                        super.onNext(commonResponse);
                        // The dialog is closed before navigation so it does not stay over the
                        // screen being opened. onFinish closes it again when the request ends.
                        CommonGrayDialog.closeDialog(dialog);
                        StoreById data = commonResponse.getData();
                        Intent intent = new Intent(ShopListActivity.this,NewStoreActivity.class);
                        // The full store record travels as an intent extra, so StoreById must be
                        // Serializable or Parcelable.
                        intent.putExtra("storeById",data);
                        startActivity(intent);
                    }
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }

    @Override
    protected void initListener() {
        // Only the add button is bound here. The back button's listener is set in initView.
        btn_add_store.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to the screen, not only the first, so stores added or
        // resubmitted elsewhere show up without a manual refresh.
        RxRetrofit.getInstance().getService().storeListWithAlipay(new GetStoreListRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(), UserUtils.getLoginInfo().getUserInfo().getUserId()))
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<LoginInfo.StoreInfo>>>(this) {
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The loading dialog opens when the subscription starts and is closed in
                        // onFinish.
                        dialog = CommonGrayDialog.createLoadingDialog(ShopListActivity.this, "");
                    }

                    @Override
                    public void onNext(CommonResponse<List<LoginInfo.StoreInfo>> commonResponse) {
                        super.onNext(commonResponse);
                        List<LoginInfo.StoreInfo> data = commonResponse.getData();
                        storeInfoList.clear();
                        // The fetched list is also stored through UserUtils, so other screens can
                        // read the latest store list.
                        UserUtils.saveUserStoreList(data);
                        storeInfoList.addAll(data);
                        adapter.notifyDataSetChanged();
                        // This sums each store's member count. For example, counts of "3" and "5"
                        // give 8. Integer.valueOf throws NumberFormatException if a count is not
                        // numeric.
                        int employeeAmount = 0;
                        for (LoginInfo.StoreInfo storeInfo : storeInfoList) {
                            employeeAmount += Integer.valueOf(storeInfo.getMemberCnt());
                        }
                        // The store total is the size of the list just loaded.
                        tvStoreAmount.setText(storeInfoList.size() + "");
                        tvEmployeeAmount.setText(employeeAmount + "");
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        CommonGrayDialog.closeDialog(dialog);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_add_store:
                // No extra is attached, which lets NewStoreActivity tell a new store apart from a
                // resubmitted one that carries "storeById".
                Intent intent = new Intent(this, NewStoreActivity.class);
                startActivity(intent);
                break;
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }
    }

    private TopPopWindow topPopWindow;

    /**
     * The popup is created on first use and then reused. It dismisses itself when its content view
     * loses focus, and it is shown as a drop-down below the fl_imgNavRight frame.
     */
    private void showTopRightPopMenu() {
        if (topPopWindow == null) {
            topPopWindow = new TopPopWindow(this, this, 260, 230);
            topPopWindow.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        topPopWindow.dismiss();
                    }
                }
            });
        }
        // The popup is made focusable before showing, so the focus listener above can notice when
        // focus leaves it.
        topPopWindow.setFocusable(true);

        FrameLayout fl_imgNavRight = findViewById(R.id.fl_imgNavRight);
        topPopWindow.showAsDropDown(fl_imgNavRight, 0, 0);
        topPopWindow.update();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
