/*
 * Binds the account screen's views to fields of a MyAccountActivity and sends their clicks to its
 * onClick, then undoes all of it on unbind. The constructor looks up each required view by id in
 * the source through the Finder, casts it and stores it on the target. It also keeps each
 * clickable view in a private field so unbind can detach its listener later. unbind must run at
 * most once: it clears the target's fields, removes each listener and nulls target, so a second
 * call throws.
 */
package com.minonix.aklpudding.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.minonix.aklpudding.R;

/**
 * Holds the target only between construction and unbind. The seven private View fields mirror the
 * clickable target fields so unbind can still reach those views after the target's own fields are
 * nulled.
 */
public class MyAccountActivity_ViewBinding<T extends MyAccountActivity> implements Unbinder {
  protected T target;

  private View personalView;

  private View clearCacheView;

  private View useView;

  private View adviceView;

  private View aboutAppView;

  private View loginOutView;

  private View butnLeftView;

  /**
   * Lookups run in declaration order, and a missing id throws from findRequiredView, so a layout
   * lacking one of these ids stops binding partway. The description string passed with each id
   * names the field and method for that error message.
   */
  public MyAccountActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.ll_personal, "field 'llPersonal' and method 'onClick'");
    target.llPersonal = finder.castView(view, R.id.ll_personal, "field 'llPersonal'", RelativeLayout.class);
    personalView = view;
    // DebouncingOnClickListener calls doClick only after its own debounce check, so rapid repeated
    // taps do not each reach onClick. Every row shares the one target.onClick and must tell rows
    // apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_clear_cache, "field 'llClearCache' and method 'onClick'");
    target.llClearCache = finder.castView(view, R.id.ll_clear_cache, "field 'llClearCache'", RelativeLayout.class);
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_use, "field 'llUse' and method 'onClick'");
    target.llUse = finder.castView(view, R.id.ll_use, "field 'llUse'", RelativeLayout.class);
    useView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_advice, "field 'llAdvice' and method 'onClick'");
    target.llAdvice = finder.castView(view, R.id.ll_advice, "field 'llAdvice'", RelativeLayout.class);
    adviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_about_app, "field 'llAboutApp' and method 'onClick'");
    target.llAboutApp = finder.castView(view, R.id.ll_about_app, "field 'llAboutApp'", RelativeLayout.class);
    aboutAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_login_out, "field 'llLoginOut' and method 'onClick'");
    target.llLoginOut = finder.castView(view, R.id.ll_login_out, "field 'llLoginOut'", RelativeLayout.class);
    loginOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.butn_left, "field 'butnLeft' and method 'onClick'");
    target.butnLeft = finder.castView(view, R.id.butn_left, "field 'butnLeft'", ImageView.class);
    butnLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tvCache only shows text, so it gets no click listener and no saved view field.
    target.tvCache = finder.findRequiredViewAsType(source, R.id.tv_cache, "field 'tvCache'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so this guard makes a second call fail instead
    // of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llPersonal = null;
    target.llClearCache = null;
    target.llUse = null;
    target.llAdvice = null;
    target.llAboutApp = null;
    target.llLoginOut = null;
    target.butnLeft = null;
    target.tvCache = null;

    // Listeners are detached through the saved views because the target's fields were set to null
    // just above.
    personalView.setOnClickListener(null);
    personalView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    useView.setOnClickListener(null);
    useView = null;
    adviceView.setOnClickListener(null);
    adviceView = null;
    aboutAppView.setOnClickListener(null);
    aboutAppView = null;
    loginOutView.setOnClickListener(null);
    loginOutView = null;
    butnLeftView.setOnClickListener(null);
    butnLeftView = null;

    this.target = null;
  }
}
