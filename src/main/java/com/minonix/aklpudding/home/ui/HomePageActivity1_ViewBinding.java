/*
 * Copies required views from a source into the fields of a HomePageActivity1 target and clears
 * those fields again on unbind. The constructor looks up each view by resource id through the
 * Finder and assigns it to the target. Some ids feed more than one field. For example,
 * showed_pudding_operation fills mImPuddingOption and also appears in both view lists, so one view
 * can sit in three places. unbind nulls every field it set and drops its own target reference, so
 * the binding can be released only once.
 */
package com.minonix.aklpudding.home.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.view.StickyNavLayout;

public class HomePageActivity1_ViewBinding<T extends HomePageActivity1> implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards marks the binding as already
   * released.
   */
  protected T target;

  public HomePageActivity1_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted field name is the text Butter Knife puts in the error it raises when the id is
    // missing or the view has another type.
    target.mImPuddingOption = finder.findRequiredViewAsType(source, R.id.showed_pudding_operation, "field 'mImPuddingOption'", ImageView.class);
    target.mImHomepagePuddingOpeaation = finder.findRequiredViewAsType(source, R.id.homepage_top_pudding_operation, "field 'mImHomepagePuddingOpeaation'", ImageView.class);
    target.mViewOperationShado = finder.findRequiredView(source, R.id.view_operation_meng, "field 'mViewOperationShado'");
    target.stickNav = finder.findRequiredViewAsType(source, R.id.stick_nav, "field 'stickNav'", StickyNavLayout.class);
    target.recycleView = finder.findRequiredViewAsType(source, R.id.recycle_view, "field 'recycleView'", RecyclerView.class);
    // Builds a six-view list in the order given, so callers can show or hide the whole group at
    // once.
    target.mPuddingOperstionVisibleView = Utils.listOf(new View[]{
        finder.findRequiredView(source, R.id.showed_pudding_operation, "field 'mPuddingOperstionVisibleView'"),
        finder.findRequiredView(source, R.id.im_hand_left, "field 'mPuddingOperstionVisibleView'"),
        finder.findRequiredView(source, R.id.im_hand_right, "field 'mPuddingOperstionVisibleView'"),
        finder.findRequiredView(source, R.id.show_puding_under, "field 'mPuddingOperstionVisibleView'"),
        finder.findRequiredView(source, R.id.view_operation_meng, "field 'mPuddingOperstionVisibleView'"),
        finder.findRequiredView(source, R.id.fl_operatio, "field 'mPuddingOperstionVisibleView'")});
    // A second list of three views, sharing two ids with the fields above.
    target.enableView = Utils.listOf(new View[]{
        finder.findRequiredView(source, R.id.showed_pudding_operation, "field 'enableView'"),
        finder.findRequiredView(source, R.id.homepage_top_pudding_operation, "field 'enableView'"),
        finder.findRequiredView(source, R.id.view_operation_meng, "field 'enableView'")});
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast here instead of silently nulling fields of a target that may
    // already be bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImPuddingOption = null;
    target.mImHomepagePuddingOpeaation = null;
    target.mViewOperationShado = null;
    target.stickNav = null;
    target.recycleView = null;
    target.mPuddingOperstionVisibleView = null;
    target.enableView = null;

    // Cleared last, after the target's fields, so this guard sees every earlier unbind.
    this.target = null;
  }
}
