/*
 * Sets the four view fields of an IconViewHolder from the item view's ids when constructed. unbind
 * sets them to null again, after which this binding holds no target.
 */
package com.minonix.aklpudding.home.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.minonix.aklpudding.R;

public class SelectRelourceBaseAdapter$IconViewHolder_ViewBinding<T extends SelectRelourceBaseAdapter.IconViewHolder> implements Unbinder {
  protected T target;

  public SelectRelourceBaseAdapter$IconViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required and typed, so a missing id or a view of another class makes the
    // finder throw with the field name in the message.
    target.imIcon = finder.findRequiredViewAsType(source, R.id.im_icon, "field 'imIcon'", ImageView.class);
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvAllCount = finder.findRequiredViewAsType(source, R.id.tv_all_count, "field 'tvAllCount'", TextView.class);
    target.rl_root = finder.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice fails because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imIcon = null;
    target.tvTitle = null;
    target.tvAllCount = null;
    target.rl_root = null;

    this.target = null;
  }
}
