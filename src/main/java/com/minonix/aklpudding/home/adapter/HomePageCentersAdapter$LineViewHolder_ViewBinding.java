/*
 * Finds the divider view of a line row in source, stores it in the holder, and clears it on
 * unbind.
 */
package com.minonix.aklpudding.home.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.minonix.aklpudding.R;

public class HomePageCentersAdapter$LineViewHolder_ViewBinding<T extends HomePageCentersAdapter.LineViewHolder>
    implements Unbinder {
  protected T target;

  public HomePageCentersAdapter$LineViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The field is a plain View, so the untyped lookup is used and no cast is checked.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.line = null;

    this.target = null;
  }
}
