/*
 * Draws a white line from the view's centre as a dial hand for pull-to-refresh. setPercent turns
 * the hand by changing the angle used in onDraw. start and startSlowAnim spin the whole view with
 * setRotation about its centre, once per 1.5 s or 6 s, until stop clears the animation and the
 * rotation. The two motions add up: the drawn angle stays, and the view rotation turns it further.
 */
package com.renrator.news.p5w.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * 下拉刷新时旋转的指针线
 */
public class RefreshingLine extends View {

    private int radius;
    private int stopX;
    private int stopY;
    
    private boolean isFirstMeasure;
    
    /**
     * Starts at π, which in onDraw puts the end point at (pivotX, pivotY − radius), so the hand
     * points straight up.
     */
    private double angle;
    
    private int pivotX;
    private int pivotY;
    
    private Animation mAnimation;
    private Animation mSlowAnimation;

    private Paint linePaint;

    public RefreshingLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        
        this.isFirstMeasure = true;
        
        this.setupAnimations();
        this.setupSlowAnimations();
        
        this.angle = Math.PI;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.isFirstMeasure) {
            this.isFirstMeasure = false;
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            
            radius = Math.min(width, height) / 6;
            
            pivotX = width / 2;
            pivotY = height / 2;
            
            Log.i("debug", "width " + width);
            
            // Setting the view pivot to the same centre makes setRotation spin the hand about its
            // own start point.
            this.setPivotX(pivotX);
            this.setPivotY(pivotY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Because y grows downward, angle π + 2π·percent turns the hand clockwise. Percent 0.25
        // gives angle 1.5π, with sin −1 and cos 0, so the end lands radius pixels to the right of
        // the centre.
        float stopX = (float) (pivotX - radius * Math.sin(angle));
        float stopY = (float) (pivotY + radius * Math.cos(angle));
        canvas.drawLine(pivotX, pivotY, stopX, stopY, linePaint);
    }
    
    public void setPercent(float percent) {
        this.angle = 2 * Math.PI * percent + Math.PI;
        
        this.invalidate();
    }
    
    /**
     * reset clears the animation's previous run state before it is started again.
     */
    public void start() {
        mAnimation.reset();
        this.startAnimation(mAnimation);
    }
    
    public void stop() {
        this.clearAnimation();
        // The rotation set by the animation stays on the view, so it is set back to 0 after
        // clearing; the angle from setPercent is kept.
        this.setRotation(0f);
    }
    
    public void startSlowAnim() {
        mSlowAnimation.reset();
        this.startAnimation(mSlowAnimation);
    }
    
    private void setupAnimations() {
        mAnimation = new Animation() {

            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                setRotate(interpolatedTime);
                Log.i("debug", "interpolatedTime " + interpolatedTime);
            }
        };
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.RESTART);
        mAnimation.setInterpolator(new LinearInterpolator());
        
        mAnimation.setDuration(1500);
    }

    private void setupSlowAnimations() {
        mSlowAnimation = new Animation() {

            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                setRotate(interpolatedTime);
                Log.i("debug", "interpolatedTime " + interpolatedTime);
            }
        };
        mSlowAnimation.setRepeatCount(Animation.INFINITE);
        mSlowAnimation.setRepeatMode(Animation.RESTART);
        mSlowAnimation.setInterpolator(new LinearInterpolator());
        
        // Same turn as mAnimation but four times slower: 6000 ms per revolution against 1500 ms.
        mSlowAnimation.setDuration(6000);
    }

    /**
     * 设置顺时针旋转的角度
     * 
     * @param interpolatedTime
     */
    private void setRotate(float interpolatedTime) {
        this.setRotation(360 * interpolatedTime);
    }
}
