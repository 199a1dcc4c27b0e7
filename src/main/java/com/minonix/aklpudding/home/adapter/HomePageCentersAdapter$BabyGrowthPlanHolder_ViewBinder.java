/*
 * Hands ButterKnife a binder for BabyGrowthPlanHolder: bind creates the binding object that looks
 * up the holder's views and returns it as the Unbinder.
 */
package com.minonix.aklpudding.home.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomePageCentersAdapter$BabyGrowthPlanHolder_ViewBinder
    implements ViewBinder<HomePageCentersAdapter.BabyGrowthPlanHolder> {
  @Override
  public Unbinder bind(Finder finder, HomePageCentersAdapter.BabyGrowthPlanHolder target,
      Object source) {
    return new HomePageCentersAdapter$BabyGrowthPlanHolder_ViewBinding<>(target, finder, source);
  }
}
