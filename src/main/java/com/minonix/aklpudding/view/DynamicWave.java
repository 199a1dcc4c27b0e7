/*
 * Animates two scrolling copies of one sine wave and fills the area beneath them with vertical
 * lines one pixel wide. onSizeChanged builds one full sine period across the view width and
 * allocates the arrays, so it must run before onDraw. Each onDraw rotates the base table by a
 * per-wave offset into frontWave and backWave, paints both, advances the offsets at different
 * speeds, and posts an invalidate 30 ms later. The view therefore keeps redrawing itself for as
 * long as it is drawn.
 */
package com.minonix.aklpudding.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.minonix.aklpudding.util.Util;

public class DynamicWave extends View {
    // 波纹的振幅振幅
    private float amplitude = 20f;

    private float angularStep;
    /*第一条波基准位置*/
    private int frontOffset;
    /*第二条波基准位置*/
    private int backOffset;
    /*波形的底图*/
    private float[] baseWave;
    /*第一条波当前的波形*/
    private float[] frontWave;
    /*第二条波当前的波形*/
    private float[] backWave;
    /*画笔*/
    private Paint wavePaint;
    private DrawFilter drawFilter;
    /*控件的宽高*/
    private int width,height;
    /*第一条波波移动速度*/
    private int  frontSpeed;
    /*第二条波波移动速度*/
    private  int  backSpeed;
    /*水波基线距离底部的高度*/
    private static int wavePadding =0; //dp to px

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        amplitude=Util.dip2px(context,10);
        // The baseline sits 2 * amplitude above the bottom, so the trough stays one amplitude
        // clear of it. With an amplitude of 20px, the crest is 60px up and the trough 20px up.
        wavePadding=(int)(amplitude*2);
        frontSpeed=Util.dip2px(context,7);
        backSpeed=Util.dip2px(context,5);
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(0x88FFFFFF);
        // This replaces the alpha byte of the colour set on the line above.
        wavePaint.setAlpha(255);
        // Adds anti-aliasing and bitmap filtering to every draw on the canvas.
        drawFilter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(drawFilter);
        updateWaveOffsets();
        for(int i=0; i<width; i++)
        {
            //画第一条波浪
            canvas.drawLine(i, height -frontWave[i]-wavePadding, i, height, wavePaint);
            //画第二条波浪
            canvas.drawLine(i, height -backWave[i]-wavePadding, i, height, wavePaint);
        }
        // Offsets reset to 0 instead of wrapping. With width 100, offset 98 + 7 = 105 restarts at
        // 0. backOffset may equal width exactly, which updateWaveOffsets handles with a
        // zero-length first copy.
        frontOffset+=frontSpeed;
        backOffset+=backSpeed;
        if(frontOffset>=width)
        {
            frontOffset=0;
        }
        if(backOffset>width)
        {
            backOffset=0;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        },30);
    }

    private void updateWaveOffsets()
    {
        // Rotates left by the offset, so frontWave[i] = baseWave[(i + offset) % n]. For n = 100
        // and offset 30, base[30..99] fills indices 0 to 69 and base[0..29] fills the rest.
        int leftSize = baseWave.length - frontOffset;
        System.arraycopy(baseWave, frontOffset, frontWave, 0, leftSize);  // 拷贝原始波形到frontWave
        System.arraycopy(baseWave, 0, frontWave, leftSize, frontOffset);

        int backLeftSize = baseWave.length - backOffset;
        System.arraycopy(baseWave, backOffset, backWave, 0, backLeftSize);  // 拷贝原始波形到backWave
        System.arraycopy(baseWave, 0, backWave, backLeftSize, backOffset);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width=w;
        height=h;
        frontOffset=0;
        backOffset=0;

        baseWave=new float[width];
        frontWave=new float[width];
        backWave=new float[width];
        // One full period spans the width. With width 360, baseWave[90] equals the amplitude.
        angularStep = (float) (2 * Math.PI / width);
        for (int x = 0; x < width; x++) {
            baseWave[x] = (float) (amplitude * Math.sin(angularStep * x) + 0);
        }
    }
}
