/*
 * Runs a camera preview on a SurfaceView and tries to decode each frame until one holds a code.
 * The camera is opened in onResume and released in onPause, so it is held only while the screen is
 * in front. surfaceCreated attaches the display when the surface appears after the camera is open.
 * The first decoded frame sets handled, and onScanned then routes the text by the "from" extra and
 * closes the screen. An EventBus subscription lets other screens close it with a "finishCapture"
 * event.
 */
package com.example.am.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.example.am.R;
import com.example.am.activity.PayResultActivity;
import com.example.am.base.MyBaseActivity;
import com.example.am.model.Event;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;

/**
 * Scans a bar or QR code from the camera's preview frames with zxing. By its "from" extra it
 * either returns the text as "result" with CAMERA_SCAN ("getCode", "homeScan" or none), or hands the
 * customer's payment code to PayResultActivity ("cashPay"/"cashQrcode" as cashCapture,
 * "stageQrcode" as stageCapture).
 */
public class CaptureActivity extends MyBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Used as the result code in place of RESULT_OK, so a caller must compare resultCode with this
     * value before reading "result".
     */
    public static final int CAMERA_SCAN = 0x0F0F;

    /**
     * One reader serves every frame through decodeWithState. reset() in onPreviewFrame clears its
     * per-decode state after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private String from;
    /**
     * Set to true on the first successful decode, so frames still arriving before finish() takes
     * effect are ignored and the result is delivered only once.
     */
    private boolean handled;

    @Override
    protected int getContentView() {
        return R.layout.activity_capture;
    }

    @Override
    protected void afterInitContentView() {
        super.afterInitContentView();
        // Registered here and unregistered in onDestroy, so "finishCapture" events reach this
        // screen for its whole life, including while it is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        from = intent.getStringExtra("from");
    }

    @Override
    protected void initView() {
        findViewById(R.id.ib_back).setOnClickListener(this);
        SurfaceView surfaceView = findViewById(R.id.sv_preview);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Any failure is only logged. If open itself fails, camera stays null, which onPause
            // checks, and no frames arrive.
            camera = Camera.open();
            // On the first resume the surface may not exist yet; surfaceCreated sets the display
            // again once it does.
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before the preview stops so that no frame is delivered to a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(Event event) {
        if ("finishCapture".equals(event.getMsg())) {
            finish();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (handled || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Uses the whole preview as the scan area and reads the first width×height bytes as
        // luminance, which is the Y plane of the default NV21 preview format. No rotation is
        // applied.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            handled = true;
            onScanned(result.getText());
        } catch (ReaderException e) {
            // No code in this frame; wait for the next one.
        } finally {
            reader.reset();
        }
    }

    private void onScanned(String text) {
        Intent source = getIntent();
        // Both cash origins forward only selected extras: the amount comes from the "huabaiAmount"
        // extra and the scanned text becomes "authCode".
        if ("cashPay".equals(from) || "cashQrcode".equals(from)) {
            Intent intent = new Intent(this, PayResultActivity.class);
            intent.putExtra("from", "cashCapture");
            intent.putExtra("amount", source.getStringExtra("huabaiAmount"));
            intent.putExtra("authCode", text);
            intent.putExtra("clientPhone", source.getStringExtra("clientPhone"));
            intent.putExtra("vehicleSn", source.getStringExtra("vehicleSn"));
            startActivity(intent);
        } else if ("stageQrcode".equals(from)) {
            Intent intent = new Intent(this, PayResultActivity.class);
            if (source.getExtras() != null) {
                // All incoming extras are copied first, so the putExtra calls that follow override
                // any existing "from", "amount" or "authCode".
                intent.putExtras(source.getExtras());
            }
            intent.putExtra("from", "stageCapture");
            intent.putExtra("amount", source.getStringExtra("huabaiAmount"));
            intent.putExtra("authCode", text);
            startActivity(intent);
            // The code shown on QrCodeActivity is no longer needed once the customer's code is read.
            EventBus.getDefault().post(new Event<Void>(-1, "finishQrcode", null));
        } else {
            // A "from" of "getCode", "homeScan", null or any other unmatched value ends up here.
            setResult(CAMERA_SCAN, new Intent().putExtra("result", text));
        }
        // Reached on every branch, so the screen closes after a single successful scan.
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
