/*
 * Gives ButterKnife a binder for BabyNoGrowthPlanHolder; bind builds the binding that fills the
 * holder's two views and returns it for later unbinding.
 */
package com.minonix.aklpudding.home.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomePageCentersAdapter$BabyNoGrowthPlanHolder_ViewBinder
    implements ViewBinder<HomePageCentersAdapter.BabyNoGrowthPlanHolder> {
  @Override
  public Unbinder bind(Finder finder, HomePageCentersAdapter.BabyNoGrowthPlanHolder target,
      Object source) {
    return new HomePageCentersAdapter$BabyNoGrowthPlanHolder_ViewBinding<>(target, finder, source);
  }
}
