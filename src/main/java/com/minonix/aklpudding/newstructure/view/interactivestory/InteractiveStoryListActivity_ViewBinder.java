/*
 * Butter Knife entry point: bind creates an InteractiveStoryListActivity_ViewBinding, which finds
 * the views and click targets on source and is returned as the Unbinder.
 */
package com.minonix.aklpudding.newstructure.view.interactivestory;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class InteractiveStoryListActivity_ViewBinder implements ViewBinder<InteractiveStoryListActivity> {
  @Override
  public Unbinder bind(Finder finder, InteractiveStoryListActivity target, Object source) {
    return new InteractiveStoryListActivity_ViewBinding<>(target, finder, source);
  }
}
