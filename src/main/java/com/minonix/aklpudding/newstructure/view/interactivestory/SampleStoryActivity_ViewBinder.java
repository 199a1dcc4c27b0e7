/*
 * Supplies a binder that wires SampleStoryActivity's views and click handlers by creating a
 * SampleStoryActivity_ViewBinding for the given source.
 */
package com.minonix.aklpudding.newstructure.view.interactivestory;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SampleStoryActivity_ViewBinder implements ViewBinder<SampleStoryActivity> {
  @Override public Unbinder bind(Finder finder, SampleStoryActivity target, Object source) {
    return new SampleStoryActivity_ViewBinding<>(target, finder, source);
  }
}
