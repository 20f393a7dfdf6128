/*
 * Overlay that draws stroked rectangles over the camera preview. Callers replace or clear the
 * stored boxes, both of which request a redraw through postInvalidate. onDraw then paints every
 * stored box in the single current colour.
 */
package com.alrato.face.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脸框: drawn over the camera preview, one box per face, in view coordinates.
 */
public class FaceRectView extends View {
    private final List<Rect> faceRects = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FaceRectView(Context context) {
        this(context, null);
    }

    public FaceRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 4dp converted to pixels, for example 12px at density 3.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /**
     * Replaces the boxes; color is one of RecognizeColor's.
     */
    public void setFaceRects(List<Rect> rects, int color) {
        faceRects.clear();
        faceRects.addAll(rects);
        // One colour applies to the whole set, so all boxes show the latest result.
        paint.setColor(color);
        postInvalidate();
    }

    public void clearFaceInfo() {
        faceRects.clear();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Rect rect : faceRects) {
            canvas.drawRect(rect, paint);
        }
    }
}
