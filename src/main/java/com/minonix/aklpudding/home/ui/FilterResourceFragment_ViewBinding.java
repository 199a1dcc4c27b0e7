/*
 * Finds the fragment's grid and root views by id in the source, stores them in the fragment's
 * fields, and routes clicks on the root to the fragment's onClick through a debouncing listener.
 * unbind nulls both fields, removes the root's click listener and drops the target, and a second
 * call throws.
 */
package com.minonix.aklpudding.home.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.minonix.aklpudding.R;

@SuppressWarnings("unchecked")
public class FilterResourceFragment_ViewBinding<T extends FilterResourceFragment> implements Unbinder {
  protected T target;

  /**
   * The root view is kept so unbind can remove its click listener after the field is cleared.
   */
  private View rootClickView;

  public FilterResourceFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.recycleView = finder.findRequiredViewAsType(source, R.id.recycle_view, "field 'recycleView'", RecyclerView.class);
    view = finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot' and method 'onClick'");
    target.rlRoot = finder.castView(view, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    rootClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recycleView = null;
    target.rlRoot = null;

    rootClickView.setOnClickListener(null);
    rootClickView = null;

    this.target = null;
  }
}
