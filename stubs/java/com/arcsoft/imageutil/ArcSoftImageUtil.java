// Stand-in for the ArcSoft image utility (com.arcsoft.imageutil.ArcSoftImageUtil): aligns a bitmap's
// size for the face engine and converts it to NV21 bytes.
package com.arcsoft.imageutil;

import android.graphics.Bitmap;

public class ArcSoftImageUtil {
    /** bitmapToImageData's answer once the bytes are written; -1 when there is no image or too small a buffer. */
    private static final int OK = 0;

    /** The bitmap cut (or, without crop, scaled) to a width divisible by 4 and an even height. */
    public static Bitmap getAlignedBitmap(Bitmap bitmap, boolean crop) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth() & ~3, h = bitmap.getHeight() & ~1;
        if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
            return bitmap;
        }
        if (w == 0 || h == 0) {
            return null;
        }
        return crop ? Bitmap.createBitmap(bitmap, 0, 0, w, h) : Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public static byte[] createImageData(int width, int height, ArcSoftImageFormat format) {
        return new byte[width * height * 3 / 2];
    }

    /** Writes the bitmap as NV21: a full Y plane, then V and U interleaved for each 2x2 block. */
    public static int bitmapToImageData(Bitmap bitmap, byte[] data, ArcSoftImageFormat format) {
        if (bitmap == null || data == null) {
            return -1;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (data.length < w * h * 3 / 2) {
            return -1;
        }
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        int uv = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                data[y * w + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0 && uv + 1 < data.length) {
                    data[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    data[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return OK;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }
}
