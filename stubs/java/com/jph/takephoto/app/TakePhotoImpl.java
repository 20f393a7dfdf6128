// Stands in for TakePhoto's (com.jph.takephoto) TakePhotoImpl: starts the camera intent with the
// output file, then on its result compresses the photo as configured (longer side to maxPixel,
// JPEG quality lowered until maxSize bytes) and reports a TResult with both paths. Compression
// runs at once on the calling thread, so no progress dialog is shown.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TakePhotoImpl implements TakePhoto {
    public static final int RC_PICK_PICTURE_FROM_CAPTURE = 0x7A01;
    private static final String KEY_URI = "takephoto_outPutUri";
    private static final String KEY_COMPRESS = "takephoto_compressConfig";

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(activity);
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the output Uri and the compress config come back here; the library also restores
        // its crop options and its other settings.
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable(KEY_URI);
            compressConfig = (CompressConfig) savedInstanceState.getSerializable(KEY_COMPRESS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_URI, outPutUri);
        outState.putSerializable(KEY_COMPRESS, compressConfig);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        Activity activity = contextWrap.getActivity();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareable(activity, outPutUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            contextWrap.startActivityForResult(intent, RC_PICK_PICTURE_FROM_CAPTURE);
        } catch (RuntimeException e) {
            listener.takeFail(TResult.of(new TImage(outPutUri.getPath())), "无法打开相机");
        }
    }

    /** A file: Uri may not leave the app from Android 7 on; the app's FileProvider shares it. */
    private static Uri shareable(Activity activity, Uri uri) {
        if (activity != null && "file".equals(uri.getScheme()) && Build.VERSION.SDK_INT >= 24) {
            try {
                return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                        new File(uri.getPath()));
            } catch (RuntimeException e) {
                return uri;
            }
        }
        return uri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the capture request is handled here; the library's onActivityResult also handles
        // its picking and cropping request codes.
        if (requestCode != RC_PICK_PICTURE_FROM_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        File photo = new File(outPutUri.getPath());
        TImage image = new TImage(photo.getAbsolutePath());
        try {
            if (photo.length() == 0 && data != null && data.getParcelableExtra("data") instanceof Bitmap) {
                // Camera apps that ignore the output file hand back a small picture instead.
                write((Bitmap) data.getParcelableExtra("data"), photo, 90);
            }
            if (photo.length() == 0) {
                listener.takeFail(TResult.of(image), "没有获取到照片");
                return;
            }
            image.setCompressPath(compressConfig == null ? photo.getAbsolutePath() : compress(photo));
        } catch (IOException e) {
            listener.takeFail(TResult.of(image), "照片处理失败：" + e.getMessage());
            return;
        }
        listener.takeSuccess(TResult.of(image));
    }

    private String compress(File photo) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(photo.getAbsolutePath(), options);
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= compressConfig.getMaxPixel()) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(photo.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > compressConfig.getMaxPixel()) {
            float scale = compressConfig.getMaxPixel() / (float) side;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        String name = photo.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(photo.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_compress.jpg");
        int quality = 90;
        while (write(bitmap, out, quality) > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
        }
        bitmap.recycle();
        return out.getAbsolutePath();
    }

    private static long write(Bitmap bitmap, File out, int quality) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        try (FileOutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
        }
        return bytes.size();
    }
    /** Reads the image through a stream that this code opens and closes itself. */
    private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
