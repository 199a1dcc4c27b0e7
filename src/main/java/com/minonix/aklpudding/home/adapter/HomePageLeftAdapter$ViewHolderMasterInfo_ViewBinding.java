/*
 * Fills and later clears the seven view fields of a ViewHolderMasterInfo. The constructor looks up
 * each field by its R.id in the source view. unbind sets each field to null and drops the target,
 * so the holder no longer keeps the row's views alive.
 */
package com.minonix.aklpudding.home.adapter;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.minonix.aklpudding.R;

public class HomePageLeftAdapter$ViewHolderMasterInfo_ViewBinding<T extends HomePageLeftAdapter.ViewHolderMasterInfo> implements Unbinder {
  protected T target;

  public HomePageLeftAdapter$ViewHolderMasterInfo_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so a layout without the id makes the finder throw an exception
    // whose message quotes the field name, rather than leaving the field null.
    target.imIcon = finder.findRequiredViewAsType(source, R.id.im_icon, "field 'imIcon'", ImageView.class);
    target.tvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.imArrow = finder.findRequiredViewAsType(source, R.id.im_arrow, "field 'imArrow'", ImageView.class);
    target.seekbarVolume = finder.findRequiredViewAsType(source, R.id.seekbar_volume, "field 'seekbarVolume'", SeekBar.class);
    target.lineNormal = finder.findRequiredView(source, R.id.line_normal, "field 'lineNormal'");
    target.lineLaster = finder.findRequiredView(source, R.id.line_last, "field 'lineLaster'");
    target.imElectricity = finder.findRequiredViewAsType(source, R.id.im_electricity, "field 'imElectricity'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imIcon = null;
    target.tvContent = null;
    target.imArrow = null;
    target.seekbarVolume = null;
    target.lineNormal = null;
    target.lineLaster = null;
    target.imElectricity = null;

    this.target = null;
  }
}
