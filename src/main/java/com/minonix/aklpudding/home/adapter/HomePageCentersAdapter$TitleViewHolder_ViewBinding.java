/*
 * Assigns the title row's title text, its all link and its icon from source to the holder, and
 * nulls them again on unbind.
 */
package com.minonix.aklpudding.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.minonix.aklpudding.R;

public class HomePageCentersAdapter$TitleViewHolder_ViewBinding<T extends HomePageCentersAdapter.TitleViewHolder>
    implements Unbinder {
  protected T target;

  public HomePageCentersAdapter$TitleViewHolder_ViewBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvAll = finder.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
    // The icon row binding looks up the same im_icon id; each binding searches the source view
    // passed to it by its own holder.
    target.imIcon = finder.findRequiredViewAsType(source, R.id.im_icon, "field 'imIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvAll = null;
    target.imIcon = null;

    this.target = null;
  }
}
