/*
 * Binds an AllResourceSelectActivity by returning a new AllResourceSelectActivity_ViewBinding for
 * it.
 */
package com.minonix.aklpudding.home.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("unchecked")
public final class AllResourceSelectActivity_ViewBinder implements ViewBinder<AllResourceSelectActivity> {
  @Override public Unbinder bind(Finder finder, AllResourceSelectActivity target, Object source) {
    return new AllResourceSelectActivity_ViewBinding<>(target, finder, source);
  }
}
