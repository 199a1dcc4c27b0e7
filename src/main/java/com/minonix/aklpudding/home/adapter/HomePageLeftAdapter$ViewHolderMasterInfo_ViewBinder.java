/*
 * Supplies ButterKnife's binding step for ViewHolderMasterInfo: bind returns a new ViewBinding,
 * which looks up every view field of the holder when it is constructed.
 */
package com.minonix.aklpudding.home.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomePageLeftAdapter$ViewHolderMasterInfo_ViewBinder implements ViewBinder<HomePageLeftAdapter.ViewHolderMasterInfo> {
  @Override
  public Unbinder bind(Finder finder, HomePageLeftAdapter.ViewHolderMasterInfo target, Object source) {
    return new HomePageLeftAdapter$ViewHolderMasterInfo_ViewBinding<>(target, finder, source);
  }
}
