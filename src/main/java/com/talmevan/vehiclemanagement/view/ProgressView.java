/*
 * Draws a circular progress indicator: a filled inner circle, a full background ring, then a
 * clockwise arc from the top with a percentage label. Radius, stroke width and colors come from
 * the TasksCompletedView styleable attributes read in the constructor, and the paints are built
 * afterwards from those values, so initAttrs must run before initVariable. setProgress stores the
 * value and requests a redraw, and onDraw works everything out from the current size.
 */
package com.talmevan.vehiclemanagement.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talmevan.vehiclemanagement.R;

/**
 * 环形进度条
 */
public class ProgressView extends View {
    // 画实心圆的画笔
    private Paint mCirclePaint;
    // 画圆环的画笔
    private Paint mRingPaint;
    /**
     * Paints the full ring behind the progress arc in mRingBgColor.
     */
    private Paint mRingPaintBg;
    // 画字体的画笔
    private Paint mTextPaint;
    // 圆形颜色
    private int mCircleColor;
    // 圆环颜色
    private int mRingColor;
    private int mRingBgColor;
    // 半径
    private float mRadius;
    // 圆环半径
    private float mRingRadius;
    // 圆环宽度
    private float mStrokeWidth;
    // 控件中心横坐标
    private int mXCenter;
    // 控件中心纵坐标
    private int mYCenter;
    // 总进度
    private int mTotalProgress = 100;
    // 当前进度
    private int mProgress;

    /**
     * Computed once from the font metrics and used to set the label's vertical position.
     */
    private float mTxtHeight;

    private float mTxtWidth;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs);
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attrs) {

        // Defaults apply when an attribute is missing: radius 80 and stroke 10 in pixels, since
        // getDimension returns pixels, and white for all three colors.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0);
        mRadius = typedArray.getDimension(R.styleable.TasksCompletedView_radius, 80);

        mStrokeWidth = typedArray.getDimension(R.styleable.TasksCompletedView_strokeWidth, 10);
        mCircleColor = typedArray.getColor(R.styleable.TasksCompletedView_circleColor, 0xFFFFFFFF);
        mRingColor = typedArray.getColor(R.styleable.TasksCompletedView_ringColor, 0xFFFFFFFF);
        mRingBgColor = typedArray.getColor(R.styleable.TasksCompletedView_ringBgColor,0xFFFFFFFF);
        typedArray.recycle();
        // The ring's centre line sits half a stroke outside the circle, so its inner edge touches
        // the circle: radius 80 and stroke 10 give a ring radius of 85, with the stroke covering
        // 80 to 90.
        mRingRadius = mRadius + mStrokeWidth / 2;

    }

    private void initVariable() {

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setStyle(Paint.Style.FILL);

        mRingPaintBg = new Paint();
        mRingPaintBg.setAntiAlias(true);
        mRingPaintBg.setColor(mRingBgColor);
        mRingPaintBg.setStyle(Paint.Style.STROKE);
        mRingPaintBg.setStrokeWidth(mStrokeWidth);


        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(mRingColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);



        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(mRingColor);
        // The label size follows the radius: 80 gives 40.
        mTextPaint.setTextSize(mRadius / 2);

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The centre is recomputed on each draw, so a change in layout size moves the drawing with
        // it.
        mXCenter = getWidth() / 2;
        mYCenter = getHeight() / 2;
        // 画内圆
        canvas.drawCircle(mXCenter, mYCenter, mRadius, mCirclePaint);


        RectF oval2= new RectF();
        oval2.left = mXCenter - mRingRadius;
        oval2.top = mYCenter - mRingRadius;
        // This equals the centre plus the ring radius, making a square of side 2 × mRingRadius
        // around the centre.
        oval2.right = mXCenter - mRingRadius + mRingRadius * 2;
        oval2.bottom = mYCenter - mRingRadius + mRingRadius * 2;

        canvas.drawArc(oval2,0,360,false,mRingPaintBg);

        // A negative value draws only the background ring, with no arc and no label.
        if (mProgress >= 0) {

            // 绘制进度圆环
            RectF oval = new RectF();
            oval.left = mXCenter - mRingRadius;
            oval.top = mYCenter - mRingRadius;
            oval.right = mXCenter - mRingRadius + mRingRadius * 2;
            oval.bottom = mYCenter - mRingRadius + mRingRadius * 2;
            // Starts at -90 degrees (the top): 25 of 100 sweeps 90 degrees clockwise to the right
            // side, and a sweep of 360 or more draws the whole ring.
            canvas.drawArc(oval, -90, ((float)mProgress / mTotalProgress) * 360, false, mRingPaint);
            // 画字体
            String progressStr = mProgress + "%";
            mTxtWidth = mTextPaint.measureText(progressStr, 0, progressStr.length());
            // Centers the label horizontally by its measured width and sets the baseline a quarter
            // of the text height below the centre, so a height of 48 puts it 12 pixels down.
            canvas.drawText(progressStr, mXCenter - mTxtWidth / 2, mYCenter + mTxtHeight / 4, mTextPaint);
        }

    }
    /**
     * 设置进度
     *
     * @param progress 进度值
     */
    public void setProgress(int progress) {
        // postInvalidate schedules the redraw, so this can be called from threads other than the
        // UI thread.
        this.mProgress = progress;
        postInvalidate();
    }
}
