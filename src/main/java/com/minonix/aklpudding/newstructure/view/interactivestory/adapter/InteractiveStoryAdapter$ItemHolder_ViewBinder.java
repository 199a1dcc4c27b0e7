/*
 * Butter Knife binder for the adapter's story item holder: bind only constructs the matching
 * binding, which looks up the views and serves as the returned Unbinder.
 */
package com.minonix.aklpudding.newstructure.view.interactivestory.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InteractiveStoryAdapter$ItemHolder_ViewBinder implements ViewBinder<InteractiveStoryAdapter.ItemHolder> {
  @Override
  public Unbinder bind(Finder finder, InteractiveStoryAdapter.ItemHolder target, Object source) {
    return new InteractiveStoryAdapter$ItemHolder_ViewBinding<>(target, finder, source);
  }
}
