/*
 * Looks up the five views of a growth-plan row inside source and stores them in the holder's
 * fields, then unbind clears them again.
 */
package com.minonix.aklpudding.home.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.minonix.aklpudding.R;

public class HomePageCentersAdapter$BabyGrowthPlanHolder_ViewBinding<T extends HomePageCentersAdapter.BabyGrowthPlanHolder>
    implements Unbinder {
  protected T target;

  public HomePageCentersAdapter$BabyGrowthPlanHolder_ViewBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    // Each lookup by resource id must find a view of the stated type, or ButterKnife throws,
    // naming the field in its message.
    target.imAvatar = finder.findRequiredViewAsType(source, R.id.im_avatar, "field 'imAvatar'", ImageView.class);
    target.babyInfo = finder.findRequiredViewAsType(source, R.id.baby_info, "field 'babyInfo'", TextView.class);
    target.babyDes = finder.findRequiredViewAsType(source, R.id.baby_des, "field 'babyDes'", TextView.class);
    target.llTags = finder.findRequiredViewAsType(source, R.id.ll_tags, "field 'llTags'", LinearLayout.class);
    target.llRoot = finder.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imAvatar = null;
    target.babyInfo = null;
    target.babyDes = null;
    target.llTags = null;
    target.llRoot = null;

    this.target = null;
  }
}
