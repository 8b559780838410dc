/*
 * Collects a triplicate-form submission: a phone number, an SMS verification code, a name, one or
 * more frame numbers and photos, which are then sent to the server. Photos are chosen from the
 * gallery or taken with the camera, compressed and uploaded one at a time. Each upload's file id
 * is appended to mFileData and its thumbnail URL to photoList, which normally ends with the
 * IMG_ADD_TAG "add" cell shown by GVAdapter. Frame numbers collect in mTriplicateData and are
 * shown through TriplicateAdapter. Submit validates the fields with checkFormInfo, builds a
 * TriplicateFormRequestBody from the login info and both lists, and closes the page on success.
 * Storage permission is requested while the views are set up, and refusing it closes the page.
 */
package com.example.am.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.am.R;
import com.example.am.adapter.TriplicateAdapter;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.BaseResponse;
import com.example.am.common.http.HttpResponseListener;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.AuthCodeRequestBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.FileInfo;
import com.example.am.model.LoginCodeResponseBody;
import com.example.am.model.LoginInfo;
import com.example.am.model.TriplicateFormRequestBody;
import com.example.am.util.DateUtils;
import com.example.am.util.FileUtils;
import com.example.am.util.GlideApp;
import com.example.am.util.GsonUtil;
import com.example.am.util.ImageTool;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.OnlyChineseFilter;
import com.example.am.util.RegularExpressionUtil;
import com.example.am.util.StatusBarUtil;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;
import com.example.am.util.UserUtils;
import com.example.am.view.ActionSheetDialog;
import com.example.am.view.CommonGrayDialog;
import com.example.am.view.GetAuthCodeButton;
import com.example.am.view.ListViewCompat;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * func: 三联单上传页面
 */

public class TriplicateFormActivity extends BaseActivity implements HttpResponseListener {

    /**
     * Sentinel entry in photoList that marks the "add photo" cell; the grid click handler and
     * getView find it with equals, so it must stay distinct from any real thumbnail URL.
     */
    private final static String IMG_ADD_TAG = "a";
    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell a camera shot
     * from a gallery pick.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int TAKE_FOLDER = 2;

    /**
     * Read only by the onSuccess upload branch: once photoList holds this many thumbnails plus the
     * add cell, the add cell is dropped instead of being re-appended.
     */
    public static int MAX_PHOTO_COUNT = 100;
    private ImageButton ibBack;
    private GVAdapter adapter;
    private EditText et_orderId;
    private EditText et_number;
    private EditText et_phone;
    private GridView gridView;
    private LinearLayout photo_layout;
    private Button btn_submit;
    /**
     * Holds the camera output path while the camera activity runs, so onActivityResult can read it
     * back for TAKE_PICTURE. It is kept in the saved state, so a page recreated meanwhile has it too.
     */
    private String strFolder = "temp_photo.png";
    private GetAuthCodeButton btn_getPhoneCode;
    /**
     * Phone number with every space removed, set by checkPhoneInfo and sent with the
     * verification-code request.
     */
    private String phone;
    private Uri imageUri;
    /**
     * Thumbnail URLs in upload order followed by IMG_ADD_TAG; this is the data behind GVAdapter,
     * and its last entry is the add cell.
     */
    private List<String> photoList = new ArrayList<>();
    /**
     * Server file ids in upload order, appended in step with photoList, so index i in both lists
     * refers to the same photo; submit turns each id into a FileBean.
     */
    private List<String> mFileData = new ArrayList<>();
    private EditText et_Name;
    private EditText et_phoneCode;
    private LoginInfo.StoreInfo mStoreInfo;
    /**
     * mName, mPhone and mPhoneCode are filled by checkFormInfo from the trimmed fields and then
     * used to build the submit request.
     */
    private String mName;
    private String mPhone;
    private String mPhoneCode;
    private Button btn_addNumber;
    /**
     * Frame numbers to submit, each turned into an SnBean; the add button rejects exact duplicates
     * before appending.
     */
    private List<String> mTriplicateData = new ArrayList<>();
    private TriplicateAdapter mTriplicateAdapter;
    private ListViewCompat lvTriplicateForm;
    /**
     * Holds only the subscription of the latest photo upload, so onDestroy can dispose it; the
     * code and submit requests are not kept here.
     */
    private Disposable disposable;


    @Override
    protected void initTopBar() {
        unableNav();
        UIUtil.setStatusBarColor(this, R.color.color_button_primary_default);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_triplicate_layout);
    }

    @Override
    protected void initView() {
        ibBack = findViewById(R.id.ib_back);
        btn_getPhoneCode = findViewById(R.id.btn_getPhoneCode);
        btn_submit = findViewById(R.id.btn_submit);
        btn_addNumber = findViewById(R.id.btn_addNumber);
        lvTriplicateForm = findViewById(R.id.lvTriplicateForm);

        et_phoneCode = findViewById(R.id.et_phoneCode);
        et_Name = findViewById(R.id.et_name);
        // The name field accepts only what OnlyChineseFilter and NoSpaceFilter both let through;
        // the order number and frame number fields block spaces only.
        et_Name.setFilters(new InputFilter[]{new OnlyChineseFilter(), new NoSpaceFilter()});
        et_phone = findViewById(R.id.et_phone);
        et_orderId = findViewById(R.id.et_order_number);
        et_orderId.setFilters(new InputFilter[]{new NoSpaceFilter()});
        et_number = findViewById(R.id.et_number);
        et_number.setFilters(new InputFilter[]{new NoSpaceFilter()});
        gridView = findViewById(R.id.gridview);
        photo_layout = findViewById(R.id.photo_layout);

        // Asked for during view setup, before any photo can be written to the yintuimg folder; a
        // refusal ends in finish().
        requestStoragePermission();
    }

    @Override
    protected void initListener() {
        ibBack.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_getPhoneCode.setOnClickListener(this);
        btn_addNumber.setOnClickListener(this);
    }

    @Override
    protected void initDates() {
        // Seeds the list with the add cell, so the grid starts with a single "add photo" cell.
        photoList.add(IMG_ADD_TAG);
        // Requires a logged-in user: getLoginInfo() is dereferenced directly here, and the store
        // is used later for the brand on submit.
        mStoreInfo = UserUtils.getLoginInfo().getUserAtStore();
        mTriplicateAdapter = new TriplicateAdapter(this, mTriplicateData, R.layout.item_tiplicate_layout);
        lvTriplicateForm.setAdapter(mTriplicateAdapter);
        adapter = new GVAdapter();
        gridView.setAdapter(adapter);

        // Only a tap on the add cell opens the action sheet; taps on photo cells do nothing here,
        // because deleting goes through each cell's own delete icon.
        gridView.setOnItemClickListener((p, v, pos, id) -> {
            if(photoList.get(pos).equals(IMG_ADD_TAG)){
                new ActionSheetDialog(TriplicateFormActivity.this)
                        .builder()
                        .setCanceledOnTouchOutside(true)
                        .setTitle("请选择")
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("相册",
                                ActionSheetDialog.SheetItemColor.Blue,
                                (which) -> {
                                    // Gallery pick: the chosen image comes back as a Uri in
                                    // onActivityResult under TAKE_FOLDER.
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, TAKE_FOLDER);
                                }
                        )
                        .addSheetItem("照相",
                                ActionSheetDialog.SheetItemColor.Blue,
                                (which) -> requestCameraPermission()
                        )
                        .show();
            }
        });
        refreshAdapter();
    }

    @SuppressLint("CheckResult")
    public void requestCameraPermission() {
        RxPermissions rxPermissions = new RxPermissions(TriplicateFormActivity.this);
        rxPermissions
                .requestEach(Manifest.permission.CAMERA)
                .subscribe((Permission permission) -> {
                    if (permission.granted) {
                        // getTimes uses whole seconds, so two shots taken within the same second
                        // get the same file name and the later one overwrites the earlier.
                        String fileName = getTimes();
                        if (!FileUtils.existSDCard()) {
                            ToastUtils.showShort("未检测到存储卡");
                        } else {
                            File yintuImgFile = new File(Environment.getExternalStorageDirectory() + File.separator + "yintuimg");
                            if (!yintuImgFile.exists()) {
                                yintuImgFile.mkdirs();
                            }
                            // The path must be stored before the camera starts, because
                            // onActivityResult reads the finished photo back from strFolder rather
                            // than from the returned intent.
                            strFolder = Environment.getExternalStorageDirectory() + File.separator + "yintuimg" + File.separator + fileName + ".jpg";
                            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Below Android M a plain file Uri is passed; from M on a FileProvider
                            // content Uri is used, with a read grant so the camera app can reach
                            // it.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                Uri uri = Uri.fromFile(new File(strFolder));
                                camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            } else {
                                // The authority must match a FileProvider declared in the
                                // manifest; otherwise getUriForFile throws
                                // IllegalArgumentException.
                                Uri uri = FileProvider.getUriForFile(this,
                                        "com.chc.photo.amfileprovider",
                                        new File(strFolder));
                                camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            startActivityForResult(camera, TAKE_PICTURE);
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {//权限被拒绝
                        // Shown when the user refused but may still be asked again; the empty
                        // button handler only dismisses the dialog.
                        AlertDialog dialog = new AlertDialog.Builder(this)
                                .setTitle("拍照上传需要相机权限,请点击允许授予权限")
                                .setPositiveButton("确定", (dialogInterface, which) -> {
                                }).create();
                        dialog.show();
                    } else {//权限被拒绝(不再询问)
                        AlertDialog dialog = new AlertDialog.Builder(this)
                                .setTitle("拍照上传需要相机权限,请开启权限后重试")
                                .setPositiveButton("确定", (dialogInterface, which) -> {

                                }).create();
                        dialog.show();
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path across recreation of the page while the camera app is in
        // front; onRestoreInstanceState reads it back.
        outState.putString("strFolder", strFolder);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        strFolder = savedInstanceState.getString("strFolder", strFolder);
    }

    @SuppressLint("CheckResult")
    public void requestStoragePermission() {
        RxPermissions rxPermissions = new RxPermissions(TriplicateFormActivity.this);
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe((Permission permission) -> {
                    // Only a refusal is handled; once the permission is granted nothing more
                    // happens here.
                    if (!permission.granted) {
                        //权限被拒绝
                        if (permission.shouldShowRequestPermissionRationale) {//权限被拒绝
                            AlertDialog dialog = new AlertDialog.Builder(this)
                                    .setTitle("需要读写手机存储权限,请点击允许授予权限")
                                    .setCancelable(false)
                                    .setPositiveButton("确定", (dialogInterface, which) -> {
                                        // The dialog cannot be cancelled, so its only button is
                                        // the way out, and that button closes the page.
                                        finish();
                                    }).create();
                            dialog.show();
                        } else {//权限被拒绝(不再询问)
                            AlertDialog dialog = new AlertDialog.Builder(this)
                                    .setTitle("需要读写手机存储权限,请开启权限后重试")
                                    .setCancelable(false)
                                    .setPositiveButton("确定", (dialogInterface, which) -> {
                                        finish();
                                    }).create();
                            dialog.show();
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 存放原始图片路径
        String sourceImagePath = "";
        if (requestCode == TAKE_FOLDER) {
            // A null intent from the gallery means nothing was picked, so nothing is uploaded.
            if(data == null) {
                return;
            }
            Uri uri = data.getData();
            sourceImagePath = ImageTool.getImageAbsolutePath(this, uri);

        } else if (requestCode == TAKE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera writes to the path given in EXTRA_OUTPUT, so the result is read from
                // strFolder; a cancelled shot returns before any upload.
                sourceImagePath = strFolder;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                return;
            }
        }

        // The image is compressed with the limit 500 passed to FileUtils and saved, and tempFile
        // then points at that saved copy rather than at the original photo.
        sourceImagePath = FileUtils.saveCompressedImage(this, FileUtils.compressImage(this, sourceImagePath, 500));
        File tempFile = new File(sourceImagePath);
        //创建 RequestBody，用于封装 构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), tempFile);
        //创建 MultipartBody.Part  用于给请求加入文件数据
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", tempFile.getName(), requestFile);
        RxRetrofit.getInstance().getService().uploadFile(part)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<FileInfo>>(this) {
                    Dialog dialog;
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // A loading dialog is shown for the whole upload and closed in onFinish;
                        // the subscription is also kept so onDestroy can cancel an upload still in
                        // progress.
                        dialog = CommonGrayDialog.createLoadingDialog(TriplicateFormActivity.this, "正在上传图片");
                        TriplicateFormActivity.this.disposable = d;
                    }

                    @Override
                    public void onNext(CommonResponse<FileInfo> fileInfoCommonResponse) {
                        super.onNext(fileInfoCommonResponse);
                        FileInfo info = fileInfoCommonResponse.getData();
                        String id = info.getFileId();
                        mFileData.add(id);
                        // Keeps the add cell last: the sentinel is removed, the thumbnail
                        // appended, and the sentinel re-appended, e.g. ["a"] → [] → [url1] →
                        // [url1, "a"].
                        removeItem();
                        photoList.add(info.getSmallShowUrl());
                        photoList.add(IMG_ADD_TAG);
                        refreshAdapter();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        if(dialog != null) {
                            CommonGrayDialog.closeDialog(dialog);
                        }
                    }
                });
    }

    /**
     * Drops the last entry of photoList, which is normally the add sentinel; the size check makes
     * it do nothing on an empty list.
     */
    private void removeItem() {
        if(photoList.size() != 0) {
            photoList.remove(photoList.size() - 1);
        }
    }

    @Override
    protected void initStateBar() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentCustom(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Read on every click, because both the add-number and the submit branches use the trimmed
        // frame number.
        String number = et_number.getText().toString().trim();
        switch (view.getId()) {
            case R.id.btn_addNumber:
                if(number.isEmpty()) {
                    ToastUtils.showShort("请输入车架号");
                    return;
                }
                // Exact-match linear scan, so "abc" and "ABC" count as different frame numbers.
                for(int i=0;i<mTriplicateData.size();i++) {
                    if(mTriplicateData.get(i).equals(number)) {
                        ToastUtils.showShort("车架号不能重复添加");
                        return;
                    }
                }
                mTriplicateData.add(number);
                mTriplicateAdapter.notifyDataSetChanged();
                et_number.setText("");
                break;
            case R.id.btn_getPhoneCode:
                if(checkPhoneInfo(et_phone)) {
                    // The vendor id falls back to "0" when there is no login info; the phone
                    // number comes from checkPhoneInfo just above.
                    AuthCodeRequestBody requestBody = new AuthCodeRequestBody("5", phone,
                            UserUtils.getLoginInfo()==null?"0":UserUtils.getLoginInfo().getVendorinfo().getId());
                    RxRetrofit.getInstance().getService().getAuthCode( requestBody)
                    .compose(new RxRetrofit.CommonTransformer<>())
                    .subscribe(new BaseObserver<CommonResponse<LoginCodeResponseBody>>(this) {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // The button moves to SENDING when the request starts, to SENDED on
                            // success and back to NOMAL on error, so it can be pressed again.
                            btn_getPhoneCode.setState(GetAuthCodeButton.State.SENDING);
                        }

                        @Override
                        public void onNext(CommonResponse<LoginCodeResponseBody> commonResponse) {
                            super.onNext(commonResponse);
                            ToastUtils.showShort("验证码已发送,请注意查收");
                            btn_getPhoneCode.setState(GetAuthCodeButton.State.SENDED);
                            et_phoneCode.requestFocus();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            btn_getPhoneCode.setState(GetAuthCodeButton.State.NOMAL);
                        }
                    });
                }
                break;
            case R.id.btn_submit:
                // A frame number that was typed but not yet added is appended before validation,
                // without the duplicate check, and stays in the list even if validation then
                // fails.
                if(!number.isEmpty()) {
                    mTriplicateData.add(number);
                    mTriplicateAdapter.notifyDataSetChanged();
                    et_number.setText("");
                }
                if (checkFormInfo()) {
                    // The vendor, store and user ids are read from the login info at submit time,
                    // while the brand comes from mStoreInfo, which was captured in initDates.
                    String vendorId = UserUtils.getLoginInfo().getVendorinfo().getId();
                    int storeId = UserUtils.getLoginInfo().getUserAtStore().getStoreId();
                    String userId = UserUtils.getLoginInfo().getUserInfo().getUserId();
                    // The file ids and frame numbers are wrapped in their bean types in list order
                    // to build the request payload.
                    List<TriplicateFormRequestBody.FileBean> fileList = new ArrayList<>();
                    for(String id : mFileData) {
                        fileList.add(new TriplicateFormRequestBody.FileBean(id));
                    }
                    List<TriplicateFormRequestBody.SnBean> snBeanList = new ArrayList<>();
                    for(String frameNumber : mTriplicateData) {
                        snBeanList.add(new TriplicateFormRequestBody.SnBean(frameNumber));
                    }
                    TriplicateFormRequestBody requestBody = new TriplicateFormRequestBody(vendorId, UserUtils.getUUID(),
                            mStoreInfo.getBrand(), storeId, userId,
                            mPhone, mName, DateUtils.getCurrentDate(),
                            mPhoneCode, fileList, snBeanList);
                    RxRetrofit.getInstance().getService().uploadTriplicateForm(requestBody)
                            .compose(new RxRetrofit.CommonTransformer<>())
                            .subscribe(new BaseObserver<CommonResponse<String>>(this) {
                                Dialog dialog;
                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                    dialog = CommonGrayDialog.createLoadingDialog(TriplicateFormActivity.this, "正在提交");
                                }

                                @Override
                                public void onNext(CommonResponse<String> commonResponse) {
                                    super.onNext(commonResponse);
                                    // On success the dialog is closed before the page finishes;
                                    // onFinish also closes it whenever the request ends.
                                    CommonGrayDialog.closeDialog(dialog);
                                    ToastUtils.showShort("提交成功");
                                    TriplicateFormActivity.this.finish();
                                }

                                @Override
                                protected void onFinish() {
                                    super.onFinish();
                                    if(dialog != null){
                                        CommonGrayDialog.closeDialog(dialog);
                                    }
                                }
                            });
                }
                break;

            case R.id.ib_back:
                finish();
                break;

        }


    }

    /**
     * Removes every space, inner ones included, before the phone check, and keeps the result in
     * phone for the code request.
     */
    private boolean checkPhoneInfo(EditText et_phone) {
        phone = et_phone.getText().toString().replaceAll(" ", "").trim();
        if (!RegularExpressionUtil.isPhone(phone)) {
            ToastUtils.showShort("请输入正确的手机号码");
            return false;
        }
        return true;
    }

    /**
     * Checks, in order, the phone, the code, the name, the frame numbers and then the photos; the
     * first failure shows its toast and returns false. The trimmed values are stored in fields for
     * building the request.
     */
    private boolean checkFormInfo() {
        mPhone = et_phone.getText().toString().trim();
        mName = et_Name.getText().toString().trim();
        mPhoneCode = et_phoneCode.getText().toString().trim();
        String mNumber = et_number.getText().toString().trim();
        if (!RegularExpressionUtil.isPhone(mPhone)) {
            ToastUtils.showShort("请填写正确的手机号");
        } else if (mPhoneCode.isEmpty()) {
            ToastUtils.showShort("请填写验证码");
        } else if (mName.isEmpty()) {
            ToastUtils.showShort("请填写姓名");
        } else if (mTriplicateData.size() == 0) {
            ToastUtils.showShort("请输入车架号");
        } else if (mFileData.isEmpty() || mFileData.size() <= 0) {
            ToastUtils.showShort("请上传三联单照片");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onStart(int requestTag) {

    }

    @Override
    public void onSuccess(BaseResponse response, int requestTag) {
        // Callbacks keyed by request tag: for 401 a countdown starts on the code button, 404
        // finishes the page, and 415 records an uploaded photo.
        switch (requestTag) {
            case 401://获取验证码
                ToastUtils.showShort("验证码已发送，请注意查收");
                btn_getPhoneCode.startCount();
                btn_getPhoneCode.setState(GetAuthCodeButton.State.SENDED);
                break;
            case 404:
                ToastUtils.showShort("提交成功");
                finish();
                break;
            case 415: //添加照片
                // The response data is cast to String and parsed as JSON, so this branch expects
                // the FileInfo as JSON text.
                FileInfo fileInfo = GsonUtil.getInstance().fromJson((String) response.getData(), FileInfo.class);
                String id = fileInfo.getFileId();
                mFileData.add(id);
                // With MAX_PHOTO_COUNT at 100, a photoList of 100 thumbnails plus "a" has size
                // 101; the sentinel is then removed, no thumbnail is appended, and the add cell
                // disappears.
                if (photoList.size() == MAX_PHOTO_COUNT + 1) {
                    removeItem();
                    refreshAdapter();
                    return;
                }
                removeItem();
                photoList.add(fileInfo.getSmallShowUrl());
                photoList.add(IMG_ADD_TAG);
                refreshAdapter();
                break;
        }
    }

    @Override
    public void onFailed(BaseResponse response, int requestTag) {
        switch (requestTag) {
            case 401://获取验证码
                // Both a failure and the end of a 401 request put the code button back to NOMAL.
                btn_getPhoneCode.setState(GetAuthCodeButton.State.NOMAL);
                break;
        }
    }

    @Override
    public void onFinish(int requestTag) {
        switch (requestTag) {
            case 401://获取验证码
                btn_getPhoneCode.setState(GetAuthCodeButton.State.NOMAL);
                break;
        }
    }

    /**
     * Formats the current time as yyyyMMddHHmmss, a 14-digit string that serves as the camera file
     * name.
     */
    public static String getTimes() {
        Date date = new Date();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateformat.format(date);
    }

    /**
     * Creates photoList or the adapter if either is null, then has the grid redraw from photoList.
     */
    private void refreshAdapter() {
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new GVAdapter();
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a photo upload still in progress so its callbacks do not run after the page is
        // gone.
        if(disposable != null){
            disposable.dispose();
        }
    }

    /**
     * Grid adapter with one cell per photoList entry. Photo cells load their thumbnail URL with
     * Glide and show a delete icon; the add cell hides the icon.
     */
    private class GVAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public Object getItem(int position) {
            return photoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with the application context and parent, without attaching to it; the
                // holder is stored in the tag so recycled cells skip findViewById.
                convertView = LayoutInflater.from(TriplicateFormActivity.this.getApplication())
                        .inflate(R.layout.activity_add_photo_gv_items, parent, false);
                holder = new ViewHolder();
                holder.imageView = convertView.findViewById(R.id.main_gridView_item_photo);
                holder.ivDeleteImg = convertView.findViewById(R.id.main_gridView_item_cb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The delete icon is hidden on the sentinel cell, so the add cell cannot be deleted.
            if(!photoList.get(position).equals(IMG_ADD_TAG)) {
                holder.ivDeleteImg.setVisibility(View.VISIBLE);
            } else {
                holder.ivDeleteImg.setVisibility(View.GONE);
            }
            GlideApp.with(TriplicateFormActivity.this.getApplication())
                    .load(photoList.get(position))
                    .centerCrop()
                    .placeholder(R.drawable.phonet)
                    .into(holder.imageView);

            // The listener is set again on every bind, so a recycled view captures its current
            // position. It removes that index from both lists, which works because they are
            // appended in step on upload.
            holder.ivDeleteImg.setOnClickListener((View v) -> {
                photoList.remove(position);
                mFileData.remove(position);
                refreshAdapter();
            });

            return convertView;
        }

        /**
         * Caches the thumbnail and delete views of one grid cell.
         */
        private class ViewHolder {
            ImageView imageView;
            ImageView ivDeleteImg;
        }


    }
}
