/*
 * Drives the merchant home screen: it fills a header and dashboard from the logged-in user's login
 * info, then keeps it current through network calls on onResume, pull-to-refresh,
 * refreshCurrentPageData and EventBus push events. Each call (last trades, red-package count, home
 * notice, interest-free entry, aggregate-payment check) builds a request from the vendor and user
 * ids held by UserUtils and updates its own views in a BaseObserver callback. A background version
 * check can show an update dialog that downloads and installs a newer package, and the isCanceled
 * flag limits how often onResume repeats that check. Taps on the tiles go through onClick, which
 * opens the matching activity or web page.
 */
package com.example.am.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.activity.AssistantRewardActivity;
import com.example.am.activity.CashierActivity;
import com.example.am.activity.CollectPassActivity;
import com.example.am.activity.CommonWebViewActivity;
import com.example.am.activity.ElectronicsActivity;
import com.example.am.activity.MessageCenterActivity;
import com.example.am.activity.SelectStoreActivity;
import com.example.am.activity.SetPasswordActivity;
import com.example.am.activity.StagesActivity;
import com.example.am.activity.TriplicateFormActivity;
import com.example.am.application.App;
import com.example.am.base.BaseFragment;
import com.example.am.camera.CaptureActivity;
import com.example.am.common.http.BaseException;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.NetworkErrorException;
import com.example.am.common.http.RxRetrofit;
import com.example.am.constant.AppConfig;
import com.example.am.model.AssistantRewardRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.Event;
import com.example.am.model.HomeNoticeRequestBody;
import com.example.am.model.HomeNoticeResponseBody;
import com.example.am.model.JuheInfoResponseBody;
import com.example.am.model.LastTrade;
import com.example.am.model.LastTradeRequestBody;
import com.example.am.model.LoginInfo;
import com.example.am.model.PushMessage;
import com.example.am.model.ReadNoticeRequestBody;
import com.example.am.model.RedPackageCountResponseBody;
import com.example.am.model.SaigeResponseBody;
import com.example.am.model.UpdateAppInfo;
import com.example.am.util.AppUtils;
import com.example.am.util.ErrorMessageFactory;
import com.example.am.util.GlideApp;
import com.example.am.util.GsonUtil;
import com.example.am.util.HttpUtils;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

import retrofit2.HttpException;

public class HomeFragment extends BaseFragment {
    /**
     * Request code passed to startActivityForResult for the store picker; onActivityResult matches
     * on it to refresh the store name.
     */
    private final static int REQUEST_SELECT_STORE = 62708;
    /**
     * Request code passed when the camera scanner is opened from the interest-free activity tile.
     */
    private static final int REQUEST_HOME_SCAN = 62965;
    /**
     * Collapsing app bar whose scroll offset cross-fades the primary and secondary headers in
     * initView.
     */
    private AppBarLayout mAppBarLayout;
    /**
     * Expanded-state header; visible and fading out while the bar is collapsed by at most half its
     * range.
     */
    private RelativeLayout rlHeaderPrimary;
    /**
     * Collapsed-state header holding the small scan and staging icons; visible past the halfway
     * point.
     */
    private RelativeLayout rlHeaderSecondary;
    private ImageView ivScanCollectionSecondary;
    private ImageView ivHuabaiStageSecondary;
    private Banner banner;
    private Toolbar toolbar;
    private RelativeLayout rlJumbotron;
    /**
     * Badge created in initView and bound to the red-package icon only when there are unclaimed
     * packages.
     */
    private QBadgeView badgeView;
    /**
     * Dot on the latest-trade row; shown when a push triggered the refresh and hidden when the row
     * is opened.
     */
    private ImageView ivRedPoint;
    private TextView tvName; //姓名（职务）
    private TextView tvCurrentStore; //当前门店
    private RelativeLayout rlSelectStore;
    private Button btnHuabaiStagePrimary;
    private Button btnScanCollectionPrimary;
    private ImageView ivSelectStore;
    private TextView tvLastTrade;
    private TextView tvTrade1;
    private TextView tvSecondTrade;
    private TextView tvTrade2;
    private RelativeLayout rlLastTrade;
    private LinearLayout llAlipayFresh;
    private LinearLayout llTaobaoFresh;
    private LinearLayout llCustomService;
    private LinearLayout llSellerDiscount;
    private LinearLayout llSellerGift;
    private LinearLayout llAssistantReward;
    /**
     * Filled in afterInitView from the login info; the request methods read the ids from UserUtils
     * again instead of using these fields.
     */
    private String mUserId;
    private String mVendorId;
    private SwipeRefreshLayout srlRefresh;  //下拉刷新
    private LinearLayout triplicate_form_layout;
    private LinearLayout electronics_layout;
    //提示框View
    private TextView tvNoticeTitle;
    private LinearLayout llNotice;
    private LinearLayout non_direct_camp_layout;
    /**
     * Not read or written in any method shown here.
     */
    private LoginInfo.StoreInfo mStoreInfo;
    /**
     * While true, onResume skips the version check; updateApp, the update dialog's cancel button
     * and the install button all set it to true.
     */
    private boolean isCanceled;
    private LinearLayout llNointerestActivity;

    /**
     * Lets the banner load its slides through GlideApp; the slides set in initView are drawable
     * resource ids, which Glide accepts as the load source.
     */
    public static class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideApp.with(context).load(path).override(-1, -1).into(imageView);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_home;
    }

    @Override
    public void afterInitContentView() {
        super.afterInitContentView();
        // Registered here and unregistered in onDestroy so that handleEvent receives push events
        // only while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so the branches may touch views directly. The event's message
     * string picks the action: a trade refresh (with the red dot, since isPush is true), a
     * red-package recount, or showing a pushed notice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Event<PushMessage> event) {
        //推送消息触发更新最新一笔消息
        if (event.getMsg().equals("refreshLastTrade")) {
            //获取最新信息
            getLastTrade(true);
        } else if (event.getMsg().equals("refreshRedPackage")) {
            getRedPackageCount();
        } else if (event.getMsg().equals("showHomeNotice")) {
            // The notice bar is shown even when the event carries no data, in which case the
            // previous title and click listener stay in place.
            llNotice.setVisibility(View.VISIBLE);
            if (event.getData() != null) {
                tvNoticeTitle.setText(event.getData().getMsgInfo());
                // After two seconds the title is marked selected; on a TextView set to marquee
                // ellipsizing, the selected state is what starts the scrolling text.
                Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> tvNoticeTitle.setSelected(true));
                // Unlike the notice loaded by getHomeNotice, a pushed notice is hidden locally on
                // tap and readNotice is not called for it.
                llNotice.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                    intent.putExtra("type", 61937);
                    intent.putExtra("url", event.getData().getUrl());
                    startActivity(intent);
                    llNotice.setVisibility(View.GONE);
                });
            }
        }
    }

    /**
     * 版本是否需要更新
     */
    public void updateApp() {
        // Set before the background work starts, so onResume calls made while this instance lives
        // do not start a second check.
        isCanceled = true;
        // The server version is fetched on a plain worker thread, so the dialog has to be built
        // back on the UI thread through activity.runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String appVerisonJson = AppUtils.getInstance().getServiceVersionCode();
                Log.i("TAG", appVerisonJson);
                final UpdateAppInfo info = GsonUtil.getInstance().fromJson(appVerisonJson, UpdateAppInfo.class);
                if (info != null) {
                    String vercode = info.getVercode();
                    // An empty version code is read as "0", so it never exceeds a non-negative
                    // client version code and no dialog appears.
                    if (TextUtils.isEmpty(vercode)) {
                        vercode = "0";
                    }
                    final int mServerVersion = Integer.parseInt(vercode);
                    info.getVername();
                    final String downloadUrl = info.getUrl();
                    final String beforce = info.getBeforce();
                    final String remark = info.getRemark();  //更新日志信息
                    int mClientVersion = AppUtils.getInstance().getVersionCode();
                    // An update is offered only when the installed versionCode is strictly lower;
                    // equal versions are left alone.
                    if (mClientVersion < mServerVersion) {
                        //客户端版本低于服务器版本，提示更新
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have been detached while the network call was
                                // running; without this check getActivity() could be null when the
                                // dialog is built.
                                if (!isAdded()) return;
                                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                        .create();
                                // ColorDrawable with no color is fully transparent, so the rounded
                                // layout inflated below shows without the default dialog frame.
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable());

                                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_app_update, null);
                                TextView tvContent = contentView.findViewById(R.id.tv_content);
                                ProgressBar pbDownload = contentView.findViewById(R.id.pb_download);
                                Button btnDownload = contentView.findViewById(R.id.btn_download);
                                Button btnCancel = contentView.findViewById(R.id.btn_cancel);

                                // Release notes arrive as one string split on "##"; each piece is
                                // trimmed, has every space removed and goes on its own line, e.g.
                                // "fix crash##new icon" becomes "fixcrash" and "newicon" on two
                                // lines.
                                String[] remarks = remark == null ? new String[0] : remark.split("##");
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int i = 0; i < remarks.length; i++) {
                                    stringBuilder.append(remarks[i].trim().replaceAll(" ", ""));
                                    if (i != remarks.length - 1) stringBuilder.append("\n");
                                }
                                tvContent.setText(stringBuilder.toString());

                                // Passes the dialog's own views so the download callbacks can show
                                // progress and switch the button's role in place.
                                btnDownload.setOnClickListener(v -> downloadApp(downloadUrl, btnCancel, btnDownload, pbDownload));

                                // The dialog ignores back presses and outside taps, so it is
                                // dismissed only through the cancel button when one is offered.
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                // Only a beforce value of "0" offers a cancel button; any other
                                // value, null included, leaves the user with download as the one
                                // choice.
                                if ("0".equals(beforce)) {
                                    btnCancel.setVisibility(View.VISIBLE);
                                    btnCancel.setOnClickListener(v -> {
                                        isCanceled = true;
                                        dialog.dismiss();
                                    });
                                } else {
                                    btnCancel.setVisibility(View.GONE);
                                }

                                // The custom view is set after show(): an AlertDialog installs its
                                // own layout when first shown, which would replace a view set
                                // earlier.
                                dialog.show();
                                dialog.setContentView(contentView);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Downloads the package into the app's private files directory and drives the dialog's widgets
     * from the FileDownloader callbacks: started disables both buttons, progress updates the bar,
     * completed turns the button into an install action, error offers a retry.
     */
    public void downloadApp(String downloadUrl, Button btnCancel, Button btnDownload, ProgressBar pbDownload) {
        File file = new File(getActivity().getFilesDir(), AppConfig.DOWNLOAD_APP_NAME);
        // An older copy with the same name is removed first so the downloader writes a fresh file
        // instead of picking up a stale one.
        if (file.exists()) {
            file.delete();
        }
        // FileDownloader must be set up with a context before getImpl() is used to create the
        // task.
        FileDownloader.setup(getActivity());
        FileDownloader.getImpl().create(downloadUrl).setPath(file.getPath()).setListener(new FileDownloadSampleListener() {

            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
                btnDownload.setEnabled(false);
                btnCancel.setEnabled(false);
                btnDownload.setText("正在下载");
                pbDownload.setProgress(0);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);
                pbDownload.setVisibility(View.VISIBLE);
                // Percentage of bytes received, e.g. 512 of 2048 bytes gives 0.25 × 100 = 25.
                pbDownload.setProgress((int) (soFarBytes * 1.0 / totalBytes * 100));
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                pbDownload.setProgress(100);
                btnDownload.setText("安装");
                btnDownload.setEnabled(true);
                // The download button is reused as the install button; tapping it also sets
                // isCanceled so the check is not repeated on the next onResume.
                btnDownload.setOnClickListener(v -> {
                    isCanceled = true;
                    HttpUtils.install(file, getActivity());
                });
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);

                // The failure is turned into a string code that ErrorMessageFactory maps to a user
                // message; the order matters because SocketTimeoutException and ConnectException
                // are subclasses of SocketException and must be tested before it.
                BaseException baseException = new BaseException();
                if (e instanceof HttpException) {
                    baseException.setCode(String.valueOf(((HttpException) e).code()));
                } else if (e instanceof JsonParseException) {
                    baseException.setCode("6666");
                } else if (e instanceof ConnectException) {
                    baseException.setCode("4444");
                } else if (e instanceof SocketTimeoutException) {
                    baseException.setCode("5555");
                } else if (e instanceof SocketException) {
                    baseException.setCode("2222");
                } else if (e instanceof NetworkErrorException) {
                    baseException.setCode("3333");
                } else {
                    baseException.setCode("9999");
                }
                ToastUtils.showLong(ErrorMessageFactory.create(baseException.getCode()));
                btnDownload.setEnabled(true);
                btnCancel.setEnabled(true);
                btnDownload.setText("重新下载");
                // Retrying calls downloadApp again with the same widgets, which deletes any
                // partial file and starts a new task.
                btnDownload.setOnClickListener(v -> downloadApp(downloadUrl, btnCancel, btnDownload, pbDownload));
            }
        }).start();
    }

    @Override
    protected void initView() {
        llNointerestActivity = findViewById(R.id.ll_nointerest_activity);
        llNointerestActivity.setOnClickListener(this);

        ivSelectStore = findViewById(R.id.iv_select_store);
        //职务为3时才可以选择门店
        if ("3".equals(UserUtils.getLoginInfo().getUserInfo().getDutyId())) {
            ivSelectStore.setVisibility(View.VISIBLE);
        } else {
            ivSelectStore.setVisibility(View.GONE);
        }

        rlJumbotron = findViewById(R.id.rl_jumbotron);
        srlRefresh = findViewById(R.id.srl_refresh);
        srlRefresh.setColorSchemeResources(R.color.color_button_primary_default);
        // Pull-to-refresh reloads only the red-package count; that request's onFinish is what
        // stops the spinner.
        srlRefresh.setOnRefreshListener(this::getRedPackageCount);

        //提示框View
        tvNoticeTitle = findViewById(R.id.tv_notice_title);
        llNotice = findViewById(R.id.ll_notice);

        toolbar = findViewById(R.id.toolbar);
        badgeView = new QBadgeView(activity);
        ivRedPoint = findViewById(R.id.iv_red_point);
        llAlipayFresh = findViewById(R.id.ll_alipay_fresh);
        llAlipayFresh.setOnClickListener(this);
        llTaobaoFresh = findViewById(R.id.ll_taobao_fresh);
        llTaobaoFresh.setOnClickListener(this);

        banner = findViewById(R.id.vp_banner);
        //设置点击事件
        banner.setOnBannerListener(position -> {
            if (position == 0) {
                Intent intent = new Intent(activity, CommonWebViewActivity.class);
                intent.putExtra("type", 62194);
                startActivity(intent);
            } else if (position == 1) {
                Intent intent = new Intent(activity, CommonWebViewActivity.class);
                intent.putExtra("type", 58082);
                startActivity(intent);
            }
        });
        //设置图片加载器
        banner.setDelayTime(3000);
        banner.setImageLoader(new GlideImageLoader());
        List<Integer> imagetList = new ArrayList<>();
        imagetList.add(R.drawable.banner1);
        imagetList.add(R.drawable.banner2);
        banner.setImages(imagetList);
        banner.setIndicatorGravity(Gravity.BOTTOM);
        banner.start();

        rlLastTrade = findViewById(R.id.rl_lasttrade);
        rlLastTrade.setOnClickListener(this);
        tvTrade1 = findViewById(R.id.tv_trade_date1);
        tvTrade2 = findViewById(R.id.tv_trade_date2);
        llCustomService = findViewById(R.id.ll_custom_service);
        llCustomService.setOnClickListener(this);
        rlSelectStore = findViewById(R.id.rl_select_store);
        rlSelectStore.setOnClickListener(this);
        tvName = findViewById(R.id.tv_name);
        // Fills the user-info format string with the user name and duty name from the login info.
        tvName.setText(String.format(getResources().getString(R.string.home_user_info), UserUtils.getLoginInfo().getUserInfo().getUserName(), UserUtils.getLoginInfo().getUserInfo().getDutyName()));
        tvLastTrade = findViewById(R.id.tv_lasttrade);
        tvSecondTrade = findViewById(R.id.tv_second_trade);
        llSellerDiscount = findViewById(R.id.ll_seller_discount);
        llSellerDiscount.setOnClickListener(this);
        llSellerGift = findViewById(R.id.ll_seller_gift);
        llSellerGift.setOnClickListener(this);
        llAssistantReward = findViewById(R.id.ll_assistant_reward);
        llAssistantReward.setOnClickListener(this);
        btnHuabaiStagePrimary = findViewById(R.id.btn_huabai_stage_primary);
        tvCurrentStore = findViewById(R.id.tv_current_store);
        btnScanCollectionPrimary = findViewById(R.id.btn_scan_collection_primary);
        electronics_layout = findViewById(R.id.electronics_layout);
        triplicate_form_layout = findViewById(R.id.triplicate_form_layout);

        mAppBarLayout = findViewById(R.id.appbar_layout);
        rlHeaderSecondary = findViewById(R.id.rl_header_secondary);
        rlHeaderPrimary = findViewById(R.id.rl_header_primary);
        ivScanCollectionSecondary = findViewById(R.id.iv_scan_collection_secondary);
        ivHuabaiStageSecondary = findViewById(R.id.iv_huabai_stage_secondary);

        btnHuabaiStagePrimary.setOnClickListener(this);
        btnScanCollectionPrimary.setOnClickListener(this);
        ivHuabaiStageSecondary.setOnClickListener(this);
        ivScanCollectionSecondary.setOnClickListener(this);
        electronics_layout.setOnClickListener(this);
        triplicate_form_layout.setOnClickListener(this);

        // Cross-fades the two headers as the bar collapses. With a total range of 200, an offset
        // of 50 gives the primary header and jumbotron alpha (200 - 100) / 200 = 0.5, while an
        // offset of 150 shows the secondary header at (300 - 200) / 200 = 0.5. At exactly half the
        // range both sides are at 0, so the switch happens with nothing visible.
        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            int offset = Math.abs(verticalOffset);
            int total = appBarLayout.getTotalScrollRange();
            if (offset <= total / 2) {
                ViewCompat.setAlpha(rlHeaderPrimary, (float) ((total - offset * 2.0) / total));
                rlHeaderPrimary.setVisibility(View.VISIBLE);
                rlHeaderSecondary.setVisibility(View.GONE);

                ViewCompat.setAlpha(rlJumbotron, (float) ((total - offset * 2.0) / total));
            } else {
                ViewCompat.setAlpha(rlHeaderSecondary, (float) ((offset * 2.0 - total) / total));
                rlHeaderPrimary.setVisibility(View.GONE);
                rlHeaderSecondary.setVisibility(View.VISIBLE);

                // Past the halfway point the jumbotron is fully hidden rather than faded.
                ViewCompat.setAlpha(rlJumbotron, 0);
            }
        });

        int statusBarHeight = StatusBarUtil.getStatusBarHeight(App.getInstance());
        toolbar = findViewById(R.id.toolbar);
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        // Moves the toolbar down by the status bar height so its content is not drawn under the
        // status bar.
        layoutParams.topMargin = statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
    }

    @Override
    public void afterInitView() {
        super.afterInitView();
        String storeName = UserUtils.getLoginInfo().getUserAtStore().getStoreName();
        // A store name that is empty is shown as a fixed placeholder; a null name would throw
        // here.
        tvCurrentStore.setText(storeName.isEmpty() ? "无门店信息" : storeName);

        //判断是否显示三联单和电子单入口
        if (UserUtils.getLoginInfo().getRewardCnfg().size() > 0 && UserUtils.getLoginInfo().getRewardCnfg().get(0).isStatus()) {
            triplicate_form_layout.setVisibility(View.VISIBLE);
            electronics_layout.setVisibility(View.VISIBLE);
        } else {
            triplicate_form_layout.setVisibility(View.GONE);
            electronics_layout.setVisibility(View.GONE);
        }


        mVendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        mUserId = UserUtils.getLoginInfo().getUserInfo().getUserId();

        //判断是否设置密码
        if ("0".equals(UserUtils.getLoginInfo().getUserInfo().getPassword())) {
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_no_password_warning, null);
            ImageView ivCloseDialog = contentView.findViewById(R.id.iv_close_dialog);
            Button btnGotoSetPassword = contentView.findViewById(R.id.btn_goto_set_password);

            ivCloseDialog.setOnClickListener(v -> {
                if (alertDialog.isShowing()) alertDialog.cancel();
            });
            btnGotoSetPassword.setOnClickListener(v -> {
                if (alertDialog.isShowing()) alertDialog.cancel();
                Intent intent = new Intent(getActivity(), SetPasswordActivity.class);
                startActivity(intent);
            });
            // Back cannot close the warning; it is closed through the close icon or the
            // set-password button, both of which cancel it first.
            alertDialog.setCancelable(false);
            alertDialog.show();
            alertDialog.setContentView(contentView);
        }

        //判断商户状态，2：暂停营业，3：停止营业
        if ("2".equals(UserUtils.getLoginInfo().getVendorinfo().getVendorBssStatus())) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setMessage("因长期未做单账户被暂停营业,无法做单.请联系客服电话000-00000000恢复正常").setPositiveButton("确定", (dialog, which) -> dialog.dismiss()).create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
        if ("3".equals(UserUtils.getLoginInfo().getVendorinfo().getVendorBssStatus())) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setMessage("商户停止营业,请联系客服000-00000000恢复正常").setPositiveButton("确定", (dialog, which) -> dialog.dismiss()).create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }

        // First load passes isPush false, so the red dot on the trade row stays hidden until a
        // push arrives.
        getLastTrade(false);
        getRedPackageCount();
        getHomeNotice();
        isSaige(); //判断是否显示免息活动入口
    }

    /**
     * 查询商户是否显示免息活动入口
     */
    public void isSaige() {
        // Builds a JSON body with the vendor id and asks the server whether the interest-free
        // activity entry should be shown.
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("vendorId", vendorId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        RxRetrofit.getInstance().getService().isSaige(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<SaigeResponseBody>>(getActivity()) {
                    @Override
                    public void onNext(CommonResponse<SaigeResponseBody> commonResponse) {
                        super.onNext(commonResponse);
                        // A besaige value of "1" shows the entry; every other value hides it.
                        if ("1".equals(commonResponse.getData().getBesaige())) {
                            llNointerestActivity.setVisibility(View.VISIBLE);
                        } else
                            llNointerestActivity.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Checks whether aggregate payment is enabled for the vendor before opening the cashier; both
     * scan buttons call it.
     */
    public void getJuhe() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vendorId", UserUtils.getLoginInfo().getVendorinfo().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RxRetrofit.getInstance().getService().getJuhe(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<JuheInfoResponseBody>>(getActivity()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Both scan buttons stop accepting taps while the request is in flight, so
                        // repeated taps cannot open several cashier screens.
                        ivScanCollectionSecondary.setClickable(false);
                        btnScanCollectionPrimary.setClickable(false);
                    }

                    @Override
                    public void onNext(CommonResponse<JuheInfoResponseBody> commonResponse) {
                        super.onNext(commonResponse);
                        JuheInfoResponseBody data = commonResponse.getData();
                        // When enabled, the response body itself is passed on to CashierActivity;
                        // otherwise a dialog offers to open CollectPassActivity to enable it.
                        if ("1".equals(data.getBeEnabledJuhe())) {
                            Intent intent = new Intent(getActivity(), CashierActivity.class);
                            intent.putExtra("juheInfo", data);
                            startActivity(intent);
                        } else {
                            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                    .setMessage("未开通聚合支付")
                                    .setPositiveButton("去开通", (dialogInterface, which) -> {
                                        Intent intent = new Intent(getActivity(), CollectPassActivity.class);
                                        startActivity(intent);
                                    })
                                    .setNegativeButton("取消", ((dialogInterface, which) -> dialogInterface.dismiss())).create();
                            dialog.show();
                        }
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // onFinish is where the buttons become tappable again after the request
                        // ends.
                        ivScanCollectionSecondary.setClickable(true);
                        btnScanCollectionPrimary.setClickable(true);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Primary and secondary header controls share one case each, so the collapsed icons and
        // the expanded buttons behave the same.
        switch (v.getId()) {
            case R.id.iv_scan_collection_secondary:
            case R.id.btn_scan_collection_primary:
                getJuhe();
                break;
            case R.id.rl_lasttrade:
                Intent msgCenterIntent = new Intent(getActivity(), MessageCenterActivity.class);
                startActivity(msgCenterIntent);
                // Opening the message center counts as having seen the latest trade, so the red
                // dot is cleared.
                ivRedPoint.setVisibility(View.GONE);
                break;
            case R.id.rl_select_store:
                // The duty check is repeated here because the row is clickable for every user even
                // when the arrow is hidden.
                if ("3".equals(UserUtils.getLoginInfo().getUserInfo().getDutyId())) {
                    Intent selectStoreIntent = new Intent(getActivity(), SelectStoreActivity.class);
                    startActivityForResult(selectStoreIntent, REQUEST_SELECT_STORE);
                    // Must run right after starting the activity so the picker slides in from the
                    // bottom instead of using the default transition.
                    getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                }
                break;
            case R.id.ll_seller_discount:
                Intent sellerDiscountIntent = new Intent(getActivity(), StagesActivity.class);
                sellerDiscountIntent.putExtra("stageType", "sellerDiscount");
                startActivity(sellerDiscountIntent);
                break;
            case R.id.ll_seller_gift:
                Intent sellerGiftIntent = new Intent(getActivity(), StagesActivity.class);
                sellerGiftIntent.putExtra("stageType", "sellerGift");
                startActivity(sellerGiftIntent);
                break;
            case R.id.ll_assistant_reward:
                Intent assistantRewardIntent = new Intent(getActivity(), AssistantRewardActivity.class);
                startActivity(assistantRewardIntent);
                break;
            case R.id.triplicate_form_layout:
                Intent triplicateFormIntent = new Intent(getActivity(), TriplicateFormActivity.class);
                startActivity(triplicateFormIntent);
                break;
            case R.id.electronics_layout:
                Intent electronicsIntent = new Intent(getActivity(), ElectronicsActivity.class);
                startActivity(electronicsIntent);
                break;
            case R.id.btn_huabai_stage_primary:
            case R.id.iv_huabai_stage_secondary:
                Intent stageIntent = new Intent(getActivity(), StagesActivity.class);
                stageIntent.putExtra("stageType", "primary");
                startActivity(stageIntent);
                break;
            case R.id.ll_custom_service:
                Intent serviceIntent = new Intent(getActivity(), CommonWebViewActivity.class);
                serviceIntent.putExtra("type", 62451);
                startActivity(serviceIntent);
                break;
            case R.id.ll_alipay_fresh:
                Intent alipayFreshIntent = new Intent(getActivity(), CommonWebViewActivity.class);
                alipayFreshIntent.putExtra("type", 62708);
                startActivity(alipayFreshIntent);
                break;
            case R.id.ll_taobao_fresh:
                Intent taobaoFreshIntent = new Intent(getActivity(), CommonWebViewActivity.class);
                taobaoFreshIntent.putExtra("type", 62965);
                startActivity(taobaoFreshIntent);
                break;
            case R.id.ll_nointerest_activity:
                // The camera permission is requested every time the tile is tapped; only a grant
                // opens the scanner.
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(permission -> {
                    if (permission.granted) {
                        Intent scanIntent = new Intent(getActivity(), CaptureActivity.class);
                        scanIntent.putExtra("from", "homeScan");
                        startActivityForResult(scanIntent, REQUEST_HOME_SCAN);
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("扫描卡券需要相机权限,请点击允许授予权限").setPositiveButton("确定", (dialogInterface, which) -> {
                        }).create();
                        dialog.show();
                    } else {
                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("扫描卡券需要相机权限,请开启权限后重试").setPositiveButton("确定", (dialogInterface, which) -> {
                        }).create();
                        dialog.show();
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    public void refreshCurrentPageData() {
        super.refreshCurrentPageData();
        getRedPackageCount();
        getHomeNotice();
        getLastTrade(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The version check runs on resume only while isCanceled is false.
        if (!isCanceled) {
            updateApp();
        }
        // Trade, red-package and notice data are refetched on every resume so returning from
        // another screen shows current values.
        getLastTrade(false);
        getRedPackageCount();
        getHomeNotice();
    }

    /**
     * Fetches the number of unclaimed red packages for this vendor and user and shows it as a
     * badge.
     */
    public void getRedPackageCount() {
        AssistantRewardRequestBody rewardRequestBody =
                new AssistantRewardRequestBody(UserUtils.getLoginInfo().getVendorinfo().getId(), UserUtils.getLoginInfo().getUserInfo().getUserId(), 10, 1);
        RxRetrofit.getInstance().getService().redPackageCount(rewardRequestBody).compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<RedPackageCountResponseBody>>(getActivity()) {
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // Stopping the spinner in onFinish is what ends the pull-to-refresh that
                        // calls this method.
                        srlRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onNext(CommonResponse<RedPackageCountResponseBody> commonResponse) {
                        super.onNext(commonResponse);
                        RedPackageCountResponseBody responseBody = commonResponse.getData();
                        // A count of 5 binds the badge to the red-package icon showing 5; zero or
                        // less hides the badge without animation.
                        if (responseBody.getNotgetcnt() > 0) {
                            badgeView.bindTarget(findViewById(R.id.iv_red_package)).setBadgeNumber(responseBody.getNotgetcnt());
                        } else {
                            badgeView.hide(false);
                        }
                    }
                });
    }

    /**
     * Marks a notice as read on the server for this vendor and user.
     */
    @SuppressLint("CheckResult")
    public void readNotice(String msgId) {
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        String loginUserId = UserUtils.getLoginInfo().getUserInfo().getUserId();

        ReadNoticeRequestBody requestBody = new ReadNoticeRequestBody(vendorId, loginUserId, msgId);

        RxRetrofit.getInstance().getService().readNotice(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<String>>(getActivity()) {
                    @Override
                    public void onNext(CommonResponse<String> stringCommonResponse) {
                        super.onNext(stringCommonResponse);
                        // The notice bar is hidden only after the server accepts the call; a
                        // failed call leaves it showing.
                        llNotice.setVisibility(View.GONE);
                    }
                });
    }

    //首页提示
    public void getHomeNotice() {
        // Loads home notices and shows only the first one in the notice bar.
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        String loginUserId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        HomeNoticeRequestBody requestBody = new HomeNoticeRequestBody(vendorId, loginUserId);

        RxRetrofit.getInstance().getService().homeNotice(requestBody).compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<HomeNoticeResponseBody>>>(getActivity()) {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onNext(CommonResponse<List<HomeNoticeResponseBody>> commonResponse) {
                        super.onNext(commonResponse);
                        List<HomeNoticeResponseBody> homeNoticeList = commonResponse.getData();
                        // A null or empty list hides the bar, so a notice cleared on the server
                        // disappears on the next refresh.
                        if (homeNoticeList != null && homeNoticeList.size() > 0) {
                            llNotice.setVisibility(View.VISIBLE);
                            tvNoticeTitle.setText(homeNoticeList.get(0).getMsgTxt1());
                            Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> tvNoticeTitle.setSelected(true));
                            // Tapping opens the notice's URL in the web view and then reports it
                            // read, which hides the bar once the server replies.
                            llNotice.setOnClickListener(v -> {
                                Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                                intent.putExtra("type", 61937);
                                intent.putExtra("url", homeNoticeList.get(0).getUrl());
                                startActivity(intent);
                                readNotice(homeNoticeList.get(0).getMsgId());
                            });
                        } else {
                            llNotice.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Loads the latest trade messages for the user's store into the two-line trade row; isPush
     * decides whether the red dot is shown.
     */
    public void getLastTrade(boolean isPush) {
        String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
        int storeId = UserUtils.getLoginInfo().getUserAtStore().getStoreId();
        String userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
        LastTradeRequestBody requestBody = new LastTradeRequestBody(vendorId, storeId, "0", userId, 2);
        RxRetrofit.getInstance().getService().lastReward(requestBody)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<LastTrade>>>(getActivity()) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request hides the whole trade row instead of leaving stale
                        // text.
                        rlLastTrade.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(CommonResponse<List<LastTrade>> commonResponse) {
                        super.onNext(commonResponse);
                        List<LastTrade> data = commonResponse.getData();
                        // A null list throws inside this block and is only logged, so the views
                        // keep their previous content.
                        try {
                            rlLastTrade.setVisibility(data.size() != 0 ? View.VISIBLE : View.GONE);
                            // The second line is hidden first and shown again only when a second
                            // item exists: one item leaves it hidden, while three items fill two
                            // lines and drop the third.
                            if (data.size() > 0) {
                                if (isPush) {
                                    ivRedPoint.setVisibility(View.VISIBLE);
                                } else {
                                    ivRedPoint.setVisibility(View.GONE);
                                }
                                tvLastTrade.setText(data.get(0).getMsgTxt1());
                                tvTrade1.setText(data.get(0).getMsgTxt2());
                                findViewById(R.id.ll_second_msg).setVisibility(View.GONE);
                            }
                            if (data.size() > 1) {
                                tvSecondTrade.setText(data.get(1).getMsgTxt1());
                                tvTrade2.setText(data.get(1).getMsgTxt2());
                                findViewById(R.id.ll_second_msg).setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so backing out of the picker keeps the current store
        // name.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_STORE:
                    // The name is read again from the login info, not from the result intent.
                    tvCurrentStore.setText(UserUtils.getLoginInfo().getUserAtStore().getStoreName());
                    break;
            }
        }
    }
}
