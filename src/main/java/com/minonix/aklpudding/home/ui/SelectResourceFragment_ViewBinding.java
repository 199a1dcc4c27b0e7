/*
 * Sets the fragment's recycleView field from the recycle_view view in source. unbind clears that
 * field and nulls target, so a second unbind throws IllegalStateException.
 */
package com.minonix.aklpudding.home.ui;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.minonix.aklpudding.R;

public class SelectResourceFragment_ViewBinding<T extends SelectResourceFragment> implements Unbinder {
  protected T target;

  public SelectResourceFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.recycleView = finder.findRequiredViewAsType(source, R.id.recycle_view, "field 'recycleView'", RecyclerView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops the reference so this binding no longer keeps the fragment reachable.
    this.target = null;

    target.recycleView = null;
  }
}
