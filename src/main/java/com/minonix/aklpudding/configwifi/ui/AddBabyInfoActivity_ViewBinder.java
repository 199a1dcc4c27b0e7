/*
 * Creates the Butter Knife binding for AddBabyInfoActivity: bind passes the target, finder and
 * source to a new AddBabyInfoActivity_ViewBinding, which does the view lookups.
 */
package com.minonix.aklpudding.configwifi.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class AddBabyInfoActivity_ViewBinder implements ViewBinder<AddBabyInfoActivity> {
  @Override
  public Unbinder bind(Finder finder, AddBabyInfoActivity target, Object source) {
    return new AddBabyInfoActivity_ViewBinding<>(target, finder, source);
  }
}
