/*
 * Draws three scrolling sine bands on a transparent SurfaceView from a background thread.
 * surfaceCreated starts a thread that runs the loop in run; surfaceChanged sizes the wave tables;
 * surfaceDestroyed clears the running flag so the loop exits after its current frame. Each frame
 * locks and clears the canvas, rotates two base tables by per-wave offsets into the front, back
 * and thin arrays, fills each column below the waves, and advances the offsets. The surface
 * callbacks write the running flag and the arrays, and the draw thread reads them.
 */
package com.minonix.aklpudding.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.minonix.aklpudding.util.Util;

public class DynamicWaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
        Runnable{

    private SurfaceHolder holder;
    private Canvas canvas;
    private boolean running;
    private Thread drawThread;
    private Context context;
    // 波纹的振幅振幅
    private float amplitude = 20f;
    private float angularStep;
    /*第一条波基准位置*/
    private int frontOffset;
    /*第二条波基准位置*/
    private int backOffset;
    /*第三条波基准位置*/
    private int thinOffset;

    /*第一条波的底图*/
    private float[] baseWave;
    /*薄的波纹的底图*/
    private float[] secondBaseWave;
    /*第一条波当前的波形*/
    private float[] frontWave;
    /*第二条波当前的波形*/
    private float[] backWave;
    /*薄的波纹当前的波形*/
    private float[] thinWave;
    private Paint frontPaint;
    private Paint thinPaint;
    private DrawFilter drawFilter;
    /*控件的宽高*/
    private int waveWidth, waveHeight;
    /*第一条波波移动速度*/
    private int frontSpeed;
    /*第二条波波移动速度*/
    private int backSpeed;
    private int thinSpeed;
    /*水波基线距离底部的高度*/
    private static int distance = 0; //dp to px

    public DynamicWaveSurfaceView(Context context) {
        this(context, null);
    }

    public DynamicWaveSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicWaveSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        holder = getHolder();
        holder.addCallback(this);
        // The surface sits above the window and uses a translucent format, so cleared pixels show
        // the window content beneath.
        this.setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        this.setKeepScreenOn(true);
        initPaints();
    }

    private void drawFrame() {
        try {
            // lockCanvas can return null when the surface is not ready; the frame is then skipped,
            // and finally does not unlock anything.
            canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            // The surface keeps its previous contents, so each frame is erased to transparent
            // before drawing.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawWaves(canvas);
        } catch (Exception e) {
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each new surface starts a fresh thread; the previous loop ends once surfaceDestroyed has
        // set running to false.
        running = true;
        drawThread = new Thread(this);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        allocateWaves(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            drawFrame();
            long end = System.currentTimeMillis();
            // Frames are paced to about 50 ms. A frame that took 12 ms sleeps 38 ms, and frames
            // slower than 50 ms go on without sleeping.
            if (end - start < 50) {
                try {
                    Thread.sleep(50 - (end - start));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initPaints() {
        amplitude = Util.dip2px(context, 10);
        distance = Util.dip2px(context, 30);
        frontSpeed = Util.dip2px(context, 7);
        backSpeed = Util.dip2px(context, 4);
        thinSpeed = Util.dip2px(context, 9);

        frontPaint = new Paint();
        frontPaint.setAntiAlias(true);
        frontPaint.setStyle(Paint.Style.FILL);
        // The front and back waves share this low-alpha paint, so the area where they overlap
        // looks denser. The thin wave uses opaque white.
        frontPaint.setColor(0x26FFFFFF);
        thinPaint = new Paint();
        thinPaint.setAntiAlias(true);
        thinPaint.setStyle(Paint.Style.FILL);
        thinPaint.setColor(0xFFFFFFFF);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }


    private void updateOffsets() {
        // Offsets that exceed the array length are reset first; this can happen after
        // surfaceChanged shrinks the width. An offset equal to the length still works, with an
        // empty first copy.
        if (frontOffset > baseWave.length) { frontOffset = 0; }
        int leftSize = baseWave.length - frontOffset;
        System.arraycopy(baseWave, frontOffset, frontWave, 0, leftSize); // 拷贝原始波形到frontWave
        System.arraycopy(baseWave, 0, frontWave, leftSize, frontOffset);

        if (backOffset > baseWave.length) { backOffset = 0; }
        int backLeftSize = baseWave.length - backOffset;
        System.arraycopy(baseWave, backOffset, backWave, 0, backLeftSize); // 拷贝原始波形到backWave
        System.arraycopy(baseWave, 0, backWave, backLeftSize, backOffset);

        if (thinOffset > secondBaseWave.length) { thinOffset = 0; }
        int thinLeftSize = secondBaseWave.length - thinOffset;
        System.arraycopy(secondBaseWave, thinOffset, thinWave, 0, thinLeftSize);  // 拷贝薄的波形到thinWave
        System.arraycopy(secondBaseWave, 0, thinWave, thinLeftSize, thinOffset);
    }

    private void allocateWaves(int w, int h) {
        waveWidth = w;
        waveHeight = h;
        baseWave = new float[waveWidth];
        secondBaseWave = new float[waveWidth];
        frontWave = new float[waveWidth];
        backWave = new float[waveWidth];
        thinWave = new float[waveWidth];

        angularStep = (float) (2 * Math.PI / waveWidth);

        for (int x = 0; x < waveWidth; x++) {
            baseWave[x] = (float) (amplitude * Math.sin(angularStep * x) + 0);
            // The thin table is the same sine at half the amplitude and in the same phase.
            secondBaseWave[x] = (float) (amplitude / 2 * Math.sin(angularStep * x) + 0);
        }
    }

    private void drawWaves(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        updateOffsets();

        for (int i = 0; i < waveWidth; i++) {
            //画第一条波浪
            canvas.drawLine(i, waveHeight - frontWave[i] - distance, i, waveHeight, frontPaint);
            //画第二条波浪
            canvas.drawLine(i, waveHeight - backWave[i] - distance, i, waveHeight, frontPaint);
            //薄的波纹叠加画三次
            canvas.drawLine(i, waveHeight - thinWave[i] - Util.dip2px(context, 10), i, waveHeight, thinPaint);
            canvas.drawLine(i, waveHeight - thinWave[i] - Util.dip2px(context, 10), i, waveHeight, thinPaint);
            canvas.drawLine(i, waveHeight - thinWave[i] - Util.dip2px(context, 10), i, waveHeight, thinPaint);
        }

        frontOffset += frontSpeed;
        backOffset += backSpeed;
        thinOffset += thinSpeed;
        // Offsets move 7dp, 4dp and 9dp per frame and reset to 0 once they reach the width.
        if (frontOffset >= waveWidth) {
            frontOffset = 0;
        }
        if (backOffset >= waveWidth) {
            backOffset = 0;
        }
        if (thinOffset >= waveWidth) {
            thinOffset = 0;
        }
    }
}
