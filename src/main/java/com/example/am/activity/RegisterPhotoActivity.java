/*
 * Collects the seven images a merchant registration needs and uploads each one as soon as it is
 * chosen. It then submits their file ids together with text fields that arrive through the
 * launching Intent. initDates fills a map keyed by slot index, either from a locally saved draft
 * (new registration, type 1) or from a serialized file list (edit, type 2). Tapping a slot records
 * the target view and index, picks an image from the gallery or the camera, and onActivityResult
 * compresses, uploads and stores the returned FileInfo under that index. Submitting needs seven
 * map entries and the protocol checkbox, then calls register or updateRegister. The isUpload flag
 * blocks new slot taps while an upload is running.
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
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.BaseResponse;
import com.example.am.common.http.HttpResponseListener;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.FileInfo;
import com.example.am.model.RegisterRequestBody;
import com.example.am.model.RegisterResponseBody;
import com.example.am.model.UpdateRegisterRequestBody;
import com.example.am.model.VendorInfo;
import com.example.am.util.FileUtils;
import com.example.am.util.GlideApp;
import com.example.am.util.ImageTool;
import com.example.am.util.ImageUtils;
import com.example.am.util.ToastUtils;
import com.example.am.util.UserUtils;
import com.example.am.view.ActionSheetDialog;
import com.example.am.view.CommonGrayDialog;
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

public class RegisterPhotoActivity extends BaseActivity implements HttpResponseListener {

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a camera
     * capture (TAKE_PICTURE) from a gallery pick (TAKE_FOLDER).
     */
    private static final int TAKE_PICTURE = 0x000001;
    private static final int TAKE_FOLDER = 0x000002;
    /**
     * Target file for the camera shot. requestCameraPermission replaces this default with a
     * timestamped path under external storage, and onActivityResult reads it back as the source
     * when the camera returns RESULT_OK. It is written to the saved-state bundle so the path
     * survives if the activity is recreated while the camera app is in front.
     */
    private String strFolder = "temp_photo.png";
    private ImageButton ibBack;
    private View btn_submit_review;
    private TextView tv_agreement, tvAuthCert;
    private ImageView iv_business_license;
    private ImageView iv_identity_back;
    private ImageView iv_identity_face;
    private ImageView iv_signature;
    private ImageView iv_indor_1;
    private ImageView iv_indor_2;
    private ImageView iv_indor_3;
    private CheckBox cbProtocol;
    private RelativeLayout business_license_layout,
            identity_back_layout,
            identity_face_layout,
            signature_layout,
            indor_layout_1,
            indor_layout_2,
            indor_layout_3;

    /**
     * One progress bar per slot, numbered like the slot indices 1..7; the upload observer shows
     * and hides them by currentImagePosition.
     */
    private ProgressBar pbUploading1, pbUploading2, pbUploading3, pbUploading4, pbUploading5, pbUploading6, pbUploading7;
    private int mClickType = 1;
    private String provinceName;
    private String cityName;
    private String countyName;
    private String provinceCode;
    private String cityCode;
    private String countyCode;
    private String mOutTradeNo;  //商户订单号
    private String mAddressStr;
    private String mBusinessesName;
    private String mEmailStr;
    private String mCreditCodeStr;
    private String mPersonNameStr;
    private String mPersonPhoneStr;
    private String mTypeStr;
    private String mRegisterAlipayStr;
    private String mRegisterAlipayNameStr;
    private String mChannelCodeStr;
    private String mVendorType;
    /**
     * Uploaded or restored images keyed by slot index (getImgIx). put replaces an existing key, so
     * uploading the same slot again overwrites its entry, and size() counts distinct filled slots.
     * Submit checks size() >= 7, and register/updateRegister send one entry per key.
     */
    private SparseArray<FileInfo> sparseArray = new SparseArray<>();
    /**
     * List searched by checkList and getImgListIndex by image index.
     */
    private List<FileInfo> imageList = new ArrayList<>();
    /**
     * Subscription of the most recent upload, kept so onDestroy can dispose it and a pending
     * upload stops calling back into a destroyed activity.
     */
    private Disposable disposable;
    /**
     * True while no upload is running. Slot taps in onClick only open the picker when it is true.
     * It is set false on upload subscribe and in onStart, and set true again in the upload
     * onFinish, onFailed and onFinish(int).
     */
    private boolean isUpload = true;
    /**
     * 当前选中的图片
     */
    private ImageView currentImageView;

    /**
     * 当前要上传的图片的位置
     */
    private int currentImagePosition = 1;

    /**
     * 1新增，2修改
     */
    private int mRegisterType;

    @Override
    protected void initTopBar() {
        unableNav();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_register_photo_layout);
    }

    /**
     * Binds the views and registers this activity as click listener for back, the authorization
     * text and the seven image slots; submit and agreement get their listeners in initListener.
     * The storage permission request runs last. Denying it shows a non-cancelable dialog whose
     * button finishes the activity.
     */
    @Override
    protected void initView() {
        tvAuthCert = findViewById(R.id.tv_auth_cert);
        tvAuthCert.setOnClickListener(this);

        cbProtocol = findViewById(R.id.cb_protocol);
        pbUploading1 = findViewById(R.id.pb_uploading1);
        pbUploading2 = findViewById(R.id.pb_uploading2);
        pbUploading3 = findViewById(R.id.pb_uploading3);
        pbUploading4 = findViewById(R.id.pb_uploading4);
        pbUploading5 = findViewById(R.id.pb_uploading5);
        pbUploading6 = findViewById(R.id.pb_uploading6);
        pbUploading7 = findViewById(R.id.pb_uploading7);
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        iv_indor_1 = findViewById(R.id.iv_indor_1);
        iv_indor_1.setOnClickListener(this);
        iv_indor_2 = findViewById(R.id.iv_indor_2);
        iv_indor_2.setOnClickListener(this);
        iv_indor_3 = findViewById(R.id.iv_indor_3);
        iv_indor_3.setOnClickListener(this);
        iv_signature = findViewById(R.id.iv_signature);
        iv_signature.setOnClickListener(this);
        iv_identity_back = findViewById(R.id.iv_identity_back);
        iv_identity_back.setOnClickListener(this);
        iv_identity_face = findViewById(R.id.iv_identity_face);
        iv_identity_face.setOnClickListener(this);
        iv_business_license = findViewById(R.id.iv_business_license);
        iv_business_license.setOnClickListener(this);
        tv_agreement = findViewById(R.id.tv_agreement);
        btn_submit_review = findViewById(R.id.btn_submit_review);
        indor_layout_1 = findViewById(R.id.indor_layout_1);
        indor_layout_2 = findViewById(R.id.indor_layout_2);
        indor_layout_3 = findViewById(R.id.indor_layout_3);
        signature_layout = findViewById(R.id.signature_layout);
        identity_back_layout = findViewById(R.id.identity_back_layout);
        identity_face_layout = findViewById(R.id.identity_face_layout);
        business_license_layout = findViewById(R.id.business_license_layout);
        //申请读写权限
        requestStoragePermission();
    }

    /**
     * Reads the form values handed over by the previous screen, then fills the slot map and
     * previews. The registerType extra defaults to 1 (new). Type 1 restores the local draft and
     * previews each slot from its small preview URL. Type 2 takes the serialized fileList extra
     * and previews from the full showUrl. Any other type leaves every slot empty. It loads into
     * the image views, so initView must already have bound them.
     */
    @Override
    protected void initDates() {
        super.initDates();
        provinceName = getIntent().getStringExtra("provinceName");
        cityName = getIntent().getStringExtra("cityName");
        countyName = getIntent().getStringExtra("countyName");
        provinceCode = getIntent().getStringExtra("provinceCode");
        cityCode = getIntent().getStringExtra("cityCode");
        countyCode = getIntent().getStringExtra("countyCode");
        mOutTradeNo = getIntent().getStringExtra("mOutTradeNo");
        mAddressStr = getIntent().getStringExtra("address");
        mBusinessesName = getIntent().getStringExtra("mBusinessesName");
        mEmailStr = getIntent().getStringExtra("mEmailStr");
        mCreditCodeStr = getIntent().getStringExtra("mCreditCodeStr");
        mPersonNameStr = getIntent().getStringExtra("mLegalPersonName");
        mPersonPhoneStr = getIntent().getStringExtra("mLegalPersonPhone");
        mTypeStr = getIntent().getStringExtra("mTypeStr");
        mRegisterAlipayStr = getIntent().getStringExtra("mAlipayAccount");
        mRegisterAlipayNameStr = getIntent().getStringExtra("mAlipayName");
        mChannelCodeStr = getIntent().getStringExtra("mChannelCode");
        mVendorType = getIntent().getStringExtra("businessCategoryId");
        mRegisterType = getIntent().getIntExtra("registerType", 1);
        List<FileInfo> list = new ArrayList<>();
        if (mRegisterType == 1) {
            list.addAll(ImageUtils.getRegisterPhoto(this));
            /**
             * 灌入本地图片
             */
            for (FileInfo data : list) {
                // Keyed by index, so two draft entries with the same index leave only the later
                // one. An index outside 1..7 still enters the map and counts toward the seven
                // needed for submit, but no view shows it.
                sparseArray.put(data.getImgIx(), data);
                if (data.getImgIx() == 1) {
                    GlideApp.with(this).load(data.getSmallShowUrl()).into(iv_business_license);
                } else if (data.getImgIx() == 2) {
                    GlideApp.with(this).load(data.getSmallShowUrl()).into(iv_identity_face);
                } else if (data.getImgIx() == 3) {
                    GlideApp.with(this).load(data.getSmallShowUrl()).into(iv_identity_back);
                } else if (data.getImgIx() == 4) {
                    GlideApp.with(this).load(data.getSmallShowUrl()).into(iv_signature);
                } else if (data.getImgIx() == 5) {
                    GlideApp.with(this).load(data.getSmallShowUrl()).into(iv_indor_1);
                } else if (data.getImgIx() == 6) {
                    GlideApp.with(this).load(data.getSmallShowUrl()).into(iv_indor_2);
                } else if (data.getImgIx() == 7) {
                    GlideApp.with(this).load(data.getSmallShowUrl()).into(iv_indor_3);
                }
            }
        } else if (mRegisterType == 2) {
            // The caller must put a List of FileInfo under fileList for edits; the cast is
            // unchecked, and addAll on a null extra throws a NullPointerException.
            list.addAll((List<FileInfo>) getIntent().getSerializableExtra("fileList"));
            for (FileInfo data : list) {
                sparseArray.put(data.getImgIx(), data);
                if (data.getImgIx() == 1) {
                    GlideApp.with(this).load(data.getShowUrl()).into(iv_business_license);
                } else if (data.getImgIx() == 2) {
                    GlideApp.with(this).load(data.getShowUrl()).into(iv_identity_face);
                } else if (data.getImgIx() == 3) {
                    GlideApp.with(this).load(data.getShowUrl()).into(iv_identity_back);
                } else if (data.getImgIx() == 4) {
                    GlideApp.with(this).load(data.getShowUrl()).into(iv_signature);
                } else if (data.getImgIx() == 5) {
                    GlideApp.with(this).load(data.getShowUrl()).into(iv_indor_1);
                } else if (data.getImgIx() == 6) {
                    GlideApp.with(this).load(data.getShowUrl()).into(iv_indor_2);
                } else if (data.getImgIx() == 7) {
                    GlideApp.with(this).load(data.getShowUrl()).into(iv_indor_3);
                }
            }
        }
        // TextUtils.equals treats two nulls as equal. The authorization link is hidden when the
        // legal person name matches the Alipay account name, and shown when they differ, including
        // when only one of them is null.
        if (TextUtils.equals(mPersonNameStr, mRegisterAlipayNameStr)) {
            tvAuthCert.setVisibility(View.GONE);
        } else {
            tvAuthCert.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        btn_submit_review.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
    }

    /**
     * For new registrations only, copies the filled slots into a list and saves it as a draft
     * through ImageUtils.savaRegisterPhoto, so initDates can restore it on the next visit. An
     * empty map skips the save, which leaves any earlier draft as it was. Edits are not saved
     * locally.
     */
    @Override
    protected void onClickNavLeft() {
        super.onClickNavLeft();
        if (mRegisterType == 1) {
            if (sparseArray != null && sparseArray.size() > 0) {
                List<FileInfo> list = new ArrayList<>();
                for (int i = 0; i < sparseArray.size(); i++) {
                    FileInfo data = sparseArray.valueAt(i);
                    list.add(data);
                }
                ImageUtils.savaRegisterPhoto(this, list);
            }
        }
    }

    /**
     * Builds one FileBean (file id, slot index) per map entry. SparseArray.valueAt walks keys in
     * ascending order, so the list goes out ordered by index 1, 2, 3 and so on. It is sent with
     * the device UUID and the Intent fields. A loading dialog opens on subscribe and closes in
     * onFinish.
     */
    public void register() {
        List<RegisterRequestBody.FileBean> list = new ArrayList<>();
        for (int i = 0; i < sparseArray.size(); i++) {
            RegisterRequestBody.FileBean fileBean = new RegisterRequestBody.FileBean(sparseArray.valueAt(i).getFileId(), sparseArray.valueAt(i).getImgIx());
            list.add(fileBean);
        }
        RegisterRequestBody registerRequestBody = new RegisterRequestBody(UserUtils.getUUID(), "AM", mOutTradeNo, mAddressStr, mVendorType, provinceName, provinceCode, cityName, cityCode, countyName, countyCode, mBusinessesName, mEmailStr, mCreditCodeStr
                , mPersonNameStr, mPersonPhoneStr, "aaa", mTypeStr, mRegisterAlipayStr, mRegisterAlipayNameStr, mChannelCodeStr, list);
        RxRetrofit.getInstance()
                .getService()
                .register(registerRequestBody)
                .compose(new RxRetrofit.CommonTransformer<CommonResponse<RegisterResponseBody>>())
                .subscribe(new BaseObserver<CommonResponse<RegisterResponseBody>>(this) {
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(RegisterPhotoActivity.this, "正在提交数据");
                    }

                    @Override
                    public void onNext(CommonResponse<RegisterResponseBody> status) {
                        super.onNext(status);
                        // The saved draft is cleared only here, after a successful submit, so a
                        // failed submit keeps the local photos for the next attempt.
                        ImageUtils.removeRegisterPhoto(RegisterPhotoActivity.this);
                        Intent intent = new Intent(RegisterPhotoActivity.this, AuditActivity.class);
                        intent.putExtra("checkStatus", "-2");
                        // CLEAR_TOP removes any activities above an existing AuditActivity in the
                        // task, so this screen does not stay under the audit screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        if (dialog != null) {
                            CommonGrayDialog.closeDialog(dialog);
                        }
                    }
                });
    }

    /**
     * Same request flow as register, but it sends the id of the serialized vendorInfo extra in
     * place of the device UUID, plus an empty second field. A missing vendorInfo makes getId
     * throw. On success it shows a toast and opens the audit screen without clearing the local
     * draft, since edits never write one.
     */
    public void updateRegister() {
        VendorInfo vendorInfo = (VendorInfo) getIntent().getSerializableExtra("vendorInfo");
        List<RegisterRequestBody.FileBean> list = new ArrayList<>();
        for (int i = 0; i < sparseArray.size(); i++) {
            RegisterRequestBody.FileBean fileBean = new RegisterRequestBody.FileBean(sparseArray.valueAt(i).getFileId(), sparseArray.valueAt(i).getImgIx());
            list.add(fileBean);
        }
        UpdateRegisterRequestBody registerRequestBody = new UpdateRegisterRequestBody(vendorInfo.getId(), "", "AM", mOutTradeNo, mAddressStr, mVendorType, provinceName, provinceCode, cityName, cityCode, countyName, countyCode, mBusinessesName, mEmailStr, mCreditCodeStr
                , mPersonNameStr, mPersonPhoneStr, "aaa", mTypeStr, mRegisterAlipayStr, mRegisterAlipayNameStr, mChannelCodeStr, list);
        RxRetrofit.getInstance()
                .getService()
                .updateRegister(registerRequestBody)
                .compose(new RxRetrofit.CommonTransformer<CommonResponse<RegisterResponseBody>>())
                .subscribe(new BaseObserver<CommonResponse<RegisterResponseBody>>(this) {
                    Dialog dialog;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        dialog = CommonGrayDialog.createLoadingDialog(RegisterPhotoActivity.this, "正在提交数据");
                    }

                    @Override
                    public void onNext(CommonResponse<RegisterResponseBody> status) {
                        super.onNext(status);
                        ToastUtils.showShort("修改成功");
                        Intent intent = new Intent(RegisterPhotoActivity.this, AuditActivity.class);
                        intent.putExtra("checkStatus", "-2");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        if (dialog != null) {
                            CommonGrayDialog.closeDialog(dialog);
                        }
                    }
                });
    }

    /**
     * Back saves the draft for new registrations, as onClickNavLeft does, then finishes. Each
     * image view maps to a fixed slot index: license 1, identity face 2, identity back 3,
     * signature 4, and the three indor views 5, 6 and 7. Taps on them are ignored while an upload
     * runs.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                if (mRegisterType == 1) {
                    List<FileInfo> list = new ArrayList<>();
                    for (int i = 0; i < sparseArray.size(); i++) {
                        FileInfo data = sparseArray.valueAt(i);
                        list.add(data);
                    }
                    ImageUtils.savaRegisterPhoto(this, list);
                }
                finish();
                break;
            case R.id.iv_business_license:
                if (isUpload) {
                    clickPhoto(v, 1);
                }
                break;
            case R.id.iv_identity_face:
                if (isUpload) {
                    clickPhoto(v, 2);
                }
                break;

            case R.id.iv_identity_back:
                if (isUpload) {
                    clickPhoto(v, 3);
                }
                break;

            case R.id.iv_signature:
                if (isUpload) {
                    clickPhoto(v, 4);
                }
                break;

            case R.id.iv_indor_1:
                if (isUpload) {
                    clickPhoto(v, 5);
                }
                break;

            case R.id.iv_indor_2:
                if (isUpload) {
                    clickPhoto(v, 6);
                }
                break;

            case R.id.iv_indor_3:
                if (isUpload) {
                    clickPhoto(v, 7);
                }
                break;

            case R.id.tv_agreement:
                Intent intent = new Intent(this, AgreeMentActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_submit_review:
                // Checks run in order: slot count first, then the checkbox. For example, with six
                // slots filled the toast asks for complete images whatever the checkbox state;
                // with all seven filled but the box unchecked, the toast asks the user to accept
                // the terms.
                if (sparseArray.size() >= 7) {
                    if (cbProtocol.isChecked()) {
                        if (mRegisterType == 1) {
                            register();
                        } else {
                            updateRegister();
                        }
                    } else {
                        ToastUtils.showShort("请阅读并确认以下条款");
                    }
                } else {
                    ToastUtils.showShort("请上传完整图片");
                }
                break;

            case R.id.tv_auth_cert:
                Intent realAuthIntent = new Intent(this, CommonWebViewActivity.class);
                // The type value is passed through as it stands. Each query value is encoded, so
                // an &, # or space in a name stays inside its own parameter.
                realAuthIntent.putExtra("type", 0xF7F7);
                realAuthIntent.putExtra("url", "https://pda.example/apppayment/#/authorization?vendorName="+Uri.encode(mBusinessesName)+"&legalPersonName="+Uri.encode(mPersonNameStr)+"&alipayAccount="+Uri.encode(mRegisterAlipayStr)+"&alipayAuthenticator="+Uri.encode(mRegisterAlipayNameStr));
                startActivity(realAuthIntent);
                break;
        }
    }

    /**
     * Resolves the source image path, then compresses and uploads it for the slot recorded by
     * clickPhoto. For a gallery pick the result is used whenever data is non-null, and the content
     * URI is turned into a file path by ImageTool. For a camera capture, RESULT_OK uses strFolder
     * and RESULT_CANCELED returns without uploading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String sourceImagePath = "";
        if (requestCode == TAKE_FOLDER) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            sourceImagePath = ImageTool.getImageAbsolutePath(this, uri);
        } else if (requestCode == TAKE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                sourceImagePath = strFolder;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                return;
            }
        }
        // The observer below is an anonymous class, so it can only capture an effectively final
        // variable, and sourceImagePath is reassigned above.
        String finalSourceImagePath = sourceImagePath;
        /**
         * 先压缩一遍
         */
        String compressedImagePath = FileUtils.saveCompressedImage(this, FileUtils.compressImage(this, finalSourceImagePath, 1000));
        File tempFile = new File(compressedImagePath);
        // Sends the file as the multipart form field "file" with an image/jpg content type,
        // whatever format the source image had.
        RxRetrofit.getInstance()
                .getService()
                .uploadFile(MultipartBody.Part.createFormData("file", tempFile.getName(),
                        RequestBody.create(MediaType.parse("image/jpg"), tempFile)))
                .compose(new RxRetrofit.CommonTransformer<CommonResponse<FileInfo>>())
                .subscribe(new BaseObserver<CommonResponse<FileInfo>>(this) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Keeps the subscription for onDestroy. Clearing isUpload blocks further
                        // slot taps until onFinish, which keeps currentImageView and
                        // currentImagePosition pointing at the slot being uploaded.
                        disposable = d;
                        isUpload = false;
                        // The bar is picked from currentImagePosition at subscribe time. onFinish
                        // reads the same field, which taps cannot change meanwhile, so the same
                        // bar is hidden again.
                        if (currentImagePosition == 1) {
                            pbUploading1.setVisibility(View.VISIBLE);
                        } else if (currentImagePosition == 2) {
                            pbUploading2.setVisibility(View.VISIBLE);
                        } else if (currentImagePosition == 3) {
                            pbUploading3.setVisibility(View.VISIBLE);
                        } else if (currentImagePosition == 4) {
                            pbUploading4.setVisibility(View.VISIBLE);
                        } else if (currentImagePosition == 5) {
                            pbUploading5.setVisibility(View.VISIBLE);
                        } else if (currentImagePosition == 6) {
                            pbUploading6.setVisibility(View.VISIBLE);
                        } else if (currentImagePosition == 7) {
                            pbUploading7.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNext(CommonResponse<FileInfo> response) {
                        super.onNext(response);
                        FileInfo data = response.getData();
                        // A slot is filled only when the response carries a non-empty small
                        // preview URL; otherwise the slot keeps its previous entry and preview.
                        // The local source path is stored on the FileInfo so a saved draft can
                        // refer to it, and the index is set so register can send it.
                        if (!TextUtils.isEmpty(data.getSmallShowUrl())) {
                            //保存本地路径
                            data.setPath(finalSourceImagePath);
                            data.setImgIx(currentImagePosition);
                            sparseArray.put(currentImagePosition, data);
                            // The preview loads from the local source file, not from the server
                            // URL.
                            GlideApp.with(RegisterPhotoActivity.this).load(finalSourceImagePath).into(currentImageView);
                        }
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // Runs after success or failure and turns slot taps back on.
                        isUpload = true;
                        if (currentImagePosition == 1) {
                            pbUploading1.setVisibility(View.GONE);
                        } else if (currentImagePosition == 2) {
                            pbUploading2.setVisibility(View.GONE);
                        } else if (currentImagePosition == 3) {
                            pbUploading3.setVisibility(View.GONE);
                        } else if (currentImagePosition == 4) {
                            pbUploading4.setVisibility(View.GONE);
                        } else if (currentImagePosition == 5) {
                            pbUploading5.setVisibility(View.GONE);
                        } else if (currentImagePosition == 6) {
                            pbUploading6.setVisibility(View.GONE);
                        } else if (currentImagePosition == 7) {
                            pbUploading7.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * On grant, it needs external storage present. It creates the image folder if missing, points
     * strFolder at a new jpg named by getTimes, and launches the capture intent with EXTRA_OUTPUT.
     * Below Android M it passes a plain file URI. From M on it passes a FileProvider content URI
     * and grants the camera app read access to it. A denial only shows an information dialog and,
     * unlike the storage request, does not finish the activity.
     */
    @SuppressLint("CheckResult")
    private void requestCameraPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.CAMERA)
                .subscribe(permission -> {
                    if (permission.granted) {
                        String fileName = getTimes();
                        if (!FileUtils.existSDCard()) {
                            ToastUtils.showShort("未检测到存储卡");
                        } else {
                            File yintuImgFile = new File(Environment.getExternalStorageDirectory() + File.separator + "yintuimg");
                            if (!yintuImgFile.exists()) {
                                yintuImgFile.mkdirs();
                            }
                            // getTimes has second resolution, so two captures in the same second
                            // reuse one file name and the second overwrites the first.
                            strFolder = Environment.getExternalStorageDirectory() + File.separator
                                    + "yintuimg" + File.separator + fileName + ".jpg";
                            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                Uri uri = Uri.fromFile(new File(strFolder));
                                camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            } else {
                                Uri uri = FileProvider.getUriForFile(this, "com.chc.photo.amfileprovider", new File(strFolder));
                                camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            startActivityForResult(camera, TAKE_PICTURE);
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("拍照上传需要相机权限,请点击允许授予权限").setPositiveButton("确定", (dialogInterface, which) -> {
                        }).create();
                        dialog.show();
                    } else {
                        // Denied permission with ask never again
                        // Need to go to the settings
                        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("拍照上传需要相机权限,请开启权限后重试").setPositiveButton("确定", (dialogInterface, which) -> {
                        }).create();
                        dialog.show();
                    }
                });
    }

    /**
     * Saves what onActivityResult needs if the activity is recreated while the camera or gallery
     * is open: the capture path, the slot index and the target view id, with NO_ID when no slot
     * was chosen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("strFolder", strFolder);
        outState.putInt("currentImagePosition", currentImagePosition);
        outState.putInt("currentImageView", currentImageView == null ? View.NO_ID : currentImageView.getId());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        strFolder = savedInstanceState.getString("strFolder", strFolder);
        currentImagePosition = savedInstanceState.getInt("currentImagePosition", currentImagePosition);
        // View.findViewById returns null for NO_ID, so a save with no chosen slot restores a null
        // target view.
        currentImageView = findViewById(savedInstanceState.getInt("currentImageView", View.NO_ID));
    }

    /**
     * A grant needs no action. Either kind of denial shows a non-cancelable dialog whose only
     * button finishes the activity, so the screen cannot be used without storage access.
     */
    @SuppressLint("CheckResult")
    private void requestStoragePermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.granted) {

                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("需要读写手机存储权限,请点击允许授予权限").setCancelable(false).setPositiveButton("确定", (dialogInterface, which) -> {
                            finish();
                        }).create();
                        dialog.show();
                    } else {
                        // Denied permission with ask never again
                        // Need to go to the settings
                        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("需要读写手机存储权限,请开启权限后重试").setCancelable(false).setPositiveButton("确定", (dialogInterface, which) -> {
                            finish();
                        }).create();
                        dialog.show();
                    }
                });
    }

    /**
     * Records the tapped view and its slot index before opening the chooser; onActivityResult and
     * the upload observer read both later. The gallery item starts an ACTION_PICK for any image
     * type. The camera item goes through the permission request before launching.
     */
    private void clickPhoto(View view, int imgPositon) {
        currentImageView = (ImageView) view;
        currentImagePosition = imgPositon;
        new ActionSheetDialog(this).builder().setCanceledOnTouchOutside(true)
                .setTitle("请选择上传方式").setCanceledOnTouchOutside(false)
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, which -> {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, TAKE_FOLDER);
                })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, which -> requestCameraPermission())
                .show();
    }

    /* 获取系统时间 格式为："yyyyMMddHHmmss"*/
    public static String getTimes() {
        Date date = new Date();// 获取当前时间
        // A new formatter on each call, using the default locale and time zone; the pattern yields
        // 14 digits running from year to second.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss");//设置显示格式
        return dateFormat.format(date);
    }

    /**
     * Callback of HttpResponseListener for listener-based requests; like the upload observer it
     * blocks slot taps until onFailed or onFinish re-enables them.
     */
    @Override
    public void onStart(int requestTag) {
        isUpload = false;
    }

    /**
     * Handles listener-based results by request tag. Tag 457 is treated as a finished edit and tag
     * 432 as a finished registration, which also clears the local draft. Both open the audit
     * screen with the same status and flags as the observers in register and updateRegister, and
     * other tags are ignored. The log line casts the response data to String, so any other data
     * type throws a ClassCastException.
     */
    @Override
    public void onSuccess(BaseResponse response, int requestTag) {
        switch (requestTag) {
            case 457:
                Log.i("register---", (String) response.getData());
                ToastUtils.showShort("修改成功");
                Intent auditIntent = new Intent(this, AuditActivity.class);
                auditIntent.putExtra("checkStatus", "-2");
                auditIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(auditIntent);
                break;
            case 432:
                Log.i("register---", (String) response.getData());
                ToastUtils.showShort("注册成功");
                ImageUtils.removeRegisterPhoto(this);
                Intent intent = new Intent(this, AuditActivity.class);
                intent.putExtra("checkStatus", "-2");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }


    /**
     * Linear scan of imageList that returns true as soon as an entry has the given image index,
     * and false for an empty list.
     */
    public boolean checkList(int id) {
        boolean check = false;
        for (int i = 0; i < imageList.size(); i++) {
            FileInfo fileInfo = imageList.get(i);
            if (fileInfo.getImgIx() == id) {
                check = true;
                break;
            }
        }
        return check;
    }

    /**
     * Returns the position of the first entry with the given image index. A missing index also
     * yields 0, which looks the same as a match at position 0, so callers need checkList to tell
     * the two apart.
     */
    public int getImgListIndex(int id) {
        int index = 0;
        for (int i = 0; i < imageList.size(); i++) {
            FileInfo fileInfo = imageList.get(i);
            if (fileInfo.getImgIx() == id) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Failed listener-based requests re-enable slot taps.
     */
    @Override
    public void onFailed(BaseResponse response, int requestTag) {
        isUpload = true;
    }

    /**
     * Runs at the end of a listener-based request and re-enables slot taps.
     */
    @Override
    public void onFinish(int requestTag) {
        isUpload = true;
    }

    /**
     * Disposes only the latest upload subscription. The register and update observers are not
     * stored in this field, so this call does not touch them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
