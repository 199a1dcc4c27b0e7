/*
 * Wires SampleStoryActivity's @BindView fields and @OnClick methods. The constructor looks up each
 * required view in the source through Finder, assigns it to the target's field, and attaches
 * debounced click listeners that call play, onHttpErrorReload and onBack. The views that carry
 * listeners are kept in fields so that unbind can detach them. unbind clears every bound field and
 * listener and may run only once.
 */
package com.minonix.aklpudding.newstructure.view.interactivestory;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.minonix.aklpudding.R;

public class SampleStoryActivity_ViewBinding<T extends SampleStoryActivity> implements Unbinder {
  protected T target;

  private View playStopView;

  private View httpErrorView;

  /**
   * The back button has no field in the activity and is kept here only so that unbind can remove
   * its listener.
   */
  private View backView;

  public SampleStoryActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing from the layout or has another type; the
    // description string names the field in that error.
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvTitleOne = finder.findRequiredViewAsType(source, R.id.tv_title_one, "field 'tvTitleOne'", TextView.class);
    target.tvContentOne = finder.findRequiredViewAsType(source, R.id.tv_content_one, "field 'tvContentOne'", TextView.class);
    target.tvTitleTwo = finder.findRequiredViewAsType(source, R.id.tv_title_two, "field 'tvTitleTwo'", TextView.class);
    target.tvContentTwo = finder.findRequiredViewAsType(source, R.id.tv_content_two, "field 'tvContentTwo'", TextView.class);
    target.ivContent = finder.findRequiredViewAsType(source, R.id.iv_content, "field 'ivContent'", ImageView.class);
    target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // Looked up once and used both as the ivPlayStop field and as the click target.
    view = finder.findRequiredView(source, R.id.iv_play_stop, "field 'ivPlayStop' and method 'play'");
    target.ivPlayStop = finder.castView(view, R.id.iv_play_stop, "field 'ivPlayStop'", ImageView.class);
    playStopView = view;
    // The debounced listener ignores further clicks until it re-enables itself on the next
    // main-thread pass, so a double tap sends only one play or stop.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.play();
      }
    });
    target.ivStoryContent = finder.findRequiredViewAsType(source, R.id.iv_story_content, "field 'ivStoryContent'", ImageView.class);
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvDegree = finder.findRequiredViewAsType(source, R.id.tv_degree, "field 'tvDegree'", TextView.class);
    target.scrollContent = finder.findRequiredViewAsType(source, R.id.scroll_content, "field 'scrollContent'", ScrollView.class);
    view = finder.findRequiredView(source, R.id.ll_http_error, "field 'llHttpError' and method 'onHttpErrorReload'");
    target.llHttpError = finder.castView(view, R.id.ll_http_error, "field 'llHttpError'", LinearLayout.class);
    httpErrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHttpErrorReload();
      }
    });
    // butn_left is bound only for its click; no activity field holds it.
    view = finder.findRequiredView(source, R.id.butn_left, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.tvTitleOne = null;
    target.tvContentOne = null;
    target.tvTitleTwo = null;
    target.tvContentTwo = null;
    target.ivContent = null;
    target.tvTime = null;
    target.ivPlayStop = null;
    target.ivStoryContent = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.tvDegree = null;
    target.scrollContent = null;
    target.llHttpError = null;

    // Listeners are removed so the views no longer reach the activity through target.
    playStopView.setOnClickListener(null);
    playStopView = null;
    httpErrorView.setOnClickListener(null);
    httpErrorView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
