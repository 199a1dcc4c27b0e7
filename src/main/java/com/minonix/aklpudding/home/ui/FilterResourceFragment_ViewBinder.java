/*
 * Binds a FilterResourceFragment by returning a new FilterResourceFragment_ViewBinding for it.
 */
package com.minonix.aklpudding.home.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("unchecked")
public final class FilterResourceFragment_ViewBinder implements ViewBinder<FilterResourceFragment> {
  @Override public Unbinder bind(Finder finder, FilterResourceFragment target, Object source) {
    return new FilterResourceFragment_ViewBinding<>(target, finder, source);
  }
}
