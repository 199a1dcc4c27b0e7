/*
 * Finds the icon row's four views (icon, flag, label and root layout) in source and assigns them
 * to the holder; unbind nulls them.
 */
package com.minonix.aklpudding.home.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.minonix.aklpudding.R;

public class HomePageCentersAdapter$IconViewHolder_ViewBinding<T extends HomePageCentersAdapter.IconViewHolder>
    implements Unbinder {
  protected T target;

  public HomePageCentersAdapter$IconViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Every id here must exist in the inflated layout with the given type, or the lookup throws
    // and the holder cannot be created.
    target.imIcon = finder.findRequiredViewAsType(source, R.id.im_icon, "field 'imIcon'", ImageView.class);
    target.imFlag = finder.findRequiredViewAsType(source, R.id.im_flag, "field 'imFlag'", ImageView.class);
    target.tvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.rlRoot = finder.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, as the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imIcon = null;
    target.imFlag = null;
    target.tvContent = null;
    target.rlRoot = null;

    this.target = null;
  }
}
