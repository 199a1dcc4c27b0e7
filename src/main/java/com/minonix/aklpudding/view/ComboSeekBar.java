/*
 * A SeekBar that snaps its thumb to a row of evenly spaced dots, one per string given to
 * setAdapter, and reports the chosen dot through an AdapterView.OnItemClickListener. layoutDots
 * places the dots from the width and the thumb radius. Before SeekBar draws, onDraw moves the
 * thumb bounds onto a dot: the one marked by setSelection, or after a touch the dot nearest the
 * tap point or the dragged thumb. onTouchEvent feeds onDraw through touchDownX, minMoveLength and
 * selectionPending, and only a changed dot reaches the listener, via onDotSelected.
 */
package com.minonix.aklpudding.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.minonix.aklpudding.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ComboSeekBar
 */
public class ComboSeekBar extends SeekBar {

    /**
     * One labeled stop: id is its list position, and mX is its x position in view pixels.
     */
    public static class Dot {
        /**
         * 文本
         */
        public String text;

        /**
         * id
         */
        public int id;

        /**
         * 坐标位置
         */
        public int mX;

        /**
         * 是否选中
         */
        public boolean isSelected = false;

        @Override
        public boolean equals(Object o) {
            // Equality is by id alone; onDotSelected relies on this to tell whether the dot has
            // changed.
            return ((Dot) o).id == this.id;
        }
    }

    /** 色值 */
    private int color;
    /** 所有刻度 */
    private List<Dot> dots = new ArrayList<Dot>();
    /** 高度 */
    private int barHeight;
    /** 自定义thumb */
    private CustomThumbDrawable thumbDrawable;
    /** 是否显示刻度 */
    private boolean dotsVisible;
    /** 选中的刻度 */
    private Dot selectedDot = null;
    /** 选中待定 */
    private boolean selectionPending = false;
    /** 点击事件 */
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * The dot spacing in pixels once onDraw has run with two or more dots; before that, it comes
     * from the min_move_length dimension on the first ACTION_DOWN. Half of it is both the
     * tap-versus-drag threshold and the snapping radius.
     */
    private int minMoveLength;

    /**
     * The x of the last ACTION_DOWN, or 0 once the finger has moved past the threshold. onDraw
     * treats 0 as "use the thumb center".
     */
    private float touchDownX;

    public ComboSeekBar(Context context) {
        super(context);
    }

    public ComboSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ComboSeekBar);
        // Read by index: 0 is the color (default red), 1 the bar height in pixels (default 5), and
        // 2 whether the dots show (default false).
        this.color = a.getColor(0, Color.RED);
        this.barHeight = a.getDimensionPixelSize(1, 5);
        this.dotsVisible = a.getBoolean(2, false);
        a.recycle();

        // Only this constructor creates the thumb and the progress drawable. The one-argument
        // constructor leaves thumbDrawable null, which onDraw and onMeasure check for.
        thumbDrawable = new CustomThumbDrawable(context, this.color);
        // 设置自定义的thumbDrawable
        this.setThumb(thumbDrawable);

        // 设置自定义的可拖动
        setProgressDrawable(new CustomDrawable(getProgressDrawable(), this,
                thumbDrawable.getRadius(), this.dots, this.color, this.barHeight,
                this.dotsVisible, getContext()));

        // 设置四周边距为0.
        setPadding(0, 0, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch drops a pending setSelection, so the next onDraw snaps from the touch instead.
        this.selectionPending = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                // Loaded only while still 0; once onDraw has run with dots, it holds the dot
                // spacing instead.
                minMoveLength = ((minMoveLength == 0) ? (int)getResources().getDimension(R.dimen.min_move_length) : minMoveLength);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a spacing of 100 gives a threshold of 50. Once the finger is more than
                // 50 pixels from the down point, the gesture counts as a drag and onDraw follows
                // the thumb center.
                if(Math.abs(event.getX() - touchDownX) > minMoveLength / 2)
                {
                    touchDownX = 0;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置颜色,会重新绘图
     *
     * @param color
     */
    public void setColor(int color) {
        this.color = color;
        thumbDrawable.setColor(color);
        // Built from the current progress drawable, which must be a CustomDrawable, as the
        // two-argument constructor sets.
        setProgressDrawable(new CustomDrawable(
                (CustomDrawable) getProgressDrawable(), this,
                thumbDrawable.getRadius(), this.dots, this.color, this.barHeight,
                this.dotsVisible, getContext()));
    }

    /**
     * 设置选中刻度
     *
     * @param id
     */
    public void setSelection(int id) {
        // 检查id异常的情况
        if (id < 0) {
            // Clamps the id into 0..size-1. With no dots the id ends as -1 and no dot is selected.
            id = 0;
        }
        if (id >= this.dots.size()) {
            id = this.dots.size() - 1;
        }
        for (Dot dot : this.dots) {

            if (dot.id == id) {
                dot.isSelected = true;
            } else {
                dot.isSelected = false;
            }
        }
        // The pending flag makes onDraw place the thumb on this dot without calling onDotSelected,
        // so a programmatic selection does not reach the listener.
        this.selectionPending = true;
        invalidate();
    }

    /**
     * 获取当前选中刻度
     *
     * @return id(如果没有返回0)
     */
    public int getSelection() {
        for (Dot dot : this.dots) {
            if (dot.isSelected) {
                return dot.id;
            }
        }
        // A result of 0 also means nothing is selected, so it cannot be told apart from the first
        // dot.
        return 0;
    }

    /**
     * 重新配置adapter
     *
     * @param list
     */
    public void setAdapter(List<String> list) {
        this.dots.clear();
        int i = 0;
        for (String item : list) {
            Dot dot = new Dot();
            dot.text = item;
            // Ids are list positions, which layoutDots multiplies by the spacing.
            dot.id = i;
            this.dots.add(dot);
            i++;
        }
        // Before the first layout getWidth is 0; onSizeChanged lays the dots out again once the
        // size is known.
        this.layoutDots();
    }

    /**
     * 设置thumbdrawable
     */
    @Override
    public void setThumb(Drawable thumb) {
        if (thumb instanceof CustomThumbDrawable) {
            thumbDrawable = (CustomThumbDrawable) thumb;
        }
        super.setThumb(thumb);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Needs at least two dots, because the drag branch reads the spacing of the first two.
        if (this.thumbDrawable != null && this.dots.size() > 1) {
            if (this.selectionPending) {
                //点击
                for (Dot dot : this.dots) {
                    if (dot.isSelected) {
                        Rect bounds = this.thumbDrawable.copyBounds();
                        // Left and right are both set to the dot's x, so bounds.centerX() reads
                        // that x back on later passes.
                        bounds.right = dot.mX;
                        bounds.left = dot.mX;
                        thumbDrawable.setBounds(bounds);
                        break;
                    }
                }
            } else {
                //滑动
                minMoveLength = this.dots.get(1).mX - this.dots.get(0).mX;
                Rect bounds = thumbDrawable.copyBounds();
                // If the thumb center is past the last dot, the thumb is pinned there and the last
                // dot becomes the only selected one.
                if(dots.get(dots.size() - 1).mX - bounds.centerX() < 0)
                {
                    //右移出界
                    bounds.right = dots.get(dots.size() - 1).mX;
                    bounds.left = dots.get(dots.size() - 1).mX;
                    thumbDrawable.setBounds(bounds);
                    for (Dot dot : dots) {
                        dot.isSelected = false;
                    }
                    dots.get(dots.size() - 1).isSelected = true;
                    onDotSelected(this.dots.get(this.dots.size() - 1));
                }
                else {
                    // touchDownX and mX are both view-local coordinates.
                    float mCenerX = touchDownX == 0 ? bounds.centerX() : touchDownX;

                    for (int i = 0; i < this.dots.size(); i++) {
                        // Example: width 450, thumb radius 25 and five dots give mX values of 25,
                        // 125, 225, 325, 425 and a half spacing of 50. A tap at 260 lies 35 from
                        // 225 and 65 from 325, so dot 2 is chosen.
                        if (Math.abs(this.dots.get(i).mX - mCenerX) <= minMoveLength / 2) {
                            bounds.right = dots.get(i).mX;
                            bounds.left = dots.get(i).mX;
                            thumbDrawable.setBounds(bounds);
                            dots.get(i).isSelected = true;
                            onDotSelected(this.dots.get(i));
                        } else {
                            this.dots.get(i).isSelected = false;
                        }
                    }
                }
            }
        }
        super.onDraw(canvas);
    }

    /**
     * 刻度被点击到
     *
     * @param dot
     */
    private void onDotSelected(Dot dot) {
        // Fires only when the dot differs from the last one reported, so repeated draws on the
        // same dot stay silent. The parent is passed as null, and the dot id serves as both
        // position and row id.
        if(selectedDot == null || !selectedDot.equals(dot))
        {
            if (this.itemClickListener != null)
                this.itemClickListener.onItemClick(null, this, dot.id, dot.id);
            this.selectedDot = dot;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired width is the progress drawable's intrinsic width, and the desired height is
        // the larger of the thumb and progress heights, both plus padding. resolveSize then
        // applies the parent's limits.
        Drawable mProgressDrawable = getProgressDrawable();
        int thumbHeight = thumbDrawable == null ? 0 : thumbDrawable
                .getIntrinsicHeight();
        //默认宽高
        int dw = 0;
        int dh = 0;
        if (mProgressDrawable != null) {
            dw = mProgressDrawable.getIntrinsicWidth();
            dh = Math.max(thumbHeight, mProgressDrawable.getIntrinsicHeight());
        }
        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();
        //配置宽高
        setMeasuredDimension(resolveSize(dw, widthMeasureSpec),
                resolveSize(dh, heightMeasureSpec));
    }

    /**
     * 设置刻度位置
     */
    private void layoutDots() {
        // Spreads the dots from radius to width minus radius, so the thumb stays inside the view
        // at either end. The dot with id i sits at radius + i * offset.
        final float offset = ((getWidth() - thumbDrawable.getRadius() * 2) / (this.dots.size() - 1));
        for (Dot dot : this.dots) {
            dot.mX = (int) (thumbDrawable.getRadius() + dot.id * offset);
        }
    }

    /**
     * 大小发生改变
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //重新初始化刻度
        layoutDots();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
