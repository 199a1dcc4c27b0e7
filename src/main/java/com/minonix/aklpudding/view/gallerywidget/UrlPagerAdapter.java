/*
 * Creates one TouchImageView per string, tags it with its position and hands the string and the
 * view to ImageLoaderUtils.display. When a page becomes primary, it is stored in the
 * GalleryViewPager's mCurrentView and the previous page's zoom is reset. The listener setters call
 * notifyDataSetChanged, which makes the ViewPager call getItemPosition on each live page. That
 * hook rebinds the listeners while keeping the pages in place.
 */
package com.minonix.aklpudding.view.gallerywidget;

import android.content.Context;
import android.view.ViewGroup;

import com.minonix.aklpudding.util.ImageLoaderUtils;
import com.minonix.aklpudding.view.touchview.TouchImageView;

import java.util.List;

/**
 * One zoomable page per picture URL, loaded through the image loader. Tap and long-press
 * listeners apply to every page.
 */
public class UrlPagerAdapter extends BasePagerAdapter {
    private TouchImageView.OnTapClickListener tapClickListener;
    private TouchImageView.OnTapLongClickListener tapLongClickListener;

    public UrlPagerAdapter(Context context, List<String> resources) {
        super(context, resources);
    }

    public void setOnTapClickListener(TouchImageView.OnTapClickListener listener) {
        this.tapClickListener = listener;
        notifyDataSetChanged();
    }

    public void setOnTapLongClickListener(TouchImageView.OnTapLongClickListener listener) {
        this.tapLongClickListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView imageView = new TouchImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setTag(position);
        bindListeners(imageView);
        ImageLoaderUtils.display(mResources.get(position), imageView);
        container.addView(imageView, 0);
        return imageView;
    }

    private void bindListeners(TouchImageView imageView) {
        imageView.setOnTapClickListener(tapClickListener);
        imageView.setOnTapLongClickListener(tapLongClickListener);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Requires this adapter to be attached to a GalleryViewPager; any other container fails
        // the cast.
        GalleryViewPager pager = (GalleryViewPager) container;
        TouchImageView current = (TouchImageView) object;
        if (pager.mCurrentView != current) {
            if (pager.mCurrentView != null) {
                // The page being left is unzoomed, so it shows fitted when the user returns to it.
                pager.mCurrentView.resetScale();
            }
            pager.mCurrentView = current;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // listeners changed: rebind them on the pages already built
        if (object instanceof TouchImageView) {
            bindListeners((TouchImageView) object);
        }
        // POSITION_UNCHANGED keeps every existing page, so a listener change never rebuilds the
        // pages or reloads their pictures.
        return POSITION_UNCHANGED;
    }
}
