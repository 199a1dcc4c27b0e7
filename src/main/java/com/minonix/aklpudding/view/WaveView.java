/*
 * Draws a filled sine wave that scrolls sideways, made of one or two layered waves.
 * createWaveShader draws one period into a bitmap whenever the size or the colors and rates
 * change, and uses it as a horizontally repeating BitmapShader. An AnimatorSet changes
 * waveShiftRatio through its setter, each change invalidates, and onDraw moves the shader's local
 * matrix by that fraction of the width. Nothing is drawn until start sets showWave and the view
 * has a size so the shader exists.
 */
package com.minonix.aklpudding.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class WaveView extends View{

    private BitmapShader waveShader;
    private Matrix shaderMatrix;
    private Paint wavePaint;

    private Paint borderPaint;

    /**
     * Pixel values computed in createWaveShader from the height and the ratios; waterLevel is also
     * the vertical pivot for the scale in onDraw.
     */
    private float amplitude;

    private float waterLevel;

    private float waveWidth;

    /**
     * Radians per pixel, set to 2π divided by the width, so exactly one sine period spans the
     * view.
     */
    private double angularFrequency;

    private AnimatorSet animatorSet;

    private float amplitudeRatio = 0.2f;

    private float waterLevelRatio = 0.3f;

    private float waveLengthRatio = 1.0f;

    private float waveShiftRatio = 0.5f;

    /**
     * Set only through start or setShowWave; while false, onDraw draws nothing.
     */
    private boolean showWave;

    public final static int DEFAULT_BEHIND_WAVE_COLOR = Color.parseColor("#1aFFFFFF");

    public final static int DEFAULT_FRONT_WAVE_COLOR = Color.parseColor("#1aFFFFFF");

    /**
     * single wave style color
     * */
    public static final int DEFAULT_SINGLE_WAVE_COLOR = Color.parseColor("#FFFFFFFF");


    private int behindWaveColor = DEFAULT_BEHIND_WAVE_COLOR;

    private int frontWaveColor = DEFAULT_FRONT_WAVE_COLOR;

    private boolean singleWave;


    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     * */
    private void init() {
        shaderMatrix = new Matrix();
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        initAnimators();
    }


    /**
     * 开始play动画
     * */
    public void start() {
        // The flag is set before the animators start, so the first animated invalidate already
        // draws the wave.
        setShowWave(true);
        if(animatorSet != null){
            animatorSet.start();
        }
    }

    /**
     * 终止play动画
     * */
    public void cancel() {
        // Ends the animators but leaves showWave true, so onDraw keeps drawing the wave at its
        // last shift.
        if(animatorSet != null){
            animatorSet.end();
        }
    }

    private void initAnimators() {
        List<Animator> animators = new ArrayList<Animator>();

        // horizontal animation.
        // wave waves infinitely.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(
                this, "waveShiftRatio", 0f, -1f);
        // ObjectAnimator finds setWaveShiftRatio by the property name, so renaming that setter
        // stops the scrolling; going from 0 to -1 moves the wave left by one full width every 3000
        // ms.
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(3000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        // amplitude animation, held at a fixed ratio
        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(
                this, "amplitudeRatio", 0.2f, 0.2f);
        // Because start and end values are equal, setAmplitudeRatio sees no change and never
        // invalidates from this animator.
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        amplitudeAnim.setDuration(5000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animators.add(amplitudeAnim);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
    }


    /**
     * 获取横向位移比例
     * */
    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    /**
     * 设置横向位移比例
     * */
    public void setWaveShiftRatio(float waveShiftRatio) {
        // Redraws only on a real change, so repeated equal values cost nothing.
        if (this.waveShiftRatio != waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

    /**
     * 获取水位线位置比例
     * */
    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    /**
     * 设置水位线位置比例
     * */
    public void setWaterLevelRatio(float waterLevelRatio) {
        if (this.waterLevelRatio != waterLevelRatio) {
            this.waterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }

    /**
     * 获取振幅比例
     * */
    public float getAmplitudeRatio() {
        return amplitudeRatio;
    }

    /**
     * 设置振幅比例
     * */
    public void setAmplitudeRatio(float amplitudeRatio) {
        if (this.amplitudeRatio != amplitudeRatio) {
            this.amplitudeRatio = amplitudeRatio;
            invalidate();
        }
    }

    /**
     * 获取水波长度比例
     * */
    public float getWaveLengthRatio() {
        return waveLengthRatio;
    }

    /**
     * 设置水波长度比例
     * */
    public void setWaveLengthRatio(float waveLengthRatio) {
        // Unlike the other setters this does not invalidate, so the new ratio shows on the next
        // redraw.
        this.waveLengthRatio = waveLengthRatio;
    }

    /**
     * 当前播放是否正在显示wave view
     * */
    public boolean isShowWave() {
        return showWave;
    }

    /**
     * 控制是否显示wave view视图
     * @see #start() 
     * @see #cancel()
     * @param showWave
     */
    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
    }

    /**
     * Set the border of the wave.
     *
     * @param borderWidth the stroke width of the border.
     * @param borderColor color of the border.
     */
    public void setBorder(int borderWidth, int borderColor) {
        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
        }

        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    /**
     * Set the color of the two overlapping waves.
     *
     * @param behindWaveColor color of the back wave.
     * @param frontWaveColor  color of the front wave.
     */
    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        this.behindWaveColor = behindWaveColor;
        this.frontWaveColor = frontWaveColor;
        // The shader is rebuilt right away with the new colors once the view has a size.
        this.waveShader = null;
        createWaveShader();
        invalidate();
    }

    /**
     * Rebuilding the shader also updates amplitude and waterLevel, which onDraw uses as its scale
     * pivot; before the view has a size the rebuild returns early and the shader stays null.
     */
    public void setRate(float amplitudeRatio,float waterLevelRatio){
        this.amplitudeRatio = amplitudeRatio;
        this.waterLevelRatio = waterLevelRatio;
        this.waveShader = null;
        createWaveShader();
        invalidate();
    }

    /**
     * 设置水浪动画的样式
     * <ul>
     *     <li>{@code true} 单调线条的显示，既只显示一条水波</li>
     *     <li>{@code false} 不单调线条的显示，一般都显示两条水波线条</li>
     * </ul>
     * */
    public void setSingleWave(boolean singleWave) {
        // Takes effect only on the next shader rebuild, such as a size, color or rate change.
        this.singleWave = singleWave;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        createWaveShader();
    }

    private void createWaveShader() {
        try {

            int width = getWidth();
            int height = getHeight();

            // Bitmap.createBitmap rejects a zero size, so building waits until onSizeChanged
            // reports a real size.
            if(width == 0 || height == 0){
                return;
            }

            // Example: width 400, height 200 and ratios 0.2 and 0.3 give amplitude 40 and
            // waterLevel 60; at x = 100, wx = π/2 and the crest lies at y = 100.
            this.angularFrequency = 2.0f * Math.PI / width;
            this.amplitude = height * amplitudeRatio;
            this.waterLevel = height * waterLevelRatio;
            this.waveWidth = width;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            Paint wavePaint = new Paint();
            wavePaint.setStrokeWidth(2);
            wavePaint.setAntiAlias(true);

            // Draw background colors.
            final int endX = width + 1;
            final int endY = height + 1;

            float[] waveY = new float[endX];

            wavePaint.setColor(behindWaveColor);
            // Each column is filled from the curve down to just past the bottom, so the area under
            // the wave is solid; the curve's y values are kept in waveY for the front wave.
            for (int beginX = 0; beginX < endX; beginX++) {
                double wx = beginX * angularFrequency;
                float beginY = (float) (waterLevel + amplitude * Math.sin(wx));
                canvas.drawLine(beginX, beginY, beginX, endY, wavePaint);

                waveY[beginX] = beginY;
            }

            if(!singleWave){

                wavePaint.setColor(frontWaveColor);
                // The front wave reuses the back curve shifted by a quarter width; with width 400
                // that is 100 columns, wrapping by modulo endX (401).
                final int wave2Shift = (int) (waveWidth / 4);
                for (int beginX = 0; beginX < endX; beginX++) {
                    canvas.drawLine(beginX, waveY[(beginX + wave2Shift) % endX], beginX, endY, wavePaint);
                }
            }

            // Repeats horizontally so the wave can scroll without end, and clamps vertically so
            // the edge rows extend beyond the bitmap's height.
            waveShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            this.wavePaint.setShader(waveShader);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Clearing the paint's shader here makes the check below put it back once drawing resumes.
        if(!showWave || waveShader == null) {
            wavePaint.setShader(null);
            return;
        }

        // modify paint shader according to
        // showWave state
        if (wavePaint.getShader() == null) {
            wavePaint.setShader(waveShader);
        }

        // modify paint shader by shifting the shader matrix.
        shaderMatrix.setScale(
                waveLengthRatio / 1.0f,
                amplitudeRatio / 0.2f,
                0,
                waterLevel);
        // The x scale follows waveLengthRatio and the y scale is amplitudeRatio relative to 0.2,
        // pivoted on the water level, so at the defaults neither axis is scaled; the translation
        // of waveShiftRatio times the width goes from 0 to minus one full width, which with a
        // one-width period gives a seamless loop.
        shaderMatrix.postTranslate(
                waveShiftRatio * getWidth(),
                0);

        waveShader.setLocalMatrix(shaderMatrix);

        // The rect is inset by the border stroke width so the fill stays inside any border.
        float borderWidth = borderPaint == null? 0: borderPaint.getStrokeWidth();

        canvas.drawRect(borderWidth, borderWidth, getWidth() - borderWidth,
                getHeight() - borderWidth, wavePaint);
    }

}
