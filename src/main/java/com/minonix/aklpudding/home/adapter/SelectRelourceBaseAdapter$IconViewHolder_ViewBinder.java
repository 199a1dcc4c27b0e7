/*
 * Supplies ButterKnife's binding step for IconViewHolder: bind returns a new ViewBinding that
 * looks up the holder's views when it is constructed.
 */
package com.minonix.aklpudding.home.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectRelourceBaseAdapter$IconViewHolder_ViewBinder implements ViewBinder<SelectRelourceBaseAdapter.IconViewHolder> {
  @Override
  public Unbinder bind(Finder finder, SelectRelourceBaseAdapter.IconViewHolder target, Object source) {
    return new SelectRelourceBaseAdapter$IconViewHolder_ViewBinding<>(target, finder, source);
  }
}
