/*
 * Fills the four @BindView fields of an OperaitonFragment from the inflated layout and clears them
 * again on unbind. Each lookup is required, so a layout missing one of these ids, or holding the
 * wrong view type, fails at bind time rather than leaving a null field.
 */
package com.minonix.aklpudding.home.ui;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.view.WrapContentViewPage;

public class OperaitonFragment_ViewBinding<T extends OperaitonFragment> implements Unbinder {
  protected T target;

  public OperaitonFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.viewpage = finder.findRequiredViewAsType(source, R.id.viewpage, "field 'viewpage'", WrapContentViewPage.class);
    target.llIamge = finder.findRequiredViewAsType(source, R.id.ll_iamge, "field 'llIamge'", LinearLayout.class);
    target.root = finder.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.mLayoutIndex = finder.findRequiredViewAsType(source, R.id.home_operate_index, "field 'mLayoutIndex'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a second unbind hits the check above and throws.
    this.target = null;

    target.viewpage = null;
    target.llIamge = null;
    target.root = null;
    target.mLayoutIndex = null;
  }
}
