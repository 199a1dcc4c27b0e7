/*
 * Butter Knife's binder for PlayListActivity: bind creates a PlayListActivity_ViewBinding that
 * fills the activity's view fields.
 */
package com.minonix.aklpudding.playlist.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlayListActivity_ViewBinder implements ViewBinder<PlayListActivity> {
  @Override
  public Unbinder bind(Finder finder, PlayListActivity target, Object source) {
    return new PlayListActivity_ViewBinding<>(target, finder, source);
  }
}
