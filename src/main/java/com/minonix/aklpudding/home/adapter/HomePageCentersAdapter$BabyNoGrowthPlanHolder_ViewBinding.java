/*
 * Fills the two views of the empty growth-plan row, the add image and a text view, from source,
 * and clears them on unbind.
 */
package com.minonix.aklpudding.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.minonix.aklpudding.R;

public class HomePageCentersAdapter$BabyNoGrowthPlanHolder_ViewBinding<T extends HomePageCentersAdapter.BabyNoGrowthPlanHolder>
    implements Unbinder {
  protected T target;

  public HomePageCentersAdapter$BabyNoGrowthPlanHolder_ViewBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    target.imAdd = finder.findRequiredViewAsType(source, R.id.im_add_growth, "field 'imAdd'", ImageView.class);
    target.tvResource4 = finder.findRequiredViewAsType(source, R.id.tv_no_data_des, "field 'tvResource4'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imAdd = null;
    target.tvResource4 = null;

    // Dropping the holder reference marks these bindings as released.
    this.target = null;
  }
}
