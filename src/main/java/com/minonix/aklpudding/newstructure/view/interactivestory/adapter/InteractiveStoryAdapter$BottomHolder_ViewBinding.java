/*
 * Wires the footer holder's views from its inflated layout and sends taps on the reload row to the
 * holder's onReload. The constructor fills the holder's fields and keeps the reload view. unbind
 * reverses this and can run only once per binding.
 */
package com.minonix.aklpudding.newstructure.view.interactivestory.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.minonix.aklpudding.R;

public class InteractiveStoryAdapter$BottomHolder_ViewBinding<T extends InteractiveStoryAdapter.BottomHolder> implements Unbinder {
  protected T target;

  private View reloadView;

  public InteractiveStoryAdapter$BottomHolder_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    target.progressLoad = finder.findRequiredViewAsType(source, R.id.progress_load, "field 'progressLoad'", ProgressBar.class);
    target.tvValue = finder.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
    // Kept in a field rather than on the holder so that unbind can detach the click listener
    // later.
    reloadView = finder.findRequiredView(source, R.id.ll_reload, "method 'onReload'");
    ((View) reloadView).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onReload();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.progressLoad = null;
    target.tvValue = null;

    reloadView.setOnClickListener(null);
    reloadView = null;

    this.target = null;
  }
}
