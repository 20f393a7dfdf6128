/*
 * Image helpers on one lazily created shared instance: loading into an ImageView through Glide,
 * turning a server path into a full address, and rewriting image files in place. rotateSaveImg and
 * isImageFaceSize both decode the file at the given path. When they change the picture, they write
 * it back over that same path as JPEG at quality 100 through the private save method, so the
 * caller's path stays valid afterward. saveSignature writes a new PNG under
 * ContextUtil.picturePath.
 */
package com.talmevan.vehiclemanagement.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravero.kotlindemo.web.UrlUtils;
import com.venusic.handwrite.view.HandWriteView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：加载、旋转、人脸图片尺寸、电子签名保存
 */
public class ImagerUtils extends com.alrato.face.util.ImagerUtils {
    private static ImagerUtils instance;

    public static ImagerUtils getInstance() {
        if (instance == null) {
            instance = new ImagerUtils();
        }
        return instance;
    }

    /**
     * 加载网络地址或本地路径的图片
     */
    public void loadImage(Context context, String url, ImageView iv) {
        if (context == null || iv == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Glide.with throws for a destroyed Activity, so such a screen gets no load at all.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context).load(url).into(iv);
    }

    /**
     * 服务器返回的相对路径补全为完整地址，完整地址原样返回
     */
    public String photoUrlSwitch(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Either scheme prefix marks a full address. Anything else, such as "img/a.jpg", is
        // appended to the UrlUtils base with no separator added, so the base or the path must
        // supply the slash.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return UrlUtils.Companion.getUrl() + url;
    }

    /**
     * 按 EXIF 方向旋转图片并覆盖原文件
     */
    public void rotateSaveImg(String path) {
        int degree = 0;
        try {
            // Orientations other than the three plain rotations, mirrored ones included, leave
            // degree at 0 and the file untouched. An unreadable file ends the method with no
            // change.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (degree == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // For 90 and 270 the rotated bitmap swaps width and height. Bitmap.compress writes no EXIF
        // orientation, so a later call reads normal orientation and does not rotate the file
        // again.
        save(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), path);
    }

    /**
     * 人脸识别要求图片宽为 4 的倍数、高为 2 的倍数，不符合时裁剪并覆盖原文件
     *
     * @return 图片可用
     */
    public boolean isImageFaceSize(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return false;
        }
        // Clearing the low bits rounds down: a 1023 x 767 picture becomes 1020 x 766, while a 1024
        // x 768 one is left as is.
        int width = bitmap.getWidth() & ~3;
        int height = bitmap.getHeight() & ~1;
        // A picture narrower than 4 or shorter than 2 pixels rounds to zero and is rejected
        // without writing.
        if (width == 0 || height == 0) {
            return false;
        }
        if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
            // Cropping keeps the top-left corner, and the result is whether the rewrite succeeded.
            return save(Bitmap.createBitmap(bitmap, 0, 0, width, height), path);
        }
        return true;
    }

    /**
     * 保存电子签名为 png
     *
     * @return 文件路径，未签名或保存失败时返回 ""
     */
    public String saveSignature(HandWriteView view) {
        if (view == null || !view.isSign()) {
            return "";
        }
        try {
            // The millisecond timestamp gives each signature its own file name. mkdirs covers the
            // case where the picture folder does not exist yet.
            File file = new File(ContextUtil.picturePath, "signature_" + System.currentTimeMillis() + ".png");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            view.save(file.getAbsolutePath(), true, 10, false);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private boolean save(Bitmap bitmap, String path) {
        // try-with-resources closes the stream on both paths, and a false from compress is passed
        // back as a failure.
        try (FileOutputStream fos = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
