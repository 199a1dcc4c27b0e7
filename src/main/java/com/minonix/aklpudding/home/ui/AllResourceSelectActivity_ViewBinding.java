/*
 * Finds the activity's views by id in the source through the Finder and stores them in the
 * activity's fields, and routes clicks on the two title buttons to the activity's onClick. unbind
 * undoes this: it nulls every field, removes both click listeners and drops the target, and
 * calling it a second time throws.
 */
package com.minonix.aklpudding.home.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.minonix.aklpudding.R;

@SuppressWarnings("unchecked")
public class AllResourceSelectActivity_ViewBinding<T extends AllResourceSelectActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept so unbind can remove their listeners after the fields are
   * cleared.
   */
  private View butnLeftView;

  private View butnRightView;

  public AllResourceSelectActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // A required lookup, which throws when the id is missing from the source; the description
    // names the field and method for that error.
    view = finder.findRequiredView(source, R.id.butn_left, "field 'butnLeft' and method 'onClick'");
    target.butnLeft = finder.castView(view, R.id.butn_left, "field 'butnLeft'", ImageView.class);
    butnLeftView = view;
    // The debouncing listener filters rapid repeat clicks before calling the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.butn_right, "field 'butnRight' and method 'onClick'");
    target.butnRight = finder.castView(view, R.id.butn_right, "field 'butnRight'", TextView.class);
    butnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvAge = finder.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvType = finder.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.flList = finder.findRequiredViewAsType(source, R.id.fl_list, "field 'flList'", FrameLayout.class);
    target.selectBoard = finder.findRequiredViewAsType(source, R.id.select_board, "field 'selectBoard'", FrameLayout.class);
    target.llNoData = finder.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
    target.llNotNetwork = finder.findRequiredViewAsType(source, R.id.ll_not_network, "field 'llNotNetwork'", LinearLayout.class);
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.llDes = finder.findRequiredViewAsType(source, R.id.ll_des, "field 'llDes'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails instead of touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.butnLeft = null;
    target.butnRight = null;
    target.tvAge = null;
    target.tvType = null;
    target.flList = null;
    target.selectBoard = null;
    target.llNoData = null;
    target.llNotNetwork = null;
    target.title = null;
    target.llDes = null;

    // Listeners are removed so the views no longer call back into the activity.
    butnLeftView.setOnClickListener(null);
    butnLeftView = null;
    butnRightView.setOnClickListener(null);
    butnRightView = null;

    this.target = null;
  }
}
