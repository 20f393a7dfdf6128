// Stands in for HandWrite's com.venusic.handwrite.view.HandWriteView: a signature pad. The finger's
// strokes are drawn in black; save() writes them to an image file (PNG on a clear ground, or JPEG
// on white when the path ends in .jpg/.jpeg), cropped to the strokes plus a margin if asked.
package com.venusic.handwrite.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HandWriteView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean signed;
    private float lastX, lastY;
    private float left, top, right, bottom;

    public HandWriteView(Context context) {
        this(context, null);
    }

    public HandWriteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandWriteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                path.moveTo(x, y);
                if (!signed) {
                    left = right = x;
                    top = bottom = y;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                break;
            default:
                return true;
        }
        left = Math.min(left, x);
        right = Math.max(right, x);
        top = Math.min(top, y);
        bottom = Math.max(bottom, y);
        signed = true;
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    /** Whether anything has been drawn since the start or the last clear(). */
    public boolean isSign() {
        return signed;
    }

    public void clear() {
        path.reset();
        signed = false;
        invalidate();
    }

    /**
     * Writes the strokes to the file at path. clearBlank crops the image to the strokes, leaving
     * blank pixels round them; isEncrypt is accepted and not acted on (every caller passes false).
     */
    public void save(String path, boolean clearBlank, int blank, boolean isEncrypt) throws IOException {
        int w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
        boolean jpeg = path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".jpeg");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(jpeg ? Color.WHITE : Color.TRANSPARENT);
        canvas.drawPath(this.path, paint);
        if (clearBlank && signed) {
            float stroke = paint.getStrokeWidth() / 2;
            int l = clamp(left - stroke - blank, w), t = clamp(top - stroke - blank, h);
            int r = clamp(right + stroke + blank, w), b = clamp(bottom + stroke + blank, h);
            if (r > l && b > t) {
                Bitmap cropped = Bitmap.createBitmap(bitmap, l, t, r - l, b - t);
                if (cropped != bitmap) {
                    bitmap.recycle();
                    bitmap = cropped;
                }
            }
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, os);
        } finally {
            bitmap.recycle();
        }
    }

    private static int clamp(float v, int max) {
        return (int) Math.max(0, Math.min(max, v));
    }
}
