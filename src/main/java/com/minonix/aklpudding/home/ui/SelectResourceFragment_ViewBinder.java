/*
 * ButterKnife's entry point for SelectResourceFragment: it creates the fragment's
 * SelectResourceFragment_ViewBinding and returns it as the Unbinder.
 */
package com.minonix.aklpudding.home.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectResourceFragment_ViewBinder implements ViewBinder<SelectResourceFragment> {
  @Override public Unbinder bind(Finder finder, SelectResourceFragment target, Object source) {
    return new SelectResourceFragment_ViewBinding<>(target, finder, source);
  }
}
