/*
 * Binds a HomePageActivity1 by returning a new HomePageActivity1_ViewBinding for it.
 */
package com.minonix.aklpudding.home.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("unchecked")
public final class HomePageActivity1_ViewBinder implements ViewBinder<HomePageActivity1> {
  @Override public Unbinder bind(Finder finder, HomePageActivity1 target, Object source) {
    return new HomePageActivity1_ViewBinding<>(target, finder, source);
  }
}
