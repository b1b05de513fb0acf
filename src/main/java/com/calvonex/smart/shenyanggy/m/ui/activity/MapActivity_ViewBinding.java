/*
 * Looks up five of MapActivity's views into its fields: the root layout, the title, the
 * hall-select image, the map container and the bar frame. Clicks on the hall-select image and the
 * back button go to onClick with the clicked view. unbind() nulls the five fields, removes both
 * listeners and throws if called twice.
 */
package com.calvonex.smart.shenyanggy.m.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvonex.smart.shenyanggy.m.R;

/**
 * Binds MapActivity's views; the back and hall-select buttons go to onClick(View).
 */
public class MapActivity_ViewBinding implements Unbinder {
  private MapActivity target;

  private View hallSelectIvView;
  private View barBackIvView;

  @UiThread
  public MapActivity_ViewBinding(MapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapActivity_ViewBinding(final MapActivity target, View source) {
    this.target = target;

    View view;
    target.rootLl = Utils.findRequiredViewAsType(source, R.id.activity_map, "field 'rootLl'", RelativeLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.bar_title_tv, "field 'titleTv'", TextView.class);
    // The hall-select image is both a field and a click target. It is found once as a plain View,
    // castView checks its type for the field, and the untyped reference keeps the listener.
    view = Utils.findRequiredView(source, R.id.hall_select_iv, "field 'hallSelectIv' and method 'onClick'");
    target.hallSelectIv = Utils.castView(view, R.id.hall_select_iv, "field 'hallSelectIv'", ImageView.class);
    hallSelectIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.containerFl = Utils.findRequiredViewAsType(source, R.id.container_fl, "field 'containerFl'", FrameLayout.class);
    target.barRootFl = Utils.findRequiredViewAsType(source, R.id.bar_root_fl, "field 'barRootFl'", FrameLayout.class);
    // The back button has no field. Only its listener and the reference kept for unbind exist.
    view = Utils.findRequiredView(source, R.id.bar_back_iv, "method 'onClick'");
    barBackIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local because this.target is nulled before the activity's fields are cleared.
    MapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLl = null;
    target.titleTv = null;
    target.hallSelectIv = null;
    target.containerFl = null;
    target.barRootFl = null;

    // Removing the listeners drops the reference to the activity that each one captures.
    hallSelectIvView.setOnClickListener(null);
    hallSelectIvView = null;
    barBackIvView.setOnClickListener(null);
    barBackIvView = null;
  }
}
