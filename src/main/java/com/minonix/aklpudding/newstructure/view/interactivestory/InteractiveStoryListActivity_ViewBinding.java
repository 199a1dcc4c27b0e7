/*
 * Generated Butter Knife binding. The constructor looks up the title, swipe container and error
 * panel on source, and fails if any required view is missing. It sets debounced click listeners
 * that call onHttpErrorReload, onTopItem and onBack, and keeps the clicked views. unbind then
 * nulls the activity's fields, detaches those listeners and clears target, after which a second
 * unbind throws.
 */
package com.minonix.aklpudding.newstructure.view.interactivestory;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.minonix.aklpudding.R;

// Generated code from Butter Knife. Do not modify!
public class InteractiveStoryListActivity_ViewBinding<T extends InteractiveStoryListActivity> implements Unbinder {
  protected T target;

  private View httpErrorView;

  private View topItemView;

  private View backView;

  public InteractiveStoryListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.swipeContainer = finder.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeContainer'", SwipeRefreshLayout.class);
    // The error panel is both a field and a click target, so it is fetched once and then cast.
    view = finder.findRequiredView(source, R.id.ll_http_error, "field 'llHttpError' and method 'onHttpErrorReload'");
    target.llHttpError = finder.castView(view, R.id.ll_http_error, "field 'llHttpError'", LinearLayout.class);
    httpErrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHttpErrorReload();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_top_item, "method 'onTopItem'");
    topItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopItem();
      }
    });
    view = finder.findRequiredView(source, R.id.butn_left, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: it is cleared at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.swipeContainer = null;
    target.llHttpError = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // callbacks into the activity.
    httpErrorView.setOnClickListener(null);
    httpErrorView = null;
    topItemView.setOnClickListener(null);
    topItemView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
