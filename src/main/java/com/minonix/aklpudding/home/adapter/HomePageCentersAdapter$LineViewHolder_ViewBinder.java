/*
 * Provides ButterKnife with a binder for LineViewHolder; bind constructs the binding that finds
 * the divider view and returns it as the Unbinder.
 */
package com.minonix.aklpudding.home.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomePageCentersAdapter$LineViewHolder_ViewBinder
    implements ViewBinder<HomePageCentersAdapter.LineViewHolder> {
  @Override
  public Unbinder bind(Finder finder, HomePageCentersAdapter.LineViewHolder target,
      Object source) {
    return new HomePageCentersAdapter$LineViewHolder_ViewBinding<>(target, finder, source);
  }
}
