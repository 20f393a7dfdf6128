/*
 * Shrinks photos for upload in two passes that both write into a compress folder below
 * ContextUtil.picturePath: getimage decodes with a power-of-two sample size and saves at quality
 * 100, then sizeCompress re-encodes that file at falling JPEG quality. Fragment_SMRZ_2 chains them
 * as sizeCompress(getimage(path, 800f, 600f)).
 */
package com.talmevan.vehiclemanagement.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与存储目录
 */
public class FileUtil {
    //质量压缩后的上限（KB）
    private static final int MAX_SIZE_KB = 500;

    /**
     * 压缩图片存储目录（不存在时创建）
     */
    public static String getPath() {
        File dir = new File(ContextUtil.picturePath, "compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 截图/压缩目录，调用前确保存在
     */
    public static File getScreenShots(Context context) {
        return new File(getPath());
    }

    public static File getimage(String srcPath) throws IOException {
        return getimage(srcPath, 800f, 600f);
    }

    /**
     * 按比例缩放图片，使宽高不超过 ww × hh（长边对应 ww），保存为 jpg 并返回文件
     */
    public static File getimage(String srcPath, float ww, float hh) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        // The long side is compared with ww and the short side with hh, so a portrait photo is
        // treated like its landscape turn.
        int w = Math.max(options.outWidth, options.outHeight);
        int h = Math.min(options.outWidth, options.outHeight);
        int be = 1;
        // Halves while either side would still reach its limit after one more halving: 1600x1200
        // with 800x600 gives be 2 and decodes at 800x600. An unreadable file leaves both bounds at
        // -1, so be stays 1 and the null bitmap below returns null.
        while (w / (be * 2) >= ww || h / (be * 2) >= hh) {
            be *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = be;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        // Named scale_ plus the source name, so a later photo with the same name overwrites it.
        File file = new File(getPath(), "scale_" + new File(srcPath).getName());
        save(bitmap, 100, file);
        return file;
    }

    /**
     * 质量压缩到 MAX_SIZE_KB 以内，失败返回 null
     */
    public static File sizeCompress(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Drops quality by 10 while over the limit, ending at 10 at most; KB uses integer
        // division, so 512,999 bytes counts as 500 and passes.
        while (baos.size() / 1024 > MAX_SIZE_KB && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        File out = new File(getPath(), "compress_" + file.getName());
        try (FileOutputStream fos = new FileOutputStream(out)) {
            fos.write(baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return out;
    }

    private static void save(Bitmap bitmap, int quality, File file) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        }
    }
}
