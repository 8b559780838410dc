/*
 * Lets the user enter up to five goods numbers, typed or scanned, and returns the non-empty ones
 * to the caller. A goodsNumberList passed in is stored by getIntentData and copied into the fields
 * in order by initView, so initView depends on getIntentData having run first. Each scan button
 * asks for camera permission and, if granted, opens CaptureActivity with a request code tied to
 * one field. onActivityResult uses that code to decide which field gets the scanned text. Confirm
 * gathers the trimmed, non-empty fields in order into a new goodsNumberList extra and finishes
 * with RESULT_OK.
 */
package com.example.am.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.camera.CaptureActivity;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.UIUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

public class AddGoodsImeiActivity extends MyBaseActivity {

    private ImageButton ibScan1;
    private ImageButton ibScan2;
    private ImageButton ibScan3;
    private ImageButton ibScan4;
    private ImageButton ibScan5;
    private EditText etGoodsNumber1;
    private EditText etGoodsNumber2;
    private EditText etGoodsNumber3;
    private EditText etGoodsNumber4;
    private EditText etGoodsNumber5;
    private Button btnConfirm;
    /**
     * One distinct request code per scan button, so each scan result comes back to its own field.
     * A new field would need its own unique code.
     */
    private static final int REQUEST_SCAN1 = 0xf1f1;
    private static final int REQUEST_SCAN2 = 0xf2f2;
    private static final int REQUEST_SCAN3 = 0xf3f3;
    private static final int REQUEST_SCAN4 = 0xf4f4;
    private static final int REQUEST_SCAN5 = 0xf5f5;
    /**
     * Goods numbers supplied by the caller. With only five fields, entries after the fifth are
     * never shown.
     */
    private List<String> list = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.activity_add_goods_imei;
    }

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        UIUtil.setLightStatusBar(this);
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // A caller that sends no list fails this null check, which leaves list empty and every
        // field blank.
        if (intent.getStringArrayListExtra("goodsNumberList") != null) {
            list.addAll(intent.getStringArrayListExtra("goodsNumberList"));
        }
    }

    @Override
    protected void initView() {
        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        //goodsNumber-start
        etGoodsNumber1 = findViewById(R.id.et_goods_number1);
        // NoSpaceFilter is set on each of the five fields. setFilters replaces any filters the
        // field already had.
        etGoodsNumber1.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etGoodsNumber2 = findViewById(R.id.et_goods_number2);
        etGoodsNumber2.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etGoodsNumber3 = findViewById(R.id.et_goods_number3);
        etGoodsNumber3.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etGoodsNumber4 = findViewById(R.id.et_goods_number4);
        etGoodsNumber4.setFilters(new InputFilter[]{new NoSpaceFilter()});
        etGoodsNumber5 = findViewById(R.id.et_goods_number5);
        etGoodsNumber5.setFilters(new InputFilter[]{new NoSpaceFilter()});

        // The loop index selects the field. A three-item list fills fields 1 to 3 and leaves 4 and
        // 5 empty, and index 5 or higher matches no case and is dropped.
        for (int i = 0; i < list.size(); i++) {
            switch (i) {
                case 0:
                    etGoodsNumber1.setText(list.get(0));
                    break;
                case 1:
                    etGoodsNumber2.setText(list.get(1));
                    break;
                case 2:
                    etGoodsNumber3.setText(list.get(2));
                    break;
                case 3:
                    etGoodsNumber4.setText(list.get(3));
                    break;
                case 4:
                    etGoodsNumber5.setText(list.get(4));
                    break;
            }
        }
        //goodsNumber-end

        //ibScan-start
        ibScan1 = findViewById(R.id.ib_scan1);
        ibScan1.setOnClickListener(this);
        ibScan2 = findViewById(R.id.ib_scan2);
        ibScan2.setOnClickListener(this);
        ibScan3 = findViewById(R.id.ib_scan3);
        ibScan3.setOnClickListener(this);
        ibScan4 = findViewById(R.id.ib_scan4);
        ibScan4.setOnClickListener(this);
        ibScan5 = findViewById(R.id.ib_scan5);
        ibScan5.setOnClickListener(this);
        //ibScan-end
    }

    @SuppressLint("CheckResult")
    public void toCaptureActivity(int requestCode) {
        // A new RxPermissions is made on each call. requestEach emits one result per requested
        // permission, and only CAMERA is requested, so the lambda runs once per tap.
        final RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(
                Manifest.permission.CAMERA)
                .subscribe(permission -> {
                    // The caller's request code is passed through to startActivityForResult so
                    // onActivityResult can route the result to the right field.
                    if (permission.granted) {
                        Intent intent = new Intent(AddGoodsImeiActivity.this, CaptureActivity.class);
                        startActivityForResult(intent, requestCode);
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // 用户拒绝了该权限，没有选中『不再询问』
                        AlertDialog alertDialog = new AlertDialog
                                .Builder(AddGoodsImeiActivity.this)
                                .setTitle("识别条码需要相机权限,请点击允许授予权限")
                                .setPositiveButton("确定", (dialogInterface, i) -> {
                                })
                                .create();
                        // Neither denial branch retries. The OK button only dismisses the dialog,
                        // and the user must tap scan again.
                        alertDialog.show();
                    } else {
                        // 用户拒绝了该权限，并且选中『不再询问』
                        AlertDialog alertDialog = new AlertDialog
                                .Builder(AddGoodsImeiActivity.this)
                                .setMessage("识别条码需要相机权限,请开启权限后重试")
                                .setPositiveButton("确定", (dialogInterface, i) -> {
                                })
                                .create();
                        alertDialog.show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Fields are read in order 1 to 5 and blanks are skipped, so the result is
                // compacted. For example, values only in fields 1 and 3 come back as a two-item
                // list, and passing it back in would place them in fields 1 and 2.
                Intent intent = new Intent();
                ArrayList<String> goodsNumberList = new ArrayList<>();
                if (!etGoodsNumber1.getText().toString().trim().isEmpty()) {
                    goodsNumberList.add(etGoodsNumber1.getText().toString().trim());
                }

                if (!etGoodsNumber2.getText().toString().trim().isEmpty()) {
                    goodsNumberList.add(etGoodsNumber2.getText().toString().trim());
                }

                if (!etGoodsNumber3.getText().toString().trim().isEmpty()) {
                    goodsNumberList.add(etGoodsNumber3.getText().toString().trim());
                }

                if (!etGoodsNumber4.getText().toString().trim().isEmpty()) {
                    goodsNumberList.add(etGoodsNumber4.getText().toString().trim());
                }

                if (!etGoodsNumber5.getText().toString().trim().isEmpty()) {
                    goodsNumberList.add(etGoodsNumber5.getText().toString().trim());
                }

                // The same extra key that getIntentData reads, so this result can be fed back in
                // to reopen the screen with these values.
                intent.putStringArrayListExtra("goodsNumberList", goodsNumberList);
                // RESULT_OK is returned even when every field is blank, in which case the list is
                // empty.
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ib_scan1:
                toCaptureActivity(REQUEST_SCAN1);
                break;
            case R.id.ib_scan2:
                toCaptureActivity(REQUEST_SCAN2);
                break;
            case R.id.ib_scan3:
                toCaptureActivity(REQUEST_SCAN3);
                break;
            case R.id.ib_scan4:
                toCaptureActivity(REQUEST_SCAN4);
                break;
            case R.id.ib_scan5:
                toCaptureActivity(REQUEST_SCAN5);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results whose code equals CaptureActivity.CAMERA_SCAN are handled. Any other result
        // code leaves all fields unchanged.
        if (resultCode == CaptureActivity.CAMERA_SCAN) {
            switch (requestCode) {
                case REQUEST_SCAN1:
                    // A missing intent returns from the whole method, not only from this case.
                    if (data == null) {
                        return;
                    }
                    String respond1 = data.getStringExtra("result");
                    // Results that start with "http" are ignored and the field keeps its old text;
                    // any other result overwrites the field. The match is case-sensitive, so
                    // "HTTP" is not excluded.
                    if (!respond1.startsWith("http")) {
                        etGoodsNumber1.setText(respond1);
                    }
                    break;
                // Cases 2 to 5 repeat case 1, each writing only to its own field.
                case REQUEST_SCAN2:
                    if (data == null) {
                        return;
                    }
                    String respond2 = data.getStringExtra("result");
                    if (!respond2.startsWith("http")) {
                        etGoodsNumber2.setText(respond2);
                    }
                    break;
                case REQUEST_SCAN3:
                    if (data == null) {
                        return;
                    }
                    String respond3 = data.getStringExtra("result");
                    if (!respond3.startsWith("http")) {
                        etGoodsNumber3.setText(respond3);
                    }
                    break;
                case REQUEST_SCAN4:
                    if (data == null) {
                        return;
                    }
                    String respond4 = data.getStringExtra("result");
                    if (!respond4.startsWith("http")) {
                        etGoodsNumber4.setText(respond4);
                    }
                    break;
                case REQUEST_SCAN5:
                    if (data == null) {
                        return;
                    }
                    String respond5 = data.getStringExtra("result");
                    if (!respond5.startsWith("http")) {
                        etGoodsNumber5.setText(respond5);
                    }
                    break;
            }
        }
    }
}
