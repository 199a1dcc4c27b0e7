/*
 * Butter Knife binder for the adapter's footer holder: bind only constructs the matching binding,
 * which does the view lookups and serves as the returned Unbinder.
 */
package com.minonix.aklpudding.newstructure.view.interactivestory.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InteractiveStoryAdapter$BottomHolder_ViewBinder implements ViewBinder<InteractiveStoryAdapter.BottomHolder> {
  @Override
  public Unbinder bind(Finder finder, InteractiveStoryAdapter.BottomHolder target, Object source) {
    return new InteractiveStoryAdapter$BottomHolder_ViewBinding<>(target, finder, source);
  }
}
