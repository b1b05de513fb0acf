/*
 * Connects FragmentContainerActivity's annotated view fields and click handler to the inflated
 * layout. The constructor looks up each view by id in the given root, by default the window's
 * decor view, and stores it in the activity. It also wires the back and map buttons to the
 * activity's onClick. unbind reverses this by clearing the fields and listeners, so the activity
 * no longer holds the views.
 */
package com.calvonex.smart.shenyanggy.m.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvonex.smart.shenyanggy.m.R;

public class FragmentContainerActivity_ViewBinding implements Unbinder {
  private FragmentContainerActivity target;

  /**
   * These are kept so that unbind can remove their click listeners.
   */
  private View barMapIvView;
  private View barBackIvView;

  @UiThread
  public FragmentContainerActivity_ViewBinding(FragmentContainerActivity target) {
    // The decor view covers the whole window, so ids anywhere in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FragmentContainerActivity_ViewBinding(final FragmentContainerActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail with an exception naming the field when the id is missing or the view
    // has a different type, so a layout mismatch shows up at bind time.
    target.barTitleTv = Utils.findRequiredViewAsType(source, R.id.bar_title_tv, "field 'barTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bar_map_iv, "field 'barMapIv' and method 'onClick'");
    target.barMapIv = Utils.castView(view, R.id.bar_map_iv, "field 'barMapIv'", ImageView.class);
    barMapIvView = view;
    // The debouncing listener ignores repeat clicks until the main thread has processed the
    // previous one, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.barRootFl = Utils.findRequiredViewAsType(source, R.id.bar_root_fl, "field 'barRootFl'", FrameLayout.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    target.searchLl = Utils.findRequiredViewAsType(source, R.id.search_ll, "field 'searchLl'", LinearLayout.class);
    target.rootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
    target.flImages = Utils.findRequiredViewAsType(source, R.id.fl_images, "field 'flImages'", FrameLayout.class);
    target.vpImages = Utils.findRequiredViewAsType(source, R.id.vp_images, "field 'vpImages'", ViewPager.class);
    target.imageLeftIv = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'imageLeftIv'", ImageView.class);
    target.imageRightIv = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'imageRightIv'", ImageView.class);
    target.imageCloseIv = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'imageCloseIv'", ImageView.class);
    // The back button has no field; only its listener is bound.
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
    FragmentContainerActivity target = this.target;
    // A second unbind fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barTitleTv = null;
    target.barMapIv = null;
    target.barRootFl = null;
    target.searchEdit = null;
    target.searchLl = null;
    target.rootLl = null;
    target.flImages = null;
    target.vpImages = null;
    target.imageLeftIv = null;
    target.imageRightIv = null;
    target.imageCloseIv = null;

    // Removing the listeners drops the views' references to the activity.
    barMapIvView.setOnClickListener(null);
    barMapIvView = null;
    barBackIvView.setOnClickListener(null);
    barBackIvView = null;
  }
}
