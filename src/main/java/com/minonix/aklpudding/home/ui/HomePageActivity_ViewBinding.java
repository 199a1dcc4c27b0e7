/*
 * Fills the view fields of a HomePageActivity target from a source and empties them on unbind. The
 * constructor resolves each required id through the Finder, either as a typed single field or as
 * part of a view list. One id can land in several fields: view_operation_meng becomes
 * mViewOperationShado and is also the fifth entry of mPuddingOperstionVisibleView and the third of
 * enableView. unbind sets each bound field back to null and forgets the target, so calling it
 * twice throws.
 */
package com.minonix.aklpudding.home.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.view.StickyNavLayout;

public class HomePageActivity_ViewBinding<T extends HomePageActivity> implements Unbinder {
  /**
   * Null once unbind has run; the guard in unbind depends on this.
   */
  protected T target;

  public HomePageActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The described field name only appears in the error Butter Knife raises for a missing or
    // mistyped view.
    target.mImPuddingOption = finder.findRequiredViewAsType(source, R.id.showed_pudding_operation, "field 'mImPuddingOption'", ImageView.class);
    target.mImHomepagePuddingOpeaation = finder.findRequiredViewAsType(source, R.id.homepage_top_pudding_operation, "field 'mImHomepagePuddingOpeaation'", ImageView.class);
    target.mViewOperationShado = finder.findRequiredView(source, R.id.view_operation_meng, "field 'mViewOperationShado'");
    target.stickNav = finder.findRequiredViewAsType(source, R.id.stick_nav, "field 'stickNav'", StickyNavLayout.class);
    // Six views gathered into one list in this order.
    target.mPuddingOperstionVisibleView = Utils.listOf(new View[]{
        finder.findRequiredView(source, R.id.showed_pudding_operation, "field 'mPuddingOperstionVisibleView'"),
        finder.findRequiredView(source, R.id.im_hand_left, "field 'mPuddingOperstionVisibleView'"),
        finder.findRequiredView(source, R.id.im_hand_right, "field 'mPuddingOperstionVisibleView'"),
        finder.findRequiredView(source, R.id.show_puding_under, "field 'mPuddingOperstionVisibleView'"),
        finder.findRequiredView(source, R.id.view_operation_meng, "field 'mPuddingOperstionVisibleView'"),
        finder.findRequiredView(source, R.id.fl_operatio, "field 'mPuddingOperstionVisibleView'")});
    // Three views that also appear in single fields above.
    target.enableView = Utils.listOf(new View[]{
        finder.findRequiredView(source, R.id.showed_pudding_operation, "field 'enableView'"),
        finder.findRequiredView(source, R.id.homepage_top_pudding_operation, "field 'enableView'"),
        finder.findRequiredView(source, R.id.view_operation_meng, "field 'enableView'")});
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Stops a repeated unbind with an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImPuddingOption = null;
    target.mImHomepagePuddingOpeaation = null;
    target.mViewOperationShado = null;
    target.stickNav = null;
    target.mPuddingOperstionVisibleView = null;
    target.enableView = null;

    // Cleared after the fields so the null check above catches any later call.
    this.target = null;
  }
}
