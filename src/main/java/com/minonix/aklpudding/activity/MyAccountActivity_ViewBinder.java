/*
 * ButterKnife binder that returns a MyAccountActivity_ViewBinding built from the given target,
 * finder and source.
 */
package com.minonix.aklpudding.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyAccountActivity_ViewBinder implements ViewBinder<MyAccountActivity> {
  @Override public Unbinder bind(Finder finder, MyAccountActivity target, Object source) {
    return new MyAccountActivity_ViewBinding<>(target, finder, source);
  }
}
