/*
 * Fills a TtsNewResponseViewHolder's title text, flow layout and title image by finding required
 * views in source at construction; unbind nulls those three fields and drops the holder.
 */
package com.minonix.aklpudding.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.view.FlowLayout;

public class TtsNewResponseAdapter$TtsNewResponseViewHolder_ViewBinding<T extends TtsNewResponseAdapter.TtsNewResponseViewHolder> implements Unbinder {
  protected T target;

  public TtsNewResponseAdapter$TtsNewResponseViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup names its field in the message, so a missing or wrongly typed view in the row
    // layout can be traced back to the field that needed it.
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.flowLayout = finder.findRequiredViewAsType(source, R.id.flow_layout, "field 'flowLayout'", FlowLayout.class);
    target.imTitle = finder.findRequiredViewAsType(source, R.id.im_title, "field 'imTitle'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.flowLayout = null;
    target.imTitle = null;

    this.target = null;
  }
}
