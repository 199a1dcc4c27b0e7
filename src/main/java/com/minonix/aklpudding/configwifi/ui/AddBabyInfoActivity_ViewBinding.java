/*
 * Assigns the six @BindView fields of AddBabyInfoActivity by looking up each id in the source
 * through the finder, and clears them again on unbind. The binding keeps the target until unbind;
 * after that it holds nothing, and a second unbind throws IllegalStateException.
 */
package com.minonix.aklpudding.configwifi.ui;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.minonix.aklpudding.R;

// Generated code from Butter Knife. Do not modify!
public class AddBabyInfoActivity_ViewBinding<T extends AddBabyInfoActivity> implements Unbinder {
  protected T target;

  public AddBabyInfoActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required; the quoted text names the field when the view is missing or of
    // another type.
    target.ageTitle = finder.findRequiredViewAsType(source, R.id.age_title, "field 'ageTitle'", TextView.class);
    target.tvAdvice = finder.findRequiredViewAsType(source, R.id.tv_advice, "field 'tvAdvice'", TextView.class);
    target.imBoy = finder.findRequiredViewAsType(source, R.id.im_boy, "field 'imBoy'", ImageView.class);
    target.tvBoy = finder.findRequiredViewAsType(source, R.id.tv_boy, "field 'tvBoy'", TextView.class);
    target.imGirl = finder.findRequiredViewAsType(source, R.id.im_girl, "field 'imGirl'", ImageView.class);
    target.tvGril = finder.findRequiredViewAsType(source, R.id.tv_gril, "field 'tvGril'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ageTitle = null;
    target.tvAdvice = null;
    target.imBoy = null;
    target.tvBoy = null;
    target.imGirl = null;
    target.tvGril = null;

    this.target = null;
  }
}
