/*
 * Builds a HomePageCentersFragment_ViewBinding for the target fragment and source, returning it as
 * the Unbinder used to release those views later.
 */
package com.minonix.aklpudding.home.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomePageCentersFragment_ViewBinder implements ViewBinder<HomePageCentersFragment> {
  @Override
  public Unbinder bind(Finder finder, HomePageCentersFragment target, Object source) {
    return new HomePageCentersFragment_ViewBinding<>(target, finder, source);
  }
}
