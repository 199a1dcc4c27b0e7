/*
 * Draws an arc gauge: a fixed track arc and a gradient progress arc spanning sweepAngle degrees
 * from near the top, clockwise for positive values and counter-clockwise for negative ones. Every
 * constructor calls init, which reads colours and sizes from XML attributes and falls back to the
 * field defaults and resource colours. setArcBarSweepAngle sets the angle directly, while
 * setmArcBarSweepAngle adds to it and stops accepting steps in a direction once 155 is reached
 * that way. getSweepScale reports the angle as a fraction of 155.
 */
package com.minonix.aklpudding.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.Util;

public class EnergyBar extends View {

    private Paint basePaint;// 背景底图画笔
    private Paint trackPaint;
    private Paint progressPaint;// 进度条画笔

    /**
     * draw overwrites these paddings with 0 and the sizes with the view's actual size.
     */
    private int paddingLeft = 200;// view左内边距
    private int paddingTop = 200;// view上内边距
    private int viewWidth = 800;
    private int viewHeight = 800;
    private float barWidth = 100;// 进度条宽度
    private float barRadius = 600;// 圆半径
    private int sweepAngle = 0;// 圆弧扫过的角度
    /**
     * Inset of the arc's bounding oval from every edge.
     */
    private int barPadding = Util.dip2pxInt(10);// 进度条距离背景底图距离

    /**
     * Field initialisers run after the superclass constructor, so getResources() is already
     * available here.
     */
    private int backgroundColor = getResources().getColor(R.color.bar_background_color);// 背景底图颜色
    private int startColor = getResources().getColor(R.color.transparent);// 渐变开始颜色
    private int endColor = getResources().getColor(R.color.bar_progress_color);// 渐变结束颜色
    private int trackColor = getResources().getColor(R.color.trans_white_20);// 轨道颜色

    /**
     * Every constructor creates the paints through init.
     */
    public EnergyBar(Context context) {
        super(context);
        init(context, null);
    }

    public EnergyBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, every lookup returns the supplied
        // default. Indices must match the energyBar styleable order.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.energyBar);
        backgroundColor = ta.getColor(1, backgroundColor);
        startColor = ta.getColor(2, startColor);
        endColor = ta.getColor(3, endColor);

        barWidth = ta.getDimension(0, barWidth);
        barRadius = ta.getDimension(5, barRadius);
        barPadding = (int) ta.getDimension(6, barPadding);

        trackColor = ta.getColor(4, trackColor);

        ta.recycle();

        // 初始化画笔
        basePaint = new Paint();
        basePaint.setColor(backgroundColor);
        basePaint.setStrokeWidth(6);

        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        // Round caps extend each end of the arc by half of barWidth.
        trackPaint.setStrokeWidth(barWidth);
        trackPaint.setStrokeJoin(Paint.Join.ROUND);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setDither(true);
        trackPaint.setPathEffect(new CornerPathEffect(10));// 设置路径效果
        trackPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStrokeWidth(barWidth);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setDither(true);
        progressPaint.setPathEffect(new CornerPathEffect(10));
        progressPaint.setAntiAlias(true);
    }

    public EnergyBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        paddingLeft = 0;
        paddingTop = 0;

        viewWidth = getWidth();
        viewHeight = getHeight();
        int surplusWidth = viewWidth - paddingLeft;// 去掉padding后的剩余宽度
        int surplusHeight = viewHeight - paddingTop;// 去掉padding后的剩余高度

        int x0 = paddingLeft + surplusWidth / 2;
        int y0 = paddingTop;
        int x1 = paddingLeft + surplusWidth / 2;
        // Integer maths multiplies before dividing. With height 300 and sweep 90, the gradient
        // runs from the top centre down to y1 = 150.
        int y1 = paddingTop + surplusHeight * Math.abs(sweepAngle) / 180;

        // For small angles the gradient becomes horizontal at y1. With width 300 and sweep 30, y0
        // = y1 = 50 and x1 = 150 + 50 = 200, or 100 when the sweep is negative.
        if (Math.abs(sweepAngle) < 40) {
            y0 = y1;
            int xOffset = paddingLeft + surplusWidth * Math.abs(sweepAngle) / 180;
            if (sweepAngle < 0) {
                x1 = paddingLeft + surplusWidth / 2 - xOffset;
            } else {
                x1 = paddingLeft + surplusWidth / 2 + xOffset;
            }
        }

        // 定义圆的外切矩形
        RectF oval = new RectF(paddingLeft + barPadding, paddingTop + barPadding, viewWidth - barPadding, viewHeight - barPadding);

        // 绘制背景轨道
        canvas.drawArc(oval, 105, 330, false, trackPaint);

        LinearGradient linearGradient = new LinearGradient(x0, y0, x1, y1, startColor, endColor, Shader.TileMode.CLAMP);
        progressPaint.setShader(linearGradient);// 设置渐变色
        // 270 is the top, so both directions start 10 degrees to either side of it: 260 going
        // counter-clockwise and 280 going clockwise.
        if (sweepAngle < 0) {
            canvas.drawArc(oval, 260, sweepAngle, false, progressPaint);
        } else {
            canvas.drawArc(oval, 280, sweepAngle, false, progressPaint);
        }

        int xCircle = paddingLeft + surplusWidth / 2;
        int yCircleTop = paddingTop - 60;
        int yCircleBottom = (int) (paddingTop + barPadding + barWidth);

    }

    public int getmArcBarSweepAngle() {
        return sweepAngle;
    }

    /**
     * Checks the current angle, not the result. From 150, +10 gives 160, but from 155, +5 is
     * ignored. postInvalidate can be called from any thread.
     */
    public void setmArcBarSweepAngle(int mArcBarSweepAngle) {
        if (mArcBarSweepAngle > 0 && sweepAngle >= 155) {
        } else if (mArcBarSweepAngle < 0 && sweepAngle < 0 && Math.abs(sweepAngle) >= 155) {
        } else {
            this.sweepAngle += mArcBarSweepAngle;
            postInvalidate();
        }
    }

    /**
     * 154 is accepted, while 155 and -155 are ignored, leaving the old angle in place.
     */
    public void setArcBarSweepAngle(int angle) {
        if (angle > 0 && angle >= 155) {
        } else if (angle < 0 && Math.abs(angle) >= 155) {
        } else {
            this.sweepAngle = angle;
            postInvalidate();
        }
    }

    public void setInitSweepAngle() {
        // Sets the angle to zero without requesting a redraw, so the change shows on the next
        // invalidate.
        this.sweepAngle = 0;
    }

    public boolean isSweepAngleStart() {
        return this.sweepAngle == 0;
    }
    
    public boolean isNeedStop(){
        // A magnitude of 155 or more is reachable only through the relative setter.
        return Math.abs(this.sweepAngle) >= 155;
    }

    public double getSweepScale() {
        // 77 gives about 0.497, and -155 gives -1.0. The relative setter can push the magnitude
        // past 1.
        return sweepAngle / 155.0;
    }

}
