/*
 * Shows the vendor's payment channel cards, each card holding a nested list of channel items.
 * afterInitView calls getCollectPass, which requests the cards for the logged-in vendor's id. It
 * copies the result into list, which the adapter reads, and refreshes the adapter. While binding a
 * card, the adapter inflates one row per nested item into a LinearLayout and places dividers
 * between the rows. A tap on a row opens CollectPassDetailActivity with that item's type id,
 * status, title and message. The toolbar is moved down by the status bar height so that it sits
 * below the status bar.
 */
package com.example.am.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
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
import com.example.am.model.CollectPassRequestBody;
import com.example.am.model.CollectPassResponseBody;
import com.example.am.model.CommonResponse;
import com.example.am.util.ScreenUtils;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.CollectPassDecoration;

import java.util.ArrayList;
import java.util.List;

public class CollectPassActivity extends MyBaseActivity implements View.OnClickListener {
    private RecyclerView rvContent;
    private ImageButton ibBack;
    private Toolbar toolbar;
    BaseRecyclerViewAdapter<CollectPassResponseBody> adapter;
    /**
     * Shared with the adapter, and refilled in place by getCollectPass so the adapter keeps
     * reading this same object.
     */
    List<CollectPassResponseBody> list = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.activity_collect_pass;
    }

    @Override
    protected void initView() {
        rvContent = findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.addItemDecoration(new CollectPassDecoration(this, 15));
        // The adapter is stored in the field within the same expression so that getCollectPass can
        // notify it later.
        rvContent.setAdapter(adapter = new BaseRecyclerViewAdapter<CollectPassResponseBody>(this, list, R.layout.recycler_item_collect_pass) {
            @Override
            public void setValueForItem(ViewHolder holder, int position) {
                final CollectPassResponseBody collectPass = list.get(position);
                ImageView ivHeader = (ImageView) holder.getViewById(R.id.iv_header);
                TextView tvPassType = (TextView) holder.getViewById(R.id.tv_pass_type);
                TextView tvPassTypeDescription = (TextView) holder.getViewById(R.id.tv_pass_type_description);
                LinearLayout llPassItem = (LinearLayout) holder.getViewById(R.id.ll_pass_item);
                tvPassType.setText(collectPass.getTitle());
                tvPassTypeDescription.setText(collectPass.getMsg());
                // Both branches set the card margin and the header visibility because holders are
                // reused. A holder first bound at position 0 would otherwise keep its 10 dp margin
                // and visible header when rebound lower in the list.
                if (position == 0) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getViewById(R.id.card_view).getLayoutParams();
                    // Converts 10 dp to pixels, so the first card's gap above it looks the same on
                    // every screen density.
                    layoutParams.topMargin = ScreenUtils.dpToPx(context, 10);
                    holder.getViewById(R.id.card_view).setLayoutParams(layoutParams);
                    ivHeader.setVisibility(View.VISIBLE);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getViewById(R.id.card_view).getLayoutParams();
                    layoutParams.topMargin = 0;
                    holder.getViewById(R.id.card_view).setLayoutParams(layoutParams);
                    ivHeader.setVisibility(View.GONE);
                }
                // One row is inflated per entry in getList(), so that list must not be null. A
                // rebound holder drops the rows of its previous bind first.
                llPassItem.removeAllViews();
                for (int i = 0; i < collectPass.getList().size(); i++) {
                    final CollectPassResponseBody.ListBean passItem = collectPass.getList().get(i);
                    // Inflating with llPassItem as the parent and attachToRoot false gives the row
                    // that parent's layout params. The addView calls below still decide the row's
                    // position.
                    View passItemView = LayoutInflater.from(context).inflate(R.layout.item_collect_pass, llPassItem, false);
                    ImageView ivPassItem = passItemView.findViewById(R.id.iv_pass_item);
                    TextView tvPassItemType = passItemView.findViewById(R.id.tv_pass_item_type);
                    TextView tvPassItemStatus = passItemView.findViewById(R.id.tv_pass_item_status);
                    TextView tvPassItemDescripton = passItemView.findViewById(R.id.tv_pass_item_description);
                    tvPassItemType.setText(passItem.getTitle());
                    tvPassItemDescripton.setText(passItem.getMsg());
                    tvPassItemStatus.setText(passItem.getStatusTxt());
                    // Type ids "11", "12" and "13" share one icon, and "21", "22", "31" and "41"
                    // each have their own. Each row is freshly inflated, so any other id shows
                    // whatever icon item_collect_pass.xml defines.
                    if ("11".equals(passItem.getTypeId()) || "12".equals(passItem.getTypeId()) || "13".equals(passItem.getTypeId())) {
                        ivPassItem.setImageResource(R.drawable.icon_collect_pass_huabai);
                    } else if ("21".equals(passItem.getTypeId())) {
                        ivPassItem.setImageResource(R.drawable.icon_collect_pass_alipay);
                    } else if ("22".equals(passItem.getTypeId())) {
                        ivPassItem.setImageResource(R.drawable.icon_collect_pass_huabai_small);
                    } else if ("31".equals(passItem.getTypeId())) {
                        ivPassItem.setImageResource(R.drawable.icon_collect_pass_wx);
                    } else if ("41".equals(passItem.getTypeId())) {
                        ivPassItem.setImageResource(R.drawable.icon_collect_pass_ws);
                    }
                    // Status "0", "1" and "2" each set a text colour. Any other status keeps the
                    // layout's default colour.
                    if ("0".equals(passItem.getStatus())) {
                        tvPassItemStatus.setTextColor(getResources().getColor(R.color.color_collect_pass_yellow));

                    } else if ("1".equals(passItem.getStatus())) {
                        tvPassItemStatus.setTextColor(getResources().getColor(R.color.color_collect_pass_green));
                    } else if ("2".equals(passItem.getStatus())) {
                        tvPassItemStatus.setTextColor(getResources().getColor(R.color.color_text_third));

                    }
                    // passItem is final and local to this pass of the loop, so each row's listener
                    // sends the extras of its own item.
                    passItemView.setOnClickListener(v -> {
                        Intent intent = new Intent(CollectPassActivity.this, CollectPassDetailActivity.class);
                        intent.putExtra("passType", passItem.getTypeId());
                        intent.putExtra("passStatus", passItem.getStatus());
                        intent.putExtra("passName", passItem.getTitle());
                        intent.putExtra("passDescription", passItem.getMsg());
                        startActivity(intent);
                    });
                    // A divider is added before every row except the first. Three items give five
                    // children: row, divider, row, divider, row.
                    if (i != 0) {
                        View divider = LayoutInflater.from(context).inflate(R.layout.divider_collect_pass, llPassItem, false);
                        llPassItem.addView(divider);
                    }
                    llPassItem.addView(passItemView);

                }
            }
        });
        toolbar = findViewById(R.id.toolbar);
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        // The application instance supplies the context for reading the status bar height, which
        // becomes the toolbar's top margin below.
        int height = StatusBarUtil.getStatusBarHeight(App.getInstance());
        toolbar = findViewById(R.id.toolbar);
        // The toolbar's parent is a RelativeLayout, so its params can be cast and its top margin
        // set.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.topMargin = height;
        toolbar.setLayoutParams(layoutParams);
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // Runs after initView, so the adapter this request notifies already exists.
        getCollectPass();
    }

    /*
     * 获取所有通道卡片
     * */
    public void getCollectPass() {
        // Depends on a stored login: getLoginInfo() and getVendorinfo() are called on directly to
        // get the vendor id.
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        CollectPassRequestBody requestBody = new CollectPassRequestBody(vendorId);
        RxRetrofit.getInstance().getService().collectPass(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<CollectPassResponseBody>>>(this) {
                    @Override
                    public void onNext(CommonResponse<List<CollectPassResponseBody>> commonResponse) {
                        super.onNext(commonResponse);
                        List<CollectPassResponseBody> data = commonResponse.getData();
                        // Clearing before addAll makes a reload replace the cards instead of
                        // appending duplicates.
                        list.clear();
                        list.addAll(data);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // Back finishes this screen; the click reaches here because initView registers
                // this activity on ib_back.
                finish();
                break;
            default:
                break;
        }
    }
}
