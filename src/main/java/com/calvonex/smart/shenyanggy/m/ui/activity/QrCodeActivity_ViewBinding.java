/*
 * Binds QrCodeActivity's scanner view, bar frame and bar title into its fields. The back button
 * calls the activity's onClick(), which takes no view argument. unbind() reverses both and throws
 * if repeated.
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

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.calvonex.smart.shenyanggy.m.R;

/**
 * Holds the activity until unbind, plus the back button view so its listener can be removed then.
 */
public class QrCodeActivity_ViewBinding implements Unbinder {
  private QrCodeActivity target;

  private View barBackIvView;

  @UiThread
  public QrCodeActivity_ViewBinding(QrCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QrCodeActivity_ViewBinding(final QrCodeActivity target, View source) {
    this.target = target;

    View view;
    // scan_view must be a ZXingView in the layout. Any other type, or a missing id, throws here.
    target.scanView = Utils.findRequiredViewAsType(source, R.id.scan_view, "field 'scanView'", ZXingView.class);
    target.barRootFl = Utils.findRequiredViewAsType(source, R.id.bar_root_fl, "field 'barRootFl'", FrameLayout.class);
    target.barTitleTv = Utils.findRequiredViewAsType(source, R.id.bar_title_tv, "field 'barTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bar_back_iv, "method 'onClick'");
    barBackIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped because the activity's handler takes no parameter; the back
        // button is the only view routed to it.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QrCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scanView = null;
    target.barRootFl = null;
    target.barTitleTv = null;

    barBackIvView.setOnClickListener(null);
    barBackIvView = null;
  }
}
