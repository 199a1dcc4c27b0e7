/*
 * Fills a triangle spanning the whole canvas in one paint color, which is red until setColor
 * changes it.
 */
package com.minonix.aklpudding.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class Triangle extends View {

    private Paint paint;

    public Triangle(Context context) {
        super(context);
        initPaint();
    }

    public Triangle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public Triangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTriangle(canvas);
    }

    /**
     * The apex is at top centre and the base runs along the bottom edge. Integer division puts the
     * apex at x=50 for a width of 101. A new Path is built on each draw from the current canvas
     * size.
     */
    private void drawTriangle(Canvas canvas) {
        Path path = new Path();
        int h = canvas.getHeight();
        int w = canvas.getWidth();

        path.moveTo(w / 2, 0); // 此点为多边形的起点
        path.lineTo(0, h);
        path.lineTo(w, h);
        path.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path, paint);

    }

    /**
     * postInvalidate schedules the redraw on the UI thread, so this can be called from other
     * threads.
     */
    public void setColor(int color) {
        paint.setColor(color);
        postInvalidate();
    }


}
