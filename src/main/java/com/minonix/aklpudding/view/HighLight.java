/*
 * Builds a guide overlay over an activity. addHighLight collects views, each with a guide layout,
 * a bitmap and a position callback. show() measures each view's rect relative to the anchor and
 * lets the callback fill in hole padding, bitmap offset and guide margins. It then inflates the
 * guide layouts into a HighLightView and adds that view to the decor view over the anchor.
 * HighLightView draws a dark mask on an offscreen layer, clears a hole per view, then draws the
 * bitmaps and the guide layouts. The rects are computed only once in show(), so the views need to
 * be laid out by then, and later moves are not followed.
 */
package com.minonix.aklpudding.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Beginner guide overlay: dims the anchor view (by default the activity's content), cuts a hole
 * over each highlighted view (drawing the given bitmap of it there) and shows a guide layout
 * placed by the OnPosCallback. A tap anywhere calls the OnClickCallback; remove() takes the
 * overlay away.
 */
public class HighLight {

    public enum ShapeCustom {
        RECT
    }

    /**
     * getPos is called once per highlighted view inside show(), before that view's guide layout is
     * inflated. Whatever it writes into the info objects is read right afterwards and again on
     * every draw.
     */
    public interface OnPosCallback {
        /**
         * @param leftMargin   distance from the anchor's left edge to the highlighted view
         * @param rightMargin  distance from the highlighted view to the anchor's right edge
         * @param bottomMargin distance from the highlighted view to the anchor's bottom edge
         * @param rectF        the highlighted view's rect in the anchor; may be changed
         * @param marginInfo   margins of the guide layout in the anchor, to be filled in
         */
        void getPos(float leftMargin, float rightMargin, float bottomMargin, RectF rectF,
                    MarginInfo marginInfo, PaddingInfo paddingInfo, MaskerPaddingInfo maskerPaddingInfo);
    }

    public interface OnClickCallback {
        void onClick();
    }

    /** Margins of a guide layout inside the anchor; a set bottom/right margin aligns it to that edge. */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    /** Extra room around the highlighted view's hole. */
    public static class PaddingInfo {
        public float left;
        public float top;
        public float right;
        public float bottom;
    }

    /** Offset of the bitmap drawn in the hole. */
    public static class MaskerPaddingInfo {
        public float left;
        public float top;
    }

    /**
     * Holds what addHighLight was given, plus the rect and callback results that show() fills in
     * and dispatchDraw reads.
     */
    private static class ViewPosInfo {
        View view;
        int layoutId;
        Bitmap bitmap;
        OnPosCallback callback;
        RectF rectF = new RectF();
        MarginInfo marginInfo = new MarginInfo();
        PaddingInfo paddingInfo = new PaddingInfo();
        MaskerPaddingInfo maskerPaddingInfo = new MaskerPaddingInfo();
    }

    private final Context context;
    private View anchor;
    private ShapeCustom shape = ShapeCustom.RECT;
    /**
     * A radius of 0 keeps the holes' corners sharp.
     */
    private int radius = 0;
    private final List<ViewPosInfo> viewInfos = new ArrayList<ViewPosInfo>();
    private OnClickCallback clickCallback;
    private HighLightView overlay;

    /**
     * Only an Activity context supplies a default anchor. With any other context, show() returns
     * without showing anything.
     */
    public HighLight(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            anchor = ((Activity) context).findViewById(android.R.id.content);
        }
    }

    /**
     * A null argument is ignored and the current anchor is kept.
     */
    public HighLight anchor(View anchor) {
        if (anchor != null) {
            this.anchor = anchor;
        }
        return this;
    }

    public HighLight maskShape(ShapeCustom shape) {
        this.shape = shape;
        return this;
    }

    /** Corner radius of the holes, in px. */
    public HighLight setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public HighLight addHighLight(View view, int decorLayoutId, Bitmap bitmap, OnPosCallback callback) {
        ViewPosInfo info = new ViewPosInfo();
        info.view = view;
        info.layoutId = decorLayoutId;
        info.bitmap = bitmap;
        info.callback = callback;
        viewInfos.add(info);
        return this;
    }

    public void setOnClickCallback(OnClickCallback callback) {
        this.clickCallback = callback;
    }

    public void show() {
        // A second show() while the overlay exists does nothing until remove() clears the overlay
        // field.
        if (overlay != null || anchor == null || !(context instanceof Activity)) {
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        int[] anchorLoc = new int[2];
        int[] decorLoc = new int[2];
        // Window positions of the anchor and of each view are subtracted, so every rect is
        // relative to the anchor, which is the overlay's origin.
        anchor.getLocationInWindow(anchorLoc);
        decor.getLocationInWindow(decorLoc);
        int width = anchor.getWidth();
        int height = anchor.getHeight();

        overlay = new HighLightView(context);
        for (ViewPosInfo info : viewInfos) {
            int[] loc = new int[2];
            info.view.getLocationInWindow(loc);
            float left = loc[0] - anchorLoc[0];
            float top = loc[1] - anchorLoc[1];
            info.rectF.set(left, top, left + info.view.getWidth(), top + info.view.getHeight());
            if (info.callback != null) {
                // Example: in a 1080 px wide anchor, a view spanning x 100 to 300 gives a
                // leftMargin of 100 and a rightMargin of 1080 - 300 = 780.
                info.callback.getPos(info.rectF.left, width - info.rectF.right, height - info.rectF.bottom,
                        info.rectF, info.marginInfo, info.paddingInfo, info.maskerPaddingInfo);
            }
            if (info.layoutId != 0) {
                // The overlay is passed as parent only for resolving layout attributes; the view
                // is not attached here, and the params built below replace those attributes.
                View guide = LayoutInflater.from(context).inflate(info.layoutId, overlay, false);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                MarginInfo m = info.marginInfo;
                lp.leftMargin = (int) m.leftMargin;
                lp.topMargin = (int) m.topMargin;
                lp.rightMargin = (int) m.rightMargin;
                lp.bottomMargin = (int) m.bottomMargin;
                // A non-zero bottom or right margin switches gravity to that edge. A callback can
                // therefore put a guide below the hole through topMargin, or above it by setting
                // bottomMargin to the distance from the anchor's bottom. A margin of exactly 0
                // always falls back to top or left.
                lp.gravity = (m.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP)
                        | (m.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT);
                overlay.addView(guide, lp);
            }
        }
        // The tap handler depends on the callback: with a click callback set, the overlay stays
        // until the callback calls remove(); without one, the tap removes the overlay.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onClick();
                } else {
                    remove();
                }
            }
        });
        // The overlay is given the anchor's size and offset by the anchor's position in the decor
        // view, so anchor-relative rects line up with what is on screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = anchorLoc[0] - decorLoc[0];
        params.topMargin = anchorLoc[1] - decorLoc[1];
        params.gravity = Gravity.LEFT | Gravity.TOP;
        decor.addView(overlay, params);
    }

    /**
     * Works even when nothing is shown. It detaches the overlay from its parent and resets the
     * field, which lets show() run again.
     */
    public void remove() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    /** Draws the mask with holes; the guide layouts are its children. */
    private class HighLightView extends FrameLayout {
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        HighLightView(Context context) {
            super(context);
            // Drawing is turned on for this FrameLayout, and a software layer is used so the CLEAR
            // paint erases pixels of the saved layer.
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            // The CC alpha makes the mask about 80% opaque black.
            maskPaint.setColor(Color.parseColor("#CC000000"));
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The mask and holes go on their own layer, so CLEAR erases only mask pixels and the
            // content under the overlay shows through.
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            for (ViewPosInfo info : viewInfos) {
                // The callback's padding grows the hole around the view's rect. The bitmap drawn
                // later ignores this padding.
                RectF hole = new RectF(info.rectF.left - info.paddingInfo.left,
                        info.rectF.top - info.paddingInfo.top,
                        info.rectF.right + info.paddingInfo.right,
                        info.rectF.bottom + info.paddingInfo.bottom);
                // RECT is the only shape, so the radius alone decides between rounded and sharp
                // corners.
                if (shape == ShapeCustom.RECT && radius > 0) {
                    canvas.drawRoundRect(hole, radius, radius, clearPaint);
                } else {
                    canvas.drawRect(hole, clearPaint);
                }
            }
            canvas.restoreToCount(save);
            for (ViewPosInfo info : viewInfos) {
                if (info.bitmap != null && !info.bitmap.isRecycled()) {
                    // Each bitmap is stretched to its view's rect and shifted by the masker
                    // offset. It is drawn after the layer is restored, so it sits in the hole on
                    // top of the mask.
                    canvas.drawBitmap(info.bitmap, null, new RectF(
                            info.rectF.left + info.maskerPaddingInfo.left,
                            info.rectF.top + info.maskerPaddingInfo.top,
                            info.rectF.right + info.maskerPaddingInfo.left,
                            info.rectF.bottom + info.maskerPaddingInfo.top), bitmapPaint);
                }
            }
            // The guide layouts are drawn last, above the mask and the bitmaps.
            super.dispatchDraw(canvas);
        }
    }
}
