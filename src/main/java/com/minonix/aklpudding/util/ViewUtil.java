/*
 * View helpers that share the application context through GlobalApplication.mApp. They record the
 * window size, run and stop an endless spin animation, and read the visible window frame. They
 * also colour keywords or insert an image inside a TextView's text, and build and refresh master
 * list rows. A row keeps its MasterDetail in its tag, and updateMasterItem reads that tag to
 * decide whether to refresh.
 */
package com.minonix.aklpudding.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.data.MasterDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtil
{
    
    /**
     * Sizes that are already positive are kept, so only unset values are filled from the display
     * metrics, and later calls change nothing.
     */
    public static void initSize()
    {
        DisplayMetrics metric = GlobalApplication.mApp.getResources().getDisplayMetrics();
        AppConfig.WINDOW_WIDTH = AppConfig.WINDOW_WIDTH > 0 ? AppConfig.WINDOW_WIDTH : metric.widthPixels;
        AppConfig.WINDOW_HEIGHT = AppConfig.WINDOW_HEIGHT > 0 ? AppConfig.WINDOW_HEIGHT : metric.heightPixels;
        MLog.loge("AppConfig.WINDOW_WIDTH" + AppConfig.WINDOW_WIDTH + ";AppConfig.WINDOW_HEIGHT:" + AppConfig.WINDOW_HEIGHT);
    }
    
    public static void setPaddingRightZero(View view)
    {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), 0,
                view.getPaddingBottom());
    }
    
    /**
     * 启动view加载旋转动画(默认顺时针)
     * 
     * @param view
     */
    public static void startLoadingAnimation(View view)
    {
        startLoadingAnimation(view, true);
    }
    
    /**
     * 启动view加载旋转动画
     * 
     * @param view
     * @param clockwise
     *            是否为顺时针动画
     */
    public static void startLoadingAnimation(View view, boolean clockwise)
    {
        if (view != null)
        {
            LinearInterpolator l = new LinearInterpolator();
            RotateAnimation mloadingAnimation = null;
            if (clockwise)
            {
                // Turns 720 degrees in 1200 ms at a linear rate, which is one turn every 600 ms,
                // around the view's centre.
                mloadingAnimation = new RotateAnimation(0, 720,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
            }
            else
            {
                // Runs from 720 down to 0, which spins counterclockwise.
                mloadingAnimation = new RotateAnimation(720, 0,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
            }
            mloadingAnimation.setInterpolator(l);
            mloadingAnimation.setDuration(1200);
            mloadingAnimation.setRepeatMode(Animation.RESTART);
            // Repeats with no end until stopLoadingAnimation clears it from the view.
            mloadingAnimation.setRepeatCount(Animation.INFINITE);
            view.startAnimation(mloadingAnimation);
        }
    }
    
    public static void stopLoadingAnimation(View view)
    {
        if (view != null)
        {
            view.clearAnimation();
        }
    }

    /**
     * Returns the top edge of the window's visible frame, which is the space the status bar covers
     * above it.
     */
    public static int getStatusBarHeight(View v)
    {
        Rect frame = new Rect();
        v.getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    public static Rect getWindowRect(View v)
    {
        Rect frame = new Rect();
        v.getWindowVisibleDisplayFrame(frame);
        return frame;
    }

    /**
     * Wraps the single keyword in a list and passes no image to the full overload.
     */
    public static void setColor(TextView tv, String keyword, int color)
    {
        List<String> keywords = new ArrayList<String>();
        keywords.add(keyword);
        setColor(tv, keywords, color, null, null);
    }

    public static void setColor(TextView tv, List<String> keywords, int color, Drawable profileDrawable, String profile)
    {
        if (null == tv || null == keywords || keywords.isEmpty())
            return;
        String txt = tv.getText().toString();
        Spannable sp = new SpannableString(txt);
        // Each keyword is quoted, so characters like "." or "+" match literally. Every occurrence
        // gets its own colour span, and spans from overlapping keywords are stacked.
        for (String filterKey : keywords)
        {
            Pattern pattern = literalPattern(filterKey);
            Matcher matcher = pattern.matcher(txt);
            while (matcher.find())
            {
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                sp.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (null != profileDrawable && !TextUtils.isEmpty(profile))
        {
            // An ImageSpan draws nothing sensible without bounds, so the drawable is sized to its
            // intrinsic width and height first.
            profileDrawable.setBounds(0, 0, profileDrawable.getIntrinsicWidth(), profileDrawable.getIntrinsicHeight());
            // Only the first occurrence of profile is replaced by the image; if it is absent, the
            // text gets colours only.
            int index = txt.indexOf(profile);
            if (index >= 0)
                sp.setSpan(new ImageSpan(profileDrawable, ImageSpan.ALIGN_BASELINE), index, index + profile.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(sp);
    }

    private static Pattern literalPattern(String s)
    {
        return Pattern.compile(Pattern.quote(s));
    }

    public static View buildMasterItem(MasterDetail masterDetail)
    {
        LayoutInflater inflater = (LayoutInflater) GlobalApplication.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_master, null);
        // The tag holds the detail so updateMasterItem can later check which master this row
        // shows.
        view.setTag(masterDetail);
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(masterDetail.getName());
        // Colour is chosen by priority: blue if in use, else the title colour if enabled, else
        // gray.
        if (masterDetail.isUsed())
        {
            name.setTextColor(GlobalApplication.mApp.getResources().getColor(R.color.blue));
        }
        else if (masterDetail.isEnabled())
        {
            name.setTextColor(GlobalApplication.mApp.getResources().getColor(R.color.title_color));
        }
        else
        {
            name.setTextColor(GlobalApplication.mApp.getResources().getColor(R.color.gray));
        }
        return view;
    }

    public static View updateMasterItem(View view, MasterDetail masterDetail)
    {
        MasterDetail detail = (MasterDetail) view.getTag();
        // Renames the row only when the tag's id equals the given one; the same view is returned
        // either way.
        if (detail != null && detail.getId().equals(masterDetail.getId()))
        {
            ((TextView) view.findViewById(R.id.name)).setText(masterDetail.getName());
        }
        return view;
    }
}
