/*
 * ButterKnife's entry point for OperaitonFragment: it builds the binding that fills the fragment's
 * view fields and returns it as the Unbinder.
 */
package com.minonix.aklpudding.home.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OperaitonFragment_ViewBinder implements ViewBinder<OperaitonFragment> {
  @Override public Unbinder bind(Finder finder, OperaitonFragment target, Object source) {
    return new OperaitonFragment_ViewBinding<>(target, finder, source);
  }
}
