/*
 * Fills PlayListActivity's two favorite image views, and a list holding both, from the given
 * source. Each lookup is required, so a missing id fails. unbind clears those fields.
 */
package com.minonix.aklpudding.playlist.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.minonix.aklpudding.R;

public class PlayListActivity_ViewBinding<T extends PlayListActivity> implements Unbinder {
  protected T target;

  public PlayListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.imCateFavorite1 = finder.findRequiredViewAsType(source, R.id.im_cate_favorite_1, "field 'imCateFavorite1'", ImageView.class);
    target.imCateFavorite2 = finder.findRequiredViewAsType(source, R.id.im_cate_favorite_2, "field 'imCateFavorite2'", ImageView.class);
    // Holds the same two views as imCateFavorite1 and imCateFavorite2, in that order.
    target.mEnableFavoriteView = Utils.listOf(new View[]{
        finder.findRequiredView(source, R.id.im_cate_favorite_1, "field 'mEnableFavoriteView'"),
        finder.findRequiredView(source, R.id.im_cate_favorite_2, "field 'mEnableFavoriteView'")});
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imCateFavorite1 = null;
    target.imCateFavorite2 = null;
    target.mEnableFavoriteView = null;

    this.target = null;
  }
}
