/*
 * Captures a still image from the camera preview that initFace attaches to the view.
 * onPreviewlistenter keeps replacing frame with each NV21 buffer and records the frame size once.
 * take() turns the latest stored frame into an upright JPEG, writes it to a time-named file and
 * returns its path to the caller. Back ends the screen without setting a result.
 */
package com.talmevan.vehiclemanagement.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alrato.face.widget.FaceRectView;
import com.talmevan.vehiclemanagement.R;
import com.talmevan.vehiclemanagement.base.BaseFaceActivity;
import com.talmevan.vehiclemanagement.util.ContextUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 人像拍摄: the front camera's preview; btn_take saves the latest preview frame, turned upright, as
 * a JPEG under ContextUtil.picturePath/face and returns RESULT_OK with its path in "path".
 * Back returns RESULT_CANCELED.
 */
public class PreviewActivity extends BaseFaceActivity {
    View texture_preview;
    FaceRectView face_rect_view;
    ImageView back;
    Button btn_take;
    /**
     * The latest preview frame (NV21) and its size; null until the camera delivers one.
     */
    private byte[] frame;
    /**
     * Read once from the camera parameters; later frames are saved under this same size.
     */
    private Camera.Size frameSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        initview();
        // Called after initview, so the preview and face box views are already found.
        initFace(texture_preview, face_rect_view);
    }

    @Override
    public void findviewWithId() {
        texture_preview = findViewById(R.id.texture_preview);
        face_rect_view = findViewById(R.id.face_rect_view);
        back = findViewById(R.id.back);
        btn_take = findViewById(R.id.btn_take);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_take.setOnClickListener(this);
    }

    @Override
    public void initdata() {

    }

    @Override
    public void onPreviewlistenter(byte[] nv21, Camera camera) {
        if (frameSize == null) {
            frameSize = camera.getParameters().getPreviewSize();
        }
        // Only the reference is kept; each new frame replaces the last.
        frame = nv21;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_take:
                take();
                break;
        }
    }

    private void take() {
        // Before the first frame arrives there is nothing to save.
        if (frame == null || frameSize == null) {
            showToast("相机未就绪，请稍候");
            return;
        }
        try {
            // The file name is the current time in milliseconds; the face folder is created when
            // it is missing.
            File file = new File(ContextUtil.picturePath, "face/" + System.currentTimeMillis() + ".jpg");
            file.getParentFile().mkdirs();
            saveJpeg(frame, frameSize.width, frameSize.height, file);
            setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
            finish();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            showToast("拍照失败，请重试");
        }
    }

    /**
     * Writes an NV21 frame as a JPEG, turned by the front camera's mounting angle so the face is
     * upright.
     */
    private void saveJpeg(byte[] nv21, int width, int height, File file) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // YuvImage is the route from NV21 to a Bitmap here: the frame is encoded to JPEG at
        // quality 90 and then decoded.
        new YuvImage(nv21, ImageFormat.NV21, width, height, null)
                .compressToJpeg(new Rect(0, 0, width, height), 90, jpeg);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        Matrix matrix = new Matrix();
        // Example: a front camera mounted at 270 turns a 640×480 frame into a 480×640 portrait
        // image.
        matrix.postRotate(frontCameraOrientation());
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // A second JPEG encoding at quality 90 writes the file; try-with-resources closes the
        // stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            upright.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private int frontCameraOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return info.orientation;
            }
        }
        // When no camera faces front this returns 0, and the image is saved unturned.
        return 0;
    }
}
