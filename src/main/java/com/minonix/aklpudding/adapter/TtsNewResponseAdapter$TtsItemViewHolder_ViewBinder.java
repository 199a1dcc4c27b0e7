/*
 * Gives ButterKnife a factory for TtsItemViewHolder: bind creates the binding that fills the
 * holder's image and text views from source and later clears them.
 */
package com.minonix.aklpudding.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TtsNewResponseAdapter$TtsItemViewHolder_ViewBinder implements ViewBinder<TtsNewResponseAdapter.TtsItemViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TtsNewResponseAdapter.TtsItemViewHolder target, Object source) {
    return new TtsNewResponseAdapter$TtsItemViewHolder_ViewBinding<>(target, finder, source);
  }
}
