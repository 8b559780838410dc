/*
 * Lets the user pick an authorization-letter image from the gallery or take one with the camera,
 * then shows a thumbnail of it. A tap on the photo area opens a two-item sheet that records the
 * choice in isOpen and checks the matching permission. Depending on that check, it launches the
 * picker or camera at once or asks for the permission, and onRequestPermissionsResult launches it
 * once granted. onActivityResult turns the returned image into a file path and shows it. The back
 * key and the top-bar back button both return to LoginActivity.
 */
package com.example.am.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.base.BaseActivity;
import com.example.am.util.ImageTool;
import com.example.am.util.ToastUtils;
import com.example.am.view.ActionSheetDialog;
import com.example.am.view.ActivationDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AuthorizationActivity extends BaseActivity {
    private Button btn_donext;
    private TextView tv_shili;//授权函示例
    private ImageView iv_authorization;
    private LinearLayout authorization_layout;

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult; they are
     * separate from the permission request code 1 used with requestPermissions.
     */
    private static final int TAKE_PICTURE = 1;//相机
    private static final int TAKE_FOLDER = 2;//相册


    @Override
    protected void initTopBar() {
        setTitle("上传授权函");
        enableNavLeftImage();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_authorization);
    }

    @Override
    protected void initView() {
        btn_donext = findViewById(R.id.btn_donext);
        tv_shili = findViewById(R.id.tv_shili);
        iv_authorization = findViewById(R.id.iv_authorization);//照片
        authorization_layout = findViewById(R.id.authorization_layout);//照片
    }

    @Override
    protected void initListener() {
        tv_shili.setOnClickListener(this);
        btn_donext.setOnClickListener(this);
        authorization_layout.setOnClickListener(this);
    }

    @Override
    protected void initDates() {
        super.initDates();
    }


    @Override
    protected void onClickNavLeft() {
        super.onClickNavLeft();
        Intent intent = new Intent(this, LoginActivity.class);
        // With CLEAR_TOP, if a LoginActivity is already in the task, the activities above it are
        // removed instead of stacking a second login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            // The whole photo layout is the tap target, not only the ImageView inside it.
            case R.id.authorization_layout:
                clickPhoto();
                break;
            case R.id.tv_shili:
                ActivationDialog.showAuthorizationDialog(this,
                        new ActivationDialog.ResultCallback() {
                            @Override
                            public void callback(int results) {

                            }
                        });
                break;
        }
    }

    /**
     * 上传相册弹出框
     */
    private void clickPhoto(){
        new ActionSheetDialog(this).builder()
                .setCanceledOnTouchOutside(true)
                .setTitle("请选择？")
                .setCanceledOnTouchOutside(false)
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Green,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onSheetItemClick(int which) {
                                //打开相册
                                isOpen = 1;
                                // The gallery choice is gated on WRITE_EXTERNAL_STORAGE, while the
                                // camera choice below is gated on CAMERA; isOpen must be set
                                // before this call because the permission callback reads it later.
                                onPermissionRequests(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        })
                .addSheetItem("照相", ActionSheetDialog.SheetItemColor.Green,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onSheetItemClick(int which) {
                                //打开相机
                                isOpen = 2;
                                onPermissionRequests(Manifest.permission.CAMERA);
                            }
                        })
                .show();
    }

    /**
     * Shared choice flag: 1 means gallery and any other value means camera. It is written by the
     * sheet items and read both here and in onRequestPermissionsResult after the system permission
     * dialog returns. It is not saved in onSaveInstanceState.
     */
    private int isOpen = 1;

    /**
     * Opens the gallery picker or the camera, depending on isOpen, if permissionName is granted.
     * If it is not granted, the branch below either launches directly or asks for the permission
     * with request code 1, and onRequestPermissionsResult then finishes the launch.
     */
    public void onPermissionRequests(String permissionName){
        if (ContextCompat.checkSelfPermission(this, permissionName) != PackageManager.PERMISSION_GRANTED) {
            Log.d("MainActivity", "1");
            // 判断应用是否需要向用户解释权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                if(isOpen==1){
                    //跳转到相册
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent,TAKE_FOLDER);
                }else {
                    //跳转至相机
                    String fileName = getTimes();  //当前系统时间作为文件名
                    // The target file sits in the external storage root and is named after
                    // getTimes, for example root + "/" + a 14-digit yyyyMMddHHmmss stamp +
                    // ".JPEG". The value is kept in strFolder so onActivityResult can find the
                    // photo later.
                    strFolder = Environment.getExternalStorageDirectory().getPath() + "/" + fileName + ".JPEG";
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  //调用相机
                    //拍照后照片存储到sd卡根目录，文件名是当前时间
                    if (Build.VERSION.SDK_INT < 23) {
                        Uri imageUri = Uri.fromFile(new File(strFolder));
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  //将系统后的照片放到imageUri里
                    } else {
                        // FileProvider gives a content URI instead of a file path, and the
                        // authority string must match a provider declared for this app or
                        // getUriForFile throws. The read-grant flag lets the receiving camera app
                        // access that URI.
                        Uri imageUri = FileProvider.getUriForFile(AuthorizationActivity.this, "com.chc.photo.amfileprovider", new File(strFolder));
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  //将系统后的照片放到imageUri里
                        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    startActivityForResult(cameraIntent, TAKE_PICTURE);
                }

            } else {
                // 不需要解释为何需要该权限，直接请求权限
                ActivityCompat.requestPermissions(this, new String[]{permissionName},1);

            }

        } else {
            // 有权限去执行相应的操作
            if(isOpen==1){
                //跳转到相册
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent,TAKE_FOLDER);
            }else {
                //跳转至相机
                String fileName = getTimes();  //当前系统时间作为文件名
                strFolder = Environment.getExternalStorageDirectory().getPath() + "/" + fileName + ".JPEG";
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  //调用相机
                //拍照后照片存储到sd卡根目录，文件名是当前时间
                if (Build.VERSION.SDK_INT < 23) {
                    Uri imageUri = Uri.fromFile(new File(strFolder));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  //将系统后的照片放到imageUri里
                } else {
                    Uri imageUri = FileProvider.getUriForFile(AuthorizationActivity.this, "com.chc.photo.amfileprovider", new File(strFolder));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  //将系统后的照片放到imageUri里
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivityForResult(cameraIntent, TAKE_PICTURE);
            }
            // Logs the permission state as a number; PERMISSION_GRANTED is 0.
            Log.d("MainActivity", "2"+ContextCompat.checkSelfPermission(this, permissionName));


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
        if(requestCode ==1){
            // An empty grantResults array, which happens if the request is interrupted, counts as
            // a denial here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限申请成功
                if(isOpen==1){
                    //跳转到相册
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent,TAKE_FOLDER);
                }else {
                    //跳转至相机
                    String fileName = getTimes();  //当前系统时间作为文件名
                    strFolder = Environment.getExternalStorageDirectory().getPath() + "/" + fileName + ".JPEG";
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  //调用相机
                    //拍照后照片存储到sd卡根目录，文件名是当前时间
                    if (Build.VERSION.SDK_INT < 23) {
                        Uri imageUri = Uri.fromFile(new File(strFolder));
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  //将系统后的照片放到imageUri里
                    } else {
                        Uri imageUri = FileProvider.getUriForFile(AuthorizationActivity.this, "com.chc.photo.amfileprovider", new File(strFolder));
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  //将系统后的照片放到imageUri里
                        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    startActivityForResult(cameraIntent, TAKE_PICTURE);
                }
            } else {
                ToastUtils.showShort("请同意开启获取相册/相机权限");
                // A denial closes the whole screen instead of only dismissing the choice.
                finish();
            }
        }else{
            // Other request codes are passed on so that the base class and fragments still get
            // their permission results.
            super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }
    /**
     * Formats the current time to the second in the default time zone. Two photos taken within the
     * same second get the same name, so the later one overwrites the earlier one.
     */
    public static String getTimes() {
        Date date = new Date();
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");//转换后的时间格式
        return s.format(date);
    }
    /**
     * Holds the full path the camera writes to, once a camera launch has set it. It is saved and
     * restored with the instance state because the activity can be recreated while the camera app
     * is in front.
     */
    private String strFolder = "temp_photo.png";
    /**
     * Path of the image most recently chosen or taken; onActivityResult uses it to build the
     * thumbnail.
     */
    private String path = "";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("strFolder", strFolder);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The current value is kept as the default if the bundle has no "strFolder" entry.
        strFolder = savedInstanceState.getString("strFolder", strFolder);
    }
    /**
     * 获取路径
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_FOLDER) {
            // A gallery result without data, for example when the user backs out of the picker,
            // leaves the current image unchanged.
            if (data == null) {
                return;
            }
            Uri uri = data.getData();

            // Converts the picker's content URI into a file path so that both sources end up as a
            // plain path for the thumbnail step below.
            path = ImageTool.getImageAbsolutePath(this, uri);
        }  else if (requestCode == TAKE_PICTURE) {
            // On success the photo is already at strFolder, because the camera wrote there
            // through EXTRA_OUTPUT.
            if (resultCode == RESULT_OK) {
                // The camera returns no image data when EXTRA_OUTPUT is set, so the path has to
                // come from the saved strFolder.
                path = strFolder;
            } else if (resultCode == RESULT_CANCELED) {
                return;
            }
        }
        // Both branches meet here: the file at path is loaded as a thumbnail and replaces whatever
        // the ImageView showed before.
        Bitmap thumbnail = ImageTool.createImageThumbnail(path);
        iv_authorization.setImageBitmap(thumbnail);
        Log.i("demouser---------",path);
    }
    /**
     * 返回键回到登录页
     * @param keyCode 键值
     * @param event 返回事件
     * @return 始终返回 false
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event  ) {
        // Covers the hardware back key the same way as onClickNavLeft: go to the login screen with
        // CLEAR_TOP and close this screen.
        if(keyCode  == KeyEvent.KEYCODE_BACK ) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        return false;
    }
}
