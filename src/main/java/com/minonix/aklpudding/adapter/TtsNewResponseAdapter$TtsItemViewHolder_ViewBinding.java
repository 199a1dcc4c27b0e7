/*
 * Fills a TtsItemViewHolder's icon and text fields by finding required views in source when
 * constructed, and keeps the holder so unbind can null those fields again.
 */
package com.minonix.aklpudding.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.minonix.aklpudding.R;

public class TtsNewResponseAdapter$TtsItemViewHolder_ViewBinding<T extends TtsNewResponseAdapter.TtsItemViewHolder> implements Unbinder {
  protected T target;

  public TtsNewResponseAdapter$TtsItemViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.imVoiceFlag = finder.findRequiredViewAsType(source, R.id.im_voice_flag, "field 'imVoiceFlag'", ImageView.class);
    target.tvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once: it nulls target at the end, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imVoiceFlag = null;
    target.tvContent = null;

    this.target = null;
  }
}
