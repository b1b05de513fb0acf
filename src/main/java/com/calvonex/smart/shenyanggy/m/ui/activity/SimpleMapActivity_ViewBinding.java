/*
 * Links SimpleMapActivity's view fields and back-button click to views found in a layout, and
 * undoes those links in unbind. Each id is looked up as required, so a missing view or a view of
 * the wrong type fails immediately. bar_back_iv clicks reach target.onClick through a debouncing
 * listener. unbind may run only once: it clears target first, then nulls the fields and detaches
 * the listener.
 */
package com.calvonex.smart.shenyanggy.m.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvonex.smart.shenyanggy.m.R;

public class SimpleMapActivity_ViewBinding implements Unbinder {
  private SimpleMapActivity target;

  private View barBackIvView;

  @UiThread
  public SimpleMapActivity_ViewBinding(SimpleMapActivity target) {
    // The decor view is the root of the whole window, so ids anywhere in the content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimpleMapActivity_ViewBinding(final SimpleMapActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not the requested class; the quoted text names the
    // field in that error.
    target.barTitleTv = Utils.findRequiredViewAsType(source, R.id.bar_title_tv, "field 'barTitleTv'", TextView.class);
    target.barRootFl = Utils.findRequiredViewAsType(source, R.id.bar_root_fl, "field 'barRootFl'", FrameLayout.class);
    target.containerFl = Utils.findRequiredViewAsType(source, R.id.container_fl, "field 'containerFl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.bar_back_iv, "method 'onClick'");
    barBackIvView = view;
    // DebouncingOnClickListener drops clicks that follow too quickly after one another, so a
    // double tap calls finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleMapActivity target = this.target;
    // The first call sets target to null, so a second call throws here instead of touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barTitleTv = null;
    target.barRootFl = null;
    target.containerFl = null;

    // Removing the listener drops the view's reference to the anonymous class that holds the
    // activity.
    barBackIvView.setOnClickListener(null);
    barBackIvView = null;
  }
}
