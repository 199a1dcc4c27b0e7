/*
 * Gives ButterKnife a factory for TtsNewResponseViewHolder: bind creates the binding that fills
 * the row's title text, title image and flow layout from source.
 */
package com.minonix.aklpudding.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TtsNewResponseAdapter$TtsNewResponseViewHolder_ViewBinder implements ViewBinder<TtsNewResponseAdapter.TtsNewResponseViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TtsNewResponseAdapter.TtsNewResponseViewHolder target,
      Object source) {
    return new TtsNewResponseAdapter$TtsNewResponseViewHolder_ViewBinding<>(target, finder, source);
  }
}
