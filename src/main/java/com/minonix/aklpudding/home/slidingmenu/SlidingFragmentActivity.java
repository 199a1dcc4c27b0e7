/*
 * Hosts a SlidingMenu as the activity's only window content. Every setContentView variant goes
 * into the menu's content (above) side, and setBehindContentView goes into its menu side. onCreate
 * must run before any of these setters, because it creates the SlidingMenu they use. Whichever
 * setter runs first installs the SlidingMenu through the superclass's setContentView.
 */
package com.minonix.aklpudding.home.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * FragmentActivity with a SlidingMenu as its window content: setContentView fills the content
 * (above) side and setBehindContentView the menu side.
 */
public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;
    /**
     * Makes attachMenu install the SlidingMenu as window content only once, however many setters
     * run.
     */
    private boolean menuAttached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    private void attachMenu() {
        if (!menuAttached) {
            menuAttached = true;
            // Must call super: this class's own setContentView would route back into attachMenu
            // and setContent instead of installing the SlidingMenu itself.
            super.setContentView(slidingMenu, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        attachMenu();
        slidingMenu.setContent(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // params is dropped; the view always fills the above container with MATCH_PARENT.
        setContentView(view);
    }

    public void setBehindContentView(int layoutResID) {
        setBehindContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    public void setBehindContentView(View view) {
        attachMenu();
        slidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void showContent() {
        slidingMenu.showContent();
    }
}
