/*
 * Supplies ButterKnife with a binder for IconViewHolder; bind creates the binding that fills the
 * icon row's four views and returns it as Unbinder.
 */
package com.minonix.aklpudding.home.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomePageCentersAdapter$IconViewHolder_ViewBinder
    implements ViewBinder<HomePageCentersAdapter.IconViewHolder> {
  @Override
  public Unbinder bind(Finder finder, HomePageCentersAdapter.IconViewHolder target,
      Object source) {
    return new HomePageCentersAdapter$IconViewHolder_ViewBinding<>(target, finder, source);
  }
}
