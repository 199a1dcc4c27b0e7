/*
 * Wires a story item holder to its row layout. Nine required views are looked up by id and stored
 * in the holder's fields, and taps on the item row call the holder's onItem. unbind clears those
 * fields and the listener, and it throws on a repeat call, so each binding is single-use.
 */
package com.minonix.aklpudding.newstructure.view.interactivestory.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.minonix.aklpudding.R;

public class InteractiveStoryAdapter$ItemHolder_ViewBinding<T extends InteractiveStoryAdapter.ItemHolder> implements Unbinder {
  protected T target;

  private View itemView;

  public InteractiveStoryAdapter$ItemHolder_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is absent or its view has another type, so the row
    // layout must contain every one of these ids with the matching widget class.
    target.ivContent = finder.findRequiredViewAsType(source, R.id.iv_content, "field 'ivContent'", ImageView.class);
    target.ivPlayStop = finder.findRequiredViewAsType(source, R.id.iv_play_stop, "field 'ivPlayStop'", ImageView.class);
    target.rlAgeBackground = finder.findRequiredViewAsType(source, R.id.rl_age_background, "field 'rlAgeBackground'", RelativeLayout.class);
    target.ivPlay = finder.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvAge = finder.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvDegree = finder.findRequiredViewAsType(source, R.id.tv_degree, "field 'tvDegree'", TextView.class);
    itemView = finder.findRequiredView(source, R.id.ll_item, "method 'onItem'");
    ((View) itemView).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The debouncing listener drops repeat taps that arrive in quick succession before they
        // reach onItem.
        target.onItem();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.ivContent = null;
    target.ivPlayStop = null;
    target.rlAgeBackground = null;
    target.ivPlay = null;
    target.tvTitle = null;
    target.tvAge = null;
    target.tvTime = null;
    target.tvContent = null;
    target.tvDegree = null;

    // The listener is removed before the reference is dropped, so the row no longer calls into a
    // released holder.
    itemView.setOnClickListener(null);
    itemView = null;

    this.target = null;
  }
}
