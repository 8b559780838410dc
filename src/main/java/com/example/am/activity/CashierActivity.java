/*
 * Runs a collection screen where a cashier enters an amount, an optional phone and goods numbers,
 * picks a payment type from a swipeable pager, and then opens a camera capture screen. Goods
 * numbers live either in the single field etGoodsNumber or in up to five read-only rows, and
 * onActivityResult and the clear button swap between these two layouts. Clicks on every view given
 * this activity as listener go through onClick, which checks the amount against limits read from
 * the juheInfo extra in initDates before asking for the camera permission. Two request codes route
 * results back: REQUEST_GET_CODE fills the single field, and REQUEST_ADD_GOODS_NUMBER rebuilds the
 * goods layout from AddGoodsImeiActivity's list. The activity registers with EventBus in
 * initTopBar and unregisters in onDestroy, and reacts to messages that clear the inputs or close
 * the screen.
 */
package com.example.am.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.adapter.BasePagerAdapter;
import com.example.am.base.BaseActivity;
import com.example.am.camera.CaptureActivity;
import com.example.am.model.Event;
import com.example.am.model.JuheInfoResponseBody;
import com.example.am.model.PayType;
import com.example.am.util.AmountUtils;
import com.example.am.util.BigDecimalUtils;
import com.example.am.util.DecimalDigitsInputFilter;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CashierActivity extends BaseActivity{

    private ViewPagerIndicator indicator;
    private ViewPager vpPayType;
    /**
     * 支付方式
     */
    List<PayType> payTypeList = new ArrayList<>();

    private EditText et_money;
    private ImageButton ibScan,ibBack;
    private Button btn_cashier;
    private String amount;

    /**
     * Request code shared by both capture launches, the barcode scan from ib_scan and the payment
     * capture from toCapture, so onActivityResult handles both of their results in one branch.
     */
    public static final int REQUEST_GET_CODE = 0xf3f3;
    //添加商品码启动code
    private static final int REQUEST_ADD_GOODS_NUMBER = 0xf2f2;
    private EditText etGoodsNumber,etPhone;
    private LinearLayout llMoreGoodsNumber,llSingleGoodsNumber,llInputGoodsInfo,llExtraInfo;
    /**
     * Five fixed rows make up the multi-number layout, so the row count caps how many goods
     * numbers the screen shows and later sends from toCapture.
     */
    private TextView tvGoodsNumber1,tvGoodsNumber2,tvGoodsNumber3,tvGoodsNumber4,tvGoodsNumber5
            ,tvCollectRecord,tvInputGoodsInfo;
    private ImageView ivInputGoodsInfo;
    private Button btnEdit,btnClear,btnAddGoodsNumber;
    /**
     * Holds the limits read from the intent in initDates; onClick divides capitalMax and
     * capitalMin by 100D before comparing them with the entered amount.
     */
    private JuheInfoResponseBody juheInfo;

    @Override
    protected void initTopBar() {
        unableNav();
        // Paired with the unregister in onDestroy. Without it, clearText would never receive
        // events, and leaving out the unregister would keep the bus holding this activity after it
        // is destroyed.
        EventBus.getDefault().register(this);
        UIUtil.setStatusBarColor(this,R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Subscribe
    public void clearText(Event event){
        // Matches the message text exactly. "clearText" empties the amount and the single goods
        // field only, and leaves the goods rows and the phone as they are. "finishCash" closes the
        // screen, and any other message is ignored.
        if (event.getMsg().equals("clearText")){
            et_money.setText("");
            etGoodsNumber.setText("");
        }else if (event.getMsg().equals("finishCash")){
            finish();
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_cash);
    }

    @Override
    protected void initView() {
        etPhone = findViewById(R.id.et_phone);
        btnEdit = findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(this);
        btnClear = findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(this);
        llSingleGoodsNumber = findViewById(R.id.ll_single_goods_number);
        llMoreGoodsNumber = findViewById(R.id.ll_more_goods_number);
        tvGoodsNumber1 = findViewById(R.id.tv_goods_number1);
        tvGoodsNumber2 = findViewById(R.id.tv_goods_number2);
        tvGoodsNumber3 = findViewById(R.id.tv_goods_number3);
        tvGoodsNumber4 = findViewById(R.id.tv_goods_number4);
        tvGoodsNumber5 = findViewById(R.id.tv_goods_number5);
        btnAddGoodsNumber = findViewById(R.id.btn_add_goods_number);
        btnAddGoodsNumber.setOnClickListener(this);
        tvCollectRecord = findViewById(R.id.tv_collect_record);
        tvCollectRecord.setOnClickListener(this);
        indicator = findViewById(R.id.indicator);
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        etGoodsNumber = findViewById(R.id.et_goods_number);
        etGoodsNumber.setFilters(new InputFilter[]{new NoSpaceFilter()});
        ibScan = findViewById(R.id.ib_scan);
        ibScan.setOnClickListener(this);
        tvInputGoodsInfo = findViewById(R.id.tv_input_goods_info);
        ivInputGoodsInfo = findViewById(R.id.iv_input_goods_info);
        llInputGoodsInfo = findViewById(R.id.ll_input_goods_info);
        llInputGoodsInfo.setOnClickListener(this);
        llExtraInfo = findViewById(R.id.ll_extra_info);
        // The order of these three entries fixes pager positions 0, 1 and 2, which onPageSelected
        // and the pay type check in onClick rely on; only position 0 gets past that check.
        payTypeList.add(new PayType(R.drawable.bg_ali_pay,R.drawable.icon_pager_ali_pay,R.string.ali_pay,R.string.ali_pay_description));
        payTypeList.add(new PayType(R.drawable.bg_wx_pay,R.drawable.icon_pager_wx_pay,R.string.wx_pay,R.string.wx_pay_description));
        payTypeList.add(new PayType(R.drawable.bg_net_bank,R.drawable.icon_pager_net_bank,R.string.net_bank,R.string.net_bank_description));

        btn_cashier = findViewById(R.id.btn_cashier);
        et_money = findViewById(R.id.et_money);
        et_money.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(10,2)});
        vpPayType = findViewById(R.id.vp_pay_type);
        vpPayType.setPageTransformer(false, new ViewPager.PageTransformer() {
            //缩放比例
            private static final float SCALE = 0.90f;
            @Override
            public void transformPage(View page, float position) {
                // width is the content width between the paddings, and positionNew is the page's
                // left edge offset from the current scroll, measured in page widths, so the
                // centred page gets 0 and its direct neighbours get -1 or 1.
                int width = vpPayType.getMeasuredWidth() - vpPayType.getPaddingLeft() - vpPayType.getPaddingRight();
                float positionNew = (page.getLeft() - vpPayType.getScrollX() - vpPayType.getPaddingLeft()) / (float) width;
                if (positionNew >= -1 && positionNew <= 1) {
                    float zoom ;
                    // Shrinks linearly from full height at the centre to SCALE one page away:
                    // positionNew 0 gives 1.0, 0.5 gives 0.9 + 0.1 × 0.5 = 0.95, and ±1 gives 0.9.
                    zoom = SCALE + (1 - SCALE) * (1 - Math.abs(positionNew));
                    page.setScaleY(zoom);
                }else {
                    // Pages further than one width away keep the minimum scale of 0.9, which
                    // matches the value their neighbours reach at the edge.
                    page.setScaleY(SCALE);
                }
            }
        });
        vpPayType.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tints the collect button to match the selected card, using the same 0 to 2
                // positions as the payTypeList order.
                if (position == 0){
                    btn_cashier.setBackgroundResource(R.drawable.selector_bg_button_primary);
                }else if (position == 1){
                    btn_cashier.setBackgroundResource(R.drawable.selector_bg_button_primary_wx_pay);
                }else if (position == 2){
                    btn_cashier.setBackgroundResource(R.drawable.selector_bg_button_primary_net_bank);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        vpPayType.setAdapter(new BasePagerAdapter<PayType>(this,payTypeList,R.layout.pager_gather_pay) {
            @Override
            public void setValueForItem(View itemView, int position) {
                // Each page binds its four resource ids from the PayType at the same position in
                // dataList, the list handed to the adapter here.
                ImageView ivBgCardGatherPay = itemView.findViewById(R.id.iv_bg_card_gather_pay);
                ivBgCardGatherPay.setImageResource(dataList.get(position).getBackgraound());
                ImageView ivPayType = itemView.findViewById(R.id.iv_pay_type);
                ivPayType.setImageResource(dataList.get(position).getIcon());
                TextView tvPayType = itemView.findViewById(R.id.tv_pay_type);
                tvPayType.setText(dataList.get(position).getPayTypeName());
                TextView payTypeDescription = itemView.findViewById(R.id.tv_pay_type_description);
                payTypeDescription.setText(dataList.get(position).getPayTypeDescription());
            }
        });

        indicator.setViewPager(vpPayType);
    }

    @Override
    protected void initListener() {
        btn_cashier.setOnClickListener(this);
        //软键盘回车支付
        et_money.setOnEditorActionListener((v, actionId, event) -> {
            // Goes through the cashier button, so the pay type and amount checks run first.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                btn_cashier.performClick();
            }
            // Returning false leaves the action unconsumed, so the keyboard still does its default
            // handling, such as moving focus when the action is NEXT.
            return false;
        });
    }

    @Override
    protected void initDates() {
        // Read once during setup; the cashier checks in onClick read these limits again on every
        // tap.
        juheInfo = getIntent().getParcelableExtra("juheInfo");
    }

    @Override
    protected void initStateBar() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.btn_add_goods_number:
                // Seeds the add screen with the single field's trimmed text when it isn't blank,
                // and with an empty list otherwise; the edited list comes back under the same key
                // and is handled in onActivityResult.
                Intent addGoodsIntent = new Intent(this,AddGoodsImeiActivity.class);
                List<String> addGoodsNumbers = new ArrayList<>();
                if (!etGoodsNumber.getText().toString().trim().isEmpty()) {
                    addGoodsNumbers.add(etGoodsNumber.getText().toString().trim());
                }
                // The cast holds because the list was created as an ArrayList, which
                // putStringArrayListExtra requires.
                addGoodsIntent.putStringArrayListExtra("goodsNumberList",(ArrayList<String>)addGoodsNumbers);
                startActivityForResult(addGoodsIntent,REQUEST_ADD_GOODS_NUMBER);
                break;
            case R.id.btn_cashier:
                // The checks run in this order, and each failure shows a short toast and stops:
                // pay type, empty amount, zero, above the maximum, below the minimum. Only after
                // all of them pass is the camera permission requested.
                if (vpPayType.getCurrentItem() == 1 || vpPayType.getCurrentItem() == 2){
                    ToastUtils.showShort("暂未开通");
                    return;
                }
                if (TextUtils.isEmpty(et_money.getText().toString())){
                    ToastUtils.showShort("收款金额不能为空");
                    return;
                }
                // compareTo ignores scale, so "0", "0.0" and "0.00" are all rejected here, whereas
                // BigDecimal.equals would not treat "0.00" as equal to ZERO.
                if (new BigDecimal(et_money.getText().toString()).compareTo(BigDecimal.ZERO) == 0){
                    ToastUtils.showShort("收款金额不能为0");
                    return;
                }
                //订单金额大于最大值
                if (BigDecimalUtils.compareTo(et_money.getText().toString(),
                        String.valueOf(juheInfo.getCapitalMax() / 100D)) > 0){
                    // The limit is shown as the divided value: a capitalMax of 500000 is compared
                    // as the string "5000.0" and reads 5000.0 in this toast.
                    ToastUtils.showShort("订单金额超出上限" + juheInfo.getCapitalMax() / 100D + "元");
                    return;
                }
                //订单金额小于最小值
                if (BigDecimalUtils.compareTo(String.valueOf(juheInfo.getCapitalMin() / 100D),
                        et_money.getText().toString()) > 0){
                    // The lower check passes its arguments in the opposite order to the maximum
                    // check, limit first; for example, a capitalMin of 100 is compared as "1.0".
                    ToastUtils.showShort("订单金额超出下限" + juheInfo.getCapitalMin() / 100D + "元");
                    return;
                }
                RxPermissions rxPermissions = new RxPermissions(this);
                // requestEach emits one result per permission. A grant goes on to toCapture. A
                // denial that can still be asked again shows a title-only dialog, and a denial
                // with no further prompt shows a message asking the user to enable the permission.
                // Both dialogs only close when tapped.
                rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(permission -> {
                    if (permission.granted){
                        toCapture();
                    }else if (permission.shouldShowRequestPermissionRationale){
                        AlertDialog alertDialog = new AlertDialog.Builder(this)
                                .setTitle("扫码收款需要相机权限,请点击允许授予权限")
                                .setPositiveButton("确定", (dialog, which) -> {
                                }).create();
                        alertDialog.show();
                    }else {
                        AlertDialog alertDialog = new AlertDialog.Builder(this)
                                .setMessage("扫码收款需要相机权限,请开启权限后重试")
                                .setPositiveButton("确定", (dialog, which ) -> {

                                }).create();
                        alertDialog.show();

                    }
                });
                break;
            case R.id.btn_clear:
                // Resets to the single-field layout. etGoodsNumber is left alone, because
                // switching to the rows had already emptied it.
                tvGoodsNumber1.setText("");
                tvGoodsNumber1.setVisibility(View.GONE);
                tvGoodsNumber2.setText("");
                tvGoodsNumber2.setVisibility(View.GONE);
                tvGoodsNumber3.setText("");
                tvGoodsNumber3.setVisibility(View.GONE);
                tvGoodsNumber4.setText("");
                tvGoodsNumber4.setVisibility(View.GONE);
                tvGoodsNumber5.setText("");
                tvGoodsNumber5.setVisibility(View.GONE);
                llMoreGoodsNumber.setVisibility(View.GONE);
                llSingleGoodsNumber.setVisibility(View.VISIBLE);
                llInputGoodsInfo.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_edit:
                // Collects the rows' trimmed text in row order and skips blank rows, so
                // AddGoodsImeiActivity opens with the current list to edit; its result returns
                // through the same request code as the add button.
                List<String> editGoodsNumbers = new ArrayList<>();
                Intent editGoodsIntent = new Intent(this,AddGoodsImeiActivity.class);
                if (!tvGoodsNumber1.getText().toString().trim().isEmpty()) {
                    editGoodsNumbers.add(tvGoodsNumber1.getText().toString().trim());
                }
                if (!tvGoodsNumber2.getText().toString().trim().isEmpty()) {
                    editGoodsNumbers.add(tvGoodsNumber2.getText().toString().trim());
                }
                if (!tvGoodsNumber3.getText().toString().trim().isEmpty()) {
                    editGoodsNumbers.add(tvGoodsNumber3.getText().toString().trim());
                }
                if (!tvGoodsNumber4.getText().toString().trim().isEmpty()) {
                    editGoodsNumbers.add(tvGoodsNumber4.getText().toString().trim());
                }
                if (!tvGoodsNumber5.getText().toString().trim().isEmpty()) {
                    editGoodsNumbers.add(tvGoodsNumber5.getText().toString().trim());
                }
                editGoodsIntent.putStringArrayListExtra("goodsNumberList",(ArrayList<String>)editGoodsNumbers);
                startActivityForResult(editGoodsIntent,REQUEST_ADD_GOODS_NUMBER);
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_scan:
                RxPermissions scanPermissions = new RxPermissions(this);
                // Same three-way permission handling as the collect button, but a grant opens the
                // capture screen with "from" set to "getCode" to read a goods barcode instead of
                // taking a payment.
                scanPermissions.requestEach(Manifest.permission.CAMERA).subscribe(permission -> {
                    if (permission.granted){
                        Intent intent = new Intent(this,CaptureActivity.class);
                        intent.putExtra("from","getCode");
                        startActivityForResult(intent, REQUEST_GET_CODE);
                    }else if (permission.shouldShowRequestPermissionRationale){
                        AlertDialog alertDialog = new AlertDialog.Builder(this)
                                .setTitle("识别条码需要相机权限,请点击允许授予权限")
                                .setPositiveButton("确定", (dialog, which) -> {
                                }).create();
                        alertDialog.show();
                    }else {
                        AlertDialog alertDialog = new AlertDialog.Builder(this)
                                .setMessage("识别条码需要相机权限,请开启权限后重试")
                                .setPositiveButton("确定", (dialog, which ) -> {

                                }).create();
                        alertDialog.show();

                    }
                });
                break;
            case R.id.ll_input_goods_info:
                // With extra info open, the keyboard action moves to the next field; closed, it is
                // GO, as in the layout, and collects.
                if (llExtraInfo.getVisibility() == View.GONE){
                    // Only the keyboard action and the toggle's label and icon change here; the
                    // goods rows and the single field keep their content.
                    llExtraInfo.setVisibility(View.VISIBLE);
                    tvInputGoodsInfo.setText("收起");
                    ivInputGoodsInfo.setImageResource(R.drawable.icon_retract);
                    et_money.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                }else {
                    llExtraInfo.setVisibility(View.GONE);
                    tvInputGoodsInfo.setText("输入购买信息");
                    ivInputGoodsInfo.setImageResource(R.drawable.icon_pull_down);
                    et_money.setImeOptions(EditorInfo.IME_ACTION_GO);
                }
                break;
            case R.id.tv_collect_record:
                // Opens the bill list with a fixed "zfb" pay type, whatever page the pager is on.
                Intent intent = new Intent(this, BillListActivity.class);
                intent.putExtra("payType", "zfb");
                startActivity(intent);
                break;
        }
    }

    /**
     * 校验金额与手机号后跳转扫码收款
     */
    private void toCapture(){
        String cash = et_money.getText().toString();

        if (TextUtils.isEmpty(cash)) {
            ToastUtils.showLong("请输入金额");
            return;
        }

        // The phone is optional: an empty field passes, and only non-empty text must satisfy
        // RegularExpressionUtil.isPhone.
        if (!TextUtils.isEmpty(etPhone.getText().toString()) && !RegularExpressionUtil.isPhone(etPhone.getText().toString())){
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }

        amount = AmountUtils.changeY2F(cash);//金额转化为分为单位
        Intent intent = new Intent(this, CaptureActivity.class);
        // The entered text goes out unconverted as "huabaiAmount", together with "from" set to
        // "cashPay" and the trimmed phone.
        intent.putExtra("huabaiAmount",et_money.getText().toString());
        intent.putExtra("from", "cashPay");
        intent.putExtra("clientPhone",etPhone.getText().toString().trim());
        List<String> list = new ArrayList<>();
        // The single field counts only while no row is filled. A non-empty first row clears the
        // list and restarts it from the rows, because the rows replace that field whenever they
        // are shown.
        if (!etGoodsNumber.getText().toString().trim().isEmpty()) {
            list.add(etGoodsNumber.getText().toString().trim());
        }
        if (!tvGoodsNumber1.getText().toString().trim().isEmpty()) {
            list.clear();
            list.add(tvGoodsNumber1.getText().toString().trim());
        }
        if (!tvGoodsNumber2.getText().toString().trim().isEmpty()) {
            list.add(tvGoodsNumber2.getText().toString().trim());
        }
        if (!tvGoodsNumber3.getText().toString().trim().isEmpty()) {
            list.add(tvGoodsNumber3.getText().toString().trim());
        }
        if (!tvGoodsNumber4.getText().toString().trim().isEmpty()) {
            list.add(tvGoodsNumber4.getText().toString().trim());
        }
        if (!tvGoodsNumber5.getText().toString().trim().isEmpty()) {
            list.add(tvGoodsNumber5.getText().toString().trim());
        }
        // Each number is followed by a comma, and the substring below trims the last one:
        // ["A1","B2"] builds "A1,B2," and sends "A1,B2", while an empty list sends "".
        StringBuilder vehicleSn = new StringBuilder();
        for (String s : list) {
            vehicleSn.append(s).append(",");
        }
        intent.putExtra("vehicleSn",vehicleSn.length() > 0 ? vehicleSn.toString().substring(0,vehicleSn.length() - 1) : "");
        // Launched with REQUEST_GET_CODE, so the payment capture's result also lands in the
        // goods-field branch of onActivityResult.
        startActivityForResult(intent, REQUEST_GET_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_GET_CODE){
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                   String goodsNumber = bundle.getString("result");
                    // Results starting with "http" are not written into the goods field, and any
                    // other result replaces its text. A result with no extras leaves the field as
                    // it was.
                    if (!goodsNumber.startsWith("http")) {
                        etGoodsNumber.setText(goodsNumber);
                    }
                }
            }
        }else if (requestCode == REQUEST_ADD_GOODS_NUMBER){
            if (data != null) {
                List<String> goodsNumberList = data.getStringArrayListExtra("goodsNumberList");
                // Two or more numbers switch to the multi-row layout and clear the single field;
                // only the first five are shown, any more are dropped by the switch. Rows of an
                // earlier, longer list are emptied first.
                if (goodsNumberList.size() >= 2){
                    // Hiding llInputGoodsInfo removes the extra-info toggle while the rows are
                    // shown. The clear button, or a result with fewer than two numbers, brings it
                    // back.
                    llInputGoodsInfo.setVisibility(View.GONE);
                    llSingleGoodsNumber.setVisibility(View.GONE);
                    llMoreGoodsNumber.setVisibility(View.VISIBLE);
                    etGoodsNumber.setText("");
                    for (TextView row : new TextView[]{tvGoodsNumber1, tvGoodsNumber2, tvGoodsNumber3, tvGoodsNumber4, tvGoodsNumber5}) {
                        row.setText("");
                        row.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < goodsNumberList.size(); i++) {
                        switch (i){
                            case 0:
                                tvGoodsNumber1.setText(goodsNumberList.get(0));
                                tvGoodsNumber1.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                tvGoodsNumber2.setText(goodsNumberList.get(1));
                                tvGoodsNumber2.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                tvGoodsNumber3.setText(goodsNumberList.get(2));
                                tvGoodsNumber3.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                tvGoodsNumber4.setText(goodsNumberList.get(3));
                                tvGoodsNumber4.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                tvGoodsNumber5.setText(goodsNumberList.get(4));
                                tvGoodsNumber5.setVisibility(View.VISIBLE);
                                break;
                        }

                    }
                }else {
                    // Handles results with zero or one number: all five rows are emptied and
                    // hidden, and the single-field layout and the toggle come back.
                    llInputGoodsInfo.setVisibility(View.VISIBLE);
                    tvGoodsNumber1.setText("");
                    tvGoodsNumber1.setVisibility(View.GONE);
                    tvGoodsNumber2.setText("");
                    tvGoodsNumber2.setVisibility(View.GONE);
                    tvGoodsNumber3.setText("");
                    tvGoodsNumber3.setVisibility(View.GONE);
                    tvGoodsNumber4.setText("");
                    tvGoodsNumber4.setVisibility(View.GONE);
                    tvGoodsNumber5.setText("");
                    tvGoodsNumber5.setVisibility(View.GONE);
                    llSingleGoodsNumber.setVisibility(View.VISIBLE);
                    llMoreGoodsNumber.setVisibility(View.GONE);
                    // One number goes to the single field; an empty list (all cleared) empties it.
                    etGoodsNumber.setText(goodsNumberList.isEmpty() ? "" : goodsNumberList.get(0));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, so no event reaches clearText while the activity is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
