/*
 * Draws a red filled disc centred in the view, plus a white ring while the list is pulled, as the
 * backdrop of a pull-to-refresh indicator. onMeasure fixes the centre and both radii on the first
 * measure only. setPercent enlarges the disc and turns on the ring for mid-range pull values, and
 * stop restores the first radius and hides the ring.
 */
package com.renrator.news.p5w.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 下拉刷新时的圆形背景
 */
public class RefreshingBackground extends View {

    private Paint mPaint;
    private Paint mWhitePaint;
    
    private int pivotX;
    private int pivotY;
    private int radius;
    private int whiteRadius;
    private int originRadius;

    private boolean isFirstMeasure;
    private boolean isDrawCircle;
    private boolean isFirstDrawCircle;

    public RefreshingBackground(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.FILL);
        
        mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWhitePaint.setColor(Color.WHITE);
        mWhitePaint.setStyle(Paint.Style.STROKE);
        mWhitePaint.setStrokeWidth(3);
        
        isFirstMeasure = true;
        isDrawCircle = false;
        isFirstDrawCircle = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.isFirstMeasure) {
            isFirstMeasure = false;
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Sizes are taken once. For a 120 by 120 view the disc radius is 20, the ring radius
            // 23 and the centre (60, 60), and later size changes keep these values.
            originRadius = radius = Math.min(width, height) / 6;
            whiteRadius = radius + 3;
            pivotX = width / 2;
            pivotY = height / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(pivotX, pivotY, radius, mPaint);
        if (this.isDrawCircle) {
            canvas.drawCircle(pivotX, pivotY, whiteRadius, mWhitePaint);
        }
    }
    
    public void setPercent(float percent) {
        // Only percents strictly between 0.25 and 0.75 change anything; at other values the last
        // radius stays. With originRadius 20 and percent 0.5 the radius is 20 × 1.25 × 1.3 = 32.5,
        // truncated to 32. whiteRadius stays at 23, so the ring lies inside the red disc drawn
        // before it.
        if ((percent > 0.25f) && (percent < 0.75f)) {
            this.isDrawCircle = true;
            this.radius = (int) (this.originRadius * (0.75 + percent) * 1.3);
            Log.i("debug", "radius " + radius);
            this.invalidate();
        }
    }
    
    public void stop() {
        this.radius = this.originRadius;
        this.isDrawCircle = false;
        this.invalidate();
    }


}
