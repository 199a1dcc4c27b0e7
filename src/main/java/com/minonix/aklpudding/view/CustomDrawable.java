/*
 * Draws a seek bar's track from a list of dots. A bitmap strip runs from the first dot to the
 * selected dot, a second strip runs from there to the last dot, and node bitmaps sit on the dots.
 * The dot list is kept by reference, not copied, so each draw reads the current mX positions and
 * isSelected flags. Every state change calls invalidateSelf. The intrinsic height, which also sets
 * the vertical centre used by draw, comes from a text height measured once in the constructor and
 * from textAbove. draw paints no labels; text is painted only by drawText, and only after
 * setIsShowText(true).
 */
package com.minonix.aklpudding.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.BitmapUtil;

import java.util.List;

public class CustomDrawable extends Drawable {

    private final ComboSeekBar seekBar;
    private final Drawable baseDrawable;
    private final Paint unselectedTextPaint;

    /**
     * Used only by getIntrinsicHeight, and only when the text is not above the line.
     */
    private float dotSpacing;
    private List<ComboSeekBar.Dot> dots;

    /**
     * Vertical spacing between text and line, set to 3dp in the constructor.
     */
    private float gap;

    private int textSize;

    /**
     * Set to 5dp in the constructor; drawText and getIntrinsicHeight use it to offset labels.
     */
    private float topPadding;// 顶部距离
    private Context context;
    //线条的自定义
    private final Paint linePaint;
    private Paint selectedLinePaint;

    private Paint dotPaint;

    /**
     * Height of "M" measured at twice textSize, so it is roughly twice a capital's height at the
     * size actually drawn.
     */
    private int textHeight;

    private Paint selectedTextPaint;

    private boolean textAbove;// 文本在线条上面的方式

    public CustomDrawable(Drawable baseDrawable, ComboSeekBar seekBar, float dotSpacing,
                          List<ComboSeekBar.Dot> dots, int color, int textSize, boolean textAbove, Context context) {
        this.textAbove = textAbove;
        this.seekBar = seekBar;
        this.baseDrawable = baseDrawable;
        this.dots = dots;
        this.textSize = textSize;
        this.context = context;
        this.unselectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.unselectedTextPaint.setColor(color);
        this.unselectedTextPaint.setAlpha(255);

        selectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        selectedTextPaint.setColor(color);
        selectedTextPaint.setAlpha(255);

        this.dotSpacing = dotSpacing;

        linePaint = new Paint();
        linePaint.setColor(color);

        selectedLinePaint = new Paint();
        selectedLinePaint.setColor(color);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(color);

        Rect rect = new Rect();
        // Measures at double size first; the two setTextSize calls below then put both paints back
        // to textSize. For example, textSize 20 is measured at 40.
        selectedTextPaint.setTextSize(this.textSize * 2);
        selectedTextPaint.getTextBounds("M", 0, 1, rect);

        this.unselectedTextPaint.setTextSize(this.textSize);
        selectedTextPaint.setTextSize(this.textSize);

        textHeight = rect.height();


        topPadding = dpToPx(5);
        gap = dpToPx(3);

    }

    /**
     * Keeps baseDrawable's bounds the same as this drawable's bounds.
     */
    protected final void onBoundsChange(Rect bounds) {
        this.baseDrawable.setBounds(bounds);
    }

    /**
     * Any state change repaints the drawable.
     */
    protected final boolean onStateChange(int[] stateSet) {
        this.invalidateSelf();
        return false;
    }

    public final boolean isStateful() {
        return true;
    }

    public final void draw(Canvas canvas) {
        // The centre comes from the intrinsic height, not from getBounds().
        int y0 = this.getIntrinsicHeight() / 2;

        // With no dots, a single line spans the bounds at y0.
        if (dots.size() == 0) {
            // 只有未滑动的断点线
            canvas.drawLine(0, y0, this.getBounds().right, y0, this.linePaint);
        } else {
            for (int c = 0; c < dots.size(); c++) {
                ComboSeekBar.Dot dot = dots.get(c);
                // For a selected dot c, both strips are drawn first and the nodes second, so the
                // nodes lie on top. The strip band runs from y0 + h/2 to y0 + 3h/2, where h is the
                // unselected strip's height. For example, h = 8 and y0 = 30 give rows 34 to 42.
                if (dot.isSelected) {
                    //滑过的设置
                    Bitmap bMap = BitmapUtil.readBitMap(context, R.drawable.bg_vol_node_unselected); // 未选择图片
                    int height = bMap.getHeight();

                    // 选择过得
                    canvas.drawBitmap(BitmapUtil.readBitMap(context, R.drawable.bg_vol_node_selected), null,
                            new Rect(dots.get(0).mX, y0 + height / 2, dot.mX, y0 + height * 3 / 2), selectedLinePaint);
                    canvas.drawBitmap(bMap, null, new Rect(dot.mX, y0 + height / 2,
                            dots.get(dots.size() - 1).mX, y0 + height * 3 / 2), linePaint);

                    // Dots before c were painted earlier in the outer loop and are now covered by
                    // the strips, so they are painted again here. Dot c gets the switch bitmap,
                    // centred on mX and lifted by a third of its height.
                    for (int i = 0; i <= c; i++) {
                        ComboSeekBar.Dot dot1 = dots.get(i);
                        Bitmap dotBitmap = null;
                        if (i == c) {
                            dotBitmap = BitmapUtil.readBitMap(context, R.drawable.button_switch_on);
                            canvas.drawBitmap(dotBitmap, dot1.mX - dotBitmap.getWidth() / 2, y0 - dotBitmap.getHeight() / 3, dotPaint);
                        } else {
                            dotBitmap = BitmapUtil.readBitMap(context, R.drawable.img_vol_node_selected);
                            canvas.drawBitmap(dotBitmap, dot1.mX, y0, dotPaint);
                        }
                    }
                } else {
                    //未划过的断点线
                    Bitmap bMap = BitmapUtil.readBitMap(context, R.drawable.img_vol_node_unselected); // 未选择图片
                    // Unselected nodes are placed with their top-left corner at (mX, y0). Dots
                    // after the selected one are painted after the strips, so they stay visible.
                    canvas.drawBitmap(bMap, dot.mX, y0, dotPaint);
                }
            }
        }
    }

    /**
     * Labels are measured with the bold paint, so selected and unselected labels share one layout.
     * The last-dot test comes first, so a single dot (id 0, size 1) is right-aligned to the
     * bounds.
     */
    protected void drawText(Canvas canvas, ComboSeekBar.Dot dot, float x, float y) {
            if (showText) {
                Rect rect = new Rect();

                selectedTextPaint.getTextBounds(dot.text, 0, dot.text.length(), rect);

                float cur_x;
                if (dot.id == (dots.size() - 1)) {
                    //最后一个文本
                    cur_x = getBounds().width() - rect.width();
                } else if (dot.id == 0) {
                    //第一个文本
                    cur_x = 0;
                } else {
                    cur_x = x - rect.width() / 2;
                }

                //设置文本的Y坐标位置
                float positionY = 0;

                // Above mode alternates labels: even ids go above at y - gap - topPadding, odd ids
                // go below at y + textHeight. At density 2 (gap 6px, topPadding 10px), even ids
                // sit at y - 16.
                if(textAbove){
                    if (dot.id % 2 == 0) {
                        positionY = y - gap - topPadding;
                    } else {
                        positionY = y+textHeight;
                    }

                }else{
                    // Below mode puts every label at y - 2*topPadding + gap, which is y - 14 at
                    // density 2.
                    positionY = y - topPadding*2 + gap;
                }

                if (dot.isSelected) {
                    canvas.drawText(dot.text, cur_x, positionY, selectedTextPaint);
                }else{
                    canvas.drawText(dot.text, cur_x, positionY, unselectedTextPaint);
                }
            }

    }

    /**
     * Uses the seek bar's resources, not the stored context; 5dp at density 2.0 gives 10px.
     */
    private float dpToPx(int dp) {
        Resources r = seekBar.getContext().getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Alpha and colour filter requests are ignored; the paints keep the colour and alpha set in
     * the constructor.
     */
    public void setAlpha(int arg0) {
    }

    public void setColorFilter(ColorFilter arg0) {
    }

    public final int getOpacity() {
        return -3;
    }

    public final int getIntrinsicHeight() {
        if(textAbove){
            // selectedLinePaint's stroke width is never set in this class, so it adds the Paint
            // default of 0.
            return (int)(selectedLinePaint.getStrokeWidth() + topPadding + textHeight*2 + gap);
        }

        return (int) (dotSpacing + gap + textHeight + topPadding);
    }

    /**
     * False by default, so drawText draws nothing until setIsShowText(true).
     */
    private boolean showText;

    public void setIsShowText(boolean showText) {
        this.showText = showText;
    }
}
