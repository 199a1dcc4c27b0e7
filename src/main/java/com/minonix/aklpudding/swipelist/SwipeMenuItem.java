/*
 * Mutable description of one swipe menu button: its id, title, icon, background, width and title
 * styling. Setters that take a resource id resolve it at once through the stored context, so the
 * item keeps only the resulting String or Drawable. Numeric fields stay 0 until set.
 */
package com.minonix.aklpudding.swipelist;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    /**
     * Used only to resolve resource ids in the int overloads of setTitle, setIcon and
     * setBackground.
     */
    private Context context;
    private int id;
    private String title;
    private Drawable icon;
    private Drawable background;
    private int width;
    private int titleColor;
    private int titleSize;
    private int titleLeftMargin;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the titleColor
     */
    public int getTitleColor() {
        return titleColor;
    }

    /**
     * @return the titleSize
     */
    public int getTitleSize() {
        return titleSize;
    }

    /**
     * @param titleSize the titleSize to set
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    /**
     * @param titleColor the titleColor to set
     */
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The int is a string resource id, not title text, and an unknown id makes the resource lookup
     * throw.
     */
    public void setTitle(int resId) {
        setTitle(context.getString(resId));
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIcon(int resId) {
        // Replaces any Drawable set earlier, and the resource lookup throws for an unknown id.
        this.icon = context.getResources().getDrawable(resId);
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setBackground(int resId) {
        // Same resolution as setIcon(int), applied to the background.
        this.background = context.getResources().getDrawable(resId);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitleLeftMargin(int titleLeftMargin) {
        this.titleLeftMargin = titleLeftMargin;
    }

    public int getTitleLeftMargin() {
        return titleLeftMargin;
    }
}
