/*
 * Offers ButterKnife a binder for TitleViewHolder; bind creates the binding that fills the title
 * row's three views and returns it as Unbinder.
 */
package com.minonix.aklpudding.home.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomePageCentersAdapter$TitleViewHolder_ViewBinder
    implements ViewBinder<HomePageCentersAdapter.TitleViewHolder> {
  @Override
  public Unbinder bind(Finder finder, HomePageCentersAdapter.TitleViewHolder target,
      Object source) {
    return new HomePageCentersAdapter$TitleViewHolder_ViewBinding<>(target, finder, source);
  }
}
