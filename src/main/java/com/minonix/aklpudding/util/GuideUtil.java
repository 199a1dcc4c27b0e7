/*
 * Shows first-use guide overlays on the host activity one at a time, using one shared HighLight
 * instance. Each show method highlights an anchor view with a guide layout and derives margins
 * from the anchor's rectangle in an OnPosCallback. On click it removes the overlay, nulls
 * highLight, then opens the next step or passes flags to DBUtil.saveGuideToDB. The home guides run
 * grid item, near TTS, video, DIY; the card guide leads into the add guide; the input and more
 * guides end after one click. Methods given their anchor as a parameter log and return on a null
 * anchor and print caught exceptions.
 */
package com.minonix.aklpudding.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.view.HighLight;

/**
 * Function:新手引导工具类
 */
public class GuideUtil {

    /**
     * The one overlay being built or shown. Every click callback removes it and sets it to null,
     * and the next step creates a fresh one only when the field is null, so only one guide is
     * active at a time.
     */
    private HighLight highLight;
    private OnGuideCompleteListener guideCompleteListener;
    /**
     * Host used to find the anchor and root views by id and to read the dimension resources used
     * in the margin calculations.
     */
    private Activity activity;

    /**
     * Creates no overlay yet; a HighLight is built lazily the first time a guide is shown.
     */
    public GuideUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 单项条目引导，结束后进入TTS引导
     */
    public void showGridItemGuide(View metadataView, boolean isShow, int guideResource, Bitmap anchorBitmap) {
        // First step of the home chain; clicking the overlay moves on to showTTSGuide. When isShow
        // is false, the overlay is configured and kept in highLight, but show() is not called
        // here.
        try {
            if (metadataView == null) {
                MLog.loge("GuideUtil", "showCardGuide view is null,break");
                return;
            }
            // Reuse a pending overlay if one exists, otherwise create one bound to this activity.
            if (highLight == null) {
                highLight = new HighLight(activity);
            }
            // Masks root_container with a rectangle and passes metadataView, the guideResource
            // layout and anchorBitmap to addHighLight.
            highLight.anchor(activity.findViewById(R.id.root_container))
                    .maskShape(HighLight.ShapeCustom.RECT)
                    .addHighLight(metadataView, guideResource, anchorBitmap, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float leftMargin, float rightMargin, float bottomMargin, RectF anchorViewRectF, HighLight.MarginInfo pinchBarInfo, HighLight.PaddingInfo viewRlHtInfo, HighLight.MaskerPaddingInfo maskerViewRlHtInfo) {
                            // Bottom margin is the anchor height plus the bottomMargin HighLight
                            // supplies; for example, height 120 and bottomMargin 40 give 160.
                            pinchBarInfo.bottomMargin = anchorViewRectF.height() + bottomMargin;
                        }
                    });
            highLight.setOnClickCallback(new HighLight.OnClickCallback() {
                @Override
                public void onClick() {
                    // The overlay must be removed and nulled before chaining, because showTTSGuide
                    // creates a new HighLight only when the field is null.
                    highLight.remove();
                    highLight = null;
                    showTTSGuide();
                }
            });
            if (isShow) {
                highLight.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * TTS引导
     */
    public void showTTSGuide(){
        // Creates the overlay that showHomeNearTTSGuide needs, since that method uses highLight
        // without a null check of its own.
        if (highLight == null) {
            highLight = new HighLight(activity);
        }

        // iv_near_tts must exist in the activity layout; its current drawable is turned into a
        // bitmap and passed as the highlight image.
        ImageView anchor = (ImageView) activity.findViewById(R.id.iv_near_tts);
        showHomeNearTTSGuide(anchor, R.layout.guide_home_tts, BitmapUtil.drawableToBitmap(anchor.getDrawable()));

    }

    /**
     * 展示tts引导
     *
     * @param anchorView   控件
     * @param guideView    引导布局资源
     * @param anchorBitmap 图片
     */
    public void showHomeNearTTSGuide(View anchorView, int guideView, Bitmap anchorBitmap) {
        // Expects highLight to be non-null, which showTTSGuide guarantees. If it is null, the
        // resulting exception is printed by the catch below and nothing is shown.
        try {
            if (anchorView == null) {
                MLog.loge("GuideUtil", "showCardGuide view is null,break");
                return;
            }
            highLight.anchor(activity.findViewById(R.id.root_container))
                    .maskShape(HighLight.ShapeCustom.RECT)
                    .addHighLight(anchorView, guideView, anchorBitmap, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float leftMargin, float rightMargin, float bottomMargin, RectF anchorViewRectF, HighLight.MarginInfo pinchBarInfo, HighLight.PaddingInfo viewRlHtInfo, HighLight.MaskerPaddingInfo maskerViewRlHtInfo) {
                            // Horizontal offset is the anchor's center x minus guide_home_margin;
                            // for example, left 800, width 100 and a dimension of 40 give 800 + 50
                            // - 40 = 810.
                            pinchBarInfo.leftMargin = anchorViewRectF.left + anchorViewRectF.width() / 2 - activity.getResources().getDimensionPixelSize(R.dimen.guide_home_margin);
                            pinchBarInfo.bottomMargin = anchorViewRectF.height() + bottomMargin;

                        }
                    });
            highLight.setOnClickCallback(new HighLight.OnClickCallback() {
                @Override
                public void onClick() {
                    // Removing and nulling first lets showVideoGuide build a fresh overlay for the
                    // next step.
                    highLight.remove();
                    highLight = null;
                    showVideoGuide();
                }
            });
            highLight.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 展示Video引导
     */
    private void showVideoGuide() {

        // Same lazy creation as showTTSGuide, required because showHomeVideoGuide uses highLight
        // directly.
        if (highLight == null) {
            highLight = new HighLight(activity);
        }

        // The home video icon supplies both the anchor and, through its drawable, the highlight
        // bitmap.
        ImageView anchor = (ImageView) activity.findViewById(R.id.homepage_video);
        showHomeVideoGuide(anchor, R.layout.guide_home_video, BitmapUtil.drawableToBitmap(anchor.getDrawable()));

    }

    /**
     * 展示Video引导
     *
     * @param anchorView   控件
     * @param guideView    引导布局资源
     * @param anchorBitmap 图片
     */
    public void showHomeVideoGuide(View anchorView, int guideView, Bitmap anchorBitmap) {
        // Same precondition as the TTS step: highLight must already exist, which showVideoGuide
        // ensures.
        try {
            if (anchorView == null) {
                MLog.loge("GuideUtil", "showCardGuide view is null,break");
                return;
            }
            highLight.anchor(activity.findViewById(R.id.root_container))
                    .maskShape(HighLight.ShapeCustom.RECT)
                    .addHighLight(anchorView, guideView, anchorBitmap, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float leftMargin, float rightMargin, float bottomMargin, RectF anchorViewRectF, HighLight.MarginInfo pinchBarInfo, HighLight.PaddingInfo viewRlHtInfo, HighLight.MaskerPaddingInfo maskerViewRlHtInfo) {
                            // Only the bottom margin is set, by the same height-plus-bottomMargin
                            // rule as the grid item step.
                            pinchBarInfo.bottomMargin = anchorViewRectF.height() + bottomMargin;

                        }
                    });
            highLight.setOnClickCallback(new HighLight.OnClickCallback() {
                @Override
                public void onClick() {
                    highLight.remove();
                    highLight = null;
                    // Advances to the DIY step, the last one in the home chain.
                    showDiyGuide();
                }
            });
            highLight.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 展示DIY引导
     */
    public void showDiyGuide() {

        // Public, so callers can also start the chain at the DIY step; it still creates highLight
        // when none exists.
        if (highLight == null) {
            highLight = new HighLight(activity);
        }

        // homepage_diy must be an ImageView in the activity layout, because it is cast and its
        // drawable is read.
        ImageView anchor = (ImageView) activity.findViewById(R.id.homepage_diy);
        showHomeDiyGuide(anchor, R.layout.guide_home_diy, BitmapUtil.drawableToBitmap(anchor.getDrawable()));

    }

    /**
     * 展示DIY引导
     *
     * @param anchorView   控件
     * @param guideView    引导布局资源
     * @param anchorBitmap 图片
     */
    public void showHomeDiyGuide(View anchorView, int guideView, Bitmap anchorBitmap) {
        try {
            if (anchorView == null) {
                MLog.loge("GuideUtil", "showCardGuide view is null,break");
                return;
            }
            // Expects highLight to be set, as showDiyGuide does, before the chained builder calls
            // run.
            highLight.anchor(activity.findViewById(R.id.root_container))
                    .maskShape(HighLight.ShapeCustom.RECT)
                    .addHighLight(anchorView, guideView, anchorBitmap, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float leftMargin, float rightMargin, float bottomMargin, RectF anchorViewRectF, HighLight.MarginInfo pinchBarInfo, HighLight.PaddingInfo viewRlHtInfo, HighLight.MaskerPaddingInfo maskerViewRlHtInfo) {
                            pinchBarInfo.bottomMargin = anchorViewRectF.height() + bottomMargin;
                            // Right margin is half the anchor width plus the supplied rightMargin
                            // minus guide_home_margin; for example, width 100, rightMargin 60 and
                            // 40 give 50 + 60 - 40 = 70.
                            pinchBarInfo.rightMargin = anchorViewRectF.width() / 2 + rightMargin - activity.getResources().getDimensionPixelSize(R.dimen.guide_home_margin);
                        }
                    });
            highLight.setOnClickCallback(new HighLight.OnClickCallback() {
                @Override
                public void onClick() {
                    highLight.remove();
                    highLight = null;
                    // The home chain ends here: both the home and DIY guide flags are passed to
                    // DBUtil, then the two IntentUtil home page center senders run, in that order.
                    DBUtil.saveGuideToDB("HOME_GUIDE_FLAG");
                    DBUtil.saveGuideToDB("DIY_GUIDE_FLAG");
                    IntentUtil.sendReceiverHomePageCenterAdapterUpdate();
                    IntentUtil.sendReceiverHomePageCenterShowOperation();
                }
            });
            highLight.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 输入引导
     */
    public void showInputGuide(View anchorView, int guideView, int bottom, final ImageView anchor) {

        // Single-step guide with no anchor() or maskShape() call and no highlight bitmap; closing
        // it only passes a flag to DBUtil.
        try {
            if (anchorView == null) {
                MLog.loge("GuideUtil", "showCardGuide view is null,break");
                return;
            }
            if (highLight == null) {
                highLight = new HighLight(activity);
            }
            // The radius of 48 is set on the same builder before this highlight is added.
            highLight.setRadius(48)
                    .addHighLight(anchorView, guideView, null, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float leftMargin, float rightMargin, float bottomMargin, RectF anchorViewRectF, HighLight.MarginInfo pinchBarInfo, HighLight.PaddingInfo viewRlHtInfo, HighLight.MaskerPaddingInfo maskerViewRlHtInfo) {
                            // bottom is captured by the anonymous callback, so it must stay
                            // effectively final; bottom 200 and anchor height 96 give 296.
                            pinchBarInfo.bottomMargin = bottom + anchorViewRectF.height();
                        }
                    });
            highLight.setOnClickCallback(new HighLight.OnClickCallback() {
                @Override
                public void onClick() {
                    highLight.remove();
                    highLight = null;
                    // Passes TTS_GUIDE_FLAG to DBUtil; no further step follows.
                    DBUtil.saveGuideToDB("TTS_GUIDE_FLAG");
                }
            });
            highLight.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showMoreGuide(View anchorView, int guideView, Bitmap anchorBitmap,int bottom) {

        // Single-step guide like the input guide, but it passes anchorBitmap and crops the
        // highlight rectangle to a square.
        try {
            if (anchorView == null) {
                MLog.loge("GuideUtil", "showMoreGuide view is null,break");
                return;
            }
            if (highLight == null) {
                highLight = new HighLight(activity);
            }
            highLight
                    .addHighLight(anchorView, guideView, anchorBitmap, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float leftMargin, float rightMargin, float bottomMargin, RectF anchorViewRectF, HighLight.MarginInfo pinchBarInfo, HighLight.PaddingInfo viewRlHtInfo, HighLight.MaskerPaddingInfo maskerViewRlHtInfo) {
                            // Uses the anchor's original height, read before the rectangle is
                            // cropped below.
                            pinchBarInfo.bottomMargin = bottom + anchorViewRectF.height();
                            // Copies the supplied right margin through unchanged.
                            pinchBarInfo.rightMargin = rightMargin;
                            float height = anchorViewRectF.height();
                            float width = anchorViewRectF.width();
                            // 高亮区域裁成以较短边为边长的正方形
                            if (width != height) {
                                // The side becomes the shorter dimension. A 200x80 rect becomes
                                // 80x80, and an 80x200 rect also becomes 80x80, both kept at the
                                // original top-left corner. Squares are left as they are.
                                if (width > height) {
                                    width = height;
                                }
                                anchorViewRectF.set(anchorViewRectF.left, anchorViewRectF.top, anchorViewRectF.left + width, anchorViewRectF.top + width);
                            }
                        }
                    });
            highLight.setOnClickCallback(new HighLight.OnClickCallback() {
                @Override
                public void onClick() {
                    highLight.remove();
                    highLight = null;
                    // Passes the same flag as the input guide, so closing either guide records
                    // TTS_GUIDE_FLAG.
                    DBUtil.saveGuideToDB("TTS_GUIDE_FLAG");
                }
            });
            highLight.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 添加操作引导
     *
     * @param anchor
     */
    public void showAddGuide(final ImageView anchor) {

        // Second step of the card chain, also callable on its own. The anchor's own drawable is
        // used as the highlight bitmap.
        try {
            if (anchor == null) {
                MLog.loge("GuideUtil", "showCardGuide view is null,break");
                return;
            }
            if (highLight == null) {
                highLight = new HighLight(activity);
            }
            // Masks R.id.root instead of root_container, matching showCardGuide.
            highLight.anchor(activity.findViewById(R.id.root))
                    .maskShape(HighLight.ShapeCustom.RECT)
                    .addHighLight(anchor, R.layout.guide_diy_add, BitmapUtil.drawableToBitmap(anchor.getDrawable()), new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float leftMargin, float rightMargin, float bottomMargin, RectF anchorViewRectF, HighLight.MarginInfo pinchBarInfo, HighLight.PaddingInfo viewRlHtInfo, HighLight.MaskerPaddingInfo maskerViewRlHtInfo) {
                            // Bottom margin is diy_add_margin_bottom plus the anchor height; for
                            // example, 48 and 120 give 168.
                            pinchBarInfo.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.diy_add_margin_bottom) + anchorViewRectF.height();
                        }
                    });
            highLight.setOnClickCallback(new HighLight.OnClickCallback() {
                @Override
                public void onClick() {
                    highLight.remove();
                    highLight = null;
                    // Last step of the card chain, so only this flag is saved on click.
                    DBUtil.saveGuideToDB("DIY_ADD_GUIDE_FLAG");
                }
            });
            highLight.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showCardGuide(View anchorView,final ImageView anchor) {

        // The card highlight gets no bitmap; clicking it leads to the add guide on the anchor
        // ImageView.
        try {
            if (anchorView == null) {
                MLog.loge("GuideUtil", "showCardGuide view is null,break");
                return;
            }
            if (highLight == null) {
                highLight = new HighLight(activity);
            }
            highLight.anchor(activity.findViewById(R.id.root))
                    .maskShape(HighLight.ShapeCustom.RECT)
                    .addHighLight(anchorView, R.layout.guide_diy_card, null, new HighLight.OnPosCallback() {
                        @Override
                        public void getPos(float leftMargin, float rightMargin, float bottomMargin, RectF anchorViewRectF, HighLight.MarginInfo pinchBarInfo, HighLight.PaddingInfo viewRlHtInfo, HighLight.MaskerPaddingInfo maskerViewRlHtInfo) {

                            // The guide's top margin is the anchor's bottom edge, which the inset
                            // below leaves unchanged.
                            pinchBarInfo.topMargin = anchorViewRectF.bottom;
                            int marginHorizontal = activity.getResources().getDimensionPixelSize(R.dimen.list_item_margin_right_left);
                            // Insets the highlight by list_item_margin_right_left on both sides
                            // and by list_item_margin_top at the top; (0,100,1080,400) with 32 and
                            // 16 becomes (32,116,1048,400).
                            anchorViewRectF.set(anchorViewRectF.left + marginHorizontal
                                    , anchorViewRectF.top + activity.getResources().getDimensionPixelSize(R.dimen.list_item_margin_top)
                                    , anchorViewRectF.right - marginHorizontal
                                    , anchorViewRectF.bottom);
                        }
                    });
            highLight.setOnClickCallback(new HighLight.OnClickCallback() {
                @Override
                public void onClick() {
                    // highLight is nulled so that showAddGuide creates a new overlay. That add
                    // guide is started before DIY_CARD_GUIDE_FLAG is saved.
                    highLight.remove();
                    highLight = null;
                    //展示添加操作引导
                    showAddGuide(anchor);
                    //保存FLAG
                    DBUtil.saveGuideToDB("DIY_CARD_GUIDE_FLAG");
                }
            });
            highLight.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Callback contract with a single no-argument method.
     */
    public interface OnGuideCompleteListener{
        void onComplete();
    }
    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setOnGuideCompleteListener(OnGuideCompleteListener listener){
        this.guideCompleteListener = listener;
    }
}
